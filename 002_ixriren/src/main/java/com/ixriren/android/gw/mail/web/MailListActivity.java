/*
 * Shows one web mail box as a paged list. The user can search it, limit it to unread mail, open a
 * message, and in edit mode select messages to mark read or unread, move or delete. Each server
 * call builds a request object and hands it to the shared MessagingController; replies come back
 * through onHttpReceive, which branches on the service code. The reply side reads the page state,
 * box code, search word and selection map as they stand when the reply arrives, not as they were
 * when the request was sent. Selections are kept in hmSelectNode, which the row checkboxes fill in
 * edit mode and the read, move and delete actions consume; toggling edit mode empties it. The box
 * picker and the message screen are opened for a result, and onActivityResult either switches box,
 * asks to confirm a move, or drops the returned message from the list.
 */
package com.ixriren.android.gw.mail.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.mail.MailDeleteRequest;
import com.ixriren.android.gw.http.protocol.mail.MailDeleteResponse;
import com.ixriren.android.gw.http.protocol.mail.MailListRequest;
import com.ixriren.android.gw.http.protocol.mail.MailListResponse;
import com.ixriren.android.gw.http.protocol.mail.MailMoveRequest;
import com.ixriren.android.gw.http.protocol.mail.MailMoveResponse;
import com.ixriren.android.gw.http.protocol.mail.MailSetReadStatusRequest;
import com.ixriren.android.gw.http.protocol.mail.MailSetReadStatusResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.mail.data.WebMailBoxInfo;
import com.ixriren.android.gw.view.GWSearchLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 메일 목록 액티비티
 */
public class MailListActivity extends CommonActivity {
    private static final String TAG = "MailListActivity";

    /**
     * 메일함 정보
     */
    public static final String EXTRA_MAIL_BOX_NAME = "mail_box_name";
    /**
     * onCreate uses these only when both are present in the launching intent; if either is missing
     * it falls back to box code "0" and the mailbox_recv string as title.
     */
    public static final String EXTRA_MAIL_BOX_CODE = "mail_box_code";

    /**
     * 메일 재 로딩
     */
    public static final String EXTRA_DATA_RELOAD = "EXTRA_DATA_RELOAD";

    /**
     * Set to OPTION_SUBJECT in onCreate and changed only through the search-condition menu; it is
     * sent with every list request, including "more" pages.
     */
    private MailListRequest.SearchOption mSearchOption; // 검색 조건 옵션
    /**
     * Word of the last list request, stored as "" rather than null; requestMailList compares each
     * new word with it to decide whether a "more" request must restart from the first page.
     */
    private String mSearchWord; // 검색어
    /**
     * Box being listed. It is also the source box of move and delete requests, and it is compared
     * with the sent-box code to choose between to/from labels and between the receiver/sender
     * search options.
     */
    private String mMailBoxCode; // 메일함 코드
    private String mMailBoxName; // 메일함 이름

    /**
     * Request codes that onActivityResult uses to tell a box-picker result from a message-screen
     * result.
     */
    private static final int REQUEST_SELECT_BOX = 0;
    private static final int REQUEST_SELECT_CONTENT = 1;

    private MailMessageListAdapter mAdapter = null;
    /**
     * Footer row of the list; it is hidden at the start of every list request and shown again by
     * moreViewVisible only when a full page came back.
     */
    private View mListMoreButton = null;
    /**
     * Paging state passed into each MailListRequest; its enabled flag and current page decide in
     * onHttpReceive whether a list reply replaces the rows or is appended to them.
     */
    private MailListRequest.PageInfo mPageInfo = null;

    /**
     * Stays false until the first onStart has issued the initial request, so later onStart calls
     * only redraw the rows instead of reloading them.
     */
    private boolean isFirstView = false; // 첫 화면 인지 유무
    /**
     * Drives which button bar is shown, whether rows show checkboxes, and how back and the title
     * buttons behave.
     */
    private boolean isEditMode = false; // 편집 모드 여부
    /**
     * Sent with each list request; onUnRead flips it and reloads from the first page.
     */
    private boolean isOnlyUnReadMail = false; // 안읽은 메일만 여부

    /**
     * Each menu field is non-null only while its menu is showing: the open methods return early
     * when it is set and the dismiss listener clears it, so at most one copy of each menu is on
     * screen.
     */
    private COptionMenu searchMenuDialog = null;
    private COptionMenu readMenuDialog = null;
    private COptionMenu deleteMenuDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWContent(R.layout.activity_mail_list);
        super.setGWTitleRightButton(R.id.btn_title_right_list);

