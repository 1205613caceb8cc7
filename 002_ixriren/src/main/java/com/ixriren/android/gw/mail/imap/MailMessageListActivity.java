/*
 * Shows one IMAP mail folder as a list built from a local database cache and refreshed from the
 * server by queued background jobs. onCreate sets up the title bar, a search header and a
 * server-search footer, then syncDatabase checks the connection, installs readMailBoxListener and
 * queues a sync job starting from the newest cached UID. The listener stores each message it is
 * handed in the database and passes it to MailBoxAdapter through handler.post. progressHandler and
 * activityHandler show and hide the progress and refresh views. loadDatabase rebuilds the adapter
 * from the database on start, after a detail screen returns RESULT_OK, on a local search and after
 * a delete.
 */
package com.ixriren.android.gw.mail.imap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.aSync.ASyncTask;
import com.ixriren.android.gw.mail.aSync.ASyncThreadTask;
import com.ixriren.android.gw.mail.aSync.job.ASyncMessageSyncTaskJob;
import com.ixriren.android.gw.mail.aSync.job.ASyncSearchMessageTaskJob;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/** IMAP 메일 박스 리스트 화면. */
public class MailMessageListActivity extends Activity {
    /** 읽기 종료 메시지. */
    public static final int PROCESS_END = 2;
    /** 프로세스 Exception 메시지. */
    public static final int PROCESS_EXCEPTION = 3;
    /** 프로세스 시작 메시지. */
    public static final int PROCESS_START = 0;
    /** 읽기 진행 메시지. */
    public static final int PROCESS_ING = 1;

    /** 데이터 제한 수 [50개]. */
    public static final int LIMITE_MESSAGE_COUNT = 50;

    /** Mail Activiy 간, 데이터 전송 KEY값. */
    public static final String PARAM1 = "BOX";

    /** 날짜 포맷. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /** 시간 포맷. */
    public static final String TIME_FORMAT = "kk:mm:ss";

    /** 메일 박스 명. */
    private String currentBoxName = null;
    /** List Adapter. */
    private MailBoxAdapter adapter = null;
    /** 메일 헬퍼 객체. */
    private MailHelper mail = null;
    /** 메일 박스 DB 헬퍼 객체. */
    private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
    /** 백그라운드 쓰레드 아답터 객체. */
    private ASyncThreadTask unSyncThreadTask = null;
    /**
     * Job queue that receives the message-sync and server-search jobs; syncDatabase also asks it
     * whether a "LOGIN" job is already registered before it tests the connection.
     */
    private ASyncTask taskManager = null;
    /** 메일 글로벌 객체. */
    private GlobalVariables gVar = null;

    /** 헤더 뷰. */
    private View headerView = null;
    /** 푸터 뷰. */
    private View footerView = null;
    /** 진행바 뷰. */
    private View syncMsgView = null;

