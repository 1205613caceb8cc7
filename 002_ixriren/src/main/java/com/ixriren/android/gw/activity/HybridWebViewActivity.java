/*
 * Hosts a custom web view that loads one page, either a server URL or a local HTML file, and shows
 * a progress bar until the page finishes. The page comes from the load-page extra and is resolved
 * by the web view. A null result or a missing local file sends the user to the error screen
 * instead. Web-side callbacks can finish the activity or leave to the diary screen, and Back is
 * passed to the page's script.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.CustomWebView;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.http.MessagingHandler;

import java.io.File;

public class HybridWebViewActivity extends Activity {

	private static final String TAG = "HybridWebViewActivity";

	private View mProgressBar;

	private TextView tvProgressMessage;

	/**
	 * 로드할 페이지 경로
	 */
	public static final String EXTRA_LOAD_PAGE = "extra_load_page";
	private String initLoadPage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Returns before any view is set up when the basic-data check reports true.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// Reset so that no value from an earlier run reaches getLoadPage when the extra is absent.
		initLoadPage = null;
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_LOAD_PAGE)) {
				initLoadPage = intent.getStringExtra(EXTRA_LOAD_PAGE);
			}
		}

		mProgressBar = findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		tvProgressMessage = (TextView) findViewById(R.id.progress_message);
		tvProgressMessage.setText(R.string.message_loadding);
		// The message text is set but kept hidden, so only the progress bar shows.
		tvProgressMessage.setVisibility(View.GONE);
		setProgressVisible(true);

		CustomWebView customWebView = (CustomWebView) findViewById(R.id.webview);
		customWebView.setRoot(false);
		customWebView.setOnActivityControlListener(new CustomWebView.OnActivityControlListener() {

			@Override
			public void activityFinish() {
				finish();
			}

			@Override
			public void exitWeb() {
				ActionConfig.goDiary(HybridWebViewActivity.this);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				setProgressVisible(false);

			}
		});


		// Used only to open the error screen in the two failure branches below.
		MessagingHandler handler = new MessagingHandler(this);

		// 경로 확인
		String url = customWebView.getLoadPage(initLoadPage);
		if (url != null) {
			File file = new File(GroupwareApp.WEB_HTML_DIR);
			if (!file.exists()) {
				// Makes sure the local HTML directory exists before local page paths under it are
				// checked.
				file.mkdirs();
			}
			// The local file of the resolved url ("file://" + WEB_HTML_DIR + "/a.html").
			file = new File(url.substring(url.indexOf("://") + 3));
			// A server page is loaded as it is. A local page is loaded only when it is an existing
			// regular file; otherwise the web view hides and the error screen opens with the path.
			if (url.startsWith("http://") || url.startsWith("https://") || file.isFile()) {
				customWebView.setVisibility(View.VISIBLE);
				customWebView.loadUrl(url);
			} else {
				customWebView.setVisibility(View.GONE);
				setProgressVisible(false);
				String message = getString(R.string.error_web_path_not_found) + "(" + file + ")";
				// The code -1000 is the same value ErrorActivity uses for errors it builds from a
				// message alone.
				handler.goErrorActivity(new TmozErrorInfo(null, -1000, message), null, null);
				return;
			}

		} else {
			customWebView.setVisibility(View.GONE);
			setProgressVisible(false);
			handler.goErrorActivity(new TmozErrorInfo(null, -1000, getString(R.string.error_web_path_not_found)), null,
					null);
			return;
		}
		// Only the loading branch reaches this point. The page path is resolved and kept, and a null result
		// here throws.
		initLoadPage = customWebView.getLoadPage(initLoadPage);
		if (initLoadPage == null) {
			throw new NullPointerException("initWebPage is null~!!");
		}
	}

	@Override
	public void onBackPressed() {
		CustomWebView customWebView = (CustomWebView) findViewById(R.id.webview);
		// Back does not call super, so the activity is not closed here; the page's androidBack()
		// script handles it.
		customWebView.execJavaScripte("androidBack()");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setProgressVisible(boolean p_visible) {
		// Only the progress bar is toggled; the message view stays as set in onCreate.
		int visible = (p_visible ? View.VISIBLE : View.GONE);
		mProgressBar.setVisibility(visible);
	}
}
