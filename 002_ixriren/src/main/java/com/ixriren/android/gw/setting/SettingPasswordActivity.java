package com.ixriren.android.gw.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.PasswordRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

/**
 * <pre>
 * 
 * 비밀번호 변경 화면
 * 
 * </pre>
 *
 */
public class SettingPasswordActivity extends CommonActivity {

	private GroupwarePreferences mPreferences;
	/**
	 * 비밀번호  기입 EditText
	 */
	private EditText mOldText, mNewText, mConfirmText;


	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.setting_password);
		super.setGWContent(R.layout.activity_setting_password);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		mPreferences = GroupwarePreferences.getInstance(this);
		mOldText = (EditText) findViewById(R.id.setting_password_old);
		mNewText = (EditText) findViewById(R.id.setting_password_new);
		mConfirmText = (EditText) findViewById(R.id.setting_password_confirm);
	}
	
	@Override
	protected void onHttpReceive(String serverTrCode, Object serverData) {
		if ("P019".equals(serverTrCode)) { // 비밀번호 변경 성공
			removeDialog(0);
			mPreferences.setPassword(mNewText.getText().toString());
			finish();
		}
	}

	/**
	 * 비밀번호 변경 상태 유효성 검사
	 * 
	 * @return
	 */
	private boolean checkPassword() {
		String prev = mOldText.getText().toString();
		String next = mNewText.getText().toString();
		String confirm = mConfirmText.getText().toString();

		if (!StringUtils.isNotNullString(prev)) { // 이전 비밀번호 값이 Null일 경우
			Toast.makeText(this, R.string.error_setting_pw, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!prev.equals(mPreferences.getPassword())) { // 이전 비밀번호 값이 현재 비밀번호와 틀릴 경우
			Toast.makeText(this, R.string.error_setting_pw_nomatch, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringUtils.isNotNullString(next)) { // 신규 비밀번호 값이 Null일 경우
			Toast.makeText(this, R.string.error_setting_new_pw, Toast.LENGTH_SHORT).show();
			return false;
		} else if (next.length() < 6) { // 신규 비밀번호는 6자 이상만 비밀번호 변경 할 수 있음
			Toast.makeText(this, R.string.error_setting_new_pw_limit, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringUtils.isNotNullString(confirm)) { // 신규 비밀번호 확인 값이 Null일 경우
			Toast.makeText(this, R.string.error_setting_new_pw_confirm, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!confirm.equals(next)) { // 신규 비밀번호가 신규 비밀번호 확인 값과 틀릴 경우
			Toast.makeText(this, R.string.error_setting_new_pw_confirm_nomatch, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 비밀번호 변경 상태 확인
	 * 
	 * @param v
	 */
	public void goConfirm(View v) {
		
		if (checkPassword()) {
			KeyboardUtils.softKeyboardLuncher(getWindow(), false);
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.message_password_changing));
			showDialog(0, bundle);
			MessagingController.getInstance(this).request(
					new PasswordRequest(this, mOldText.getText().toString(), mNewText.getText().toString(), sessionData),
					getResponseHandler());
		}
	}

}
