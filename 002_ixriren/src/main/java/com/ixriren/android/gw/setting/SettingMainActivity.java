package com.ixriren.android.gw.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.SetPushYnRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

/**
 * 
 * 환경 설정 메인 화면
 *
 */
public class SettingMainActivity extends CommonActivity {

	/** 알림설정 Activity가 호출될 때 사용하는 requestCode */
	private static final int REQUEST_NOTI_INFO = 10;
	/** 외부메일 정보 설정 Activity가 호출될 때 사용하는 requestCode */
	private static final int REQUEST_EXT_MAIL_INFO = 11;
	/** push on/off, 자동 로그인 등 user 설정 값을 저장 관리하는 Preferences */
	private GroupwarePreferences mPreferences;

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.setting_main);
		super.setGWContent(R.layout.activity_setting_main);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		mPreferences = GroupwarePreferences.getInstance(this);
		findViewById(R.id.setting_main_auto).setSelected(mPreferences.isAutoLogin());
		findViewById(R.id.setting_main_notify).setSelected(GroupwareApp.getLoginResponse().isPush());
		((TextView) findViewById(R.id.setting_main_id)).setText(mPreferences.getId());
		((TextView) findViewById(R.id.setting_main_about)).setText(SystemUtils.getPackageVersionName(this));

		if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)) {
			findViewById(R.id.layout_report_alert).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_main_send_report_alert).setSelected(mPreferences.isReportSendAlert());
		} else {
			mPreferences.setReportSendAlertYn(false);
		}
		
		findViewById(R.id.setting_main_sign_auto_pw).setSelected(mPreferences.isSignAutoPw());
		
		initNotiInfo();
	}
	
	/**
	 * 외부메일 사용 여부를 화면에 표시
	 */
	private void initNotiInfo() {
		mPreferences.getNotiInfo();
		if (mPreferences.getExtEmailUseYn()) {
			((TextView) findViewById(R.id.setting_ext_mail)).setText(R.string.setting_use_extern_mail);
		} else {
			((TextView) findViewById(R.id.setting_ext_mail)).setText(R.string.setting_use_groupware_mail);
		}
	}
	
	/**
	 * 환경 설정 상단 '자신의 정보 명' 레이아웃의 '더보기'를 클릭 시,
	 * '프로파일' 화면으로 이동한다.
	 * 
	 * @param v
	 */
	public void onProfileClick(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_PROFILE");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * 환경 설정의 '자동 로그인'의 on/off 버튼 클릭 시
	 * 
	 * @param v
	 */
	public void onAutoLoginClick(View v) {
		boolean auto = v.isSelected();
		v.setSelected(!auto);
		mPreferences.setAutoLogin(!auto);
	}
	
	/**
	 * 환경 설정의 '비밀번호 변경'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * '비밀번호 변경' Activity로 이동한다.
	 * 
	 * @param v
	 */
	public void onPasswordClick(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_PASSWORD");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * 환경 설정의 '알림' 항목 클릭시 Push 설정 여부 서버에 요청한다.
	 * 
	 * @param v
	 */
	public void onNotificationClick(View v) {
		boolean push = !v.isSelected();
		MessagingController.getInstance(this).request(
				new SetPushYnRequest(this, sessionData, SetPushYnRequest.FunctionType.PUCH_FT_ALL, push), getResponseHandler());
	}
	
	/**
	 * 환경 설정의 '더보기'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * '앱 정보' Activity로 이동한다.
	 * 
	 * @param v
	 */
	public void onAboutClick(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_ABOUT");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * 환경 설정의 '파일 브라우저 정렬 방법'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * '파일 브라우저 정렬 방법' Activity로 이동한다.
	 * 
	 * @param v
	 */
	public void onFileBrowserClick(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_FILE_ALIGN_BROWSER");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * 환경 설정의 '알림설정'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * '알림설정' Activity로 이동한다.
	 * 
	 * @param v
	 */
	public void onNotiInfoClick(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_NOTI_INFO");
		intent.setType("ixriren/groupware");
		startActivityForResult(intent, REQUEST_NOTI_INFO);
	}
	
	/**
	 * 환경 설정의 '명함 관리'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * '명함 관리' Activity로 이동한다.
	 * 
	 * @param v
	 */
	public void onBussinesCardClick(View v) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.BUSSINES_CARD_MNG_MAIN");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * 환경 설정의 '메일 초기화'의 항목 또는 항목 우측의 '>'버튼 클릭 시,
	 * 메일 초기화 확인을 위한 다이얼로그를 띄운다.
	 * 
	 * @param v
	 */
	public void onMailResetClick(View v) {
		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {			
			showUnuseMenuDialog();
		} else {
			showDeleteDialog();
		}
		
	}
	
	
	/**
	 * 환경 설정의 외부메일정보 설정
	 */
	public void onMailServerSettingClick(View v) {
		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {			
			showUnuseMenuDialog();
		} else {
			Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SETTING_EXT_MAIL_INFO");
			intent.setType("ixriren/groupware");
			startActivityForResult(intent, REQUEST_EXT_MAIL_INFO);
		}
	}
	
	/**
	 * 환경 설정의 '결재선 발송 알림'에  checkbox 클릭 시,
	 * 
	 * @param v
	 */
	public void onSendAlertClick(View v) {
		boolean value = v.isSelected();
		v.setSelected(!value);
		switch (v.getId()) {
		case R.id.setting_main_send_report_alert :
			mPreferences.setReportSendAlertYn(!value);
			break;
		}
	}
	
	/**
	 * 환경 설정의 '자동결재'에  checkbox 클릭 시
	 * @param v
	 */
	public void onSetSignAutoPw(View v) {
		boolean value = v.isSelected();
		v.setSelected(!value);
		
		mPreferences.setSignAutoPwYn(!value);
	}
	

	/*
	 *  (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_NOTI_INFO :
				initNotiInfo();
				break;
	
			case REQUEST_EXT_MAIL_INFO :
				if (mPreferences.getExtEmailUseYn()) {
					((TextView) findViewById(R.id.setting_ext_mail)).setText(R.string.setting_use_extern_mail);
				} else {
					((TextView) findViewById(R.id.setting_ext_mail)).setText(R.string.setting_use_groupware_mail);
				}
				break;
			default :
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onHttpReceive(String serviceCode, Object vo) {
		if ("P018".equals(serviceCode)) {
		} else if ("P096".equals(serviceCode)) { // push on/off 설정값 수신
			final View button = findViewById(R.id.setting_main_notify);
			final View noti_detail = findViewById(R.id.setting_noti_detail_layout);
			GroupwarePreferences preferences = GroupwarePreferences.getInstance(this);
			final GroupwarePreferences.NotiInfo info = preferences.getNotiInfo();
			final boolean isPushYn = !button.isSelected();
			button.setSelected(isPushYn);
			GroupwareApp.getLoginResponse().setPush(isPushYn);
			info.isMail = isPushYn;
			info.isNote = isPushYn;
			info.isSign = isPushYn;
			info.isReport = isPushYn;
			info.isNotice = isPushYn;
			info.isBoard = isPushYn;
			preferences.setNotiInfo(info);
			
			if(isPushYn) {
				noti_detail.setVisibility(View.VISIBLE);
			} else {
				noti_detail.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		Toast.makeText(SettingMainActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
		super.onHttpError(errorInfo);
	}
	
	/**
	 * 이메일 데이터 초기화 여부를 확인하는 다이얼로그 노출
	 */
	private void showDeleteDialog(){
		final DialogMessageConfirm deleteConfirmDialog = new DialogMessageConfirm(this);
		deleteConfirmDialog.setButtonGroupSection(1);
		deleteConfirmDialog.setMessage(getString(R.string.initialize_yn));
		deleteConfirmDialog.setCancelButtonName(getString(R.string.cancel));
		deleteConfirmDialog.setConfirmButtonName(getString(R.string.ok));
		deleteConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View v, Object object) {
				MailBoxDataBaseHelper mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(SettingMainActivity.this);
				mailBoxDataBaseHelper.open();
				if(mPreferences.getExtEmailUseYn()){
					mailBoxDataBaseHelper.deleteAllMailData(mPreferences.getExtEmailID());
					mailBoxDataBaseHelper.deleteAllMailFolder(mPreferences.getExtEmailID());
				} else {
					mailBoxDataBaseHelper.deleteAllMailData(GroupwareApp.getLoginResponse().getEmailAddress());
					mailBoxDataBaseHelper.deleteAllMailFolder(GroupwareApp.getLoginResponse().getEmailAddress());
				}
				
				mailBoxDataBaseHelper.close();
				deleteConfirmDialog.dismiss();
				showDeleteSuccessDialog();
			}
		});
		deleteConfirmDialog.show();
	}
	
	/**
	 * 이메일 초기화 완료 메세지 출력
	 */
	private void showDeleteSuccessDialog(){
		final DialogMessageConfirm mailListInformation = new DialogMessageConfirm(this);
		mailListInformation.setButtonGroupSection(0);
		mailListInformation.setMessage(getString(R.string.initialize_complete));
		mailListInformation.setConfirmButtonName(getString(R.string.ok));
		mailListInformation.show();
	}
	
	/**
	 * 사용가능한 메뉴가 아니라는 메세지 출력
	 */
	private void showUnuseMenuDialog(){
		final DialogMessageConfirm mailListInformation = new DialogMessageConfirm(this);
		mailListInformation.setButtonGroupSection(0);
		mailListInformation.setMessage(getString(R.string.error_cannot_use_menu));
		mailListInformation.setConfirmButtonName(getString(R.string.ok));
		mailListInformation.show();
	}
}
