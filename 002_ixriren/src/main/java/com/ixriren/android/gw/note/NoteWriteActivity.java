/*
 * Lets the user write a note, choose its recipients and attachments, and send it, showing the
 * pending message as a chat bubble until the server confirms it. onCreate builds mSendNote and
 * attachFileDatas from intent extras, and the editor text is kept as a draft in preferences
 * between onPause and onStart. sendProcess validates the input and starts a chain of requests,
 * each answered through a new CustomHttpResponseHandler: attachment info (P032), then file upload
 * (P023), then the note itself (P006). A successful send hands off to NoteReceiver and
 * NoteReceiverAdapter, which close this screen or open the conversation. The shared noteSendStatus
 * and currentRequest fields control which actions are allowed, which row shows a retry button, and
 * what a retry resends.
 */
package com.ixriren.android.gw.note;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListEditActivity;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.fax.data.ForwardData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.note.vo.Note;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.gw.utils.FileUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CommonActivity, which supplies sessionData and the title helpers (setGWTitle,
 * setGWTitleProgressBar) used throughout.
 */
public class NoteWriteActivity extends CommonActivity {

	protected static final String TAG = StringUtils.getTag(NoteWriteActivity.class);

	/**
	 * Extra carrying a SendNote parcel; the same key string also names the saved draft text while
	 * the note is a forward with files.
	 */
	public static final String EXTRA_DATA = "note_data";
	/**
	 * Extra carrying a ForwardData parcel of file paths; its key also names the saved draft text
	 * for every note that is not a forward.
	 */
	public static final String EXTRA_FAX_DATA = "fax_data";
	/**
	 * Extra carrying a SendNote whose files are added as new local attachments to upload, not
	 * forwarded.
	 */
	public static final String EXTRA_ADD_ATTACHFILE = "add_attachfile";

	/** (CustomHandler) Thread Send Msg */
	private static final int PROGRESS_READY = 1000;
	private static final int PROGRESS_START = 1001;
	private static final int PROGRESS_ING = 1002;
	private static final int PROGRESS_END = 1003;
	/**
	 * Codes posted by uploadListener to mGwTitleProgressHandler; PROGRESS_ERROR also marks the
	 * send as failed.
	 */
	private static final int PROGRESS_ERROR = 1004;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	private static final int REQUEST_PERSON = 1;
	private static final int REQUEST_FILES = 2;
	private static final int REQUEST_FILES_MODIFY = 3;
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_GALLERY = 5;
	private static final int REQUEST_HOTLINE = 6;

	/** 쪽지 최대 글 수. (최대 3000자) */
	private static final int MAX_TEXT_SIZE = 3000;

	/**
	 * MIME type of the launching intent, copied onto the intents for the note list, recipient
	 * selection from onPersonInfo, and the conversation screen.
	 */
	private String mAppType = null;

	/**
	 * Request in flight, or the last one sent; onHttpError branches on its class and the retry
	 * menu resends it, so each step of the attach chain replaces it.
	 */
	private CommonRequest currentRequest = null;

	/**
	 * Local file paths still to be uploaded; cleared as soon as a send starts.
	 */
	private ArrayList<String> attachFileDatas = null;
	/**
	 * Note being built: recipients, text, and after P032 the mid, did and file info used by
	 * NoteSendRequest.
	 */
	private SendNote mSendNote = null;

	/**
	 * Holds at most the single pending row added by inputListViewSendTempData.
	 */
	private InteractiveListAdapter listAdapter = null;
	private EditText mEditText = null;

	private ImageLoader imageLoader;
	private Handler imageHandler = null;

	/**
	 * Built on first use and reused, so repeated clicks do not stack dialogs.
	 */
	private DialogMessageConfirm fileDelMsgDialog = null;

	private static final int SEND_NONE = 0;
	private static final int SEND_ING = 1;
	private static final int SEND_FAIL = 2;

	/**
	 * SEND_ING blocks sending, recipient changes and the attachment menu; SEND_FAIL makes unsaved
	 * rows show the retry button.
	 */
	private int noteSendStatus = SEND_NONE;
	/**
	 * True when a note arrives with server-side files; those are not uploaded again, and the user
	 * must remove them before adding local files.
	 */
	private boolean bForwardNote = false;
	/**
	 * Set by push type "01", by a P006 reply or by a push NoteReceiverAdapter; finish then asks
	 * the note list to reload.
	 */
	private boolean isNoteGroupDataReflash = false;

	/**
	 * Non-null while the attachment menu is open; its dismiss listener resets it so a new menu can
	 * open.
	 */
	private COptionMenu menuDialog = null;

