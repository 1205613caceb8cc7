/*
 * Shows the locally stored notes, either as conversation groups from the NOTE_GROUP table or as
 * single notes from NOTE_DATA, filtered by a box tab, a search-field choice and a search word.
 * Every reload goes through a RunnableSearchNote posted on the main handler. It builds SQL with
 * getSelectQuery and getSearchBoxWhereQuery, fills NoteGroupListAdapter and decides whether the
 * "more" footer is shown. The fields searchSelectBox, searchSelectType and searchWord hold the
 * current filter, and each new search reads them when it is posted. New data comes from
 * NoteReceiver, which is started in onCreate, on certain push events while resumed, from a polling
 * timer when note notifications are off, and on a reload intent; its listener calls dataReflash
 * after a successful fetch. Tapping a row opens its conversation, a long press offers
 * mark-all-read, and a left swipe reveals a delete button.
 */
package com.ixriren.android.gw.note;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.ixriren.android.common.view.GroupLinearLayout.OnCheckGroupListener;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.ixriren.android.common.view.TouchLinearLayout.OnTouchLinearLayoutListener;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.C2DMReceiver.OnC2dmBroadCastReceiverListener;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogInputMessage;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.Note;
import com.ixriren.android.gw.note.vo.NoteGroup;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.android.gw.view.GWSearchLayout.OnGwSearchLayoutListener;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NoteGroupActivity extends CommonActivity {
	/** Name of the logging tag for this class. */
	private static final String TAG = StringUtils.getTag(NoteGroupActivity.class);
	
	/**
	 * Polling period of the update timer in seconds; the timer first fires after 1000 ms and then
	 * every 5 * 1000 = 5000 ms.
	 */
	private static final int UNUSE_GCM_POLLING_TIME_SECOND = 5;
	
	// Result
	public final static int RESULT_UPDATE = 100;
	public final static int RESULT_DELETE = 101;
	public final static int RESULT_ADD = 102;
	
	/**
	 * Page size of the single-note list. Each note query ends in "limit 30", and the footer button
	 * loads the next 30 notes older than the last one shown.
	 */
	private static final int ROW_PAGE_COUNT = 30;
	/**
	 * 목록 UI 핸들러....
	 */
	private Handler handler = new Handler();
	/*************************************************************************
	 * Search Note
	 ******************************************************/
	public static final int SEARCH_SECTION_TOTAL = 200;
	/**
	 * The SEARCH_SECTION values choose which columns getSearchBoxWhereQuery matches the word
	 * against; the total value 200 matches text, sender name and receiver name at once.
	 */
	public static final int SEARCH_SECTION_SENDER = 201;
	public static final int SEARCH_SECTION_RECIPIENT = 202;
	public static final int SEARCH_SECTION_CONTENT = 203;
	/** 받은 메모 보관함 */
	public static final int SELECT_NOTE_INBOX = 1001;
	/** 보낸 메모 보관 */
	public static final int SELECT_NOTE_OUTBOX = 1002;
	/** 읽지 않은 메모 **/
	public static final int SELECT_NOTE_NOT_READ = 1003;
	/** 전체 메모 **/
	public static final int SELECT_NOTE_TOTAL = 1000;
	// activity data ....
	/** 더보기 버튼 */
	private View mListMoreButton = null;
	// list
	private ListView mListView;
	/**
	 * Holds a mix of NoteGroup and Note items. getSelectQuery reads its last item as the paging
	 * anchor, so a non-group query built on top of existing rows expects that item to be a Note.
	 */
	private NoteGroupListAdapter mListAdapter;
	
	/** 검색 타입 선택 */
	private int searchSelectType;
	/** 검색 조건  전체 , 보낸, 받은, 안 읽은 */
	private int searchSelectBox;
	/**
	 * Raw text as typed, or null. searchNote trims it, and null or blank means no word filter.
	 */
	private String searchWord;
	/**
	 * Boolean extra read in onNewIntent; true clears the note notification, reloads the list and
	 * starts a server fetch.
	 */
	public static final String EXTRA_DATA_RELOAD = "data_reload";
	/**
	 * MIME type of the launching intent, passed on unchanged to the conversation screen opened
	 * from a row.
	 */
	private String mAppType = null;
	/**
	 * Non-null while the search-field menu is open, so onSearchConditionOptionClick opens only one
	 * menu at a time; the dismiss listener sets it back to null.
	 */
	private COptionMenu menuDialog = null;

	/**
	 * Values of the type column and of getType on notes and groups: "0" is a received note and "1"
	 * a sent one; the icons and the box filters both depend on them.
	 */
	public final static String TYPE_MESSAGE_RECEIVE = "0";
	public final static String TYPE_MESSAGE_SEND = "1";
	/**
	 * Non-null only between startUpdateTimer and stopUpdateTimer.
	 */
	private Timer mUpdateTimer = null;
	
	/**
	 * Builds the screen and wires the search bar, box tabs, footer and adapter. The adapter has to
	 * exist before any RunnableSearchNote runs, because searchNote uses mListAdapter without a
	 * null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_note_group_list);
		super.setGWTitle(getString(R.string.note_main));
		super.setGWTitleRightButton(R.id.btn_title_right_write, null);
		// A true result ends setup here and leaves mListAdapter null; onStart and onActivityResult
		// check for that null.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		mAppType = getIntent().getType();
		GWSearchLayout searchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
		searchLayout.setSearchOptionVisible(true);
		searchLayout.setOnGwSearchLayoutListener(new OnGwSearchLayoutListener() {
			
			@Override
			public void onGwSearchTextChanged(String searchText) {
				searchWord = searchText;
				// Every text change reruns the search from scratch: the two true flags clear the
				// adapter and invalidate the list.
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));				
			}

			@Override
			public void onGwSearch(String text) {
				// Hides the keyboard, then runs the same full reload as a text change.
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				searchWord = text;
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
			
			@Override
			public void onGwDeleteClick() {
			}
			
			@Override
			public void onGwCancelClick() {
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				// Clears only the word; the chosen box and search field stay as they were, unlike
				// the cancel button wired below.
				searchWord = null;
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
		});
		Button btnSectionOption = (Button) searchLayout.findViewById(R.id.btn_search_section);
		btnSectionOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearchConditionOptionClick();
			}
		});
		
		Button btnCancel = (Button)searchLayout.findViewById(R.id.btn_search_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the text, the word, the box tab and the search field to their totals.
				// setSearchOption updates only the label, the tab check and searchSelectType; it
				// does not post a search.
				KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), false);
				GWSearchLayout searchLayout = (GWSearchLayout)NoteGroupActivity.this.findViewById(R.id.gw_search);
				searchLayout.setSearchText(null);
				searchWord = null;
				setSearchOption(SELECT_NOTE_TOTAL, SEARCH_SECTION_TOTAL);
			}
		});
		GroupLinearLayout noteTopMenuLayout = (GroupLinearLayout) findViewById(
				R.id.note_top_menu);
		noteTopMenuLayout.setGroupType(0);
		noteTopMenuLayout.setOnGroupListener(new OnCheckGroupListener() {
			
			@Override
			public void onCheckByGroup(ViewGroup viewGroup, View view) {
				// -1 marks a view with no known id, which then falls back to the total box so a
				// search still runs.
				int selectBox = -1;
				switch (view.getId()) {
				case R.id.search_total:
					selectBox = SELECT_NOTE_TOTAL;
					break;
				case R.id.search_inbox:
					selectBox = SELECT_NOTE_INBOX;
					break;
				case R.id.search_outbox:
					selectBox = SELECT_NOTE_OUTBOX;
					break;
				case R.id.search_not_read_note:
					selectBox = SELECT_NOTE_NOT_READ;
					break;
				} // ..end of switch
				if (selectBox == -1) {
					selectBox = SELECT_NOTE_TOTAL;
				}
				// The search field chosen earlier is kept even when the new box's menu does not
				// list it, e.g. sender after switching to the outbox; getSearchBoxWhereQuery still
				// filters on that field.
				searchSelectBox = selectBox;
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
		});
		// list footer 
		mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		// The footer starts hidden; moreViewVisible shows it only when fewer rows are loaded than
		// the count query reports.
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// false, false keeps the rows already shown so the next page is appended after the
				// last note, and refreshes with notifyDataSetChanged instead of invalidating.
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, false, false));
			}
		});
		mListAdapter = new NoteGroupListAdapter(this, R.layout.view_list_row_note_group_list, new ArrayList<Object>());
		mListView = (ListView) findViewById(R.id.list);
		// On older Android versions a footer can only be added before setAdapter, hence this
		// order.
		mListView.addFooterView(mListMoreButton);
		mListView.setAdapter(mListAdapter);
		
		// Marks the total box and the total search field as the starting selection.
		setSearchOption(SELECT_NOTE_TOTAL, SEARCH_SECTION_TOTAL);
		removeNotification(C2DMReceiver.C2DM_MESSAGE_NOTIFYCATION_ID);
		if (GroupwareApp.applyOrganizationDbTable(this)) {
			GroupwareApp.getLoginResponse().setUpdateOrganiz(false);
		}
		
		// Starts a server fetch at once; NoteReceiverAdapter reloads the list after a successful
		// fetch and then unregisters itself.
		NoteReceiver.startNoteReceiver(this, sessionData);		
		NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
	}
	
	
	/**
	 * Stopping first means at most one timer is alive. When note notifications are on in
	 * preferences, no timer is started and refreshes come from the push listener set in onResume,
	 * reload intents and the fetch started in onCreate.
	 */
	private void startUpdateTimer() {
		stopUpdateTimer();
		boolean isNotiNote = GroupwarePreferences.getInstance(this).getNotiInfo().isNote;
		if (isNotiNote) {
			return;
		}
		mUpdateTimer = new Timer ();
		mUpdateTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Skips a tick while a fetch is still running so polls do not overlap. The
				// listener is registered again on each tick because NoteReceiverAdapter clears it
				// after a success.
				if (NoteReceiver.isBusy()) {
					return;
				}
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
				NoteReceiver.startNoteReceiver(NoteGroupActivity.this, sessionData);				
			}
		}, 1000L, UNUSE_GCM_POLLING_TIME_SECOND * 1000L);
	}
	
	/**
	 * When a timer existed, this also clears the receiver listener, so a fetch that finishes after
	 * the pause no longer reloads the list.
	 */
	private void stopUpdateTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer.purge();
			mUpdateTimer = null;
			NoteReceiver.setNoteReceiverListener(null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Null when onCreate returned early.
		if (mListAdapter != null) {
			// Redraws rows from the current items, so changes made to them in place, such as a
			// status set to read by a row tap, become visible.
			mListAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Polling and the push listener live only while resumed; onPause undoes both.
		startUpdateTimer();
		C2DMReceiver.setListener(new OnC2dmBroadCastReceiverListener() {
			
			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {
				
			}
			
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {
				if (data == null) {
					return 2;
				}
				// For these three separator codes a server fetch is started; other pushes are
				// ignored here. The method returns 2 on every path.
				if (data.getSperator().equals("01")
						|| data.getSperator().equals("06")
						|| data.getSperator().equals("03")) {
					
					NoteReceiver.startNoteReceiver(NoteGroupActivity.this, sessionData);
					NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());

					return 2;
				}
				return 2;	
			}
			
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopUpdateTimer();
		C2DMReceiver.setListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent that carries EXTRA_DATA_RELOAD with true triggers the reload; other
		// intents do nothing here.
		if (intent == null) {
			return;
		}
		if (intent.hasExtra(EXTRA_DATA_RELOAD)) {
			removeNotification(C2DMReceiver.C2DM_MESSAGE_NOTIFYCATION_ID);
			boolean isReload = intent.getBooleanExtra(EXTRA_DATA_RELOAD, false);
			if (isReload) {
				dataReflash();		
				
				NoteReceiver.startNoteReceiver(this, sessionData);
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
			}
		}
	}
	/**
	 * 쓰기 버튼 선택시 호출되는 이벤트 이다.
	 * 
	 * @param view
	 */
	public void goWrite(View view) {
		// Implicit action intent with a fixed type; the target is whatever activity declares this
		// action and type.
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_WRITE");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * Asks for a password; only a String result is passed on to gotoNoteView together with the row
	 * position and note, and any other result is ignored.
	 */
	public void showPasswordInputDialog(final int position, final Note note) {
		final DialogInputMessage popup = new DialogInputMessage(this);
		popup.setInputType(InputType.TYPE_CLASS_TEXT);
		popup.setButtonGroupSection(1);
		popup.setMessage(getString(R.string.insert_password));
		popup.setCancelButtonName(getString(R.string.cancel));
		popup.setConfirmButtonName(getString(R.string.ok));
		popup.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View view, Object obj) {
				if (obj instanceof String) {
					gotoNoteView(position, note, (String)obj);
				}
			}
		});
		popup.show();
	}

	public void gotoNoteView(final int position, final Note note, final String password) {	
	}
	
	@Override
	protected void onHttpReceive(String action, Object obj) {
		
	}

	/**
	 * Shows the footer only while loaded rows < total rows. Example: 30 loaded of 75 makes it
	 * visible, 75 of 75 hides it. The group list passes Long.MAX_VALUE, so it is always hidden
	 * there.
	 */
	private void moreViewVisible(long cursorCount, long totalCount) {
		if (cursorCount >= totalCount) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Null when onCreate returned early. Every result code, whatever its value, only redraws
    	// the existing rows.
    	if (mListAdapter == null) {
    		return;
    	}
        switch (resultCode) {
        	default:
        		mListAdapter.notifyDataSetChanged();
        		break;
        } // .. end of switch
    }

	/**
	 * 검색 옵션과 메모 보관함 선택을 세팅한다.
	 * 
	 * @param requestBox 메모 보관함 선택값.
	 * @param selectValue 검색 옵션 선택값.
	 */
	private void setSearchOption(int requestBox, int selectValue) {
		// Updates the search-field button label, searchSelectType and the checked box tab.
		// searchSelectBox itself is changed only by the tab listener.
		GWSearchLayout searchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
		Button btnSearchSection = (Button) searchLayout.findViewById(R.id.btn_search_section);
		
		String strMenu = null;
		switch (selectValue) {
		case SEARCH_SECTION_TOTAL:
			strMenu = getString(R.string.note_search_total);
			break;
		case SEARCH_SECTION_SENDER:
			strMenu = getString(R.string.note_search_sender);
			break;
		case SEARCH_SECTION_RECIPIENT:
			strMenu = getString(R.string.note_search_recipient);
			break;
		case SEARCH_SECTION_CONTENT:
			strMenu = getString(R.string.note_search_content);
			break;
		}
		// An unknown selectValue, such as 0, falls back to the total search field for both the
		// label and searchSelectType.
		if (strMenu == null) {
			strMenu = getString(R.string.note_search_total);
			searchSelectType = SEARCH_SECTION_TOTAL;
		} else {
			searchSelectType = selectValue;
		}
		btnSearchSection.setText(strMenu);
		// box
		int selectId = -1;
		switch (requestBox) {
		case SELECT_NOTE_TOTAL:
			selectId = R.id.search_total;
			break;
		case SELECT_NOTE_INBOX:
			selectId = R.id.search_inbox;
			break;
		case SELECT_NOTE_OUTBOX:
			selectId = R.id.search_outbox;
			break;
		case SELECT_NOTE_NOT_READ:
			selectId = R.id.search_not_read_note;
			break;
		}
		// An unknown box value checks the total tab.
		if (selectId == -1) {
			selectId = R.id.search_total;
		}
		GroupLinearLayout noteTopMenuLayout = (GroupLinearLayout)findViewById(R.id.note_top_menu);
		noteTopMenuLayout.setCheckViewById(selectId);
	} // .. end if setSearchOption

	/**
	 * 검색 기준 선택 버튼 클릭시 이벤트이다....
	 */
	public void onSearchConditionOptionClick() {		
		// Ignores taps while a menu is already open.
		if (menuDialog != null) {
			return;
		}
		menuDialog = new COptionMenu(this);
		// The outbox menu has no sender entry and the inbox none for recipients.
		switch (searchSelectBox) {
		case SELECT_NOTE_TOTAL:
			menuDialog.addMenu(getString(R.string.note_search_total));
			menuDialog.addMenu(getString(R.string.note_search_sender));
			menuDialog.addMenu(getString(R.string.note_search_recipient));
			menuDialog.addMenu(getString(R.string.note_search_content));
			break;
		case SELECT_NOTE_INBOX:
		case SELECT_NOTE_NOT_READ:
			menuDialog.addMenu(getString(R.string.note_search_total));
			menuDialog.addMenu(getString(R.string.note_search_sender));
			menuDialog.addMenu(getString(R.string.note_search_content));
			break;
		case SELECT_NOTE_OUTBOX:
			menuDialog.addMenu(getString(R.string.note_search_total));
			menuDialog.addMenu(getString(R.string.note_search_recipient));
			menuDialog.addMenu(getString(R.string.note_search_content));
			break;
		}
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		// The handler treats v.getId() as the position of the entry added above, starting at 0, so
		// each box maps positions back to its own list. For example, position 1 is sender in the
		// total box but recipient in the outbox. An id outside these cases changes nothing.
		menuDialog.setCOptionMenuListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (searchSelectBox) {
				case SELECT_NOTE_TOTAL:
					switch (v.getId()) {
					case 0:
						setSearchOption(searchSelectBox, SEARCH_SECTION_TOTAL);
						// Reopens the keyboard so the user can type a word for the chosen field.
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 1:
						setSearchOption(searchSelectBox, SEARCH_SECTION_SENDER);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 2:
						setSearchOption(searchSelectBox, SEARCH_SECTION_RECIPIENT);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 3:
						setSearchOption(searchSelectBox, SEARCH_SECTION_CONTENT);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					} // ..end of switch
					break;
				case SELECT_NOTE_INBOX:
				case SELECT_NOTE_NOT_READ:
					switch (v.getId()) {
					case 0:
						setSearchOption(searchSelectBox, SEARCH_SECTION_TOTAL);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 1:
						setSearchOption(searchSelectBox, SEARCH_SECTION_SENDER);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 2:
						setSearchOption(searchSelectBox, SEARCH_SECTION_CONTENT);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					} // ..end of switch
					break;
				case SELECT_NOTE_OUTBOX:
					switch (v.getId()) {
					case 0:
						setSearchOption(searchSelectBox, SEARCH_SECTION_TOTAL);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 1:
						setSearchOption(searchSelectBox, SEARCH_SECTION_RECIPIENT);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					case 2:
						setSearchOption(searchSelectBox, SEARCH_SECTION_CONTENT);
						KeyboardUtils.softKeyboardLuncher(NoteGroupActivity.this.getWindow(), true);
						break;
					} // ..end of switch
					break;
				} // ..end of switch
			}
		});
		menuDialog.show();
	} // .. end of onSearchConditionOptionClick
	
	/**
	 * Full reload with the current filter; it is used after a delete, on a reload intent and after
	 * a successful server fetch.
	 */
	public void dataReflash() {
		handler.post(new RunnableSearchNote(
				searchSelectBox, searchSelectType, searchWord, true, true));
	}	
	

	/**
	 * 검색 조건에 맞는 데이터 개수를 가져온다.
	 */
	private long getDataBaseCount(int typeFilter, int type, String filterWord) {
		// Runs the count form of the same query. For single notes it counts every matching row
		// with no paging bound and no limit; for groups it counts all of NOTE_GROUP. It returns 0
		// when the cursor is empty or the read throws.
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		Cursor cursor = dbHelper.rawQuery(getSelectQuery(typeFilter, type,
				filterWord, true, true, true));
		long retValue = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				retValue = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retValue;
	}
	
	/**
	 * 안읽은 메모 개수를 가져온다....
	 * 
	 * @param ELEMENT_NAMES
	 */
	private long getNoteUnReadCount(String ELEMENT_NAMES) {
		// Null gives 0 without a query; otherwise it counts the rows of that group whose status is
		// '0'.
		if (ELEMENT_NAMES == null) {
			return 0;
		}
		long count = 0;
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		String query = getNoteUnReadCountQuery(ELEMENT_NAMES, false);
		Cursor cursor = dbHelper.rawQuery(query);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} finally {
			if (cursor != null)
			cursor.close();
		}
		return count;
	}	
	
	/**
	 * Groups are listed only for the total box with no word. Any other box, or any word, switches
	 * to single notes. Example: total box, sender field, "" gives true; inbox with "" gives false;
	 * total box with "abc" gives false.
	 */
	private boolean isGroupList(int searchNoteBox, int searchType,
			String searchText) {
		boolean isGroupList = false;
		switch (searchNoteBox) {
			case SELECT_NOTE_TOTAL:
				switch (searchType) {
					case SEARCH_SECTION_TOTAL:
					case SEARCH_SECTION_SENDER:
					case SEARCH_SECTION_RECIPIENT:
					case SEARCH_SECTION_CONTENT:
						if (searchText == null || searchText.length() == 0) {
							isGroupList = true;
						}
						break;
				}
				break;
		}
		return isGroupList;
	}
	/**
	 * Builds one of four shapes: group count, group page, note count or note page. Example, group
	 * page with orderdUpdated and desc true: "select NOTE_GROUP.*  from NOTE_GROUP order by
	 * NOTE_GROUP.updateDate desc". The group query has no limit, so every group is loaded at once.
	 */
	private String getSelectQuery(int typeFilter,
			int type, String filterWord,boolean orderdUpdated, boolean desc,
			boolean isCount) {
		boolean isGroupList = isGroupList(typeFilter, type,
				filterWord);
		StringBuffer sb = new StringBuffer();
		if (isGroupList) {
			// 그룹 엔티티로 선택
			sb.append("select ");
			if (isCount) {
				sb.append("count(*) ");
			} else {
				sb.append("NOTE_GROUP");
				sb.append('.');
				sb.append('*');
				sb.append(' ');
			}
			sb.append(" from ");
			sb.append("NOTE_GROUP");
			if (!isCount) {
				sb.append(" order by ");
				if (orderdUpdated) {
					sb.append(' ');
					sb.append("NOTE_GROUP");
					sb.append('.');
					sb.append("updateDate");
				} else {
					sb.append(' ');
					sb.append("NOTE_GROUP");
					sb.append('.');
					sb.append("eNames");
				}
				if (desc) {
					sb.append(" desc");
				} else {
					sb.append(" asc");
				}
			}
		} else {
			// note 엔티티로 선택
			sb.append("select ");
			if (isCount) {
				sb.append("count(*)");
			} else {
				// select 문
				// *로 선택
				sb.append(" * ");
			}
			sb.append(" from ");
			sb.append("NOTE_DATA");
			// Paging by position: when rows are already shown, only notes at or before the last
			// shown note in sort order are selected. Example with last note sDate S, sTime T, mId
			// 42: "(NOTE_DATA.sDate || NOTE_DATA.sTime<'ST' or (NOTE_DATA.sDate ||
			// NOTE_DATA.sTime='ST' and NOTE_DATA.mId<=42)) and ".
			if(!isCount && mListAdapter != null && !mListAdapter.isEmpty()) {
				sb.append(" where ");	
				final Object object = mListAdapter.getItem(mListAdapter.getCount()-1);
				if (object == null) {
					 throw new NullPointerException("obj is null");
				}
				if (!(object instanceof Note)) {
					throw new IllegalArgumentException("obj is not Note Data");
				}
				final Note note = (Note) object;
				// An mId of 0 counts as absent. The bound then becomes "<=" on date and time
				// alone, with no mId tie-break.
				String mid = note.getMid() == 0 ? null : String.valueOf(note.getMid());
				String sdate = note.getSdate();
				String stime = note.getStime();				
				
				sb.append('(');
				String datetime = sdate + stime;
				if (datetime != null) {
					sb.append("NOTE_DATA");
					sb.append('.');
					sb.append("sDate");
					sb.append(" || ");
					sb.append("NOTE_DATA");
					sb.append('.');
					sb.append("sTime");
					// The bound compares the joined sDate and sTime as text, so it follows time
					// order only as far as that text sorts the same way.
					sb.append(mid != null ? "<'" : "<='");
					sb.append(datetime);
					sb.append("'");
				}
				
				// mId <= includes the last shown note itself, so the first returned row is usually
				// that note again; searchNote skips it by comparing type and mId.
				if (mid != null) {
					sb.append(" or (");	
					sb.append("NOTE_DATA");
					sb.append('.');
					sb.append("sDate");
					sb.append(" || ");
					sb.append("NOTE_DATA");
					sb.append('.');
					sb.append("sTime");
					sb.append("='");
					sb.append(datetime);
					sb.append("' and ");
					sb.append("NOTE_DATA");
					sb.append('.');
					sb.append("mId");
					sb.append("<=");
					sb.append(mid);
					sb.append(')');
				}
				// The bound ends in " and " so that the box and word filter joins onto it. " where
				// " is then written only when no bound was written.
				sb.append(") and ");
			}
			
			// where 문
			String selelctionQuery = getSearchBoxWhereQuery(typeFilter, type, filterWord);
			// An empty box-and-word part, as for the total box with no word, adds nothing here.
			if (selelctionQuery != null && selelctionQuery.length() != 0) {
				if(isCount || mListAdapter == null || mListAdapter.isEmpty()) {
					sb.append(" where ");	
				}

				sb.append(selelctionQuery);
			}
			
			// The sort keys sDate, sTime and mId, all in the same direction, are the keys the
			// paging bound uses, so each page continues where the previous one ended.
			if (!isCount) {
				// order by문
				sb.append(" order by ");
				sb.append(' ');
				sb.append("NOTE_DATA");
				sb.append('.');
				sb.append("sDate");
				if (desc) {
					sb.append(" desc");
				} else {
					sb.append(" asc");
				}
				sb.append(',');
				sb.append(' ');
				sb.append("NOTE_DATA");
				sb.append('.');
				sb.append("sTime");
				if (desc) {
					sb.append(" desc");
				} else {
					sb.append(" asc");
				}
				sb.append(',');
				sb.append(' ');
				sb.append("NOTE_DATA");
				sb.append('.');
				sb.append("mId");		
				if (desc) {
					sb.append(" desc");
				} else {
					sb.append(" asc");
				}

				sb.append(" limit ");
				sb.append(ROW_PAGE_COUNT);
			}
		}			
		return sb.toString();
	}
	
	/**
	 * Where 문을 만든다. - 전체 - 보낸사람 - 받는사람 - 내용
	 * 
	 * @param typeFilter
	 * @param searchSection
	 * @param filterWord
	 */
	private String getSearchBoxWhereQuery(int typeFilter, int searchSection,
			String filterWord) {
		// Box part: inbox and unread match type '0', unread also needs status '0', outbox matches
		// type '1', and the total box adds nothing. Example for inbox, sender field, word a'b:
		// "(type='0')  and \t( senderName like '%a''b%'\t)".
		StringBuffer whereQuery = new StringBuffer();
		switch (typeFilter) {
		case SELECT_NOTE_INBOX:
		case SELECT_NOTE_NOT_READ:
			// <WHERE 문>
			whereQuery.append("(");
			whereQuery.append("type");
			whereQuery.append("='");
			whereQuery.append(TYPE_MESSAGE_RECEIVE);
			whereQuery.append("'");
			whereQuery.append(") ");
			
			if (typeFilter == SELECT_NOTE_NOT_READ) {
				whereQuery.append(" and (");
				whereQuery.append("status");
				whereQuery.append("='0') ");
			}
			break;
		case SELECT_NOTE_OUTBOX:
			whereQuery.append("(");
			whereQuery.append("type");
			whereQuery.append("='");
			whereQuery.append(TYPE_MESSAGE_SEND);
			whereQuery.append("'");
			whereQuery.append(") ");
			break;
		}
		if (filterWord != null && filterWord.length() > 0) {
			// 검색어의 작은따옴표를 SQL 문자열용으로 이스케이프
			String likeWord = filterWord.replace("'", "''");
			// <WHERE 문>
			if (whereQuery.length() > 0) {
				// The word part is joined with " and " only when a box part was written before it.
				whereQuery.append(" and ");
			}
			whereQuery.append("\t(");
			switch (searchSection) {
			case SEARCH_SECTION_TOTAL: 
				whereQuery.append(" ");
				whereQuery.append("mText");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");

				whereQuery.append(" or ");

				whereQuery.append("senderName");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");
										
				whereQuery.append(" or ");

				whereQuery.append("receiverName");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");
				break;
			case SEARCH_SECTION_SENDER:
				whereQuery.append(" ");
				whereQuery.append("senderName");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");
				break;
			case SEARCH_SECTION_RECIPIENT:
				whereQuery.append(" ");
				whereQuery.append("receiverName");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");
				break;
			case SEARCH_SECTION_CONTENT: 
				whereQuery.append(" ");

				whereQuery.append("mText");
				whereQuery.append(" like '%");
				whereQuery.append(likeWord);
				whereQuery.append("%'");
				break;
			} // ..end of switch
			whereQuery.append("\t)");
		}
		return whereQuery.toString();
	} // ..end of getSearchBoxWhereQuery
	
	/**
	 * Returns null for an empty pattern or a non-positive time in milliseconds; otherwise it
	 * formats with Android's DateFormat.
	 */
	private String getDateFormat(String dateFormat, long dateLong) {
		if (dateFormat == null || dateFormat.length() == 0) {
			return null;
		}
		if (dateLong <= 0) {
			return null;
		}
		return DateFormat.format(dateFormat, dateLong).toString();
	}
	

	/**
	 * toLong false quotes the id as text, true writes it bare. Example: "g1" with false gives
	 * "select count(NOTE_DATA.uId) from NOTE_DATA where NOTE_DATA.groupId='g1' and status='0'".
	 */
	private String getNoteUnReadCountQuery(String groupId, boolean toLong) {
		if (groupId == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// select 문
		sb.append("select count(");
		sb.append("NOTE_DATA");
		sb.append('.');
		sb.append("uId");
		sb.append(')');
		// from
		sb.append(" from ");
		sb.append("NOTE_DATA");
			// where 문
		sb.append(" where ");
		sb.append("NOTE_DATA");
		sb.append('.');
		sb.append("groupId");
		sb.append('=');
		if (!toLong) {
			sb.append("'");
		}
		sb.append(groupId);
		if (!toLong) {
			sb.append("'");
		}
		sb.append(" and ");
		sb.append("status");
		sb.append("='0'");
		return sb.toString();
	} // ..end of getNoteUnReadCountQuery
	/**
	 * 읽지 않음 메모를 읽음 처리한다....
	 */
	private void updateReadAllNote() {
		// Sets status "1" on every NOTE_DATA row, whatever box or filter is shown. Group unread
		// counts are recomputed from NOTE_DATA on the reload that follows.
		UcDataBaseHelper uHelper = UcDataBaseHelper.getInstance(this);
		ContentValues cValues = new ContentValues();
		cValues.put("status", "1");
		uHelper.getDatabase().update("NOTE_DATA", cValues, null, null);
	}
	/**
	 * 전체 메모를 읽음 처리할지 묻는다.
	 */
	private void showReadAllDialog() {
		final DialogMessageConfirm msgReadAllDialog = new DialogMessageConfirm(this);
		msgReadAllDialog.setButtonGroupSection(1);
		msgReadAllDialog.setMessage(getString(R.string.readall_yn));
		msgReadAllDialog.setCancelButtonName(getString(R.string.cancel));
		msgReadAllDialog.setConfirmButtonName(getString(R.string.ok));
		msgReadAllDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View view, Object obj) {
				updateReadAllNote();
				// The false flag refreshes with notifyDataSetChanged; the dialog is dismissed
				// after the reload is posted.
				handler.post(new RunnableSearchNote(searchSelectBox,
						searchSelectType, searchWord, true, false));
				msgReadAllDialog.dismiss();
			}
		});
		msgReadAllDialog.show();
	}
	
	private void showDeleteDialog(final Object deleteData) {
		// A null item returns without showing a dialog.
		if (deleteData == null) {
			return;
		}
		
		final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.delete_yn));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View view, Object obj) {
				Bundle bundle = new Bundle();
				bundle.putString("msg", getString(R.string.message_deleting));

				UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(
						NoteGroupActivity.this);
				// A Note is deleted by its id and a NoteGroup by its eids; any other type deletes
				// nothing, but the list is still reloaded.
				if (deleteData instanceof Note) {
					Note note = (Note) deleteData;
					NoteDBHelper.deleteNote(dbHelper.getDatabase(), note.getId());
				} else if (deleteData instanceof NoteGroup) {
					NoteGroup noteGroup = (NoteGroup) deleteData;
					NoteDBHelper.deleteNoteGroup(dbHelper.getDatabase(), noteGroup.getEids());
				}				
				dataReflash();
			}
		});
		dialog.show();		
	}
	
	/**
	 * DATA(NoteGroup 이거나 Note DTO)를 표시하는 ...
	 * 
	 */
	class NoteGroupListAdapter extends ArrayAdapter<Object>
			implements OnTouchLinearLayoutListener {
		private List<Object> mList;
		private int mResourceId;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Constructor
		 * 
		 * @param context
		 * @param textViewResourceId
		 * @param objects
		 */
		public NoteGroupListAdapter(Context context, int textViewResourceId,
				List<Object> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			mResourceId = textViewResourceId;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * 데이터를 뷰에 연결
		 * Position 에 따른 View 생성
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			final Object obj;

			if (convertView != null) {
				view = convertView;
			} else {
				// New rows are inflated without a parent; rows are reused whenever the list
				// supplies a convertView.
				view = mInflater.inflate(mResourceId, null);
			}
			// 메모 또는 메모 그룹 데이터를 표현하는 부분
			obj = getItem(position);

			if (obj instanceof Note) {
				processNote(position, view, (Note) obj);
			} else if (obj instanceof NoteGroup) {
				processNoteGroup(position, view, (NoteGroup) obj);
			}
			return view;
		}
		
		private void processNote(final int position, final View view,
				Note note) {
			if (note == null) {
				return;
			}
			
			TouchLinearLayout touchLayout = (TouchLinearLayout)view.findViewById(R.id.view_touch_layout);
			// The row's tag is its current item; the click and long-click handlers read it back
			// from the view, so a recycled row acts on what it now shows.
			touchLayout.setTag(note);
			
			touchLayout.setLongClickable(true);
			touchLayout.setOnTouchLinearLayoutListener(this);
			
			View delete = view.findViewById(R.id.note_list_delete);
			delete.setTag(note);
			// The delete button is hidden on every bind; gestureMoveLeft shows it and
			// gestureMoveRight hides it again.
			delete.setVisibility(View.GONE);
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(v.getTag());
				}
			});
			TextView date = (TextView)touchLayout.findViewById(R.id.note_list_date);
			String dateString = note.getCustomDate();
			date.setText(dateString);
	
			TextView title = (TextView)touchLayout.findViewById(R.id.note_list_title);
			final String MTEXT = note.getMtext();
			if (MTEXT != null && MTEXT.length() != 0) {
				title.setText(MTEXT);
			} else {
				title.setText(R.string.nodata);
			}				
			ImageView typeView = (ImageView)touchLayout.findViewById(R.id.note_type);
			if (TYPE_MESSAGE_RECEIVE.equals(note.getType())) {
				typeView.setImageResource(R.drawable.icon_recieve_selector);
			} else {
				typeView.setImageResource(R.drawable.icon_send_selector);
			}
			
			TextView member = (TextView)touchLayout.findViewById(R.id.note_list_member);
			member.setText(note.getSenderName());
	
			TextView memberCount = (TextView)touchLayout.findViewById(R.id.note_list_member_count);
			memberCount.setVisibility(View.GONE);
			
			// 첨부 파일
			View attachFile = touchLayout.findViewById(R.id.note_list_file);
			if ("Y".equals(note.getFileYn())) {
				attachFile.setVisibility(View.VISIBLE);
			} else {
				attachFile.setVisibility(View.GONE);
			}
	
			// Status "0" is the value the unread queries count; such rows get the selected state
			// on the icon, title and attachment mark.
			if ("0".equals(note.getStatus())) {
				typeView.setSelected(true);
				title.setSelected(true);
				attachFile.setSelected(true);
			} else {
				typeView.setSelected(false);
				title.setSelected(false);
				attachFile.setSelected(false);
			}
			touchLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Object tag = view.getTag();
					if (tag == null) {
						return;
					}
					Note note = (Note) tag;
					getPosition(note);
					// Marks the whole conversation read by groupId before opening it. The
					// in-memory status becomes "1" only when at least one row changed, so the next
					// redraw shows the note as read.
					boolean isUpdate = updateReadNote(note.getGroupId());
					if (isUpdate) {
						note.setStatus("1");
					}
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST");
					intent.setType(mAppType);					
					intent.putExtra("interactive_group_id", note.getGroupId());
					intent.putExtra("interactive_search_note", note);
					startActivity(intent);
				}
			});
			touchLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					Object tag = view.getTag();
					if (tag == null) {
						return false;
					}
					Note note = (Note) tag;
					// Only received notes offer mark-all-read; on sent notes it returns false and
					// leaves the long click unhandled.
					if (!TYPE_MESSAGE_RECEIVE.equals(note.getType())) {
						return false;
					}
					showReadAllDialog();
					return true;
				}
			});			
		}
		
		private void processNoteGroup(final int position, final View view, NoteGroup noteGroup) {
			if (noteGroup == null) {
				return;
			}
			TouchLinearLayout touchLayout = (TouchLinearLayout)view.findViewById(R.id.view_touch_layout);
			touchLayout.setTag(noteGroup);
		
			touchLayout.setLongClickable(true);
			touchLayout.setOnTouchLinearLayoutListener(this);
			
			View delete = view.findViewById(R.id.note_list_delete);
			delete.setTag(noteGroup);
			delete.setVisibility(View.GONE);
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(v.getTag());	
				}
			});

			
			TextView date = (TextView)touchLayout.findViewById(R.id.note_list_date);
			String dateString = noteGroup.getCustomDate();
			date.setText(dateString);
	
			TextView title = (TextView)touchLayout.findViewById(R.id.note_list_title);
			final String MTEXT = noteGroup.getLastMtext();
			if (MTEXT != null && MTEXT.length() != 0) {
				title.setText(MTEXT);
			} else {
				title.setText(R.string.nodata);
			}
			
			// 앞뒤의 구분자 "|" 제거
			String names = noteGroup.getEnames();
			if (names != null && names.length() > 0) {
				if (names.startsWith("|")) {
					names = names.substring(1);
				}
				if (names.endsWith("|")) {
					names = names.substring(0, names.length() - 1);
				}
			}
			// Example: "|A|B|C|" becomes "A|B|C" and then three names, so the count shows "(3"
			// plus the person label and ")", and the member line shows "A,B,C". A single name
			// shows no count.
			final String[] NAME_LIST;
			if (names == null || names.length() == 0) {
				NAME_LIST = null;
			} else {
				NAME_LIST = names.split("\\|");
			}
			
			
			TextView memberCount = (TextView)touchLayout.findViewById(R.id.note_list_member_count);
			memberCount.setVisibility(View.VISIBLE);
			if (NAME_LIST != null && NAME_LIST.length > 1) {
				memberCount.setText(new StringBuffer()
					.append('(')
					.append(NAME_LIST.length)
					.append(getString(R.string.person))
					.append(')').toString());
			} else {
				memberCount.setText("");
			}
			
			TextView member = (TextView)touchLayout.findViewById(R.id.note_list_member);
			if (NAME_LIST != null && NAME_LIST.length > 0) {
				member.setText(names.replace("|", ","));
			} else {
				member.setText("");
			}
				
			ImageView typeView = (ImageView)touchLayout.findViewById(R.id.note_type);
			if (TYPE_MESSAGE_RECEIVE.equals(noteGroup.getType())) {
				typeView.setImageResource(R.drawable.icon_recieve_selector);
			} else {
				typeView.setImageResource(R.drawable.icon_send_selector);
			}
			
			// 첨부 파일
			final View attachFile = touchLayout.findViewById(R.id.note_list_file);
			if ("Y".equals(noteGroup.getFileYn())) {
				attachFile.setVisibility(View.VISIBLE);
			} else {
				attachFile.setVisibility(View.GONE);
			}
			// The unread count was set in searchNote from getNoteUnReadCount when the group row
			// was loaded.
			final boolean isNotReadMessage = noteGroup.getUnReadNoteCount() > 0;

			if (isNotReadMessage) {
				typeView.setSelected(true);
				title.setSelected(true);
				attachFile.setSelected(true);
			} else {
				typeView.setSelected(false);
				title.setSelected(false);
				attachFile.setSelected(false);
			}
			touchLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Object tag = view.getTag();
					if (tag == null) {
						return;
					}
					NoteGroup noteGroup = (NoteGroup) tag;
					// getEids is the id used to mark the group read, to open the conversation and,
					// in searchNote, to count unread notes.
					boolean isUpdate = updateReadNote(noteGroup.getEids());
					if (isUpdate) {
						noteGroup.setUnReadNoteCount(0);
					}
					
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST");
					intent.setType(mAppType);					
					intent.putExtra("interactive_group_id", noteGroup.getEids());
					startActivity(intent);
				}
			});
			// Unlike note rows, a group row offers mark-all-read whatever its type.
			touchLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					showReadAllDialog();
					return true;
				}
			});	
		}		
		
		@Override
		public void gestureMoveRight(View v) {
			View delete = v.findViewById(R.id.note_list_delete);
			delete.setVisibility(View.GONE);
		}

		@Override
		public void gestureMoveLeft(View v) {
			View delete = v.findViewById(R.id.note_list_delete);
			delete.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Returns true when at least one row changed. A null or empty id returns false without
		 * touching the database; the id is passed as a bound argument.
		 */
		private boolean updateReadNote(String groupId) {
			if (groupId == null || groupId.length() == 0) {
				return false;
			}
			UcDataBaseHelper uHelper = UcDataBaseHelper.getInstance(NoteGroupActivity.this);
			boolean isUpdate = false;
			ContentValues cValues = new ContentValues();
			cValues.put("status", "1");
			int count = uHelper.getDatabase().update("NOTE_DATA", cValues,
					"groupId=?", new String[] { groupId });
			if (count > 0) {
				isUpdate = true;
			}
			return isUpdate;
		}
	} // ..end of class NoteGroupListAdapter
	

	/**
	 * One-shot listener: a failed fetch leaves it registered, and a successful one reloads the
	 * list and unregisters it.
	 */
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener{

		@Override
		public void onNoteReceiver(JSONObject jsonObject, boolean isSuccess) {
			if (isSuccess == false) {
				return;
			}
			dataReflash();
			
			NoteReceiver.setNoteReceiverListener(null);
		}

	}
	
	/**
	 * Copies the filter when it is built, so changes to the activity fields after posting do not
	 * affect this search. It runs on the handler's thread and holds the activity's lock while
	 * searching.
	 */
	class RunnableSearchNote implements Runnable {
		private int searchNoteBox = SELECT_NOTE_TOTAL;
		private int searchType = SEARCH_SECTION_TOTAL;
		private String searchText = null;
		private boolean isDataReLoad = false;
		private boolean isInvalidated = false;
		// Constructor
		RunnableSearchNote(int searchNoteBox, int searchType,
				String filterWord, boolean isDataReLoad,
				boolean isInvalidated) {
			this.searchNoteBox = searchNoteBox;
			this.searchType = searchType;
			this.searchText = filterWord;
			this.isDataReLoad = isDataReLoad;
			this.isInvalidated = isInvalidated;
		}
		
		@Override
		public void run() {
			synchronized (NoteGroupActivity.this) {
				searchNote(searchNoteBox, searchType, searchText, isDataReLoad, isInvalidated);
			}
		} // .. end of run
		
		/**
		 * 검색 하는 method
		 */
		private int searchNote(int searchNoteBox, int searchType,
				String searchText, boolean isDataReLoad, boolean isInvalidated) {
			// The title shows the main heading only for the total field with no word; any other
			// search shows the search-result heading.
			if (searchType == SEARCH_SECTION_TOTAL
					&& (searchText == null || searchText.length() == 0)) {
				NoteGroupActivity.super.setGWTitle(getString(R.string.note_main));
			} else {
				NoteGroupActivity.super.setGWTitle(getString(R.string.note_search_result));
			}
			final String revMsgId = GroupwarePreferences.getInstance(NoteGroupActivity.this).getRevMsgId();
			// 검색어
			String filterWord = (searchText == null ? "" : searchText)
					.trim();
			// 메모 조회 데이터 베이스를 읽는 부분......
			boolean isNoteRunning = revMsgId.equals("0") && NoteReceiver.isBusy();
			if (isNoteRunning) {
				// 데이터 베이스를 읽는 중이면 listener rigest
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
				return 0;
			}
			// clear...remove data
			if (isDataReLoad) {
				// Clearing has to come before getSelectQuery, which reads the adapter's last item;
				// an empty adapter means no paging bound is written.
				mListAdapter.clear();
			}
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(NoteGroupActivity.this);
			if (dbHelper.isOpen() == false) {
				dbHelper.open();
			}
			// Both the count and the page query use the trimmed word, so a word of only spaces
			// counts as no word.
			final long dataBaseCount = getDataBaseCount(searchNoteBox, searchType, filterWord);
			boolean isGroupList = isGroupList(searchNoteBox, searchType, filterWord);
			Cursor cursor = dbHelper.rawQuery(getSelectQuery(searchNoteBox, searchType, 
						filterWord, true, true, false));
			if (cursor != null && cursor.moveToFirst()) {
				Note note;
				// The last shown note is the only duplicate check. It catches the anchor row that
				// the mId <= bound returns again.
				if (mListAdapter == null || mListAdapter.isEmpty()) {
					note = null;
				} else {
					note= (Note)mListAdapter.getItem(mListAdapter.getCount() - 1);
				}
	
				do {
					if (!isGroupList) {
						final Note rowNote = new Note(cursor);
						if (note== null 
								|| !(note.getType().equals(rowNote.getType()))
								|| note.getMid() != rowNote.getMid()) {
							mListAdapter.add(rowNote);
						}
					} else {
						final NoteGroup addItem = new NoteGroup(cursor);
						mListAdapter.add(addItem);
						// One extra count query runs for each group row to fill its unread count.
						addItem.setUnReadNoteCount((int) getNoteUnReadCount(addItem
								.getEids()));
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			// For notes, the loaded count after appending is compared with the full match count;
			// groups always hide the footer.
			if (!isGroupList) {
				moreViewVisible(mListAdapter.getCount(), dataBaseCount);
			} else {
				moreViewVisible(Long.MAX_VALUE , dataBaseCount);
			}
			// A full reload invalidates the list; an appended page or a mark-all-read only
			// notifies a change.
			if (isInvalidated) {
				mListAdapter.notifyDataSetInvalidated();
			} else {
				mListAdapter.notifyDataSetChanged();
			}
			// The returned row count is not used by run.
			return mListAdapter.getCount();
		}	
	}
	
}
