/*
 * Extends WebView. initialize turns on JavaScript, DOM storage, file access and multiple windows,
 * and installs inner view and chrome clients. Those clients report page start and finish to an
 * OnWebPageViewListener, keep the load status field current and drive an optional ProgressBar.
 * URLs starting with "app:" go to the listener, and other navigations can be vetoed by
 * onValidationUrl or else are loaded in this same view. Every loadUrl call passes through the
 * two-argument override. Optional arrow views are shown on invalidate according to the scroll
 * position, hidden again by a delayed Handler message, and scroll the page to an edge when
 * clicked.
 */
package com.ixriren.android.common.view.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpClient;
import com.ixriren.android.common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 웹뷰 기능이 추가된 커스텀 뷰
 */

public class PageView extends WebView implements View.OnClickListener {

	private static final String TAG = "PageView";
	private static final boolean DEBUG = false;

	public static final int HANDLER_LOGOUT = 0;
	public static final int HANDLER_QRVIEW = 1;
	public static final int HANDLER_CLOSE_WEBVIEW = 2;
	public static final int HANDLER_JOIN = 3;
	public static final int HANDLER_CAMERA_TAKE = 4;

	public String mCallStatusCallback;
	public String mLowBatteryCallback;

	public static final int STATUS_PAGE_NONE = -1;
	public static final int STATUS_PAGE_START = 0;
	public static final int STATUS_PAGE_FINISH = 1;

	// Protocol 정의
	private static final String PROTOCOL_HTTP = "http";
	private static final String PROTOCOL_HTTPS = "https";
	private static final String PROTOCOL_FILE = "file";

	private static final String TITLE_BIZCAMP = "BIZ CAMP";

	/**
	 * Stays STATUS_PAGE_NONE until the first onPageStarted, then alternates between START and
	 * FINISH.
	 */
	private int mPageLoadStatus = STATUS_PAGE_NONE;
	private OnWebPageViewListener mOnPageViewListener;
	private OnWebViewListener mWebViewListener;
	private ProgressBar mProgressBar;

	private String mDownloadDirectoryPath = null;

	/**
	 * Replaced on every load, so getExtraHeader returns the headers of the last load, which is
	 * null after a single-argument loadUrl.
	 */
	private Map<String, String> mExtraHeaders = new HashMap<String, String>();

	private static final int TOUCH_SENT_INTERVAL = 100;

	private static final long TIME_SHOW_ARROW = 1000;

	private View mArrowLeft;
	private View mArrowRight;
	private View mArrowTop;
	private View mArrowBottom;


	public PageView(Context context) {
		this(context, null);

	}

	public PageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	public void createCookie(String url) {
		/** Cookie sync class **/
		CookieSyncManager.createInstance(getContext());
		// createInstance must come before startCookie or stopCookie, because
		// CookieSyncManager.getInstance throws if no instance was created.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, HttpClient.getHttpCookie());
	}

	public void startCookie() {
		CookieSyncManager.getInstance().startSync();
	}

	public void stopCookie() {
		CookieSyncManager.getInstance().stopSync();
	}

	public void setOnPageViewListener(OnWebPageViewListener listener) {
		mOnPageViewListener = listener;
	}

	public void setProgressBar(ProgressBar pb) {
		mProgressBar = pb;
	}

