/*
 * Displays one note, sent or received, with its date, text and attachment summary, and offers
 * reply and read-receipt actions. A Note passed in the intent is shown at once; when it has no
 * detail data, or no note was passed, a NoteDetailRequest is sent. The "P004" reply then stores
 * the detail on the note, rewrites the note's file rows in the local database and redraws the
 * detail from those rows. An unread note is marked read in memory and written to the database one
 * second later by mReadHandler. On back, the possibly changed note is returned to the caller with
 * NoteListActivity.RESULT_UPDATE.
 */
package com.ixriren.android.gw.note;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.NoteDetailRequest;
import com.ixriren.android.gw.note.vo.Note;
import com.ixriren.android.gw.note.vo.NoteDetail;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 수신한 쪽지 보기 및 발신한 쪽지보기
 */
public class NoteViewActivity extends CommonActivity implements View.OnClickListener {

    public static final String EXTRA_NOTE_ID = "note_id";
    public static final String EXTRA_NOTE_DATA = "note_data";
    public static final String EXTRA_NOTE_PASSWORD = "note_password";
    public static final String EXTRA_TYPE = "note_type";

    public static final String NOTE_TYPE_NULL = null;
    public static final String NOTE_TYPE_RECEIVED = "0";
    public static final String NOTE_TYPE_SENDED = "1";

    private static final String TAG = StringUtils.getTag(NoteViewActivity.class);

    /**
     * Holds the shown note; initialize, the reply and receipt handlers, the read handler and
     * onBackPressed all read it, and the "P004" reply writes its detail into it.
     */
    private Note mNoteInfo;
    private String mNoteType;
    /**
     * Kept so onBackPressed can cancel a detail request that has not answered yet.
     */
    private NoteDetailRequest mNoteDetailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setGWContent(R.layout.activity_note_view);

        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

        Intent intent = getIntent();
        // Only "0" and "1" pick a specific title; a missing or other type falls back to the
        // generic note-view title.
        mNoteType = intent.getStringExtra(EXTRA_TYPE);
        if (NOTE_TYPE_RECEIVED.equals(mNoteType))
            super.setGWTitle(R.string.note_recv);
        else if (NOTE_TYPE_SENDED.equals(mNoteType))
            super.setGWTitle(R.string.note_send);
        else
            super.setGWTitle(R.string.note_view);

