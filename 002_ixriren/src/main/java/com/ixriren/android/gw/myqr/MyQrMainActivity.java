/*
 * Shows the logged-in member's company, position and name next to a 300 by 300 QR code whose text
 * is a fixed address prefix plus the member's email address. onCreate sets the title and content
 * through the base class, returns early when the basic-data check reports true, and otherwise
 * finds the image view and runs initQrCode, which reads the shared login response. The two tab
 * buttons only swap which one is selected and the background drawable behind the same QR bitmap.
 */
package com.ixriren.android.gw.myqr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QREncoderUtils;

/**
 * QR 코드 액티비티 클래스
 * 
 */
public class MyQrMainActivity extends CommonActivity {

	// - [멤버변수]---------------------------------------------------------------------------------

	/** QR 이미지 */
	ImageView imageQrCode;
	/** 퀴버 url */
	String urlQuber = "market://details?id=com.ixriren.android.quber";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.myqr_main);
		super.setGWContent(R.layout.activity_myqr);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);

		// 그룹웨어 기본 정보 체크
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			// Returning here skips the image lookup and initQrCode, so nothing in the screen is
			// filled in for this case.
			return;
		}

		imageQrCode = (ImageView) findViewById(R.id.myqr_img);
		imageQrCode.setDrawingCacheEnabled(true);
		initQrCode();
	}

	@Override
	protected void onHttpReceive(String actionName, Object result) {
	}

	/**
	 * QR코드 생성
	 */
	private void initQrCode() {
		LoginResponse loginResponse = GroupwareApp.getLoginResponse();

		TextView companyText = (TextView) findViewById(R.id.myqr_text_comp);
		TextView positionText = (TextView) findViewById(R.id.myqr_text_position);
		TextView nameText = (TextView) findViewById(R.id.myqr_text_name);

		companyText.setText(loginResponse.getCompanyName());
		positionText.setText(loginResponse.getPositionName());
		nameText.setText(loginResponse.getMemberName());

		// 기본으로 선택된 명함 변경
		findViewById(R.id.btn_businesscode).setSelected(true);

		// qr 코드에 보여질 문구
		String url = "http://b.qrw.kr/e/" + loginResponse.getEmailAddress();
		// Stays null if encoding throws, so the image view is then given a null bitmap and shows
		// no code.
		Bitmap yourBitmap = null;
		try {
			// Encodes the address at 300 by 300 pixels; the bitmap is built once here and is not
			// rebuilt when tabs change.
			yourBitmap = QREncoderUtils.encodeAsBitmap(url, BarcodeFormat.QR_CODE, 300, 300);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		imageQrCode.setImageBitmap(yourBitmap);
	}

	/**
	 * 퀴버 버튼이 눌려졌을때 일어날 이벤트
	 * 
	 * @param view
	 */
	public void onQuberClick(View view) {
		startActivity(IntentBuilder.getUrlView(urlQuber));
	}

	/**
	 * 구분 버튼 클릭 이벤트
	 * 
	 * @param view
	 */
	public void onTabClick(View view) {
		View btnEployCode = findViewById(R.id.btn_employcode);
		View btnBusinessCode = findViewById(R.id.btn_businesscode);

		// Both buttons are set on every handled click so exactly one stays selected; an id other
		// than the two tabs matches no case and changes nothing.
		int viewId = view.getId();
		switch (viewId) {
			case R.id.btn_businesscode :
				btnEployCode.setSelected(false);
				btnBusinessCode.setSelected(true);
				imageQrCode.setBackgroundResource(R.drawable.bg_myqr_blue);
				break;
			case R.id.btn_employcode :
				btnEployCode.setSelected(true);
				btnBusinessCode.setSelected(false);
				imageQrCode.setBackgroundResource(R.drawable.bg_myqr_red);
				break;
		}
	}
}
