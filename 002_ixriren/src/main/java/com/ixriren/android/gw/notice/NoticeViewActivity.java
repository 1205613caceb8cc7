/*
 * Shows one board post. onCreate builds a detail request from the notice and board extras, and
 * onStart sends it once. The "P026" reply fills in the title, writer, counters, HTML body and
 * attachment row. The modify and reply buttons open the write screen; delete sends a request whose
 * "P087" reply closes the screen with a deleted flag. Returning from the comment list with a new
 * BoardInfo resends the same detail request, and pressing back returns the current BoardInfo to
 * the caller.
 */
package com.ixriren.android.gw.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.BoardDelRequest;
import com.ixriren.android.gw.http.protocol.BoardDetailRequest;
import com.ixriren.android.gw.http.protocol.BoardDetailResponse;
import com.ixriren.android.gw.mail.common.utils.EmailHtmlUtil;
import com.ixriren.android.gw.mail.imap.MailHandler;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.notice.data.BoardInfo;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.SendNotice;

import java.util.ArrayList;

public class NoticeViewActivity extends CommonActivity {
	/**
	 * Request code for the comment list, checked in onActivityResult.
	 */
	public final int REQUEST_COMMENT = 100;

	public static final String EXTRA_NOTICE_INFO = "ext_notice_info";
	public static final String EXTRA_BOARD_INFO = "ext_board_info";
	/**
	 * Boolean result extra that tells the caller the post was deleted.
	 */
	public static final String EXTRA_NOTICE_DEL = "ext_delete";

