/*
 * Holds the app's login state for the whole process and sets up services when the process starts.
 * onCreate hands a MessagingHandler to the shared MessagingController and, on Android 8.0 and
 * later, registers the notification channel used for push messages. parsingLoginData turns the
 * login JSON into a LoginResponse and a SessionData, both kept in static fields that
 * isValidationBasicData checks before a screen continues. The organization helpers copy data from
 * temporary database tables into the live ones, and on failure they reset the related preferences
 * and drop the temporary table. Small helpers for StrictMode, density scaling and the download
 * cache folder complete the class.
 */
package com.ixriren.android.gw;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.MessagingHandler;
import com.ixriren.android.gw.http.protocol.CheckProtocolResponse;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.OrganizeReceiver;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;

import java.io.File;

/**
 * <pre>
 * 그룹웨어 Application
 * </pre>
 */
public class GroupwareApp extends Application {

	/**
	 * Shared static state, replaced on each call to parsingLoginData and read through the getters
	 * below by this class and by GwWebView.
	 */
	private static LoginResponse mLoginResponse;
	private static SessionData sessionData;
	
	/**
	 * 서버 테스트용.. FALSE 로
	 */
	public static final boolean IS_TEST = false;
	/**
	 * 개발자 모드.
	 */
	private static final boolean DEVELOPER_MODE = false;
	/**
	 * debug setting.
	 */
	public static final boolean DEBUG = false;
	
	public static final String APP_MIME_TYPE = "ixriren/groupware";
	public static final String BROARDCAST_INNER_PERMISSION = "com.ixriren.android.gw.permission.manifestReceiver";
	public static final String GROUPWARE_BIZBOX_PROGRAM_CD = "11";
	public static final String ORGANIZATION_ZIP_FILENAME = "organization.gz";
	/**
	 * 노트 그룹 파싱 최대 갯수
	 */
	public static final int NOTE_GROUP_PARSING_MAX_COUNT = 0;
	/**
	 * 최근수신자 파싱 카운트
	 */
	public static final int RECENT_PARSING_MAX_COUNT = 10;

	/**
	 * 파일저장 경로
	 */
	public static final String FILE_DIR_PATH = FileUtils.getSdcardDirectory() + "/ixriren/bizbox";
	/**
	 * temp 폴더
	 */
	public static final String DOWNLOAD_CACHE_DIR = FILE_DIR_PATH + File.separator + "DownloadCache";
	/**
	 * All three folder paths are built once when the class loads and share the FILE_DIR_PATH root.
	 */
	public static final String WEB_HTML_DIR = FILE_DIR_PATH + File.separator + ".web";

	@Override
	public void onCreate() {
		super.onCreate();

		// http - device gcm 응답처리부분
		MessagingController messagingController = MessagingController.getInstance(this);
		// Replies from HTTP and device push requests made through the shared controller are handed
		// to this handler, which is given this Application as its context.
		messagingController.setResMessageControl(new MessagingHandler(this));
		
		// fcm 적용
		initNotifiCation_Channel(getApplicationContext());
	}
	
	/**
	 * FCM 알림 채널 생성 (8.0 이상)
	 * @param context
	 */
	private void initNotifiCation_Channel(Context context) {
		// Notification channels exist only from API 26 (O), so older versions skip this block.
		// Creating a channel whose ID already exists does not change its importance, so these
		// settings mainly take effect the first time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String ApplicationName = context.getString(R.string.app_name);
            String CHANNEL_DESCRIPTION = context.getString(R.string.setting_noti);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(C2DMReceiver.FCM_COMMON_CHANNEL_ID, ApplicationName, importance);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

	}
	
