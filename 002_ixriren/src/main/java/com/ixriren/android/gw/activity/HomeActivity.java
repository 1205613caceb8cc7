package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.CustomLogoUpdateProcess;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.data.LocalSaveLogoData;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.DoorHolderCommandOpenRequest;
import com.ixriren.android.gw.http.protocol.DoorHolderListRequest;
import com.ixriren.android.gw.http.protocol.DoorHolderListResponse;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.gw.receiver.OrganizeReceiver;
import com.ixriren.android.gw.view.TouchInterceptorLayout;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends CommonActivity {
	private static final String TAG = HomeActivity.class.getSimpleName();

	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private UcDataBaseHelper ucDataBaseHelper = null;

	private Handler handler = new Handler();
	private String pushSperator = null;
	private int actionMoveSeperator = 0;

	private boolean isUseDoorList = false;
	private boolean isFinish = false; // 종료 플래그.

	private View mMailLayout, mNoteLayout, mSignLayout, mOrganLayout, mCloudLayout, mDiaryLayout, mNoticeLayout;
	private TextView mMailText, mNoteText, mSignText, mDiaryText;
	private String mAppType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		GroupwareApp.settingStickMode();

		if (savedInstanceState != null && CheckPermission.isEssentialPermission(this)) { // 권한이 부여된 상태에서.
			String compCode = GroupwarePreferences.getInstance(this).getCompCode();
			String id = GroupwarePreferences.getInstance(this).getId();
			String checkProtocalData = GroupwarePreferences.getInstance(this).getCheckProtocalData();
			GroupwareApp.parsingCheckProtocalData(this, checkProtocalData);
			String loginData = GroupwarePreferences.getInstance(this).getLoginData();
			GroupwareApp.parsingLoginData(this, compCode, id, loginData);
			sessionData = GroupwareApp.getSessionData();
		}
		if (GroupwareApp.isValidationBasicData(this)) { // 기초데이터가 유효성확보 안되었다면?
			// 유효성이 확보되었는지 체크. (checkData, loginData)
			Toast.makeText(this, "Move Login Activity~!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		LoginResponse loginData = GroupwareApp.getLoginResponse();
		setKeyphonePermission();
		settingCustomLogo(loginData);
		mMailLayout = findViewById(R.id.home_mail_layout);
		mNoteLayout = findViewById(R.id.home_note_layout);
		mSignLayout = findViewById(R.id.home_sign_layout);
		mOrganLayout = findViewById(R.id.home_organization_layout);
		mCloudLayout = findViewById(R.id.home_cloud_layout);
		mDiaryLayout = findViewById(R.id.home_diary_layout);
		mMailText = (TextView) findViewById(R.id.home_mail_number);
		mNoteText = (TextView) findViewById(R.id.home_note_number);
		mSignText = (TextView) findViewById(R.id.home_sign_number);
		mDiaryText = (TextView) findViewById(R.id.home_diary_number);

		mMailLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL));
		mNoteLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE));
		mSignLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN));
		mOrganLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_ORGANIZE));
		mCloudLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_FAX));
		mDiaryLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY) || MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT));

		mAppType = getIntent().getType();

		mMailText.setText("");
		mMailLayout.setSelected(false);
		mSignText.setText("");
		mSignLayout.setSelected(false);

		// M2Door : permission
		View view = findViewById(R.id.layout_for_chairman);
		View ivView = findViewById(R.id.iv_for_chairman);
		view.setVisibility(View.GONE);
		int DoorAuthPermission = loginData.getM2DoorAuthPermission();
		/*
		 * DoorAuthPermission : 0 : 도어 사용안함 , 1: 도어 사용함 (일반사용자), 2:도어 사용 (회장,사장),
		 * 3: 상단 이미지 + 도어 사용 (회장,사장)
		 */
		switch (DoorAuthPermission) {
		case 0:
			isUseDoorList = false;
			break;
		case 1:
			isUseDoorList = true;
			break;
		case 2:
			view.setVisibility(View.VISIBLE);
			ivView.setVisibility(View.GONE);
			isUseDoorList = true;
			break;
		case 3:
			view.setVisibility(View.VISIBLE);
			ivView.setVisibility(View.VISIBLE);
			isUseDoorList = true;
			break;
		default:
			isUseDoorList = false;
			break;
		}

		TouchInterceptorLayout listener = (TouchInterceptorLayout) findViewById(R.id.root_layout);
		listener.setOnFlingListener(new TouchInterceptorLayout.OnFlingListener() {
			int moveDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > moveDistance) {
					// 좌우 플링은 처리하지 않음.
					return false;
				} else if (Math.abs(velocityX) < Math.abs(velocityY) && Math.abs(velocityY) > moveDistance) {
					if (velocityY < 0) {
						if (isUseDoorList) {
							Intent intent = new Intent("com.ixriren.android.gw.action.KEY_HOLDER");
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
							return true;
						}
					}
				}
				return false;
			}
		});

		ucDataBaseHelper = UcDataBaseHelper.getInstance(this);
		if (!ucDataBaseHelper.isOpen()) {
			ucDataBaseHelper.open();
		}
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);
		if (!mailBoxDataBaseHelper.isOpen()) {
			mailBoxDataBaseHelper.open();
		}

		Intent intent = getIntent();
		if (intent != null) {
			pushSperator = intent.getStringExtra("EXTRA_PUSH_SEPERATOR");
			actionMoveSeperator = intent.getIntExtra("EXTRA_ACTION_MOVE_SEPERATOR", 0);
		}

		// 조직도 업데이트 요청 데이터 처리.
		GroupwareApp.resetOrganizationDataUpdate(this);
		setHomeInfoActivity(GroupwarePreferences.getInstance(this).isHomeInfoDoNotShow());
	}

	private void setHomeInfoActivity(boolean isDoNotShow) {
		if (!isDoNotShow) {
			Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.HOME_INFO");
			startActivity(intent);
		}
	}

	private void setKeyphonePermission() {
		View keyphoneLayout = findViewById(R.id.home_keyphone_layout);
		mNoticeLayout = findViewById(R.id.home_notice_small_layout);
		View noticeLayout = findViewById(R.id.home_notice_layout);

		noticeLayout.setVisibility(View.GONE);
		keyphoneLayout.setVisibility(View.VISIBLE);
		keyphoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.ixriren.android.gw.action.KEYPHONE_MAIN");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}
		});
		mNoticeLayout.setVisibility(View.VISIBLE);
		mNoticeLayout.setEnabled(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE));
	}

	/**
	 * 로고 다운로드 및 설정.
	 * 
	 * @param loginData
	 */
	private void settingCustomLogo(LoginResponse loginData) {

		if (loginData == null) {
			loginData = GroupwareApp.getLoginResponse();
		}

		GroupwarePreferences preferences = GroupwarePreferences.getInstance(this);
		String logData = preferences.getKeyCustomLogoData();
		CustomLogoUpdateProcess logoProcess = new CustomLogoUpdateProcess(this, sessionData, new CustomLogoUpdateProcess.OnCustomLogoUpdateProcessListener() {
			@Override
			public void downloadingStart(LoginResponse.LogoData logoData, File disk) {
			}

			@Override
			public void downloading(LoginResponse.LogoData logoData, File disk, int totalCount, int currentCount) {
			}

			@Override
			public void downloadingEnd(LoginResponse.LogoData logoData, File disk) {
				/* 다운로드된 로고 정보 저장 및 로고 변경. */
				String localLogoDataStr = null;
				LocalSaveLogoData localData;
				try {
					localData = new LocalSaveLogoData(sessionData, logoData, disk.getAbsolutePath());
					JSONObject jobj = localData.getJSonObj();
					if (jobj != null) {
						localLogoDataStr = jobj.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GroupwarePreferences.getInstance(HomeActivity.this).setKeyCustomLogoData(localLogoDataStr);
				ImageView imgView = (ImageView) findViewById(R.id.img_logo);
				Bitmap oldBitmap = BitmapFactory.decodeFile(disk.getAbsolutePath());
				imgView.setImageBitmap(oldBitmap);
			}

			@Override
			public void downloadError(LoginResponse.LogoData logoData, File disk, Exception errEx) {
			}
		});

		String displayTypeStr = getString(R.string.display_type);
		/*
		 * 커스텀로고 다운로드 및 업데이트 관련.
		 * DisplayType : 기기크기.
		 * DOWNLOAD_CACHE_DIR : 디스크
		 * logData : 이전에 다운로드 받았던 로컬 데이터
		 * loginData.getLogoList() : 서버로 부터 전달받은 최신 로고 데이터.
		 */
		logoProcess.execCustomLogoUpdateProcess(displayTypeStr, GroupwareApp.DOWNLOAD_CACHE_DIR, logData, loginData.getLogoList());
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (pushSperator != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(HomeActivity.this, C2dmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_PUSH_SEPERATOR", pushSperator);
					intent.setType("ixriren/groupware");
					startActivity(intent);
				}
			}, 500L);
		} else if (actionMoveSeperator != 0) {
			if (actionMoveSeperator == 10) {
				// 파일 브라우저 화면으로 이동.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("com.ixriren.android.gw.action.SETTING_FILE_BROWSER");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setType("ixriren/groupware");
						startActivity(intent);
					}
				}, 500L);
			}
		}

		setSelectCompanyInfo();

		NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
		NoteReceiver.startNoteReceiver(this, sessionData);

	}

	private void setSelectCompanyInfo() {
		TextView textCompName = (TextView) findViewById(R.id.home_comp_name);
		String compName = GroupwareApp.getLoginResponse().getCompanyName();
		if (compName == null || compName.length() == 0) {
			textCompName.setText("");
			return;
		}
		ArrayList<LoginResponse.CompanyInfo> compList = (ArrayList<LoginResponse.CompanyInfo>) GroupwareApp.getLoginResponse().getCompList();

		if (compList == null || compList.isEmpty()) {
			textCompName.setText(compName);
			return;
		}

		// 기본 회사정보가 없을 경우.
		if (sessionData.getSelectedCompanyInfo() == null) {
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			LoginResponse.CompanyInfo cInfo = pref.getCompanyInfo();
			if (cInfo != null) {
				sessionData.setSelectedCompanyInfo(cInfo);
			} else {
				String compId = GroupwareApp.getLoginResponse().getCompanyID();
				for (int i = 0; i < compList.size(); ++i) {
					if (compList.get(i).getCompanyId().equals(compId)) {
						sessionData.setSelectedCompanyInfo(compList.get(i));
						pref.setCompanyInfo(compList.get(i));
					}
				}
			}
		}

		if (sessionData.getSelectedCompanyInfo().getCompanyName() != null) {
			compName = sessionData.getSelectedCompanyInfo().getCompanyName();
			textCompName.setText("▼ " + compName);
			textCompName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SELECT_COMPANY");
					startActivityForResult(intent, REQUEST_SELECT_COMPANY);
				}
			});
		} else {
			textCompName.setText(compName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_COMPANY) {
			if (resultCode == Activity.RESULT_OK) {
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());

				NoteReceiver.startNoteReceiver(this, sessionData);

			}
		}

	}

	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {

		public NoteReceiverAdapter() {
		}

		@Override
		public void onNoteReceiver(JSONObject data, boolean bNewReceive) {
			int nCountNote = NoteDBHelper.getNoteCount(HomeActivity.this, "0", "0");
			if (nCountNote > 0) {
				mNoteText.setText(String.valueOf(nCountNote));
				mNoteLayout.setSelected(true);
			} else {
				mNoteText.setText("");
				mNoteLayout.setSelected(false);
			}

			int nCountReport = (int) NoteReceiver.getReportCount();
			int nCountRefReport = (int) NoteReceiver.getRefReportCount();
			int nCountMail = (int) NoteReceiver.getMailCount();
			int nCountSign = (int) NoteReceiver.getSignCount();

			int nCountDiary = nCountReport + nCountRefReport;
			if (nCountDiary > 0) {
				mDiaryText.setText(String.valueOf(nCountDiary));
				mDiaryLayout.setSelected(true);
			} else {
				mDiaryText.setText("");
				mDiaryLayout.setSelected(false);
			}

			GroupwarePreferences pref = GroupwarePreferences.getInstance(HomeActivity.this);
			boolean useExtMail = pref.getExtEmailUseYn();
			if (!useExtMail) {
				// 확장서비스는 전자메일 카운트 리시버로 전달안됨.
				if (nCountMail > 0) {
					mMailText.setText(String.valueOf(nCountMail));
					mMailLayout.setSelected(true);
				} else {
					mMailText.setText("");
					mMailLayout.setSelected(false);
				}
			}

			if (nCountSign > 0) {
				mSignText.setText(String.valueOf(nCountSign));
				mSignLayout.setSelected(true);
			} else {
				mSignText.setText("");
				mSignLayout.setSelected(false);
			}

			NoteReceiver.setNoteReceiverListener(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFinish = false;

		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {
				if (data == null) {
					return 2;
				}

				if (data.getSperator().equals("05")) {
					mNoticeLayout.setSelected(true);
				} else {
					NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
					NoteReceiver.startNoteReceiver(HomeActivity.this, sessionData);

					if (data.getSperator().equals("03")) {
						mDiaryLayout.setSelected(true);
					}
				}
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {
			}
		});

		// 미확인 쪽지건수 표시
		String folderId = "0";
		int countUnApproved = 0;
		countUnApproved = NoteDBHelper.getNoteCount(this, folderId, "0");

		if (countUnApproved > 0) {
			mNoteText.setText(String.valueOf(countUnApproved));
			mNoteLayout.setSelected(true);
		} else {
			mNoteText.setText("");
			mNoteLayout.setSelected(false);
		}

		// 조직도 업데이트 요청.
		if (GroupwareApp.getLoginResponse().isUpdateOrganiz()) {
			if (!OrganizeReceiver.isOrganizeUpdateState(this)) {
				OrganizeReceiver.startOrganizeReceiver(this, sessionData, 0);
			} else if (!OrganizeReceiver.isMyGroupUpdateState(this)) {
				OrganizeReceiver.startOrganizeReceiver(this, sessionData, 1);
			}
		}

		// 확장 전자메일 미확인 건수 표시
		GroupwarePreferences pref = GroupwarePreferences.getInstance(HomeActivity.this);
		boolean useExtMail = pref.getExtEmailUseYn();
		if (useExtMail) {
			String extEMailId = pref.getExtEmailID();

			int unreadMailCount = 0;
			mailBoxDataBaseHelper.open();

			ArrayList<String> folderNames = mailBoxDataBaseHelper.getAllFolderNames(extEMailId);
			if (folderNames != null) {
				for (String name : folderNames) {
					int count = mailBoxDataBaseHelper.getFolderUnReadMailCount(extEMailId, name, false);
					unreadMailCount = unreadMailCount + count;
				}
			}

			if (unreadMailCount > 0) {
				mMailText.setText(String.valueOf(unreadMailCount));
				mMailLayout.setSelected(true);
			} else {
				mMailText.setText("");
				mMailLayout.setSelected(false);
			}
		}

		int nCountSign = (int) NoteReceiver.getSignCount();

		if (nCountSign > 0) {
			mSignText.setText(String.valueOf(nCountSign));
			mSignLayout.setSelected(true);
		} else {
			mSignText.setText("");
			mSignLayout.setSelected(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		C2DMReceiver.setListener(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		pushSperator = null;
		actionMoveSeperator = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NoteReceiver.setNoteReceiverListener(null);

		if (ucDataBaseHelper != null) {
			ucDataBaseHelper.close();
			ucDataBaseHelper = null;
		}
		if (mailBoxDataBaseHelper != null) {
			mailBoxDataBaseHelper.close();
			mailBoxDataBaseHelper = null;
		}
		handler = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!CheckPermission.isEssentialPermission(this)) { // 필수 권한이 없다면 로그인으로.
			Log.w(TAG, "onNewIntent isEssentialPermission false  GO LOGIN!!!~!!");
			finish();
			ActionConfig.goLogin(this);
			return;
		}

		if (intent == null) {
			return;
		}
		if (intent.hasExtra(HomeActivity.EXTRA_REDIRECT_ACTION_CONFIG)) {
			// 파라미터 액션
			String action = intent.getStringExtra(HomeActivity.EXTRA_REDIRECT_ACTION_CONFIG);
			if (action == null || action.length() == 0)
				return;

			Intent actionIntent = new Intent(action);

			// 파라미터 데이터번들.
			if (intent.hasExtra(HomeActivity.EXTRA_REDIRECT_ACTION_DATA)) {
				Bundle actionData = intent.getBundleExtra(HomeActivity.EXTRA_REDIRECT_ACTION_DATA);
				if (actionData != null && !actionData.isEmpty()) {
					actionIntent.putExtras(actionData);
				}
			}
			actionIntent.setType("ixriren/groupware");

			startActivity(actionIntent);
			return;
		}
	}

	@Override
	public void onBackPressed() {
		if (!isFinish) {
			Toast.makeText(this, getString(R.string.message_back_button_app_finish), Toast.LENGTH_LONG).show();
			isFinish = true;
		} else {
			super.onBackPressed();
			this.moveTaskToBack(true);

			// 그룹웨어에서 제공이 되는 모든 액티비티 종료.
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	/***************************************************************************
	 * 액티비티 이동 부분. *
	 **************************************************************************/

	public void onLogoutClick(View v) {
		finish();
	}

	public void onMailClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
			showUnuseMenuDialog();
			return;
		}

		try {
			Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_LIST");
			intent.setType("ixriren/groupware");
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void onSignClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SIGN_MAIN");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onNoteClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_GROUP_LIST");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onCloudClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_FAX)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_MAIN");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onOrganizationClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_ORGANIZE)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onMyQrClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MYQR)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MYQR_MAIN");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onDiaryClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY) && !MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)) {
			showUnuseMenuDialog();
			return;
		}

		ActionConfig.goDiary(this);
	}

	public void onSettingClick(View v) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SETTING_MAIN");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void onNoticeClick(View v) {

		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE)) {
			showUnuseMenuDialog();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTICE_GROUP");
		intent.setType(mAppType);
		startActivity(intent);
	}

	public void goBussinesCardMng(View v) {
	}

	public void onKeyOpenClick(View v) {

		final AnimationDrawable frameAnimation = new AnimationDrawable();
		// Add each frame to the animation drawable

		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_01), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_02), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_03), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_04), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_05), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_06), 100);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.d_fr_07), 100);
		frameAnimation.setOneShot(true);

		// Get the image view
		final ImageView img = (ImageView) findViewById(R.id.btn_key);
		img.setImageDrawable(frameAnimation);

		// 진행시간 체크.
		int duration = 0;
		for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
			duration += frameAnimation.getDuration(i);
		}

		img.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ImageView img = (ImageView) findViewById(R.id.btn_key);
				img.setImageResource(R.drawable.d_fr_01);
			}
		};

		duration = duration + 200;
		img.postDelayed(runnable, duration);

		// 도어 리스트 확보를위해서 서버로 도어 요구사항 전송.
		DoorHolderListRequest dReqData = new DoorHolderListRequest(this, sessionData);
		MessagingController.getInstance(this).request(dReqData, getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String protocolName, Object data) {
		if ("P093".equals(protocolName)) {
			if (data == null) {
				Toast.makeText(this, getString(R.string.error_not_response_info_door), Toast.LENGTH_LONG).show();
				return;
			}

			String json = String.valueOf(data);
			DoorHolderListResponse response = (DoorHolderListResponse) JSONUtils.toBeanObject(json, DoorHolderListResponse.class);

			if (response.getList().size() == 0) {
				Toast.makeText(this, getString(R.string.error_not_exsit_door), Toast.LENGTH_LONG).show();
				return;
			}

			DoorHolderCommandOpenRequest commandRequest = new DoorHolderCommandOpenRequest(this, sessionData,
					((DoorHolderListResponse.KeyListData) response.getList().get(0)).getCdTerminal());
			MessagingController.getInstance(this).request(commandRequest, getResponseHandler());
		} else if ("P094".equals(protocolName)) {
			if (data == null) {
				Toast.makeText(this, this.getString(R.string.error_open_door), Toast.LENGTH_LONG).show();
				return;
			}

			JSONObject jobj;
			try {
				jobj = new JSONObject(data.toString());
				String result = jobj.getString("Result");

				if (!"1".equals(result)) {
					Toast.makeText(this, this.getString(R.string.error_open_door), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		super.onHttpError(error);
	}

	private void showUnuseMenuDialog() {
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(0);
		dialog.setMessage(getString(R.string.error_cannot_use_menu));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}

	// REQUEST CODE 선언부
	public final static int REQUEST_SELECT_COMPANY = 100;
	/**
	 * 리다이렉션 액션
	 */
	public final static String EXTRA_REDIRECT_ACTION_CONFIG = "redirect_action_config";
	/**
	 * 리다이렉션 인텐트 액션데이터.
	 */
	public final static String EXTRA_REDIRECT_ACTION_DATA = "redirect_action_data";
}
