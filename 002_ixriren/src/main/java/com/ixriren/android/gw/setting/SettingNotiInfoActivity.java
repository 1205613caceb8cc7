/*
 * Shows and edits notification options. Light, sound and vibration live only in local preferences.
 * The six topic switches and the all checkbox are sent to the server with SetPushYnRequest, and
 * topic switches change on screen only once the P096 reply arrives. Only one request is in flight
 * at a time: requestSetupPushYnData sets mReqType to mark it pending, and onHttpReceive or
 * onHttpError clears it. mNotiInfo is the working copy loaded by init and is written back to
 * preferences after each reply and on back press.
 */
package com.ixriren.android.gw.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.http.protocol.SetPushYnRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

/**
 * 
 * 알림 옵션 선택 설정 클래스
 *
 */
public class SettingNotiInfoActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {

	/** 불빛(Noti Light) */
	private View mCheckLight;
	/** 소리(Noti Sound) */
	private View mCheckSound;
	/** 진동(Noti Vibration) */
	private View mCheckVibration;
	/** 메일(Noti Mail) */
	private View mCheckMail;
	/** 쪽지(Noti Note) */
	private View mCheckNote;
	/** 전자결제(Noti Sign) */
	private View mCheckSign;
	/** 업무보고(Noti Report) */
	private View mCheckReport;
	/** 공지(Noti Notice) */
	private View mCheckNotice;
	/** 자유게시판(Noti Board) */
	private View mCheckBoard;
	/** 전체(Noti All) */
	private CheckBox mCheckAll;
	/** 전체/메일/쪽지/전자결제/업무보고/공지/자유게시판 항목의 on/off 항목 관리하는 변수 */
	private GroupwarePreferences.NotiInfo mNotiInfo;
	
	/** 전체, 메일, 쪽지, 전자결재, 업무보고, 공지, 자유게시판의 on/off 설정 Type(PUCH_FT_ALL,PUSH_FT_MAIL,PUSH_FT_NOTE,PUSH_FT_APPROVAL,PUSH_FT_REPORT,PUSH_FT_NOTICE,PUSH_FT_FREE) */
	private SetPushYnRequest.FunctionType mReqType;
	/** 요청한 on/off 값 */
	private boolean mReqValue;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGWTitle(R.string.setting_noti);
		setGWContent(R.layout.activity_setting_noti_info);
		