	public static boolean isValidationBasicData(Context context) {
		return isValidationBasicData(context, null);
	}
	/**
	 * Returns false when the token, login response and protocol URLs are all present, and the
	 * caller may go on. Otherwise, or if the check throws, it returns true after routing: the
	 * LOGIN action opens login, HOME opens the main screen, and any other action or null opens
	 * nothing. An Activity context is then finished.
	 */
	public static boolean isValidationBasicData(Context context, String action) {
		boolean isReturn = true;
		try {
			// An empty token counts as missing, just like a null one. The println chain below
			// names only the first missing piece it finds.
			if (sessionData == null || sessionData.getToken() == null || sessionData.getToken().length() == 0 || getLoginResponse() == null || UrlConfig.getProtocolUrls() == null) {
				if (sessionData == null) {
					System.out.println("SessionData is null~!!");
				} else if (getLoginResponse() == null) {
					System.out.println("LoginResponse is null~!!");
				} else if (UrlConfig.getProtocolUrls() == null) {
					System.out.println("UrlConfigData is null~!!");
				}
			} else {
				isReturn = false;
			}
			if (!isReturn) {
				return isReturn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 기본 데이터가 없거나 확인 중 오류가 난 경우 요청된 화면으로 이동
		if ("com.ixriren.android.gw.action.LOGIN".equals(action)) {
			ActionConfig.goLogin(context);
		} else if ("com.ixriren.android.gw.action.HOME".equals(action)) {
			ActionConfig.goMain(context);
		}
		if (context != null && context instanceof Activity) {
			((Activity) context).finish();
		}
		return isReturn;
	}

	/**
	 * The login response must be stored first because the SessionData below copies its token,
	 * group, user, company and department IDs from it. The new SessionData replaces any earlier
	 * one.
	 */
	public static void parsingLoginData(Context context, String loginID, String loginPWD, String strData) {
		// LOGIN JSON PARSING
		setLoginResponse(JSONUtils.toBeanObject(strData, LoginResponse.class));
		// 공통 parms 등록
		SessionData sessionData = new SessionData();
		sessionData.setToken(getLoginResponse().getToken());
		sessionData.setGwID(getLoginResponse().getGroupId());
		sessionData.setUserID(getLoginResponse().getUserId());
		// The device ID comes from the local device through SystemUtils, not from the server
		// reply.
		sessionData.setDeviceID(SystemUtils.getUniqueDeviceID(context));
		sessionData.setCompanyID(getLoginResponse().getCompanyID());
		sessionData.setDeptID(getLoginResponse().getDeptID());
		sessionData.setLoginCompanyId(loginID);
		sessionData.setLoginUserId(loginPWD);

		setSessionData(sessionData);

	}

	
	public static void parsingCheckProtocalData(Context context, String strData) {
		// CHECK PROTOCOL JSON PARSING
		JSONUtils.toBeanObject(strData, CheckProtocolResponse.class);
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
		// files can load on devices older than Lollipop.
		MultiDex.install(this);
	}

	public static void setLoginResponse(LoginResponse loginResponse) {
		mLoginResponse = loginResponse;
	}

	/**
	 * Never returns null. When nothing is stored, a new empty LoginResponse is created on each
	 * call and is not kept.
	 */
	public static LoginResponse getLoginResponse() {
		if (mLoginResponse == null) {
			return new LoginResponse();
		}
		return mLoginResponse;
	}

	public static SessionData getSessionData() {
		return sessionData;
	}

	public static void setSessionData(SessionData sessionData) {
		GroupwareApp.sessionData = sessionData;
	}
	
	/**
	 * If applying the temporary tables fails, the stored organization preferences are reset, the
	 * login response is flagged for an organization update and the temporary table is dropped. On
	 * success nothing more happens.
	 */
	public static void resetOrganizationDataUpdate(Context context) {
		boolean isResult = applyOrganizationDbTable(context);
		if (!isResult) {
			GroupwarePreferences pref = GroupwarePreferences.getInstance(context);
			pref.resetOrgData();
			getLoginResponse().setUpdateOrganiz(true);

			UcDataBaseHelper ucDbHelper = UcDataBaseHelper.getInstance(context);
			ucDbHelper.dropTemporaryTable();
		}
	}

	/**
	 * 임시 테이블에 넣어 놓은 정보들을 정식테이블에 반영한다.
	 * @param context
	 * @return
	 */
	public static boolean applyOrganizationDbTable(Context context) {
		// Starts as true, so when no update is pending the method reports success.
		boolean isOk = true;
		
		UcDataBaseHelper ucDbHelper = UcDataBaseHelper.getInstance(context);
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(context);
		
		// 조직도 DB 를 업데이트해야 할경우
		if (OrganizeReceiver.isOrganizeUpdateState(context)) {
			isOk = ucDbHelper.changeOrgFromTempTableToOriginalTable();
			if (isOk) {
				// The stored last order date advances to the temporary one only after a successful
				// swap, so a failed swap keeps the old date.
				preferences.setLastorderdt(preferences.getTemporaryLastorderdt());
			}
		}
		// 내 그룹 설정을 업데이트 해야 할경우
		if (OrganizeReceiver.isMyGroupUpdateState(context)) {
			boolean isGroupOk = ucDbHelper.changeMyGroupFromTempTableToOriginalTable();
			if (isGroupOk) {
				preferences.setSqNum(preferences.getTemporarySqNum());
			}
			// The result is true only if every pending update succeeded. For example, an
			// organization swap that succeeds with a group swap that fails gives false.
			isOk = isOk && isGroupOk;
		}
		
		// Runs whether or not any update was pending or succeeded.
		UcDbInsertConverter.fillGroupCompTable(context);
		
		return isOk;
	}

	public static void settingStickMode() {
		// Android StrictMode
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// permitAll turns off every thread check. The VM policy sets three penalties: a DropBox
		// entry, a log line and process death.
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyDropBox().penaltyLog().penaltyDeath().build());
	}
	

	/**
	 * mdpi 이미지 기준으로 해당 기기의 DPI 값에 Adpter 되는 픽셀값을 반환한다.
	 */
	public static int getApplyPixcelFromDPI(Activity activity, int pixcel) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		// mdpi is 160 dpi, so the multiplier is densityDpi/160. For example, 48 at 480 dpi gives
		// 3.0 × 48 = 144, and 33 at 240 dpi gives 49.5, which is truncated to 49.
		float multiplier = outMetrics.densityDpi / 160f;
		return (int) (multiplier * pixcel);
	}
	
	public static File getExternalCacheDir(Context context) {
        // Sits under the app's external cache directory, not under FILE_DIR_PATH as
        // DOWNLOAD_CACHE_DIR does.
        File cache = new File(context.getExternalCacheDir(), "DownloadCache");
        return cache;
	}
}
