/*
 * Loads one web page into a GwWebView and closes itself when the launching intent or its
 * EXTRA_LOAD_URL extra is missing. A state listener shows the progress view while a page loads and
 * hides it when loading ends or fails. A failure also opens a confirm dialog whose button launches
 * the home action. The back key goes to the web view while canGoBack is true.
 */
package com.ixriren.android.gw.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.GwWebView;
import com.ixriren.android.gw.GwWebViewStateListener;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;

/**
 * 일일보고 처리용 액티비티 <br>
 * 
 */
public class DiaryViewActivity extends Activity {
	/**
	 * Intent extra key for the URL to load; when it is absent, onCreate finishes the activity.
	 */
	public static final String EXTRA_LOAD_URL = "EXTRA_LOAD_URL";

	private GwWebView webView = null;
	private DialogMessageConfirm errorDialog = null; // 통신 오류시 사용하는 다이얼로그
	private View circleProgress = null; // 진행상태 표시 뷰
	private View btnProgressCancle = null; // 진행상태 창 닫기 버튼

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_view);

		webView = (GwWebView) findViewById(R.id.webview);
		circleProgress = findViewById(R.id.progresss);
		btnProgressCancle = findViewById(R.id.progressCancle);

		// Views are looked up before this check, but when it returns true nothing else is set up:
		// no listeners are attached and no page is loaded.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		Intent args = getIntent();
		if (args == null) {
			finish();
			return;
		}
		final String url = args.getStringExtra(EXTRA_LOAD_URL);
		if (url == null) {
			finish();
			return;
		}

		// 진행 상태창 닫기
		btnProgressCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				circleProgress.setVisibility(View.GONE);
				webView.stopLoading();
				finish();
			}
		});

		webView.setWebViewStateListener(new GwWebViewStateListener() {

			@Override
			public void onWebLoadingStart() {
				if (circleProgress != null) {
					circleProgress.setVisibility(View.VISIBLE); // 로딩 시작 시 진행 표시
				}
			}

			@Override
			public void onWebLoadingEnd() {
				if (circleProgress != null) {
					circleProgress.setVisibility(View.GONE); // 로딩 끝나면 진행 표시 숨김
				}
			}

			@Override
			public void onReceiveError(int errorCode, String description, String failingUrl) {
				if (circleProgress != null) {
					circleProgress.setVisibility(View.GONE); // 로딩 끝나면 진행 표시 숨김
				}
				// The dialog text is the description followed by the code, so description
				// "timeout" with code -8 gives "timeout[-8]".
				showErrorDialog(description + "[" + errorCode + "]");
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 백버튼 처리
	 */
	@Override
	public void onBackPressed() {
		// While the web view reports history, the key goes to goBackPressed; only with no history
		// does the activity handle it normally.
		if (webView.canGoBack()) {
			webView.goBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 오류 메시지 다이얼로그를 보여준다.
	 * 
	 * @param msg
	 */
	private void showErrorDialog(String msg) {
		try {
			// The dialog is built once and reused, and its message is set only then. A later error
			// reshows that same dialog if it is hidden and does nothing while it is showing.
			if (errorDialog == null) {
				errorDialog = new DialogMessageConfirm(this);
				errorDialog.setButtonGroupSection(0);
				errorDialog.setMessage(msg);
				errorDialog.setConfirmButtonName(getString(R.string.ok));
				errorDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object obj) {
						// CLEAR_TOP with SINGLE_TOP reuses an existing home activity in the stack
						// and removes the activities above it.
						Intent intent = new Intent("com.ixriren.android.gw.action.HOME");
						intent.setType("ixriren/groupware");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				errorDialog.show();
			} else if (errorDialog.isShowing() == false) {
				errorDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
