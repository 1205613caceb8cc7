/*
 * Shows the messages of one mail folder as a list. Rows come from a local database, and new
 * messages are synced from the server in the background. onCreate reads the folder name from the
 * intent and builds the adapter and helpers, then syncDatabase reconnects if needed and registers
 * an ASyncMessageSyncTaskJob. While a sync runs, readMailBoxListener stores each fetched message
 * and posts it to the adapter on the UI thread, and progressHandler shows or hides the sync
 * banner. onStart reloads the rows and attaches the listener and error handler, and onDestroy
 * detaches them. On a connection or read error a refresh button appears that restarts
 * syncDatabase.
 */
package com.ixriren.bizcomms.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.ui.dialog.CommonAlertDialog;
import com.ixriren.bizcomms.R;
import com.ixriren.bizcomms.common.utils.IntentBuilder;
import com.ixriren.bizcomms.mail.aSync.ASyncTask;
import com.ixriren.bizcomms.mail.aSync.ASyncThreadTask;
import com.ixriren.bizcomms.mail.aSync.job.ASyncMessageSyncTaskJob;
import com.ixriren.bizcomms.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.mail.Folder;

/**
 * 메일 한 폴더에 있는 메일 리스트를 표시한다.
 */
public class MailMessageListActivity extends Activity {
	/**
	 * In getView the two formats are joined with a space, giving the row date pattern "yyyy-MM-dd
	 * kk:mm:ss".
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";
	/**
	 * Intent extra key for the folder's full name. onCreate calls lastIndexOf on it, so the extra
	 * must be present.
	 */
	public static final String PARAM1 = "BOX";
	/**
	 * Set as the per-box limit on the database helper in onCreate. That limit caps the query in
	 * loadDatabase and trims the list in addItem.
	 */
	public static final int LIMITE_MESSAGE_COUNT = 200;

	/**
	 * Codes sent to progressHandler: START and ING show the sync banner and END hides it.
	 * EXCEPTION has no case there, so it changes nothing.
	 */
	public static final int PROCESS_START = 0;
	public static final int PROCESS_ING = 1;
	public static final int PROCESS_END = 2;
	public static final int PROCESS_EXCEPTION = 3;

	/** 현재 폴더 명칭 */
	private String currentBoxName = null;
	/** 메시지 목록 arrayAdapter */
	private MailBoxAdapter adapter = null;

	/**
	 * This field and the four below are only assigned in onCreate, so nothing may use them before
	 * it runs.
	 */
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private ASyncThreadTask unSyncThreadTask = null;
	private ASyncTask taskManager = null;
	private GlobalVariables gVar = null;

	/** 헤더뷰(메일 검색 창) */
	private View headerView = null;
	/** 동기화 중 메시지 */
	private View syncMsgView = null;

	/**
	 * Created with the activity on the main thread, so the Runnables posted from the mail listener
	 * touch the adapter and views on that thread.
	 */
	private Handler handler = new Handler();
	/** 동기화 중 메시지에 대한 핸들러 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESS_START:
			case PROCESS_ING:
				if (syncMsgView != null) {
					syncMsgView.setVisibility(View.VISIBLE);
				}
				break;
			case PROCESS_END:
				if (syncMsgView != null) {
					syncMsgView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private ReadMail.ReadMailBoxListener readMailBoxListener = new ReadMail.ReadMailBoxListener() {
		// Uid of the newest stored message in this box, read at readBoxStart. The per-message
		// callback stops storing once the server reaches it. It is empty on a first sync.
		public String lastUid = "";
		ReadMailImap readMailImap = null;

		public void readBoxStart(String mailBoxName, int messageCount) {
			System.out.println("Read " + mailBoxName + "(" + messageCount + ")");
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_START));
			readMailImap = mail.getReadMail();
			// Looks up the newest stored row using the reader's own account address and the
			// current box name.
			MailContentInfo lastMailContentInfo = mailBoxDataBaseHelper.getLastMailBoxData(readMailImap.getUserMailAddress(), currentBoxName, true);
			// 처음에 동기화할 때에는 lastUid가 빈값이다.
			lastUid = lastMailContentInfo == null ? "" : lastMailContentInfo.getUid();
		}

		/** 메시지를 저장했으면 true, 마지막 uid에 도달했거나 오류가 났으면 false를 반환한다. */
		public boolean readBoxMessageListInfo(String uid, javax.mail.Message message, int messageCount, int currentIndex) {
			// Here true means the message was stored; it stays false whenever nothing was saved.
			boolean isReadStop = false;
			readMailImap = mail.getReadMail();
			System.out.println("=======================================");
			// If the sync thread task is absent or not running, nothing is stored and false is
			// returned.
			if (unSyncThreadTask != null && unSyncThreadTask.isRun()) {
				javax.mail.Message readMessage = message;
				String readUid = uid;
				Folder folder = message.getFolder();
				final String folderName = folder.getFullName();

				System.out.println("******************************************");
				System.out.println("LASTUID : " + lastUid + ", READUID : " + uid);
				System.out.println("******************************************");
				// Example: with lastUid "105", a message with uid "107" is fetched, inserted and
				// posted to the list. When uid "105" arrives, false is returned and it is not
				// stored again.
				if (!lastUid.equals(uid)) {
					try {
						final MailContentInfo mailContentInfo = readMailImap.getMessageContent(readUid, readMessage, false);
						long result = mailBoxDataBaseHelper.insertMailBoxData(mailContentInfo);
						System.out.println("READ (" + folderName + ") insert result : " + result);
						// Adding to the adapter changes the list view, so the insert is posted to
						// the main-thread handler rather than done here.
						handler.post(new Runnable() {
							public void run() {
								adapter.addItem(mailContentInfo);
							}
						});
						isReadStop = true;
					} catch (Exception ex) {
						// A failed fetch or insert shows the refresh button and returns false for
						// this message.
						ex.printStackTrace();

						handler.post(new Runnable() {
							public void run() {
								showRefreshMessage();
							}
						});
						isReadStop = false;
					}
				} else {
					isReadStop = false;
				}
			}

			return isReadStop;
		}