	/**
	 * Keeps the detail request to the first onStart, so returning from other screens does not
	 * reload the post.
	 */
	private boolean bCreated = false;
	private BoardDetailRequest mRequestObject = null;
	/**
	 * Latest detail reply; the modify button passes it on so the write screen gets the current
	 * content.
	 */
	private BoardDetailResponse mResponseObject = null;
	private String title = null;
	private String boardKind = null;
	/**
	 * Replaced when the comment list returns; its read count, reply count and new/top flags feed
	 * the display.
	 */
	private BoardInfo boardInfo = null;
	private NoticeInfo noticeInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWContent (R.layout.activity_notice_view);
		super.setGWTitle(R.string.notice_main);
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_home);

		// When this check returns true, the rest of the setup is skipped.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME"))
			return;

		String boardId = "";
		String menuId = "";
		final Intent intent = getIntent();
		if (intent != null) {
			noticeInfo = intent.getParcelableExtra(EXTRA_NOTICE_INFO);
			boardInfo = intent.getParcelableExtra(EXTRA_BOARD_INFO);
			// If an extra is missing, boardKind and boardId fall back to empty strings and menuId
			// falls back to null.
			boardKind = noticeInfo != null ? noticeInfo.getBoardKind() : "";
			boardId = boardInfo != null ? boardInfo.getBoardId() : "";
			menuId = boardInfo != null ? boardInfo.getMenuId() : null;
		}

		// Built once here and reused for both the first load and later refreshes.
		mRequestObject = new BoardDetailRequest(this, sessionData, boardKind, menuId, boardId);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (!bCreated) {
			MessagingController.getInstance(NoticeViewActivity.this).request(mRequestObject, getResponseHandler());
			bCreated = true;
		}
	}

	@Override
	protected void onHttpReceive(final String tran_id, final Object resultObj) {
		// Transaction ids tell the replies apart: "P026" is the detail JSON, parsed into
		// BoardDetailResponse; "P087" answers the delete.
		if ("P026".equals(tran_id)) {
			initDetail(JSONUtils.toBeanObject(resultObj.toString(), BoardDetailResponse.class));
		} else if ("P087".equals(tran_id)) {
			// Dismisses the deleting dialog opened with id 0 in onTopButtonClick.
			removeDialog(0);

			final Intent intent = new Intent();
			intent.putExtra(EXTRA_NOTICE_DEL, true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onHttpError(final TmozErrorInfo error) {
		// Any HTTP error dismisses dialog 0, whether or not a delete was in progress.
		removeDialog(0);
		super.onHttpError(error);
	}

	public void onTopButtonClick(final View view) {
		// 수정 버튼
		if (view.getId() == R.id.btn_modify) {
			final String menuId = boardInfo != null ? boardInfo.getMenuId() : null;
			final SendNotice data = new SendNotice (SendNotice.BoardKind.MODIFY, menuId, mResponseObject);
			final Intent intent = new Intent("com.ixriren.android.gw.action.NOTICE_WRITE");
			intent.putExtra("notice_write_data", data);
			intent.putExtra("notice_box_data", noticeInfo);
			intent.setType("ixriren/groupware");
			startActivity(intent);
		} else if (view.getId() == R.id.btn_reply) { // 답글 버튼
			final SendNotice data = new SendNotice (SendNotice.BoardKind.REPLY, boardInfo);
			final Intent intent = new Intent("com.ixriren.android.gw.action.NOTICE_WRITE");
			intent.putExtra("notice_write_data", data);
			intent.putExtra("notice_box_data", noticeInfo);
			intent.setType("ixriren/groupware");
			startActivity(intent);
		} else if (view.getId() == R.id.btn_delete) { // 삭제 버튼
			final Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.message_deleting));
			// The progress dialog opens before the request and is closed in onHttpReceive or
			// onHttpError.
			showDialog(0, bundle);

			final String menuId = boardInfo != null ? boardInfo.getMenuId() : null;
			final String boardId = boardInfo != null ? boardInfo.getBoardId() : "";

			final BoardDelRequest res;
			// The NOTICE kind is used only when boardKind equals its value; anything else,
			// including an empty string, is deleted as PLACARD with every option set to
			// DELETE_ALL.
			if (BoardDelRequest.BoardKind.NOTICE.getValue().equals(boardKind)) {
				res = new BoardDelRequest(this, sessionData, BoardDelRequest.BoardKind.NOTICE,
					menuId, boardId, BoardDelRequest.BoardDelOption.DELETE_ALL);
			} else {
				res = new BoardDelRequest(this, sessionData, BoardDelRequest.BoardKind.PLACARD,
					menuId, boardId, BoardDelRequest.BoardDelOption.DELETE_ALL);
			}

			MessagingController.getInstance(NoticeViewActivity.this).request(res, getResponseHandler());
		}
	}

	/**
	 * Opens the write screen with no data attached, unlike the modify and reply paths.
	 */
	public void goWrite(final View view) {
		final Intent intent = new Intent("com.ixriren.android.gw.action.NOTICE_WRITE");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	private void initDetail(final BoardDetailResponse data) {
		mResponseObject = data;
		setGWTitle(data.getSubject());

		// The three action buttons follow the server's permission flags in the reply.
		findViewById(R.id.btn_modify).setEnabled(data.getModifiable());
		findViewById(R.id.btn_reply).setEnabled(data.getAnswerWriteable());
		findViewById(R.id.btn_delete).setEnabled(data.getDeleteable());

		title = data.getSubject();
		// Both flags are false when no BoardInfo was passed in.
		final boolean isNew = boardInfo != null ? boardInfo.isNewNotiYn() : false;
		final boolean isTop = boardInfo != null ? boardInfo.isTopNotiYn() : false;
		findViewById(R.id.notice_list_top_noti).setVisibility(isTop ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.notice_list_date)).setText(data.getRegDate());
		// On the anonymous menu type, the writer's name is replaced by a fixed string.
		if (NoticeInfo.MenuType.MTYPE_F_ANONY.equals(noticeInfo.getMenuType())) {
			((TextView) findViewById(R.id.notice_writer_name)).setText(R.string.anonyous);
		} else {
			((TextView) findViewById(R.id.notice_writer_name)).setText(data.getUserName());
		}
		((TextView) findViewById(R.id.notice_subject)).setText(title);
		findViewById(R.id.notice_icon_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.notice_view_count)).setText(String.format("%d", boardInfo.getReadCount()));

		// 댓글 개수
		final Button btnComment = ((Button) findViewById(R.id.btn_notice_comment));
		// Enabled when comments can be added or some already exist: with replyAddable false and a
		// count of 3 it is enabled, and with false and 0 it is disabled.
		btnComment.setEnabled(data.getReplyAddable() || boardInfo.getReplyCount() > 0);
		btnComment.setText(String.format(getString(R.string.comment_format), boardInfo.getReplyCount()));
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTICE_COMMENT_LIST");
				intent.putExtra("ext_title", title);
				intent.putExtra(EXTRA_NOTICE_INFO, noticeInfo);
				intent.putExtra(EXTRA_BOARD_INFO, boardInfo);
				intent.setType("ixriren/groupware");
				startActivityForResult(intent, REQUEST_COMMENT);
			}
		});

		// 본문
		WebView wv = (WebView) findViewById(R.id.notice_view);
		wv.setVerticalScrollbarOverlay(false);
		wv.setVerticalScrollBarEnabled(true);
		wv.setHorizontalScrollbarOverlay(false);
		wv.setHorizontalScrollBarEnabled(true);
		// Scripts may run, but pages loaded from file URLs may not read other files or other
		// origins.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccessFromFileURLs(false);
		wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// The body is marked as UTF-8, written to a cache file and loaded by file path; if saving
		// returns null, the view stays blank.
		final String path = MailHandler.saveHtmlInCache(EmailHtmlUtil.setEncodingDataToHtml("utf-8", data.getContent()));
		if (path != null) {
			wv.loadUrl("file://" + path);
		}

		// 첨부파일
		ViewGroup vGroup = ((ViewGroup) findViewById(R.id.note_view_files));
		if (data.getAttachCount() > 0) {
			vGroup.setVisibility(View.VISIBLE);
			final ArrayList<NoteFileInfo> files = (ArrayList<NoteFileInfo>) data.getFileList();
			if (files != null) {
				final View v = vGroup.findViewById(R.id.view_touch_layout);
				v.setSelected(true);

				TextView title = (TextView) v.findViewById(R.id.note_file_title);
				TextView info = (TextView) v.findViewById(R.id.note_file_info);

				final NoteFileInfo file = files.get(0);
				// With several files, one row shows the first name plus the remaining count; with
				// 3 files that is the first name, then 2, and tapping opens the full list.
				if (files.size() > 1) {
					title.setText(file.getFname() + getString(R.string.except) + (files.size() - 1) + getString(R.string.piece));
					info.setVisibility(View.GONE);

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final Intent intent = new Intent("com.ixriren.android.gw.action.NOTICE_FILE_LIST");
							intent.setType("ixriren/groupware");
							intent.putParcelableArrayListExtra("ext_files", files);
							startActivity(intent);
						}
					});
				} else {
					title.setText(file.getFname());
					// Finfo is treated as a size in bytes and integer-divided by 1024, so 2048000
					// becomes 2000 before comma formatting and the " KB" suffix.
					info.setText(StringUtils.getCommaNumber(String.valueOf(Integer.parseInt(file.getFinfo()) / 1024), true) + " KB");

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
							intent.setType("ixriren/groupware");
							intent.putExtra("file", file);
							startActivity(intent);
						}
					});
				}
			}
		}

		// The progress view is hidden once the detail has been drawn; onActivityResult shows it
		// again before a refresh.
		findViewById(R.id.note_view_file_progress).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		final Intent intent = new Intent();
		// Always returns RESULT_OK with the current boardInfo, which may have been replaced by the
		// comment list.
		intent.putExtra(EXTRA_BOARD_INFO, boardInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a successful comment-list result that carries a BoardInfo triggers a reload of the
		// detail.
		if (requestCode == REQUEST_COMMENT && RESULT_OK == resultCode) {
			final BoardInfo item = data.getParcelableExtra(EXTRA_BOARD_INFO);
			if (mRequestObject != null && item != null) {
				boardInfo = item;

				findViewById(R.id.note_view_file_progress).setVisibility(View.VISIBLE);
				MessagingController.getInstance(NoticeViewActivity.this).request(mRequestObject, getResponseHandler());
			}
		}
	}
}
