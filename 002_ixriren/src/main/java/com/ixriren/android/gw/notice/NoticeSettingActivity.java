package com.ixriren.android.gw.notice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.SendNotice;

import java.util.Calendar;

/**
 * 그룹웨어> 게시판 > 게시글 작성화면 > 설정 
 * 
 *
 */
public class NoticeSettingActivity extends CommonActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * 중요게시 기한 날짜
	 */
	private Calendar mCal = null;
	
	/**
	 * 게시할 게시글의 정보를 가진 객체.
	 */
	private SendNotice mNoticeDetail = null;
	
	/**
	 * 게시판 정보를 가진 객체
	 */
	private NoticeInfo mNoticeBoxInfo = null;
	
	private CompoundButton.OnCheckedChangeListener OnNoticeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			switch(buttonView.getId()){
			case R.id.notice_set_alarm_msg:
				mNoticeDetail.setEnableNoteSendAlarm(isChecked);
				break;
			case R.id.notice_set_alarm_note:
				mNoticeDetail.setEnableMessengerAlarm(isChecked);
				break;
			}
		}
	};
	
	private View.OnClickListener OnNoticeSetListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The view's selected state holds each toggle. Each click flips it and writes the new
			// value into mNoticeDetail.
			boolean isSelected = v.isSelected();
			
			switch(v.getId()){
				case R.id.notice_set_alltime_yn:
					findViewById(R.id.notice_set_alltime_yn).setSelected(!isSelected);
					
					//선택되면 설정된 기한까지 상위로 노출
					if(!isSelected){
						mNoticeDetail.setTopDate(mCal.getTimeInMillis());
					}else{
						mNoticeDetail.setTopDate(0);
					}
					break;
				case R.id.notice_set_reply_yn:
					findViewById(R.id.notice_set_reply_yn).setSelected(!isSelected);
					mNoticeDetail.setRepliable(!isSelected);
					
					break;
				case R.id.notice_set_print_yn:
					findViewById(R.id.notice_set_print_yn).setSelected(!isSelected);
					mNoticeDetail.setPrintable(!isSelected);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.new_notice_setting);
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_confirm);
		super.setGWContent(R.layout.activity_notice_setting);
		
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		final Intent mIntent = getIntent();
		if(mIntent != null){
			if(mIntent.hasExtra("notice_write_data")){
				mNoticeDetail = (SendNotice)mIntent.getParcelableExtra("notice_write_data");
			}
			if (mIntent.hasExtra("notice_box_data")) {
				mNoticeBoxInfo = (NoticeInfo) mIntent.getParcelableExtra("notice_box_data");
			}
		}
		
		if(mNoticeDetail == null){
			throw new NullPointerException("mNoticeDetail is null");
		}
		
		//체크박스 이벤트 연결
		findViewById(R.id.notice_set_alltime_yn).setOnClickListener(OnNoticeSetListener);
		((CheckBox)findViewById(R.id.notice_set_alarm_msg)).setOnCheckedChangeListener(OnNoticeCheckedListener);
		((CheckBox)findViewById(R.id.notice_set_alarm_note)).setOnCheckedChangeListener(OnNoticeCheckedListener);
		findViewById(R.id.notice_set_reply_yn).setOnClickListener(OnNoticeSetListener);
		findViewById(R.id.notice_set_print_yn).setOnClickListener(OnNoticeSetListener);
		
		//답글일 경우 상위 노출 불가능하게
		if (mNoticeDetail.getBoardKind().equals(SendNotice.BoardKind.REPLY)) {
			((Button)findViewById(R.id.notice_set_alltime_yn)).setEnabled(false);
			findViewById(R.id.term_setting_layout).setEnabled(false);
		}
		
		// init also reads the board from notice_box_data, so that extra must be present.
		init();
	}

    /**
     * 실제 처리 부분.
     */
    public void init() {
		
		// 게시판에서 중요게시가 허용된 경우
		if (mNoticeBoxInfo.isTopRegYn()) {
			// 중요하게 표시되어있는 상태라면 button이 선택 해 둔다.
			findViewById(R.id.notice_set_alltime_yn).setSelected(mNoticeDetail.hasTopDate());
		} else {
			findViewById(R.id.notice_set_alltime_yn).setEnabled(false);
			// When the board does not allow top posts, any top date passed in is cleared, whatever
			// the writer chose earlier.
			mNoticeDetail.setTopDate(0);
		}
		
		//쪽지 보내기 알림
		((CheckBox)findViewById(R.id.notice_set_alarm_msg)).setChecked(mNoticeDetail.isEnabledNoteSendAlarm());
		//메신저 알림 
		((CheckBox)findViewById(R.id.notice_set_alarm_note)).setChecked(mNoticeDetail.isEnableMessengerAlarm());
		
		// 댓글이 가능한 게시판일 경우 초기값 셋팅
		if (mNoticeBoxInfo.isReplyAddYn()) {
			findViewById(R.id.notice_set_reply_yn).setSelected(mNoticeDetail.isRepliable());
		} else {
			// 댓글 설정을 사용할 수 없게 하고 해제한다.
			findViewById(R.id.notice_set_reply_yn).setEnabled(false);
			// When the board does not allow replies, repliable is forced off regardless of the
			// incoming value.
			mNoticeDetail.setRepliable(false);
		}
		
		findViewById(R.id.notice_set_print_yn).setSelected(mNoticeDetail.isPrintable());
		
		//30일 뒤로 초기값 설정
		mCal = Calendar.getInstance();
		// A post's stored deadline is kept; otherwise it starts 30 days from now, keeping the
		// current time of day.
		if (mNoticeDetail.hasTopDate()) {
			mCal.setTimeInMillis(mNoticeDetail.getTopDate());
		} else {
			mCal.add(Calendar.DATE, 30);
		}
			
		TextView tv = (TextView) findViewById(R.id.tv_notice_set_term);
		// The date is shown only when top posts are allowed and the post is not a reply; otherwise
		// "--" is shown.
		if (mNoticeBoxInfo.isTopRegYn() && !mNoticeDetail.getBoardKind().equals(SendNotice.BoardKind.REPLY)) { // 관리자가 중요게시 사용함으로 세팅하고
			tv.setText(DateFormat.format("yyyy.MM.dd", mCal));
			tv.setEnabled(true);
		} else {
			tv.setText("--");
			tv.setEnabled(false);
		}
	}

	@Override
	public void goBack(View view) {
		// Cancelling returns no data, so the edits made on this screen are not passed back.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 설정값을 이전 액티비티로 반환하는 메소드
	 * @param view
	 */
	public void goConfirm(View view) {
	
		Intent mTempIntent = new Intent();
		
		// The edited SendNotice is returned under the same key it arrived with.
		mTempIntent.putExtra("notice_write_data", mNoticeDetail);
		setResult(RESULT_OK, mTempIntent);
		finish();
	}

	/**
	 * 중요게시 날짜 기간 설정 선택시 이벤트
	 * 
	 * @param view
	 */
	public void onTermSettingClick(View view) {

		// The date picker opens only while top posting is on, which hasTopDate reports from
		// mNoticeDetail.
		if (!mNoticeDetail.hasTopDate()) {
			Toast.makeText(this,
					getString(R.string.report_message_setting_on), Toast.LENGTH_LONG).show();
			return;
		}

		// 중요게시 상태가 on이면 날짜셋팅 가능하도록 해준다.
		new DatePickerDialog(this, this, mCal.get(Calendar.YEAR),
				mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH))
				.show();

	}

	/**
	 * 날짜 설정 비즈니스 정의 (중요게시 제한 일자 설정)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// 중요게시 제한일 설정
		mCal.set(year, monthOfYear, dayOfMonth);
		((TextView) findViewById(R.id.tv_notice_set_term))
				.setText(DateFormat.format("yyyy.MM.dd", mCal));
	
		//설정된 시간값으로 설정
		mNoticeDetail.setTopDate(mCal.getTimeInMillis());
	}

	@Override
	protected void onHttpReceive(String pURI, Object mObject) {
		//네트워크없이 클라이언트상에서 처리됨.
	}
}
