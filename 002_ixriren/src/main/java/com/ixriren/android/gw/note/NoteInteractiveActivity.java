/*
 * Runs a chat-style conversation screen for one note group: it loads the group's notes from the
 * local database in pages, shows them as left or right bubbles, and sends new notes with optional
 * attachments and voice memos. A send is a chain of server requests, ending in a local refresh
 * through NoteReceiver, while a placeholder row shows progress or a retry button. The send state,
 * the current request, the recipient list in mSendNote and the list adapter are shared by the
 * dialogs, the handlers and the adapter. A polling timer runs only when note push is off;
 * otherwise push messages trigger the refresh.
 */
package com.ixriren.android.gw.note;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.installer.DownloadManager;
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
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.COptionProfile;
import com.ixriren.android.gw.dialog.DialogInputMessage;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.NoteDetailRequest;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.keyphone.KeyphoneRecorder;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.note.vo.Note;
import com.ixriren.android.gw.note.vo.NoteDetail;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.gw.utils.FileUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쪽지 > 대화형
 * 
 */
public class NoteInteractiveActivity extends CommonActivity {
	public static final String EXTRA_INTERACTIVE_GROUP_ID      = "interactive_group_id"; // 대화 그룹 아이디
	public static final String EXTRA_INTERACTIVE_SEARCH_NOTE   = "interactive_search_note"; // 마지막 검색 데이터
	public static final String EXTRA_INTERACTIVE_SEARCH_RESET  = "interactive_search_reset"; // 검색 리스트 초기화
	public static final String EXTRA_INTERACTIVE_DATA_RELOAD   = "interactive_data_reload"; // 데이터 다시 로드

    public static final String REQUEST_NOTE_DETAIL_FILELIST = "NOTE_DETAIL_FILELIST";
	public static final String REQUEST_NOTE_DETAIL_FORWARD  = "NOTE_DETAIL_FORWARD";
	public static final String REQUEST_KEYPHONE_DATA        = "KEYPHONE_DATA";
	// 쪽지 한 페이지에 나오는 row 갯수
	private static final int ROW_PAGE_COUNT = 30;

	// 전송 기타 상태값
	private static final int SEND_NONE = 0;
	private static final int SEND_ING = 1;
	private static final int SEND_FAIL = 2;

	private String mAppType = null;
	private CommonRequest currentRequest = null;
	private ArrayList<String> attachFileDatas = null;
	private String interactiveGroupIds = null;
	private String interactiveGroupNames = null;
	private Note interactiveSearchNote = null;
	private Note interactiveLastReceiveNote = null;
	private SendNote mSendNote = null;
	private InteractiveListAdapter listAdapter = null;
	private EditText mEditText = null;
	private Handler imageHandler = null;
	/**
	 * Maps a note id to the reason its detail was requested (file list, forward or voice
	 * playback). The P004 response reads and removes the entry to decide what to do next; without
	 * an entry the detail is only stored.
	 */
	private HashMap<Long, String> hmRequestNoteDetail = new HashMap<Long, String>();
	/**
	 * Notes ticked in edit mode, keyed by note id. Leaving edit mode clears it, and it feeds both
	 * delete and forward.
	 */
	private HashMap<Long, Note> hmSelectNote = new HashMap<Long, Note>();
	private boolean isEditable = false;
	private boolean isNoteGroupDataReflash = false; // 그룹 리스트 화면이 리플레시 되는지 여부

	/**
	 * Drives the send button, the placeholder row and the retry button. Edit mode, recipient
	 * changes and the attach and send menus are refused while it is SEND_ING.
	 */
	private int noteSendStatus = SEND_NONE; // 0 없음, 1 전송중, 2 전송실패(Retry)
	/**
	 * Set to SET_RECEIVE_SENDER only after a reply to a single sender has started sending, so the
	 * refresh that follows the send opens the sender's own group instead of reloading this one.
	 */
	private int noteReceiverStatus = SET_RECEIVE_TOTAL; // 쪽지 새로고침 종류

	private KeyphoneRecorder mRecorder;

	private ImageLoader imageLoader;
	private COptionProfile profileDialog = null;
	private COptionMenu menuDialog = null;
	private Handler handler = new Handler();
	private static final int REQUEST_FILES = 2;
	private static final int REQUEST_FILES_MODIFY = 3;

	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_GALLERY = 5;
	private static final int REQUEST_HOTLINE = 6;
	/**
	 * Kept in onSaveInstanceState because the activity can be recreated while the camera app is in
	 * front, and onActivityResult needs the path to find the photo.
	 */
	private String cameraImagePath = null;

	/**
	 * 문자 제한길이
	 */
	private static final int MAX_TEXT_SIZE = 3000;
	private static final int SET_RECEIVE_TOTAL = 10;
	private static final int SET_RECEIVE_SENDER = 11;

	private static final int UNUSE_GCM_POLLING_TIME_SECOND = 5;

	//gcm 사용안함시 타이머 업데이트 생성
	private Timer mUpdateTimer = null;

	private static final int PROGRESS_READY   = 1000;
	private static final int PROGRESS_START   = 1001; //진행상태 보임
	private static final int PROGRESS_ING     = 1002;
	private static final int PROGRESS_END     = 1003;
	private static final int PROGRESS_ERROR   = 1004;