	/**
	 * Output file handed to the camera; saved in the instance state so the photo can still be
	 * found if the activity is recreated while the camera runs.
	 */
	private String cameraImagePath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_note_write);
		super.setGWTitle(getString(R.string.note_new_note));
		super.setGWTitleLeftButton(R.id.btn_title_left_list);

		// Restored before the basic-data check so a recreated activity can still find the photo
		// the camera wrote.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("camera_image_path");
		}

		// When this returns true, onCreate stops here, before any field, view or listener is set
		// up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		attachFileDatas = new ArrayList<String>();
		String draftData = null;
		Intent draftIntent = getIntent();
		mAppType = draftIntent.getType();

		// EXTRA_DATA takes precedence over EXTRA_ADD_ATTACHFILE. Only EXTRA_DATA with files marks the
		// note as forwarded, which changes both the attach button behaviour and the key the draft
		// is stored under.
		if (draftIntent.hasExtra(EXTRA_DATA) || draftIntent.hasExtra(EXTRA_ADD_ATTACHFILE)) {
			// 쪽지 - 전달기능 이용시/파일첨부 메뉴에서
			if (draftIntent.hasExtra(EXTRA_DATA)) {
				mSendNote = (SendNote) draftIntent.getParcelableExtra(EXTRA_DATA);
				// A forward counts only if it carries at least one file; a forward with no files
				// is treated as a plain new note.
				bForwardNote = mSendNote != null && mSendNote.getNoteFiles() != null && !mSendNote.getNoteFiles().isEmpty();
			} else {
				mSendNote = (SendNote) draftIntent.getParcelableExtra(EXTRA_ADD_ATTACHFILE);
				bForwardNote = false;
			}

			if (mSendNote != null) {
				// Shows the recipients carried by the incoming note.
				settingReciver();

				List<NoteFileInfo> fileItems = mSendNote.getNoteFiles();
				Iterator<NoteFileInfo> fileitor = null;

				if (fileItems != null) {
					fileitor = fileItems.iterator();
				}
				if (fileitor == null) {
					;
				} else {
					while (fileitor.hasNext()) {
						NoteFileInfo fileitem = fileitor.next();

						if (fileitem == null) {
							continue;
						}

						// Null entries are skipped. Only the local path of each added file is
						// kept for uploading; forwarded files go with mSendNote.
						if (!bForwardNote) attachFileDatas.add(fileitem.getFpath());
					}
				}
				// 쪽지 전달시 본문.
				draftData = mSendNote.getText();
			}
		} else if (draftIntent.hasExtra(EXTRA_FAX_DATA)) {
			// FAX - 전달기능 이용시
			ForwardData fData = (ForwardData) draftIntent.getParcelableExtra(EXTRA_FAX_DATA);

			// Each fax item is a file path and is added as a local attachment.
			if (fData != null && fData.getItemCount() > 0) {

				for (int i = 0; i < fData.getItemCount(); i++) {
					attachFileDatas.add(fData.getItem(i));
				}
			}
			// FAX 전달시 본문
			draftData = fData.getMessageText(this);
		}
		// 빈쪽지 보내기시.
		if (mSendNote == null) {
			// With no usable extra, the user starts from an empty note with no recipients.
			mSendNote = new SendNote();
		}
		mEditText = (EditText) findViewById(R.id.et_input_msg);

		// Intent text is used only when non-empty; onStart may later replace it with the saved
		// draft.
		if (draftData != null && draftData.length() > 0) {
			mEditText.setText(draftData);
		}
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is registered only while the screen is resumed. Push data with separator
		// "01" flags the note list for reload when this screen finishes; every branch returns 2.
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData pm_data) {

				if (pm_data == null) {
					return 2;
				} else if (pm_data.getSperator().equals("01")) {
					isNoteGroupDataReflash = true;
				}
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String newRegId) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 어플리케이션 활성화시에 저장된 내용을 불러온다.
		GroupwarePreferences gwPrefs = GroupwarePreferences.getInstance(this);

		String tempWriteData = null;

		// The draft key follows bForwardNote, matching the key onPause writes under.
		if (bForwardNote) {
			tempWriteData = gwPrefs.getTempWriteContent(EXTRA_DATA);
		} else {
			tempWriteData = gwPrefs.getTempWriteContent(EXTRA_FAX_DATA);
		}

		// Saved draft text overrides text from the intent, then the stored draft is cleared so it
		// is loaded only once.
		if (tempWriteData != null) {
			mEditText.setText(tempWriteData);
		}
		// 기존에 저장되어 있는 작성 데이터를 삭제하자.
		gwPrefs.resetTempWriteContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so push events are not delivered to a paused screen.
		C2DMReceiver.setListener(null);

		// 어플리케이션을 비활성화시에 데이터를 저장해야함
		String saveWriteData = mEditText.getText().toString();
		GroupwarePreferences gwPrefs = GroupwarePreferences.getInstance(this);

		// Empty text clears any earlier draft instead of saving an empty string.
		if (saveWriteData == null || saveWriteData.length() == 0) {
			gwPrefs.resetTempWriteContent();
		} else {
			if (bForwardNote) {
				gwPrefs.setTempWriteContent(EXTRA_DATA, saveWriteData);
			} else {
				gwPrefs.setTempWriteContent(EXTRA_FAX_DATA, saveWriteData);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so REQUEST_CAMERA can fall back to this file after recreation.
		outState.putString("camera_image_path", cameraImagePath);
	}

	/**
	 * Wires the send, attach and recipient buttons, sets the attach button state, and creates the
	 * list adapter and image loader. It must run after mSendNote and attachFileDatas are filled.
	 */
	void initialize() {
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null request means a new send built from the editor contents.
				sendProcess(null);
			}
		});
		// listener setting
		View attachButton = findViewById(R.id.btn_attachfile);
		attachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 첨부파일 체크 처리
				// 전달된 화면에서는 기존에 가지고 있는 파일정보를 먼저 삭제한다.
				if (bForwardNote && mSendNote.getNoteFiles() != null && mSendNote.getNoteFiles().size() > 0) {
					// Forwarded files must be confirmed for deletion before local files can be
					// chosen.
					showForwardFileDelDialog(getString(R.string.delete_attachfile_yn));
					return;
				}

				// With nothing attached the source menu opens; otherwise the edit screen receives
				// the current list, and its result replaces the list under REQUEST_FILES_MODIFY.
				if (attachFileDatas == null || attachFileDatas.isEmpty()) {
					onSearchFileClick();
				} else {
					// 파일정보보기로 이동한다.
					final Intent intent = new Intent(NoteWriteActivity.this, UploadFileListEditActivity.class);
					intent.putExtra("flist", attachFileDatas);
					startActivityForResult(intent, REQUEST_FILES_MODIFY);
				}
			}
		});

		findViewById(R.id.btn_person_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRecipientAdd(v);
			}
		});

		// The selected state shows whether any attachment exists, either forwarded or local.
		if (bForwardNote && mSendNote.getNoteFiles() != null && mSendNote.getNoteFiles().size() > 0) {
			attachButton.setSelected(true);

		} else if (attachFileDatas == null || attachFileDatas.isEmpty()) {
			attachButton.setSelected(false);
		} else {
			attachButton.setSelected(true);
		}
		// setting list adapter
		listAdapter = new InteractiveListAdapter(this, R.layout.view_list_row_note_interactive, new ArrayList<Note>());
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(listAdapter);

		// setting image loader
		if (imageHandler == null) {
			// Reuses one handler across calls; the loader is rebuilt on each call.
			imageHandler = new Handler();
		}
		imageLoader = new ImageLoader(getApplicationContext(), imageHandler);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 화면 회전에 따라 팝업 메뉴 창의 위치 조절
		if (menuDialog != null) {
			menuDialog.onConfigurationChanged(newConfig);
		}
	}

	public void goList(View v) {
		finish();
	}

	/**
	 * Always opens the note group list before closing, with data_reload when flagged. Exceptions
	 * are printed and the screen still closes. NoteReceiverAdapter calls super.finish directly to
	 * skip this step.
	 */
	@Override
	public void finish() {
		// 쪽지목록 갱신이 필요할 경우 갱신 정보를 넣어 쪽지목록을 띄운다.
		try {
			Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTE_GROUP_LIST");

			if (isNoteGroupDataReflash) {
				intent.putExtra("data_reload", true);
			}
			intent.setType(mAppType);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	public void onSendRetry(View v) {
		onRetrySendClick();
	}

	/**
	 * Opens the recipient selector with the current recipients. Nothing happens while sending or
	 * when no recipient is set.
	 */
	public void onPersonInfo(View v) {
		// 현재 발송중에는 사용하지 않도록 한다.
		if (noteSendStatus == SEND_ING) {
			return;
		}

		if (mSendNote == null) {
			return;
		}

		ArrayList<NotePerson> persons = (ArrayList<NotePerson>) mSendNote.loadPersons();

		// 공통 연락처 화면으로 이동한다. & 데이터도 넘겨준다.
		if (persons == null || persons.isEmpty()) {
			return;
		}

		Intent addPerson = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE");
		addPerson.putExtra("select_recipient_info", persons);
		addPerson.setType(mAppType);
		startActivityForResult(addPerson, REQUEST_PERSON);
	}

	public void goRecipientAdd(View v) {
		// 현재 발송중에는 사용하지 않도록 한다.
		if (noteSendStatus == SEND_ING) {
			return;
		}
		Intent intent;

		// 프로필에서 쪽지 작성으로 들어온 경우 기존 화면을 재사용하도록 한다.
		if ("com.ixriren.android.gw.action.NOTE_WRITE_FROM_PROFILE".equals(getIntent().getAction())) {
			// Coming from a profile, SINGLE_TOP reuses an existing selector instead of building
			// the intent with IntentBuilder.
			intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE");
		}

		intent.setType("ixriren/groupware");
		// Current recipients seed the selector; the new selection returns in the same extra,
		// handled under REQUEST_PERSON.
		intent.putParcelableArrayListExtra("receiver_note", (ArrayList<NotePerson>) mSendNote.loadPersons());
		startActivityForResult(intent, REQUEST_PERSON);
	}

	/**
	 * Works in two modes. With null it validates in order (recipients, non-empty text, at most
	 * MAX_TEXT_SIZE characters) and builds a new request. With a request it resends that request
	 * unchanged, as the retry menu does. For example, 3001 characters shows the limit message and
	 * sends nothing.
	 */
	private void sendProcess(final CommonRequest request) {
		// 발송처리
		if (noteSendStatus == SEND_ING) {
			// Prevents a second send while one is in progress.
			return;
		}

		// Only new sends are validated; retries reuse the note already stored in the request
		// chain.
		if (request == null) {
			Bundle bundle = new Bundle();

			// 0. 받는사람 정보
			if (mSendNote.loadPersons() == null || mSendNote.loadPersons().size() < 1) {
				// Each failed check shows dialog 1 with its message and leaves the editor
				// untouched.
				bundle.putString("msg", getString(R.string.error_note_recipient));
				showDialog(1, bundle);
				return;
			}

			// 1. 내용text 체크
			if (!StringUtils.isNotNullString(mEditText.getText().toString())) {
				bundle.putString("msg", getString(R.string.error_note_mtext));
				showDialog(1, bundle);
				return;
			}

			if (mEditText.getText().length() > MAX_TEXT_SIZE) {
				bundle.putString("msg", getString(R.string.error_note_mtext_limit));
				showDialog(1, bundle);
				return;
			}
			// 내용text 설정
			mSendNote.setText(mEditText.getText().toString());

			// 발송 처리...
			if (!bForwardNote && attachFileDatas.size() > 0) {
				// 파일정보 업로드 및 request를 설정한다.
				currentRequest = new NoteAttachInfoRequest(this, sessionData, attachFileDatas);
				// Local files first go through the attachment info request, whose P032 reply
				// starts the upload. Forwarded files already travel inside mSendNote.
				MessagingController.getInstance(this).request(currentRequest, new CustomHttpResponseHandler());

			} else {
				// 쪽지정보 만들어서 발송을 요청한다.
				currentRequest = new NoteSendRequest(this, sessionData, mSendNote);
				// Without local files the note is sent directly and only a P006 reply is expected.
				MessagingController.getInstance(this).request(currentRequest, new CustomHttpResponseHandler());
			}
			// The editor and local file list are cleared once the request is issued. From here the
			// text lives only in mSendNote, and a failed send is retried from currentRequest.
			mEditText.setLines(1);
			mEditText.setText(null);
			attachFileDatas.clear();
			findViewById(R.id.btn_attachfile).setSelected(false);

		} else {
			this.currentRequest = request;
			MessagingController.getInstance(this).request(this.currentRequest, new CustomHttpResponseHandler());
		}
		// The status is set after the request is issued and before the placeholder row is built,
		// because inputListViewSendTempData does nothing while SEND_NONE.
		noteSendStatus = SEND_ING;
		settingSending();
		inputListViewSendTempData();

		listAdapter.notifyDataSetInvalidated();
	}

	/**
	 * The pending row is recognised as the last row with id 0 and mid 0; any other last row is
	 * left in place.
	 */
	private void removeSendingListRow() {

		if (listAdapter.isEmpty()) {
			return;
		}

		final Note last = listAdapter.getItem(listAdapter.getCount() - 1);

		if (last != null && last.getId() == 0 && last.getMid() == 0) {
			listAdapter.remove(last);
		}
	}

	/**
	 * Replaces every row with one placeholder built from mSendNote. The adapter draws it with a
	 * progress spinner because its id and mid are 0.
	 */
	public void inputListViewSendTempData() {
		// 발송 중이 아닌 경우에는 보낼때 예상 데이터를 출력하지 않는다.
		if (noteSendStatus == SEND_NONE) {
			return;
		}

		if (!listAdapter.isEmpty()) {
			listAdapter.clear();
		}

		final Note tempMsg = new Note(mSendNote);
		listAdapter.add(tempMsg);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Disables the send button only while SEND_ING, and resets the title to the new-note caption.
	 */
	private void settingSending() {
		View btnSend = findViewById(R.id.btn_send);

		if (noteSendStatus == SEND_ING) {
			btnSend.setEnabled(false);
		} else {
			btnSend.setEnabled(true);
		}
		super.setGWTitle(getString(R.string.note_new_note));
	}

	/**
	 * Opens the attachment source menu. It does nothing while sending or while a menu is already
	 * open.
	 */
	public void onSearchFileClick() {
		// 전송중에는 파일선택 창을 띄우지 않는다.
		if (noteSendStatus == SEND_ING) {
			return;
		}

		// 기존에 창이 있으면 새로 띄우지 않는다.
		if (menuDialog != null) {
			return;
		}

		menuDialog = new COptionMenu(this);

		menuDialog.addMenu(getString(R.string.select_attachfile));              // 파일첨부
		menuDialog.addMenu(getString(R.string.select_camera)); 				    // 사진찍기
		menuDialog.addMenu(getString(R.string.select_gallery)); 				// 갤러리 사진
		menuDialog.addMenu(getString(R.string.select_voice_note)); 				// 음성메모

		menuDialog.addFocusedMenu(R.string.cancel); // 취소

		// dismiss listener
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the field lets the next attach click open a new menu.
				menuDialog = null;
			}
		});

		// Click listener
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids follow the order of the addMenu calls above: 0 file, 1 camera, 2
				// gallery, 3 voice memo. Any other id falls to default and does nothing.
				switch (v.getId()) {
					case 0: // 파일첨부
						// 바로 이동하지 않고 팝업창을 띄어야 한다.
						Intent intent2 = new Intent(NoteWriteActivity.this, FileSelectorDialog.class);
						intent2.putExtra("SetMode", "modeFileAll");
						startActivityForResult(intent2, REQUEST_FILES);
						break;
					case 1:// 사진찍기

						PermissionListener cameraPermissionListener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> grantedPermissions) {
								cameraImagePath = null;
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								final File path = GroupwareApp.getExternalCacheDir(NoteWriteActivity.this);

								if (!path.exists()) {
									path.mkdirs();
								}
								// The cache directory is emptied before a shot only while nothing
								// is attached, so attached camera images are kept there. The file name is the current
								// time in milliseconds, for example 1700000000000.jpg.
								if (attachFileDatas.isEmpty()) {
									// The cache directory is created first if it is missing.
									FileUtils.deleteFileInDirectory(path);
								}
								cameraImagePath = path.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
								startActivityForResult(cameraIntent, REQUEST_CAMERA);
							}
							
							@Override
							public void onPermissionDenied(List<String> deniedPermissions) {

							}
						};
						CheckPermission.checkCameraPermission(NoteWriteActivity.this, null, cameraPermissionListener);
						break;
					case 2:// 갤러리 사진
						Intent galleyIntent = new Intent(Intent.ACTION_PICK);
						galleyIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						galleyIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(galleyIntent, REQUEST_GALLERY);
						break;
					case 3:// 음성메모
						// A voice memo needs recipients, because the recorder receives their user
						// ids; without any, an alert is shown instead.
						if (mSendNote.loadPersons() == null || mSendNote.loadPersons().size() == 0) {
							showAddPersonDialog();
							return;
						}
					    gotoHotlineRecorder(mSendNote.loadPersons());
						break;
					default:
						break;
				}
			}
		});

		menuDialog.show();
	}

	/**
	 * Alert with a single OK button that only closes it.
	 */
	private void showAddPersonDialog() {
		final DialogMessageConfirm addPersonDialog = new DialogMessageConfirm(this);
		addPersonDialog.setButtonGroupSection(0);
		addPersonDialog.setTitle(getString(R.string.alert));
		addPersonDialog.setMessage(getString(R.string.error_receiver_not_selected));
		addPersonDialog.setConfirmButtonName(getString(R.string.ok));
		addPersonDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View v, Object result) {
				addPersonDialog.dismiss();
			}
		});
		addPersonDialog.show();
	}
	
	/**
	 * Collects each recipient's userId and, once microphone permission is granted, launches the
	 * recorder by class name with mode 10. Its result returns under REQUEST_HOTLINE. A denied
	 * permission does nothing.
	 */
	private void gotoHotlineRecorder(List<NotePerson> persons) {
		final ArrayList<String> eidList = new ArrayList<String>();
		for(int i = 0; i < persons.size(); i++) {
			eidList.add(persons.get(i).userId);
		}

		CheckPermission.checkMicPermission(NoteWriteActivity.this, null, new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> permissions) {
				final Intent intent = new Intent().setClassName(NoteWriteActivity.this, "com.ixriren.android.gw.keyphone.KeyphoneRecorderActivity");

				intent.putExtra("mode_select", 10);
				intent.putExtra("eid_select", eidList);
				intent.putExtra("from_note", true);

				startActivityForResult(intent, REQUEST_HOTLINE);
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {

			}
		});
	}
	/**
	 * Retry menu for a failed row. This local menuDialog shadows the field, so the guard in
	 * onSearchFileClick does not track it. Option 0 resends currentRequest, which after a failure
	 * is the step that failed. Option 1 removes the pending row and drops the request without
	 * changing noteSendStatus.
	 */
	public void onRetrySendClick() {
		COptionMenu menuDialog = new COptionMenu(this);
		menuDialog.addMenu(getString(R.string.retry_send));
		menuDialog.addMenu(getString(R.string.btn_del)); // 삭제
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case 0: // 재 전송
						sendProcess(currentRequest);
						break;
					case 1: // 전송 중인 행 삭제
						removeSendingListRow();
						listAdapter.notifyDataSetChanged();
						currentRequest = null;
						break;
				}
			}
		});
		menuDialog.show();
	}

	/**
	 * Draws notes as chat bubbles; since rows are recycled, each branch sets every view property
	 * it changes.
	 */
	class InteractiveListAdapter extends ListArrayAdapter<Note> {

		public InteractiveListAdapter(Context context, int resource, List<Note> objects) {
			super(context, resource, objects);
		}

		@Override
		public void onDrawListView(int position, final Note item, View row) {

			TextView nameText = (TextView) row.findViewById(R.id.tv_name);
			nameText.setTag(item);

			TextView msgText = (TextView) row.findViewById(R.id.tv_msg);
			msgText.setTag(item);
			msgText.setText(item.getMtext());

			final View sendProgress = row.findViewById(R.id.view_progresss);

			// Id 0 with mid 0 marks the local placeholder, which shows a spinner until the send is
			// confirmed.
			if (item.getId() == 0 && item.getMid() == 0) {
				sendProgress.setVisibility(View.VISIBLE);
			} else {
				sendProgress.setVisibility(View.GONE);
			}

			// Type "0" is drawn as a received bubble on the left with the name; any other type is
			// drawn as a sent bubble on the right with the name cleared.
			boolean isReceiveNote = "0".equals(item.getType());

			View interactiveLayout = row.findViewById(R.id.interactive_layout);

			if (isReceiveNote) {
				settingReceiveType(interactiveLayout);

			} else {
				settingSendType(interactiveLayout);
				nameText.setText("");
			}
			TextView dateText = (TextView) row.findViewById(R.id.tv_date);
			dateText.setText(item.getCustomDate());

			View fileDetail = row.findViewById(R.id.attach_layout);
			fileDetail.setTag(item);

			// The attachment area appears only when fileYn is exactly "Y".
			if ("Y".equals(item.getFileYn())) {
				fileDetail.setVisibility(View.VISIBLE);
			} else {
				fileDetail.setVisibility(View.GONE);
			}

			// 재발송 처리에 따라 화면 변경
			settingNoteSendFaile(item, row, isReceiveNote);
		}

		/**
		 * Right-aligns the row with the send padding and keeps the existing top and bottom
		 * padding. A null view is ignored.
		 */
		private void settingSendType(View v) {

			if (v == null) {
				return;
			}
			int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_left);
			int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_right);

			LinearLayout layout = (LinearLayout) v;
			layout.setPadding(paddingLeft, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
			layout.setGravity(Gravity.RIGHT);

			// 불필요한 정보 숨기기
			TextView nameText = (TextView) v.findViewById(R.id.tv_name);
			nameText.setVisibility(View.GONE);

			TextView msgText = (TextView) v.findViewById(R.id.tv_msg);
			msgText.setBackgroundResource(R.drawable.bubble_right);
		}

		/**
		 * Mirror of settingSendType for received notes: left alignment, receive padding, name
		 * shown, left bubble.
		 */
		private void settingReceiveType(View v) {

			if (v == null) {
				return;
			}
			int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_left);
			int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_right);

			LinearLayout layout = (LinearLayout) v;
			layout.setPadding(paddingLeft, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
			layout.setGravity(Gravity.LEFT);

			// 불필요한 정보 보이기
			TextView nameText = (TextView) v.findViewById(R.id.tv_name);
			nameText.setVisibility(View.VISIBLE);

			TextView msgText = (TextView) v.findViewById(R.id.tv_msg);
			msgText.setBackgroundResource(R.drawable.bubble_left);
		}

		/**
		 * An unsaved row (id 0 or less) shows the retry button in place of the date while the
		 * status is SEND_FAIL, and its spinner is hidden. Otherwise the date shows and the spinner
		 * keeps the state set in onDrawListView.
		 */
		private void settingNoteSendFaile(final Note item, final View row, boolean isReceiveNote) {

			if (item == null || row == null) {
				return;
			}
			View dateLayout = row.findViewById(R.id.date_layout);
			final View sendFailButton = row.findViewById(R.id.btn_send_fail);
			final View sendProgress = row.findViewById(R.id.view_progresss);

			// 전송 실패의 경우 재발송 버튼을 보인다.
			if (item.getId() <= 0 && noteSendStatus == SEND_FAIL) {
				dateLayout.setVisibility(View.GONE);
				sendFailButton.setVisibility(View.VISIBLE);
				sendProgress.setVisibility(View.GONE);

			}
			// 정상 처리의 경우.
			else {
				dateLayout.setVisibility(View.VISIBLE);
				sendFailButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the recipient label. One person shows only the name, none clears the label.
	 * Departments are entries with part info but no employee info; all others count as employees.
	 * For example, departments A and B with 3 employees give A + except + 1 + piece_part + " 3" +
	 * person. Three employees alone give the first name + except + 2 + person.
	 */
	public void settingReciver() {
		List<NotePerson> persons = mSendNote.loadPersons();
		TextView receiver = (TextView) findViewById(R.id.tv_person_info);

		if (persons.size() == 1) {
			receiver.setText(persons.get(0).name);
		} else if (persons.size() > 1) {
			final StringBuffer receiverName = new StringBuffer();

			List<NotePerson> deptPersons = new ArrayList<NotePerson>();
			List<NotePerson> employeePersons = new ArrayList<NotePerson>();

			for (NotePerson person : persons) {
				if (person.isPartInfo() && !person.isEmployeeInfo()) {
					deptPersons.add(person);
				} else {
					employeePersons.add(person);
				}
			}
			// 부서 정보의 경우.
			if (deptPersons.size() > 0) {
				receiverName.append(deptPersons.get(0).name);
				receiverName.append(getString(R.string.except));

				if (deptPersons.size() > 1) {
					receiverName.append(deptPersons.size() - 1);
					receiverName.append(getString(R.string.piece_part));
				}
			}
			// 직원 정보가 있을 경우.
			if (employeePersons.size() > 0) {
				if (receiverName.length() > 0) {
					receiverName.append(" ").append(employeePersons.size()).append(getString(R.string.person));
				} else {
					receiverName.append(employeePersons.get(0).name);
					receiverName.append(getString(R.string.except));
					receiverName.append(employeePersons.size() - 1);
					receiverName.append(getString(R.string.person));
				}
			}
			receiver.setText(receiverName.toString());

		} else {
			receiver.setText(null);
		}
	}

	/**
	 * Parses date with pattern using the default locale and time zone. It returns null for an
	 * empty argument or a parse failure, and otherwise a Calendar set to the parsed instant.
	 */
	public static Calendar getCalendar(String pattern, String date) {

		if (pattern == null || pattern.length() == 0 || date == null || date.length() == 0) {
			return null;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date parseDate = null;

		try {
			parseDate = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}

		if (parseDate == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate);
		return calendar;
	}

	/**
	 * Errors in the send chain set SEND_FAIL and redraw the list so the retry button appears.
	 * Upload errors return here because uploadListener's PROGRESS_ERROR path already handles them.
	 * Any other error gets the default handling.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo error) {

		// 전체처리는 하지 않고 필요한 경우에서만 처리한다.
		if (currentRequest instanceof NoteAttachInfoRequest || currentRequest instanceof NoteSendRequest) {
			noteSendStatus = SEND_FAIL;
			settingSending();
			listAdapter.notifyDataSetChanged();

		} else if (currentRequest instanceof NoteAttachFileRequest) {
			return;
		} else {
			super.onHttpError(error);
		}
	}

	/**
	 * Replies for this screen are handled by CustomHttpResponseHandler, so this is left empty.
	 */
	@Override
	protected void onHttpReceive(String requestName, Object obj) {

	}

	/**
	 * Confirming drops the forwarded file info and clears bForwardNote, so later attach clicks
	 * open the file menu and the draft is stored under the fax key. Cancel leaves the forward
	 * unchanged. Show errors are printed and ignored.
	 */
	private void showForwardFileDelDialog(String msg) {

		try {
			if (fileDelMsgDialog == null) {

				fileDelMsgDialog = new DialogMessageConfirm(this);
				fileDelMsgDialog.setButtonGroupSection(1);
				fileDelMsgDialog.setMessage(msg);
				fileDelMsgDialog.setCancelButtonName(getString(R.string.cancel));
				fileDelMsgDialog.setConfirmButtonName(getString(R.string.ok));
				fileDelMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object result) {
						mSendNote.clearAttachFileInfo();
						bForwardNote = false;

						View attachButton = findViewById(R.id.btn_attachfile);

						if (attachFileDatas == null || attachFileDatas.isEmpty()) {
							attachButton.setSelected(false);
						} else {
							attachButton.setSelected(true);
						}
					}
				});
				fileDelMsgDialog.show();
			} else if (!fileDelMsgDialog.isShowing()) {
				fileDelMsgDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***********************************************************************************
	 * Receiver
	 ***********************************************************************************/

	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {

		private Context context = null;
		/**
		 * When true, the adapter only flags the note list for reload and leaves this screen open.
		 */
		private boolean isC2dmPush = false;

		private String mid = null;

		/**
		 * mid is the id of the note just sent; when empty, the screen simply closes.
		 */
		public NoteReceiverAdapter(Context context, boolean isC2dmPush, String mid) {
			this.context = context;
			this.isC2dmPush = isC2dmPush;

			this.mid = mid;
		}

		public NoteReceiverAdapter(Context context, boolean isC2dmPush) {
			this(context, isC2dmPush, null);
		}

		@Override
		public void onNoteReceiver(JSONObject obj, boolean isCancel) {
			// If the note is not found locally or has no group, finish() opens the note list;
			// otherwise the conversation opens. super.finish then closes this screen. The listener
			// is cleared in every case, so it acts once.
			if (isC2dmPush) {
				isNoteGroupDataReflash = true;

			} else {
				// 전송한 쪽지가 있다면 해당하는 쪽지를 찾아서 화면을 이동한다.
				if (mid == null || mid.length() == 0) {
					NoteWriteActivity.super.finish();
				} else {
					Note rNote = getNote(mid);

					if (rNote == null || rNote.getGroupId() == null) {
						finish();
					} else {
						goNoteInteractiveList(rNote.getGroupId());
					}
				}
				NoteWriteActivity.super.finish();
			}
			// 작업 처리후에는 listener를 초기화한다.
			NoteReceiver.setNoteReceiverListener(null);
		}

		/**
		 * Opens the conversation for the group with a search reset and data reload; an empty group
		 * id does nothing.
		 */
		private void goNoteInteractiveList(String groupId) {

			if (groupId == null || groupId.length() == 0) {
				return;
			}
			Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST");
			intent.putExtra("interactive_group_id", groupId);
			intent.putExtra("interactive_search_reset", true);
			intent.putExtra("interactive_data_reload", true);
			intent.setType(mAppType);
			startActivity(intent);
		}

		/**
		 * Reads the newest matching NOTE_DATA row, ordered by sDate then sTime descending with
		 * limit 1. For example, mid "123" adds where mId=123. A null mid gives the newest note
		 * overall, and an empty result gives null.
		 */
		private Note getNote(String mid) {

			// create query
			StringBuffer query = new StringBuffer();
			query.append("select ").append(" * ");
			query.append(" from ").append("NOTE_DATA");

			// where
			if (mid != null) {
				// mid는 쿼리에 그대로 들어가므로 숫자만 허용한다.
				if (!mid.matches("-?\\d+")) {
					// Any mid that is not an optionally signed integer yields null without running
					// a query.
					return null;
				}
				query.append(" where ").append(" ").append("mId").append('=').append(mid);
			}
			// order by
			query.append(" order by ");
			query.append("NOTE_DATA").append('.').append("sDate").append(" desc");
			query.append(',').append(' ');
			query.append("NOTE_DATA").append('.').append("sTime").append(" desc");
			query.append(" limit 1");

			// query
			UcDataBaseHelper dataBaseHelper = UcDataBaseHelper.getInstance(context);

			Cursor cursor = dataBaseHelper.rawQuery(query.toString());

			Note item = null;

			if (cursor != null && cursor.moveToFirst()) {
				item = new Note(cursor);
			}

			if (cursor != null) {
				cursor.close();
			}
			return item;
		}
	}

	/**
	 * Each step of the chain uses a new handler. The note field is set only by the one-argument
	 * constructor, which rejects null.
	 */
	class CustomHttpResponseHandler extends HttpResponseHandler {

		private Note note = null;

		CustomHttpResponseHandler() {
			note = null;
		}

		CustomHttpResponseHandler(Note note) {
			this.note = note;

			if (this.note == null) {
				throw new NullPointerException("note is null");
			}
		}

		@Override
		public void onReceive(String action, Object obj) {

			// P006 confirms the note was sent, P032 answers the attachment info request and starts
			// the upload, and P023 reports upload completion and sends the note with the stored
			// mid and did.
			if ("P006".equals(action)) {
				// 0. 작업 통보 Flag 설정.
				isNoteGroupDataReflash = true;

				// 1. 쪽지 전송 처리. (listener 등록후 쪽지를 가져온다.)
				String mid = null;

				try {
					JSONObject json = new JSONObject(obj.toString());

					// The JSON key looked up is "mid". If it is missing or the body fails to
					// parse, mid stays null and the receiver adapter closes the screen.
					String key = "mId".toLowerCase();

					if (json.has(key)) {
						mid = json.getString(key);
					}
				} catch (JSONException e) {
					System.err.println(e.getMessage() + "obj : " + obj.toString());
					e.printStackTrace();
				}
				// Clearing the request means the retry menu has nothing to resend after success.
				// NoteReceiver then fetches notes and the adapter navigates.
				currentRequest = null;
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteWriteActivity.this, false, mid));
				NoteReceiver.startNoteReceiver(NoteWriteActivity.this, sessionData);
				// 상태 설정
				noteSendStatus = SEND_NONE;
				settingSending();

			} else if ("P032".equals(action)) {
				// 파일 업로드에 대한 정보 저장 요청. (mid, did가 필요함)
				if (currentRequest == null) {
					throw new NullPointerException("currentRequest is null~!!");
				}
				// Requires currentRequest to be the attachment info request that produced this
				// reply. Its mid and did are stored on the note for the later send.
				NoteAttachInfoRequest req = (NoteAttachInfoRequest) currentRequest;
				NoteAttachInfoResponse res = JSONUtils.toBeanObject(obj.toString(), NoteAttachInfoResponse.class);
				mSendNote.setMid(res.getMid());
				mSendNote.setDid(res.getDid());

				ArrayList<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();

				for (int i = 0; i < req.getAttachFileCount(); i++) {
					File file = req.getAttachFile(i);
					// Each local file becomes info with its byte length as decimal text and its
					// name; for example, a 2048-byte a.jpg gives ("2048", "a.jpg", null, null).
					fileList.add(new NoteFileInfo(Long.toString(file.length()), file.getName(), null, null));
				}
				mSendNote.setNoteFiles(fileList);

				// The upload uses the reply's uid and block size with the same file list, and
				// reports progress through uploadListener.
				currentRequest = new NoteAttachFileRequest(NoteWriteActivity.this, sessionData, res.getUid(), res.getBlocksize(), req.getAttachFileList());
				((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
				MessagingController.getInstance(NoteWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());

			} else if ("P023".equals(action)) {
				// 쪽지파일 업로드 완료후에 쪽지 전송 명령.
				currentRequest = new NoteSendRequest(NoteWriteActivity.this, sessionData, mSendNote);
				// http.request 호출해서 쪽지전송으로 이동
				MessagingController.getInstance(NoteWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			}
		}

		@Override
		public void onResponsError(TmozErrorInfo error) {
			// Errors from any step go to onHttpError, which decides from the class of
			// currentRequest.
			NoteWriteActivity.this.onHttpError(error);
		}

		public Note getRequestNoteInfo() {
			return note;
		}
	}

	/************************************************************************************
	 * upload Process.
	 ************************************************************************************/

	FileUploadListener uploadListener = new FileUploadListener() {

		// The maximum is fixed at 100 and is sent as the second argument of start, progress and
		// error messages.
		final int maxPercent = 100;
		int curPercent = 0;
		String curUploadFileName = null;

		@Override
		public void onUploadBegin(UploadFileInfo uploadFileInfo) {
			// 첨부파일 업로드 시작
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_READY));
		}

		@Override
		public void onFileUploadStart(UploadFileInfo uploadFileInfo) {
			// 각각의 파일별 업로드 시작
			curUploadFileName = uploadFileInfo.getCurrentFile().getName();
			// Each file restarts the bar at 0 of 100.
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_START, 0, maxPercent));
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo uploadFileInfo) {
			// Not Used....
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo uploadFileInfo) {
			// Not Used....
		}

		@Override
		public void onProgress(int progress) {
			curPercent = progress;
			// The handler uses only arg1 for PROGRESS_ING.
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ING, curPercent, maxPercent));
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo uploadFileInfo) {
			// 각각의 파일별 업로드 종료
		}

		@Override
		public void onUploadFinish(UploadFileInfo uploadFileInfo) {
			// 전체 첨부파일 업로드 종료
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_END));
		}

		@Override
		public void onFileUploadError(UploadFailException failException) {
			UploadFileInfo errFileInfo = failException.getFileInfo();
			// The failed file info travels as the message object so the handler can set the
			// request's retry mode.
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ERROR, maxPercent, maxPercent, errFileInfo));
		}
	};

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread. It maps upload events to title progress text and, on error, to
	 * the failed state.
	 */
	private Handler mGwTitleProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PROGRESS_READY:
				setGWTitleProgressBar(getString(R.string.message_upload_ready), 0, 100);
				break;
			case PROGRESS_START:
				setGWTitleProgressBar(getString(R.string.message_sending), msg.arg1, msg.arg2);
				break;
			case PROGRESS_ING:
				setGWTitleProgressBar(getString(R.string.message_sending), msg.arg1);
				break;
			case PROGRESS_END:
				setGWTitleProgressBar(getString(R.string.message_send_complete), 100, 100);

				break;
			case PROGRESS_ERROR:
				// 에러가 발생한 파일 정보를 가져와서, 재 전송인지 파일 삭제인지를 설정한다.
				final UploadFileInfo errFileInfo = (UploadFileInfo) msg.obj;

				// The send becomes failed and the send button is re-enabled.
				noteSendStatus = SEND_FAIL;
				settingSending();

				// Only the upload request registers uploadListener, so during an upload error
				// currentRequest is the NoteAttachFileRequest. The retry menu then resends it with
				// the failed file info.
				if (currentRequest != null) {
					((NoteAttachFileRequest) currentRequest).setRetryMode(errFileInfo);
				}

				// list view 새로 그린다.
				listAdapter.notifyDataSetInvalidated();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Dispatches by request code. A chosen recipient returns early without touching the attach
	 * button, as does a file result with no array; every other path refreshes the button state at
	 * the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		View attachButton = findViewById(R.id.btn_attachfile);

		// 수신인 선택 결과
		if (requestCode == REQUEST_PERSON) {

			if (resultCode == RESULT_OK) {
				// The selection replaces the whole recipient list, and the label is rebuilt.
				ArrayList<NotePerson> selectedPersons = data.getParcelableArrayListExtra("receiver_note");
				mSendNote.setPersons(selectedPersons);
				settingReciver();
				return;
			}
		} else if (requestCode == REQUEST_FILES) {
			if (resultCode == RESULT_OK) {
				// Chosen paths are appended as they are; duplicates are removed only after the
				// edit screen.
				String[] filesPath = data.getStringArrayExtra("AttachFiles");

				if (filesPath == null) {
					return;
				}

				for (int i = 0; i < filesPath.length; i++) {
					attachFileDatas.add(filesPath[i]);
				}
			}
		} else if (requestCode == REQUEST_FILES_MODIFY) {

			if (resultCode == RESULT_OK) {
				// The edited list replaces the old one, with duplicates removed.
				attachFileDatas.clear();
				// 중복된 파일은 삭제한다.
				ArrayList<String> files = data.getStringArrayListExtra("flist");
				files = overlappedFilesFilter(files);

				if (files != null) {
					attachFileDatas.addAll(files);
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {

			if (resultCode == RESULT_OK) {

				Uri resultUri = null;
				// With EXTRA_OUTPUT set, the camera may return no intent or no Uri.
				if (data == null) {
					resultUri = null;
				} else {
					resultUri = data.getData();
				}

				// 이미지 가져오기 실패할 경우
				if (resultUri == null) {
					// Falls back to the file written at cameraImagePath, and asks the media
					// scanner to index it when it exists.
					File filePath = new File(cameraImagePath);
					if (filePath.exists()) {
						resultUri = Uri.fromFile(filePath);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
						sendBroadcast(intent);
					}
				}
				if (resultUri != null) {
					// The attachment is stored as the Uri's path, which for a file Uri is the
					// local file path.
					attachFileDatas.add(resultUri.getPath());
				}
			}

		} else if (requestCode == REQUEST_GALLERY) {

			if (resultCode == RESULT_OK) {

				// Reads the DATA column of the first row returned for the picked image as its file
				// path; no row adds nothing.
				Uri photoUri = data.getData();
				Cursor cursor = null;

				cursor = getContentResolver().query(photoUri, null, null, null, null);

				if (cursor != null && cursor.moveToNext()) {
					String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					attachFileDatas.add(photoPath);
				}

				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (requestCode == REQUEST_HOTLINE) {

		    if (resultCode == RESULT_OK) {
				// The recorder sends the memo itself and returns its mid; the receiver adapter
				// then opens that conversation, as after P006.
				String midSend = data.getStringExtra("send_complete_mid");
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteWriteActivity.this, false, midSend));
				NoteReceiver.startNoteReceiver(NoteWriteActivity.this, sessionData);
			}

		}

		// Here the selected state reflects only local files, not forwarded ones.
		if (attachFileDatas == null || attachFileDatas.isEmpty()) {
			attachButton.setSelected(false);

		} else {
			attachButton.setSelected(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 파일 리스트를 중복제거해서 다시 리스트에 넣어주는 메소드.
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> part) {

		// A null list stays null, and the caller then leaves the attachments empty.
		if (part == null) {
			return null;
		}

		ArrayList<String> uniqueFiles = new ArrayList<String>();
		// Removes duplicates through a HashSet, so the order is not kept; for example, [a, b, a]
		// gives a and b in any order.
		Iterator<String> it = (new HashSet<String>(part)).iterator();

		while (it.hasNext()) {
			uniqueFiles.add(it.next());
		}

		return uniqueFiles;
	}

	/**
	 * 마지막에 찍힌 사진 경로 가져오기
	 */
	private String getLastTakenPictureToPath() {

		// Reads only the DATA column of external images.
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = null;
		String path = null;

		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			// Takes the last row in the provider's default order. It returns null when there are
			// no images or the query throws.
			if (cursor != null && cursor.moveToLast()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return path;
	}
}
