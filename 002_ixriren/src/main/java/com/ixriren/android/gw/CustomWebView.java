package com.ixriren.android.gw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.dialog.DialogBarProgress;
import com.ixriren.android.gw.http.HttpMessageCache;
import com.ixriren.android.gw.http.MessagingHandler;
import com.ixriren.android.gw.http.MessagingHandler.OnMessagingHandlerListener;
import com.ixriren.android.gw.http.protocol.WebViewRequest;
import com.ixriren.android.gw.provider.LocationHelper;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the setJavaScriptEnabled(true) call in initialize, which every page bridge feature
 * depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomWebView extends WebView {

	/* debuging */
	private static final String TAG = "CustomWebView";

	private static final String APP_GOTO_HOME = "app://goto;Home;"; // 메인화면으로 이동
	private static final String APP_GOTO_PAGE = "app://goto;Page;";
	private static final String APP_GOTO_POP = "app://goto;Pop;"; // 화면닫기
	private static final String APP_CALL_BARCODE = "app://call;Barcode;"; // 바코드스캔
	private static final String APP_CALL_PHOTO = "app://call;Photo;"; // 사진선택
	private static final String APP_CALL_SERVER = "app://call;Server;"; // 서버데이터요청
	private static final String APP_CALL_GPS = "app://call;Gps;"; // GPS위치확인
	private static final String APP_CALL_BASEDATA = "app://call;BaseData;"; // 기본데이터
	private static final String APP_EXIT_WEB = "app://exit;Web;"; // 웹종료
	private static final String APP_EXIT_APP = "app://exit;App;"; // 앱종료
	private static final String APP_EXIT_LOGION = "app://exit;Login;"; // 로그인 페이지로 이동
	private static final String APP_EXIT_LOAD = "app://exit;Load;"; // 프로그래스 다이얼로그 종료
	private static final String APP_GOTO_MGW = "app://goto;Mgw;"; // mGW 앱이동
	private static final String APP_GOTO_FILE = "app://goto;File;"; // 파일

	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, i.e. twenty minutes, passed to HttpMessageCache.getInstance
	 * as the keep time.
	 */
	private static final long CACHE_KEEP_TIME = 20 * (60 * 1000);
	private static final String downloadDirectoryPath = GroupwareApp.FILE_DIR_PATH;

	private DownloadManager mDownloadManager;

	/**
	 * Passed into each WebViewRequest that requestServerData builds.
	 */
	private SessionData sessionData = null;
	/**
	 * Fetched lazily before each cache use and set back to null on detach, so it is looked up
	 * again the next time it is needed.
	 */
	private HttpMessageCache messageCache = null;

	/**
	 * The single progress dialog shared by downloads, the Load command and detach; its dismiss
	 * listener resets this to null, so showBarProgressShow creates a fresh dialog next time.
	 */
	private Dialog barProgressDialog = null;

	/**
	 * These three are written by execCallWebReqeustData and read by returnValue and by the error
	 * listener, so only one server request can be pending; a second call before the page answers
	 * overwrites them.
	 */
	private String connectUrl = null;
	private String resCallBackJSFunction = null;
	private String resCallBackTid = null;

	/**
	 * When true, the Pop command does not finish the hosting activity.
	 */
	private boolean isRootPage = false;
	/**
	 * Set in destroy; the string execJavaScripte overloads and the JS dialogs check it and do
	 * nothing afterwards.
	 */
	private boolean isDestory = false;

	private OnActivityControlListener activityListener = null;

	public void setRoot(boolean value) {
		this.isRootPage = value;
	}

	public boolean isRoot() {
		return isRootPage;
	}

	public CustomWebView(Context context) {
		super(context);
		initialize();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Called by all three constructors, so every instance gets the same settings, clients, bridge
	 * object and error listener.
	 */
	private void initialize() {
		sessionData = GroupwareApp.getSessionData();
		setVerticalScrollbarOverlay(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);

		/* JavaScript Interface 생성 */
		this.addJavascriptInterface(new SeverRequestParamterJSInterface(), "object");

		/* 웹페이지 캐시 삭제 */
		this.clearCache(true);

		/* 웹페이지 설정 부분 */
		WebSettings settings = getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setBuiltInZoomControls(false);

		settings.setSupportZoom(true);

		settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);

		/* 웹캐시 데이터 막기 */
		settings.setAppCacheEnabled(false);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// The database folder sits under the app's private data directory and is created before
		// setDatabasePath points WebView storage at it.
		File file = new File("/data/data/" + this.getContext().getPackageName() + "/databases");
		file.mkdirs();
		settings.setDatabasePath(file.toString());
		settings.setAllowFileAccess(true);

		// Together with clearCache(true) above, this makes network loads ignore cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomWebViewChromeClient());

		// Registers on the messaging controller's response handler. On a request error, it sends
		// error JSON to the last stored callback and tid; a null error uses code -1000, which
		// getSystemExceptionData maps to "app999".
		setMessageHandlerListener(new OnMessagingHandlerListener() {
			@Override
			public void onErrorMessageHandler(TmozErrorInfo error, HttpResponseHandler handler) {
				int errorCode = -1000;
				if (error != null) {
					errorCode = error.getCode();
				}
				execJavaScripte(resCallBackJSFunction, getSystemExceptionData(resCallBackTid, errorCode, ""));
			}
		});
	}

	public void setOnActivityControlListener(OnActivityControlListener activityListener) {
		this.activityListener = activityListener;
	}

	/**
	 * Callbacks into the hosting activity; any may be absent, since every caller checks
	 * activityListener for null first.
	 */
	public interface OnActivityControlListener {
		public void activityFinish();

		public void exitWeb();

		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the dialog, drops the cache reference and unregisters the error listener, so
		// later messaging errors no longer call into a detached view.
		super.onDetachedFromWindow();

		if (barProgressDialog != null) {
			barProgressDialog.dismiss();
			barProgressDialog = null;
		}

		messageCache = null;
		setMessageHandlerListener(null);

	}

	@Override
	public void destroy() {
		// The flag is set before teardown so that callbacks arriving during or after destroy skip
		// script calls and dialogs.
		isDestory = true;
		setMessageHandlerListener(null);
		setVisibility(View.GONE);
		super.destroy();
	}

	/**
	 * Adds curCompanyId and curDeptId to the given JSON. The selected company's ids are used only
	 * when that company is set and both its ids are non-null; otherwise the session's own ids are
	 * used. A null input becomes "{}", so the result then holds just those two keys. Malformed
	 * input returns null.
	 */
	public String getDiaryBaseDataAdd(String baseData){
		SessionData sessionData = GroupwareApp.getSessionData();		
		
		if (baseData == null) baseData = "{}";
		JSONObject object;
		try {
			object = new JSONObject(baseData);
			if(sessionData.getSelectedCompanyInfo() != null){
				if(sessionData.getSelectedCompanyInfo().getCompanyId() != null && sessionData.getSelectedCompanyInfo().getDeptId() != null){
					object.put("curCompanyId",sessionData.getSelectedCompanyInfo().getCompanyId());
					object.put("curDeptId",sessionData.getSelectedCompanyInfo().getDeptId());
				}else{
					object.put("curCompanyId",sessionData.getCompanyID());
					object.put("curDeptId",sessionData.getDeptID());
				}
			}else{
				object.put("curCompanyId",sessionData.getCompanyID());
				object.put("curDeptId",sessionData.getDeptID());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();		
	} 

	class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every branch ends by returning true, so the WebView never loads an address on its
			// own; same-site links are loaded explicitly with view.loadUrl.
			if (url.startsWith(APP_GOTO_HOME)) {
				// 메인화면으로 이동
				ActionConfig.goMain(getContext());
			} else if (url.startsWith(APP_GOTO_PAGE)) {
				// 페이지 이동
				String[] array = url.split(";");
				if (array == null || array.length == 0)
					return true;

				// Page: index 2 is the path, and an optional index 3 of exactly "push" opens the
				// page in a new hybrid activity instead of this view.
				String code = array[1]; // code
				String path = array[2]; // url
				String option = array.length > 3 ? array[3] : null; // option
				boolean isPush = false;
				if (option != null && option.equals("push")) {
					isPush = true;
				}
				// Relative paths resolve to files under WEB_HTML_DIR; a blank path gives null and
				// the command is dropped.
				path = getLoadPage(path);

				if (path == null)
					return true;

				if (!isPush) {
					loadUrl(path);
				} else {
					ActionConfig.goHybridWebActivity(getContext(), path);
				}
			} else if (url.startsWith(APP_GOTO_POP)) {
				// 새창닫기
				if (!isRootPage && activityListener != null) {
					// Pop closes the screen only for non-root views, so the root page can never
					// finish its own activity this way.
					activityListener.activityFinish();
				}
			} else if (url.startsWith(APP_GOTO_FILE)) {
				// 외부 어플리케이션 실행 및 파일 다운로드
				String[] array = url.split(";");
				if (array == null || array.length == 0)
					return true;

				// File: index 2 is the option, index 3 the path and an optional index 4 the file
				// name, reduced to its last segment by File.getName, e.g. "docs/a.pdf" becomes
				// "a.pdf".
				String code = array[1]; // code
				String option = array[2]; // option
				String path = array[3]; // url
				String fileNm = null;
				if (array.length >= 5) {
					fileNm = new File(array[4]).getName(); // fileName
				}

				Activity act = (Activity) getContext();
				Intent intent = null;

				// With the "map" option the path is a coordinate pair, e.g. "37.5,127.0" gives
				// "geo:37.5,127.0"; an empty path falls back to "0.0,0.0". Any other option
				// downloads the file instead.
				if (option.equals("map")) {
					if (path == null || path.length() == 0) {
						path = "0.0,0.0";
					}
					Uri uri = Uri.parse("geo:" + path);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} else {
					requestFileDownload(path, fileNm);
				}

				if (intent != null)
					act.startActivity(intent);

			} else if (url.startsWith(APP_GOTO_MGW)) {
				// Mgw: starts the app package's launch intent. If that fails, for instance because
				// the package is not installed and the intent is null, the catch opens the store
				// details page instead.
				try {
					Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(
							"com.ixriren.android.gw"); // my groupware app package
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ "com.ixriren.android.gw"));
					getContext().startActivity(intent);
				}
			} else if (url.startsWith(APP_EXIT_APP)) {
				// 앱 종료
				Activity activity = (Activity) getContext();
				// Sends the task to the back, finishes the activity, then kills the whole process.
				activity.moveTaskToBack(true);
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else if (url.startsWith(APP_EXIT_WEB)) {
				// 웹 화면 종료
				if (activityListener != null) {
					activityListener.exitWeb();
				}
			} else if (url.startsWith(APP_EXIT_LOGION)) {
				// 로그인 화면으로 이동
				ActionConfig.goLogin(getContext());
			} else if (url.startsWith(APP_EXIT_LOAD)) {
				// 프로그래스 다이얼로그
				if (barProgressDialog != null) {
					// Only dismisses the dialog; its dismiss listener clears the field.
					barProgressDialog.dismiss();
				}
			} else if (url.startsWith(APP_CALL_BASEDATA)) {
				// 기본 데이터 호출
				String[] array = url.split(";");
				if (array == null || array.length == 0)
					return true;

				String methodName = array[1]; // 구분자
				// BaseData: the login base data is enriched with company and department ids, then
				// escaped so it fits in the single-quoted JS string built by execJavaScripte.
				String callBackFunction = array[2]; // 응답 function

				execJavaScripte(callBackFunction, getServerResponseDataReplace(getDiaryBaseDataAdd(GroupwareApp.getLoginResponse()
						.getLoginWebHybridBaseData())));
			} else if (url.startsWith(APP_CALL_SERVER)) {
				// 서버데이터 요청
				String[] array = url.split(";");
				if (array == null || array.length == 0)
					return true;

				// 구분자
				String methodName = array[1];
				// url
				String serverUrl = array[2];
				// 서버 데이터 요청시 필요한 파라미터(전달된 결과값)
				String requestMethodName = array[3];
				// 서버에서 데이터 호출후 데이터업데이트를 필요로할 경우 function 호출
				String resCallBackName = array[4];
				// 서버 데이터 요청에 대한 구분자
				String callBackTid = array[5];

				execCallWebReqeustData(serverUrl, requestMethodName, resCallBackName, callBackTid);
			} else if (url.startsWith(APP_CALL_GPS)) {
				// gps 정보
				String[] array = url.split(";");
				if (array == null || array.length == 0)
					return true;

				// 구분자
				String methodName = array[1];
				// 응답 function
				String callBackFunction = array[2];

				LocationHelper location = LocationHelper.getInstance(getContext());

				// Gps: the latest latitude and longitude are passed as unquoted numbers through
				// the double overload.
				execJavaScripte(callBackFunction, location.getLat(), location.getLng());
			} else if (url.startsWith(APP_CALL_PHOTO)) {
				// 사진 촬영 및 선택 요청은 무시한다
			} else if (url.startsWith(APP_CALL_BARCODE)) {
				// 바코드 스캔 요청은 무시한다
			} else if (isSameSite(url, view.getUrl())) {
				view.loadUrl(url);
			} else {
				// A page of another site opens in the browser, away from this view's app commands.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Both page events are forwarded unchanged so the activity can react to loads.
			super.onPageStarted(view, url, favicon);
			if (activityListener != null) {
				activityListener.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			if (activityListener != null) {
				activityListener.onPageFinished(view, url);
			}
		}

	}

	/**
	 * Exposed to pages as "object". returnValue is the second half of a server request, and it
	 * throws unless execCallWebReqeustData has already stored the address, callback and tid.
	 */
	class SeverRequestParamterJSInterface {
		@JavascriptInterface
		public void returnValue(String parameter) {
			if (connectUrl == null)
				throw new NullPointerException("connectUrl is null~!!");
			if (resCallBackJSFunction == null)
				throw new NullPointerException("callBackJSFunction is null~!!");
			if (resCallBackTid == null)
				throw new NullPointerException("callBackTid is null");

			// The five-argument overload with allow=true always sends the request, skipping the
			// cache read.
			requestServerData(connectUrl, parameter, resCallBackJSFunction, resCallBackTid);
		}
	}

	class CustomWebViewChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants the size the page asked for, so database writes are not refused over quota.
			quotaUpdater.updateQuota(estimatedSize);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Returning true tells WebView the dialog is handled. OK confirms the result, while
			// Cancel or the back key cancels it.
			if (isDestory)
				return true;
			try {
				new AlertDialog.Builder(getContext()).setMessage(message)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).setCancelable(true).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Not cancelable, so OK is the only way the alert result is resolved.
			if (isDestory)
				return true;
			try {
				new AlertDialog.Builder(getContext()).setMessage(message)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Checks the URL and file name, reporting either one being missing through the error activity.
	 * It then builds the save path and starts DownloadManager, whose callbacks drive the progress
	 * dialog. Once the download finishes, it opens the saved file with a viewer chosen by MIME
	 * type.
	 */
	private void requestFileDownload(String downloadUrl, String fileName) {
		final MessagingHandler messageHandler = new MessagingHandler(getContext());
		if (downloadUrl == null || downloadUrl.length() == 0) {
			// 다운로드 URL 데이터를 찾지못하였습니다.
			String errorMessage = getContext().getString(R.string.error_server_download_url_not_found);
			messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000, errorMessage),
					null, null);
			return;
		}

		if (fileName == null || fileName.length() == 0) {
			// Without an explicit name, the name is taken from the download address; if that also
			// fails, the download is abandoned.
			fileName = FileUtils.getDownloadUrlFileName(downloadUrl);
		}

		if (fileName == null || fileName.length() == 0) {
			messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000,
					"FileName is null!!"), null, null);
			return;
		}

		File dirFile = new File(downloadDirectoryPath);
		if (dirFile.isDirectory() == false)
			dirFile.mkdirs();

		// The file goes directly inside the download directory under its own name, so a later
		// download with the same name targets the same path.
		final String saveFilePath =  dirFile.getAbsolutePath() + File.separator + fileName;

		mDownloadManager = new DownloadManager();
		mDownloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {

			@Override
			public void OnDownloadStatus(int status) {
				switch (status) {
				// Shows 100 of 100 before dismissing, so the dialog ends at full progress; the
				// file is then opened.
				case DownloadManager.DOWNLOAD_END_SUCCESS:
					// 다운로드 완료
					showBarProgressShow(null, getContext()
							.getString(R.string.message_download_complete), 100, 100);

					if (barProgressDialog != null)
						barProgressDialog.dismiss();

					File fileToOpen = new File(saveFilePath);
					try {
						Uri path = Uri.parse("file://" + saveFilePath);
						// The MIME type is guessed from the file extension via URLConnection's
						// file name map and may be null for unknown extensions; if no viewer
						// starts, the catch reports it with the file name.
						String type = URLConnection.getFileNameMap().getContentTypeFor(saveFilePath);
						Intent intent = new Intent(Intent.ACTION_VIEW, path);
						intent.setDataAndType(path, type);
						getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// 해당파일을 지원하는 뷰어프로그램을 찾을 수 없습니다.(%s)
						String errorMessage = getContext().getString(
								R.string.error_server_download_viewer_not_found);
						errorMessage = String.format(errorMessage, fileToOpen.getName());
						messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000,
								errorMessage), null, null);
					}
					break;
				case DownloadManager.DOWNLOAD_START:
					// 다운로드 준비
					showBarProgressShow(null, getContext().getString(
							R.string.message_download_ready), 100, 0);
					break;
				case DownloadManager.DOWNLOAD_END_FAIL:
					// 다운로드 실패
					if (barProgressDialog != null)
						barProgressDialog.dismiss();
					String errorMessage = getContext().getString(R.string.error_download_fail);
					messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000,
							errorMessage), null, null);
					break;
				}
			}

			@Override
			public void OnDownloadingMessage(int length, int current) {
				// Multiplies in long to avoid int overflow for large files: a current of
				// 30,000,000 bytes times 100 would exceed the int range. For example, length 2,000
				// and current 500 give 25; a length of 0 or less gives 0.
				int percent = length > 0 ? (int) (((long) current * 100) / length) : 0;
				String download_message = getContext().getString(R.string.message_downloading) + "("
						+ percent + "%)";
				// The raw byte counts are passed as the dialog's max and progress, and the
				// percentage appears only in the message.
				showBarProgressShow(null, download_message, length, current);
			}

			@Override
			public void OnDownloadException(Exception exception) {
				if (barProgressDialog != null) {
					barProgressDialog.dismiss();
				}

				// Uses the exception's own message when there is one, else the generic failure
				// text.
				String errorMessage = (exception == null ? getContext().getString(
						R.string.error_download_fail) : exception.getMessage());
				messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000,
						errorMessage), null, null);
			}
		});
		mDownloadManager.startDownload(downloadUrl, saveFilePath);
	}

	/**
	 * Wraps the data in single quotes, e.g. method "cb" with {"a":1} runs cb('{"a":1}'). Callers
	 * escape the data with getServerResponseDataReplace first, so quotes and newlines stay inside
	 * the literal. KitKat and later use evaluateJavascript; older versions load a "javascript:"
	 * address.
	 */
	public void execJavaScripte(String method, String resultData) {
		if (isDestory)
			return;
		String script = method + "('" + resultData + "')";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			evaluateJavascript(script, null);
		else
			loadUrl("javascript:" + script);
	}

	public void execJavaScripte(String method, String resultData, String add) {
		if (isDestory)
			return;
		// Same as the one-argument form but passes a second quoted string, e.g.
		// cb('{...}','tid1').
		String script = method + "('" + resultData + "','" + add + "')";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			evaluateJavascript(script, null);
		else
			loadUrl("javascript:" + script);
	}

	public void execJavaScripte(String method, double resultData, double add) {
		// Numbers are inserted unquoted, e.g. cb(37.5,127.0); this overload does not check
		// isDestory.
		String script = method + "(" + resultData + "," + add + ")";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			evaluateJavascript(script, null);
		else
			loadUrl("javascript:" + script);
	}

	public void execJavaScripte(String method) {
		// A bare name gets "()" appended, so "init" runs init() while "init(1)" runs unchanged.
		if (!method.endsWith(")")) {
			method += "()";
		}
		String script = method;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			evaluateJavascript(script, null);
		else
			loadUrl("javascript:" + script);
	}

	public void execCallWebReqeustData(String connectUrl, String parameter, String callBackFunction, String callBackTid) {
		// Stores the request context, then calls the page function named by parameter with the
		// tid; the page is expected to answer with object.returnValue(params).
		this.connectUrl = connectUrl;
		this.resCallBackJSFunction = callBackFunction;
		this.resCallBackTid = callBackTid;

		execJavaScripte(parameter, callBackTid);
	}

	public void requestServerData(final String connectUrl, final String urlParams, final String viewCallMethod,
			final String tid) {
		// Defaults allow to true, so this path always goes to the network.
		requestServerData(connectUrl, urlParams, viewCallMethod, tid, true);
	}

	public void setMessageHandlerListener(OnMessagingHandlerListener listener) {
		// The listener is set only when the controller's response handler is a MessagingHandler;
		// passing null unregisters it.
		Handler receiveHandler = MessagingController.getInstance(getContext()).getResMessageControl();
		if (receiveHandler != null && receiveHandler instanceof MessagingHandler) {
			((MessagingHandler) receiveHandler).setOnMessagingHandlerListener(listener);
		}

	}

	public void requestServerData(final String connectUrl, final String urlParams, final String viewCallMethod,
			final String tid, boolean allow) {
		// The key joins the address and parameters, e.g. "list.do" and "page=1" give
		// "list.do?page=1", so the same parameters hit the same entry.
		final String key = connectUrl + "?" + urlParams;

		// Only when allow is false is the cache read first. A hit sends the stored, already
		// escaped data to the callback and skips the network.
		if (!allow) {
			if (messageCache == null)
				messageCache = HttpMessageCache.getInstance(CACHE_KEEP_TIME);

			String viewData = messageCache.getValue(key);

			if (viewData != null) {
				if (viewCallMethod != null && viewCallMethod.length() > 0) {
					execJavaScripte(viewCallMethod, viewData);
				}
				return;
			}
		}

		HttpResponseHandler responseHandler = new HttpResponseHandler() {

			private String cacheKey = key;
			private String callJavaScriptName = viewCallMethod;

			@Override
			public void onResponsError(TmozErrorInfo error) {
				// Errors are only logged here; pages learn of failures through the listener
				// registered in initialize.
				Log.e(TAG, error.getErrorCode() + "-" + error.getDescription());
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onReceive(String type, Object data) {
				// Only this response type is handled. Its data is escaped once, cached under the
				// request key and then delivered, so cache hits need no second escape.
				if ("HYBRID_WEBVIE100".equals(type)) {
					String dataBuffer = getServerResponseDataReplace(data.toString());

					if (messageCache == null)
						messageCache = HttpMessageCache.getInstance(CACHE_KEEP_TIME);
					messageCache.putValue(cacheKey, dataBuffer);

					execJavaScripte(callJavaScriptName, dataBuffer);

				}
			}
		};

		WebViewRequest request = new WebViewRequest(getContext(), sessionData, connectUrl, urlParams);
        MessagingController.getInstance(getContext()).request(request, responseHandler);
	}

	private String getServerResponseDataReplace(String data) {
		if (data == null || data.length() == 0)
			return data;

		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled again, e.g. it's becomes it\'s and a\b becomes a\\b. Null or empty input
		// comes back unchanged.
		return data.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	private void showBarProgressShow(String title, String msg, int max, int progress) {
		try {
			// The first call creates the dialog with only the title and message; its cancel
			// listener stops the running download. Later calls update the existing dialog's text
			// and progress.
			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(getContext(), title, msg,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								barProgressDialog.dismiss();
							}

						});
				barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						barProgressDialog = null;
					}
				});

				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mDownloadManager != null) {
							mDownloadManager.clear();
						}
					}

				});
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, msg, max, progress);
			}
		} catch (Exception e) {
			// Exceptions are only printed, so a failure to show or update the dialog does not stop
			// the download callback.
			e.printStackTrace();
		}
	}

	/**
	 * True when both addresses have the same scheme and host; two local files count as one site.
	 */
	private static boolean isSameSite(String url, String pageUrl) {
		// A page with no address counts as another site, so the link opens externally.
		if (pageUrl == null)
			return false;
		Uri target = Uri.parse(url);
		Uri page = Uri.parse(pageUrl);
		return String.valueOf(target.getScheme()).equalsIgnoreCase(String.valueOf(page.getScheme()))
				&& String.valueOf(target.getHost()).equalsIgnoreCase(String.valueOf(page.getHost()));
	}

	/**
	 * 전달된 경로로 접근하기 위한 url 을 생성한다.
	 */
	public String getLoadPage(String path) {
		if (path != null)
			path = path.trim();
		if (path == null || path.length() == 0)
			return null;
		if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://")) {
			if (!path.startsWith(File.separator))
				path = File.separator + path;

			File file = new File(GroupwareApp.WEB_HTML_DIR);

			if (file.exists() == false)
				file.mkdirs();

			path = "file://" + GroupwareApp.WEB_HTML_DIR + path;
		}

		return path;
	}

	private String getSystemExceptionData(String tId, int errorCode, String errorMessage) {
		// Maps messaging error codes to page result codes: -900 gives app001, -200, -201 and -202
		// give app002, -800 gives app003, and anything else, such as the default -1000, gives
		// app999.
		String rsCode = "app999";
		if (errorCode == -900) {
			rsCode = "app001";
		} else if (errorCode == -200 || errorCode == -201 || errorCode == -202) {
			rsCode = "app002";
		} else if (errorCode == -800) {
			rsCode = "app003";
		}

		try {
			errorMessage = (errorMessage == null ? "" : errorMessage);
			JSONObject jobject = new JSONObject();
			jobject.put("resultCode", rsCode);
			jobject.put("resultMessage", errorMessage);
			jobject.put("tId", tId);
			jobject.put("result", "");

			return jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();

			// If JSON building fails, an equivalent object is built by hand with app999 and the
			// exception message, so the callback still receives something it can parse.
			StringBuffer buffer = new StringBuffer();
			buffer.append('{').append('"').append("resultCode").append('"').append(':').append('"')
					.append("app999").append('"').append(',');
			buffer.append('"').append("resultMessage").append('"').append(':').append('"')
					.append(e.getMessage()).append('"').append(',');
			buffer.append('"').append("tId").append('"').append(':').append('"').append(tId).append('"')
					.append(',');
			buffer.append('"').append("result").append('"').append(':').append('"').append('"').append('}');

			return buffer.toString();
		}
	}
}