	public void setDownloadDirectoryPath(String downloadDirectoryPath) {
		mDownloadDirectoryPath = downloadDirectoryPath;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	public void loadUrl(String url) {
		// Passing null headers means mExtraHeaders also becomes null after this call.
		loadUrl(url, null);
	}

	public Map<String, String> getExtraHeader() {
		return mExtraHeaders;
	}

	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		/** 모든 loadUrl()은 extralHeaders를 가질 수 있도록 변경한다. **/
		mExtraHeaders = extraHeaders;

		if (mProgressBar != null) {
			if (mProgressBar.getVisibility() != View.VISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		// Only URLs that pass isNotNullString are trimmed; others go to WebView unchanged.
		if(StringUtils.isNotNullString(url)) {
			url = url.trim();
		}
		super.loadUrl(url, extraHeaders);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Always reports focused as false to WebView, whatever the real focus state is.
		super.onFocusChanged(false, direction, previouslyFocusedRect);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void invalidate() {
		super.invalidate();

		// Left arrow shows while the horizontal offset is above zero, and right arrow while offset
		// plus extent is below the range. For example, range 1000, extent 400 and offset 600 gives
		// 1000, not below 1000, so the right arrow hides.
		int hrange = this.computeHorizontalScrollRange();
		int hswipe = this.computeHorizontalScrollOffset();
		int extent = this.computeHorizontalScrollExtent();

		if (hrange > 0) {
			if (mArrowLeft != null) {
				if (hswipe > 0) {
					if (mArrowLeft.getVisibility() != View.VISIBLE) {
						// A hide message is queued only when an arrow turns visible, so repeated
						// invalidates do not pile up timers; the arrow disappears after
						// TIME_SHOW_ARROW ms.
						mViewTimer.sendMessageDelayed(Message.obtain(mViewTimer, 0, mArrowLeft), TIME_SHOW_ARROW);
						mArrowLeft.setVisibility(View.VISIBLE);
					}
				} else {
					if (mArrowLeft.getVisibility() != View.INVISIBLE) {
						mArrowLeft.setVisibility(View.INVISIBLE);
					}
				}
			}

			if (mArrowRight != null) {
				if (hswipe + extent < hrange) {
					if (mArrowRight.getVisibility() != View.VISIBLE) {
						mViewTimer.sendMessageDelayed(Message.obtain(mViewTimer, 0, mArrowRight), TIME_SHOW_ARROW);
						mArrowRight.setVisibility(View.VISIBLE);
					}
				} else {
					if (mArrowRight.getVisibility() != View.INVISIBLE) {
						mArrowRight.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// Same rule on the vertical axis, reusing extent for the vertical extent.
		int vrange = this.computeVerticalScrollRange();
		int vswipe = this.computeVerticalScrollOffset();
		extent = this.computeVerticalScrollExtent();

		if (vrange > 0) {
			if (mArrowTop != null) {
				if (vswipe > 0) {
					if (mArrowTop.getVisibility() != View.VISIBLE) {
						mViewTimer.sendMessageDelayed(Message.obtain(mViewTimer, 0, mArrowTop), TIME_SHOW_ARROW);
						mArrowTop.setVisibility(View.VISIBLE);
					}
				} else {
					if (mArrowTop.getVisibility() != View.INVISIBLE) {
						mArrowTop.setVisibility(View.INVISIBLE);
					}
				}
			}

			if (mArrowBottom != null) {
				if (vswipe + extent < vrange) {
					if (mArrowBottom.getVisibility() != View.VISIBLE) {
						mViewTimer.sendMessageDelayed(Message.obtain(mViewTimer, 0, mArrowBottom), TIME_SHOW_ARROW);
						mArrowBottom.setVisibility(View.VISIBLE);
					}
				} else {
					if (mArrowBottom.getVisibility() != View.INVISIBLE) {
						mArrowBottom.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Hides whatever view the message carries; the what value is not checked.
	 */
	private Handler mViewTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View v = (View)msg.obj;
			v.setVisibility(View.INVISIBLE);
		}
	};// PageView.mViewTimer


	private void initialize() {
		this.setVerticalScrollbarOverlay(false);
		this.setVerticalScrollBarEnabled(false);

		this.setHorizontalScrollbarOverlay(false);
		this.setHorizontalScrollBarEnabled(false);

		WebSettings s = getSettings();
		s.setAllowFileAccess(true);
		s.setDomStorageEnabled(true);

		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setSupportMultipleWindows(true);
		s.setBuiltInZoomControls(false);

		s.setSupportZoom(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);

		s.setNeedInitialFocus(false);
		s.setAppCacheEnabled(false);

		setWebViewClient(new PageAppViewClient());
		setWebChromeClient(new PageAppChromeClient());
	}

	/**
	 * Any arrow may be null; null arrows get no click listener and are skipped in invalidate.
	 */
	public void setArrawView(View left, View right, View top, View bottom) {
		mArrowLeft = left;
		mArrowRight = right;
		mArrowTop = top;
		mArrowBottom = bottom;

		if (mArrowLeft != null) {
			mArrowLeft.setOnClickListener(this);
		}

		if (mArrowRight != null) {
			mArrowRight.setOnClickListener(this);
		}

		if (mArrowTop != null) {
			mArrowTop.setOnClickListener(this);
		}

		if (mArrowBottom != null) {
			mArrowBottom.setOnClickListener(this);
		}
	}

	public void setDefaultZoom(WebSettings.ZoomDensity density) {
		getSettings().setDefaultZoom(density);
	}

	class PageAppChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mProgressBar != null) {
				// Progress from 0 to 100 is scaled by 100, so 50 sets the bar to 5000.
				mProgressBar.setProgress(newProgress * 100);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The dialog cannot be cancelled, so the script waits until the button confirms the
			// result.
			new android.app.AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();
			return true;
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// For this exact page title, calls window.ContactBinder.setContactInfo with the
			// current URL and the page's getInfo() result. Before API 19 this goes through a
			// javascript: URL and the overridden loadUrl, which also shows the progress bar and
			// clears mExtraHeaders.
			if (TITLE_BIZCAMP.equals(title)) {
				String strSetContactInfo = "window.ContactBinder.setContactInfo(\"" + getUrl() + "\",getInfo());";

				if (Build.VERSION.SDK_INT >= 19) {
					evaluateJavascript(strSetContactInfo, null);
				} else {
					loadUrl("javascript:" + strSetContactInfo);
				}
			}
		}

		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	class PageAppViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// app: URLs are consumed only when a listener exists; otherwise returning false lets
			// WebView handle them itself.
			if (url.startsWith("app:")) {
				if (mOnPageViewListener != null) {
					mOnPageViewListener.onWebPageAppUrlLoading(view, url);
					return true;
				} else {
					return false;
				}
			}

			if ((mOnPageViewListener != null) && (mOnPageViewListener.onValidationUrl(view, url) == true)) {
				return true;
			}

			// Loads through this PageView's own loadUrl override, so the navigation stays in this
			// view without extra headers.
			view.loadUrl(url);

			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			mPageLoadStatus = STATUS_PAGE_START;
			if (mOnPageViewListener != null) {
				mOnPageViewListener.onWebPageStarted((PageView)view, url);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mPageLoadStatus = STATUS_PAGE_FINISH;
			if (mOnPageViewListener != null) {
				mOnPageViewListener.onWebPageFinished((PageView)view, url);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		private void downloadFile(String strUrl) {
			URL url = null;
			try {
				url = new URL(strUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}

			try {
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();

				File file = new File(mDownloadDirectoryPath, new File(url.getPath()).getName());
				FileOutputStream fos = null;
				try {
					if (file.createNewFile()) {
						fos = new FileOutputStream(file);
						int read;
						while ((read = is.read()) != -1) {
							fos.write(read);
						}
					}
				} finally {
					if (fos != null) {
						fos.close();
					}

					if (is != null) {
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Toast.makeText(getContext(), "download complete", Toast.LENGTH_SHORT).show();
		}
	}

	public int getPageStatus() {
		return mPageLoadStatus;
	}

	public interface OnWebPageViewListener {
		public void onWebPageStarted(PageView webView, String url);

		public void onWebPageFinished(PageView webView, String url);

		public void onWebPageAppUrlLoading(WebView view, String url);

		public boolean onValidationUrl(WebView view, String url);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// URLEncoder turns spaces into '+', and replaceAll turns them back, while other characters
		// stay percent-escaped. For example, "a b&c" becomes "a+b%26c" and then "a b%26c".
		super.loadData(URLEncoder.encode(data).replaceAll("\\+", " "), mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * html내에서 사용하고자 하는 리소스를 sdcard에 위치한 이미지를 이용하여 loadData처리 해준다.
	 * 
	 * @param strFilePath
	 *            (sdcard기본 경로이후의 리소스를 지정해준다.) 예)
	 *            /UZServer/Templates/res/DZ2010/CSS/Imag/logo.gif
	 * @param strbodyData
	 *            (이미지 src로 사용할 값)
	 */
	public void loadSdcardDataWithFile(String strFilePath, String strbodyData) {

		StringBuilder sb = new StringBuilder("file://");

		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());

		if (!strFilePath.startsWith(File.separator))
			sb.append(File.separator);

		sb.append(strFilePath);

		// strbodyData is placed unquoted as the img src of a minimal HTML page.
		super.loadDataWithBaseURL(sb.toString(), "<html><center><img src=" + strbodyData + "></html>", "text/html", "utf-8", "");
	}

    @Override
    public void emulateShiftHeld() {

        try {
            Class<?> partypes[] = new Class[0];
            Method m = PageView.class.getMethod("emulateShiftHeld", partypes);
            super.emulateShiftHeld();
        } catch(Exception e) {
            e.printStackTrace();
        }
	}

	public interface OnWebViewListener {
		public boolean onUrlLoading(WebView view, String url);
	}

	public void setOnWebViewListener(OnWebViewListener listener) {
		this.mWebViewListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each arrow scrolls straight to its edge. For example, right with range 1000, offset 200
		// and extent 400 scrolls by 400, ending at offset 600, which equals range minus extent.
		int hrange = this.computeHorizontalScrollRange();
		int hswipe = this.computeHorizontalScrollOffset();
		int hextent = this.computeHorizontalScrollExtent();
		int vrange = this.computeVerticalScrollRange();
		int vswipe = this.computeVerticalScrollOffset();
		int vextent = this.computeVerticalScrollExtent();

		if (mArrowLeft == v) {
			this.scrollBy(-hswipe, 0);
		} else if (mArrowRight == v) {
			this.scrollBy(hrange - (hswipe + hextent), 0);
		} else if (mArrowTop == v) {
			this.scrollBy(0, -vswipe);
		} else if (mArrowBottom == v) {
			this.scrollBy(0, vrange - (vswipe + vextent));
		}
	}
}
