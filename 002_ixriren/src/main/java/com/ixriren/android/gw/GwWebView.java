package com.ixriren.android.gw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 일정관리에 사용하기 위한 웹뷰 
 * </pre>
 */
public class GwWebView extends WebView {

	/**
	 * 페이지 구분
	 *
	 */
	public enum PageType {
		APP_HOME("Home"),
		DIARY_MAIN("Menu"),
		DIARY_MONTH(UrlConfig.getProtocolUrl("P057")),
		DIARY_SEARCH(UrlConfig.getProtocolUrl("P058"));

		private String value;

		private PageType(String value) {
			setValue(value);
		}

		public String getValue() {
			return value;
		}

		private void setValue(String value) {
			this.value = value;
		}
	}
	
	/* WEB VIEW REQ TYPE define */
	private static final String WEBVIEW_REQ_BASEDATA = "app://call;BaseData;";
	/**
	 * All three prefixes are tested with startsWith in shouldOverrideUrlLoading. A URL that
	 * matches none of them is loaded in the view.
	 */
	private static final String WEBVIEW_REQ_PAGE_MOVE = "app://goto;";
	private static final String WEBVIEW_REQ_LOGOUT = "app://exit;Login;";

	/* ATTRIBUTE define */
	private static final long CACHE_KEEP_TIME = 1000 * 60 * 20;

	/**
	 * Stays null until setWebViewStateListener is called. Every callback checks for null, so
	 * events before then are dropped.
	 */
	private GwWebViewStateListener listener = null;
	
	public GwWebView(Context context) {
		super(context);
		initialize();
	}
	
