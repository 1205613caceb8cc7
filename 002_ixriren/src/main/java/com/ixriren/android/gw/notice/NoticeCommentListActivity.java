/*
 * Shows the replies of one board post in a list and lets the user write, edit and delete replies,
 * optionally with attached files. On first start the activity requests the reply list, and every
 * server response comes back through onHttpReceive, keyed by an action code that decides the next
 * step. A reply with local attachments is sent in stages: an attach-info request whose P032
 * response supplies upload ids, then a file upload request that reports progress through
 * uploadListener, and on a P023 response the reply send request, whose P089 success leaves edit
 * mode and reloads the list. Edit mode lives in the adapter's isEditable flag and selected reply,
 * and several methods read it to choose between new local files (attachFileDatas) and the edited
 * reply's uploaded files (attachFileEditList, attachDeleteIdList).
 */
package com.ixriren.android.gw.notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.BoardReplyDelRequest;
import com.ixriren.android.gw.http.protocol.BoardReplyDelResponse;
import com.ixriren.android.gw.http.protocol.BoardReplyListRequest;
import com.ixriren.android.gw.http.protocol.BoardReplyListResponse;
import com.ixriren.android.gw.http.protocol.BoardReplySendRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.notice.data.BoardInfo;
import com.ixriren.android.gw.notice.data.BoardReplyInfo;
import com.ixriren.android.gw.notice.data.NoticeFileInfo;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.SendReplyInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NoticeCommentListActivity extends CommonActivity {

	/**
	 * Date and time patterns exposed as public constants; in SimpleDateFormat style "kk" is the
	 * hour of day counted 1 to 24.
	 */
	public static final String	DATE_FORMAT			= "yyyy-MM-dd";
	public static final String	TIME_FORMAT			= "kk:mm:ss";

	private static final String	TAG					= StringUtils.getTag(NoticeCommentListActivity.class);
	/**
	 * Compared with the size of the received list in moreViewVisible, so the more footer appears
	 * only when more than 15 replies arrive.
	 */
	private static final int	PAGE_ROW_COUNT		= 15;

	public static final String	EXTRA_TITLE			= "ext_title";
	public static final String	EXTRA_BOARD_INFO	= "ext_board_info";
	public static final String	EXTRA_NOTICE_INFO	= "ext_notice_info";

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult: file picker,
	 * attachment list editor, camera capture and gallery pick.
	 */
	private static final int		REQUEST_FILES				= 2;
	private static final int 		REQUEST_FILES_MODIFY 		= 3;
	private static final int		REQUEST_CAMERA				= 4;
	private static final int		REQUEST_GALLERY				= 5;

	/**
	 * Send state of the reply chain; SEND_ING keeps onSearchFileClick from opening the attach menu
	 * while an upload runs.
	 */
	private static final int 		SEND_NONE 			= 0X00;
	private static final int 		SEND_ING 			= 0X01;
	private static final int 		SEND_FAIL 			= 0X02;

	
	/**
	 * Stays null until the first non-empty reply list arrives, so every caller checks for null
	 * before reading the edit state.
	 */
	private NoticeListAdapter	mListAdapter;
	private View				mListMoreButton		= null;
	private View				mProgressBar;
	private ListView			mListView;

	/**
	 * Page number handed to requestData; starts at 1.
	 */
	private int					mCurrentPage		= 1;
	/**
	 * Last request of the send chain; the retry dialog sends it again and the upload error handler
	 * casts it to NoteAttachFileRequest.
	 */
	private CommonRequest		currentRequest 		= null;
	/**
	 * Reply being sent, built in requestSendComment and completed with attachment ids in the P032
	 * branch before the send request is made.
	 */
	private SendReplyInfo		replyInfo 			= null;
	private DialogMessageConfirm   retryMsgDialog = null;

	/**
	 * Lets onStart load the list only once per instance, not every time the activity returns to
	 * the front.
	 */
	private boolean				bCreated			= false;

	private String				title				= null;
	private String				msgId				= null;
	private String				boardKind			= null;
	private BoardInfo 			boardInfo 			= null;
	private NoticeInfo 			noticeInfo 			= null;
	/**
	 * Local file paths chosen for the reply; they are uploaded before the reply is sent.
	 */
	private ArrayList<String>	attachFileDatas	 	= null;
	/**
	 * Already uploaded files of the reply being edited; null outside edit mode.
	 */
	private ArrayList<NoticeFileInfo> attachFileEditList = null;
	/**
	 * Ids of uploaded files removed from the edited reply, added to replyInfo as delete ids when
	 * it is sent.
	 */
	private ArrayList<String> attachDeleteIdList 	= null;
	private int 				commentSendStatus   = SEND_NONE;

	private COptionMenu 	menuDialog 			= null;

	private Handler 		handler 			= new Handler();
	private ImageLoader 	imageLoader 		= null;
	/**
	 * Output path given to the camera app; kept in the saved state because the activity can be
	 * recreated while the camera is in front.
	 */
	private String 			cameraImagePath 	= null;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets the REQUEST_CAMERA result still find the photo after recreation.
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) cameraImagePath = savedInstanceState.getString("cameraImagePath");

		super.setGWContent(R.layout.activity_notice_commnet);
		super.setGWTitle(R.string.notice_comment);

		// When GroupwareApp.isValidationBasicData returns true, setup stops here and the views and
		// lists below stay unset.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

		mProgressBar = findViewById(R.id.view_progresss);
		attachFileDatas = new ArrayList<String>();
		attachDeleteIdList = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra(EXTRA_TITLE);
			boardInfo = intent.getParcelableExtra(EXTRA_BOARD_INFO);
			noticeInfo = intent.getParcelableExtra(EXTRA_NOTICE_INFO);
			// The message id comes from the board info's board id, while the board kind comes from
			// the notice info and may be null.
			msgId = (boardInfo != null)? boardInfo.getBoardId() :null ;
			boardKind = (noticeInfo != null) ? noticeInfo.getBoardKind() : null;
		}

		// Every request uses boardInfo and msgId, so missing extras fail at once with a
		// NullPointerException.
		if (boardInfo == null) {
			throw new NullPointerException("boardInfo is null~!!");
		} else if (msgId == null) {
			throw new NullPointerException("msgId is null~!!");
		}

		// Footer row inflated without a parent and kept hidden until moreViewVisible decides.
		mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreNotice();
			}
		});

		mListView = ((ListView) findViewById(R.id.list));
		mListView.setVerticalFadingEdgeEnabled(false);
		
		// The footer is added here, before initList calls setAdapter, which older ListView
		// versions require.
		mListView.addFooterView(mListMoreButton);
		// The input bar shows only when the board allows replies, and the attach button is enabled
		// only when reply attachments are allowed.
		int visible = boardInfo.isReplyAddYn() ? View.VISIBLE : View.GONE;
		findViewById(R.id.bottom_layout).setVisibility(visible);
		((TextView) findViewById(R.id.tv_title)).setText(title);

		View btnAttachFile = findViewById(R.id.btn_attachfile);
		btnAttachFile.setEnabled(boardInfo.isReplyAttachYn());
		btnAttachFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no files in the current mode the button opens the source menu; otherwise it
				// opens the list editor with the edited reply's uploaded files or with the local
				// paths wrapped as NoticeFileInfo, under REQUEST_FILES_MODIFY.
				boolean isEditMode = (mListAdapter != null && mListAdapter.isEditable());
				if((isEditMode == false && (attachFileDatas == null || attachFileDatas.isEmpty()))
						|| (isEditMode == true && (attachFileEditList == null || attachFileEditList.isEmpty()))) {
					onSearchFileClick();
				} else {
					Intent intent = new Intent(NoticeCommentListActivity.this, NoticeUploadFileListEditActivity.class);
					if(isEditMode == true) {
						intent.putParcelableArrayListExtra("flist", attachFileEditList);

					} else {
						ArrayList<NoticeFileInfo> dataList = new ArrayList<NoticeFileInfo>();
						Iterator<String> itrDPath = attachFileDatas.iterator();
						while(itrDPath.hasNext()) {
							File file = new File(itrDPath.next());
							if(file != null) {
								dataList.add(new NoticeFileInfo(file));
							}
						}
						intent.putParcelableArrayListExtra("flist", dataList);
					}
					startActivityForResult(intent, REQUEST_FILES_MODIFY);
				}
			}
		});

		View btnSend = findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSendComment();
			}
		});

		// Built with the application context and the main handler; re-encodes camera and gallery
		// images before they are attached.
		imageLoader = new ImageLoader(getApplicationContext(), handler);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// On first start only: leave edit mode, which clears the input and attachments, and then
		// load the current page.
		if (bCreated == false) {
			settingCommentEditMode(false);
			requestData(mCurrentPage);
			bCreated = true;
		}
	}

	@Override
	public void goBack(View v) {
		// In edit mode the title back button ends editing instead of leaving the screen.
		if (mListAdapter != null && mListAdapter.isEditable()) {
			settingCommentEditMode(false);
		} else {
			super.goBack(v);
		}
	}

	/**
	 * Handler for the cancel title button that settingCommentEditMode(true) shows.
	 */
	public void goCancle(View v) {
		settingCommentEditMode(false);
	}

	@Override
	public void onBackPressed() {
		if (mListAdapter != null && mListAdapter.isEditable()) {
			settingCommentEditMode(false);

		} else {
			// Returns boardInfo, whose reply count the P088 branch updated, so the calling screen
			// can refresh its count.
			Intent restartIntent = new Intent();
			restartIntent.putExtra(EXTRA_BOARD_INFO, boardInfo);
			setResult(Activity.RESULT_OK, restartIntent);
			finish();
		}
	}

	/**
	 * Asks for the page after mCurrentPage.
	 */
	private void moreNotice() {
		requestData(mCurrentPage + 1);
	}

	/**
	 * Page 1 hides the list until the response arrives, later pages keep it visible; the page only
	 * steers this visibility, since the request is built from boardKind and msgId alone and
	 * answered in the P088 branch.
	 */
	public void requestData(int page) {

		if (page == 1) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		CommonRequest request = new BoardReplyListRequest(this, sessionData, boardKind, msgId);
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	/**
	 * Ignores a null or empty id; the P090 response removes the adapter's selected reply, so the
	 * delete button sets selectObj before calling this.
	 */
	public void reqeustDelete(String replyId) {

		if (replyId == null || replyId.length() == 0) {
			return;
		}

		mProgressBar.setVisibility(View.VISIBLE);
		CommonRequest request = new BoardReplyDelRequest(this, sessionData, boardKind, msgId, replyId);
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	/**
	 * 댓글 전송 요청.
	 */
	public void requestSendComment() {
		// Empty input shows dialog 1 with an error message in its bundle and sends nothing.
		EditText etText = (EditText) findViewById(R.id.et_input_msg);
		Bundle bundle = new Bundle();
		if (StringUtils.isNotNullString(etText.getText().toString()) == false) {
			bundle.putString("msg", getString(R.string.error_comment));
			showDialog(1, bundle);
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// Only a boardKind equal to the NOTICE value sends as a notice reply; any other value,
		// null included, sends as PLACARD.
		if (SendReplyInfo.BoardKind.NOTICE.getValue().equals(boardKind)) {
			replyInfo = new SendReplyInfo(SendReplyInfo.BoardKind.NOTICE, msgId, etText.getText().toString());
		} else {
			replyInfo = new SendReplyInfo(SendReplyInfo.BoardKind.PLACARD, msgId, etText.getText().toString());
		}
		// In edit mode the selected reply's id is set, so the send updates that reply rather than
		// adding a new one.
		boolean isEditMode = (mListAdapter != null && mListAdapter.isEditable());
		if(isEditMode == true) {
			replyInfo.setReplyId(mListAdapter.getSelectObjet().getBoardReplyId());
		}

		// With local files the upload runs first and the reply send waits for the P023 branch;
		// without them the pending delete ids are added and the reply goes out now.
		if (attachFileDatas != null && attachFileDatas.isEmpty() == false) {
			super.setGWTitleProgressBar(getString(R.string.message_upload_ready), 0, 100);
			commentSendStatus = SEND_ING;
			currentRequest = new NoteAttachInfoRequest(NoticeCommentListActivity.this, sessionData, attachFileDatas); 
			MessagingController.getInstance(NoticeCommentListActivity.this).request(currentRequest, getResponseHandler());
		} else {
			if(isEditMode == true) {
				Iterator<?> itrFileId = attachDeleteIdList.iterator();
				while (itrFileId.hasNext()) {
					replyInfo.addDeleteFileId((String) itrFileId.next());
				}
			}
			currentRequest = new BoardReplySendRequest(this, sessionData, replyInfo);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}

	}

	/**
	 * Fills the input with the chosen reply, takes its uploaded files as the edit list and marks
	 * the attach button when it has any; the scroll to the reply is delayed 200 ms so the redraw
	 * started by the adapter comes first.
	 */
	private void setEditTextEditMode(final BoardReplyInfo info) {
		settingCommentEditMode(mListAdapter.isEditable());
		EditText etText = (EditText) findViewById(R.id.et_input_msg);
		ImageView btnFile = (ImageView) findViewById(R.id.btn_attachfile);

		etText.setText((info == null) ? null : info.getContent());

		attachFileEditList = (ArrayList<NoticeFileInfo>) info.getFileList();
		if(info.getAttachFileCount() > 0) {
			btnFile.setSelected(true);
		} else {
			btnFile.setSelected(false);
		}
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.setSelection(mListAdapter.getPosition(info));
			}
		}, 200);
	}

	/**
	 * Entering edit mode shows the cancel title button, widens the input to 6 lines and toggles
	 * the keyboard; leaving it shows the home button, shrinks the input to one line, clears text
	 * and attachments and hides the keyboard.
	 */
	private void settingCommentEditMode(boolean isEdit) {
		final EditText etText = (EditText) findViewById(R.id.et_input_msg);
		ImageView btnFile = (ImageView) findViewById(R.id.btn_attachfile);

		final InputMethodManager keyManager = (InputMethodManager) etText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isEdit == true) {
			super.setGWTitleRightButton(R.id.btn_title_right_cancle);
			etText.setLines(6);
			keyManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			super.setGWTitleRightButton(R.id.btn_title_right_home);
			etText.setLines(1);
			etText.setText("");
			btnFile.setSelected(false);

			clearAttachFileListes();
			keyManager.hideSoftInputFromWindow(etText.getWindowToken(), 0);
		}

		// The adapter flag is set last; setting it false also drops the selected reply and
		// redraws.
		if (mListAdapter != null) 	mListAdapter.setEditable(isEdit);
	}

	/**
	 * Drops local paths and pending delete ids and sets the edit list to null, which the other
	 * methods read as no uploaded files.
	 */
	private void clearAttachFileListes() {
		attachFileDatas.clear();
		attachDeleteIdList.clear();
		attachFileEditList = null;
	}

	@Override
	protected void onHttpReceive(String actionType, Object obj) {
		// Every response hides the progress bar, then the action code picks the branch.
		Log.i(TAG, "(onHttpReceive)obj.toString() : "+obj.toString());
		mProgressBar.setVisibility(View.GONE);

		if ("P088".equals(actionType)) { // 댓글 리스트 호출.
			mListView.setVisibility(View.VISIBLE);
			List<BoardReplyInfo> list = JSONUtils.toBeanObject(obj.toString(), BoardReplyListResponse.class).getList();
			// The reply count becomes the number of returned replies, e.g. 3 replies give "3" and
			// a null or empty list gives "0".
			boardInfo.setReplyCount(Integer.toString(list == null ? 0 : list.size()));
			if (list == null || list.size() == 0) {
				findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.view_empty).setVisibility(View.GONE);
				initList(list);
			}
		} else if ("P090".equals(actionType)) { // 삭제
			BoardReplyDelResponse response = JSONUtils.toBeanObject(obj.toString(), BoardReplyDelResponse.class);
			// Removes the reply chosen by the delete button from the adapter without reloading the
			// list.
			mListAdapter.remove(mListAdapter.getSelectObjet());
			mListAdapter.notifyDataSetChanged();
		} else if ("P089".equals(actionType)) { // 전송 성공.
			// Successful send: reset the title, clear the send state, leave edit mode and reload
			// the list.
			super.setGWTitle(R.string.notice_comment);
			commentSendStatus = SEND_NONE;

			findViewById(R.id.view_empty).setVisibility(View.GONE);
			settingCommentEditMode(false);
			requestData(mCurrentPage);
		} else if ("P032".equals(actionType)) { // 파일 업로드.
			// The attach-info step fills the progress bar; its mid, did and uid go into replyInfo
			// so the later send refers to the uploaded files.
			super.setGWTitleProgressBar(getString(R.string.message_upload_ready), 100, 100);

			NoteAttachInfoResponse response = JSONUtils.toBeanObject(obj.toString(), NoteAttachInfoResponse.class);
			replyInfo.setAttachMid(response.getMid());
			replyInfo.setAttachDid(response.getDid());
			replyInfo.setAttachUid(response.getUid());

			// Files are passed in the order of attachFileDatas, together with the uid and block
			// size from the response.
			ArrayList<File> files = new ArrayList<File>();
			for (int idx = 0; idx < attachFileDatas.size(); idx++) {
				files.add(new File(attachFileDatas.get(idx)));
			}
			currentRequest = new NoteAttachFileRequest(this, sessionData, response.getUid(), response.getBlocksize(), files);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		} else if ("P023".equals(actionType)) { // 리플쓰기
			// Shows the sending title, adds pending delete ids in edit mode, then sends the reply
			// built earlier.
			super.setGWTitleProgressBar(String.format("%s %s", getString(R.string.notice_comment), getString(R.string.message_sending)), 0, 100);

			boolean isEditMode = (mListAdapter != null && mListAdapter.isEditable());
			if(isEditMode == true) {
				Iterator<?> itrFileId = attachDeleteIdList.iterator();
				while (itrFileId.hasNext()) {
					replyInfo.addDeleteFileId((String) itrFileId.next());
				}
			}

			currentRequest = new BoardReplySendRequest(this, sessionData, replyInfo);
			MessagingController.getInstance(NoticeCommentListActivity.this).request(currentRequest, getResponseHandler());
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);
		super.setGWTitle(R.string.notice_comment);
		commentSendStatus = SEND_FAIL;
		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}

	/**
	 * Binds reply rows and holds the edit state; isEditable and selectObj are read by the activity
	 * through the getters below.
	 */
	class NoticeListAdapter extends ListArrayAdapter<BoardReplyInfo> {
		private boolean 		isEditable 	= false;
		private BoardReplyInfo 	selectObj 	= null;

		public NoticeListAdapter(Context context, int resId, List<BoardReplyInfo> list) {
			super(context, resId, list);
		}

		@Override
		public void onDrawListView(int position, final BoardReplyInfo item, View convertView) {

			View layout = convertView.findViewById(R.id.notice_comment_layout);
			TextView tvWriterName = (TextView) layout.findViewById(R.id.notice_comment_name);
			TextView tvContent = (TextView) layout.findViewById(R.id.notice_comment_content);

			ImageView ivImage = (ImageView) layout.findViewById(R.id.notice_comment_attachfile_img);
			TextView tvAttachCount = (TextView) layout.findViewById(R.id.notice_comment_attachfile_count);
			View commentButtonLayout = layout.findViewById(R.id.notice_comment_button_layout);
			View btnEdit = commentButtonLayout.findViewById(R.id.btn_comment_edit);
			View btnDelete = commentButtonLayout.findViewById(R.id.btn_comment_delete);

			// Clears text, visibility and listeners first, because a reused row may still hold the
			// values of an earlier reply.
			tvWriterName.setText(null);
			tvContent.setText(null);
			tvAttachCount.setText(null);
			ivImage.setVisibility(View.GONE);
			tvAttachCount.setVisibility(View.GONE);
			commentButtonLayout.setVisibility(View.GONE);

			btnEdit.setOnClickListener(null);
			btnDelete.setOnClickListener(null);

			if (item == null) return;

			StringBuffer writerInfo = new StringBuffer();
			// Boards of the anonymous menu type show a fixed anonymous label instead of the
			// writer; writer "A" with date "D" becomes "A [D]".
			if (NoticeInfo.MenuType.MTYPE_F_ANONY.equals(noticeInfo.getMenuType())) {
				writerInfo.append(getString(R.string.anonyous));
			} else {
				writerInfo.append(item.getWriter());
			}
			writerInfo.append(' ').append('[').append(item.getRegistDate()).append(']');

			tvWriterName.setText(writerInfo.toString());
			tvContent.setText(item.getContent());

			// The attachment icon and count appear only for a nonzero count, e.g. "(2)"; tapping
			// the icon opens the file list through an implicit intent carrying the files.
			if(item.getAttachFileCount() != 0) {
				ivImage.setVisibility(View.VISIBLE);
				tvAttachCount.setVisibility(View.VISIBLE);

				tvAttachCount.setText("("+item.getAttachFileCount()+")");
				final ArrayList<NoticeFileInfo> files = (ArrayList<NoticeFileInfo>) item.getFileList();
				ivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.ixriren.android.gw.action.NOTICE_FILE_LIST");
						intent.setType("ixriren/groupware");
						intent.putParcelableArrayListExtra("ext_files", files);
						startActivity(intent);
					}
				});
			}

			// Outside edit mode each row shows edit and delete buttons as the reply's own flags
			// allow.
			if (isEditable == false) {
				commentButtonLayout.setVisibility(View.VISIBLE);
				if (item.getEditable()) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setTag(item);
					btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Object obj = v.getTag();
							if (obj != null && obj instanceof BoardReplyInfo) {
								// The edit state and selected reply are set before
								// setEditTextEditMode, which reads isEditable from this adapter.
								isEditable = true;
								selectObj = (BoardReplyInfo) obj;
								notifyDataSetChanged();
                                setEditTextEditMode(selectObj);
							}
						}
					});
				} else {
					btnEdit.setVisibility(View.GONE);
				}
				if (item.getDeleteable()) {
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete.setTag(item);
					btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Object obj = v.getTag();
							if (obj == null) return;

							// The selection is recorded first because the P090 branch removes
							// getSelectObjet() from the list.
							selectObj = (BoardReplyInfo) obj;
							reqeustDelete(selectObj.getBoardReplyId());
						}
					});
				} else {
					btnDelete.setVisibility(View.GONE);
				}
			} else {
				commentButtonLayout.setVisibility(View.GONE);
				btnEdit.setTag(null);
				btnEdit.setOnClickListener(null);
				btnDelete.setTag(null);
				btnDelete.setOnClickListener(null);
			}

			// In edit mode only the selected reply's row is highlighted, matched by object
			// identity, and the buttons stay hidden.
			if (isEditable == true) {
				if (selectObj == item) {
					tvWriterName.setSelected(true);
					tvContent.setSelected(true);
				} else {
					tvWriterName.setSelected(false);
					tvContent.setSelected(false);
				}
				commentButtonLayout.setVisibility(View.GONE);
			} else {
				tvWriterName.setSelected(false);
				tvContent.setSelected(false);
			}
		}

		public boolean isEditable() {
			return isEditable;
		}

		/**
		 * Turning editing off also clears the selection so no row stays highlighted.
		 */
		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
			if (this.isEditable == false) selectObj = null;
			notifyDataSetChanged();
		}

		public BoardReplyInfo getSelectObjet() {
			return selectObj;
		}
	}

	/**
	 * The first list creates and attaches the adapter; later lists replace its contents in place.
	 */
	private void initList(List<BoardReplyInfo> list) {
		if (mListAdapter == null) {
			mListAdapter = new NoticeListAdapter(this, R.layout.view_list_row_notice_comment, list);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.clear();
			mListAdapter.addAllItems(list);
		}

		// The footer shows when more rows arrive than PAGE_ROW_COUNT, e.g. 16 shows it and 15
		// hides it.
		moreViewVisible(PAGE_ROW_COUNT, list.size());
		mListAdapter.notifyDataSetChanged();
	}

	private void moreViewVisible(int rowCount, int listCount) {
		if (rowCount >= listCount) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every branch updates the attachment lists, then the attach button state is recomputed
		// below for all request codes.
		View btnAttachFile = findViewById(R.id.btn_attachfile);

		if (requestCode == REQUEST_FILES) {
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns paths under "AttachFiles"; they are appended to the current
				// list, so a path picked twice appears twice.
				String[] resultFileName = data.getStringArrayExtra("AttachFiles");
				if (resultFileName == null)
					return;
				for (int idx = 0; idx < resultFileName.length; idx++) {

					String filePath = resultFileName[idx];
					attachFileDatas.add(filePath);

				}
			}
		} else if (requestCode == REQUEST_FILES_MODIFY) {
			if (resultCode == Activity.RESULT_OK) {
				// The editor returns the whole new list: local entries rebuild attachFileDatas and
				// uploaded entries are keyed by file id.
				attachFileDatas.clear();
				ArrayList<NoticeFileInfo> attachList = data.getParcelableArrayListExtra("flist");
				if (attachList != null) {
					HashMap<String, NoticeFileInfo> tmp = new HashMap<String, NoticeFileInfo>();
					for(NoticeFileInfo file : attachList) {
						if(file.isLocalData() == true) {
							attachFileDatas.add(file.getFpath());
						} else {
							tmp.put(file.getFid(), file);
						}
					}

					// Outside edit mode there is no list of already uploaded files.
					if (attachFileEditList != null) {
						// Uploaded files missing from the result become delete ids; e.g. an edit
						// list with ids 1 and 2 and a result keeping 2 adds 1 to
						// attachDeleteIdList and leaves only 2, in HashMap order.
						for(NoticeFileInfo file: attachFileEditList) {
							if(tmp.containsKey(file.getFid()) == false) {
								attachDeleteIdList.add(file.getFid());
							}
						}
						attachFileEditList.clear();
						attachFileEditList.addAll(tmp.values());
					}
				}
			}
		} else if(requestCode == REQUEST_CAMERA){
			if (resultCode == Activity.RESULT_OK) {
				// When the camera returns no intent, the file written to cameraImagePath is
				// announced to the media scanner.
				Uri originalUri = null;
				if (data != null) {
					originalUri = data.getData();
				}
				if(originalUri == null && data == null){
					File file = new File(cameraImagePath);
					if(file.exists()){
						originalUri = Uri.fromFile(file);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, originalUri));
					}
				}

				// The photo is re-encoded by imageLoader with 100 as the second argument, and the
				// returned path is attached.
				String filePath = imageLoader.IncodingImage(cameraImagePath, 100);
				attachFileDatas.add(filePath);
			}
		} else if(requestCode == REQUEST_GALLERY){
			if(resultCode == RESULT_OK){
				// The gallery URI is queried and the DATA column of its first row gives the image
				// path, which is re-encoded and attached; the cursor is closed either way.
				Uri uri = data.getData();
				Cursor c = getContentResolver().query(uri,null,null,null,null);
				if (c != null && c.moveToNext ()){
					String path = c.getString (c.getColumnIndex (MediaStore.Images.Media.DATA));
					String filePath = imageLoader.IncodingImage(path, 100);
					attachFileDatas.add(filePath);
				}
				if(c != null) {
					c.close();
				}
			}
		}
		boolean isEditMode = (mListAdapter != null && mListAdapter.isEditable());
		// The attach button is selected whenever local files exist. In edit
		// mode it is also selected while uploaded files remain.
		if((attachFileDatas != null && attachFileDatas.isEmpty() == false)
				|| (isEditMode == true
				&& (attachFileEditList != null && attachFileEditList.isEmpty() == false))) {
			btnAttachFile.setSelected(true);
		} else {
			btnAttachFile.setSelected(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes duplicate paths through a HashSet; the result does not keep the input order.
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> target) {

		ArrayList<String> result = new ArrayList<String>();

		HashSet<String> hSet = new HashSet<String>(target);
		Iterator<?> itr = hSet.iterator();

		while (itr.hasNext()) {
			result.add((String) itr.next());
		}
		return result;
	}

	/**
	 * Queries external images for their DATA column and returns the path of the last row, or null
	 * when there are none or the query throws.
	 */
	private String getLastTakenPictureToPath() {

		String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = null;

		String filePath = null;
		try {

			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			if (cursor != null && cursor.moveToLast()) {
				filePath = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return filePath;
	}

	///////////////////////////////////// File 첨부 관련.

	/**
	 * 파일 첨부 버튼.
	 */
	public void onSearchFileClick() {
		// No menu opens while an upload runs or while a menu is already up; the dismiss listener
		// clears menuDialog so the next click can open one.
		if (commentSendStatus == SEND_ING) return;
		if (menuDialog != null) return;

		menuDialog = new COptionMenu(this);
		menuDialog.addMenu(getString(R.string.select_attachfile));
		menuDialog.addMenu(getString(R.string.select_camera));
		menuDialog.addMenu(getString(R.string.select_gallery));
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// View ids 0, 1 and 2 follow the order of addMenu above: file picker, camera,
				// gallery.
				switch (v.getId()) {
					case 0:
						Intent callIntent = new Intent(NoticeCommentListActivity.this, FileSelectorDialog.class);
						callIntent.putExtra("SetMode", "modeFileAll"); // 모든 파일형식.
						startActivityForResult(callIntent, REQUEST_FILES);
						break;
					case 1:
						PermissionListener listener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> perms) {
								// Taking a photo discards other pending attachments, empties the
								// cache folder and points the camera at a new file named by the
								// current time in milliseconds.
								cameraImagePath = null;
								clearAttachFileListes();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								File imgLocaFolder = GroupwareApp.getExternalCacheDir(NoticeCommentListActivity.this);
								if (!imgLocaFolder.exists()) {
									imgLocaFolder.mkdirs();
								}
								FileUtils.deleteFileInDirectory(imgLocaFolder);
								cameraImagePath = imgLocaFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
								startActivityForResult(intent, REQUEST_CAMERA);
							}

							@Override
							public void onPermissionDenied(List<String> perms) {

							}
						};
						// The camera opens only once permission is granted; a denial does nothing.
						CheckPermission.checkCameraPermission(NoticeCommentListActivity.this, null, listener);
						break;
					case 2:
						// Opens an image picker over external media, answered under
						// REQUEST_GALLERY.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent,REQUEST_GALLERY);
						break;
				}
			}
		});
		menuDialog.show();
	}

	/**
	 * 재전송 다이얼로그 표시.
	 */
	private void showRetryUploadDialog(String message) {
		try {
			// The dialog is built once and reused, so its message is set only the first time;
			// confirming marks the send in progress and resends currentRequest.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object param) {
						commentSendStatus = SEND_ING;
						MessagingController.getInstance(NoticeCommentListActivity.this).request(currentRequest, getResponseHandler());
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling removes managed dialog 0 while retryMsgDialog keeps its
						// reference.
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else {
				if (retryMsgDialog.isShowing() == false) {
					retryMsgDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upload callbacks post their UI updates to the main handler; curUploadFileName and curPercent
	 * carry state between callbacks for the progress title.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {

		final int maxPercent = 100;
		String curUploadFileName = null;
		int curPercent = 0;

		@Override
		public void onUploadBegin(UploadFileInfo uploadInfo) {

			handler.post(new Runnable() {
				public void run() {
					String title = getString(com.ixriren.android.gw.R.string.message_upload_ready);
					NoticeCommentListActivity.super.setGWTitleProgressBar(title, 0, maxPercent);
				}
			});
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo uploadInfo) {
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo uploadInfo) {

		}

		@Override
		public void onFileUploadStart(UploadFileInfo uploadInfo) {
			// The current file name is kept for the progress title shown by onProgress.
			curUploadFileName = uploadInfo.getCurrentFile().getName();
			handler.post(new Runnable() {
				public void run() {
					String title = String.format("%s %s", curUploadFileName, getString(com.ixriren.android.gw.R.string.message_attaching));
					NoticeCommentListActivity.super.setGWTitleProgressBar(title, curPercent, maxPercent);
				}
			});
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo uploadInfo) {

		}

		@Override
		public void onUploadFinish(UploadFileInfo uploadInfo) {
			handler.post(new Runnable() {
				public void run() {
					NoticeCommentListActivity.super.setGWTitle(R.string.notice_comment);
				}
			});
		}

		@Override
		public void onFileUploadError(UploadFailException ex) {
			// On failure the title is reset, the send marked failed, the upload request told which
			// file failed through setRetryMode, and the retry dialog shown.
			final UploadFileInfo fileInfo = ex.getFileInfo();
			handler.post(new Runnable() {
				public void run() {
					NoticeCommentListActivity.super.setGWTitle(R.string.notice_comment);
					commentSendStatus = SEND_FAIL;
					if(currentRequest != null) {
						((NoteAttachFileRequest)currentRequest).setRetryMode(fileInfo);
					}
					showRetryUploadDialog(getString(R.string.error_upload_fail));
				}
			});
		}

		@Override
		public void onProgress(int percent) {
			// Stores the percent, 0 to 100, and shows it with the current file name, e.g.
			// "photo.jpg" plus the attaching message.
			curPercent = percent;

			handler.post(new Runnable() {
				public void run() {
					String title = String.format("%s %s", curUploadFileName, getString(com.ixriren.android.gw.R.string.message_attaching));
					NoticeCommentListActivity.super.setGWTitleProgressBar(title, curPercent, maxPercent);
				}
			});
		}
	};
}
