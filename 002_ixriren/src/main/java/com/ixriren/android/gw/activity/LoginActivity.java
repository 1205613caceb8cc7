/*
 * Runs the groupware sign-in screen and the chain of server calls and local imports that follow a
 * successful login. onLogin checks the form and sends a protocol check. onHttpReceive then
 * dispatches each reply by protocol code to the next request: login, an optional push-ID update,
 * the organization zip, my-group data, then notes. Background threads import downloaded data into
 * the local database and post progress and next-step messages to mOrganizeProgressHandler, which
 * runs on the main thread. That handler's HANDLER_END step downloads any HTML content versions and
 * then goes home. Auto-login starts from onStart through initOnStart, but only after the
 * permission check passes.
 */
package com.ixriren.android.gw.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.HtmlContentUpdateProcess;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.http.MessagingHandler;
import com.ixriren.android.gw.http.protocol.CheckProtocolRequest;
import com.ixriren.android.gw.http.protocol.CheckProtocolResponse;
import com.ixriren.android.gw.http.protocol.CheckVersionResponse;
import com.ixriren.android.gw.http.protocol.LoginRequest;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.NoteListRequest;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupRequest;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupResponse;
import com.ixriren.android.gw.http.protocol.OrganizationZipFileRequest;
import com.ixriren.android.gw.http.protocol.SetPushIdUpdateRequest;
import com.ixriren.android.gw.http.protocol.SetPushIdUpdateResponse;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.CheckPermissionActivity;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.preference.C2DMPreferences;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.utils.CompressUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDataBaseUpgradeListener;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity {

	private static final String TAG = StringUtils.getTag(LoginActivity.class);
	/**
	 * Values for Message.what sent to mOrganizeProgressHandler. For the RESET and READY codes,
	 * arg1 is the current position and arg2 the maximum, for example (0, tableLength) when a table
	 * import starts.
	 */
	public static final int HANDLER_ORGANIZE_READY = 0;
	public static final int HANDLER_ORGANIZE_RESET = 1;
	public static final int HANDLER_PROGRESS = 2;
	public static final int HANDLER_ORGANIZE_MYGROUP = 3;
	public static final int HANDLER_NOTE = 4;
	public static final int HANDLER_NOTE_READY = 5;
	public static final int HANDLER_NOTE_RESET = 6;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_RESET = 7;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_READY = 8;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE = 9;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_RESET = 10;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_READY = 11;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE = 12;
	public static final int HANDLER_RESET_PUSH_ID = 13;

	/**
	 * HANDLER_END starts the content-update and go-home step. HANDLER_AUTO_LOGIN is posted with a
	 * delay by initOnStart, and it simply calls onLogin.
	 */
	public static final int HANDLER_END = 100;
	public static final int HANDLER_AUTO_LOGIN = -10;
	/**
	 * Dialog ids for showDialog. The three error ids share one case in onCreateDialog, so each
	 * shows whatever message is passed in args.
	 */
	private static final int DIALOG_ERROR_COM = -1;
	private static final int DIALOG_ERROR_ID = -2;
	private static final int DIALOG_ERROR_PW = -3;
	private static final int DIALOG_UPDATE = -4;
	/**
	 * Request code given to the Play services error dialog. onActivityResult checks it to schedule
	 * another provider install in onResume.
	 */
	private static final int ERROR_DIALOG_REQUEST_CODE = 1;
	/**
	 * Intent extra keys read from the launching intent and later forwarded to the home screen
	 * through getHomeIntentExtras.
	 */
	public static final String EXTRA_PUSH_SEPERATOR     = "EXTRA_PUSH_SEPERATOR";
	public static final String EXTRA_ACTION_MOVE_SEPERATOR = "EXTRA_ACTION_MOVE_SEPERATOR";

	private boolean bCreate = false;

	private HttpRequestHandler mHttpRequest;

	private View mIntroView;
	private View mLoginView;
	private View mSaveLoginIdCheckBox;
	private View mLoginCheckBox;
	private ProgressBar mProgressBar;
	private TextView mProgressMsg;
	/**
	 * Raw JSON of the protocol-check reply. It is kept until the login reply arrives and is then
	 * stored in preferences.
	 */
	private String checkProtocalResponseData;
	/**
	 * Counts organization tables as their imports begin, shown as n/4. HANDLER_ORGANIZE_READY
	 * resets it to 0.
	 */
	private int mOrganizationIndex;

	private TextView mTxtCom;
	private TextView mTxtId;
	private TextView mTxtPw;
	private View mBtnClearCom;
	private View mBtnClearId;
	private View mBtnClearPw;
	/**
	 * Note-import worker started by the P059 branch. While it is non-null, no second worker is
	 * started; closeThread interrupts it and sets it back to null.
	 */
	private Thread mThread;
	private ProgressBar mHorizontalProgressBar;
	/**
	 * Set once a login is under way or has been scheduled, so initOnStart does not post another
	 * auto-login on a later onStart. onNewIntent clears it.
	 */
	private boolean bLogined = false;

	/**
	 * True when the typed company code or id differs from the saved account. It decides whether
	 * preferences are cleared before the new account is saved.
	 */
	private boolean mIsResetLogin;
	private boolean mRetryProviderInstall;
	/**
	 * Destination hints held until goHome. They are dropped in onStop, when auto-login is off, and
	 * when the account changes.
	 */
	private String pushSeperator = null;
	private int actionMoveSeperator = 0;
	/**
	 * Set in onStart and set back to null once the permission listener reports a result.
	 */
	private CheckPermission checkPermission;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		GroupwareApp.settingStickMode();

		mLoginCheckBox = findViewById(R.id.login_auto);
		mSaveLoginIdCheckBox = findViewById(R.id.save_login_id);
		mIntroView = findViewById(R.id.view_intro);
		mLoginView = findViewById(R.id.view_login);
		mProgressBar = (ProgressBar) mIntroView.findViewById(R.id.progressbar);
		mProgressMsg = (TextView) mIntroView.findViewById(R.id.progress_message);

		mTxtCom = (TextView) findViewById(R.id.login_comcode_edit);
		mTxtId = (TextView) findViewById(R.id.login_id_edit);
		mTxtPw = (TextView) findViewById(R.id.login_password_edit);
		mTxtCom.addTextChangedListener(mWatcher);
		mTxtId.addTextChangedListener(mWatcher);
		mTxtPw.addTextChangedListener(mWatcher);

		mBtnClearCom = findViewById(R.id.btn_comcode_clear);
		mBtnClearId = findViewById(R.id.btn_id_clear);
		mBtnClearPw = findViewById(R.id.btn_password_clear);
		mBtnClearCom.setOnClickListener(clearBtnListener);
		mBtnClearId.setOnClickListener(clearBtnListener);
		mBtnClearPw.setOnClickListener(clearBtnListener);

		// The extras are read here, before onStart runs initOnStart, which may clear them again.
		parsingGetIntent(getIntent());
		// A token is requested only when the stored one is empty. Otherwise the saved value is
		// reused.
		if (!StringUtils.isNotNullString(C2DMPreferences.getInstance(this).getGCM())) {
			register();
		}

		// 보안 프로바이더가 필요하면 설치/업데이트합니다.
		ProviderInstaller.installIfNeededAsync(this, providerInstallListener);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case ERROR_DIALOG_REQUEST_CODE:
				mRetryProviderInstall = true;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		dbHelper.close();

		if (intent == null) {
			return;
		}
		parsingGetIntent(intent);
		bLogined = false;
	}

	/**
	 * Each field is overwritten only when its extra is present; an absent extra keeps the previous
	 * value.
	 */
	private void parsingGetIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra(EXTRA_PUSH_SEPERATOR)) {
				pushSeperator = intent.getStringExtra(EXTRA_PUSH_SEPERATOR);
			}
			if (intent.hasExtra(EXTRA_ACTION_MOVE_SEPERATOR)) {
				actionMoveSeperator = intent.getIntExtra(EXTRA_ACTION_MOVE_SEPERATOR, 0);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void register() {
		C2DMReceiver.registerFCM(this);
	}

	/**
	 * Turning auto-login on also selects save-ID. Together with onSaveLoginIdClick, this keeps the
	 * rule that auto-login is never selected while save-ID is not.
	 */
	public void onAutoLoginClick(View v) {
		boolean is = v.isSelected();
		v.setSelected(!is);
		if (!is) {
			mSaveLoginIdCheckBox.setSelected(true);
		}
	}

	/**
	 * Turning save-ID off also turns auto-login off.
	 */
	public void onSaveLoginIdClick(View v) {
		boolean is = v.isSelected();
		v.setSelected(!is);
		if (is) {
			mLoginCheckBox.setSelected(false);
		}
	}

	/**
	 * Stops the note-import worker, if any, and hides the horizontal progress bar.
	 */
	private void closeThread() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		if (mHorizontalProgressBar != null) {
			mHorizontalProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mTxtCom.getText().toString().length() == 0) {
			mBtnClearCom.setVisibility(View.GONE);
		} else {
			mBtnClearCom.setVisibility(View.VISIBLE);
		}
		if (mTxtId.getText().toString().length() == 0) {
			mBtnClearId.setVisibility(View.GONE);
		} else {
			mBtnClearId.setVisibility(View.VISIBLE);
		}
		if (mTxtPw.getText().toString().length() == 0) {
			mBtnClearPw.setVisibility(View.GONE);
		} else {
			mBtnClearPw.setVisibility(View.VISIBLE);
		}
		if (mRetryProviderInstall) {
			// Providers가 설치되지 않은 경우 재시도 합니다.
			ProviderInstaller.installIfNeededAsync(this, providerInstallListener);
		}
		mRetryProviderInstall = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CheckPermissionActivity.isPopupEnable()) {
			return;
		}
		checkPermission = new CheckPermission(this);
		checkPermission.setPopupTitle(getString(R.string.permission_check_title));
		checkPermission.setNormalPermissionNotiMessageGravity(Gravity.LEFT);
		checkPermission.setDenyMessageGravity(Gravity.CENTER);
		checkPermission.setPermissionListener(new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> pmlist) {
				// Below API 23, a grant means the notice was acknowledged. Recording it makes the
				// next onStart take the initOnStart(false) path directly.
				if(Build.VERSION.SDK_INT < 23){
					GroupwarePreferences groupwarePref = GroupwarePreferences.getInstance(LoginActivity.this);
					groupwarePref.setPermissionNoti_23below(true);
				}
				initOnStart(false);
				checkPermission = null;
			}

			@Override
			public void onPermissionDenied(List<String> pmlist) {
				// Denial closes the screen only on API 23 and up. Below that, the form already
				// loaded by initOnStart(true) stays.
				if(Build.VERSION.SDK_INT >= 23) {
					finish();
				}
				checkPermission = null;
			}
		});
		if(Build.VERSION.SDK_INT < 23){
			GroupwarePreferences groupwarePref = GroupwarePreferences.getInstance(LoginActivity.this);
			if(!groupwarePref.getPermissionNoti_23below()){
				// Passes no permission list, so this check is driven only by the notice message
				// set next.
				checkPermission.setPermissions((String[]) null);
				checkPermission.setNormalPermissionNotiMessage(getString(R.string.permission_first_check_23below));
				checkPermission.check();
				initOnStart(true);
			} else {
				initOnStart(false);
			}
		} else {
			checkPermission.setPermissions(CheckPermission.getEssentialPermission());
			checkPermission.setNormalPermissionNotiMessage(getString(R.string.permission_first_check));
			checkPermission.setNormalPermissionNotiConfirmButton(getString(R.string.ok));
			checkPermission.setNormalPermissionNotiCancelButton(getString(R.string.cancel));
			checkPermission.setDenyMessage(getString(R.string.permission_essential));
			checkPermission.setDenyConfirmButton(getString(R.string.btn_setting));
			checkPermission.setDenyCancelButton(getString(R.string.cancel));
			checkPermission.check();
		}
	}

	/**
	 * Opens and closes the database so that any schema upgrade runs before login, resets the
	 * session through init, and then fills the form from preferences. With auto-login saved,
	 * createDatabaseOnly false and bLogined false, HANDLER_AUTO_LOGIN is posted after 1000 ms. A
	 * second onStart in the same session finds bLogined true and posts nothing.
	 */
	private void initOnStart(boolean createDatabaseOnly){
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		dbHelper.setUcDataBaseUpgradeListener(new UcDataBaseUpgradeListener() {
			@Override
			public void upgradeStart(int oldVersion, int newVersion) {

			}

			@Override
			public void upgradeEnd(int oldVersion, int newVersion) {
				// For example, an upgrade from version 3 or 4 resets the stored message id, while
				// an upgrade from 5 does not.
				if (oldVersion <= 4) {
					GroupwarePreferences groupwarePref = GroupwarePreferences.getInstance(LoginActivity.this);
					groupwarePref.resetMsgId();
				}
			}
		});
		// The open call triggers the upgrade callbacks registered above. The helper is closed
		// again right away.
		dbHelper.open();
		dbHelper.close();
		init();
		GroupwarePreferences groupwarePref = GroupwarePreferences.getInstance(this);

		boolean isSaved = groupwarePref.isSaveLoginId();
		mSaveLoginIdCheckBox.setSelected(isSaved);
		if (isSaved) {
			mTxtCom.setText(groupwarePref.getCompCode());
			mTxtId.setText(groupwarePref.getId());
		} else {
			mTxtCom.setText("");
			mTxtId.setText("");
		}

		isSaved = groupwarePref.isAutoLogin();
		mLoginCheckBox.setSelected(isSaved);
		if (isSaved) {
			mTxtPw.setText(groupwarePref.getPassword());
			if (!createDatabaseOnly && !bLogined) {
				bLogined = true;
				mOrganizeProgressHandler.sendEmptyMessageDelayed(HANDLER_AUTO_LOGIN, 1 * 1000);
			}
		} else {
			// Without auto-login, the destination hints are dropped, so a manual login opens the
			// default home screen.
			mTxtPw.setText("");
			pushSeperator = null;
			actionMoveSeperator = 0;
		}
	}

	/**
	 * Clears the global session and login reply, broadcasts the note-unregister action, drops
	 * queued requests and switches back from the progress view to the form. HTTP errors and
	 * content-update errors call it to return to the form.
	 */
	private void init() {
		GroupwareApp.setSessionData(null);
		GroupwareApp.setLoginResponse(null);
		// 쪽지 등록 해제
		sendBroadcast(new Intent("com.ixriren.android.gw.NOTE_NOTI_UNREGISTER"));

		MessagingController.getInstance(this).removeAll();

		if (mIntroView.getVisibility() != View.GONE) {
			mIntroView.setVisibility(View.GONE);
		}
		if (mLoginView.getVisibility() != View.VISIBLE) {
			mLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		// The hints are cleared so that a later return without a new intent does not reuse them.
		// Stopping the worker also hides the bar.
		super.onStop();
		pushSeperator = null;
		actionMoveSeperator = 0;
		closeThread();
	}

	@Override
	public void onBackPressed() {
		// Cancels the request in flight and drops queued ones, so no reply continues the login
		// chain after back is pressed.
		super.onBackPressed();
		if (mHttpRequest != null) {
			mHttpRequest.setCancel(true);
			MessagingController.getInstance(this).removeAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		C2DMReceiver.setListener(null);
		MessagingController messageController = MessagingController.getInstance(this);
		if (messageController != null) {
			messageController.close();
		}
	}
	/**
	 * Checks company code, id and password, in that order. The first empty field shows its message
	 * and returns false, so at most one dialog appears per call.
	 */
	private boolean checkValidation() {
		String com = mTxtCom.getText().toString();
		String id = mTxtId.getText().toString();
		String pw = mTxtPw.getText().toString();

		Bundle args = new Bundle();
		if (!StringUtils.isNotNullString(com)) {
			args.putString("msg", getString(R.string.error_login_comcode));
			showDialog(DIALOG_ERROR_COM, args);
			return false;
		}
		if (!StringUtils.isNotNullString(id)) {
			args.putString("msg", getString(R.string.error_login_id));
			showDialog(DIALOG_ERROR_COM, args);
			return false;
		}
		if (!StringUtils.isNotNullString(pw)) {
			args.putString("msg", getString(R.string.error_login_pw));
			showDialog(DIALOG_ERROR_COM, args);
			return false;
		}
		return true;
	}

	/**
	 * The view may be null when called from HANDLER_AUTO_LOGIN, which works because the parameter
	 * is never read.
	 */
	public void onLogin(View view) {
		if (!checkValidation()) {
			return;
		}

		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		mLoginView.setVisibility(View.GONE);
		mIntroView.setVisibility(View.VISIBLE);
		mProgressMsg.setText(getString(R.string.message_version_checking));
		// The protocol check is the first request in the chain. Its reply comes back to
		// onHttpReceive as GetProtocolCheck.
		requestHttp(new CheckProtocolRequest(this, mTxtCom.getText().toString(), mTxtId.getText().toString()));
		// Marked as logged in so that initOnStart will not schedule an auto-login on top of this
		// one.
		bLogined = true;
	}

	/**
	 * Keeps the request so onBackPressed can cancel it. Replies arrive in onHttpReceive, keyed by
	 * protocol code.
	 */
	private void requestHttp(HttpRequestHandler httpRequest) {
		mHttpRequest = httpRequest;
		MessagingController.getInstance(this).request(mHttpRequest, getResponseHandler());
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		init();
	}

	/**
	 * Shared by the four organization table imports, which run on a worker thread. Each table
	 * start posts ORGANIZE_RESET (0, table length), and each row posts PROGRESS (idx, max) to the
	 * main-thread handler.
	 */
	private final UcDbInsertConverter.UcDbInsertConverterListener clistener = new UcDbInsertConverter.UcDbInsertConverterListener() {

		@Override
		public void dbInsertStart(int maxTableLen) {
			mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_ORGANIZE_RESET, 0, maxTableLen));
		}

		@Override
		public void rowInsertting(boolean bError, JSONObject json, int idx, int max) {
			mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_PROGRESS, idx, max));
		}

		@Override
		public void dbInsertEnd() {
		}

	    @Override
	    public void rowInsertError(Exception e, JSONObject json) {
	    }
	};

	@Override
	protected void onHttpReceive(String protocol, final Object data) {

		// Compared with the server's version: installed 12 against server 13 shows the update
		// dialog, while installed 13 against 13 goes on to login.
		final int versionCode = SystemUtils.getPackageVersionCode(this);

		if ("GetProtocolCheck".equals(protocol)) {
			checkProtocalResponseData = data.toString();
			CheckProtocolResponse.AppInfo appInfo = JSONUtils.toBeanObject(checkProtocalResponseData, CheckProtocolResponse.class)
					.getApp();
			Bundle args;
			if (versionCode < appInfo.getVer()) {
				args = new Bundle();
				args.putString("msg", getString(R.string.error_update));
				args.putString("url", appInfo.getUrl());
				showDialog(DIALOG_UPDATE, args);
			} else {
				loginRequestProcess();
			}
		} else if ("P000".equals(protocol)) {
			CheckVersionResponse db = JSONUtils.toBeanObject(data.toString(), CheckVersionResponse.class);
			CheckVersionResponse.AppInfo appInfo = db.getApp();
			Bundle args;
			if (versionCode < appInfo.getVer()) {
				args = new Bundle();
				args.putString("msg", getString(R.string.error_update));
				args.putString("url", appInfo.getUrl());
				showDialog(DIALOG_UPDATE, args);
			} else {
				loginRequestProcess();
			}
		} else if ("P065".equals(protocol)) {
			// The checkbox states are read here, after the server accepted the login, so only
			// working credentials are saved.
			boolean isAutoLogin = mLoginCheckBox.isSelected();
			boolean isSaveId = mSaveLoginIdCheckBox.isSelected();
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			if (mIsResetLogin) { // 다른 계정이면 로그인 계정 Preference 초기화
				// Preferences are cleared before saving when another account logs in.
				pref.clear();
			}
			pref.saveAccount(mTxtCom.getText().toString(), mTxtId.getText().toString(), mTxtPw.getText().toString(), isAutoLogin, isSaveId);

			String response = data.toString();
			GroupwareApp.parsingLoginData(this, mTxtCom.getText().toString(), mTxtId.getText().toString(), response);
			// Later requests in the chain use this session data.
			sessionData = GroupwareApp.getSessionData();
			pref.setMyEid(GroupwareApp.getLoginResponse().getUserId());
			pref.setNotiInfo(GroupwareApp.getLoginResponse().getPushYnData());
			pref.setLoginData(response);
			pref.setCheckProtocalData(checkProtocalResponseData);

			//gcm id 가 변경시 서버 디비인 reg_push_id 도 변경해준다.
			if (GroupwareApp.getLoginResponse().getRegPushId() == null || GroupwareApp.getLoginResponse().getRegPushId().length() == 0) {
				// 로그인 response에 reg_push_id 가 없다면..gcm등록
				C2DMPreferences.getInstance(this).setGCM("");
				// Re-registers for a push token and installs a listener created with true. The new
				// token then goes to HANDLER_RESET_PUSH_ID, then SetPushIdUpdateRequest, then
				// P084, which continues with loginResponseProcess. When the reply already carries
				// a push id, that detour is skipped.
				if (!StringUtils.isNotNullString(C2DMPreferences.getInstance(this).getGCM())) {
					register();
					C2DMReceiver.setListener(new C2dmBroadCastReceiverAdapter(true)); // id변경 시 서버 디비의
																						// reg_push_id update를
																						// 날리기 위해 삽입됨.
				}
			} else {
				loginResponseProcess(pref);
			}

		} else if ("P084".equals(protocol)) {
			// The reply is parsed but only used to continue the chain with loginResponseProcess.
			SetPushIdUpdateResponse response = JSONUtils.toBeanObject(data.toString(), SetPushIdUpdateResponse.class);
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			loginResponseProcess(pref);

		}  else if ("P036".equals(protocol)) {
			// The reply carries the download path of the organization archive. A JSON error here
			// is only logged.
			JSONObject json = (JSONObject) data;
			try {
				String filePath = json.getString("File_Path");
				parsingOrganization(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("P015".equals(protocol)) {
			// Inserts my-group and member rows, stores the sequence number, then either fetches
			// notes or ends the chain.
			OrganizationMyGroupResponse db = JSONUtils
					.toBeanObject(String.valueOf(data), OrganizationMyGroupResponse.class);
			MygroupInsertConverter.processMyGroupDbConverter(getApplicationContext(), db.getMygroupList(), null);
			MygroupInsertConverter.processMyMemberDbConverter(getApplicationContext(), db.getMemberList(), null);
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			pref.setSqNum(db.getSqnum());

			// 계정별 처음 로그인일 경우 쪽지를 받아옴
			if (pref.getRevMsgId().equals("0") && GroupwareApp.getLoginResponse().isUpdateNote()) {
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE);
			} else {
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
			}
		} else if ("P059".equals(protocol)) {
			// mIsRead is true when no message id is stored yet for this account, and it is passed
			// to the converter for the imported notes.
			final JSONObject jsonObj = (JSONObject) data;
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			final boolean mIsRead = "0".equals(pref.getRevMsgId());

			// Only one import worker runs at a time; a second P059 reply while one runs is
			// ignored.
			if (mThread == null) {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE_READY);
						try {
							long revMsgId = jsonObj.getLong("recivelastmid");
							long sendMsgId = jsonObj.getLong("sendlastmid");
							GroupwarePreferences pref = GroupwarePreferences.getInstance(LoginActivity.this);
							NoteDBHelper.processNoteDbConverter(getApplicationContext(), pref.getMyEid(),
									jsonObj.getJSONArray("LIST"), mIsRead,
									10, 0, new UcDbInsertConverter.UcDbInsertConverterListener() {

										@Override
										public void dbInsertStart(int maxTableLen) {
											mOrganizeProgressHandler.sendMessage(Message.obtain(
													mOrganizeProgressHandler, HANDLER_NOTE_RESET, 0, maxTableLen));
										}

										@Override
										public void rowInsertting(boolean bError, JSONObject json, int idx, int max) {
											mOrganizeProgressHandler.sendMessage(Message.obtain(
													mOrganizeProgressHandler, HANDLER_PROGRESS, idx, max));
										}

										@Override
										public void dbInsertEnd() {
										}

										@Override
										public void rowInsertError(Exception e, JSONObject json) {
										}

									});
							// The last ids are stored only after a successful import. HANDLER_END
							// is posted whether or not a JSON error occurred.
							pref.setRevMsgId(String.valueOf(revMsgId));
							pref.setSendMsgId(String.valueOf(sendMsgId));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
					}
				});
				mThread.start();
			}
		}
	}

	/**
	 * Sets mIsResetLogin when either the company code or the id differs from the saved values. For
	 * example, a saved id "user1" with "user2" typed gives true, and the flag is passed on with
	 * LoginRequest.
	 */
	private void loginRequestProcess() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		String curCompCode = mTxtCom.getText().toString();
		String prevCompCode = pref.getCompCode();
		String curId = mTxtId.getText().toString();
		String prevId = pref.getId();
		if (!curCompCode.equals(prevCompCode) || !curId.equals(prevId)) {
			mIsResetLogin = true;
		} else {
			mIsResetLogin = false;
		}

		if (mIsResetLogin) { // 다른 계정이면
			pushSeperator = null;
			actionMoveSeperator = 0;
		}

		mProgressMsg.setText(R.string.message_login_info_checking);
		requestHttp(new LoginRequest(this, curCompCode, curId, mTxtPw.getText().toString(), mIsResetLogin));
	}

	/**
	 * Downloads the organization archive only when the stored last-order value still equals the
	 * literal below and the login reply flags an update. Otherwise it goes to notes or straight to
	 * HANDLER_END, using the same rule as the P015 branch.
	 */
	private void loginResponseProcess(GroupwarePreferences pref) {

		if (pref == null) {
			pref = GroupwarePreferences.getInstance(this);
		}
		// 조직도 처음 설치일 경우 또는 다운로드 필요여부를 검사함.
		if (pref.getLastorderdt().equals("19700101000000") && GroupwareApp.getLoginResponse().isUpdateOrganiz()) {
			mProgressMsg.setText(getString(R.string.message_organize_checking));
			requestHttp(new OrganizationZipFileRequest(this, sessionData));
		} else {
			if (pref.getRevMsgId().equals("0") && GroupwareApp.getLoginResponse().isUpdateNote()) {
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE);
			} else {
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
			}
		}
	}

	/**
	 * Downloads the archive to FILE_DIR_PATH/organization.gz. On success, a new thread unzips it,
	 * parses it and imports four arrays in order (comp, part, employee, profile), which matches
	 * the n/4 counter. It then stores LAST_DT and moves on to my-group. Every failure path opens
	 * the error screen and posts HANDLER_END.
	 */
	private void parsingOrganization(String path) {
		DownloadManager downloader = new DownloadManager();
		downloader.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			@Override
			public void OnDownloadingMessage(int fileSize, int downloadSize) {
			}

			@Override
			public void OnDownloadStatus(int status) {
				final MessagingHandler messageHandler = new MessagingHandler(LoginActivity.this);
				switch (status) {
					case DownloadManager.DOWNLOAD_END_SUCCESS: // 다운로드 완료
						new Thread(new Runnable() {

							@Override
							public void run() {

								byte[] data = CompressUtils.unGZip(new File(GroupwareApp.FILE_DIR_PATH + File.separator
										+ "organization.gz"));

								// A null result means the archive could not be unzipped.
								if (data == null) {
									messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000,
											getString(R.string.error_update_file_download)), null, null);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
									return;
								}
								try {
									JSONObject jsonObj = messageHandler.parsingDataObject(new String(data, "UTF-8"));
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_READY);
									UcDbInsertConverter.processCompanyDbConverter(getApplicationContext(),
											jsonObj.getJSONArray("comp"), clistener);
									UcDbInsertConverter.processPartDbConverter(getApplicationContext(),
											jsonObj.getJSONArray("part"), clistener);
									UcDbInsertConverter.processEmployeeDbConverter(getApplicationContext(),
											jsonObj.getJSONArray("employee"), clistener);
									UcDbInsertConverter.processProfileDbConverter(getApplicationContext(),
											jsonObj.getJSONArray("profile"), clistener);
									GroupwarePreferences pref = GroupwarePreferences.getInstance(LoginActivity.this);
									pref.setLastorderdt(jsonObj.getString("LAST_DT"));
									// Clearing the flag keeps later calls in this session from
									// requesting the archive again.
									GroupwareApp.getLoginResponse().setUpdateOrganiz(false);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_MYGROUP);

								} catch (Exception e) {
									e.printStackTrace();
									messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000, e.getMessage()),
											null, null);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
									return;
								}
							}
						}).start();
						break;
					case DownloadManager.DOWNLOAD_END_FAIL: // 다운로드 실패
						messageHandler.goErrorActivity(new TmozErrorInfo(null,
								-1000, getString(R.string.error_update_organize)), null, null);
						mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
						break;
				}
			}

			@Override
			public void OnDownloadException(Exception e) {
				new MessagingHandler(LoginActivity.this).goErrorActivity(new TmozErrorInfo(null,
						-1000, getString(R.string.error_update_organize)), null, null);
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
			}
		});
		downloader.startDownload(path, GroupwareApp.FILE_DIR_PATH + File.separator + "organization.gz", 20);
	}

	/**
	 * Runs on the main thread. Worker threads and listeners post here so that all view updates and
	 * follow-up requests happen on the UI thread.
	 */
	private Handler mOrganizeProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_ORGANIZE_READY:
					mProgressMsg.setText(R.string.message_organize_update_ready);
					mProgressBar.setProgress(0);
					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}
					if (mHorizontalProgressBar.getVisibility() != View.VISIBLE) {
						mHorizontalProgressBar.setVisibility(View.VISIBLE);
					}
					mHorizontalProgressBar.setProgress(0);
					mOrganizationIndex = 0;
					break;
				case HANDLER_ORGANIZE_RESET:
					// Pre-increment: the first table start shows (1/4) and the fourth shows (4/4).
					mProgressMsg.setText(getString(R.string.message_organize_updating)+"("+ ++mOrganizationIndex +"/4)");
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;
				case HANDLER_PROGRESS:
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;
				case HANDLER_ORGANIZE_MYGROUP:
					mProgressMsg.setText(R.string.message_organize_update_complete);
					// Hides the horizontal bar before the my-group request.
					closeThread();
					mProgressMsg.setText(R.string.message_mygroup_checking);
					requestHttp(new OrganizationMyGroupRequest(LoginActivity.this, sessionData));
					break;
				case HANDLER_NOTE:
					mProgressMsg.setText(R.string.message_note_checking);
					requestHttp(new NoteListRequest(LoginActivity.this, GroupwareApp.getSessionData()));
					break;
				case HANDLER_NOTE_READY:
					mProgressMsg.setText(R.string.message_note_update_ready);

					mProgressBar.setProgress(0);
					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}
					if (mHorizontalProgressBar.getVisibility() != View.VISIBLE) {
						mHorizontalProgressBar.setVisibility(View.VISIBLE);
					}
					mHorizontalProgressBar.setProgress(0);
					mOrganizationIndex = 0;
					break;
				case HANDLER_NOTE_RESET:
					mProgressMsg.setText(R.string.message_note_updating);
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;

				case HANDLER_AUTO_LOGIN: {
					onLogin(null);
					break;
				}
				case HANDLER_HTML_CONTENT_DOWNLOAD_RESET: {

					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}

					// The index pair is formatted into the message; for example, arg1 2 and arg2 5
					// give "2/5".
					mProgressMsg.setText(getString(R.string.message_htmlcontent_downloading, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(0);
					break;
				}

				case HANDLER_HTML_CONTENT_DOWNLOAD_READY:
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;

				case HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE: {
					mProgressMsg.setText(getString(R.string.message_htmlcontent_download_complete, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(100);
					break;
				}

				case HANDLER_HTML_CONTENT_UNCOMPRESS_RESET: {
					mProgressMsg.setText(getString(R.string.message_htmlcontent_uncompressing, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(0);
					break;
				}

				case HANDLER_HTML_CONTENT_UNCOMPRESS_READY: {
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);

					break;
				}

				case HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE: {
					mProgressMsg.setText(getString(R.string.message_htmlcontent_uncompress_complete, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(100);
					break;
				}
				case HANDLER_RESET_PUSH_ID: {
					// The new push token, put in msg.obj by C2dmBroadCastReceiverAdapter.
					String regId = (String) msg.obj;
					mProgressMsg.setText(R.string.message_update_push_regid);
					requestHttp(new SetPushIdUpdateRequest(LoginActivity.this, sessionData, regId));
					break;
				}
				case HANDLER_END:
					// With no content versions, the app goes home at once. Otherwise
					// HtmlContentUpdateProcess runs, and its callbacks are turned into progress
					// messages, with goHome called after all downloads finish.
					List<LoginResponse.ContentVersion> versionList = GroupwareApp.getLoginResponse().getContentVersionList();

					if (versionList == null || versionList.isEmpty()) {
						goHome(null,getHomeIntentExtras());
					} else {

						HtmlContentUpdateProcess contentUpdateProcess = new HtmlContentUpdateProcess(LoginActivity.this,
								versionList);

						contentUpdateProcess.setContentUpdateProcessListener(new HtmlContentUpdateProcess.OnHtmlContentUpdateProcessListener() {

							// The task index and count are remembered from downloadingStart for
							// the later complete messages. Each flag makes the first progress
							// callback of a file or zip send a READY message that sets the bar's
							// max, while later callbacks send only PROGRESS.
							int currentTaskIndex = 0;
							int totalTaskCount = 0;

							boolean isDownloadFirst = false;
							boolean isUnCompress = false;

							@Override
							public void downloadAllComplete() {
								goHome(null,getHomeIntentExtras());
							}

							@Override
							public void downloadingStart(File file, int currentTaskIndex, int totalTaskCount) {
								this.currentTaskIndex = currentTaskIndex;
								this.totalTaskCount = totalTaskCount;
								this.isDownloadFirst = true;
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_HTML_CONTENT_DOWNLOAD_RESET,
										this.currentTaskIndex, this.totalTaskCount));
							}

							@Override
							public void downloading(File file, int index, int maxLength) {
								// For example, the first call with (0, 500) sends DOWNLOAD_READY
								// and sets max to 500, and the next call with (100, 500) sends
								// PROGRESS.
								if (isDownloadFirst) {
									mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_HTML_CONTENT_DOWNLOAD_READY,
											index, maxLength));
									isDownloadFirst = false;
								} else {
									mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_PROGRESS, index, maxLength));
								}
							}

							@Override
							public void downloadingEnd(File file) {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE,
										currentTaskIndex, totalTaskCount));
							}

							@Override
							public void downloadError(File file, Exception e) {
								e.printStackTrace();
								new MessagingHandler(LoginActivity.this).goErrorActivity(new TmozErrorInfo(null,
										-1000, e.getMessage()), null, null);
								init();
							}

							@Override
							public void processZipStart(File version) {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_HTML_CONTENT_UNCOMPRESS_RESET, currentTaskIndex, totalTaskCount));
								isUnCompress = true;
							}

							@Override
							public void processZipIng(File version, int index, int maxLength) {
								if (isUnCompress) {
									mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
											HANDLER_HTML_CONTENT_UNCOMPRESS_READY, index, maxLength));
									isUnCompress = false;
								} else {
									mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_PROGRESS, index, maxLength));
								}
							}

							@Override
							public void processZipEnd(File version) {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE, currentTaskIndex, totalTaskCount));
							}

							@Override
							public void processZipError(Exception e, File version) {
								e.printStackTrace();
								new MessagingHandler(LoginActivity.this).goErrorActivity(new TmozErrorInfo(null,
										-1000, e.getMessage()), null, null);
								init();
							}
						});
						contentUpdateProcess.requestHtmlContentDownload();
					}
					break;
			}
		}
	};

	/**
	 * Forwards a received push token to the handler only when created with true, as the login
	 * branch does to trigger the server-side push-id update.
	 */
	class C2dmBroadCastReceiverAdapter implements C2DMReceiver.OnC2dmBroadCastReceiverListener {

		private boolean isUpdateC2dmId = false;

		C2dmBroadCastReceiverAdapter(boolean isUpdateC2dmId) {
			this.isUpdateC2dmId = isUpdateC2dmId;
		}

		@Override
		public void OnC2dmBroadCastReceiverRegId(String regId) {
			if (isUpdateC2dmId) {
				mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_RESET_PUSH_ID, regId));
			}
		}

		@Override
		public int OnC2dmBroadCastReceiverEvent(PushMessageData event) {
			return 2;
		}
	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mTxtCom.isFocused()) {
				if (mTxtCom.getText().toString().length() > 0) {
					mBtnClearCom.setVisibility(View.VISIBLE);
				} else {
					mBtnClearCom.setVisibility(View.INVISIBLE);
				}
			}
			if (mTxtId.isFocused()) {
				if (mTxtId.getText().toString().length() > 0) {
					mBtnClearId.setVisibility(View.VISIBLE);
				} else {
					mBtnClearId.setVisibility(View.INVISIBLE);
				}
			}
			if (mTxtPw.isFocused()) {
				if (mTxtPw.getText().toString().length() > 0) {
					mBtnClearPw.setVisibility(View.VISIBLE);
				} else {
					mBtnClearPw.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_UPDATE:
				dialog = new AlertDialog.Builder(this).setMessage(args.getString("msg")).setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeDialog(id);
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")));
								try {
									startActivity(intent);
									finish();
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								finish();
							}
						}).create();
				break;
			case DIALOG_ERROR_COM:
			case DIALOG_ERROR_ID:
			case DIALOG_ERROR_PW:
				dialog = new AlertDialog.Builder(this).setMessage(args.getString("msg")).setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeDialog(id);
							}
						}).create();
				break;
			default:
				dialog = super.onCreateDialog(id,args);
				break;
		}
		return dialog;
	}

	private View.OnClickListener clearBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.btn_comcode_clear:
					mTxtCom.setText("");
					break;
				case R.id.btn_id_clear:
					mTxtId.setText("");
					break;
				case R.id.btn_password_clear:
					mTxtPw.setText("");
					break;
				default:
					break;
			}
			v.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Returns null when neither hint is set; for example, a null pushSeperator and
	 * actionMoveSeperator 0 give null rather than an empty bundle.
	 */
	private Bundle getHomeIntentExtras(){
		Bundle extras = new Bundle();

		if (pushSeperator != null && pushSeperator.length() > 0) {
			extras.putString(EXTRA_PUSH_SEPERATOR, pushSeperator);
		}

		if (actionMoveSeperator != 0) {
			extras.putInt(EXTRA_ACTION_MOVE_SEPERATOR, actionMoveSeperator);
		}

		if(extras.isEmpty()){
			return null;
		}else{
			return extras;
		}
	}

	/**
	 * On a recoverable failure, the Play services error dialog is shown with
	 * ERROR_DIALOG_REQUEST_CODE, and its result makes onResume retry the install. An unrecoverable
	 * failure or a cancelled dialog leads to no further action.
	 */
	private final ProviderInstaller.ProviderInstallListener providerInstallListener = new ProviderInstaller.ProviderInstallListener() {

		@Override
		public void onProviderInstalled() {
			// 프로바이더 설치 완료 후 추가로 할 작업은 없음.
		}

		private void onProviderInstallerNotAvailable() {
			// 프로바이더 설치가 불가능한 경우에도 별도 처리는 하지 않음.
		}

		@Override
		public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
			// 사용자가 회복이 가능한 오류인지 확인 합니다.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				// Google Play 서비스의 "오류 해결" 대화상자를 표시 합니다.
				GooglePlayServicesUtil.showErrorDialogFragment(errorCode, LoginActivity.this, ERROR_DIALOG_REQUEST_CODE, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onProviderInstallerNotAvailable();
					}
				});
			} else {
				// 회복이 불가능한 오류 입니다.
				onProviderInstallerNotAvailable();
			}
		}
	};

}