        if (intent.hasExtra(EXTRA_NOTE_DATA)) {
            mNoteInfo = intent.getParcelableExtra(EXTRA_NOTE_DATA);
            // A null parcel leaves the screen with its title and layout but no content, and no
            // request is sent.
            if (mNoteInfo == null) return;

            // initDetail() fetches the server detail (with the password extra) if the note has no
            // detail data yet.
            initialize();
        } else {
            requestNoteDetail();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Message 0 writes the note's current status to the database; because it reads the status when
     * the message is handled, it stores the "1" that initialize set.
     */
    private Handler mReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                NoteDBHelper.updateNoteStatus(getApplicationContext(), mNoteInfo.getId(), mNoteInfo.getStatus());
            }
        }

    };

    private void initialize() {
        // 안 읽은 쪽지는 읽음으로 바꾸고 잠시 후 DB에 반영한다.
        if ("0".equals(mNoteInfo.getStatus())) {
            mNoteInfo.setStatus("1");
            mReadHandler.sendEmptyMessageDelayed(0, 1000L);
        }

        // 날짜
        TextView date = (TextView) findViewById(R.id.note_view_date);
        date.setText(mNoteInfo.getCustomDate());

        // 쪽지내용
        EditText text = (EditText) findViewById(R.id.note_view_text);
        text.setText(mNoteInfo.getMtext());
        // Multi-line text input keeps long note bodies wrapped inside the EditText.
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        initDetail();
    }

    /**
     * 쪽지 상세정보를 보여준다. (쪽지 내용 및 첨부파일)
     */
    private void initDetail() {
        initDetail(false);
    }

    private void initDetail(boolean isReload) {
        // Without detail data this branch is skipped and the server is asked; the reply calls back
        // here with isReload true.
        if (mNoteInfo.isDetailData()) {
            NoteDetail mData = mNoteInfo.getNoteDetailData();

            // 쪽지내용
            if ("Y".equals(mNoteInfo.getSecuYn())) {
                TextView mContent = (TextView) findViewById(R.id.note_view_text);
                mContent.setText(mData.getMtext());
            }

            // 첨부파일
            ViewGroup view = (ViewGroup) findViewById(R.id.note_view_files);

            if ("Y".equals(mNoteInfo.getFileYn())) {
                view.setVisibility(View.VISIBLE);

                List<NoteFileInfo> fileList = mData.getFileList();
                // The file list is read from the database when the detail has none yet, or after a
                // reload, because the "P004" handler has just rewritten those rows.
                if (fileList == null || isReload) {
                    fileList = new ArrayList<NoteFileInfo>();

                    Cursor c = NoteDBHelper.searchNoteFileList(UcDataBaseHelper.getInstance(this).getDatabase(),
                        mNoteInfo.getId());
                    try {
                        if (c.moveToFirst()) {
                            do {
                                fileList.add(new NoteFileInfo(c));
                            } while (c.moveToNext());
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
                // The list is stored back on the detail even when empty, so a later call without
                // reload does not query the database again.
                mData.setFileList(fileList);

                // 첨부파일
                if (fileList != null && fileList.size() > 0) {
                    View vTouchLayout = view.findViewById(R.id.view_touch_layout);
                    vTouchLayout.setSelected(true);

                    TextView file_title = (TextView) vTouchLayout.findViewById(R.id.note_file_title);
                    TextView file_info = (TextView) vTouchLayout.findViewById(R.id.note_file_info);
                    final NoteFileInfo noteInfo = fileList.get(0);

                    // With several files the row shows a summary and opens the full list; with one
                    // file it shows size and opens that file directly.
                    if (fileList.size() > 1) {
                        // For example, three files whose first is "a.pdf" show "a.pdf" followed by
                        // the except string, 2 and the piece string.
                        file_title.setText(noteInfo.getFname() + getString(R.string.except)
                            + (fileList.size() - 1) + getString(R.string.piece));
                        file_info.setVisibility(View.GONE);
                        vTouchLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LIST");
                                intent.setType("ixriren/groupware");
                                intent.putExtra("id", mNoteInfo.getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        file_title.setText(noteInfo.getFname());
                        // The size string is parsed as an int and divided by 1024 with integer
                        // division, so 2560 bytes shows as 2 KB and anything under 1024 shows as 0
                        // KB; a non-numeric value throws NumberFormatException.
                        file_info.setText(StringUtils.getCommaNumber(
                            String.valueOf(Integer.parseInt(noteInfo.getFinfo()) / 1024), true)
                            + " KB");

                        vTouchLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;

                                intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
                                intent.setType("ixriren/groupware");
                                intent.putExtra("file", noteInfo);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            // The file progress indicator is hidden only once detail data is present, so it stays
            // visible while a request is pending.
            findViewById(R.id.note_view_file_progress).setVisibility(View.GONE);
        } else {
            requestNoteDetail();
        }
    }

    private void requestNoteDetail() {
        mNoteDetailRequest = new NoteDetailRequest(this, sessionData, String.valueOf(mNoteInfo.getMid()));
        // The password extra, when present, is attached to every detail request, including the one
        // made from initDetail.
        if (getIntent().hasExtra(EXTRA_NOTE_PASSWORD))
            mNoteDetailRequest.setPassword(getIntent().getStringExtra(EXTRA_NOTE_PASSWORD));
        MessagingController.getInstance(this).request(mNoteDetailRequest, getResponseHandler());
    }

    private String getReplyText() {
        StringBuilder sb = new StringBuilder();
        // The reply body quotes the original note below a dashed separator, with sender name and
        // send time as header lines.
        sb.append("\n").append("----------------------------------------");
        sb.append("\n").append(getString(R.string.sender)).append(" : ").append(mNoteInfo.getSenderName());
        sb.append("\n").append(getString(R.string.send_time)).append(" : ").append(mNoteInfo.getCustomDate());
        sb.append("\n").append("----------------------------------------");
        sb.append("\n").append(mNoteInfo.getMtext());
        return sb.toString();
    }

    /**
     * 답장 click handler
     */
    public void onReplyClick(View v) {
        // The sender id field can hold several ids separated by "|", and each becomes a recipient
        // of the reply.
        String[] ids = mNoteInfo.getSenderId().split("\\|");
        List<NotePerson> personList = OrganizationUtils.getNoteMember(this, ids);

        SendNote mSendNote = new SendNote(personList, null, getReplyText());

        Intent i = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_WRITE");
        i.putExtra("note_data", mSendNote);
        i.setType("ixriren/groupware");
        startActivity(i);
    }

    /**
     * 수신확인 click handler
     */
    public void onReceiptClick(View v) {
        Intent i = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_RECEIPT");
        // The receipt screen receives the server message id (mid), not the local row id used for
        // database calls.
        i.putExtra(NoteReceiptActivity.EXTRA_MSG_ID, String.valueOf(mNoteInfo.getMid()));
        i.setType("ixriren/groupware");
        startActivity(i);
    }

    @Override
    protected void onHttpReceive(String command, Object response) {
        // Only the note-detail reply is handled; other commands are ignored.
        if ("P004".equals(command)) {
            NoteDetail detail = JSONUtils.toBeanObject(String.valueOf(response), NoteDetail.class);
            mNoteInfo.setNoteDetailData(detail);
            long id = mNoteInfo.getId();

            ContentValues cvs = new ContentValues();
            // Only the fMid and fDid columns of the local note row are updated from the detail.
            cvs.put("fMid", detail.getFmid());
            cvs.put("fDid", detail.getFdid());

            UcDataBaseHelper database = UcDataBaseHelper.getInstance(this);
            NoteDBHelper.updateNoteData(database.getDatabase(), cvs, id);
            // Old file rows are deleted before inserting the new ones, so repeated replies do not
            // duplicate attachments.
            NoteDBHelper.deleteAllNoteFile(database.getDatabase(), id);

            // Each file is turned into JSON text and back into a JSONObject for the insert; a file
            // that fails to convert is only logged and skipped.
            for (NoteFileInfo file : detail.getFileList()) {
                try {
                    NoteDBHelper.insertNoteFile(database.getDatabase(),
                        new JSONObject(JSONUtils.toJsonString(file)), id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reload mode makes initDetail read the files just written instead of reusing a list
            // already on the detail.
            initDetail(true);
        }
    }

    @Override
    public void onBackPressed() {
        // 요청 무시
        if (mNoteDetailRequest != null) mNoteDetailRequest.setCancel(true);

        Intent intent = new Intent();
        intent.putExtra("note", mNoteInfo);
        // The note goes back with its in-memory status and detail, so the list screen can refresh
        // its row even if the delayed database write has not run yet.
        setResult(NoteListActivity.RESULT_UPDATE, intent);
        finish();
    }
}