	public GwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public GwWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	
	private void initialize() {
		setVerticalScrollbarOverlay(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);

		// cache 처리
		clearCache(true);
		
		WebSettings settings = getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);
		settings.setAppCacheEnabled(false);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		
		setWebViewClient(new GwWebViewClient());
		setWebChromeClient(new GwWebViewChromeClient());
	}
	
	class GwWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (listener != null) {
				listener.onReceiveError(errorCode, description, failingUrl);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(WEBVIEW_REQ_BASEDATA)) {
				// view.getUrl() is the page shown now. If it fails the origin check, the request
				// is ignored but still consumed.
				if (isTrustedPage(view.getUrl())) {
					String tempUrl = url.substring(WEBVIEW_REQ_BASEDATA.length());
					tempUrl = tempUrl.replace(";", "");
					execJavaScripte(tempUrl, getDiaryBaseData());
				}
			} else if (url.startsWith(WEBVIEW_REQ_PAGE_MOVE)) {
				// Home is tested before Menu, so a URL containing both goes home.
				if (url.indexOf(PageType.APP_HOME.getValue()) > -1) {
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.HOME");
					// Starting an activity relies on the view having been created with an Activity
					// context, because getContext() is cast to Activity.
					intent.setType(GroupwareApp.APP_MIME_TYPE);
					((Activity) getContext()).startActivity(intent);
				} else if (url.indexOf(PageType.DIARY_MAIN.getValue()) > -1) {
					((Activity) getContext()).finish();
				}
			} else if (url.startsWith(WEBVIEW_REQ_LOGOUT)) {
				Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.LOGIN");
				intent.setType(GroupwareApp.APP_MIME_TYPE);
				((Activity) getContext()).startActivity(intent);
			} else {
				// Every other URL, including ordinary links, loads in this same view rather than
				// an external browser.
				view.loadUrl(url);
			}

			// Returning true tells WebView that this method has handled the URL, including the
			// loadUrl case.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (listener != null) {
				listener.onWebLoadingStart();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (listener != null) {
				listener.onWebLoadingEnd();
			}
		}
	}
	
	class GwWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Returning true keeps the page's confirm() waiting until result.confirm or
			// result.cancel is called. OK, Cancel and dismissal by back key each call one of them.
			try {
				new AlertDialog.Builder(getContext()).setTitle("").setMessage(message)
						.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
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
			try {
				// The alert is not cancelable, so only OK resolves the JsResult and releases the
				// page.
				new AlertDialog.Builder(getContext()).setTitle("").setMessage(message)
						.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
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
	 * Returns a JSON string with the login identity, the schedule protocol URLs and the current
	 * company and department, or null if a put throws JSONException.
	 */
	public String getDiaryBaseData() {
		JSONObject ret = new JSONObject();

		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		LoginResponse loginResponse = GroupwareApp.getLoginResponse();
		SessionData sessionData = GroupwareApp.getSessionData();
		
		try {
			ret.put("mobileGwid", pref.getCompCode());
			ret.put("userid", pref.getId());
			ret.put("token", loginResponse.getToken());
			ret.put("deviceid", sessionData.getDeviceID());
			ret.put("co_id", sessionData.getCompanyID());
			ret.put("user_cd", loginResponse.getUserId());
			ret.put("user_nm", loginResponse.getMemberName());
			//url
			ret.put("urlGetAppointmentCntList", UrlConfig.getProtocolUrl("P049")); //일정카운트
			ret.put("urlGetAppointmentList_Day", UrlConfig.getProtocolUrl("P050"));	//기간 일정 조회
			ret.put("urlGetAppointmentList_Type", UrlConfig.getProtocolUrl("P051"));	//일정 유형별 일정 조회
			ret.put("urlgetAppointment", UrlConfig.getProtocolUrl("P052"));	//일정 상세내용
			ret.put("urlAddupAppointment", UrlConfig.getProtocolUrl("P053"));	//일정 추가/변경
			ret.put("urlRemoveAppointment", UrlConfig.getProtocolUrl("P054"));	//일정 삭제
			ret.put("urlGetAppotintmentOrgChart", UrlConfig.getProtocolUrl("P055"));	//일정 조직도 등록
			//회사
			if (sessionData.getSelectedCompanyInfo() != null) {
				if (sessionData.getSelectedCompanyInfo().getCompanyId() != null && sessionData.getSelectedCompanyInfo().getDeptId() != null) {
					ret.put("curCompanyId", sessionData.getSelectedCompanyInfo().getCompanyId());
					ret.put("curDeptId", sessionData.getSelectedCompanyInfo().getDeptId());
				} else {
					ret.put("curCompanyId", sessionData.getCompanyID());
					ret.put("curDeptId", sessionData.getDeptID());
				}
			} else {
				ret.put("curCompanyId", sessionData.getCompanyID());
				ret.put("curDeptId", sessionData.getDeptID());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ret.toString();
	}
	
	/**
	 * 일정관리 종료 관련 메소드
	 */
	public void goBackPressed() {
		execJavaScripte("androidBack()");
	}
	
	private void execJavaScripte(String method, String param) {
		// 파라미터는 자바스크립트 문자열로 이스케이프하여 전달
		String url = method + "(" + (param == null ? "'null'" : JSONObject.quote(param)) + ")";

		// evaluateJavascript exists from API 19. Older versions run the same script through a
		// javascript: URL.
		if (Build.VERSION.SDK_INT >= 19) {
			evaluateJavascript(url, null);
		} else {
			url = "javascript:" + url;
			loadUrl(url);
		}
	}
	
	/**
	 * Runs method as the whole script without adding arguments, so callers pass a complete call
	 * such as androidBack().
	 */
	private void execJavaScripte(String method) {
		String url = method;
		if (Build.VERSION.SDK_INT >= 19) {
			evaluateJavascript(url, null);
		} else {
			url = "javascript:" + url;
			loadUrl(url);
		}
	}
	
	public void setWebViewStateListener(GwWebViewStateListener listener) {
		this.listener = listener;
	}

	private boolean isTrustedPage(String pageUrl) {
		// A null URL, meaning no page has loaded yet, is never trusted.
		if (pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		return isSameOrigin(page, UrlConfig.getProtocolUrl("P057")) || isSameOrigin(page, UrlConfig.getProtocolUrl("P058"));
	}

	private boolean isSameOrigin(Uri page, String baseUrl) {
		if (baseUrl == null) {
			return false;
		}
		Uri base = Uri.parse(baseUrl);
		// Scheme and host are compared without regard to case, and port, path and query are not
		// compared.
		return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
	}
}
