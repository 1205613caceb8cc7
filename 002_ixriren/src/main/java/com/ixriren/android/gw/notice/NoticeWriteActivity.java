/*
 * Runs a screen for writing and sending a board post, starting from a SendNotice passed in the
 * launching intent, which must carry a menu id or onCreate throws. The user edits a subject and a
 * body limited by a byte count, and collects attachment paths from a file picker, the camera, the
 * gallery or forwarded fax data, all kept in attachFileDatas. Sending without attachments issues a
 * BoardSendRequest at once. With attachments it first sends a NoteAttachInfoRequest, then
 * onHttpReceive uploads the files with NoteAttachFileRequest and only then sends the post.
 * currentRequest holds the request in flight so that the retry dialog can resend it and the
 * progress dialog's cancel can close it.
 */
package com.ixriren.android.gw.notice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.CustomEditText;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListActivity;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogBarProgress;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.fax.data.ForwardData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.BoardSendRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.SendNotice;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NoticeWriteActivity extends CommonActivity {
	protected static final String TAG = "NoticeWriteActivity";
	public static final String EXTRA_DATA = "notice_write_data";
	public static final String EXTRA_BOX_DATA = "notice_box_data";
	public static final String EXTRA_FAX_DATA = "fax_data";
	/**
	 * Body limit in bytes, compared with the byte size CustomEditText reports rather than the
	 * character count; going over recolors the counter and blocks sending.
	 */
	private static final int MAX_TEXT_SIZE = 3000;

	/**
	 * Handler bound to the thread that builds the activity; every upload callback posts its dialog
	 * updates through it instead of touching views directly.
	 */
	private Handler handle = new Handler();
	private EditText mEditSubject;
	private CustomEditText mEditText;
	private TextView mTextSize;
	/**
	 * Refreshed on every body change by the CustomEditText listener, and the only value
	 * sendProcess compares against MAX_TEXT_SIZE.
	 */
	private int mTextByteSize = 0;

	/**
	 * The post being written; replaced wholesale when the settings screen returns OK, and filled
	 * with subject, body and attach ids just before sending.
	 */
	private SendNotice mNoticeDetail;
	private NoticeInfo mNoticeBoxInfo;
	private DialogMessageConfirm retryMsgDialog = null;
	private DialogMessageConfirm fileDelMsgDialog = null;
	private Dialog barProgressDialog = null;
	/**
	 * Full paths to upload, in the order they were added; the label shows the name of the first
	 * entry plus a count of the rest, and duplicates stay until the modify screen's result is
	 * filtered.
	 */
	private ArrayList<String> attachFileDatas = null;
	/**
	 * Request in flight: onHttpError branches on its type, the retry dialog resends it, and
	 * cancelling the progress dialog closes its work.
	 */
	private CommonRequest currentRequest = null;

	private boolean bForwardNote = false;

	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart.
	 */
	private static final int REQUEST_WRITE_SETTING = 10;
	private static final int REQUEST_FILES = 2;
	private static final int REQUEST_FILES_MODIFY = 3;
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_GALLERY = 5;

	private Handler imageHandler = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation because the camera result arrives later and reads this path to
		// find the captured file.
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a result delivered after recreation still finds
		// the capture path.
		if (savedInstanceState != null) cameraImagePath = savedInstanceState.getString("cameraImagePath");

		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_send);
		super.setGWContent(R.layout.activity_notice_write);

		// When this check returns true, onCreate stops after the layout is set, before any extra
		// is read or any listener is wired.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_DATA)) {
				mNoticeDetail = (SendNotice) intent.getParcelableExtra(EXTRA_DATA);
				bForwardNote = true;
			}
			if (intent.hasExtra(EXTRA_BOX_DATA)) {
				mNoticeBoxInfo = (NoticeInfo) intent.getParcelableExtra(EXTRA_BOX_DATA);
			}
		}

		// EXTRA_DATA is required; without it, or without a menu id, the activity fails at once
		// with a NullPointerException.
		if (mNoticeDetail == null) {
			throw new NullPointerException("mNoticeDetail is null!");
		}

		if (mNoticeDetail.getMenuId() == null) {
			throw new NullPointerException("menuId is null!");
		}

		// NOTICE and PLACARD share one title; a kind with no case keeps whatever title the layout
		// gives.
		switch (mNoticeDetail.getBoardKind()) {
		case NOTICE:
			super.setGWTitle(R.string.notice_write);
			break;
		case PLACARD:
			super.setGWTitle(R.string.notice_write);
			break;
		case MODIFY:
			super.setGWTitle(R.string.notice_modify_write);
			break;
		case REPLY:
			super.setGWTitle(R.string.notice_reply_write);
			break;
		}

		// Must exist before the fax branch below and before any result handler appends to it.
		attachFileDatas = new ArrayList<String>();

		findViewById(R.id.btn_notice_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The settings screen gets the current detail and box info, and hands back an
				// updated SendNotice under EXTRA_DATA for the REQUEST_WRITE_SETTING branch.
				Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTICE_WRITE_SETTING");
				intent.putExtra(EXTRA_DATA, mNoticeDetail);
				intent.putExtra(EXTRA_BOX_DATA, mNoticeBoxInfo);
				intent.setType("ixriren/groupware");
				startActivityForResult(intent, REQUEST_WRITE_SETTING);
			}
		});

		findViewById(R.id.btn_search_file).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchFileClick(v);
			}
		});
		mEditSubject = (EditText) findViewById(R.id.tv_subject);
		mTextSize = (TextView) findViewById(R.id.note_write_text_size);
		mEditText = (CustomEditText) findViewById(R.id.note_write_text);
		mEditText.setOnCustomEditTextListener(new CustomEditText.OnCustomEditTextListener() {

			@Override
			public void onCustomTextChanged(TextView tv, String sText, int iByteSize) {

				// Example: a body reported at 3001 bytes shows "3001 / 3000 byte" in the text_2
				// color, and sendProcess will refuse it.
				if (iByteSize > MAX_TEXT_SIZE) {
					mTextSize.setTextColor(getResources().getColor(R.color.text_2));
				} else {
					mTextSize.setTextColor(getResources().getColor(R.color.text_1));
				}
				mTextSize.setText(iByteSize + " / " + MAX_TEXT_SIZE + " byte");
				mTextByteSize = iByteSize;
			}

			@Override
			public void onCustomTextEditorAction(TextView tv, int actionId) {

			}
		});
		if (imageHandler == null) {
			imageHandler = new Handler();
		}
		// ImageLoader is given the application context and imageHandler; the camera and gallery
		// results pass their images through it before attaching.
		imageLoader = new ImageLoader(this.getApplicationContext(), imageHandler);

		// Forwarded fax data: every item is attached, the label is built from the first item, and
		// the fax message text replaces the body, so initialize(false) leaves the SendNotice
		// content out; a null ForwardData returns before initialize runs.
		if (intent.hasExtra(EXTRA_FAX_DATA)) {
			ForwardData forwardData = intent.getParcelableExtra(EXTRA_FAX_DATA);
			StringBuffer buffer = new StringBuffer();
			if (forwardData == null) {
				return;
			}
			TextView tv = (TextView) findViewById(R.id.notice_send_file);
			if (forwardData.getItemCount() > 0) {
				for (int i = 0; i < forwardData.getItemCount(); i++) {
					attachFileDatas.add(forwardData.getItem(i));
				}
				// With no separator, lastIndexOf gives -1 and the whole string is shown. Example:
				// items "/a/x.pdf", "/b/y.pdf" and "/c/z.pdf" give "x.pdf", then the except text,
				// "2" and the piece2 text.
				int fileNamePoint = forwardData.getItem(0).lastIndexOf(File.separator);
				int charsCount = forwardData.getItem(0).length();

				// 파일명을 가져와 텍스트 뷰에 표시한다.
				buffer.append(forwardData.getItem(0).substring(fileNamePoint + 1, charsCount));

				// 파일이 여러 개 첨부 되어 있을 경우 몇개의 파일이 첨부되어 있는지 같이 표시된다.(첫 파일명 이외의
				// 나머지 파일명은 표시하지 않는다.)
				if (forwardData.getItemCount() > 1) {
					buffer.append(getString(R.string.except));
					buffer.append(forwardData.getItemCount() - 1);
					buffer.append(getString(R.string.piece2));
				}
				tv.setText(buffer.toString());
			}
			mEditText.setText(forwardData.getMessageText(this));
			initialize(false);
		} else {
			initialize(true);
		}

	}

	public void onClickAttachFile(View v) {
		// Opens the list only when something is attached; the edited list comes back as "flist"
		// under REQUEST_FILES_MODIFY.
		if (attachFileDatas != null && attachFileDatas.size() > 0) {
			Intent intent = new Intent(this, UploadFileListActivity.class);
			intent.putExtra("flist", attachFileDatas);

			startActivityForResult(intent, REQUEST_FILES_MODIFY);
		}
	}

	/**
	 * 작성 페이지의 초기화 작업을 담당합니다.
	 */
	private void initialize(boolean isEdit) {
		StringBuilder buffer = new StringBuilder();
		// 본문 내용 보이기
		if (isEdit) {
			// isEdit is true only when no fax data was passed, so only then does the body start
			// from the SendNotice content.
			mEditText.setText(mNoticeDetail.getContent());
		}
	}

	/**
	 * '전송' 버튼을 클릭시 호출 되는 메소드입니다.
	 */

	public void goSend(View v) {
		// The keyboard is hidden before validation so that any error dialog is not covered.
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		sendProcess();
	}

	private void sendProcess() {
		Bundle bundle = new Bundle();

		// Checks run in order: subject, body, byte limit. The first failure shows dialog 1 with
		// its message under "msg" and stops the send.
		if (StringUtils.isNotNullString(mEditSubject.getText().toString()) == false) {
			bundle.putString("msg", getString(R.string.error_subject));
			showDialog(1, bundle);
			return;
		}

		if (StringUtils.isNotNullString(mEditText.getText().toString()) == false) {
			bundle.putString("msg", getString(R.string.error_body_mtext));
			showDialog(1, bundle);
			return;
		}

		// This check uses the byte size reported by CustomEditText, the same value the counter
		// under the body shows.
		if (mTextByteSize > MAX_TEXT_SIZE) {
			bundle.putString("msg", getString(R.string.error_note_mtext_limit));
			showDialog(1, bundle);
			return;
		}
		// Copied only after every check passes, so a refused attempt leaves mNoticeDetail as it
		// was.
		mNoticeDetail.setSubject(mEditSubject.getText().toString());
		mNoticeDetail.setContent(mEditText.getText().toString());
		// With attachments, a progress bar at 0 opens and the attach info request starts the chain
		// continued in onHttpReceive. Without them, dialog 0 shows the sending message and the
		// post goes straight out.
		if (attachFileDatas.size() > 0) {
			barProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
			currentRequest = new NoteAttachInfoRequest(this, sessionData, attachFileDatas);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		} else {
			bundle.putString("msg", getString(R.string.message_sending));
			showDialog(0, bundle);
			currentRequest = new BoardSendRequest(this, sessionData, mNoticeDetail);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}
	}

	/**
	 * '파일 첨부' 버튼을 클릭시 호출되는 메소드입니다.
	 */

	public void onSearchFileClick(View v) {
		COptionMenu menu = new COptionMenu(this);

		menu.addMenu(getString(R.string.select_attachfile));
		menu.addMenu(getString(R.string.select_camera));
		menu.addMenu(getString(R.string.select_gallery));
		menu.addFocusedMenu(R.string.cancel);
		menu.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switch treats ids 0, 1 and 2 as the three items in the order added; any
				// other id, such as the cancel entry's if it differs, does nothing.
				switch (v.getId()) {
				case 0:
					Intent intent = new Intent(NoticeWriteActivity.this, FileSelectorDialog.class);
					// The selector's answer arrives as the "AttachFiles" string array under
					// REQUEST_FILES.
					intent.putExtra("SetMode", "modeFileAll");
					startActivityForResult(intent, REQUEST_FILES);
					break;
				case 1:
					PermissionListener listener = new PermissionListener() {

						@Override
						public void onPermissionGranted(List<String> deny) {
							// Cleared first so that no stale path from an earlier capture survives
							// if the new one fails to build.
							cameraImagePath = null;
							Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							File file = GroupwareApp.getExternalCacheDir(NoticeWriteActivity.this);
							// Created if missing so the camera app has a directory to write its
							// output into.
							if (!file.exists()) {
								file.mkdirs();
							}
							if (attachFileDatas.isEmpty()) {
								FileUtils.deleteFileInDirectory(file);
							}

							// The cache directory is emptied before a capture only while nothing is
							// attached, so attached captures are kept. The millisecond timestamp
							// gives each capture its own name.
							cameraImagePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(cameraintent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deny) {

						}
					};

					// The camera is launched only from the granted callback; a denial leaves the
					// screen unchanged.
					CheckPermission.checkCameraPermission(NoticeWriteActivity.this, null, listener);
					break;
				case 2:
					// The picked image comes back as a content URI, which the REQUEST_GALLERY
					// branch resolves to a file path.
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType("vnd.android.cursor.dir/image");
					galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryIntent, REQUEST_GALLERY);
					break;
				}

			}
		});
		menu.show();
	}

	@Override
	protected void onHttpReceive(String serviceCode, Object result) {

		// Each handled reply moves the chain one step. The branch that parses a
		// NoteAttachInfoResponse starts the file upload, the P023 branch sends the post, and the
		// P086 branch closes the dialogs and finishes with RESULT_OK. Other service codes are
		// ignored.
		if ("P086".equals(serviceCode)) {
			barProgressShow(null, getString(R.string.message_send_complete), 100, 100);
			// The dialog's dismiss listener sets barProgressDialog to null, so a later
			// barProgressShow builds a new one.
			if (barProgressDialog != null)
				barProgressDialog.dismiss();

			// Removes dialog 0, the sending message shown by the path with no attachments.
			removeDialog(0);
			currentRequest = null;
			setResult(RESULT_OK);
			finish();
		} else if ("P032".equals(serviceCode)) {
			NoteAttachInfoResponse res = null;
			barProgressShow(null, getString(R.string.message_upload_ready), 100, 100);

			res = JSONUtils.toBeanObject(result.toString(), NoteAttachInfoResponse.class);
			// The mid, did and uid from the reply are stored on the detail so that the later
			// BoardSendRequest carries them, and the uid and block size drive the upload.
			mNoticeDetail.setAttachMid(res.getMid());
			mNoticeDetail.setAttachDid(res.getDid());
			mNoticeDetail.setAttachUid(res.getUid());
			ArrayList<File> fileList = new ArrayList<File>();
			for (int i = 0; i < attachFileDatas.size(); i++) {
				fileList.add(new File(attachFileDatas.get(i)));
			}

			currentRequest = new NoteAttachFileRequest(this, sessionData, res.getUid(), res.getBlocksize(), fileList);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		} else if ("P023".equals(serviceCode)) {
			// The bar restarts at 0 with the body-sending message while the post itself goes out.
			barProgressShow(null, String.format("%s %s", getString(R.string.note_main), getString(R.string.message_sending)), 100, 0);
			currentRequest = new BoardSendRequest(this, sessionData, mNoticeDetail);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}
	}

	/**
	 * Http 통신 수행 중 오류가 발생시 처리 작업을 담당합니다.
	 */

	@Override
	protected void onHttpError(TmozErrorInfo errInfo) {
		// Failures of the attach info request or of a NoteSendRequest offer a retry of the same
		// request; any other request type, BoardSendRequest included, falls to the superclass.
		if (currentRequest instanceof NoteAttachInfoRequest
				|| currentRequest instanceof NoteSendRequest) {
			showRetryUploadDialog(getString(R.string.error_note_send_fail));
		} else if (currentRequest instanceof NoteAttachFileRequest) {
			// 파일 업로드 오류는 uploadListener 에서 처리한다.
		} else {
			super.onHttpError(errInfo);
		}
	}

	private String cameraImagePath = null;
	private ImageLoader imageLoader = null;

	/**
	 * 각종 Activty가 호출되어 처리 후 호출 지점으로 복귀시 처리 작업을 구분 수행합니다.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_WRITE_SETTING == requestCode) {
			if (resultCode == RESULT_OK) {
				// Only the settings result replaces the detail; the subject and body typed so far
				// stay in the views and are copied into the new detail on send.
				mNoticeDetail = (SendNotice) data.getParcelableExtra(EXTRA_DATA);
			}
		} else if (REQUEST_FILES == requestCode) {

			if (resultCode == RESULT_OK) {
				StringBuffer buffer = new StringBuffer();
				String[] paths = data.getStringArrayExtra("AttachFiles");

				// A null array returns here, so super.onActivityResult is not reached for this
				// result.
				if (paths == null) {
					return;
				}
				TextView tv = (TextView) findViewById(R.id.notice_send_file);
				// New paths go after the existing ones, but the label takes its name from paths[0]
				// and its count from the whole list. Example: two already attached plus "/s/n.png"
				// give "n.png", the except text, "2" and the piece2 text.
				for (int i = 0; i < paths.length; i++) {
					attachFileDatas.add(paths[i]);
				}

				if (attachFileDatas.size() > 0) {
					int fileNamePoint = paths[0].lastIndexOf(File.separator);
					int charsCount = paths[0].length();

					buffer.append(paths[0].substring(fileNamePoint + 1, charsCount));

					if (attachFileDatas.size() > 1) {
						buffer.append(getString(R.string.except)).append(attachFileDatas.size() - 1).append(getString(R.string.piece2));
					}
				}

				tv.setText(buffer.toString());
			}

		} else if (REQUEST_FILES_MODIFY == requestCode) {

			if (resultCode == RESULT_OK) {
				// The list is rebuilt from the returned "flist" after removing duplicates, so its
				// order can change and a different first name may be shown.
				attachFileDatas.clear();
				ArrayList<String> removeOverList = data.getStringArrayListExtra("flist");
				removeOverList = overlappedFilesFilter(removeOverList);
				if (removeOverList != null) {
					attachFileDatas.addAll(removeOverList);
				}

				TextView tv = (TextView) findViewById(R.id.notice_send_file);
				StringBuffer buffer = new StringBuffer();

				// An empty result clears the label and returns before super.onActivityResult.
				if (attachFileDatas.isEmpty()) {
					tv.setText("");
					return;
				}

				int fileNamePoint = attachFileDatas.get(0).lastIndexOf(File.separator);
				int charsCount = attachFileDatas.get(0).length();

				buffer.append(attachFileDatas.get(0).substring(fileNamePoint + 1, charsCount));

				if (attachFileDatas.size() > 1) {
					// \uae38\uc2f5\ub2c8\ub2e4.txt\uc678 2\uac1c
					buffer.append(getString(R.string.except)).append(attachFileDatas.size() - 1).append(getString(R.string.piece2));
				}

				tv.setText(buffer.toString());

			}

		} else if (REQUEST_CAMERA == requestCode) {
			if (resultCode == RESULT_OK) {
				// With no data intent, the picture was written to the EXTRA_OUTPUT path, so it is
				// broadcast for media scanning when the file exists.
				if (data == null) {
					File file = new File(cameraImagePath);
					if (file.exists()) {
						Uri pictureUri = Uri.fromFile(file);

						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
					}
				}

				// The path returned by ImageLoader, not the raw capture path, is what gets
				// attached and uploaded.
				String image = imageLoader.IncodingImage(cameraImagePath, 100);
				attachFileDatas.add(image);
				TextView tv = (TextView) findViewById(R.id.notice_send_file);
				StringBuffer buffer = new StringBuffer();

				int fileNamePoint = attachFileDatas.get(0).lastIndexOf(File.separator);
				int charsCount = attachFileDatas.get(0).length();

				buffer.append(attachFileDatas.get(0).substring(fileNamePoint + 1, charsCount));

				if (attachFileDatas.size() > 1) {
					buffer.append(getString(R.string.except)).append(attachFileDatas.size() - 1).append(getString(R.string.piece2));
				}

				tv.setText(buffer.toString());

			}
		} else if (REQUEST_GALLERY == requestCode) {
			if (resultCode == RESULT_OK) {
				Uri returnUri = data.getData();
				// Only the first row's DATA column is used. The cursor is always closed.
				Cursor cursor = getContentResolver().query(returnUri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToNext()) {
						// The DATA column's path is run through ImageLoader like a camera capture;
						// an exception here skips the label update, and the finally block still
						// closes the cursor.
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						String image = imageLoader.IncodingImage(path, 100);
						attachFileDatas.add(image);
					}
					if (!attachFileDatas.isEmpty()) {
						TextView tv = (TextView) findViewById(R.id.notice_send_file);
						StringBuffer buffer = new StringBuffer();

						int fileNamePoint = attachFileDatas.get(0).lastIndexOf(File.separator);
						int charsCount = attachFileDatas.get(0).length();

						buffer.append(attachFileDatas.get(0).substring(fileNamePoint + 1, charsCount));

						if (attachFileDatas.size() > 1) {
							buffer.append(getString(R.string.except)).append(attachFileDatas.size() - 1).append(getString(R.string.piece2));
						}
						tv.setText(buffer.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 파일첨부 작업시 중복 검사 작업 수행.
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> file_list) {
		HashSet<String> hs = new HashSet<String>(file_list);
		ArrayList<String> newlist = new ArrayList<String>();
		Iterator<String> it = hs.iterator();
		while (it.hasNext()) {
			newlist.add(it.next());
		}
		return newlist;
	}

	/**
	 * Reads only the DATA column of external images and returns the last row's path in the
	 * provider's default order; returns null when there are no rows or the query throws.
	 */
	private String getLastTakenPictureToPath() {
		String lastTakenPicPath = null;

		String[] cols = {MediaStore.Images.Media.DATA};
		Uri cameraUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(cameraUrl, cols, null, null, null);
			if (cursor != null && cursor.moveToLast()) {
				lastTakenPicPath = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lastTakenPicPath;
	}

	/**
	 * 파일 서버 업로드 오류시 다이얼로그 팝업창 표시.
	 */
	private void showRetryUploadDialog(String message) {
		try {
			// The dialog is built once; later calls update its message and show it again.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object param) {
						// Resends currentRequest unchanged; for a file upload, onFileUploadError
						// has already called setRetryMode on it with the failed file's info.
						MessagingController.getInstance(NoticeWriteActivity.this).request(currentRequest, getResponseHandler());
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the retry dialog also removes dialog 0, so no sending message
						// is left behind.
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else {
				retryMsgDialog.setMessage(message);
				if (retryMsgDialog.isShowing() == false) {
					retryMsgDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 기존 첨부 파일 삭제.(해당 메소드 사용처 없음.)
	 */
	private void showForwardFileDelDialog(String message) {
		try {
			if (fileDelMsgDialog == null) {
				fileDelMsgDialog = new DialogMessageConfirm(this);
				fileDelMsgDialog.setButtonGroupSection(1);
				fileDelMsgDialog.setMessage(message);
				fileDelMsgDialog.setCancelButtonName(getString(R.string.cancel));
				fileDelMsgDialog.setConfirmButtonName(getString(R.string.ok));
				fileDelMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object param) {

						// Only the detail's attach info, the file button and the label are reset;
						// attachFileDatas is left unchanged.
						mNoticeDetail.clearAttachFileInfo();
						findViewById(R.id.btn_search_file).setVisibility(View.VISIBLE);
						TextView tv = (TextView) findViewById(R.id.notice_send_file);
						tv.setText("");
					}
				});
				fileDelMsgDialog.show();
			} else {
				if (fileDelMsgDialog.isShowing() == false) {
					fileDelMsgDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 파일 업로드 작업 시 진행률을 볼 수 있는 다이얼로그 팝업창입니다.
	 */
	private void barProgressShow(String fileName, String message, int max, int progress) {
		try {
			// An open retry dialog is closed first so that it and the progress bar never show
			// together.
			if (retryMsgDialog != null) {
				if (retryMsgDialog.isShowing()) {
					retryMsgDialog.dismiss();
				}
			}
			// The first call creates the dialog from fileName and message only, ignoring max and
			// progress; later calls update the dialog that exists.
			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(NoticeWriteActivity.this, fileName, message, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						barProgressDialog.dismiss();
					}
				});
				@SuppressWarnings("deprecation")
				DialogInterface.OnDismissListener s = new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						barProgressDialog = null;
					}
				};
				barProgressDialog.setOnDismissListener(s);
				DialogInterface.OnCancelListener l = new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling closes the MessageWork registered under the current request's
						// service code, if any, which stops that request.
						if (currentRequest != null) {
							MessagingController.MessageWork work = MessagingController.getInstance(NoticeWriteActivity.this).getMessageWork(currentRequest.getServiceCode());
							if (work != null) {
								work.close();
							}
						}
					}
				};
				barProgressDialog.setOnCancelListener(l);
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, fileName, null, message, max, progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FileUploadListener uploadListener = new FileUploadListener() {
		// curPercent and curUploadFileName are read when each posted Runnable runs, not when it
		// was posted, so a queued update shows the latest name and percent.
		int curPercent = 0;
		final int maxPercent = 100;
		String curUploadFileName = null;

		@Override
		public void onUploadBegin(final UploadFileInfo file_info) {

			handle.post(new Runnable() {
				@Override
				public void run() {
					barProgressShow(null, getString(R.string.message_upload_ready), maxPercent, 0);
				}
			});
		}

		@Override
		public void onFileUploadStart(UploadFileInfo file_info) {
			// The name is captured on the calling thread so that the posted update can label the
			// bar with the file now being sent.
			curUploadFileName = file_info.getCurrentFile().getName();
			handle.post(new Runnable() {
				@Override
				public void run() {
					barProgressShow(curUploadFileName, getString(R.string.message_attaching), maxPercent, curPercent);
				}
			});
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo file_info) {

		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo file_info) {

		}

		@Override
		public void onFileUploadEnd(UploadFileInfo file_info) {

		}

		@Override
		public void onUploadFinish(final UploadFileInfo file_info) {
			// Only dismisses the bar; this listener never sends the post itself, which happens
			// only through onHttpReceive.
			handle.post(new Runnable() {

				@Override
				public void run() {
					if (barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onFileUploadError(final UploadFailException failException) {
			// The failed file's info is taken from the exception and, on the handler thread, set
			// as the retry point on the upload request before the retry dialog offers to resend
			// it.
			final UploadFileInfo file_info = failException.getFileInfo();
			handle.post(new Runnable() {
				@Override
				public void run() {
					if (barProgressDialog != null) {
						barProgressDialog.dismiss();
					}

					if (currentRequest != null) {
						((NoteAttachFileRequest) currentRequest).setRetryMode(file_info);
					}
					showRetryUploadDialog(getString(R.string.error_upload_fail));
				}
			});
		}

		@Override
		public void onProgress(int percent) {
			// Example: onProgress(40) stores 40, and the posted update redraws the bar at 40 of
			// 100 under the current file name.
			curPercent = percent;
			handle.post(new Runnable() {
				@Override
				public void run() {
					barProgressShow(curUploadFileName, getString(R.string.message_attaching), maxPercent, curPercent);
				}
			});
		}
	};
}
