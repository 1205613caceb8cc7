/*
 * Wraps a WebView with JavaScript, multiple windows and a wide viewport enabled, and routes page
 * events through two inner clients. The view client tracks load state, notifies the listener and
 * shows or hides an optional progress bar. The chrome client feeds load progress to that bar and
 * shows JavaScript alerts as dialogs. Links prefixed with download: are fetched into the directory
 * given to setDownloadDirectoryPath, so that path has to be set before such a link is followed.
 * Each invalidate updates four optional arrow views to show which directions still have content to
 * scroll to, and native events reach page scripts through the function names held in
 * mCallStatusCallback and mLowBatteryCallback.
 */
package com.ixriren.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class PageView extends WebView {
	private static final String TAG = "PageView";

	private static final int TOUCH_SENT_INTERVAL = 100;
	private long mLastSentTouchTime = 0;

	private OnWebPageViewListener mOnPageViewListener;

	private ProgressBar mProgressBar;

	private View mArrowLeft;
	private View mArrowRight;
	private View mArrowTop;
	private View mArrowBottom;
	
	public static final int STATUS_PAGE_NONE = -1;
	public static final int STATUS_PAGE_START = 0;
	public static final int STATUS_PAGE_FINISH = 1;
	/**
	 * Stays STATUS_PAGE_NONE until the first onPageStarted, then switches between START and FINISH
	 * as the view client sees loads begin and end; callers read it through getPageStatus.
	 */
	private int mPageLoadStatus = STATUS_PAGE_NONE;

	private String mDownloadDirectoryPath = null;
	/**
	 * Names of page JavaScript functions, and null means no call is made. The call-status function
	 * receives the state number as its only argument, and the low-battery function receives none.
	 */
	public String mCallStatusCallback = null;
	public String mLowBatteryCallback = null;
	
	public interface OnWebPageViewListener {
		public void onWebPageStarted(PageView pageView, String url);
		public void onWebPageFinished(PageView pageView, String url);
	}

	public void setOnPageViewListener(OnWebPageViewListener listener) {
		mOnPageViewListener = listener;
	}

	public void setProgressBar(ProgressBar progress) {
		mProgressBar = progress;
	}

	public void setDownloadDirectoryPath(String path) {
		mDownloadDirectoryPath = path;
	}

	public PageView(Context context) {
		this(context, null);
	}
	
	public PageView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initialize();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void setArrawView(View left, View right, View top, View bottom) {
		mArrowLeft = left;
		mArrowRight = right;
		mArrowTop = top;
		mArrowBottom = bottom;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect rect) {
		// Always forwards false, whatever the real focus change is, so the WebView's own handling
		// sees every change as a focus loss.
		super.onFocusChanged(false, direction, rect);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setDefaultZoom(WebSettings.ZoomDensity densityDpi) {
		getSettings().setDefaultZoom(densityDpi);
	}

	@Override
	public void invalidate() {
		// An arrow is shown only while content lies beyond its edge. For example, with range 1000
		// and extent 400, offset 0 hides the left arrow and shows the right one (0 + 400 < 1000).
		// Offset 600 shows the left arrow and hides the right one, because 600 + 400 is not below
		// 1000. Visibility is set only when it differs, and a range of 0 leaves the arrows as they
		// were.
		super.invalidate();

		// 좌우 스크롤 표시
		int maxHorizontalWidth = computeHorizontalScrollRange();
		int horizontalScroll = computeHorizontalScrollOffset();
		int offset = computeHorizontalScrollExtent();

		if (maxHorizontalWidth > 0) {
			if (mArrowLeft != null) {
				if (horizontalScroll > 0) {
					if (mArrowLeft.getVisibility() != View.VISIBLE) {
						mArrowLeft.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (mArrowLeft.getVisibility() != View.INVISIBLE) {
						mArrowLeft.setVisibility(View.INVISIBLE);
					}
				}
			}

			if (mArrowRight != null) {
				if (horizontalScroll + offset < maxHorizontalWidth) {
					if (mArrowRight.getVisibility() != View.VISIBLE) {
						mArrowRight.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (mArrowRight.getVisibility() != View.INVISIBLE) {
						mArrowRight.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// 상하 스크롤 표시
		int maxVerticalHeight = computeVerticalScrollRange();
		int verticalScroll = computeVerticalScrollOffset();
		int heightOffset = computeVerticalScrollExtent();

		if (maxVerticalHeight > 0) {
			if (mArrowTop != null) {
				if (verticalScroll > 0) {
					if (mArrowTop.getVisibility() != View.VISIBLE) {
						mArrowTop.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (mArrowTop.getVisibility() != View.INVISIBLE) {
						mArrowTop.setVisibility(View.INVISIBLE);
					}
				}
			}

			if (mArrowBottom != null) {
				if (verticalScroll + heightOffset < maxVerticalHeight) {
					if (mArrowBottom.getVisibility() != View.VISIBLE) {
						mArrowBottom.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (mArrowBottom.getVisibility() != View.INVISIBLE) {
						mArrowBottom.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private void initialize() {
		// 스크롤 컨트롤
		setVerticalScrollbarOverlay(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);

		// 웹뷰 설정
		WebSettings settings = getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true); // window.open 시
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);
		settings.setAppCacheEnabled(false);

		// listener 등록
		setWebViewClient(new PageAppViewClient());
		setWebChromeClient(new PageAppChromeClient());
	}

	class PageAppViewClient extends WebViewClient {
		public PageAppViewClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;

			// mailto:, tel: and url: links return false, leaving the WebView to handle them.
			// download: links have the prefix stripped and are fetched to disk while result stays
			// false. Every other URL is loaded into this same view and true is returned.
			if (url.startsWith("mailto:") || url.startsWith("tel:")//
					|| url.startsWith("url:")) {
				result = false;
			}
			else if (url.startsWith("download:")) {
				downloadFile(url.replaceFirst("download:", ""));
			}
			else {
				view.loadUrl(url);
				result = true;
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			mPageLoadStatus = STATUS_PAGE_START;

			if (mOnPageViewListener != null) {
				mOnPageViewListener.onWebPageStarted((PageView) view, url);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			mPageLoadStatus = STATUS_PAGE_FINISH;
			
			if (mOnPageViewListener != null) {
				mOnPageViewListener.onWebPageFinished((PageView) view, url);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		private void downloadFile(String urlPath) {
			URL url = null;
			File file = null;
			FileOutputStream fos = null;
			InputStream is = null;

			try {
				url = new URL(urlPath);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}

			try {
				HttpURLConnection hUrlConnection = (HttpURLConnection) url.openConnection();

				hUrlConnection.setDoInput(true); // 파일 읽기 모드
				hUrlConnection.connect(); // 연결된 곳에 접속할 때(connect() 호출해야 실제
											// 접속)

				is = hUrlConnection.getInputStream();
				file = new File(mDownloadDirectoryPath, new File(url.getPath()).getName());

				// createNewFile returns false when the name already exists. In that case nothing
				// is written, but the toast below still appears.
				if (file.createNewFile()) {
					fos = new FileOutputStream(file);
					int readSize = 0;

					// Copies one byte per read call until the stream reports -1 at its end.
					while ((readSize = is.read()) != -1) {
						fos.write(readSize);
					}
				}

			}
			catch (IOException e) {
				e.printStackTrace();
				return;
			}
			finally {
				// Runs on every path, including the early return from the catch, so both streams
				// are closed whenever they were opened.
				if (fos != null) {
					try {
						fos.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Toast.makeText(PageView.this.getContext(), "download complete", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	class PageAppChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mProgressBar != null) {
				// The WebView reports 0 to 100, and the value is multiplied by 100, so the bar
				// receives values from 0 to 10000.
				mProgressBar.setProgress(newProgress * 100);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// The dialog has no buttons, and the script stays blocked until the dialog is
			// cancelled, which confirms the result. Returning true tells the WebView the alert is
			// handled here.
			new AlertDialog.Builder(getContext()).setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.confirm();
				}
			}).setCancelable(true).create().show();

			return true;
		}
	}

	public int getPageStatus() {
		return mPageLoadStatus;
	}

	public void loadData(String data, String mimeType, String encoding) {
		// Data is form-encoded and then plus signs are turned back into spaces: "a b&c" becomes
		// "a+b%26c" and then "a b%26c". A literal + in data has already become %2B, so the replace
		// leaves it alone. This single-argument encode uses the platform default charset.
		super.loadData(URLEncoder.encode(data).replaceAll("\\+", " "), mimeType, encoding);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void loadSdcardDataWithFile(String sdcardFilePath, String fileName) {
		StringBuilder sb = new StringBuilder("file://");
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());

		if (!sdcardFilePath.startsWith(File.separator)) {
			sb.append(File.separator);
		}

		sb.append(sdcardFilePath);

		String data = "<html><center><img src=" + fileName + "></html>";
		String mimeType = "text/html";
		String encoding = "utf-8";
		String historyUrl = "";
		super.loadDataWithBaseURL(sb.toString(), data, mimeType, encoding, historyUrl);
	}

	public void emulateShiftHeld() {
		try {
			// Any exception thrown by the platform call is printed and swallowed.
			super.emulateShiftHeld();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onLowBattery() {
		if (mLowBatteryCallback != null) {
			// Calls the named page function with no arguments. From KitKat on, it is evaluated
			// directly; on older versions it runs through a javascript: URL.
			String javaScript = mLowBatteryCallback + "()";
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				this.evaluateJavascript(javaScript, null);
			}
			else {
				loadUrl("javascript:" + javaScript);
			}
		}
	}
	
	void onChangedCallStatus(int state) {
		if (mCallStatusCallback != null) {
			String[] PHONE_STATE = {
					"IDLE", "RINGING", "OFFHOOK",
				};
			
			// The raw state number is passed, so a callback named onCall with state 1 runs
			// onCall(1).
			String javaScript = mCallStatusCallback + "(" + state + ")";
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				this.evaluateJavascript(javaScript, null);
			}
			else {
				loadUrl("javascript:" + javaScript);
			}
		}
	}
	
}