    /**
     * Handler bound to the thread that creates the activity; readMailBoxListener posts
     * adapter.addItem through it, so adapter changes run from that thread's message queue rather
     * than inside the listener callback.
     */
    private Handler handler = new Handler();
    /** 백그라운드 진행 핸들러. */
    private Handler progressHandler =
            new Handler() {
                // The four PROCESS_* codes drive the sync progress view: START and ING show it,
                // END hides it, and EXCEPTION hides it and also reveals the refresh button. The
                // null checks cover messages that arrive before onCreate has looked up
                // syncMsgView.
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
                        case PROCESS_EXCEPTION:
                            if (syncMsgView != null) {
                                syncMsgView.setVisibility(View.GONE);
                            }
                            // The refresh button lets the user run syncDatabase again by hand
                            // after a failed read.
                            showRefreshMessage();
                            break;
                    }
                }
            };

    /** IMAP 박스 리스너. */
    private ReadMail.ReadMailBoxListener readMailBoxListener =
            new ReadMail.ReadMailBoxListener() {
                // UID of the newest cached message for the shown box, loaded in readBoxStart; the
                // read stops when the server hands over this UID. It is an empty string when the
                // box has nothing cached.
                private String lastUid = "";
                private ReadMailImap readMailImap = null;
                private String workingFolderName = null;
                // Date of the last message stored successfully; a placeholder whose received date
                // cannot be read is dated one millisecond after it.
                private long lastRevDate = 0;

                // Remembers which folder is being read, so readBoxEnd and readBoxError change
                // progress only when it is the shown box. lastUid is looked up for currentBoxName,
                // not for folderName.
                public void readBoxStart(String folderName) {
                    workingFolderName = folderName;
                    progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_START));
                    readMailImap = mail.getReadMail();
                    MailContentInfo lastInfo =
                            mailBoxDataBaseHelper.getLastMailBoxData(
                                    readMailImap.getUserMailAddress(), currentBoxName, true);
                    lastUid = (lastInfo == null) ? "" : lastInfo.getUid();
                }

                // Called for each message; false ends the read and true asks for the next one. The
                // read ends when the background thread has stopped or the cached UID is reached.
                // Otherwise the content is fetched, stored and posted to the adapter. A failed
                // fetch stores a placeholder instead and still returns true, so one bad message
                // does not stop the sync.
                public boolean readBoxMessageListInfo(String uid, javax.mail.Message message, int nowCnt,
                        int total) {
                    readMailImap = mail.getReadMail();
                    // The thread flag is checked first, so a stopped task ends the read before any
                    // more content is fetched.
                    if (unSyncThreadTask == null || !unSyncThreadTask.isRun()) {
                        return false;
                    }
                    String folderName = message.getFolder().getFullName();
                    // For example, with lastUid "123" the read ends at the first callback whose
                    // uid is "123"; only the messages handed over before it are stored, so cached
                    // mail is not inserted twice.
                    if (lastUid.equals(uid)) {
                        return false;
                    }
                    MailContentInfo mailContentInfo;
                    try {
                        mailContentInfo =
                                readMailImap.getMessageContent(uid, message,
                                        false, false);
                        // The database write comes before the post to the adapter, so a
                        // loadDatabase that runs in between already finds the message in the
                        // cache.
                        mailBoxDataBaseHelper.insertMailBoxData(mailContentInfo);
                        lastRevDate = mailContentInfo.getDate();
                        // Progress is shown only while the shown folder is read; addItem filters
                        // out other folders in the same way.
                        if (currentBoxName.equals(folderName)) {
                            progressHandler.sendMessage(Message.obtain(progressHandler,
                                    PROCESS_ING));
                        }

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                adapter.addItem(mailContentInfo);
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();

                        // The placeholder is built from whatever header data can still be read.
                        // Each field has its own try, so a failing header does not lose the
                        // others.
                        final MailContentInfo errorMailContentInfo =
                                new MailContentInfo(uid, readMailImap.getUserMailAddress(), message
                                        .getFolder().getFullName());
                        HashMap<Integer, ArrayList<AddressInfo>> hmAddressInfo = null;
                        String mailSubject = null;
                        Date receivedDate = null;

                        try {
                            hmAddressInfo = readMailImap.getMailAddressInfo(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty address map is stored instead of null when the addresses
                            // cannot be read.
                            hmAddressInfo = new HashMap<Integer, ArrayList<AddressInfo>>();
                        }

                        try {
                            mailSubject = message.getSubject();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mailSubject = "Error Email";
                        }

                        try {
                            receivedDate = message.getReceivedDate();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Example: if the last stored message is dated 1,000,000 ms, the
                            // placeholder gets 1,000,001 ms and sorts directly above it in the
                            // adapter's newest-first order. With nothing stored yet, lastRevDate
                            // is 0 and the placeholder is dated 1 ms.
                            receivedDate = new Date(lastRevDate + 1);
                        }


                        errorMailContentInfo.setHmAddress(hmAddressInfo);
                        errorMailContentInfo.setMailSubject(mailSubject);
                        errorMailContentInfo.setDate(receivedDate);
                        // Marked read, so the row is drawn without the unread (selected) style
                        // that getView gives unread mail.
                        errorMailContentInfo.setRead(true);
                        HashMap<Integer, String> hmContent = new HashMap<Integer, String>();

                        String errorMessage =
                                String.format(
                                        getString(R.string.error_message_exception),
                                        exception.getMessage());
                        // The exception text is put into a localized format string and, with the
                        // UID appended in parentheses, stored as the content under key 1 in place
                        // of a body.
                        hmContent.put(1, errorMessage + "(" + uid + ")");
                        errorMailContentInfo.setHmContent(hmContent);

                        // The placeholder goes into the database like a normal message, so it
                        // stays in the list after later reloads.
                        mailBoxDataBaseHelper.insertMailBoxData(errorMailContentInfo);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                adapter.addItem(errorMailContentInfo);
                            }
                        });
                        // 에러 발생하였기 때문에 다음 메세지를 본다.
                        return true;
                    }
                    return true;
                }

                public void readBoxEnd(String name, int total) {
                    // Hides the progress view only when the finished read was for the shown box.
                    if (currentBoxName.equals(workingFolderName)) {
                        progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
                    }
                }

                // Besides logging, a failure on the shown box sends PROCESS_EXCEPTION, which hides
                // progress and offers the refresh button.
                public void readBoxError(Exception e) {
                    e.printStackTrace();

                    if (currentBoxName.equals(workingFolderName)) {
                        progressHandler.sendMessage(Message
                                .obtain(progressHandler, PROCESS_EXCEPTION));
                    }
                }
            };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mailbox_list_activity);

        // A true result makes onCreate return here, leaving every field set later in this method
        // at null.
        boolean isFinished = GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME");
        if (isFinished) {
            return;
        }

        currentBoxName = getIntent().getStringExtra(PARAM1);
        // The title shows only the last path segment of the box name taken from the PARAM1 extra:
        // "INBOX/Work" becomes "Work", and a name with no "/" is shown whole.
        int firstTextIdx = currentBoxName.lastIndexOf("/");
        ((TextView) findViewById(R.id.titlebar_text)).setText((firstTextIdx != -1) ? currentBoxName
                .substring(firstTextIdx + 1) : currentBoxName);

        findViewById(R.id.titlebar_btn_L).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.titlebar_btn_R).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Opens the home action with the groupware MIME type; this screen is not finished.
                intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
                intent.setType("ixriren/groupware");
                startActivity(intent);
            }
        });

        // *********************************************************
        // Search UI
        // *********************************************************
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is the search layout, with search options hidden. Cancel shows the whole
        // cached list again, and search filters the cache locally.
        headerView = vi.inflate(R.layout.view_search_layout_2, null);
        GWSearchLayout searchLayout = (GWSearchLayout) headerView;
        searchLayout.setSearchOptionVisible(false);
        searchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {

            @Override
            public void onGwCancelClick() {
                KeyboardUtils.softKeyboardLuncher(getWindow(), false);
                // A null search string gives the unfiltered list; the boolean only matters when a
                // search string is given.
                loadDatabase(null, true);
            }

            @Override
            public void onGwDeleteClick() {
                // 컨트롤 할것 없음.
            }

            @Override
            public void onGwSearchTextChanged(String s) {

            }

            @Override
            public void onGwSearch(String s) {
                KeyboardUtils.softKeyboardLuncher(getWindow(), false);
                // The true flag marks the footer button selected, so a later loadDatabase() (on
                // start or on a detail result) repeats this local search instead of only
                // redrawing.
                loadDatabase(s, true);
            }
        });

        // *********************************************************
        // Search Mail Server
        // *********************************************************
        footerView = vi.inflate(R.layout.more_list_row, null);
        // The footer reuses the "more" row as a button that sends the header's search text to the
        // server; loadDatabase shows its touch layout only while a search string is active.
        TextView btnSearch = (TextView) footerView.findViewById(R.id.btn_more);
        btnSearch.setText(R.string.btn_search_svr);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the selected state makes a later loadDatabase() only redraw the list
                // instead of repeating the local search, so items added by the server search are
                // not cleared.
                footerView.findViewById(R.id.btn_more).setSelected(false);
                TextView edtSearch = (TextView) headerView.findViewById(R.id.edit_search);
                searchMailServer(edtSearch.getText().toString());
            }
        });

        // *********************************************************
        // List
        // *********************************************************

        ListView lv = (ListView) findViewById(R.id.checkListView);
        // Adapter positions are ListView positions minus one, because the header view takes
        // position 0.
        adapter = new MailBoxAdapter(this, R.layout.message_imap_list_row);

        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);
        lv.setAdapter(adapter);
        lv.onTouchModeChanged(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The header gives getItem(-1) and the footer a position past the last item; both
                // return null, so clicks on them are ignored.
                final MailContentInfo data = adapter.getItem(position - 1);
                if (data == null) {
                    return;
                }


                // The selected UID highlights the row. The message goes to the detail screen as
                // the "MESSAGE" extra, and a RESULT_OK there reloads the list in onActivityResult.
                adapter.setSelectItem(data);

                Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_DETAIL");
                intent.putExtra("MESSAGE", data);
                startActivityForResult(intent, 0);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press toggles the delete button: pressing the row that shows it hides it
                // (-1), and pressing another row moves it there. Example: a long press at list
                // position 3 stores 2, and a second long press there stores -1.
                if (adapter.getDelBtnPosition() == position - 1) {
                    adapter.setDelBtnPosition(-1);
                } else {
                    adapter.setDelBtnPosition(position - 1);
                }
                return true;
            }
        });

        syncMsgView = findViewById(R.id.progressLayout);

        // The account's receive protocol kind and e-mail address from the global mail object
        // choose the MailHelper instance.
        MailHandler mailHandler = new MailHandler(this);
        gVar = mailHandler.getMailGlobalObject();
        mail =
                MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar
                        .getUserEmailAddress());
        mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);
        // The 50-message cap goes to the database helper, and addItem reads it back to trim the
        // list.
        mailBoxDataBaseHelper.setEachMailBoxLimitCount(LIMITE_MESSAGE_COUNT);
        unSyncThreadTask = ASyncThreadTask.getInstance();
        taskManager = ASyncTask.getInstance();
        taskManager.setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());

        // Runs last, because syncDatabase needs mail, taskManager and the database helper assigned
        // above.
        syncDatabase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded each time the screen starts, and activityHandler is registered to
        // receive task messages; onDestroy unregisters it.
        loadDatabase();
        MailASyncTaskListener.getInstance().setActivityHandler(activityHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MailASyncTaskListener.getInstance().setActivityHandler(null);
        // mail is still null when onCreate returned early.
        if (mail != null) {
            // Removing the listener stops the mail reader from calling back into this activity.
            mail.getReadMail().setReadMailBoxListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; other results leave the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 메일 읽고 응용 화면 종료할때, 데이터 체크
                loadDatabase();
                break;
        }
    }

    /**
     * 데이터베이스를 서버와 동기화 한다.
     */
    private void syncDatabase() {
        // 연결 테스트
        ReadMailImap readMail = mail.getReadMail();
        // The connection is tested and reconnected only when no "LOGIN" job is registered. A
        // reconnect that returns false or throws shows the refresh button and queues no sync job.
        if (!taskManager.isRegTaskJob("LOGIN")) {
            if (!readMail.isConnection()) {
                boolean retVal = false;
                try {
                    retVal = readMail.reConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!retVal) {
                    showRefreshMessage();
                    return;
                }
            }
        }
        // The listener is installed before the sync job is queued, so that job's reads report to
        // this screen.
        readMail.setReadMailBoxListener(readMailBoxListener);
        // 서버 연결에 성공하였기 때문에...
        checkNewMail();
    }

    private boolean hasSearchText() {
        String searchText = ((TextView) headerView.findViewById(R.id.edit_search)).getText().toString();
        return (searchText != null && searchText.length() != 0);
    }

    /**
     * Three cases: with no search text the full box is reloaded; with search text and the footer
     * selected the local search is repeated; with search text after a server search, the current
     * items are kept and only redrawn.
     */
    private void loadDatabase() {
        if (hasSearchText()) {
            TextView edtSearch = (TextView) headerView.findViewById(R.id.edit_search);
            if (footerView.findViewById(R.id.btn_more).isSelected()) {
                loadDatabase(edtSearch.getText().toString(), false);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            loadDatabase(null, false);
        }
    }

    private void loadDatabase(String searchString, boolean isSearchedServer) {
        // The adapter is cleared first, so a null cursor leaves the list empty.
        adapter.clear();
        Cursor cursor = null;
        if (searchString != null && searchString.length() != 0) {
            // Searches the cache for this user and box, limited to the helper's per-box count. A
            // search also shows the footer and sets its selected state from isSearchedServer.
            cursor =
                    mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(),
                            currentBoxName, 14, searchString, 0,
                            mailBoxDataBaseHelper.getEachMailBoxLimitCount(), false, true);
            footerView.findViewById(R.id.view_touch_layout).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.btn_more).setSelected(isSearchedServer);
        } else {
            cursor =
                    mailBoxDataBaseHelper.searchMailBoxData(gVar.getUserEmailAddress(),
                            currentBoxName, 0, mailBoxDataBaseHelper.getEachMailBoxLimitCount());
            footerView.findViewById(R.id.view_touch_layout).setVisibility(View.GONE);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MailContentInfo mailContentInfo =
                            mailBoxDataBaseHelper.parsingMailContentInfo(cursor);
                    // Rows that cannot be parsed are skipped. Each row goes through addItem, so
                    // the folder filter, the date sort and the cap apply to the loaded list too.
                    if (mailContentInfo != null) {
                        adapter.addItem(mailContentInfo);
                    }
                } while (cursor.moveToNext());
                // The list is notified here only when the cursor had rows; for an empty result,
                // clear() has already notified it.
                adapter.notifyDataSetChanged();
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
    }

    /**
     * 메일을 서버로 부터 검색한다.
     * 
     * @param keyword 검색어
     */
    private void searchMailServer(String keyword) {
        // The server search job gets activityHandler; that handler's case 12 adds a
        // MailContentInfo to the adapter through addItem.
        taskManager.addRegTaskJob(new ASyncSearchMessageTaskJob(currentBoxName, mail,
                mailBoxDataBaseHelper, keyword, activityHandler));
    }

    /**
     * DB에 저장된 마지막 메일의 UID를 기준으로 새 메일 동기화 작업을 등록한다.
     */
    private void checkNewMail() {
        // The newest cached message of this box sets where the sync job starts; an empty UID is
        // passed when nothing is cached.
        MailContentInfo lastInfo =
                mailBoxDataBaseHelper.getLastMailBoxData(gVar.getUserEmailAddress(),
                        currentBoxName, true);
        String uid = (lastInfo == null) ? "" : lastInfo.getUid();

        taskManager.addRegTaskJob(new ASyncMessageSyncTaskJob(currentBoxName, mail,
                mailBoxDataBaseHelper, uid));
    }

    private void showRefreshMessage() {

        // The click listener is set again on each call. A click hides the button and retries
        // syncDatabase, which shows it again if reconnecting fails.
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
     * Opened from a row's delete button. The message is removed from the database only when the
     * user confirms.
     */
    private void showDeleteDialog(final MailContentInfo msg) {
        final DialogMessageConfirm deleteConfirmDialog = new DialogMessageConfirm(this);
        deleteConfirmDialog.setButtonGroupSection(1);
        deleteConfirmDialog.setMessage(getString(R.string.delete_yn));
        deleteConfirmDialog.setCancelButtonName(getString(R.string.cancel));
        deleteConfirmDialog.setConfirmButtonName(getString(R.string.ok));
        deleteConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

            @Override
            public void onConfirmClick(View v, Object object) {
                // v : 체크 대상 뷰.
                // object : 확인이 필요한 객체.
                mailBoxDataBaseHelper.deleteMailBoxData(msg, true);
                // The mail is dropped from the list before it is refreshed, so the deleted mail
                // disappears and search state is kept.
                adapter.items.remove(msg);
                loadDatabase();
                deleteConfirmDialog.dismiss();
            }

        });
        deleteConfirmDialog.show();
    }

    /**
     * Holds the shown messages newest first, at most the helper's per-box limit. It also keeps the
     * UID of the selected message and the row index that shows the delete button.
     */
    class MailBoxAdapter extends BaseAdapter {
        private int textViewResourceId;
        private Context mContext;
        private ArrayList<MailContentInfo> items;
        /**
         * The selection is stored as a UID, so it follows the message when the list re-sorts.
         * deleteTargetItem is a row index, so it marks whichever message is at that index.
         */
        private String selectItem = null;
        private int deleteTargetItem = -1;
        private LayoutInflater vi;

        public MailBoxAdapter(Context context, int resourceId) {
            mContext = context;
            this.textViewResourceId = resourceId;
            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<MailContentInfo>();
        }

        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public MailContentInfo getItem(int position) {
            // 헤더/푸터 위치처럼 범위를 벗어난 경우 null 반환
            if (items == null || position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View v = convertView;
            if (v == null) {
                v = vi.inflate(textViewResourceId, null);
            }

            // Each row view gets its list position as its id.
            v.setId(position);

            if (items == null) {
                return v;
            }

            final MailContentInfo data = items.get(position);
            if (data == null) {
                return v;
            }

            TextView tvSubject = (TextView) v.findViewById(R.id.msgSubject);
            TextView tvRevDate = (TextView) v.findViewById(R.id.msgRevDateTime);
            TextView tvFrom = (TextView) v.findViewById(R.id.msgFrom);
            ImageView ivAttach = (ImageView) v.findViewById(R.id.attachIcon);

            tvSubject.setText(data.getMailSubject());
            // An unread message draws its subject and attach icon in the selected state; read
            // messages are reset, because recycled row views keep the old state.
            if (!data.isRead()) {
                tvSubject.setSelected(true);
                ivAttach.setSelected(true);
            } else {
                tvSubject.setSelected(false);
                ivAttach.setSelected(false);
            }

            // Shown as "yyyy-MM-dd kk:mm:ss", where kk is the hour of day counted from 1 to 24.
            tvRevDate
                    .setText(DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, new Date(data
                            .getDate())));
            // 0번 주소 정보를 디스플레이 목적으로 표시한다.
            tvFrom.setText(data.getAddressString(0));

            if (data.isAttachFile()) {
                ivAttach.setVisibility(View.VISIBLE);
            } else {
                ivAttach.setVisibility(View.GONE);
            }

            // When selectItem is null, equals is false, so no row is highlighted.
            if (data.getUid().equals(selectItem)) {
                v.setSelected(true);

            } else {
                v.setSelected(false);
            }

            View endLayout = v.findViewById(R.id.endLayout);
            TextView btn_del = (TextView) v.findViewById(R.id.btn_del);
            // On the delete-target row, the delete button replaces the end layout.
            if (deleteTargetItem == position) {
                endLayout.setVisibility(View.GONE);
                btn_del.setVisibility(View.VISIBLE);
            } else {
                endLayout.setVisibility(View.VISIBLE);
                btn_del.setVisibility(View.GONE);
            }

            // The listener is bound again for each row, because a recycled view would otherwise
            // delete the message it showed before. The delete button is hidden once the dialog
            // opens.
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(data);
                    adapter.setDelBtnPosition(-1);
                }
            });

            return v;
        }

        public long getItemId(int position) {
            return position;
        }

        public void setItem(ArrayList<MailContentInfo> list) {
            if (list == null) {
                return;
            }
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void addItem(MailContentInfo data) {
            // Messages from any folder other than the shown box are dropped, which keeps
            // background reads of other folders out of this list.
            if (!currentBoxName.equals(data.getMailBoxFolderName())) {
                return;
            }

            items.add(data);
            // Sorts by date, newest first: when arg0 is older, the comparator returns 1 and arg0
            // moves after arg1; equal dates and null entries compare as 0.
            Collections.sort(items, new Comparator<MailContentInfo>() {
                public int compare(MailContentInfo arg0, MailContentInfo arg1) {
                    if (arg0 == null || arg1 == null) {
                        return 0;
                    }
                    if (arg0.getDate() < arg1.getDate()) {
                        return 1;
                    } else if (arg0.getDate() == arg1.getDate()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }

            });

            // A limit of 0 or less turns trimming off. Since each call adds one item, removing the
            // one last (oldest) entry keeps the list at the limit; for example, the 51st message
            // with a limit of 50 pushes out the oldest.
            int limit_cnt = mailBoxDataBaseHelper.getEachMailBoxLimitCount();
            // 메일 박스의 최대 메일 개수를 넘으면 가장 오래된 메일을 삭제한다.
            if (limit_cnt > 0 && adapter.getCount() > limit_cnt) {
                items.remove(adapter.getCount() - 1);
            }
            adapter.notifyDataSetChanged();
        }

        public void setSelectItem(MailContentInfo data) {
            // Only the UID is kept; getView compares each row's UID against it.
            selectItem = data.getUid();
            adapter.notifyDataSetChanged();
        }

        public void selectClear() {
            if (selectItem != null) {
                selectItem = null;
                adapter.notifyDataSetChanged();
            }
        }

        public void setDelBtnPosition(int position) {
            deleteTargetItem = position;
            adapter.notifyDataSetChanged();
        }

        public int getDelBtnPosition() {
            return deleteTargetItem;
        }

        /**
         * Clears the items and notifies the list even when nothing was shown, so the ListView
         * redraws empty.
         */
        public void clear() {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives status codes from the async task listener. Codes 0, 2 and 4 show the sync view with
     * a connecting or syncing text, and 1, 3 and 5 hide it. Code 10 reports an error, 11, 13 and
     * 14 swap the progress view and the list, and 12 adds a message.
     */
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView tvMsg =
                    (TextView) MailMessageListActivity.this.syncMsgView
                            .findViewById(R.id.message);
            Object object = msg.obj;
            switch (msg.what) {
                case 0:
                    syncMsgView.setVisibility(View.VISIBLE);
                    tvMsg.setText(R.string.message_connecting);
                    break;
                case 1:
                    syncMsgView.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    syncMsgView.setVisibility(View.VISIBLE);
                    tvMsg.setText(R.string.message_mailbox_sync);
                    break;
                case 3:
                case 5:
                    syncMsgView.setVisibility(View.GONE);
                    break;
                case 10: {
                    // An error also sends PROCESS_EXCEPTION, so the refresh button appears behind
                    // the alert dialog.
                    progressHandler.sendMessage(Message
                            .obtain(progressHandler, PROCESS_EXCEPTION));
                    Exception exception = (Exception) object;
                    CommonAlertDialog.showDefaultDialog(MailMessageListActivity.this,
                            MailMessageListActivity.this.getString(R.string.wrong),
                            MailASyncTaskListener.getErrorMessage(exception),
                            MailMessageListActivity.this.getString(R.string.ok));
                    break;
                }

                // While code 11 is in effect, the list is hidden behind the full-screen progress
                // view; codes 13 and 14 swap them back.
                case 11:
                    MailMessageListActivity.this.findViewById(R.id.view_progresss).setVisibility(
                            View.VISIBLE);
                    MailMessageListActivity.this.findViewById(R.id.checkListView).setVisibility(
                            View.GONE);
                    break;
                case 13:
                    MailMessageListActivity.this.findViewById(R.id.view_progresss).setVisibility(
                            View.GONE);
                    MailMessageListActivity.this.findViewById(R.id.checkListView).setVisibility(
                            View.VISIBLE);
                    break;
                case 14:
                    MailMessageListActivity.this.findViewById(R.id.view_progresss).setVisibility(
                            View.GONE);
                    MailMessageListActivity.this.findViewById(R.id.checkListView).setVisibility(
                            View.VISIBLE);
                    break;
                case 12:
                    adapter.addItem((MailContentInfo) object);
                    break;
            }
        }
    };
}