		// When the basic-data check returns true, setup stops here, leaving every view field and
		// mNotiInfo unset.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)){
			findViewById(R.id.layout_report_push).setVisibility(View.VISIBLE);			
		} else {
			// With the report menu off, the server is asked to turn report push off; this sets
			// mReqType, so any other request made before its reply is dropped, and the reply
			// applies mReqValue to the report flag.
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_REPORT, false);
		}	
		
		// 불빛 ck
		mCheckLight = findViewById(R.id.noti_light_check);
		// 소리 ck
		mCheckSound = findViewById(R.id.noti_sound_check);
		// 진동 ck
		mCheckVibration = findViewById(R.id.noti_vibration_check);
		// 메일 ck
		mCheckMail = findViewById(R.id.noti_mail_check);
		// 쪽지 ck
		mCheckNote = findViewById(R.id.noti_note_check);
		// 전자결재 ck
		mCheckSign = findViewById(R.id.noti_sign_check);
		// 업무보고 ck
		mCheckReport = findViewById(R.id.noti_report_check);
		// 공지사항 ck
		mCheckNotice = findViewById(R.id.noti_notice_check);
		// 게시판 ck
		mCheckBoard = findViewById(R.id.noti_board_check);
		// 전체 ck
		mCheckAll = (CheckBox) findViewById(R.id.noti_all_check);

		init();
	}

	/**
	 * 알림별 설정값 표시
	 */
	private void init() {
		mNotiInfo = GroupwarePreferences.getInstance(this).getNotiInfo();
		mCheckLight.setSelected(mNotiInfo.isLight);
		mCheckSound.setSelected(mNotiInfo.isSound);
		mCheckVibration.setSelected(mNotiInfo.isVibration);
		mCheckMail.setSelected(mNotiInfo.isMail);
		mCheckNote.setSelected(mNotiInfo.isNote);
		mCheckSign.setSelected(mNotiInfo.isSign);
		mCheckReport.setSelected(mNotiInfo.isReport);
		mCheckNotice.setSelected(mNotiInfo.isNotice);
		mCheckBoard.setSelected(mNotiInfo.isBoard);

		// The all box reflects only the six topic flags, not light, sound or vibration; e.g. mail
		// off with the other five on leaves it unchecked.
		mCheckAll.setChecked((mNotiInfo.isMail && mNotiInfo.isNote &&
								mNotiInfo.isSign && mNotiInfo.isReport &&
								mNotiInfo.isNotice && mNotiInfo.isBoard) ? true : false);
		// The listener is attached after the initial setChecked so that showing the saved state
		// does not send an all request.
		mCheckAll.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box has already flipped when this runs, so the request carries the new state;
		// onHttpError flips it back if the request fails.
		requestSetupPushYnData(SetPushYnRequest.FunctionType.PUCH_FT_ALL, isChecked);
	}
	
	public void onNotificationClick(View v) {
		final boolean value = !v.isSelected();
		// Light, sound and vibration change only mNotiInfo and the view; they reach preferences
		// with the next successful reply or on back press.
		if (v == mCheckLight) {
			mNotiInfo.isLight = value;
			mCheckLight.setSelected(value);
		} else if (v == mCheckSound) {
			mNotiInfo.isSound = value;
			mCheckSound.setSelected(value);
		} else if (v == mCheckVibration) {
			mNotiInfo.isVibration = value;
			mCheckVibration.setSelected(value);
		} else if (v == mCheckMail) {
			// Topic views are left unchanged here; their selection flips only when the server
			// answers in onHttpReceive.
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_MAIL, value);
		} else if (v == mCheckNote) {
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_NOTE, value);
		} else if (v == mCheckSign) {
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_APPROVAL, value);
		} else if (v == mCheckReport) {
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_REPORT, value);
		} else if (v == mCheckNotice) {
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_NOTICE, value);
		} else if (v == mCheckBoard) {
			requestSetupPushYnData(SetPushYnRequest.FunctionType.PUSH_FT_FREE, value);
		}
	}
	
	/**
	 * 전체 및 각각의 알림 설정을 on/off 설정
	 * 
	 * @param type
	 * @param value
	 */
	private void requestSetupPushYnData(SetPushYnRequest.FunctionType type, boolean value) {
		// 이전 요청이 처리되지 않은 경우 수행하지 않음. 
		if(null != mReqType) {
			// A click made while a reply is pending is dropped without notice.
			return;
		}
		// 요청 타입 저장.
		mReqType = type;
		// mReqValue is kept for the report case, which onHttpReceive applies as sent instead of
		// flipping the view.
		mReqValue = value;
		MessagingController.getInstance(this).request(
				new SetPushYnRequest(this, sessionData, type, value),
				getResponseHandler());
	}
	
	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
	 */
	@Override
	protected void onHttpReceive(String serverTrCode, Object serverData) {
		// 결과값 true가 반환되면 요청 그대로 적용
		if("P096".equals(serverTrCode)) {
			// Each topic branch flips the current selection, which equals the requested value
			// because the view was not touched when the request was made; report uses mReqValue
			// because onCreate sends false regardless of what the view shows.
			boolean value = true;
			if(SetPushYnRequest.FunctionType.PUSH_FT_MAIL.equals(mReqType)) {
				value = !mCheckMail.isSelected();
				mCheckMail.setSelected(value);
				mNotiInfo.isMail = value;
			} else if(SetPushYnRequest.FunctionType.PUSH_FT_NOTE.equals(mReqType)) {
				value = !mCheckNote.isSelected();
				mCheckNote.setSelected(value);
				mNotiInfo.isNote = value;
			} else if(SetPushYnRequest.FunctionType.PUSH_FT_APPROVAL.equals(mReqType)) {
				value= !mCheckSign.isSelected();
				mCheckSign.setSelected(value);
				mNotiInfo.isSign = value;
			} else if(SetPushYnRequest.FunctionType.PUSH_FT_REPORT.equals(mReqType)) {
				value = mReqValue;
				mCheckReport.setSelected(value);
				mNotiInfo.isReport = value;
			} else if(SetPushYnRequest.FunctionType.PUSH_FT_NOTICE.equals(mReqType)) {
				value= !mCheckNotice.isSelected();
				mCheckNotice.setSelected(value);
				mNotiInfo.isNotice = value;
			} else if(SetPushYnRequest.FunctionType.PUSH_FT_FREE.equals(mReqType)) {
				value= !mCheckBoard.isSelected();
				mCheckBoard.setSelected(value);
				mNotiInfo.isBoard = value;
			} else {
				// For an all request the checkbox already shows the requested state, so its value
				// is copied to all six flags and views.
				value = mCheckAll.isChecked();
				mNotiInfo.isMail = value;
				mNotiInfo.isNote = value;
				mNotiInfo.isSign = value;
				mNotiInfo.isReport = value;
				mNotiInfo.isNotice = value;
				mNotiInfo.isBoard = value;

				mCheckMail.setSelected(value);
				mCheckNote.setSelected(value);
				mCheckSign.setSelected(value);
				mCheckReport.setSelected(value);
				mCheckNotice.setSelected(value);
				mCheckBoard.setSelected(value);
			}
			// mReqType is still set here, so if this setChecked changes the box and fires
			// onCheckedChanged, the resulting all request is dropped by the guard; e.g. turning
			// mail off while all is on unchecks the box without a second request.
			mCheckAll.setChecked((mNotiInfo.isMail && mNotiInfo.isNote &&
					mNotiInfo.isSign && mNotiInfo.isReport &&
					mNotiInfo.isNotice && mNotiInfo.isBoard) ? true : false);
			GroupwarePreferences.getInstance(this).setNotiInfo(mNotiInfo);
			// Clearing mReqType only after the box update and the save keeps that guard in force,
			// and then lets the next request through.
			mReqType = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onHttpError(com.ixriren.android.common.http.error.TmozErrorInfo)
	 */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		//Network Error
        Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
        
        // 전체일 경우만 이전 상태로 복귀함.
        if(null != mReqType && SetPushYnRequest.FunctionType.PUCH_FT_ALL.equals(mReqType)) {
        	// Only the all box was changed before its request, so only it is reverted; mReqType is
        	// still set, so the listener call this triggers is dropped.
        	mCheckAll.setChecked(!mCheckAll.isChecked());
        }
        mReqType = null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Saving here keeps light, sound and vibration changes, which never go through a server
		// reply.
		GroupwarePreferences.getInstance(this).setNotiInfo(mNotiInfo);
	}
}