		public void readBoxEnd(String mailBoxName, int readMesageCount) {
			// Hides the sync banner; the read count is not used.
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
		}

		@Override
		public void readBoxError(Exception e) {
			// Shows the refresh button and then hides the banner, so the user can restart the sync
			// by hand.
			e.printStackTrace();
			
			handler.post(new Runnable() {
				public void run() {
					showRefreshMessage();
				}
			});
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
		}
	};

	/**
	 * ActivityHandler에서 넘어오는 message를 UI 표현을 하기 위해서 별도로 핸들러를 구현함
	 */
	private Handler activityHandler = new Handler() {
		// Registered with MailASyncTaskListener in onStart and cleared in onDestroy. Only code 8
		// is handled: msg.obj is cast to Exception and its text is shown in an alert dialog. Other
		// codes are ignored.
		public void handleMessage(android.os.Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case 8:
				CommonAlertDialog.showDefaultDialog(MailMessageListActivity.this, getString(R.string.wrong), MailASyncTaskListener.getErrorMessage((Exception) obj), getString(R.string.ok));
				break;
			}
		}
	};

	/** 폴더명, 서브폴더명에 따라 구분된 메시지 목록 화면을 그려준다 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mailbox_list_activity);
		TextView tv = (TextView) findViewById(R.id.titlebar_text);
		// Activity Intent 변수를 받아서 처리한다.
		currentBoxName = getIntent().getStringExtra(PARAM1);
		// Example: "INBOX/Projects/Alpha" gives the title "Alpha". A name with no slash is used
		// whole.
		int index = currentBoxName.lastIndexOf("/");

		// 메일 폴더명을 파싱한다.(최하위 폴더 명으로 한다)
		String title = currentBoxName;
		if (index != -1) {
			title = title.substring(index + 1);
		}
		tv.setText(title);
		// 상단의 뒤로 가기 및 홈 화면 이동을 구현한다.
		// 뒤로 가기 버튼
		View viewBack = (View) findViewById(R.id.titlebar_btn_L);
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 홈으로 이동
		View viewHome = (View) findViewById(R.id.titlebar_btn_R);
		viewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoExternalAction("ixriren/groupware", "com.ixriren.android.gw.action.HOME");
				startActivity(intent);
			}
		});

		// 목록 상단에 기본 헤더 뷰를 생성한다.
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the list takes it below as a header row.
		headerView = vi.inflate(R.layout.mail_search_view, null);
		View btnSearch = headerView.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) headerView.findViewById(R.id.edit_search);
				// An empty search box reloads the full list, because loadDatabase treats empty
				// text like no keyword.
				loadDatabase(tv.getText().toString());
			}
		});

		// Create a customized ArrayAdapter
		final ListView listview = (ListView) findViewById(R.id.checkListView);
		adapter = new MailBoxAdapter(this, R.layout.message_list_row, new ArrayList<MailContentInfo>());

		// The header is added before setAdapter; older Android releases reject addHeaderView after
		// an adapter is set.
		listview.addHeaderView(headerView);
		listview.setAdapter(adapter);
		// Moving the selection clears the highlighted row that a tap left checked.
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				adapter.selectClear();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		syncMsgView = findViewById(R.id.progressLayout);

		// 메일 계정 정보 설정
		MailHandler mailHandle = new MailHandler(this);
		gVar = mailHandle.getMailGlobalObject();

		// The mail helper is picked by the account's receive protocol kind and address.
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);
		// Must be set before the first loadDatabase, since the queries and addItem read this limit
		// back.
		mailBoxDataBaseHelper.setEachMailBoxLimitCount(LIMITE_MESSAGE_COUNT);
		unSyncThreadTask = ASyncThreadTask.getInstance();
		taskManager = ASyncTask.getInstance();
		taskManager.setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());

		// 현재 폴더의 데이터 디비 동기화
		syncDatabase();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads rows every time the activity becomes visible. The listener and error handler are
		// only cleared in onDestroy, so they stay attached while the activity is stopped.
		loadDatabase();
		MailASyncTaskListener.getInstance().setActivityHandler(activityHandler);
		mail.getReadMail().setReadMailBoxListener(readMailBoxListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MailASyncTaskListener.getInstance().setActivityHandler(null);
		mail.getReadMail().setReadMailBoxListener(null);
	}

	/**
	 * db 갱신후 다시 디비로드 한다.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen is started with request code 0. Only a RESULT_OK return reloads the
		// list.
		if (RESULT_OK == resultCode) {
			loadDatabase();
		}
	}

	/**
	 * 현재 폴더의 데이터를 창출하기 위해 디비를 동기화 한다.
	 */
	private void syncDatabase() {
		ReadMailImap readMailImap = mail.getReadMail();
		// Reconnection is skipped when a job named LOGIN is registered, or when the reader is
		// already connected.
		if (!taskManager.isRegTaskJob("LOGIN") && !readMailImap.isConnection()) {
			// 연결이 끊어져 있으면 재연결을 시도합니다.
			boolean bConnect = false;
			try {
				bConnect = readMailImap.reConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When reconnecting fails or throws, no sync job is registered; the refresh button
			// becomes the way to retry.
			if (!bConnect) {
				showRefreshMessage();
				return;
			}
		}
		System.out.println(">" + readMailImap.getUserMailAddress() + ",>" + currentBoxName);

		// The listener is attached before the job is registered, so the sync's callbacks reach
		// this activity.
		readMailImap.setReadMailBoxListener(readMailBoxListener);
		// 최신 메일 정보를 받아온다.
		checkNewMail();
	}

	/**
	 * 액티비티 갱신
	 */
	private void loadDatabase() {
		loadDatabase(null);
	}

	/**
	 * 갱신된 디비에서 데이터를 갱신 시킨다.
	 */
	private void loadDatabase(String keyword) {
		// The list is emptied first, so a search replaces the rows instead of appending to them.
		adapter.clear();
		Cursor cursor;
		if (keyword == null || keyword.length() == 0) {
			// Reads rows for this account and box from offset 0, up to the per-box limit (200 as
			// set in onCreate).
			cursor = mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(), currentBoxName, 0, mailBoxDataBaseHelper.getEachMailBoxLimitCount());
		} else {
			cursor = mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(), currentBoxName, 11, keyword, 0, mailBoxDataBaseHelper.getEachMailBoxLimitCount(), false, true);
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MailContentInfo mailContentInfo = mailBoxDataBaseHelper.parsingMailContentInfo(cursor);
				if (mailContentInfo != null) {
					adapter.addItem(mailContentInfo);
				}
			} while (cursor.moveToNext());
			// The redraw here runs only when at least one row was read; an empty result leaves the
			// list as clear() left it.
			adapter.notifyDataSetChanged();
		}
		if (cursor != null) {
			// The cursor is closed on every path that produced one, including an empty result.
			cursor.close();
		}
	}

	/**
	 * 최신 메일 정보를 받아오기 위해서 최신 메일을 디비에서 불러와서 uid를 추출한 후 이 값을 넣어서 asyncmailtask 로 전달한다.
	 */
	private void checkNewMail() {
		// 최신 메일을 디비에서 불러와서 uid를 추출한 후 이 값을 넣어서 asyncmailtask 로 전달한다.
		MailContentInfo lastMailContentInfo = mailBoxDataBaseHelper.getLastMailBoxData(gVar.getUserEmailAddress(), currentBoxName, true);
		// 디비에서 마지막 레코드를 읽지 못하면 처음에 동기화 하는 상태이므로 uid 값이 없다.
		String uid = lastMailContentInfo == null ? "" : lastMailContentInfo.getUid();
		// 동기화 작업(ASyncMessageSyncTaskJob)을 생성해 작업 관리자에 등록한다.
		taskManager.addRegTaskJob(new ASyncMessageSyncTaskJob(currentBoxName, mail, mailBoxDataBaseHelper, uid));
	}

	/**
	 * 연결 실패 및 오류가 났을 경우 새로고침 버튼을 보여준다.
	 */
	private void showRefreshMessage() {
		// Each call sets a fresh click listener. A click hides the button and runs the whole sync
		// path again, including the reconnect check.
		final View btnRefresh = findViewById(R.id.btn_refresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRefresh.setVisibility(View.GONE);
				syncDatabase();
			}
		});
	}

	/**
	 * 메일 목록 뷰을 위한 커스텀 어댑터
	 */
	class MailBoxAdapter extends ArrayAdapter<MailContentInfo> {
		/**
		 * The same list is passed to the ArrayAdapter superclass; getCount, getItem and getView
		 * read it directly.
		 */
		private ArrayList<MailContentInfo> items;
		private Context mContext;
		private int textViewResourceId;
		private LayoutInflater vi;
		/**
		 * Uid of the row last tapped; getView checks only the row whose uid matches it.
		 */
		private String selectItem = null;

		public MailBoxAdapter(Context context, int textViewResourceId, ArrayList<MailContentInfo> items) {
			super(context, textViewResourceId, items);
			mContext = context;
			this.textViewResourceId = textViewResourceId;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public MailContentInfo getItem(int position) {
			return items.get(position);
		}

		/**
		 * The position doubles as the row id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 데이터 항목 뷰를 생성한다.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is, so setId records the position only for the row's
			// first use.
			if (convertView == null) {
				v = vi.inflate(textViewResourceId, null);
				v.setId(position);
			}

			if (items != null) {
				final MailContentInfo data = items.get(position);
				if (data != null) {
					TextView subject = (TextView) v.findViewById(R.id.msgSubject);
					TextView date = (TextView) v.findViewById(R.id.msgRevDateTime);
					TextView from = (TextView) v.findViewById(R.id.msgFrom);
					final ImageView attachIcon = (ImageView) v.findViewById(R.id.AttachIcon);

					subject.setText(data.getMailSubject());
					// getDate holds epoch milliseconds, which are wrapped in a Date for
					// formatting.
					Date tmpDate = new Date(data.getDate());
					date.setText(DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, tmpDate));
					from.setText(data.getAddressString(0));

					if (data.isAttachFile()) {
						attachIcon.setBackgroundResource(R.drawable.icon_clip);
					} else {
						attachIcon.setBackgroundResource(R.drawable.icon_clip_none);
					}

					// 리스트의 ui는 checkable이 적용되어 있기 때문에 checkable로 형변환으로 작업한다.
					if (data.getUid().equals(selectItem)) {
						((Checkable) v).setChecked(true);
					} else {
						((Checkable) v).setChecked(false);
					}

					// The row is captured so the touch listener can toggle its pressed look. The
					// listener returns false so the click listener still fires.
					final View touchCheckLayout = v;
					v.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								touchCheckLayout.setPressed(true);
								break;
							case MotionEvent.ACTION_UP:
								touchCheckLayout.setPressed(false);
								break;
							}
							return false;
						}
					});

					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Marks this row as selected and redraws, then opens the detail screen
							// with request code 0; its result reaches onActivityResult.
							selectItem = data.getUid();
							adapter.notifyDataSetChanged();

							System.out.println("MailListActivity : " + data.toString());
							Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_DETAIL");
							intent.putExtra("MESSAGE", data);
							startActivityForResult(intent, 0);
						}
					});
				}
			}
			return v;
		}

		/**
		 * Replaces the list that getCount, getItem and getView read, then redraws.
		 */
		public void setItem(ArrayList<MailContentInfo> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		/** db에서 지정한 갯수로 데이터를 제한한다 */
		public void addItem(MailContentInfo mailContentInfo) {
			// 메일 폴더가 일치할때에만 목록에 추가 한다.
			if (currentBoxName.equals(mailContentInfo.getMailBoxFolderName())) {
				// Messages from other folders are ignored. A match is appended, the list is
				// re-sorted newest first, and one row is dropped when the limit is exceeded.
				int limitCount = mailBoxDataBaseHelper.getEachMailBoxLimitCount();
				items.add(mailContentInfo);

				// Sorts by date descending. Dates 100, 300 and 200 come out as 300, 200, 100; a
				// pair with a null entry compares as equal.
				Collections.sort(items, new Comparator<MailContentInfo>() {
					public int compare(MailContentInfo p1, MailContentInfo p2) {
						int res = 0;
						if (p1 != null && p2 != null) {
							if (p1.getDate() < p2.getDate()) // descending sort
							{
								res = 1;
							} else if (p1.getDate() == p2.getDate()) {
								res = 0;
							} else {
								res = -1;
							}
						}
						return res;
					}
				});
				// Example: with a limit of 200 and 201 rows after the add, the row at index 200 is
				// removed, which is the oldest after sorting. A limit of 0 or less disables
				// trimming.
				if (limitCount > 0 && adapter.getCount() > limitCount) {
					items.remove(adapter.getCount() - 1);
				}
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Redraws only when a row was actually marked, so repeated selection events do not redraw
		 * the list.
		 */
		public void selectClear() {
			if(selectItem != null){
				selectItem = null;
				adapter.notifyDataSetChanged();
			}
		}
	}
}
