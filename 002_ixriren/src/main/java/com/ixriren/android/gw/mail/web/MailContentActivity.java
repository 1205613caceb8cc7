/*
 * Shows one mail message: onCreate reads the MailMessageInfo passed under EXTRA_CONTENT, wires the
 * action buttons, configures the WebView and sends a content request. onHttpReceive branches on
 * the service id. The content response fills mContentDetailInfo and calls initContentView, which
 * writes the HTML body to a cache file, loads it and summarises the attachments. Move and delete
 * responses show a dialog and, on success, return the mail info to the caller through
 * onSuccessEditContent. mContentInfo holds the list-level data (code, index, sequence, from, to)
 * and mContentDetailInfo the fetched detail, and most actions read both. The progress layout is
 * shown before each request and hidden on every response or HTTP error.
 */
package com.ixriren.android.gw.mail.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.mail.MailContentRequest;
import com.ixriren.android.gw.http.protocol.mail.MailContentResponse;
import com.ixriren.android.gw.http.protocol.mail.MailDeleteRequest;
import com.ixriren.android.gw.http.protocol.mail.MailDeleteResponse;
import com.ixriren.android.gw.http.protocol.mail.MailMoveRequest;
import com.ixriren.android.gw.http.protocol.mail.MailMoveResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.utils.EmailHtmlUtil;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.mail.imap.MailHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MailContentActivity extends CommonActivity {

	private static final String TAG = "MailContentActivity";
	
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";
	/**
	 * A mail whose getCode() matches an entry here gets all five action buttons disabled and a
	 * notice shown; with the single entry "3", only code "3" is affected.
	 */
	public static final String[] EXCEPT_EDIT_BOXCODE = new String[] { "3" };

	/**
	 * Set once in onCreate from the intent; its code, index and sequence identify the mail in the
	 * content, move and delete requests.
	 */
	private MailMessageInfo mContentInfo = null;
	/**
	 * Null until the content response is parsed. initContentView and showMoreInfo return early
	 * while it is null, and the compose intents pass whatever it holds at tap time.
	 */
	private MailContentResponse mContentDetailInfo = null;

	/**
	 * Non-null while the delete option menu is showing; onDeleteConditionOptionClick uses it to
	 * avoid opening a second menu, and the dismiss listener clears it.
	 */
	private COptionMenu deleteMenuDialog = null;

	/** 상세 view 에서 전달되어지는 데이터 */
	public static final String EXTRA_CONTENT = "ext_content";

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.view_mail_content);
		super.setGWTitle(R.string.read_mail);
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_home);

		// When this check returns true the method stops here, before any view is wired or request
		// sent.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		Intent i = getIntent();
		if (i != null) {
			if (i.hasExtra(EXTRA_CONTENT))
				mContentInfo = i.getParcelableExtra(EXTRA_CONTENT);
		}

		// Without the extra only the empty view is shown: no listeners, no WebView setup and no
		// request.
		if (mContentInfo == null) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			return;
		}

		View replyBtn = findViewById(R.id.btn_reply);
		replyBtn.setOnClickListener(topButtonListener);
		View replyAllButton = findViewById(R.id.btn_reply_all);
		replyAllButton.setOnClickListener(topButtonListener);
		View forwardButton = findViewById(R.id.btn_forward);
		forwardButton.setOnClickListener(topButtonListener);
		View moveButton = findViewById(R.id.btn_move);
		moveButton.setOnClickListener(topButtonListener);

		View delButton = findViewById(R.id.btn_del);
		delButton.setOnClickListener(topButtonListener);

		// 임시보관함의 경우는 수정 할수 없다.
		boolean isEdit = false;
		// Linear scan over EXCEPT_EDIT_BOXCODE; getCode() must not be null here, or equals throws.
		for (int idx = 0, size = EXCEPT_EDIT_BOXCODE.length; idx < size; idx++) {
			if (mContentInfo.getCode().equals(EXCEPT_EDIT_BOXCODE[idx])) {
				isEdit = true;
				break;
			}
		}

		// A match disables every action button and shows a one-button notice, but the content
		// request below still runs, so the mail stays readable.
		if (isEdit) {
			replyBtn.setEnabled(false);
			replyAllButton.setEnabled(false);
			forwardButton.setEnabled(false);
			moveButton.setEnabled(false);
			delButton.setEnabled(false);

			showErrorDialog(getString(R.string.message_tempmail_show), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		// Toggles the recipient, cc, date and subject panel; nothing happens until the detail
		// response has arrived.
		findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showMoreInfo();
			}
		});

		// 웹 세팅
		final WebView webview = (WebView) findViewById(R.id.wv_content);

		webview.setVerticalScrollbarOverlay(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollbarOverlay(false);
		webview.setHorizontalScrollBarEnabled(false);
		final WebSettings settings = webview.getSettings();
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);
		settings.setAppCacheEnabled(false);
		settings.setDefaultTextEncodingName("utf-8");

		// Link taps are handed to other apps by MyWebViewClient instead of navigating inside this
		// view.
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebViewChromeClient());

		// 상세 내용 요청........
		MailContentRequest request = new MailContentRequest(this, sessionData, mContentInfo.getCode(), mContentInfo.getIndex(),
				mContentInfo.getSequence());
		// Sent asynchronously; the progress layout shown next stays visible until the receive or
		// error callback below hides it.
		MessagingController.getInstance(this).request(request, getResponseHandler());

		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the sender line, hides the refresh button, renders the body and summarises the
	 * attachments from mContentDetailInfo; it runs after the content response is parsed.
	 */
	private void initContentView() {

		if (mContentDetailInfo == null) {
			return;
		}

		TextView mFromTextView = (TextView) findViewById(R.id.tv_sender);
		mFromTextView.setText(mContentInfo.getFrom());

		findViewById(R.id.btn_refresh).setVisibility(View.GONE);

		WebView webview = (WebView) findViewById(R.id.wv_content);

		String mailContent = mContentDetailInfo.getContents();

		// The body goes through escapeCharacterToHtml first, and then setEncodingDataToHtml with
		// "utf-8", the same encoding set as the WebView default in onCreate.
		String newContent = EmailHtmlUtil.setEncodingDataToHtml("utf-8", EmailHtmlUtil.escapeCharacterToHtml(mailContent));

		if (newContent != null && newContent.length() > 0) {

			String path = MailHandler.saveHtmlInCache(newContent);

			if (path == null) {
				System.out.println("Html File Write Fail!");
			} else {
				webview.loadUrl("file://" + path);
			}
		}

		// Attachments are shown only for a non-empty list; a null or empty list leaves the
		// attachment section as it is.
		List<MailContentResponse.FileInfo> fileList = mContentDetailInfo.getFileList();

		if (fileList != null && fileList.size() > 0) {
			setAttachFileItems(fileList);
		}
	}

	/**
	 * On open, rebuilds the container from scratch each time: a To row, a Cc row when any cc has
	 * an @, and always a send date and subject row. On close, only hides the container.
	 */
	private void showMoreInfo() {

		if (mContentDetailInfo == null) {
			return;
		}

		LinearLayout container = (LinearLayout) findViewById(R.id.moreinfo_container);
		TextView moreBtn = (TextView) findViewById(R.id.btn_more);

		if (container.getVisibility() != View.VISIBLE) {

			container.setVisibility(View.VISIBLE);
			moreBtn.setText(R.string.btn_hidden);

			container.removeAllViews();

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;

			List<String> toList = Arrays.asList(mContentInfo.getTo().split(","));

			if (toList != null && !toList.isEmpty()) {

				StringBuffer buffer = new StringBuffer();

				for (String to : toList) {
					if (to != null && (-1 != to.indexOf("@"))) {

						if (buffer.length() > 0) {
							buffer.append(",");
							buffer.append("\n");
						}

						buffer.append(to.trim());
					}
				}

				// If no entry had an @, the To row is left out.
				if (buffer.length() > 0) {
					view = inflater.inflate(R.layout.receiver_item_row, null);

					TextView labelView = (TextView) view.findViewById(R.id.tv_receiver_label);
					TextView receiverView = (TextView) view.findViewById(R.id.tv_receiver);
					labelView.setText(R.string.reciver);
					receiverView.setText(buffer.toString());

					container.addView(view);
				}
			}

			String ccText = mContentDetailInfo.getCc();
			// A null cc gives an empty list and no cc row; otherwise the entries are filtered and
			// joined as the To list is.
			List<String> ccList = ccText == null ? new ArrayList<String>() : Arrays.asList(ccText.split(","));
			if (ccList != null && !ccList.isEmpty()) {
				StringBuffer buffer = new StringBuffer();

				for (String cc : ccList) {
					if (cc != null && (-1 != cc.indexOf("@"))) {

						if (buffer.length() > 0) {
							buffer.append(",");
							buffer.append("\n");
						}

						buffer.append(cc.trim());
					}
				}

				if (buffer.length() > 0) {

					view = inflater.inflate(R.layout.receiver_item_row, null);
					TextView labelView = (TextView) view.findViewById(R.id.tv_receiver_label);
					TextView receiverView = (TextView) view.findViewById(R.id.tv_receiver);
					labelView.setText(R.string.reciver_cc);
					receiverView.setText(buffer.toString());

					container.addView(view);
				}

			}

			// The date and subject row is added even when both recipient rows were skipped.
			view = inflater.inflate(R.layout.mail_subject_date_item_row, null);
			TextView sendDate = (TextView) view.findViewById(R.id.tv_sendDate);
			sendDate.setText(mContentDetailInfo.getSendDate());
			TextView subject = (TextView) view.findViewById(R.id.tv_subject);
			subject.setText(mContentDetailInfo.getSubject());

			container.addView(view);

		} else {
			container.setVisibility(View.GONE);
			moreBtn.setText(R.string.btn_detail);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returns RESULT_OK with no data, unlike onSuccessEditContent, which adds the mail info.
	 */
	@Override
	public void onBackPressed() {
		// 결과는 finish 전에 지정되어야 전달된다.
		setResult(RESULT_OK);
		super.onBackPressed();

		finish();
	}

	/**
	 * Called after a successful move or delete: hands mContentInfo back under EXTRA_CONTENT with
	 * RESULT_OK, then closes.
	 */
	private void onSuccessEditContent() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CONTENT, mContentInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only the move picker result is handled; its request code is the move button's view id, set
	 * in topButtonListener. Results from reply, reply-all, forward and the attachment list are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 메일 이동 처리..
		if (requestCode == R.id.btn_move && RESULT_OK == resultCode) {

			if (data != null) {

				String boxCode = data.getStringExtra("mail_select_mail_box_code");

				// A missing or empty target box code ends here, with no request and no progress
				// indicator.
				if (boxCode == null || boxCode.length() == 0) {
					return;
				}

				// The item sent below is identified as sequence|index, e.g. sequence 12 and index
				// 5 give "12|5"; requestDeleteMail uses the same format.
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

				// 실 이동 요청.
				MailMoveRequest request = new MailMoveRequest(this, sessionData, mContentInfo.getCode(), boxCode,
						mContentInfo.getSequence() + "|" + mContentInfo.getIndex());

				MessagingController.getInstance(this).request(request, getResponseHandler());
			}
		}
	}

	/**
	 * Dispatches by view id. Reply, reply-all and forward open the same write action with mail
	 * type "re", "re-all" or "tran", both mail objects, and the button id as request code.
	 */
	private View.OnClickListener topButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reply: {
				Intent reply = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_WRITE");
				reply.setType("ixriren/groupware");
				reply.putExtra("ext_mail_type", "re");
				reply.putExtra("ext_content_info", mContentInfo);
				reply.putExtra("ext_mail_content", mContentDetailInfo);

				startActivityForResult(reply, R.id.btn_reply);
			}
				break;
			case R.id.btn_reply_all: {
				Intent replyAll = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_WRITE");
				replyAll.setType("ixriren/groupware");
				replyAll.putExtra("ext_mail_type", "re-all");

				replyAll.putExtra("ext_content_info", mContentInfo);
				replyAll.putExtra("ext_mail_content", mContentDetailInfo);

				startActivityForResult(replyAll, R.id.btn_reply_all);
			}
				break;
			case R.id.btn_forward: {
				Intent forward = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_WRITE");
				forward.setType("ixriren/groupware");
				forward.putExtra("ext_mail_type", "tran");

				forward.putExtra("ext_content_info", mContentInfo);
				forward.putExtra("ext_mail_content", mContentDetailInfo);

				startActivityForResult(forward, R.id.btn_forward);
			}
				break;
			case R.id.btn_del:
				onDeleteConditionOptionClick();
				break;
			case R.id.btn_move:
				// Opens the box picker in edit mode; the chosen box code comes back to
				// onActivityResult under mail_select_mail_box_code.
				Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_MOVE");
				intent.putExtra("mail_select_edit_mode", true);
				intent.setType("ixriren/groupware");
				startActivityForResult(intent, R.id.btn_move);
				break;
			}
		}
	};

	/**
	 * Shows one summary row for all attachments instead of one row per file: the first file's
	 * name, with an "except N piece" suffix when there are several, or its size in KB when it is
	 * the only one.
	 */
	private void setAttachFileItems(final List<MailContentResponse.FileInfo> fileList) {

		LinearLayout fileListParent = (LinearLayout) findViewById(R.id.attachFileList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		if (fileList == null || fileList.size() == 0) {
			return;
		}

		// Clearing first keeps repeated calls from stacking rows.
		fileListParent.removeAllViews();
		View attachFileListLayout = findViewById(R.id.attachFileListLayout);
		attachFileListLayout.setVisibility(View.VISIBLE);
		view = inflater.inflate(R.layout.attachfile_item_row, null);
		if (fileList != null && fileList.size() > 0) {

			View touchLayout = view.findViewById(R.id.view_touch_layout);
			touchLayout.setSelected(true);

			TextView fileTitle = (TextView) touchLayout.findViewById(R.id.note_file_title);
			TextView fileInfo = (TextView) touchLayout.findViewById(R.id.note_file_info);

			MailContentResponse.FileInfo fInfo = fileList.get(0);
			if (fileList.size() > 1) {
				// E.g. three files with a.pdf first give a.pdf, the except string, 2 and the piece
				// string, and the size line is hidden.
				fileTitle.setText(fInfo.getFname() + getString(R.string.except) + (fileList.size() - 1) + getString(R.string.piece));
				fileInfo.setVisibility(View.GONE);
			} else {
				fileTitle.setText(fInfo.getFname());
				// getFinfo() is parsed as an integer and divided by 1024 with flooring, so 2560
				// shows 2 KB and anything under 1024 shows 0 KB; a non-numeric value makes
				// Integer.valueOf throw.
				fileInfo.setText(StringUtils
						.getCommaNumber(String.valueOf(Integer.valueOf(fInfo.getFinfo()) / 1024), true)
						+ " KB");
			}

			touchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 첨부 파일함.
					Intent intent = new Intent("com.ixriren.android.gw.action.WEB_MAIL_FILE_LIST");
					// The cast needs getFileList() to return an ArrayList, or a ClassCastException
					// is thrown on tap. The request code is the tapped view's id, which
					// onActivityResult here does not handle.
					intent.putParcelableArrayListExtra(MailFileListActivity.EXTRA_FILE_LIST, (ArrayList<MailContentResponse.FileInfo>) fileList);

					intent.setType("ixriren/groupware");

					startActivityForResult(intent, v.getId());
				}
			});

			fileListParent.addView(view);

			fileListParent.invalidate();
		}

	}

	/**
	 * Opens the delete option menu unless one is already showing. A click with view id 0 requests
	 * a normal delete, id 1 a complete delete, and any other id does nothing.
	 */
	private void onDeleteConditionOptionClick() {

		if (deleteMenuDialog != null)
			return;

		deleteMenuDialog = new COptionMenu(this);
		deleteMenuDialog.addMenu(getString(R.string.btn_del)); // 일반 삭제
		deleteMenuDialog.addMenu(getString(R.string.btn_complete_del)); // 완전 삭제
		deleteMenuDialog.addFocusedMenu(R.string.cancel);

		deleteMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				deleteMenuDialog = null;
			}
		});

		deleteMenuDialog.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case 0: // 일반 삭제.
					requestDeleteMail(MailDeleteRequest.DelMode.NormalDelete);
					break;
				case 1: // 완전 삭제.
					requestDeleteMail(MailDeleteRequest.DelMode.CompleteDelete);
					break;
				}
			}
		});

		deleteMenuDialog.show();
	}

	/**
	 * Asks for confirmation with a normal or complete delete message, chosen by the flag, and on
	 * confirm sends the matching delete request.
	 */
	private void showDeleteDialog(final boolean isSaveDeleteFolder) {
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		if (isSaveDeleteFolder) {
			dialog.setMessage(getString(R.string.message_mail_normal_delete_folder_yn));
		} else {
			dialog.setMessage(getString(R.string.message_mail_complete_delete_folder_yn));
		}
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

			@Override
			public void onConfirmClick(View v, Object data) {
				if (isSaveDeleteFolder) {
					requestDeleteMail(MailDeleteRequest.DelMode.NormalDelete);
				} else {
					requestDeleteMail(MailDeleteRequest.DelMode.CompleteDelete);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Shared one-button alert for notices, errors and success messages. The listener runs only for
	 * the yes button, so a dialog closed another way skips callbacks such as onSuccessEditContent.
	 */
	private void showErrorDialog(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(msg).setPositiveButton(R.string.yes, listener).show();
	}

	/**
	 * A null mode is logged and ignored. Otherwise shows progress and sends a delete request for
	 * the current box code and the sequence|index item.
	 */
	private void requestDeleteMail(MailDeleteRequest.DelMode deleteMode) {

		if (deleteMode == null) {
			Log.e(TAG, "deleteMode is null~!");
			return;
		}

		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

		MailDeleteRequest request = new MailDeleteRequest(MailContentActivity.this, sessionData, deleteMode, mContentInfo.getCode(),
				mContentInfo.getSequence() + "|" + mContentInfo.getIndex());

		MessagingController.getInstance(MailContentActivity.this).request(request, getResponseHandler());
	}

	/**
	 * Hides progress for every response, then branches on the service id. P079 is parsed as
	 * MailContentResponse and rendered, P082 as a move result and P080 as a delete result; other
	 * ids only hide progress.
	 */
	@Override
	protected void onHttpReceive(String serviceId, Object httpResponse) {

		findViewById(R.id.progress_layout).setVisibility(View.GONE);

		if ("P079".equals(serviceId)) {

			mContentDetailInfo = JSONUtils.toBeanObject(httpResponse.toString(), MailContentResponse.class);

			initContentView();

		} else if ("P082".equals(serviceId)) {

			MailMoveResponse response = JSONUtils.toBeanObject(httpResponse.toString(), MailMoveResponse.class);

			if (response.isSuccess()) {
				showErrorDialog(getString(R.string.mail_move_success), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onSuccessEditContent();
					}
				});
			} else {
				showErrorDialog(getString(R.string.error_mail_move_fail), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		} else if ("P080".equals(serviceId)) { // 메일 삭제 응답일 경우

			MailDeleteResponse response = JSONUtils.toBeanObject(httpResponse.toString(), MailDeleteResponse.class);
			if (response.isSuccess()) {
				showErrorDialog(getString(R.string.mail_delete_sucess), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onSuccessEditContent();
					}
				});
			} else {
				showErrorDialog(getString(R.string.error_mail_delete_fail), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);

		findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	/**
	 * Every link navigation is handed to the system as ACTION_VIEW. Returning true keeps the
	 * WebView on the mail, and when no app handles the URL the tap is only logged.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 간혹 웹에서 링크를 점프할 수 있다. 이럴때 앱으로 처리해주자.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "No activity for url: " + url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Any load error shows a non-cancelable dialog whose OK button closes the whole activity.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			new AlertDialog.Builder(MailContentActivity.this).setMessage(description + "\n->" + failingUrl)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							MailContentActivity.this.finish();
						}
					}).setCancelable(false).create().show();

		}
	}

	/**
	 * Shows page alerts in a native dialog and confirms the JsResult on OK; returning true tells
	 * the WebView the alert was handled here.
	 */
	class MyWebViewChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			new AlertDialog.Builder(MailContentActivity.this).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					result.confirm();
					dialog.dismiss();
				}
			}).setCancelable(false).create().show();
			return true;
		}
	}

}