	/**
	 * Turns upload events into title progress updates. Upload callbacks only post messages here,
	 * so all view changes run on the thread this handler was created on. For example,
	 * onProgress(40) arrives as PROGRESS_ING with arg1 40.
	 */
	private Handler mGwTitleProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case PROGRESS_READY :{
					setGWTitleProgressBar(getString(R.string.message_upload_ready), 0, 100);
				} break;
				case PROGRESS_START :{
					setGWTitleProgressBar(getString(R.string.message_sending), msg.arg1, msg.arg2);
				} break;
				case PROGRESS_ING :{
					setGWTitleProgressBar(getString(R.string.message_sending), msg.arg1);
				} break;
				case PROGRESS_END :{
					setGWTitleProgressBar(getString(R.string.message_send_complete), 100, 100);
				} break;
				// An upload failure marks the send as failed, re-enables sending and puts the
				// pending file request into retry mode with the failed file, so a retry resends
				// from that file. Invalidating the list redraws the placeholder row with its retry
				// button.
				case PROGRESS_ERROR :{
					UploadFileInfo info = (UploadFileInfo)msg.obj;
					noteSendStatus = SEND_FAIL; // 전송실패되었음
					settingSending();

					if(currentRequest != null) {
						((NoteAttachFileRequest)currentRequest).setRetryMode(info);
					}
					
					listAdapter.notifyDataSetInvalidated();
				} break;
			}
		}
	};

	/*
	 * 파일전송 리스너
	 */
	FileUploadListener uploadListener = new FileUploadListener() {

		// Only curPercent and curUploadFileName are updated from the callbacks; the percentage
		// goes to the handler as arg1 with 100 as arg2.
		int curPercent = 0;
		final int maxPercent = 100;
		String curUploadFileName = null;

		public void onUploadBegin(UploadFileInfo info){
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_READY));
		}

		public void onFilePartUploadStart(UploadFileInfo info){
		}

		public void onFilePartUploadEnd(UploadFileInfo info){
		}

		public void onFileUploadStart(UploadFileInfo info) {
			curUploadFileName = info.getCurrentFile().getName();
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_START, 0, 100));
		}

		public void onFileUploadEnd(UploadFileInfo info) {}

		public void onUploadFinish(UploadFileInfo info) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_END));
		}

		public void onProgress(int percentInt) {
			curPercent = percentInt;
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ING, curPercent, 100));
		}

		public void onFileUploadError(UploadFailException exception) {
			UploadFileInfo fileInfo = exception.getFileInfo();
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ERROR, 100, 100, fileInfo));
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_image_path", cameraImagePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path after the activity is recreated, before any result
		// arrives.
		if(savedInstanceState != null) cameraImagePath = savedInstanceState.getString("camera_image_path");
		super.setGWTitleButton(R.id.btn_title_left_list, R.id.btn_title_right_edit);
		/*
		 * 기본 데이타 처리
		 */
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			// When the basic-data check returns true the screen is not built at all; the check is
			// given the home action.
			return;
		}
		// The group id extra is required. A missing or empty id ends the activity through
		// super.finish(), which skips the group list launch that the overriding finish() adds.
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra(EXTRA_INTERACTIVE_GROUP_ID)) {
			mAppType = intent.getType();
			interactiveGroupIds = intent.getStringExtra(EXTRA_INTERACTIVE_GROUP_ID);
			if(interactiveGroupIds == null || interactiveGroupIds.length() == 0) {
				super.finish();
				return;
			}
			if(intent.hasExtra(EXTRA_INTERACTIVE_SEARCH_NOTE)) {
				interactiveSearchNote = intent.getParcelableExtra(EXTRA_INTERACTIVE_SEARCH_NOTE);
			}
			super.setGWContent(R.layout.activity_note_interactive);
			isEditable = false;
			// The screen always starts outside edit mode, so the input bar is shown and no
			// checkboxes are visible.
			settingEditMode(findViewById(R.id.btn_title_right_edit), isEditable);
			/*
			 * 초기화 설정 및 데이터 처리
			 */
			init();
			dataLoading();
		} else {
			super.finish();
		}
	}

	/**
	 * Any earlier timer is cancelled first, so repeated onResume calls never leave two timers
	 * running. When note push is enabled no timer is made. Otherwise the first poll runs after 1
	 * second and then every 5 seconds.
	 */
	private void startUpdateTimer() {
		stopUpdateTimer();
		if(GroupwarePreferences.getInstance(this).getNotiInfo().isNote) { // 푸쉬가 등록시 타이머 사용 안함.
			return;
		}
		mUpdateTimer = new Timer();
		mUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A poll is skipped while a refresh is already running, so ticks never overlap;
				// each tick registers a non-push listener that reloads only if the data changed.
				if(NoteReceiver.isBusy()) { // 쪽지 새로고침 서비스 실행시 중지함.
					return;
				}
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteInteractiveActivity.this, false));
				NoteReceiver.startNoteReceiver(NoteInteractiveActivity.this, sessionData);
			}
		}, 1000, UNUSE_GCM_POLLING_TIME_SECOND * 1000);
	}

	/**
	 * Removing the receiver listener together with the timer stops a refresh that finishes after
	 * onPause from touching this screen.
	 */
	private void stopUpdateTimer() {
		if(mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer.purge();
			mUpdateTimer = null;
			NoteReceiver.setNoteReceiverListener(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(interactiveGroupIds == null) {
			finish();
			return;
		}
		// Restores the draft that onPause saved for this group id, then clears the stored draft so
		// it is applied only once.
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		String tempText = pref.getTempWriteContent(interactiveGroupIds);
		if(tempText != null) {
			mEditText.setText(tempText);
		}
		pref.resetTempWriteContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startUpdateTimer();
		/*
		 * C2DMReceiver 리스너 등록
		 */
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			// Only separator "01" starts a note refresh, with a push-mode listener that always
			// reloads the list. Every path returns START_NOT_STICKY.
			public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {
				if(data == null){
					return Service.START_NOT_STICKY;
				}
				if(data.getSperator().equals("01")) {
					NoteReceiver.startNoteReceiver(NoteInteractiveActivity.this, sessionData);
					NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteInteractiveActivity.this, true));
				} else {
					return Service.START_NOT_STICKY;
				}
				return Service.START_NOT_STICKY;
			}

			public void OnC2dmBroadCastReceiverRegId(String regId) {}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopUpdateTimer();
		C2DMReceiver.setListener(null);
		/*
		 * 쪽지 작성 내용 임시 메모리 저장
		 */
		String tempText = mEditText.getText().toString();
		// An empty input clears any saved draft; otherwise the text is saved under the current
		// group id. The voice player is also stopped so playback does not continue in the
		// background.
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		if(tempText == null || tempText.length() == 0) {
			pref.resetTempWriteContent();
		} else {
			pref.setTempWriteContent(interactiveGroupIds, tempText);
		}
		if(mRecorder != null) {
			mRecorder.stop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent == null) {
			return;
		}
		// A new intent is handled only when it asks for a reload or names a different group. A
		// repeat launch for the same group, or one with no group id, keeps the current list and
		// search position.
		String nowGroupId = null;
		if(intent.hasExtra(EXTRA_INTERACTIVE_GROUP_ID)) {
			nowGroupId = intent.getStringExtra(EXTRA_INTERACTIVE_GROUP_ID);
		}
		/**
		 * 쪽지 그룹을 클릭하고 들어온 경우는  bReset=true, bReload=true 와 같음
		 * 하지만 단말 기능버튼에 의한 NewIntent 경우는 그렇지 않을 수 있으므로 다르게 처리함.
		 */
		boolean bReset = false;
		if(intent.hasExtra(EXTRA_INTERACTIVE_SEARCH_RESET)) {
			bReset = intent.getBooleanExtra(EXTRA_INTERACTIVE_SEARCH_RESET, false);
		}
		boolean bReload = false;
		if(intent.hasExtra(EXTRA_INTERACTIVE_DATA_RELOAD)) {
			bReload = intent.getBooleanExtra(EXTRA_INTERACTIVE_DATA_RELOAD, false);
		}
		if(!bReload && (nowGroupId == null || nowGroupId.equals(interactiveGroupIds))) {
			return;
		}
		// The group names are cleared so settingSendNote rebuilds them for the new group, and the
		// old adapter is replaced, not reused, so no rows or selection carry over.
		interactiveGroupIds = nowGroupId;
		interactiveGroupNames = null;
		if(bReset) {
			interactiveSearchNote = null;
		}
		isEditable = false;
		settingEditMode(findViewById(R.id.btn_title_right_edit), isEditable);
		if(listAdapter != null) {
			listAdapter.clear();
			listAdapter = null;
		}
		listAdapter = new InteractiveListAdapter(this, R.layout.view_list_row_note_interactive, new ArrayList<Note>());
		ListView listView = (ListView)findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		/*
		 * 쪽지 데이터 로드
		 */
		dataLoading();
	}

    /**
     * 초기값 데이터 세팅
     *
     * 데이타 로드
     */
	private void dataLoading() {
		// Loads the first page with a reset and scrolls to the search note, or to the last row
		// when there is none, then rebuilds the recipient line and the title.
		searchNote(interactiveSearchNote, ROW_PAGE_COUNT, true, true);
		settingSendNote();
	}

	/**
	 * 기본 초기값 세팅
	 */
	void init() {
		// Builds the input state once: an empty attachment list, a fresh SendNote whose recipients
		// come from the group ids, the buttons, the list and its paging scroll listener, and the
		// image loader used for camera and gallery images.
		mEditText = (EditText)findViewById(R.id.et_input_msg);
		// 파일첨부
		attachFileDatas = new ArrayList<String>();
		mSendNote = new SendNote();
		settingSendNote();
		findViewById(R.id.btn_attachfile).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With no attachment yet the attach menu opens. Once files are attached, the same
				// button opens the list editor, whose result replaces the list in
				// onActivityResult.
				if(attachFileDatas == null || attachFileDatas.isEmpty()) { // 첨부된 파일이 없는 경우 첨부 메뉴를 표시한다.
					onSearchFileClick();
					return;
				}
				Intent intent = new Intent(NoteInteractiveActivity.this, UploadFileListEditActivity.class);
				intent.putExtra("flist", attachFileDatas);
				startActivityForResult(intent, REQUEST_FILES_MODIFY);
			}
		});
		// With exactly one recipient the note is sent at once. Otherwise a menu lets the user
		// reply to the last sender or send to the whole group.
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//하나면 그냥...
				if(mSendNote.loadPersonsCount()==1){
					sendProcess(null);
				}else {
					onSelectSendClick();
				}
			}
		});
		listAdapter = new InteractiveListAdapter(this, R.layout.view_list_row_note_interactive, new ArrayList<Note>());
		ListView listView = (ListView)findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		// isFindData is set only by a real scroll gesture. Reaching the top row when the list was
		// filled without one (first load or reload) therefore does not load older pages.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isFindData = false;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isFindData = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(!isFindData) {
					return;
				}
				// At the top of the list an older page is added in front without a reset. The
				// selection then moves down by the number of rows added, so the row that was on
				// top stays in view: 30 rows plus 30 older ones selects index 30.
				if(isFindData && (firstVisibleItem == 0 && totalItemCount != 0)) {
					int beforeTotalItemCount = listAdapter.getCount();
					searchNote(null, ROW_PAGE_COUNT, false, false);
					int afterTotalItemCount = listAdapter.getCount();
					if(beforeTotalItemCount != afterTotalItemCount) {
						moveListViewSelection(afterTotalItemCount - beforeTotalItemCount);
					}
					isFindData = false;
				}
			}
		});
		if(imageHandler == null) {
			imageHandler = new Handler();
		}
		imageLoader = new ImageLoader(this.getApplicationContext(), imageHandler);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(profileDialog != null) {
			profileDialog.onConfigurationChanged(newConfig);
		}
		if(menuDialog != null) {
			menuDialog.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * The header shows the recipient count and the names. With names "|A|B|" and 2 recipients it
	 * shows "(2" plus the person label plus ")A,B". Names longer than 50 characters are cut to
	 * their first 49.
	 */
	private void settingSendNote() {
		if(interactiveGroupIds == null || interactiveGroupIds.length() == 0) {
			return;
		}
		String receiverNames = settingReceiver(interactiveGroupIds);
		if(interactiveGroupNames == null || interactiveGroupNames.length() == 0) {
			interactiveGroupNames = receiverNames;
		}
		if(interactiveGroupNames != null) {
			StringBuffer sb = new StringBuffer();
			String simpleName = interactiveGroupNames;
			if(simpleName.startsWith("|")) {
				simpleName = simpleName.substring(1);
			}
			if(simpleName.endsWith("|")) {
				simpleName = simpleName.substring(0, simpleName.length() - 1);
			}
			if(simpleName.length() > 50) {
				simpleName = simpleName.substring(0, 49);
			}
			sb.append('(');
			sb.append(mSendNote.loadPersonsCount());
			sb.append(getString(R.string.person));
			sb.append(')');
			sb.append(simpleName.replace('|', ','));
			((TextView)findViewById(R.id.tv_person_info)).setText(sb.toString());
		}
		settingTitle();
	}

	// 기본 수신자 셋팅
	private String settingReceiver(String personIds) {
		// Returns the found names as "|A|B|" and, as a side effect, replaces the SendNote
		// recipients. Ids with no employee row are left out of both, so the count in the header
		// can be smaller than the number of ids.
		if(personIds == null || personIds.length() == 0) {
			return null;
		}
		String retValue = null;
		HashMap<String,NotePerson> hmReceiverData = new HashMap<String,NotePerson>();
		// 앞뒤의 '|' 구분자 제거
		if(personIds.startsWith("|")) {
			personIds = personIds.substring(1);
		}
		if(personIds.endsWith("|")) {
			personIds = personIds.substring(0, personIds.length() - 1);
		}
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(this);
		String[] sIds = personIds.split("\\|");
		if(sIds != null && sIds.length > 0) {
			StringBuffer sbNames = new StringBuffer();
			sbNames.append('|');
			Cursor cursor = db.searchEmployee(sIds);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					NotePerson data = new NotePerson(cursor);
					// The same employee returned twice is kept once, keyed by userId. The final
					// list comes from a HashMap, so recipient order is not the order of the ids.
					if(!hmReceiverData.containsKey(data.userId)) {
						hmReceiverData.put(data.userId, data);
						sbNames.append(data.getName()).append('|');
					}
				} while(cursor.moveToNext());
			}
			retValue = sbNames.toString();
			if(cursor != null) {
				cursor.close();
			}
		}
		ArrayList<NotePerson> alPersonInfo = new ArrayList<NotePerson>(hmReceiverData.values());
		mSendNote.setPersons(alPersonInfo);
		return retValue;
	}

	/**
	 * One recipient: the title is that person's name and tapping it loads the employee record for
	 * the profile dialog, and the fixed recipient bar is hidden. Group: a fixed group title and
	 * the bar stays visible.
	 */
	private void settingTitle() {
		View top_layout_for_fix = findViewById(R.id.top_layout);
		if(mSendNote.loadPersonsCount() == 1) { // 수신자가 1명인 경우 이름을 타이틀로 설정함.
			super.setGWTitle(mSendNote.getLoadPerson(0).getName(), new View.OnClickListener(){
				public void onClick(View v) {
					if(mSendNote == null) {
						return;
					}
					// 현재 SendNote에는 NotePerson만 있으므로 EmployeeInfo를 조회해야 함
					NotePerson notePerson = mSendNote.getLoadPerson(0);
					if(notePerson == null) {
						return;
					}
					EmployeeInfo person = getEmployeeInfo(notePerson.userId);
					if(person != null) {
						onProfileView(person);
					}
				}
			});
			top_layout_for_fix.setVisibility(View.GONE);
		} else { // 그룹 상태의 경우 쪽지그룹 고정
			super.setGWTitle(getString(R.string.note_interactive_group));
			top_layout_for_fix.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 쪽지 송신 재시도 버튼
     * @param view
     */
	public void onSendRetry(View view) {
		onRetrySendClick();
	}

    /**
     * 쪽지 리스트로 이동
     * @param view
     */
	public void goList(View view) {
		finish();
	}

    /**
     * 닫기
     */
	public void finish() {
		// Every close goes back to the group list, asking it to reload when a send, receive or
		// delete changed data. A failure to launch is only printed, and the activity still
		// finishes.
		try {
			Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTE_GROUP_LIST");
			if(isNoteGroupDataReflash) {
				intent.putExtra("data_reload", true);
			}
			intent.setType(mAppType);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

    /**
     * 수정
     * @param view
     */
	public void goEdit(View view) {
		//전송중인경우 수정할수 없도록.
		if(noteSendStatus == SEND_ING) {
			return;
		}
		isEditable = !isEditable ? true : false;
		settingEditMode(view, isEditable);
	}

	/**
	 * The view must be the title edit button, since it is cast to Button. Leaving edit mode clears
	 * the selection. The adapter reads isEditable to show checkboxes, so the list is redrawn
	 * either way.
	 */
	private void settingEditMode(View view, boolean isEnable) {
		Button btn = (Button)view;
		View inputLayout = findViewById(R.id.input_layout);
		View editLayout = findViewById(R.id.edit_layout);
		if(isEnable) {
			btn.setText(getString(R.string.cancel));
			inputLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
		} else {
			hmSelectNote.clear();
			btn.setText(getString(R.string.edit));
			inputLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
		}
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 삭제
	 * @param view
	 */
	public void onDelete(View view) {
		// Dialog id 1 is the shared message dialog; the text is passed in the bundle under "msg".
		if(hmSelectNote == null || hmSelectNote.isEmpty()) {
			Bundle data = new Bundle();
			data.putString("msg", getString(R.string.error_delete_file_not_select));
			showDialog(1, data);
			return;
		}
		showDeleteDialog();
	}

	/**
	 * 전달
	 * @param view
	 */
	public void onForward(View view) {
		// Forwarding needs exactly one selected note: none and two or more get different messages.
		// Secure notes are refused. A note without loaded detail fetches it first, and the P004
		// handler opens the forward menu.
		if(hmSelectNote.isEmpty() || hmSelectNote.size() != 1) {
			Bundle data = new Bundle();
			if(hmSelectNote.isEmpty()) {
				data.putString("msg", getString(R.string.error_forward_note_not_select));
			} else {
				data.putString("msg", getString(R.string.error_forward_note_not_one_select));
			}
			showDialog(1, data);
			return;
		}
		Collection<Note> collection = hmSelectNote.values();
		if(collection == null || collection.isEmpty()) {
			return;
		}
		Note[] noteArray = collection.toArray(new Note[collection.size()]);
		if("Y".equals(noteArray[0].getSecuYn())) {
			Bundle data = new Bundle();
			data.putString("msg", getString(R.string.error_not_forward_secu));
			showDialog(1, data);
			return;
		}
		if(!noteArray[0].isDetailData()) {
			requestNoteDetail(noteArray[0], null, REQUEST_NOTE_DETAIL_FORWARD);
		} else {
			showFowardSelDialog(noteArray[0]);
		}
	}

    /**
     * 수신자 보기 (수정 일때는 받는 사람 변경)
     * @param view
     */
	public void goRecipientMore(View view) {
		// 쪽지를 전송중인경우 수신자 변경 할수 없도록.
		if(noteSendStatus == SEND_ING) {
			return;
		}
		// The current recipients go to the selection screen in mode 10. The result is not read
		// here; the new recipients come back through onNewIntent.
		ArrayList<NotePerson> list = null;
		if(mSendNote != null) {
			list = (ArrayList<NotePerson>) mSendNote.loadPersons();
		}

		Intent i = new Intent("com.ixriren.android.gw.action.NOTE_SELECT_RECIPIENT_LIST");
		i.putExtra("select_recipient_mode", 10);
		i.putExtra("select_recipient_info", list);
		i.setType(mAppType);
        startActivity(i);
	}

    /**
     * 쪽지 전송하기
     * @param currentRequest
     */
	private void sendProcess(CommonRequest currentRequest) {
		// A null request means a new send: the inputs are checked and the first request is built.
		// A non-null request is a retry that reissues the stored request as it is, without
		// checking the inputs again.
		if(noteSendStatus == SEND_ING) {
			return;
		}
		// An old placeholder row and old file info are cleared first, so a failed earlier send
		// does not leave a second temporary row or stale attachments on the new note.
		if(currentRequest == null) { // 첨부파일 재시도시는 돌아가지 않도록 한다.
			removeSendingListRow();
			mSendNote.resetFileInfo();
			Bundle data = new Bundle();
			if(mSendNote.loadPersons() == null || mSendNote.loadPersons().size() < 1) {
				data.putString("msg", getString(R.string.error_note_recipient));
				showDialog(1, data);
				return;
			}
			if(!StringUtils.isNotNullString(mEditText.getText().toString())) {
				data.putString("msg", getString(R.string.error_note_mtext));
				showDialog(1, data);
				return;
			}
			// The limit counts characters: 3000 passes and 3001 is refused with a message.
			if(mEditText.getText().length() > MAX_TEXT_SIZE){
				data.putString("msg", getString(R.string.error_note_mtext_limit));
				showDialog(1, data);
				return;
			}
			// 전송메세지 설정
			mSendNote.setText(mEditText.getText().toString());
			// With attachments the send starts with the attachment info request (answered as
			// P032), followed by the upload and then the send. Without them the note is sent at
			// once (answered as P006).
			if(attachFileDatas.size() > 0) {
				this.currentRequest = new NoteAttachInfoRequest(this, sessionData, attachFileDatas);
				MessagingController.getInstance(this).request(this.currentRequest, new CustomHttpResponseHandler());
			} else {
				this.currentRequest = new NoteSendRequest(this, sessionData, mSendNote);
				MessagingController.getInstance(this).request(this.currentRequest, new CustomHttpResponseHandler());
			}
			// Input and attachments are cleared as soon as the request is issued; the text stays
			// in mSendNote for the placeholder row and for a retry.
			mEditText.setText(null);
			attachFileDatas.clear();
			findViewById(R.id.btn_attachfile).setSelected(false);
		} else {
			this.currentRequest = currentRequest;
			MessagingController.getInstance(this).request(this.currentRequest, new CustomHttpResponseHandler());
		}
		// This point is reached only when a request was issued, and the placeholder row is added
		// after the status becomes SEND_ING.
		noteSendStatus = SEND_ING;
		settingSending();
		inputListViewSendTempData();
		listAdapter.notifyDataSetInvalidated();
	}

	/**
	 * The placeholder is recognised by id 0 and mid 0, and only the last row is checked, since it
	 * is always added at the end.
	 */
	private void removeSendingListRow() {
		if(listAdapter.isEmpty()) {
			return;
		}
		Note lastNote = listAdapter.getItem(listAdapter.getCount() - 1);
		if(lastNote != null && lastNote.getId() == 0 && lastNote.getMid() == 0) { // 가상의 마지막 로우가 있을경우 제거한다.
			listAdapter.remove(lastNote);
		}
	}

	/*
	 * 전송중 임시 row 처리
	 */
	public void inputListViewSendTempData() {
		// While sending or after a failure, the placeholder is rebuilt from mSendNote and added at
		// the end. searchNote also calls this after each reload, so the row survives list
		// refreshes.
		if(noteSendStatus == SEND_NONE) { // 초기값이면 돌아가지 않도록 한다.
			return;
		}
		removeSendingListRow();
		// 전송시작후 임시 row 생성
		Note tempNote = new Note(mSendNote);
		listAdapter.add(tempNote);
	}

	private void settingSending() {
		View btnSend = findViewById(R.id.btn_send);
		if(noteSendStatus == SEND_ING) {
			btnSend.setEnabled(false);
		} else {
			btnSend.setEnabled(true);
		}
		settingTitle();
	}

	/**
	 * 프로파일 정보 보기
	 * @param requestCode
	 */
	public void onProfileView(EmployeeInfo requestCode) {
		// The dismiss listener clears the field, so only one profile dialog can be open at a time.
		if(profileDialog != null) { // 다이얼로그 실행중이면 무시함.
			return;
		}
		profileDialog = new COptionProfile(this);
		profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				profileDialog = null;
			}
		});
		profileDialog.show();
		profileDialog.setEmployeeInfo(sessionData, requestCode);
	}

    /**
     * 전송버튼 클릭 [받는 사람 1명, 그룹- a,b]
     */
	public void onSelectSendClick() {
		if(noteSendStatus == SEND_ING) {
			return;
		}
		if(menuDialog != null) { // 다이얼로그 실행중이면 무시함.
			return;
		}
		// Menu ids follow the order items are added. With a last received note, 0 is reply and 1
		// is send to all; without one, 0 is send to all.
		menuDialog = new COptionMenu(this);
		if(interactiveLastReceiveNote != null) {
			menuDialog.addMenu(getString(R.string.note_total_person, interactiveLastReceiveNote.getSenderName()));
		}
		menuDialog.addMenu(getString(R.string.note_total_send));
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch(id) {
					case 3: {
						noteReceiverStatus = SET_RECEIVE_TOTAL;
						break;
					}
					case 0: { // 답장 (한명에게 보내기)
						if(interactiveLastReceiveNote != null) {
							messageSendReply();
						} else {
							messageSendTotal();
						}
						break;
					}
					case 1: { // 모두(그룹)
						if(interactiveLastReceiveNote != null) {
							messageSendTotal();
						} else {
							noteReceiverStatus = SET_RECEIVE_TOTAL;
						}
						break;
					}
				}
			}
		});
		menuDialog.show();
	}

    /**
     * 모두에게 보내기
     */
	private void messageSendTotal() {
		// Recipients are reset to the whole group before sending, so an earlier reply does not
		// narrow this send.
		settingReceiver(interactiveGroupIds);
		sendProcess(null);
		noteReceiverStatus = SET_RECEIVE_TOTAL;
	}

    /**
     * 답장
     */
	private void messageSendReply() {
		// Recipients are narrowed to the last sender for this send. If the send did not start, for
		// example because the text is empty, the group recipients are restored at once and the
		// status stays SET_RECEIVE_TOTAL.
		if(interactiveLastReceiveNote == null) {
			return;
		}
		settingReceiver(interactiveLastReceiveNote.getSenderId());
		sendProcess(null);
		if(noteSendStatus != SEND_ING) {
			settingReceiver(interactiveGroupIds);
			return;
		}
		noteReceiverStatus = SET_RECEIVE_SENDER;
	}

    /**
     * 첨부 버튼 클릭
     */
	public void onSearchFileClick() {
		if(noteSendStatus == SEND_ING) {
			return;
		}
		if(menuDialog != null) { // 다이얼로그 실행중이면 무시함.
			return;
		}
		menuDialog = new COptionMenu(this);
		menuDialog.addMenu(getString(R.string.select_attachfile));
		menuDialog.addMenu(getString(R.string.select_camera));
		menuDialog.addMenu(getString(R.string.select_gallery));
		menuDialog.addMenu(getString(R.string.select_voice_note));
		menuDialog.addFocusedMenu(R.string.cancel);

		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case 0: { //파일 선택
						Intent intent = new Intent(NoteInteractiveActivity.this, FileSelectorDialog.class);
						intent.putExtra("SetMode", "modeFileAll");
						startActivityForResult(intent, REQUEST_FILES);
						break;
					}
					case 1: { //카메라
						PermissionListener listener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> permissions) {
								// After camera permission, the external cache directory is emptied
								// and a new photo path named with the current time in milliseconds
								// is given to the camera as its output file.
								cameraImagePath = null;
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File dir = GroupwareApp.getExternalCacheDir(NoteInteractiveActivity.this);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								FileUtils.deleteFileInDirectory(dir);
								cameraImagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
								startActivityForResult(intent, REQUEST_CAMERA);
							}
							@Override
							public void onPermissionDenied(List<String> deniedPermissions) {
							}
						};
						CheckPermission.checkCameraPermission(NoteInteractiveActivity.this, null, listener);
						break;
					}
					case 2: { //갤러리
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("vnd.android.cursor.dir/image");
						intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_GALLERY);
						break;
					}
					case 3: { //Keyphone
						// The recipient check runs 200 ms later on a new Handler. A group with
						// more than one id asks whom to send to; a single id records straight to
						// it.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// 보내기 목록 선택 체크
								if(getReceiveEmployeeList(interactiveGroupIds).size() > 1) {
									callHotlineNoteSend(true);
								} else {
									callHotlineNoteSend(false);
								}
							}
						}, 200);
						break;
					}
				}
			}
		});
		menuDialog.show();
	}

	// 기본 수신자[1|2|3] 또는 답장
	private void callHotlineNoteSend(boolean isCheckMulti) {
		if(isCheckMulti) {
			showVoiceNoteRecipientMenu();
		} else {
			gotoHotlineRecorder(interactiveGroupIds);
		}
	}

	// Keyphone 연결
	private void gotoHotlineRecorder(String eids) { // 기본 수신자[1|2|3] 또는 답장
		if(eids == null) {
			System.out.println("Error, not found receiver");
			return;
		}
		PermissionListener listener = new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> permissions) {
				// The recorder is started by class name in voice memo mode 10 with the recipient
				// ids. Its result is handled under REQUEST_HOTLINE, which refreshes using the
				// returned mid.
				Intent intent = new Intent().setClassName(NoteInteractiveActivity.this, "com.ixriren.android.gw.keyphone.KeyphoneRecorderActivity");
				intent.putExtra("mode_select", 10); // 음성메모녹음 모드 설정
				intent.putExtra("eid_select", getReceiveEmployeeList(eids));
				intent.putExtra("from_note", true);

				startActivityForResult(intent, REQUEST_HOTLINE);
			}
			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
			}
		};
		CheckPermission.checkMicPermission(this, null, listener);
	}

	// 음성메모 수신자 선택
	private void showVoiceNoteRecipientMenu() {
		if (noteSendStatus == SEND_ING) {
			return;
		}

		// Unlike the send menu, this dialog is not kept in menuDialog, so it is not blocked by,
		// and does not block, the other menus.
		COptionMenu listdialog = new COptionMenu(this);
		if (interactiveLastReceiveNote != null) {
			listdialog.addMenu(getString(R.string.note_total_person, interactiveLastReceiveNote.getSenderName()));
		}
		listdialog.addMenu(getString(R.string.note_total_send));
		listdialog.addFocusedMenu(R.string.cancel);

		listdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		listdialog.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					// Reply goes to the last sender when one is known and to the whole group
					// otherwise; "all" works only when a last received note exists.
					case 0: { // 답장 [한명에게 보내기]
						// 최종 보낸 사용자가 있는 경우만 답장임
						if (interactiveLastReceiveNote != null) {
							gotoHotlineRecorder(interactiveLastReceiveNote.getSenderId());
						} else {
							gotoHotlineRecorder(interactiveGroupIds);
						}

						break;
					}
					case 1: { // 모두에게보내기[멀티대상]
						if (interactiveLastReceiveNote != null) {
							gotoHotlineRecorder(interactiveGroupIds);
						}
						break;
					}
				}
			}
		});
		listdialog.show();
	}


	// '|' 로 구분된 수신자 아이디 목록 가져오기
	private ArrayList<String> getReceiveEmployeeList(String eids) {
		// Splits "|1|2|3|" into ["1","2","3"] after trimming the outer separators. Null or empty
		// input returns null, not an empty list.
		if(eids == null || eids.length() == 0) {
			return null;
		}
		ArrayList<String> refinedUserIdList = new ArrayList<String>();
		String refinedEids = eids;
		if(refinedEids.startsWith("|")) {
			refinedEids = refinedEids.substring(1);
		}
		if(refinedEids.endsWith("|")) {
			refinedEids = refinedEids.substring(0, refinedEids.length() - 1);
		}
		String[] sUserIds = refinedEids.split("\\|");
		if(sUserIds != null && sUserIds.length > 0) {
			for (String id : sUserIds) {
				refinedUserIdList.add(id);
			}
		}
		return refinedUserIdList;
	}

	public void onRetrySendClick() {
		// Option 0 resends the stored request; with attachments this is the file request in its
		// retry mode. Option 1 drops the placeholder row and the request.
		COptionMenu listdialog = new COptionMenu(this);
		listdialog.addMenu(getString(R.string.retry_send));
		listdialog.addMenu(getString(R.string.btn_del));
		listdialog.addFocusedMenu(R.string.cancel);
		listdialog.setCOptionMenuListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case 0: {
                	sendProcess(currentRequest);
                	break;
                }
                case 1: {
                	removeSendingListRow();
                	listAdapter.notifyDataSetChanged();
                	currentRequest = null;
                	break;
                }
                }
            }
		});
		listdialog.show();
	}

	/**
	 * 쪽지 상세정보 요청
     * @param note
     * @param password 보안쪽지의 경우에만 사용
	 */
	private void requestNoteDetail(Note note, String password, String requestMode) {
		// Nothing is sent when the detail is already loaded, so callers must handle that case
		// themselves. The mode is stored by note id for the P004 response.
		if(note == null || note.isDetailData()) {
			return;
		}
		NoteDetailRequest request = new NoteDetailRequest(this, sessionData, String.valueOf(note.getMid()));
		if(password != null && password.length() > 0) {
			request.setPassword(password);
		}
		MessagingController.getInstance(this).request(request, new CustomHttpResponseHandler(note));
		hmRequestNoteDetail.put(note.getId(), requestMode);
	}

	private void goFileListActivity(Note requestCode) {
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LIST");
		intent.setType("ixriren/groupware");
		intent.putExtra("id", requestCode.getId());
		startActivity(intent);
	}

	/**
	 * Draws one note per row. It keeps the download manager and the play button and progress bar
	 * of the voice memo that was last tapped, so one download and one playback are tracked at a
	 * time.
	 */
	class InteractiveListAdapter extends ListArrayAdapter<Note> implements View.OnClickListener {
		private DownloadManager mDownloadManager;
		private ImageButton btnKeyphoneMsg;
		private ProgressBar downloadProgress;

		public InteractiveListAdapter(Context context, int textViewResourceId, List<Note> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onDrawListView(int position, final Note note, View convertView) {
			
			TextView nameTv = (TextView)convertView.findViewById(R.id.tv_name);
			nameTv.setTag(note);
			final TextView msgTv = (TextView)convertView.findViewById(R.id.tv_msg);
			msgTv.setTag(note);
			// A long press copies the note text to the clipboard, vibrates for 100 ms and shows a
			// toast. It returns false, so other long-click handling still runs.
			msgTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					Note n = (Note) view.getTag();
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(n.getMtext());
					
					if(clipboard.hasText()) {
						Vibrator vibrator = (Vibrator) getSystemService(NoteInteractiveActivity.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
						
						Toast.makeText(NoteInteractiveActivity.this, getString(R.string.clip_complete_message), Toast.LENGTH_SHORT).show();
					}
					
					return false;
				}
			});

			View view_progresss = convertView.findViewById(R.id.view_progresss);
			// The spinner shows only on the placeholder row, which has id 0 and mid 0.
			if(note.getId() == 0 && note.getMid() == 0) {
				view_progresss.setVisibility(View.VISIBLE);
			} else {
				view_progresss.setVisibility(View.GONE);
			}

			// The tag is set to this row's note before setChecked, so a callback fired while a
			// recycled row is bound refers to this note and leaves the selection map as it was.
			CheckBox cb = (CheckBox)convertView.findViewById(R.id.list_check);
			cb.setTag(note);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecks) {
					Note nData = (Note)buttonView.getTag();
					long id = nData.getId();
					if(isChecks) {
						if(!hmSelectNote.containsKey(id)) {
							hmSelectNote.put(id, nData);
						}
					} else {
						if(hmSelectNote.containsKey(id)) {
							hmSelectNote.remove(id);
						}
					}
					notifyDataSetChanged();
				}
			});
			if(hmSelectNote.containsKey(note.getId())) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			// Type "0" marks a received note: left bubble, sender name shown and tappable for a
			// profile. Other types are drawn as sent notes on the right with no name.
			boolean isRecive = "0".equals(note.getType());
			if(isEditable) {
				cb.setVisibility(View.VISIBLE);
			} else {
				cb.setVisibility(View.GONE);
			}
			View interactiveLayout = convertView.findViewById(R.id.interactive_layout);
			if(isRecive) {
				settingReceiveType(interactiveLayout);
				String displayName = note.getSenderName();
				if(displayName != null) {
					// The name is cut at the first "(" or "[". "Name(Team)[x]" gives "Name". When
					// only one mark is present, max picks it since the other is -1: "Name[x]"
					// gives "Name". A mark at index 0 leaves the name whole.
					int begin = displayName.indexOf("(");
					int end   = displayName.indexOf("[");
					int endMin = 0;
					if(begin >= 0 && end >= 0) {
						endMin = Math.min(begin, end);
					} else {
						endMin = Math.max(begin, end);
					}
					if(endMin > 0) {
						displayName = displayName.substring(0, endMin);
					}
				}
				nameTv.setText(displayName);
				nameTv.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View v) {
		        	  Note note = (Note)v.getTag();
		        	  EmployeeInfo employee = getEmployeeInfo(note.getSenderId());
		        	  if(employee != null) {
		        		  onProfileView(employee);
		        	  }
		            }
		        });
			} else {
				settingSendType(interactiveLayout);
				nameTv.setText("");
				nameTv.setOnClickListener(null);
			}
			((TextView)convertView.findViewById(R.id.tv_date)).setText(note.getCustomDate());
			View attachlayout = convertView.findViewById(R.id.attach_layout);
			attachlayout.setTag(note);
			if("Y".equals(note.getFileYn())) {
				attachlayout.setVisibility(View.VISIBLE);
				attachlayout.setOnClickListener(this);
			} else {
				attachlayout.setVisibility(View.GONE);
				attachlayout.setOnClickListener(null);
			}
			
			
			
			// A note whose text equals the voice-send string resource is drawn as a voice memo
			// bubble with a play button instead of text.
			boolean bKeyphone = note.getMtext().equals(getString(R.string.keyphone_voice_send));
			View layoutKeyphone = convertView.findViewById(R.id.layout_keyphone_msg);
			ImageButton btnKeyphoneMsg = (ImageButton) convertView.findViewById(R.id.btn_keyphone_msg_play);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress_download_status);
			if(bKeyphone) {
				msgTv.setVisibility(View.GONE);
				layoutKeyphone.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				if(isRecive) {
					layoutKeyphone.setBackgroundResource(R.drawable.key_bubble_left_voice);
					btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_left);
				} else {
					layoutKeyphone.setBackgroundResource(R.drawable.bubble_right);
					btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_right);
				}
			} else {
				msgTv.setVisibility(View.VISIBLE);
				layoutKeyphone.setVisibility(View.GONE);
			}
			// A secure note never shows its text; tapping it asks for the password. For voice
			// memos the tags give the click handler both the note and the row view.
			if("Y".equals(note.getSecuYn())) {
				msgTv.setText(getString(R.string.note_secu_title));
				msgTv.setClickable(true);
				msgTv.setOnClickListener(this);
			} else if(bKeyphone){	//Keyphone
				btnKeyphoneMsg.setTag(R.id.layout_keyphone_msg, convertView);
				btnKeyphoneMsg.setTag(note);
				btnKeyphoneMsg.setClickable(true);
				btnKeyphoneMsg.setOnClickListener(this);

				progress.setClickable(true);
				progress.setOnClickListener(this);

				// 음성메모는 첨부 영역을 숨김
				attachlayout.setVisibility(View.GONE);
				attachlayout.setOnClickListener(null);
			} else {
				msgTv.setText(note.getMtext());
				msgTv.setClickable(false);
				msgTv.setOnClickListener(null);
			}
			// Run last so the failed-send state can override the date and spinner set above.
			settingNoteSendFaile(note, convertView, isRecive);
		}

		// 보낸 쪽지 설정
		private void settingSendType(View view) {
			if(view == null) {
				return;
			}
			// The left and right padding come from dimension resources; top and bottom padding are
			// kept as they are.
			int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_left);
			int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_right);
			LinearLayout LinearLayout = (LinearLayout)view;
			LinearLayout.setPadding(paddingLeft, LinearLayout.getPaddingTop(), paddingRight, LinearLayout.getPaddingBottom());
			LinearLayout.setGravity(Gravity.RIGHT);
			((TextView)view.findViewById(R.id.tv_name)).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.tv_msg)).setBackgroundResource(R.drawable.bubble_right);
		}

		// 받은 쪽지 설정
		private void settingReceiveType(View view) {
			if(view == null) {
				return;
			}
			int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_left);
			int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_right);
			LinearLayout LinearLayout = (LinearLayout)view;
			LinearLayout.setPadding(paddingLeft, LinearLayout.getPaddingTop(), paddingRight, LinearLayout.getPaddingBottom());
			LinearLayout.setGravity(Gravity.LEFT);
			((TextView)view.findViewById(R.id.tv_name)).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_msg)).setBackgroundResource(R.drawable.bubble_left);
		}

		/**
		 * 쪽지 전송실패 설정
		 * @param note 전송실패 Note 인스턴스
         * @param view row view
         * @param isRecive
		 */
		private void settingNoteSendFaile(Note note, View view, boolean isRecive) {
			if(note == null || view == null) {
				return;
			}
			View dateLayout = view.findViewById(R.id.date_layout);
			View sendFail = view.findViewById(R.id.btn_send_fail);
			View sending = view.findViewById(R.id.view_progresss);
			// The retry button shows on rows with id 0 or less while the last send has failed, and
			// then replaces the date and the spinner.
			if(note.getId() <= 0 && noteSendStatus == SEND_FAIL) {
				dateLayout.setVisibility(View.GONE);
				sendFail.setVisibility(View.VISIBLE);
				sending.setVisibility(View.GONE);
			} else {
				dateLayout.setVisibility(View.VISIBLE);
				sendFail.setVisibility(View.GONE);
			}
		}
		
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				// Tapping the progress bar clears the download manager and brings back the play
				// button.
				case R.id.progress_download_status :{
					if(mDownloadManager == null) {
						return;
					}
					mDownloadManager.clear();

					btnKeyphoneMsg.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.GONE);
				} break;
				case R.id.btn_keyphone_msg_play :{
					if(v.getTag() == null || v.getTag(R.id.layout_keyphone_msg) == null) {
						return;
					}
					final Note note = (Note)v.getTag();
					final View view = (View)v.getTag(R.id.layout_keyphone_msg);
					// One recorder is shared by the whole activity and made on first use. onPause
					// stops it.
					if (mRecorder == null) {
				        mRecorder = new KeyphoneRecorder();
				    } 
					final boolean isRecive;
					isRecive = "0".equals(note.getType()) ? true : false;
					
					// View.findViewById returns the view itself when its own id matches, so this
					// is the tapped button. Storing it and the row's progress bar lets the
					// recorder and download callbacks update this row.
					btnKeyphoneMsg = ((ImageButton)v.findViewById(R.id.btn_keyphone_msg_play));
					downloadProgress = ((ProgressBar)view.findViewById(R.id.progress_download_status));

					mRecorder.setOnStateChangedListener(new KeyphoneRecorder.OnStateChangedListener() {
						AnimationDrawable anime;
						public void onStateChanged(int state) {
							if (state == KeyphoneRecorder.IDLE_STATE) {
								if(anime != null) {
									anime.stop();
								}
								if(isRecive){
									btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_left);
								} else {
									btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_right);
								}
							} else {
								if(isRecive) {
									btnKeyphoneMsg.setImageResource(R.drawable.icon_keyphone_play_left);
								} else {
									btnKeyphoneMsg.setImageResource(R.drawable.icon_keyphone_play_right);
								}
								((AnimationDrawable)btnKeyphoneMsg.getDrawable()).start();
							}
						}

						public void onError(int error) {
						}
					});

					// 상세 데이터가 있으면 바로 재생, 없으면 상세정보 요청
					if(note.getFileYn().equals("Y")) {
						// With the detail loaded and at least one file, the first file plays at
						// once. Otherwise the progress bar shows and a detail request with the
						// voice data mode follows, whose response calls startDownload with the
						// first file.
						if(note.isDetailData() && note.getNoteDetailData().getFileList().size() > 0) {
							btnKeyphoneMsg.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.GONE);
							startPlayingFile(note.getNoteDetailData().getFileList().get(0).getFileData());
						} else {
							btnKeyphoneMsg.setVisibility(View.GONE);
							downloadProgress.setVisibility(View.VISIBLE);
							requestNoteDetail(note, null, REQUEST_KEYPHONE_DATA);
						}
					} else {
						Toast.makeText(NoteInteractiveActivity.this, getString(R.string.keyphone_error_play_file_not_found), Toast.LENGTH_LONG).show();
					}
				} break;
				case R.id.attach_layout : {
					Note note = (Note)v.getTag();
					//보안 쪽지 경우 비밀번호 확인 요청
					if("Y".equals(note.getSecuYn())) {
						showPasswordInputDialog(note);
					} else { // 일반 첨부 파일 보기
						if(!note.isDetailData()) { // 상세정보를 요청함.
							requestNoteDetail(note, null, REQUEST_NOTE_DETAIL_FILELIST);
						} else {
							goFileListActivity(note);
						}
					}
				} break;
				case R.id.tv_msg : {
					Note note = (Note)v.getTag();
					showPasswordInputDialog(note);
				} break;
			}
		}
		
		public void startDownload(NoteFileInfo noteInfo) {
			// The saved name comes from the server's file info. A path that resolves outside the
			// file directory is refused and the play button is restored.
			final File saveFile = new File(GroupwareApp.FILE_DIR_PATH + File.separator + noteInfo.getFname());
			if(!isInsideDirectory(new File(GroupwareApp.FILE_DIR_PATH), saveFile)) {
				btnKeyphoneMsg.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
				return;
			}

			if(mDownloadManager == null) {
				mDownloadManager = new DownloadManager();
			}
			mDownloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
				public void OnDownloadingMessage(int maxLength, int downloadedSize) {
					// Done in long so large files do not overflow: 30,000,000 bytes times 100 is
					// beyond the int range. For example 5,000 of 20,000 bytes gives 25.
					int val = (int)((long)downloadedSize*100/maxLength);
					downloadProgress.setProgress(val);
				}

				public void OnDownloadStatus(int status) {
					switch(status) {
						case DownloadManager.DOWNLOAD_END_SUCCESS: { // 완료
							btnKeyphoneMsg.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.GONE);
							
							startPlayingFile(saveFile);
						} break;

						case DownloadManager.DOWNLOAD_END_FAIL: { // 오류
							btnKeyphoneMsg.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.GONE);
						} break;
					}
				}

				public void OnDownloadException(Exception e) {
					btnKeyphoneMsg.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.GONE);
				}
			});

			// A file already on disk plays at once without downloading; otherwise it plays only
			// after DOWNLOAD_END_SUCCESS.
			if(saveFile.exists()) {
				btnKeyphoneMsg.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
				startPlayingFile(saveFile);
			} else {
				mDownloadManager.startDownload(noteInfo.getFpath(), saveFile.getAbsolutePath());
			}
		}
		
		private boolean isInsideDirectory(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				// The trailing separator stops a sibling with the same prefix from passing: with
				// base "/files/", "/files2/a" does not match. An IOException while resolving
				// returns false.
				if(!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		private void startPlayingFile(File playFile) {
			/*
			 * 대기 상태면 재생, 아니면 정지
			 */
			mRecorder.setVoiceFile(playFile);
			// The same button toggles: when idle it plays the given file, otherwise it stops the
			// current playback.
			if(mRecorder.state() == KeyphoneRecorder.IDLE_STATE) {
				mRecorder.startPlayback();
			} else {
				mRecorder.stopPlayback();
			}
		}
	}

	private void moveListViewSelection(Note findNote) {
		// Posted so the selection runs after the list has taken in the adapter change. It selects
		// the searched note, or the last row when none was given.
		handler.post(new Runnable() {
			public void run() {
				ListView listView = (ListView)findViewById(R.id.list);
				int selectionIndex = 0;
				if(findNote != null) {
					selectionIndex = listAdapter.getPosition(findNote);
					listView.setSelection(selectionIndex);
				} else if(!listAdapter.isEmpty()) {
					selectionIndex = listAdapter.getCount() - 1;
					listView.setSelection(selectionIndex);
				}
			}
		});
	}
	
	private void moveListViewSelection(final int selectionIndex) {
		handler.post(new Runnable() {
			public void run() {
				ListView listView = (ListView)findViewById(R.id.list);
				listView.setSelection(selectionIndex);
			}
		});
	}
	
	/**
	 * 쪽지 검색
	 * @param noteInfo
	 * @param rowCount
	 * @param isReset
	 * @param isMove
	 */
	private void searchNote(Note noteInfo, int rowCount, boolean isReset, boolean isMove) {
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(this);
		// The database may have been closed while the screen was in the background, so it is
		// opened again before any query.
		if(!db.isOpen()) { // 백그라운드로 해당 화면 숨김/복원시 DB 처리
			db.open();
		}

		if(isReset) {
			listAdapter.clear();
		}

		// The count ignores the loaded rows, so it is the group's full total. If the adapter
		// already holds that many rows nothing more is read. A count failure returns -1, which
		// always stops here.
		int DBCount = (int) getDataBaseCount();
		int beforeAdapterCount = listAdapter.getCount();

		if(beforeAdapterCount >= DBCount) {
			// 이미 모든 데이터가 로드된 경우 다시 로드하지 않음.
			return;
		}

		// With a note to find, this can read several pages until that note is loaded; see
		// addNoteData.
		Note findNote = addNoteData(db, DBCount, noteInfo, rowCount);

		// The placeholder row is added again after the load, so it stays at the end while a send
		// is running or has failed.
		inputListViewSendTempData();

		// isMove invalidates the list and scrolls to the found note or the last row; paging from
		// the scroll listener only notifies, and the listener moves the selection itself.
		if(isMove) {
			listAdapter.notifyDataSetInvalidated();
			moveListViewSelection(findNote);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 검색 데이터 어댑터에 붙임
	 * @param db
	 * @param callCount
	 * @param findNote
	 * @param rowCount
     * @return {@link Note} find
	 */
	private Note addNoteData(UcDataBaseHelper db, long callCount, Note findNote, int rowCount) {
		GroupwarePreferences mPref = GroupwarePreferences.getInstance(NoteInteractiveActivity.this);
		Note foundNote = null;
		if(db == null) return null;
		Cursor cursor = null;
		int queryCount = 0;
		// Reads up to rowCount rows newest first, starting at the current first adapter row, since
		// the WHERE part limits the date-time and mid to that row's values.
		String sql = getSearchQuery(rowCount, true, false);
		cursor = db.rawQuery(sql);
		queryCount = cursor.getCount();
		//쿼리로 나온 데이터 어댑터에 붙임.
		if(cursor != null && cursor.moveToFirst()) {
			// 어댑터에 이미 있는 데이터가 중복으로 추가되지 않도록 함.
			HashMap<String, Note> hmList = new HashMap<String, Note>();
			// The boundary row is returned again because the page filter uses <=. Keys of mid and
			// type for the first two adapter rows let such repeats be skipped.
			int beginCount = 2; // 앞쪽 2개에 대해서만 체크함.
			if(listAdapter != null && !listAdapter.isEmpty()) {
				beginCount = Math.min(listAdapter.getCount(), beginCount);
				Note noteCheck = null;
				for(int i=0; i<beginCount; i++) {
					noteCheck = listAdapter.getItem(i);
					hmList.put(noteCheck.getMid()+"_"+noteCheck.getType(), noteCheck);
				}
			}
			do {
				Note selectInfo = new Note(cursor);
				if(selectInfo != null) {
					if(hmList.containsKey(selectInfo.getMid()+"_"+selectInfo.getType()))
						continue;
					// Among received notes, the one with the highest mid becomes the target for
					// replies.
					if("0".equals(selectInfo.getType())) {
						if(interactiveLastReceiveNote == null || interactiveLastReceiveNote.getMid() <= selectInfo.getMid()) {
							interactiveLastReceiveNote = selectInfo;
						}
						// A bad or missing count leaves num at 0, so the own-message check below
						// is skipped.
						int num = 0;
						//count 0으로 저장되었을때는 예외처리
						try {
							num = Integer.parseInt(selectInfo.getNum());
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						//최초 Search condition이 아닐때, 
						//수신된 메시지일때
						//메시지 수신 인원이 1명 이상일때
						if(interactiveSearchNote == null && num > 1) { 
							//나를 보낸 경우 제외처리
							String myId = mPref.getMyEid();
							// Outside a search, a received copy of a note sent to more than one
							// person whose sender is this user is not shown.
							if(selectInfo.getSenderId().equals(myId)) {
								continue;
							}
						}
					}
					// Rows come newest first and each goes to index 0, so the list ends oldest at
					// the top and newest at the bottom: rows N, N-1, N-2 give [N-2, N-1, N].
					listAdapter.insert(selectInfo, 0);// 앞에서 부터 넣기, 정렬은 DB에서 처리되므로 여기서 할 필요가 없음
					if(findNote != null && findNote.getId() == selectInfo.getId()) {
						foundNote = selectInfo;
					}
					if("0".equals(selectInfo.getStatus())) { // 읽지 않은 상태
					}
				}
			} while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		// When the searched note is not loaded yet, another older page is read through recursion.
		// It stops when a query returns no rows or the adapter holds callCount rows.
		if(findNote != null && foundNote == null) {
			if(queryCount == 0 || listAdapter.getCount() >= callCount) {
				return foundNote;
			}
			return addNoteData(db, callCount, findNote, rowCount);
		}
		return foundNote;
	}

	/**
	 * 쪽지 검색 카운트
	 * @return
	 */
	private long getDataBaseCount() {
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(this);
		long DBCount = 0;
		// Passing -1 as rowCount and true as forCount gives a count(*) query with no ORDER BY or
		// LIMIT.
		String sql = getSearchQuery(-1, true, true);
		Cursor cursor = db.rawQuery(sql);
		try {
			if(cursor != null && cursor.moveToFirst()) {
				DBCount = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DBCount = -1;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return DBCount;
	}

	/**
	 * 쪽지 검색 쿼리 작성
	 * @param rowCount
	 * @param ascQuery
	 * @param forCount
	 * @return
	 */
	private String getSearchQuery(int rowCount, boolean ascQuery, boolean forCount) {
		StringBuffer sb = new StringBuffer();
		// With ascQuery true both sDate and sTime sort descending, so the newest rows come first.
		// A rowCount of 0 or less adds no LIMIT.
		if(forCount) {
			sb.append(" select count(*) from ");
			sb.append("NOTE_DATA");
		} else {
			sb.append(" select * from ");
			sb.append("NOTE_DATA");
		}
		sb.append(" where ");
		sb.append(getQueryNoteIdWhere(forCount));
		if(!forCount) {
			sb.append(" order by ");
			sb.append("sDate");
			if(ascQuery) {
				sb.append(" desc");
			} else {
				sb.append(" asc");
			}
			sb.append(",");
			sb.append("sTime");
			if(ascQuery) {
				sb.append(" desc");
			} else {
				sb.append(" asc");
			}
			if(rowCount > 0) {
				sb.append(" limit ");
				sb.append(rowCount);
			}
		}
		return sb.toString();
	}

	/**
	 * 쪽지 검색 쿼리 where 문 추가
	 * @param isCount
	 * @return
	 */
	private String getQueryNoteIdWhere(boolean isCount) {
		StringBuffer sb = new StringBuffer();
		sb.append("groupId");
		sb.append("='");
		// Single quotes in the group ids are doubled before being placed in the quoted literal.
		sb.append(interactiveGroupIds == null ? null : interactiveGroupIds.replace("'", "''"));
		sb.append("'");
		// For page reads with rows already loaded, the filter keeps rows whose sDate||sTime is at
		// or before the first row's value and, when that row has a mid, whose mId is at or below
		// it. The placeholder row has mid 0, so it adds no mid limit.
		if(!isCount && listAdapter != null && listAdapter.getCount() > 0) {
			Note fNote = listAdapter.getItem(0);
			String eId  = null;
			if(fNote.getMid() == 0) {
				eId = null;
			} else {
				eId = String.valueOf(fNote.getMid());
			}
			String sDate = fNote.getSdate();
			String sTime = fNote.getStime();
			String sDateTime = fNote.getSdate() + fNote.getStime();
			sb.append("and (");
			if(sDate != null) {
				sb.append("NOTE_DATA").append('.').append("sDate");
				sb.append("||");
				sb.append("sTime");
				sb.append("<='");
				sb.append(sDateTime);
				sb.append("'");
			}
			if(eId != null) {
				sb.append(" and ");
				sb.append("NOTE_DATA").append('.').append("mId").append("<=").append(eId);
			}
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * Parses date with the given pattern in the default locale. Null or empty arguments and parse
	 * failures return null instead of throwing.
	 */
	public static Calendar getCalendar(String sdfFormat, String date) {
		if(sdfFormat == null || sdfFormat.length() == 0 || date == null || date.length() == 0) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(sdfFormat);
		Date formatDate = null;
		try {
			formatDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch(NullPointerException e) {
			e.printStackTrace();
			return null;
		}
		if(formatDate == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(formatDate);
		return c;
	}

	class CustomHttpResponseHandler extends HttpResponseHandler {
		private Note note = null;

		CustomHttpResponseHandler() {
			this.note = null;
		}

		CustomHttpResponseHandler(Note note) {
			// The note form is for detail and delete responses, which write back to that note. A
			// null note throws at once.
			this.note = note;
			if(this.note == null) {
				throw new NullPointerException("note is null");
			}
		}

		@Override
		public void onReceive(String action, Object obj) {
			// P006 means the note was sent. The new mid, read from the lowercase key, goes to a
			// one-shot receiver listener, so the refresh can either reload this list or open the
			// sender's group for a reply. The send state then returns to none.
			if("P006".equals(action)) { // 쪽지보내기, 그룹쪽지 보내기
				isNoteGroupDataReflash = true;
				String sendMid = null;

				try {
					JSONObject jo = new JSONObject(obj.toString());
					if( jo.has("mId".toLowerCase()) ){
						sendMid = jo.getString("mId".toLowerCase());
					}

				}catch(org.json.JSONException e) {
					System.err.println(e.getMessage() + "obj : " + obj.toString());
					e.printStackTrace();
				}

				currentRequest = null;
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteInteractiveActivity.this, false, sendMid));
				NoteReceiver.startNoteReceiver(NoteInteractiveActivity.this, sessionData);

				// 전송완료
				noteSendStatus = SEND_NONE;
				settingSending();
			} else if("P032".equals(action)) { // 쪽지첨부파일 체크, mid, did 받기
				// P032 answers the attachment info request. The current request must still be that
				// request, because its files give the sizes and names for the note's file list and
				// for the upload.
				if(currentRequest == null) {
					throw new NullPointerException("currentRequest is null~!!");
				}
				/*
				 * 1. 첨부파일 정보 및 맴버 변수값 설정
				 */
				NoteAttachInfoRequest sendRequest = (NoteAttachInfoRequest)currentRequest;
				NoteAttachInfoResponse responseData = JSONUtils.toBeanObject(obj.toString(), NoteAttachInfoResponse.class);
				mSendNote.setMid(responseData.getMid());
				mSendNote.setDid(responseData.getDid());
				ArrayList<NoteFileInfo> noteFiles = new ArrayList<NoteFileInfo>();
				for(int i=0; i<sendRequest.getAttachFileCount(); i++) {
					File f = sendRequest.getAttachFile(i);
					NoteFileInfo nfi = new NoteFileInfo(Long.toString(f.length()), f.getName(), null, null);
					noteFiles.add(nfi);
				}
				// The upload request uses the uid and block size from the response. Its progress
				// and errors go through uploadListener, and it answers with P023 when done.
				mSendNote.setNoteFiles(noteFiles);
				/*
				 * 2. 첨부 파일 처리
				 */
				currentRequest = new NoteAttachFileRequest(NoteInteractiveActivity.this, sessionData, responseData.getUid(),
						responseData.getBlocksize(), sendRequest.getAttachFileList());
				/*
				 * 업로드 리스너 등록
				 */
				((NoteAttachFileRequest)currentRequest).setFileUploadListener(uploadListener);
				MessagingController.getInstance(NoteInteractiveActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			} else if("P023".equals(action)) { // 쪽지첨부파일 전송 완료
				// After the upload the note itself is sent with the mid, did and file list set
				// from P032; that send answers with P006.
				currentRequest = new NoteSendRequest(NoteInteractiveActivity.this, sessionData, mSendNote);
				MessagingController.getInstance(NoteInteractiveActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			} else if("P004".equals(action)) { // 쪽지상세 조회
				NoteDetail objNoteDetail = JSONUtils.toBeanObject(String.valueOf(obj),NoteDetail.class);
				// The detail is kept on the in-memory note and written to the database: note
				// fields are updated and the note's file rows replaced. Files that fail to convert
				// to JSON are skipped.
				note.setNoteDetailData(objNoteDetail);
				String requestNoteMode = null;
				/*
				 * DB에도 데이타 넣기
				 */
				long nId = note.getId();
				ContentValues recordData = new ContentValues();
				recordData.put("senderCoId"  , objNoteDetail.getSendercoid());
				recordData.put("senderDeptId", objNoteDetail.getSenderdeptid());
				recordData.put("receiverCoId"  , objNoteDetail.getReceivercoid());
				recordData.put("receiverDeptId", objNoteDetail.getReceiverdeptid());
				recordData.put("fMid", objNoteDetail.getFmid());
				recordData.put("fDid", objNoteDetail.getFdid());
				UcDataBaseHelper db = UcDataBaseHelper.getInstance(NoteInteractiveActivity.this);
				NoteDBHelper.updateNoteData(db.getDatabase(), recordData, nId);
				NoteDBHelper.deleteAllNoteFile(db.getDatabase(), nId);

				List<NoteFileInfo> nfiList = objNoteDetail.getFileList();
				JSONObject jo = null;
				for(NoteFileInfo o : nfiList) {
					try {
						jo = new JSONObject(JSONUtils.toJsonString(o));
						NoteDBHelper.insertNoteFile(db.getDatabase(), jo, nId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The stored mode decides the follow-up and is removed, so a later detail response
				// for the same note does nothing more.
				if(hmRequestNoteDetail.containsKey(note.getId())) {
					requestNoteMode = hmRequestNoteDetail.get(note.getId());
					hmRequestNoteDetail.remove(note.getId());
				}
				if(requestNoteMode == null) {
					return;
				}
				if(requestNoteMode.equals(REQUEST_NOTE_DETAIL_FILELIST)) {
					goFileListActivity(note);
				} else if(requestNoteMode.equals(REQUEST_NOTE_DETAIL_FORWARD)) {
					showFowardSelDialog(note);
				} else if(requestNoteMode.equals(REQUEST_KEYPHONE_DATA)){
					listAdapter.startDownload(nfiList.get(0));
				}
			} else if("P009".equals(action) || "P008".equals(action)) { // 쪽지 삭제, 그룹삭제
				// Closes the progress dialog (id 0) and deletes this handler's note from the local
				// database.
				removeDialog(0);
				UcDataBaseHelper db = UcDataBaseHelper.getInstance(NoteInteractiveActivity.this);
				NoteDBHelper.deleteNote(db.getDatabase(), note.getId());
			}
		}

		@Override
		public void onResponsError(TmozErrorInfo err) {
			onHttpError(err);
		}

		public Note getRequestNoteInfo() {
			return note;
		}
	}

	@Override
	protected void onHttpReceive(String action, Object obj) {
	}

	@Override
	protected void onHttpError(TmozErrorInfo err) {
		// Errors in the info or send step mark the send as failed and show the retry row. Upload
		// errors are left to uploadListener; all other errors use the common handler.
		if(currentRequest instanceof NoteAttachInfoRequest || currentRequest instanceof NoteSendRequest) {
			noteSendStatus = SEND_FAIL; // 전송실패되었음
			settingSending();
			listAdapter.notifyDataSetChanged();
		} else if(currentRequest instanceof NoteAttachFileRequest) {
			// 첨부파일 업로드 오류는 uploadListener에서 처리
		} else {
			super.onHttpError(err);
		}
	}

	// 파일, 카메라, 갤러리, 음성메모 결과 처리
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		View view = findViewById(R.id.btn_attachfile);
		switch(requestCode) {
			case REQUEST_FILES: {
				if(resultCode == RESULT_OK) {
					// Picked files are added to any already attached, without removing repeats.
					String[] files = intent.getStringArrayExtra("AttachFiles");
					if(files == null) {
						return;
					}
					for(int i=0; i<files.length; i++) {
						attachFileDatas.add(files[i]);
					}
				}
				break;
			}
			case REQUEST_FILES_MODIFY: {
				if(resultCode == RESULT_OK){
					// The editor returns the whole list, so it replaces the current one after
					// repeats are removed.
					attachFileDatas.clear();
					ArrayList<String> tmpList = overlappedFilesFilter(intent.getStringArrayListExtra("flist"));
					if(tmpList != null){
						attachFileDatas.addAll(tmpList);
					}
				}
				break;
			}
			case REQUEST_CAMERA: {
				if(resultCode == RESULT_OK) {
		            // 결과 인텐트가 없는 경우 촬영 파일을 미디어 스캔함
		            if (intent == null) {
		            	// When the camera gives no result intent, the saved photo is passed to the
		            	// media scanner. Either way the photo goes through the image loader with
		            	// value 100 and its returned path is attached.
		            	File f = new File(cameraImagePath);
		            	if(f.exists()) {
		            		Uri uri = Uri.fromFile(f);
		            		sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		            	}
		            }
		            String path = imageLoader.IncodingImage(cameraImagePath, 100);
		            attachFileDatas.add(path);
				}
				break;
			}
			case REQUEST_GALLERY: {
				if(resultCode == RESULT_OK) {
					Uri selectedImage = intent.getData();
					// The file path is read from the DATA column of the picked image, and only the
					// first row is used.
					Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
					if(cursor.moveToNext()) {
					    String uriPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					    String path = imageLoader.IncodingImage(uriPath, 100);
					    attachFileDatas.add(path);
					}
					if(cursor != null) {
						cursor.close();
					}
				}
				break;
			}
			case REQUEST_HOTLINE : {
				if(resultCode == RESULT_OK) {
					// HOTLINE 전송 완료 > 전송 상태 바인딩 체크

					String sendMidByHotlineVoiceNote = intent.getStringExtra("send_complete_mid");
					// The recorder returns the mid of the sent voice memo; a one-shot listener
					// with that mid then runs a refresh.
					NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteInteractiveActivity.this, false, sendMidByHotlineVoiceNote));
					NoteReceiver.startNoteReceiver(NoteInteractiveActivity.this, sessionData);
				}
			} break;
		}
		// The attach button's selected state shows whether anything is attached, after every
		// result.
		if(attachFileDatas != null && !attachFileDatas.isEmpty()) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		} 
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 중복 파일 제거
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> fileList){
		// Repeats are removed through a HashSet, so the order is not kept: [a, b, a] gives a and b
		// in any order. Null gives an empty list.
		ArrayList<String> tempList = new ArrayList<String>();
		if(fileList == null) return tempList;
		HashSet<String> hs = new HashSet<String>(fileList);
		for (Object obj : hs) {
			tempList.add((String)obj);
		}

		return tempList;
	}
	
	private String getLastTakenPictureToPath() {
		// Uri 형태를 절대 경로로 담기 위해 사용
		String[] proj = new String[] { MediaStore.Images.ImageColumns.DATA};
		// Returns the DATA path of the last row of the external images query, or null when there
		// is none or the query throws.
		Cursor cursor = null;
	 	String filePath = null;
	 	try {
			// 실제 절대 경로를 얻어와서 담는다.
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
			if(cursor != null && cursor.moveToLast()) {
				filePath = cursor.getString(0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
		 	// 커서를 닫는다.
		 	if(cursor != null) {
		 		cursor.close();
		 	}
		}
		return filePath;
	}
	
	private EmployeeInfo getEmployeeInfo(String eId) {
		// Null or empty ids return null. A found record gets its profile through OrganizationUtils
		// before being returned; a failed query is printed and returns null.
		if(eId == null || eId.length() == 0) {
			return null;
		}
		EmployeeInfo employeeInfo = null;
		Cursor cursor = null;
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(this);
		try {
			cursor = db.getDatabase().query(
					"EMPLOYEE",
					null,
					"eid"+"="+eId,
					null, null, null, null);
			if(cursor.moveToFirst()) {
				employeeInfo = new EmployeeInfo(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		if(employeeInfo != null) {
			OrganizationUtils.getProfile(this, employeeInfo);
		}
		return employeeInfo;
	}

	// 쪽지 수신 핸들러
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {
		/**
		 * The push flag picks between always reloading and the reply-aware path; mid is the
		 * just-sent note, if any.
		 */
		private Context context = null;
		private boolean isC2dmPush = false;
		private String mid = null;

		public NoteReceiverAdapter(Context context, boolean isC2dmPush) {
			this(context, isC2dmPush, null);
		}

		public NoteReceiverAdapter(Context context, boolean isC2dmPush, String sendMid) {
			this.context  = context;
			this.isC2dmPush = isC2dmPush;
			this.mid = sendMid;
		}

		/**
		 * Unsuccessful refreshes are ignored. Otherwise the group list is marked for reload and
		 * the listener removes itself, so each adapter handles one refresh.
		 */
		public void onNoteReceiver(JSONObject jsonData, boolean success) {
			if(!success) {
				return;
			}
			isNoteGroupDataReflash = true;
			if(isC2dmPush) { // GCM Push 의 경우
				reLoadData();
			} else { // 스스로 발행된 푸쉬의 경우
				// After a reply to one sender, the list of that note's group opens and the reply
				// state resets. Every other refresh reloads this list only when it changed.
				if(mid != null && noteReceiverStatus == SET_RECEIVE_SENDER) {
					Note receiveNote = getNote(mid);
					goNoteInteractiveList(receiveNote.getGroupId());
					interactiveLastReceiveNote = null;
					noteReceiverStatus = SET_RECEIVE_TOTAL;
				} else {
					reLoadData();
				}
			}
			NoteReceiver.setNoteReceiverListener(null);
		}

		private boolean isCheckDataModify() {
			// A change means the group's highest-mid note in the database differs from the last
			// row on screen. The placeholder row has mid 0, so while it is last any refresh counts
			// as a change.
			Note noteInfo = getLastNoteInfo(interactiveGroupIds);
			String beforeMid = noteInfo == null ? "" : String.valueOf(noteInfo.getMid());
			Note afterNote = null;
			if(listAdapter != null && !listAdapter.isEmpty()) {
				afterNote = listAdapter.getItem(listAdapter.getCount() - 1);
			}
			String afterMid = afterNote == null ? "" : String.valueOf(afterNote.getMid());
			if(!beforeMid.equals(afterMid)) {
				return true;
			}
			return false;
		}
		
		private void reLoadData() {
			if(listAdapter != null && isCheckDataModify()) {
				Integer rowCount = null;
				// The reload keeps at least as many rows as are shown, never fewer than one page:
				// 45 rows reload 45, and 10 rows reload 30.
				rowCount = listAdapter != null && !listAdapter.isEmpty() ? listAdapter.getCount() : 0;
				rowCount = Math.max(rowCount, ROW_PAGE_COUNT);
				searchNote(null, rowCount, true, true);
			}
		}
		
		private void goNoteInteractiveList(String updateGroupId) {
			if(updateGroupId == null || updateGroupId.length() == 0) {
				return;
			}
			// The reset and reload extras make onNewIntent rebuild the list even when the group id
			// matches the current one.
			Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST");
			intent.putExtra(EXTRA_INTERACTIVE_GROUP_ID, updateGroupId);
			intent.putExtra(EXTRA_INTERACTIVE_SEARCH_RESET, true);
			intent.putExtra(EXTRA_INTERACTIVE_DATA_RELOAD, true); // 새로운 값이 인식되도록 함.
			intent.setType(mAppType);
			startActivity(intent);
		}
		
		private Note getNote(String mid) {
			Note noteInfo = null;
			UcDataBaseHelper db = UcDataBaseHelper.getInstance(context);
			StringBuffer sb = new StringBuffer();
			sb.append("select ");
			sb.append(" * ");
			sb.append(" from ");
			sb.append("NOTE_DATA");
			// With a mid the query picks that note; without one it returns the newest note in the
			// whole table.
			if(mid != null) {
				sb.append(" where ");
				sb.append(" ");
				sb.append("mId");
				sb.append('=');
				sb.append(mid);
			}
			sb.append(" order by ");
			sb.append("NOTE_DATA").append('.').append("sDate");
			sb.append(" desc");
			sb.append(',');
			sb.append(' ');
			sb.append("NOTE_DATA").append('.').append("sTime");
			sb.append(" desc");
			sb.append(" limit 1");
			
			Cursor c = db.rawQuery(sb.toString());
			if(c != null && c.moveToFirst()) {
				noteInfo = new Note(c);
			}
			if(c != null) {
				c.close();
			}
			
			return noteInfo;
		}
		
		private Note getLastNoteInfo(String groupId) {
			Note noteInfo = null;
			if(groupId == null || groupId.length() == 0) {
				return noteInfo;
			}
			UcDataBaseHelper db = UcDataBaseHelper.getInstance(context);
			StringBuffer sb = new StringBuffer();
			sb.append("select ");
			sb.append(" * ");
			sb.append(" from ");
			sb.append("NOTE_DATA");
			sb.append(" where ");
			sb.append(" ");
			sb.append("groupId");
			sb.append("='");
			sb.append(groupId.replace("'", "''"));
			sb.append("'");
			sb.append(" order by ");
			// The newest note here is chosen by mId, not by date and time.
			sb.append("NOTE_DATA").append('.').append("mId").append(" desc");
			sb.append(" limit 1");
			Cursor cursor = db.rawQuery(sb.toString());
			if(cursor != null && cursor.moveToFirst()) {
				noteInfo = new Note(cursor);
			}
			if(cursor != null) {
				cursor.close();
			}
			return noteInfo;
		}
	}

	private void showDeleteDialog() {
		if(hmSelectNote == null || hmSelectNote.isEmpty()) {
			return;
		}
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.delete_yn));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
            public void onConfirmClick(View arg0, Object arg1) {
            	Bundle data = new Bundle();
                data.putString("msg", getString(R.string.message_deleting));
                // Confirming deletes all selected notes, reloads the list, marks the group list
                // for reload and clears the selection.
                showDialog(0, data);
            	UcDataBaseHelper db = UcDataBaseHelper.getInstance(NoteInteractiveActivity.this);
                Set<Long> key = hmSelectNote.keySet();
                Long[] noteIds = key.toArray(new Long[key.size()]);
                NoteDBHelper.deleteNote(db.getDatabase(), noteIds);
                searchNote(null, ROW_PAGE_COUNT, true, true);
                isNoteGroupDataReflash = true;
                hmSelectNote.clear();
                removeDialog(0);
                // If no notes remain in the group, the group itself is deleted and the screen
                // closes. Otherwise the group summary is updated from the newest remaining note.
                if(getDataBaseCount() <= 0) { // 그룹에 해당한 모든 쪽지가 삭제된 경우 그룹도 삭제함.
                	NoteDBHelper.deleteNoteGroup(db.getDatabase(), interactiveGroupIds);
                	
                	finish();
                } else {
	                // 개별 쪽지 삭제 후 가장 최신 쪽지가 바뀌는 경우 그룹 메세지가 변경됨을 적용
	                String queryLimit = "1";
	                Cursor cursor = NoteDBHelper.searchNoteInGroupId(db.getDatabase(), interactiveGroupIds,
	                		true, queryLimit);
	                
	                try {
		    			if(cursor != null && cursor.moveToFirst()) {
		    				Note note = new Note(cursor);
		    				NoteDBHelper.GroupKeyInfo key1 = new NoteDBHelper.GroupKeyInfo();
		    				key1.setMtext(note.getMtext());
		    				key1.setFileYn(note.getFileYn());
		    				key1.setType(note.getType());
		    				// The update date joins sDate and sTime, the same form the list query
		    				// compares with.
		    				key1.setUpdateDate(note.getSdate() + note.getStime());
		    				
		    				ContentValues recordData = new ContentValues();
		    				recordData.put("mText", key1.getMtext());
		    				recordData.put("fileYn", key1.getFileYn());
		    				recordData.put("type", key1.getType());
		    				recordData.put("updateDate", key1.getUpdateDate());
		    				
		    				NoteDBHelper.updateNoteGroup(NoteInteractiveActivity.this, db.getDatabase(), interactiveGroupIds,
									recordData);
		    			}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			} finally {
	    				if(cursor != null) {
	    					cursor.close();
	    				}
	    			}
                }
            }
        });
		
		dialog.show();
	}
	
	private void showFowardSelDialog(final Note _currentSelNote) {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		COptionMenu listdialog = new COptionMenu(this);
		listdialog.addMenu(getString(R.string.forward_to_note));
		listdialog.addMenu(getString(R.string.forward_to_sms));

		// The mail item is added only when mail is enabled and no external mail is used, so menu
		// id 2 exists only in that case.
		if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL) && !pref.getExtEmailUseYn()) {
			listdialog.addMenu(getString(R.string.forward_to_mail));
		}
		listdialog.addFocusedMenu(R.string.cancel);
		listdialog.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(v.getId()) {
					case 0: { // 쪽지로 전달
						// Forwarding as a note opens the write screen with the detail's files,
						// forward ids and quoted text, and no recipients are set.
						ArrayList<NotePerson> alperson = new ArrayList<NotePerson>();
						alperson.add(new NotePerson(_currentSelNote.getSenderName(),
								_currentSelNote.getNoteDetailData().getSendercoid(),
								_currentSelNote.getNoteDetailData().getSenderdeptid(), _currentSelNote.getSenderId()));
						SendNote sendNote = new SendNote(null, _currentSelNote.getNoteDetailData().getFileList(),
								_currentSelNote.getNoteDetailData().getFmid(),
								_currentSelNote.getNoteDetailData().getFdid(), getReplyText(_currentSelNote));
						Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_WRITE");
						intent.putExtra("note_data", sendNote);
						intent.setType("ixriren/groupware");
						startActivity(intent);
						break;
					}
					case 1: { // 문자로 전달 : Intent 사용
						Intent intentb = new Intent(Intent.ACTION_VIEW);
						intentb.setType("vnd.android-dir/mms-sms");
						// The SMS body is the note text, a separator line and, for notes with
						// files, one file path per line. A missing file list sends nothing.
						StringBuilder body = new StringBuilder();
						body.append(_currentSelNote.getMtext());
						body.append("\n=========================\n");
						if("Y".equals(_currentSelNote.getFileYn())) {
							List<NoteFileInfo> fList = _currentSelNote.getNoteDetailData().getFileList();
							if(fList == null) {
								return;
							}
							for(NoteFileInfo nfi : fList) {
								body.append(nfi.getFpath());
								body.append("\n");
							}
						}
						intentb.putExtra("sms_body", body.toString());
						startActivity(intentb);
						break;
					}
					case 2: { // 메일로 전달
						if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
							if(pref.getExtEmailUseYn()) {
								return;
							}
							String innerData = getReplyText(_currentSelNote);
							Bundle bundle = new Bundle();
							bundle.putString("text", ""+innerData);
							if("Y".equals(_currentSelNote.getFileYn())) {
								bundle.putParcelable("ext_notedata", _currentSelNote.getNoteDetailData());
							}
							Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_WRITE");
							intent.putExtras(bundle);
							intent.setType("ixriren/groupware");
							startActivity(intent);
						}
						break;
					}
				}
			}
		});
		listdialog.show();
	}
	
	private String getReplyText(Note note) {
		if(note == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Quotes the note under a header with the sender name and the display date, between dashed
		// lines. Null gives null.
		sb.append("\n");
		sb.append("----------------------------------------");
		sb.append("\n");
		sb.append(getString(R.string.sender));
		sb.append(" : ");
		sb.append(note.getSenderName());
		sb.append("\n");
		sb.append(getString(R.string.send_time));
		sb.append(" : ");
		sb.append(note.getCustomDate());
		sb.append("\n");
		sb.append("----------------------------------------");
		sb.append("\n");
		sb.append(note.getMtext());
		return sb.toString();
	}

	/**
	 * 보안 쪽지 비밀 번호 입력
	 * @param note 쪽지 인스턴스
	 */
	public void showPasswordInputDialog(final Note note) {
		DialogInputMessage dialog = new DialogInputMessage(this);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.insert_password));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			public void onConfirmClick(View arg0, Object arg1) {
				// The password is not checked here: any entered text goes to the note view in the
				// intent with the note's type, mid and data. An empty entry sends no password
				// extra.
				if(arg1 instanceof String) { // 쪽지 상세화면으로 이동 하며 비밀번호를 전달함.
					String password = (String)arg1;
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_VIEW");
					intent.putExtra("note_type", note.getType());
					intent.putExtra("note_id", note.getMid());
					intent.putExtra("note_data", note);
					if(password != null && password.length() > 0) {
						intent.putExtra("note_password", password);
					}
					intent.setType("ixriren/groupware");
					startActivity(intent);
				}
			}
		});
		dialog.show();
	}
}