        // When this check returns true, onCreate returns here, before reading extras or wiring any
        // view.
        if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
            return;
        }

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_MAIL_BOX_CODE) && intent.hasExtra(EXTRA_MAIL_BOX_NAME)) {
            mMailBoxCode = intent.getStringExtra(EXTRA_MAIL_BOX_CODE);
            mMailBoxName = intent.getStringExtra(EXTRA_MAIL_BOX_NAME);
        }
        else {
            mMailBoxCode = "0";
            mMailBoxName = getString(R.string.mailbox_recv);
        }
        super.setGWTitle(mMailBoxName);
        // A fresh page state; requestMailList resets or advances it before every request.
        mPageInfo = new MailListRequest.PageInfo();
        // 검색 부분
        GWSearchLayout searchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
        // Clearing focus on start keeps the search field from grabbing input as the screen opens.
        searchLayout.clearFocus(); // 포커스 제거
        searchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
            @Override
            public void onGwSearchTextChanged(String serachText) {
            }

            @Override
            public void onGwSearch(String serachText) {
                KeyboardUtils.softKeyboardLuncher(getWindow(), false); // 키 내리기
                // The keyboard text is passed untrimmed here, unlike the search button below;
                // requestMailList still turns null or "" into "".
                requestMailList(serachText, mMailBoxCode);
            }

            @Override
            public void onGwCancelClick() {
                // Cancelling the search sends null, which becomes "", so if a word was active the
                // list reloads unfiltered from the first page.
                requestMailList(null, mMailBoxCode);
            }

            @Override
            public void onGwDeleteClick() {
            }
        });

        // ㄴ 검색등급 버튼
        TextView searchOptionBtn = (TextView) searchLayout.findViewById(R.id.tv_search_section);
        searchOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchConditionOptionClick();
            }
        });

        // ㄴ 검색 버튼
        TextView searchBtn = (TextView) searchLayout.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GWSearchLayout gwLayout = (GWSearchLayout) findViewById(R.id.gw_search);
                // getSerchText is guarded against null so trim cannot fail; an empty or blank
                // field becomes "" and lists the whole box.
                String searchTxt = gwLayout.getSerchText() == null ? "" : gwLayout.getSerchText();
                KeyboardUtils.softKeyboardLuncher(getWindow(), false); // 키 내리기
                requestMailList(searchTxt.trim(), mMailBoxCode);
            }
        });


        // 더보기 버튼
        mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
        mListMoreButton.setVisibility(View.GONE);
        mListMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current word and box keeps isRecall false, so the request continues
                // after the last loaded message instead of clearing the list.
                requestMailList(mSearchWord, mMailBoxCode, true);
            }
        });

        mAdapter = new MailMessageListAdapter(this, R.layout.message_list_row);
        mAdapter.setOnItemClickListener(new OnMailMessageItemClickListener() {
            @Override
            public void OnItemClick(MailMessageInfo item) {
                if(item == null) {
                    return;
                }
                // Sets the item's flag before opening it; getView draws a true flag with subject
                // and attachment icon unselected, and the read-status reply writes the same flag.
                item.setCheck(true);
                Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_CONTENT");
                intent.putExtra("ext_content", item);
                intent.setType("ixriren/groupware");
                // The message screen may hand the message back in "ext_content", and
                // onActivityResult then removes it from this list.
                startActivityForResult(intent, REQUEST_SELECT_CONTENT);
            }
        });

        ListView list = (ListView) findViewById(R.id.list);
        // The footer is added before setAdapter, which older ListView versions require.
        list.addFooterView(mListMoreButton);
        if(list != null) {
            list.setAdapter(mAdapter);
        }

        // The flags are reset before setEditMode so the screen starts in list mode, with the
        // search bar and normal buttons showing and no selections.
        isFirstView = false;
        isEditMode = false;
        isOnlyUnReadMail = false;
        mSearchOption = MailListRequest.SearchOption.OPTION_SUBJECT;
        setEditMode(isEditMode);
        changeSearchConditionOptionButtonName(mSearchOption);

        // A non-empty receive_to extra opens the write screen at once, on top of this list, with
        // that address filled in.
        if(intent != null && intent.hasExtra("receive_to")) {
            String mailTo = intent.getStringExtra("receive_to");
            if(mailTo != null && mailTo.length() > 0) {
                moveMailWriteActivity(mailTo);
            }
        }
        // Any pending new-mail notification is cleared, since the list is now in view.
        removeNotification(C2DMReceiver.C2DM_MAIL_NOTIFYCATION_ID); // 최근에 받은 메일 알림 아이디
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first load happens here rather than in onCreate; for example, box "0" with no search
        // word gives requestMailList(null, "0", false), which clears the list and shows the
        // progress view.
        if(!isFirstView) {
            requestMailList(mMailBoxCode);
            isFirstView = true;
        }
        else {
            // On later starts the rows are only redrawn, so read flags changed while the message
            // screen was open show up.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent == null) {
            return;
        }

        // The notification is cleared whenever the extra is present, but a reload only happens
        // when its value is true.
        if(intent.hasExtra(EXTRA_DATA_RELOAD)) {
            removeNotification(C2DMReceiver.C2DM_MAIL_NOTIFYCATION_ID); // 최근에 받은 메일 알림 아이디
            if(intent.getBooleanExtra(EXTRA_DATA_RELOAD, false)) {
                // onReFresh keeps the current box, word and unread filter and reloads from the
                // first page.
                onReFresh(null);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode (clearing selections) instead of closing the screen.
        if(isEditMode) {
            onEdit(findViewById(R.id.btn_edit)); // 목록 상태로 변경
        }
        else {
            super.onBackPressed();
        }
    }

    private void moveMailWriteActivity(String mailTo) {
        Intent i = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_WRITE");
        // The address is attached only when non-empty; the write screen then opens without a
        // preset receiver.
        if(mailTo != null && mailTo.length() > 0) {
            i.putExtra("receive_to", mailTo);
        }
        i.setType("ixriren/groupware");
        startActivity(i);
    }

    private void goSelectMailBox() {
        Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAILBOX_LIST");
        // The current edit mode is passed to the picker and read back in onActivityResult, which
        // is how the picker doubles as the move-target chooser.
        intent.putExtra("mail_select_mail_box_code", mMailBoxCode);
        intent.putExtra("mail_select_mail_box_name", mMailBoxName);
        intent.putExtra("mail_select_edit_mode", isEditMode);
        intent.setType("ixriren/groupware");
        startActivityForResult(intent, REQUEST_SELECT_BOX);
    }

    /**
     * Convenience forms that always request from the first page.
     */
    private void requestMailList(String mailBoxCode) {
        requestMailList(null, mailBoxCode, false);
    }

    private void requestMailList(String searchWord, String mailBoxCode) {
        requestMailList(searchWord, mailBoxCode, false);
    }

    /**
     * Single entry point for list loads. isAddList asks for the next page after the last loaded
     * message, but it is honoured only when the box and search word are unchanged; otherwise the
     * list is cleared and reloaded.
     */
    private void requestMailList(String searchWord, String mailBoxCode, boolean isAddList) {
        mListMoreButton.setVisibility(View.GONE);

        // A null word and an empty word are treated the same, so the comparison with mSearchWord
        // below never fails on null.
        if(searchWord == null || searchWord.length() == 0) {
            Log.e(TAG, "searchWord is wrong~! (searchWord : " + searchWord + ")");
            searchWord = "";
        }

        if(mailBoxCode == null || mailBoxCode.length() == 0) {
            Log.e(TAG, "mailBoxCode is wrong~! (mailBoxCode : " + mailBoxCode + ")");
            // An empty or null box code falls back to "0", the same default onCreate uses.
            mailBoxCode = "0";
        }

        boolean isRecall = false;
        // Example: the list shows box "0" with word "", and the user picks box "3" → "3" differs
        // from "0", isRecall becomes true, and even a "more" request starts over.
        if(!(searchWord.equals(mSearchWord) && mailBoxCode.equals(mMailBoxCode))) {
            Log.i(TAG, "mailBox or searchWord change reset~!! (searchWord : " + searchWord + "/" + mSearchWord + ", mailBoxCode : " + mailBoxCode + "/" + mMailBoxCode + ")");
            isRecall = true;
        }
        // The fields are updated before the request is built, so onHttpReceive and later "more"
        // clicks see the new box and word.
        mSearchWord = searchWord;
        mMailBoxCode = mailBoxCode;

        String baseSeq = MailListRequest.SEARCH_BASE_ALL;
        // A continuation sends the last row's sequence as its base and disables the page info,
        // which stops onHttpReceive from clearing the rows when the reply arrives. With an empty
        // list the page info stays enabled and the base remains SEARCH_BASE_ALL.
        if(isAddList && !isRecall) {
            MailMessageInfo lastInfo = mAdapter.getLastMailMessageInfo();
            if(lastInfo != null) {
                baseSeq = lastInfo.getSequence();
                mPageInfo.setEnable(false);
            }
            else {
                mPageInfo.setEnable(true);
            }

            mPageInfo.next();
            // For appended pages the rows stay visible and no progress view is shown.
            setProgressVisible(false);
        }
        else {
            // A fresh load empties the rows at once and resets paging; the reply clears the rows
            // again only when the page info is enabled and reports page 1.
            mAdapter.clear();
            mPageInfo.resetPage();
            setProgressVisible(true);
        }

        System.out.println("request page : " + mPageInfo.getCurrentPage());
        System.out.println("request baseseq : " + baseSeq);

        // The request captures box, paging, base sequence, search option and word at this moment;
        // changing the fields afterwards does not alter a request already sent.
        MailListRequest messagingListener = new MailListRequest(this, sessionData, mailBoxCode, mPageInfo, baseSeq, mSearchOption, searchWord);
        messagingListener.setUnReadMailOnlySearch(isOnlyUnReadMail);

        MessagingController groupwareController = MessagingController.getInstance(this);
        groupwareController.request(messagingListener, getResponseHandler());

        System.out.println("requst : " + messagingListener.getUrl() + messagingListener.getUrlParam());
    }

    /**
     * 읽음 처리
     * @param isRead - 읽음 유무
     */
    private void requestReadMail(boolean isRead) {
        // Nothing is sent when no message is selected; onReadConditionOptionClick has already
        // shown a message in that case.
        if(hmSelectNode.isEmpty()) {
            return;
        }

        setProgressVisible(true);

        // Sequences come from the selection map, so order follows HashMap iteration, not list
        // order.
        String seqList = MailSetReadStatusRequest.getSeqList(hmSelectNode.values());

        MailSetReadStatusRequest messagingListener = new MailSetReadStatusRequest(this, sessionData, seqList, isRead);

        MessagingController groupwareController = MessagingController.getInstance(this);
        groupwareController.request(messagingListener, getResponseHandler());
    }

    /**
     * 이동 처리
     * @param moveMailBoxCode - 이동할 메일함 코드
     */
    private void requestMoveMail(String moveMailBoxCode) {
        if(hmSelectNode.isEmpty()) {
            return;
        }

        // A null or empty target box logs and returns without showing progress or sending
        // anything.
        if(moveMailBoxCode == null || moveMailBoxCode.length() == 0) {
            Log.e(TAG, "moveMailBoxCode is wrong~! (moveMailBoxCode : " + moveMailBoxCode + ")");
            return;
        }

        setProgressVisible(true);

        String seqIndexList = MailMoveRequest.getSeqIndexList(hmSelectNode.values());

        // Moves from the box being listed (mMailBoxCode) to the chosen box.
        MailMoveRequest messagingListener = new MailMoveRequest(this, sessionData, mMailBoxCode, moveMailBoxCode, seqIndexList);

        MessagingController groupwareController = MessagingController.getInstance(this);
        groupwareController.request(messagingListener, getResponseHandler());
    }

    /**
     * 삭제 처리
     * @param mode - 삭제 모드
     */
    private void requestDeleteMail(MailDeleteRequest.DelMode mode) {
        if(hmSelectNode.isEmpty()) {
            return;
        }

        // A null mode logs and returns before the progress view is shown, so the screen is not
        // left in a loading state.
        if(mode == null) {
            Log.e(TAG, "deleteMode is null~!");
            return;
        }

        setProgressVisible(true);

        String seqIndexList = MailDeleteRequest.getSeqIndexList(hmSelectNode.values());

        // Deletes from the box being listed; the mode chooses normal or complete delete.
        MailDeleteRequest messagingListener = new MailDeleteRequest(this, sessionData, mode, mMailBoxCode, seqIndexList);

        MessagingController groupwareController = MessagingController.getInstance(this);
        groupwareController.request(messagingListener, getResponseHandler());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case REQUEST_SELECT_BOX:
            // -1 is Activity.RESULT_OK; any other result, such as a cancelled picker, changes
            // nothing.
            if(-1 == resultCode) {
                String mailBoxCode = data.getStringExtra("mail_select_mail_box_code");
                String mailBoxName = data.getStringExtra("mail_select_mail_box_name");
                boolean isEdit = data.getBooleanExtra("mail_select_edit_mode", false);

                // The picker returns the edit flag it was given; true means the chosen box is a
                // move target, so only a confirmation is shown and the current box stays the same.
                if(isEdit) {
                    showMoveDialog(mailBoxName, mailBoxCode);
                }
                else {
                    // In list mode the chosen box becomes current: title updated and list
                    // reloaded, which counts as a box change and restarts paging.
                    mMailBoxName = mailBoxName;
                    mMailBoxCode = mailBoxCode;
                    super.setGWTitle(mMailBoxName);
                    requestMailList(mailBoxCode);
                }
            }
            break;

        case REQUEST_SELECT_CONTENT:
            // Only an OK result that carries the message back causes a change; otherwise the list
            // is left as is.
            if(-1 == resultCode && data != null && data.hasExtra("ext_content")) {
                MailMessageInfo item = data.getParcelableExtra("ext_content");
                if(item == null) {
                    return;
                }

                // Looks for the first row with the same sequence. Sequences are compared because
                // the returned parcel is a separate object from the row.
                boolean isExist = false;
                MailMessageInfo info = null;
                int cnt = mAdapter.getCount();
                for(int i = 0; i < cnt; i++) {
                    info = mAdapter.getItem(i);
                    if(info != null && info.getSequence().equals(item.getSequence())) {
                        isExist = true;
                        break;
                    }
                }

                // isExist guards the removal, because info still holds the last row checked when
                // nothing matched.
                if(isExist) {
                    mAdapter.remove(info);
                }
            }
            break;
        }
    }

    public void goList(View v) {
        if(isEditMode) {
            // The box picker is blocked in edit mode here; onMove opens it in edit mode to choose
            // a move target.
            return; // 편집 중에는 변경 불가
        }

        goSelectMailBox();
    }

    @Override
    public void goBack(View v) {
        // Same rule as onBackPressed: in edit mode the back button only leaves edit mode.
        if(isEditMode) {
            onEdit(findViewById(R.id.btn_edit)); // 목록 상태로 변경
        }
        else {
            super.goBack(v);
        }
    }

    /**
     * 안읽은 메일 보기 여부
     * @param v - view
     */
    public void onUnRead(View v) {
        // The button text shows the filter a second tap would switch to: the full-list label while
        // only unread mail is listed, the unread label otherwise.
        isOnlyUnReadMail = !isOnlyUnReadMail;
        Button button = (Button) findViewById(R.id.btn_unread);
        if(isOnlyUnReadMail)
            button.setText(R.string.btn_total_list);
        else
            button.setText(R.string.btn_unshown_list);

        // Reload from the first page with the same box and word; only the unread flag sent with
        // the request differs.
        requestMailList(mSearchWord, mMailBoxCode, false);
    }

    /**
     * 새로고침 - 첫 페이지부터 갱신함
     * @param v - view
     */
    public void onReFresh(View v) {
        requestMailList(mSearchWord, mMailBoxCode, false);
    }

    public void onEdit(View v) {
        // setEditMode clears the selection map on every toggle, and the redraw shows or hides the
        // row checkboxes.
        isEditMode = !isEditMode;
        setEditMode(isEditMode);
        mAdapter.notifyDataSetChanged();
    }

    public void onMove(View v) {
        // With nothing selected, a message dialog (id 1) is shown instead of the picker.
        if(hmSelectNode.isEmpty()) {
            Bundle b = new Bundle();
            b.putString("msg", getString(R.string.error_mail_move_not_select));
            showDialog(1, b);
            return;
        }

        goSelectMailBox();
    }

    public void onRead(View v) {
        onReadConditionOptionClick();
    }

    public void onDelete(View v) {
        onDeleteConditionOptionClick();
    }

    /**
     * Binds MailMessageInfo rows and owns the click listener. Row checkboxes write straight into
     * the activity's hmSelectNode, keyed by message sequence.
     */
    private class MailMessageListAdapter extends ArrayAdapter<MailMessageInfo> {
        private LayoutInflater mLayoutInflater = null; // 레아이웃 연결자
        private int mResourceId = 0;
        private OnMailMessageItemClickListener mListener = null; // 이벤트 처리기

        public MailMessageListAdapter(Context context, int resource) {
            super(context, resource);

            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResourceId = resource;
        }

        public void setOnItemClickListener(OnMailMessageItemClickListener l) {
            mListener = l;
        }

        /**
         * The last row supplies the base sequence for loading the next page; null when the list is
         * empty.
         */
        public MailMessageInfo getLastMailMessageInfo() {
            if(isEmpty()) {
                return null;
            }

            return getItem(getCount() - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field and listener below is reset on each
            // bind to avoid showing the previous row's state.
            if(convertView == null) {
                convertView = mLayoutInflater.inflate(mResourceId, null);
            }
            MailMessageInfo item = getItem(position);
            // The row view's id is set to its position in the list.
            convertView.setId(position);

            if(item == null) {
                return convertView;
            }
            // The row item is stored as the layout's tag, and the click listener reads it back
            // from there.
            ViewGroup layout = (ViewGroup) convertView.findViewById(R.id.listInfoLayout);
            layout.setTag(item);

            TextView subject = (TextView) layout.findViewById(R.id.msgSubject);
            TextView receiveDate = (TextView) layout.findViewById(R.id.msgRevDateTime);
            TextView fromSender = (TextView) layout.findViewById(R.id.msgFrom);
            ImageView attach = (ImageView) layout.findViewById(R.id.attachIcon);
            ImageView indicator = (ImageView) layout.findViewById(R.id.indicatorIcon);

            CheckBox check = (CheckBox) layout.findViewById(R.id.list_check);

            subject.setText(item.getSubject());
            // A false flag draws subject and attachment icon in the selected state, and a true
            // flag clears it.
            if(!item.getCheck()) {
                subject.setSelected(true);
                attach.setSelected(true);
            }
            else {
                subject.setSelected(false);
                attach.setSelected(false);
            }

            receiveDate.setText(item.getSendDate());

            // to, from 구분
            if(WebMailBoxInfo.ICONS.ICO_SEND.getMailBoxCode().equals(item.getCode())) {
                fromSender.setText("to " + item.getTo());
            }
            else {
                fromSender.setText("from " + item.getFrom());
            }

            if(item.getAttach()) {
                attach.setVisibility(View.VISIBLE);
            }
            else {
                attach.setVisibility(View.GONE);
            }

            // The listener is attached before setChecked below, so setting the box to match the
            // map fires it only to add or remove the same key again, leaving the map unchanged.
            if(isEditMode) {
                check.setVisibility(View.VISIBLE);
                check.setTag(item);
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Object object = buttonView.getTag();
                        // Selection is keyed by sequence: checking an already-selected message or
                        // unchecking an unselected one is a no-op.
                        if(object != null && object instanceof MailMessageInfo) {
                            MailMessageInfo info = (MailMessageInfo) object;
                            String realSeq = info.getSequence();
                            if(isChecked) {
                                if(!hmSelectNode.containsKey(realSeq)) {
                                    hmSelectNode.put(realSeq, info);
                                }
                            }
                            else {
                                if(hmSelectNode.containsKey(realSeq)) {
                                    hmSelectNode.remove(realSeq);
                                }
                            }
                        }
                    }
                });

                // The checkbox state is rebuilt from the map rather than kept on the recycled
                // view, so selections survive scrolling.
                if(hmSelectNode.containsKey(item.getSequence())) {
                    check.setChecked(true);
                }
                else {
                    check.setChecked(false);
                }

                indicator.setVisibility(View.GONE);
            }
            else {
                // Outside edit mode the checkbox is hidden and detached from its tag and listener,
                // so a recycled view cannot change the selection map.
                check.setVisibility(View.GONE);
                check.setTag(null);
                check.setOnCheckedChangeListener(null);
                indicator.setVisibility(View.VISIBLE);
            }
            // A new click listener is set on every bind; it reads the item from the layout tag, so
            // it always opens the row currently bound.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        Object object = v.getTag();
                        if(object != null) {
                            mListener.OnItemClick((MailMessageInfo) object);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 메일 목록 아이템의 이벤트를 처리하기 위한 이벤트 처리기
     */
    public interface OnMailMessageItemClickListener {
        /**
         * 항목 클릭 이벤트
         * 
         * @param item
         */
        public void OnItemClick(MailMessageInfo item);
    }

    /**
     * 검색 조건 버튼 이름 변경
     * @param searchOption
     */
    private void changeSearchConditionOptionButtonName(MailListRequest.SearchOption searchOption) {
        GWSearchLayout searchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
        TextView btnConditionOption = (TextView) searchLayout.findViewById(R.id.tv_search_section);
        // OPTION_ALL and the other options each have a label; any other value leaves the button
        // text as it was.
        switch (searchOption) {
        case OPTION_CONTENT:
            btnConditionOption.setText(R.string.mail_search_content);
            break;
        case OPTION_RECIVER_OR_ADDR:
            btnConditionOption.setText(R.string.mail_search_reciver);
            break;
        case OPTION_SENDER_OR_ADDR:
            btnConditionOption.setText(R.string.mail_search_sender);
            break;
        case OPTION_SUBJECT:
            btnConditionOption.setText(R.string.mail_search_subject);
            break;
        case OPTION_SUBJECT_OR_RECIVER:
            btnConditionOption.setText(R.string.mail_search_subject_or_reciver);
            break;
        case OPTION_SUBJECT_OR_SENDER:
            btnConditionOption.setText(R.string.mail_search_subject_or_sender);
            break;
        case OPTION_ALL:
            btnConditionOption.setText(R.string.mail_search_all);
            break;
        default:
            break;
        }
    }

    /**
     * 삭제 실행 여부 다이얼로그 출력
     * @param normalDelete - true:일반 삭제, false:완전 삭제
     */
    private void showDeleteDialog(final boolean normalDelete) {
        DialogMessageConfirm dialog = new DialogMessageConfirm(this);
        // The confirm dialog is configured with button group section 1.
        dialog.setButtonGroupSection(1);
        if(normalDelete) {
            dialog.setMessage(getString(R.string.message_mail_normal_delete_folder_yn));
        }
        else {
            dialog.setMessage(getString(R.string.message_mail_complete_delete_folder_yn));
        }
        dialog.setCancelButtonName(getString(R.string.cancel));
        dialog.setConfirmButtonName(getString(R.string.ok));
        dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
            @Override
            public void onConfirmClick(View v, Object values) {
                // The final boolean picks the delete mode when the user confirms; cancelling sends
                // nothing.
                if(normalDelete) {
                    requestDeleteMail(MailDeleteRequest.DelMode.NormalDelete);
                }
                else {
                    requestDeleteMail(MailDeleteRequest.DelMode.CompleteDelete);
                }
            }
        });
        dialog.show();
    }

    /**
     * 메일함 이동 확인 다이얼로그 출력
     * @param moveMailBoxName - 이동할 메일함 이름
     */
    private void showMoveDialog(String moveMailBoxName, final String moveMailBoxCode) {
        // A null target code shows nothing; the name is used only to fill in the confirmation
        // message.
        if(moveMailBoxCode == null) {
            return;
        }
        DialogMessageConfirm dialog = new DialogMessageConfirm(this);
        dialog.setButtonGroupSection(1);
        dialog.setMessage(getString(R.string.message_mail_move_folder_yn, moveMailBoxName));
        dialog.setCancelButtonName(getString(R.string.cancel));
        dialog.setConfirmButtonName(getString(R.string.ok));
        dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
            @Override
            public void onConfirmClick(View v, Object values) {
                // The move is sent only on confirm; the selection map is read when the request is
                // built, not when the dialog opens.
                requestMoveMail(moveMailBoxCode);
            }
        });
        dialog.show();
    }

    /**
     * 검색 조건 옵션 클릭
     */
    public void onSearchConditionOptionClick() {
        if(searchMenuDialog != null) {
            return;
        }

        searchMenuDialog = new COptionMenu(this);
        searchMenuDialog.addMenu(getString(R.string.mail_search_subject)); // 제목
        searchMenuDialog.addMenu(getString(R.string.mail_search_content)); // 내용

        // The third entry searches by receiver in the sent box and by sender everywhere else,
        // matching the to/from labels in the rows.
        if(WebMailBoxInfo.ICONS.ICO_SEND.getMailBoxCode().equals(mMailBoxCode)) {
            searchMenuDialog.addMenu(getString(R.string.mail_search_reciver)); // 받는 사람
        }
        else {
            searchMenuDialog.addMenu(getString(R.string.mail_search_sender)); // 보내는 사람
        }

        searchMenuDialog.addFocusedMenu(R.string.cancel);
        searchMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                searchMenuDialog = null;
            }
        });

        searchMenuDialog.setCOptionMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu ids follow the order entries were added: 0 subject, 1 content, 2 receiver
                // or sender. Choosing one raises the keyboard so the user can type the word.
                switch (v.getId()) {
                case 0: // 제목
                    mSearchOption = MailListRequest.SearchOption.OPTION_SUBJECT;
                    KeyboardUtils.softKeyboardLuncher(getWindow(), true); // 키 올리기
                    break;
                case 1: // 내용
                    mSearchOption = MailListRequest.SearchOption.OPTION_CONTENT;
                    KeyboardUtils.softKeyboardLuncher(getWindow(), true); // 키 올리기
                    break;
                case 2: // 보내는 사람/ 받는 사람
                    if(WebMailBoxInfo.ICONS.ICO_SEND.getMailBoxCode().equals(mMailBoxCode)) {
                        mSearchOption = MailListRequest.SearchOption.OPTION_RECIVER_OR_ADDR;
                    }
                    else {
                        mSearchOption = MailListRequest.SearchOption.OPTION_SENDER_OR_ADDR;
                    }
                    KeyboardUtils.softKeyboardLuncher(getWindow(), true); // 키 올리기
                    break;
                default:
                    // Any other id sets OPTION_ALL without raising the keyboard.
                    mSearchOption = MailListRequest.SearchOption.OPTION_ALL;
                    break;
                }
                // The option is stored and the button relabelled, but no request is sent; it takes
                // effect on the next search or reload.
                changeSearchConditionOptionButtonName(mSearchOption);
            }
        });
        searchMenuDialog.show();
    }

    /**
     * 읽음 옵션 클릭
     */
    private void onReadConditionOptionClick() {
        // The empty-selection check comes before the menu guard, so the "not selected" message
        // shows even while a menu is already open.
        if(hmSelectNode.isEmpty()) {
            Bundle b = new Bundle();
            b.putString("msg", getString(R.string.error_mail_read_not_select));
            showDialog(1, b);
            return;
        }

        if(readMenuDialog != null) {
            return;
        }

        readMenuDialog = new COptionMenu(this);
        readMenuDialog.addMenu(getString(R.string.read));
        readMenuDialog.addMenu(getString(R.string.unread));
        readMenuDialog.addFocusedMenu(R.string.cancel);
        readMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                readMenuDialog = null;
            }
        });

        readMenuDialog.setCOptionMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 marks the selection read and 1 unread; any other id sends nothing.
                switch (v.getId()) {
                case 0: // 읽음
                    requestReadMail(true);
                    break;
                case 1: // 안읽음
                    requestReadMail(false);
                    break;
                }
            }
        });
        readMenuDialog.show();
    }

    /**
     * 삭제 옵션 클릭
     */
    private void onDeleteConditionOptionClick() {
        // Same order as the read menu: an empty selection shows a message first, then the
        // open-menu guard applies.
        if(hmSelectNode.isEmpty()) {
            Bundle b = new Bundle();
            b.putString("msg", getString(R.string.error_mail_delete_not_select));
            showDialog(1, b);
            return;
        }

        if(deleteMenuDialog != null) {
            return;
        }

        deleteMenuDialog = new COptionMenu(this);
        deleteMenuDialog.addMenu(getString(R.string.btn_del));
        deleteMenuDialog.addMenu(getString(R.string.btn_complete_del));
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
                // Id 0 sends a normal delete and 1 a complete delete, both without the
                // confirmation dialog; any other id sends nothing.
                switch (v.getId()) {
                case 0: // 일반 삭제
                    requestDeleteMail(MailDeleteRequest.DelMode.NormalDelete);
                    break;
                case 1: // 완전 삭제
                    requestDeleteMail(MailDeleteRequest.DelMode.CompleteDelete);
                    break;
                }
            }
        });
        deleteMenuDialog.show();
    }

    @Override
    protected void onHttpReceive(String serviceCode, Object responseValue) {
        // Hiding progress also hides the empty label; setEmptyData below then decides whether the
        // empty label or the list is shown.
        setProgressVisible(false); // listEmtpyLabel 보여지고 숨겨지고 하는 관계로 처음엔 숨기도록 한다.
        if("P078".equals(serviceCode)) { // mail list
            // Only a first-page reply on enabled page info replaces the rows; continuation replies
            // were sent with paging disabled and are appended.
            boolean isInitList = mPageInfo.isEnable() && mPageInfo.getCurrentPage() == 1;

            if(isInitList) {
                mAdapter.clear();
            }

            try {
                // A null, empty or "{}" body is treated as no mail: the footer is hidden and the
                // empty state is checked below.
                if(responseValue != null && responseValue.toString() != null && !responseValue.toString().equals("{}") && responseValue.toString().length() != 0) {
                    final MailListResponse beans = JSONUtils.toBeanObject(responseValue.toString(), MailListResponse.class);
                    List<MailMessageInfo> mailList = beans.getList();
                    if(mailList != null) {
                        // At most 20 rows are added per reply. Example: 25 returned → 20 added and
                        // the footer shown (25 ≥ 20); 12 returned → 12 added and the footer
                        // hidden; exactly 20 → footer shown.
                        final int maxRow = Math.min(20, mailList.size());

                        for(int i = 0; i < maxRow; i++) {
                            MailMessageInfo info = mailList.get(i);
                            if(info != null) {
                                mAdapter.add(info);
                            }
                        }
                    }

                    // The raw reply size decides the footer, not the count of non-null rows
                    // actually added.
                    moreViewVisible(mailList == null ? 0L : mailList.size(), 20L);

                    System.out.println("==========================================");
                    System.out.println("response size : " + beans.getSize());
                    System.out.println("response list size : " + (mailList == null ? 0 : mailList.size()));
                    System.out.println("==========================================");
                }
                else {
                    moreViewVisible(0L, 20L);
                }
                mAdapter.notifyDataSetChanged();

                // After a replacing load the adapter is also invalidated, so the list view
                // rebuilds rather than just refreshing rows.
                if(isInitList) {
                    mAdapter.notifyDataSetInvalidated();
                }

                // The empty label reflects the whole adapter, so an empty continuation page keeps
                // earlier rows on screen.
                if(mAdapter.isEmpty()) {
                    setEmptyData(true);
                }
                else {
                    setEmptyData(false);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if("P083".equals(serviceCode)) { // 읽음 상태 변경
            // An empty read-status reply leaves the flags and selection unchanged.
            if(responseValue == null || responseValue.toString() == null || responseValue.toString().equals("{}") || responseValue.toString().length() == 0) {
                return;
            }

            try {
                final MailSetReadStatusResponse beans = JSONUtils.toBeanObject(responseValue.toString(), MailSetReadStatusResponse.class);
                if(beans.isSuccess()) {
                    // The selection is applied again from the map as it is now, and stays selected
                    // afterwards so more actions can use it.
                    Collection<MailMessageInfo> mailList = hmSelectNode.values();
                    MailSetReadStatusRequest requesParam = null;
                    if(getHttpRequestHandler() != null && getHttpRequestHandler() instanceof MailSetReadStatusRequest) {
                        requesParam = (MailSetReadStatusRequest) getHttpRequestHandler();
                    }

                    for(MailMessageInfo info : mailList) {
                        if(info == null) {
                            continue;
                        }
                        // The read or unread value is taken from the request that produced this
                        // reply, so the rows match what was sent.
                        info.setCheck(requesParam.isMailReadStatus());
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if("P080".equals(serviceCode)) { // 메일 삭제
            // A delete reply without a body changes nothing, and the selection is kept.
            if(responseValue == null || responseValue.toString() == null || responseValue.toString().equals("{}") || responseValue.toString().length() == 0) {
                return;
            }

            try {
                final MailDeleteResponse beans = JSONUtils.toBeanObject(responseValue.toString(), MailDeleteResponse.class);
                // On success the selected rows are removed and the map emptied, so later actions
                // cannot send sequences that are no longer listed.
                if(beans.isSuccess()) {
                    Collection<MailMessageInfo> mailList = hmSelectNode.values();
                    for(MailMessageInfo info : mailList) {
                        if(info == null) {
                            continue;
                        }
                        mAdapter.remove(info);
                    }
                    hmSelectNode.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if("P082".equals(serviceCode)) { // 메일 이동
            // A move reply is handled like delete: on success the moved rows leave this box's list
            // and the selection is cleared.
            if(responseValue == null || responseValue.toString() == null || responseValue.toString().equals("{}") || responseValue.toString().length() == 0) {
                return;
            }

            try {
                final MailMoveResponse beans = JSONUtils.toBeanObject(responseValue.toString(), MailMoveResponse.class);
                if(beans.isSuccess()) {
                    Collection<MailMessageInfo> mailList = hmSelectNode.values();
                    for(MailMessageInfo info : mailList) {
                        if(info == null) {
                            continue;
                        }
                        mAdapter.remove(info);
                    }
                    hmSelectNode.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onHttpError(TmozErrorInfo errorInfo) {
        // The progress view is hidden first so an error never leaves the loading view on screen.
        setProgressVisible(false);

        // The empty label appears only when no rows are loaded; a failed "more" request keeps the
        // rows already shown.
        if(mAdapter.isEmpty()) { // 모든 페이지 요청시 데이터가 없을때 출력
            setEmptyData(true);
        }

        // The base class handles the error after the list state is settled.
        super.onHttpError(errorInfo);
    }

    /**
     * 더보기 버튼 출력 유무
     * @param currentCunt - 출력된 개수
     * @param maxCunt - 설정 수
     */
    private void moreViewVisible(long currentCunt, long maxCunt) {
        // The footer is shown when the count reaches the page size, so a full page of exactly 20
        // still offers "more".
        if(currentCunt < maxCunt) {
            mListMoreButton.setVisibility(View.GONE);
        }
        else {
            mListMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 진행바
     * @param isShow
     */
    private void setProgressVisible(boolean isShow) {
        View emtpyLabel = findViewById(R.id.mail_empty);
        View progress = findViewById(R.id.view_progresss);
        View list = findViewById(R.id.list);

        // Shows either the progress view or the list, and always hides the empty label.
        emtpyLabel.setVisibility(View.GONE);
        if(isShow) {
            progress.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        else {
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 데이터가 없을시 처리
     * @param emptyData
     */
    private void setEmptyData(boolean emptyData) {
        View emtpyLabel = findViewById(R.id.mail_empty);
        View progress = findViewById(R.id.view_progresss);
        View list = findViewById(R.id.list);

        // Shows either the empty label or the list, and always hides the progress view.
        progress.setVisibility(View.GONE);
        if(emptyData) {
            emtpyLabel.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        else {
            emtpyLabel.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 편진 모드 상태 변화
     * @param isEdit - 편집 모드 여부
     */
    private void setEditMode(boolean isEdit) {
        View normal_layout = findViewById(R.id.normal_layout);
        View edit_layout = findViewById(R.id.edit_layout);
        GWSearchLayout searchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
        // Every mode change drops all selections, so an action never uses messages picked in an
        // earlier edit session.
        hmSelectNode.clear();
        if(isEdit) {
            // In edit mode the right title button is removed (-1), the search bar and normal
            // buttons are hidden, and the left button becomes cancel, which leaves edit mode
            // through goBack.
            super.setGWTitleRightButton(-1);
            searchLayout.setVisibility(View.GONE);
            normal_layout.setVisibility(View.GONE);
            edit_layout.setVisibility(View.VISIBLE);
            super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
        }
        else {
            super.setGWTitleRightButton(R.id.btn_title_right_list);
            searchLayout.setVisibility(View.VISIBLE);
            normal_layout.setVisibility(View.VISIBLE);
            edit_layout.setVisibility(View.GONE);

            super.setGWTitleLeftButton(R.id.btn_title_left_back);
        }
    }

    /**
     * Selected messages keyed by sequence, so one message is never held twice. Filled by row
     * checkboxes, read by the read, move and delete requests, and cleared on mode change and after
     * a successful delete or move.
     */
    private HashMap<String, MailMessageInfo> hmSelectNode = new HashMap<String, MailMessageInfo>();
}
