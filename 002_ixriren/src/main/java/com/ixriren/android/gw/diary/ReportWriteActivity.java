/*
 * Hosts a screen that composes a report in one of three modes: a new report, a saved report
 * fetched from the server, or a report passed in for update. It sends or saves the report through
 * MessagingController. onCreate picks the mode from the intent action, and initialize and
 * applyFormDatas copy mReportData into the views. Child activities for text, people, dates and
 * files write their results back into mReportData or the three attachment lists in
 * onActivityResult. Sending or saving builds a ReportContentSetRequest held in a field; when local
 * files exist, onHttpReceive chains an attach-info call, a file upload and then that request. An
 * unfinished report is kept as JSON in preferences by onDestroy and read back in onStart unless
 * the screen ended through customFinish.
 */
package com.ixriren.android.gw.diary;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListEditActivity;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.diary.data.ReportDetail;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.ReportContentSetRequest;
import com.ixriren.android.gw.http.protocol.ReportDetailRequest;
import com.ixriren.android.gw.http.protocol.ReportDetailResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.utils.FileUtils;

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

public class ReportWriteActivity extends CommonActivity {
    /**
     * Intent extra keys: EXTRA_REPORT_DETAIL carries a parcelable ReportDetail for the update
     * action, and EXTRA_REPORT_TYPE carries an int report type that defaults to 1 when absent.
     */
    public static final String EXTRA_REPORT_DETAIL = "extra_report_detail";
    public static final String EXTRA_REPORT_TYPE   = "extra_type";

    /**
     * Pattern used both to show the report date in tv_send_date and to parse that text back in
     * onDateClick, so changing it here changes both sides together.
     */
    public static final String DATEFORMAT          = "yyyy.MM.dd";

    /**
     * Screen mode kept in mReportWriteType. It picks ADD or UPDATE in saveProcess, decides whether
     * deleted server files are sent, which attachment label and editor are used, and whether going
     * back asks to save.
     */
    private static final int TYPE_REPORT_WRITE_NEW = 20;
    private static final int TYPE_REPORT_WRITE_SAVED = 21;
    private static final int TYPE_REPORT_WRITE_UPDATE = 22;

    /**
     * Request codes for startActivityForResult; they must differ from the layout ids that
     * onEditPerform uses as request codes, since both share one switch in onActivityResult.
     */
    private static final int REQUEST_PERSON      = 1;
    private static final int REQUEST_PERSON_REFER= 2;
    private static final int REQUEST_FILES       = 10;	//request for file all select
    private static final int REQUEST_FILES_MODIFY= 11;
    private static final int REQUEST_CAMERA      = 12;
    private static final int REQUEST_GALLERY     = 13;

    /**
     * Report being edited; every form view is filled from it and every child result writes into
     * it. It stays null only when onCreate returns early, until onStart creates one.
     */
    private ReportDetail mReportData;
    /**
     * Built by sendProcess or saveProcess before any request goes out, then reused by the P032 and
     * P023 steps in onHttpReceive, which add the attachment ids and finally send it; it must exist
     * before those responses arrive.
     */
    private ReportContentSetRequest reportContentSetRequest;

    /**
     * True once the report already exists on the server, either from the update intent or from a
     * loaded saved report; sendProcess then asks for UPDATE instead of ADD.
     */
    private boolean mIsSavedReport= false;
    /**
     * Set only by customFinish; when it is still false at onDestroy, the report is kept as a draft
     * in preferences.
     */
    private boolean mIsNomalFinish= false;
    /**
     * Makes onStart parse the stored draft JSON into mReportData only once; onCreate sets it back
     * to false.
     */
    private boolean bCreated      = false;
    //파일 첨부
    private ArrayList<String>       mAttachLocalFileDatas = new ArrayList<String>();
    /**
     * Server-side files of the report, loaded from the report detail or replaced by the delete
     * editor's result; these are shown and edited only, while uploads use the local path list
     * above.
     */
    private ArrayList<NoteFileInfo> mAttachServerFileDatas= new ArrayList<NoteFileInfo>();
    /**
     * Server files the user removed; their fids are joined with commas into setAttachDel when a
     * saved or updated report is saved or sent.
     */
    private ArrayList<NoteFileInfo> mAttachDeleteFileDatas= new ArrayList<NoteFileInfo>();

    private int         mReportWriteType = TYPE_REPORT_WRITE_NEW;
    /**
     * The open attachment menu, or null; showAddFileMenu uses it to avoid opening a second menu,
     * and the menu's dismiss listener clears it.
     */
    private COptionMenu menuDialog;
    /**
     * Output path given to the camera app, or the last gallery path. It is kept across recreation
     * through onSaveInstanceState because the camera result may carry no uri, and onActivityResult
     * then falls back to this file.
     */
    private String      imagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path first, so a camera result delivered to a recreated
        // activity can still find its file.
        if(savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
        }
        super.setGWTitle(R.string.report_write);
        super.setGWTitleButton(R.id.btn_title_left_cancle,R.id.btn_title_right_send);
        super.setGWContent(R.layout.activity_report_write);

        // When this check returns true the method stops here, before mReportData is assigned, and
        // onDestroy keeps no draft.
        if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
            return;
        }

        mReportData = new ReportDetail();
        String action = getIntent().getAction();

        // REPORT_WRITE starts an empty report of the type given in the extra, stored as its
        // decimal string; an extra of 2 becomes "2".
        if("com.ixriren.android.gw.action.REPORT_WRITE".equals(action)) {
            mReportWriteType = TYPE_REPORT_WRITE_NEW;
            mReportData.setReportTp(String.valueOf(getIntent().getIntExtra(EXTRA_REPORT_TYPE, 1)));
            initialize();
        } else if("com.ixriren.android.gw.action.REPORT_SAVED".equals(action)) {
            mReportWriteType = TYPE_REPORT_WRITE_SAVED;
            String reportID  = getIntent().getStringExtra("extra_report_id");
            MessagingController.getInstance(this).request(new ReportDetailRequest(this,
                                                                                  sessionData,
                                                                                  ReportDetailRequest.REPORT_KIND.SAVED.toString(),
                                                                                  reportID), getResponseHandler());
            Bundle bundle = new Bundle();
            bundle.putString("msg", getString(R.string.message_report_reading));
            showDialog(0,bundle);
        } else if("com.ixriren.android.gw.action.REPORT_UPDATE".equals(action)) {
            if(getIntent().hasExtra(ReportWriteActivity.EXTRA_REPORT_DETAIL)) {
                mReportWriteType = TYPE_REPORT_WRITE_UPDATE;
                mReportData      = getIntent().getParcelableExtra(ReportWriteActivity.EXTRA_REPORT_DETAIL);
                if(mReportData.hasAttachFile()) {
                    mAttachServerFileDatas.addAll(mReportData.getFileList());
                }
                initialize();
                applyFormDatas();
                setButtonInvisible();
                mIsSavedReport = true;
            }

        }
        // Lets the next onStart apply a stored draft on top of what was just loaded.
        bCreated = false;
    }

    /**
     * Refreshes the receiver, the reference names, the date, the attachment label and the layout
     * from mReportData; callers run it after any change to people or loaded data.
     */
    private void initialize() {
        if(mReportData.getReceiver() != null) {
            TextView tv = (TextView) findViewById(R.id.tv_recipt_person_w);
            tv.setText(mReportData.getReceiver().name);
        }
        if(mReportData.getReferList() != null) {
            // Puts commas only between names: three references show as name1,name2,name3 with no
            // trailing separator.
            StringBuilder sb = new StringBuilder();
            Iterator<NotePerson> iter = mReportData.getReferList().iterator();
            NotePerson nPerson;
            TextView textView = (TextView)findViewById(R.id.tv_refer_person_w);

            while(iter.hasNext()) {
                nPerson = iter.next();
                sb.append(nPerson.getName());
                if(iter.hasNext()) {
                    sb.append(",");
                }
            }
            textView.setText(sb.toString());
        }
        // Formats the epoch-millisecond report date with DATEFORMAT, giving a four-digit year,
        // month and day separated by dots.
        long milliseconds         = mReportData.getReportDate();
        String PROMOTION_DATE_FMT = DATEFORMAT;
        String strReportDate      = DateFormat.format(PROMOTION_DATE_FMT, new java.util.Date(milliseconds)).toString();
        ((TextView) findViewById(R.id.tv_send_date)).setText(strReportDate);

        setAttachFileText();
        reportTypeUiChange();
    }

    @Override
    protected void onStart() {
        // When a draft stored under this class's simple name exists, it is merged into mReportData
        // once (guarded by bCreated) and the views are refreshed. A malformed draft is logged and
        // the views are refreshed from the unchanged report. The stored draft is cleared
        // afterwards either way, so it is applied at most once.
        super.onStart();
        GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
        String saveData = pref.getTempWriteContent(getClass().getSimpleName());
        if(saveData != null) {
            try {
                // Covers the case where onCreate returned early and never created the report.
                if(mReportData == null) {
                    mReportData = new ReportDetail();
                }

                if(!bCreated) {
                    JSONObject jobj = new JSONObject(saveData);
                    mReportData.setJSONdata(jobj);
                    bCreated = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initialize();
            applyFormDatas();
        }
        pref.resetTempWriteContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    @Override
    protected void onDestroy() {
        // Unless the screen ended through customFinish, the report is serialized to JSON and
        // stored under the class's simple name for onStart to read back. A normal finish or an
        // empty serialization clears the stored draft instead.
        super.onDestroy();
        GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
        if(!mIsNomalFinish && mReportData != null) {
            String saveData = mReportData.getJSONdata().toString();
            if(saveData != null && saveData.length() != 0) {
                pref.setTempWriteContent(getClass().getSimpleName(), mReportData.getJSONdata().toString());
            } else {
                pref.resetTempWriteContent();
            }
        } else {
            pref.resetTempWriteContent();
        }
    }

    /**
     * Marks the exit as intended, so onDestroy drops the draft instead of keeping it.
     */
    private void customFinish() {
        mIsNomalFinish = true;
        finish();
    }

    /**
     * Switches the title and shows either the daily section or the other section. It is called
     * from initialize, so the layout follows each reload of mReportData.
     */
    private void reportTypeUiChange() {
        // report kind 1: daily report
        if(1 == mReportData.getReportKind()) {
            super.setGWTitle(R.string.report_daily_txt);

            findViewById(R.id.report_day).setVisibility(View.VISIBLE);
            findViewById(R.id.report_any).setVisibility(View.GONE);
        } else {
            super.setGWTitle(R.string.report_spot_txt);
            findViewById(R.id.report_day).setVisibility(View.GONE);
            findViewById(R.id.report_any).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the date and the six text fields of mReportData into their views. It only reads, so
     * onActivityResult calls it after each edit to show the new value.
     */
    private void applyFormDatas() {
        TextView tv = null;
        long milliseconds         = mReportData.getReportDate();
        String PROMOTION_DATE_FMT = DATEFORMAT;
        String strReportDate      = DateFormat.format(PROMOTION_DATE_FMT, new java.util.Date(milliseconds)).toString();
        tv = (TextView) findViewById(R.id.tv_send_date);
        tv.setText(strReportDate);

        tv = (TextView) findViewById(R.id.tv_subject);
        tv.setText(mReportData.getSubject());

        tv = (TextView) findViewById(R.id.tv_main_schedule);
        tv.setText(mReportData.getMainSchedule());

        tv = (TextView) findViewById(R.id.tv_business);
        tv.setText(mReportData.getMainBusiness());

        tv = (TextView) findViewById(R.id.tv_old_business);
        tv.setText(mReportData.getOldBuisness());

        tv = (TextView) findViewById(R.id.tv_report_text);
        tv.setText(mReportData.getReportText());

        tv = (TextView) findViewById(R.id.tv_report_specific);
        tv.setText(mReportData.getSpecificReport());
    }

    /**
     * Hides the pickers for receiver, references and date, so these fields stay as loaded.
     */
    private void setButtonInvisible() {
        findViewById(R.id.btn_search_receiver).setVisibility(View.GONE);
        findViewById(R.id.btn_search_refer).setVisibility(View.GONE);
        findViewById(R.id.btn_set_date).setVisibility(View.GONE);
    }

    /**
     * Opens the employee picker for the single receiver with select_mode set to 1000; the first
     * returned person becomes the receiver in onActivityResult.
     */
    public void onSearchPersonClick(View v) {// gotoAction
        Intent i = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
        i.putExtra("select_mode", 1000);
        i.setType("ixriren/groupware");
        startActivityForResult(i, REQUEST_PERSON);
    }

    /**
     * Opens the same picker for references and passes a copy of the current reference list as
     * receiver_note, so the picker starts with them; the result replaces the whole list.
     */
    public void onSearchRefPersonClick(View v) {// gotoAction
        Intent i= IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
        i.setType("ixriren/groupware");
        if(mReportData.getReferList()!=null) {
            ArrayList<NotePerson> selectedList = new ArrayList<NotePerson>();
            for( int j = 0; j <  mReportData.getReferList().size(); j++ ) {
                selectedList.add(mReportData.getReferList().get(j));
            }
            i.putParcelableArrayListExtra("receiver_note", selectedList);
        }
        startActivityForResult(i, REQUEST_PERSON_REFER);
    }

    /**
     * Seeds the picker from the date text now shown, parsed with DATEFORMAT, so the dialog opens
     * on the report date rather than today.
     */
    public void onDateClick(final View v) {
        final TextView tvDate = (TextView)findViewById(R.id.tv_send_date);
        String strDate = tvDate.getText().toString();
        DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Starts from the current time and overwrites only year, month and day, so the
                // stored milliseconds keep the current time of day; monthOfYear is zero-based, as
                // in Calendar.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(year, monthOfYear, dayOfMonth);
                mReportData.setReportDate(myCalendar.getTimeInMillis());
                String myFormat  = DATEFORMAT;
                tvDate.setText(DateFormat.format(myFormat,myCalendar).toString());
            }
        };
        Calendar myCalendar = getCalendar(DATEFORMAT, strDate);

        int year= myCalendar.get(Calendar.YEAR);
        int month    = myCalendar.get(Calendar.MONTH);
        int day      = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog =
            new DatePickerDialog( this, listener, year, month, day );

        // Create a new DatePickerDialog instance and show it
        datePickerDialog.show();
    }

    /**
     * Parses strDate with DateFmt and returns a Calendar at that instant. It returns null when
     * either argument is null or empty or when parsing fails. With DATEFORMAT the time of day is
     * midnight in the default zone.
     */
    public Calendar getCalendar(String DateFmt, String strDate) {
        Date  date;
        if(DateFmt == null || DateFmt.length() == 0) {
            return null;
        }

        if(strDate == null || strDate.length() == 0) {
            return null;
        }

        SimpleDateFormat sdf=new SimpleDateFormat(DateFmt);
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        if(date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }


    /**
     * Opens the wide text editor for the tapped field with its current text and a title. The view
     * id itself is the request code, so onActivityResult can tell which field the returned
     * write_text belongs to; empty text or title extras are left out.
     */
    public void onEditPerform(View v) {
        Intent i = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WIDE_WRITE");
        String writeText = null,subject = null;
        i.setType("ixriren/groupware");

        switch(v.getId()) {
            case R.id.layout_schedule:
                subject = getString(R.string.main_schedule);
                writeText     = ((TextView)(findViewById(R.id.tv_main_schedule))).getText().toString();
                break;
            case R.id.layout_report_text:
                subject = getString(R.string.report_text);
                writeText       = ((TextView)(findViewById(R.id.tv_report_text))).getText().toString();
                break;
            case R.id.layout_specific:
                subject = getString(R.string.report_specific);
                writeText       = ((TextView)(findViewById(R.id.tv_report_specific))).getText().toString();
                break;
            case R.id.layout_main_business:
                subject = getString(R.string.main_business);
                writeText        = ((TextView)(findViewById(R.id.tv_business))).getText().toString();
                break;
            case R.id.layout_old_business:
                subject = getString(R.string.former_main_business);
                writeText    = ((TextView)(findViewById(R.id.tv_old_business))).getText().toString();
                break;
            case R.id.layout_subject:
                subject = getString(R.string.subject);
                writeText        = ((TextView)(findViewById(R.id.tv_subject))).getText().toString();
                break;
        }
        if(writeText != null && writeText.length() > 0) {
            i.putExtra("write_text", writeText);
        }

        if(subject != null && subject.length() > 0) {
            i.putExtra("subject", subject);
        }

        startActivityForResult(i, v.getId());
    }

    @Override
    public void goBack(View v) {
        // New and saved reports ask whether to save before leaving. An update leaves at once
        // through customFinish, so its edits are neither saved nor kept as a draft here.
        if(mReportWriteType == TYPE_REPORT_WRITE_NEW || mReportWriteType == TYPE_REPORT_WRITE_SAVED) {
            showReportSaveDialog();
        } else {
            customFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same save prompt as the title button.
        goBack(null);
    }

    /**
     * Hides the soft keyboard, then sends either at once or after a confirm dialog, depending on
     * the report-send-alert preference.
     */
    public void goSend(View v) {
        KeyboardUtils.softKeyboardLuncher(this.getWindow(), false);
        if(GroupwarePreferences.getInstance(this).isReportSendAlert()) {
            final DialogMessageConfirm sendConfirmDialog = new DialogMessageConfirm(this);
            sendConfirmDialog.setButtonGroupSection(1);
            sendConfirmDialog.setMessage(getString(R.string.report_send_dialog));
            sendConfirmDialog.setCancelButtonName(getString(R.string.cancel));
            sendConfirmDialog.setConfirmButtonName(getString(R.string.ok));
            sendConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
                @Override
                public void onConfirmClick(View v, Object params) {
                    sendProcess();
                    sendConfirmDialog.dismiss();
                }
            });
            sendConfirmDialog.show();
        } else {
            sendProcess();
        }
    }

    /**
     * A missing receiver or an empty subject shows error dialog 1 and stops with nothing sent.
     * Otherwise the status is set, and the request asks for UPDATE when the report already exists
     * on the server and ADD otherwise.
     */
    private void sendProcess() {
        Bundle bundle = new Bundle();
        if(null == mReportData.getReceiver()) {
            bundle.putString("msg", getString(R.string.error_note_recipient));
            showDialog(1, bundle);
            return;
        }

        if(!StringUtils.isNotNullString(mReportData.getSubject()) || mReportData.getSubject().length() == 0) {
            bundle.putString("msg", getString(R.string.error_subject));
            showDialog(1, bundle);
            return;
        }

        mReportData.setStatus("\ubcf4\uace0");
        reportContentSetRequest = new ReportContentSetRequest(this,
                                                              sessionData,
                                                              (mIsSavedReport) ? ReportContentSetRequest.REQUST_STATE.UPDATE
                                                                               : ReportContentSetRequest.REQUST_STATE.ADD);

        reportContentSetRequest.setReportData(mReportData);

        // Only saved and updated reports can have server files, so deleted fids are sent only in
        // those modes. Three fids a, b and c become "a,b,c", and a single fid stays as it is.
        if(mReportWriteType == TYPE_REPORT_WRITE_UPDATE || mReportWriteType == TYPE_REPORT_WRITE_SAVED) {
            if(!mAttachDeleteFileDatas.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for( int idx = 0; idx < mAttachDeleteFileDatas.size(); idx++ ) {
                    sb.append(mAttachDeleteFileDatas.get(idx).getFid());
                    if(mAttachDeleteFileDatas.size() > 1 && (mAttachDeleteFileDatas.size() - 1 > idx)) {
                        sb.append(",");
                    }
                }
                reportContentSetRequest.setAttachDel(sb.toString());
            }
        }

        // With local files, the attach-info request goes first and the content request waits for
        // the P032 and P023 steps. Without them, the content request goes out directly. The
        // progress dialog is shown after the request is queued.
        if(this.mAttachLocalFileDatas!=null && this.mAttachLocalFileDatas.size()>0) {
            NoteAttachInfoRequest noteAttachInfoRequest = new NoteAttachInfoRequest(this,
                                                                                    sessionData,
                                                                                    mAttachLocalFileDatas);//Attach file
            MessagingController.getInstance(this).request(noteAttachInfoRequest, getResponseHandler());
        } else {
            MessagingController.getInstance(this).request(reportContentSetRequest, getResponseHandler());
        }
        bundle.putString("msg", getString(R.string.message_sending));
        showDialog(0, bundle);
    }

    /**
     * Follows the same validation and request flow as sendProcess, but with the save status and
     * the saving message. ADD is chosen only in NEW mode, so a reopened saved report is updated
     * rather than added again.
     */
    private void saveProcess() {
        Bundle bundle = new Bundle();
        if(null == mReportData.getReceiver()) {
            bundle.putString("msg", getString(R.string.error_note_recipient));
            showDialog(1, bundle);
            return;
        }

        if(!StringUtils.isNotNullString(mReportData.getSubject()) || mReportData.getSubject().length() == 0) {
            bundle.putString("msg", getString(R.string.error_subject));
            showDialog(1, bundle);
            return;
        }
        mReportData.setStatus("\uc800\uc7a5");
        reportContentSetRequest= new ReportContentSetRequest(this, sessionData,( mReportWriteType == TYPE_REPORT_WRITE_NEW ) ? ReportContentSetRequest.REQUST_STATE.ADD
                                                                                                                            : ReportContentSetRequest.REQUST_STATE.UPDATE);
        reportContentSetRequest.setReportData(mReportData);
        if(mReportWriteType == TYPE_REPORT_WRITE_UPDATE || mReportWriteType == TYPE_REPORT_WRITE_SAVED) {
            if(!mAttachDeleteFileDatas.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for( int idx = 0; idx < mAttachDeleteFileDatas.size(); idx++ ) {
                    sb.append(mAttachDeleteFileDatas.get(idx).getFid());
                    if( mAttachDeleteFileDatas.size() > 1 && (mAttachDeleteFileDatas.size() - 1 > idx)) {
                        sb.append(",");
                    }
                }
                reportContentSetRequest.setAttachDel(sb.toString());
            }
        }
        if(this.mAttachLocalFileDatas!=null && this.mAttachLocalFileDatas.size()>0) {
            NoteAttachInfoRequest noteAttachInfoRequest = new NoteAttachInfoRequest(this,
                                                              sessionData,
                                                              mAttachLocalFileDatas);//Attach file
            MessagingController.getInstance(this).request(noteAttachInfoRequest, getResponseHandler());
        } else {
            MessagingController.getInstance(this).request(reportContentSetRequest, getResponseHandler());
        }
        bundle.putString("msg", getString(R.string.message_report_saving));
        showDialog(0, bundle);
    }

    @Override
    protected void onHttpReceive(String p, Object r) {
        if("P032".equals(p)) {//First - Attach Info
            NoteAttachInfoResponse attachInfoResponse= JSONUtils.toBeanObject(r.toString(),
                                                          NoteAttachInfoResponse.class);//Attach
            reportContentSetRequest.setAttachMid(attachInfoResponse.getMid());
            reportContentSetRequest.setAttachDid(attachInfoResponse.getDid());
            reportContentSetRequest.setAttachUid(attachInfoResponse.getUid());

            //Second - Attach Real File Upload
            ArrayList<File> attachFileDatas = new ArrayList<File>();
            ArrayList<NoteFileInfo> noteFileInfos = new ArrayList<NoteFileInfo>();
            // Turns each local path into a File in list order; the upload uses the uid and block
            // size from the attach-info response.
            for(int i = 0; i < mAttachLocalFileDatas.size(); i++) {
                File f  = new File(mAttachLocalFileDatas.get(i));
                attachFileDatas.add(f);
                noteFileInfos.add(new NoteFileInfo(Long.toString(f.length()), f.getName(), null, null));
            }
            NoteAttachFileRequest noteAttachFileRequest = new NoteAttachFileRequest(this,
                                                              sessionData,
                                                              attachInfoResponse.getUid(),
                                                              attachInfoResponse.getBlocksize(),
                                                              attachFileDatas);//Attach RealFile Part
            noteAttachFileRequest.setFileUploadListener(uploadListener);
            MessagingController.getInstance(this).request(noteAttachFileRequest, getResponseHandler());
        } else if("P023".equals(p)) {// third
            MessagingController.getInstance(this).request(reportContentSetRequest, getResponseHandler());
        } else if("P030".equals(p)) {// fourth
            removeDialog(0);
            // Tells the caller of success before finishing. A save closes at once, while a send
            // first shows a completion dialog that finishes on OK; the status compared here is the
            // one saveProcess sets.
            setResult(RESULT_OK);
            if(mReportData.getStatus().equals("\uc800\uc7a5")) {
                customFinish();
            } else {
                final DialogMessageConfirm sendCompleteDialog = new DialogMessageConfirm(this);
                sendCompleteDialog.setButtonGroupSection(0);
                sendCompleteDialog.setMessage(getString(R.string.report_send_complete));
                sendCompleteDialog.setConfirmButtonName(getString(R.string.ok));
                sendCompleteDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
                    @Override
                    public void onConfirmClick(View v, Object params) {
                        sendCompleteDialog.dismiss();
                        customFinish();
                    }
                });
                sendCompleteDialog.show();
            }
        } else if("P029".equals(p)) {
            // Replaces mReportData with the loaded report, copies its files into the server list
            // and marks it as existing, so later sends use UPDATE.
            mReportData      = JSONUtils.toBeanObject(r.toString(), ReportDetailResponse.class).getReportDetailData(this);
            if(mReportData.hasAttachFile()) {
                mAttachServerFileDatas.addAll(mReportData.getFileList());
            }
            mIsSavedReport     = true;
            initialize();
            applyFormDatas();
        }
        removeDialog(0);
    }

    @Override
    protected void onHttpError(TmozErrorInfo err) {
        // Any failure removes the progress dialog; the pending request and the report are left
        // unchanged, so sending or saving can be started again.
        super.onHttpError(err);
        removeDialog(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Handles only successful results; a cancelled child changes nothing.
        if(resultCode==RESULT_OK) {
            switch(requestCode) {
                case R.id.layout_schedule:
                case R.id.layout_report_text:
                case R.id.layout_specific:
                case R.id.layout_main_business:
                case R.id.layout_old_business:
                case R.id.layout_subject:
                // The layout ids share one branch with default, so any request code other than the
                // listed constants is read as an editor result from write_text. The inner switch
                // then stores it by field, and unknown codes store nothing.
                default:
                    String str = data.getStringExtra("write_text");

                    switch(requestCode) {
                        case R.id.layout_schedule:
                            mReportData.setContents1(str);
                            break;
                        case R.id.layout_report_text:
                            mReportData.setContents1(str);
                            break;
                        case R.id.layout_main_business:
                            mReportData.setContents2(str);
                            break;
                        case R.id.layout_old_business:
                            mReportData.setContents3(str);
                            break;
                        case R.id.layout_specific:
                            mReportData.setContents4(str);
                            break;
                        case R.id.layout_subject:
                            mReportData.setTitle(str);
                            break;
                    }
                    applyFormDatas();
                    break;
                case REQUEST_PERSON:
                    // Keeps only the first selected person as receiver; an empty or missing list
                    // leaves the current receiver unchanged.
                    ArrayList<NotePerson> notePersonList= data.getParcelableArrayListExtra("receiver_note");
                    if(!(notePersonList == null || notePersonList.isEmpty())) {
                        mReportData.setReceiver(notePersonList.get(0));
                    }
                    initialize();
                    break;
                case REQUEST_PERSON_REFER:
                    ArrayList<NotePerson> referList= data.getParcelableArrayListExtra("receiver_note");
                    // Clears the reference list first, so an empty result removes all references.
                    mReportData.clearReportReferList();
                    if(!(referList == null || referList.isEmpty())) {
                        mReportData.addReportReferList(referList);
                    }
                    initialize();
                    break;

        //file
                case REQUEST_FILES://request for file all select
                    // Adds the chosen paths to the local list without removing duplicates; a null
                    // array ends the handling here.
                    String[] fList= data.getStringArrayExtra("AttachFiles");
                    if(fList == null) return;
                    for( int i = 0; i < fList.length; i++ ) {
                        mAttachLocalFileDatas.add(fList[i]);
                    }
                    setAttachFileText();
                    break;
                case REQUEST_FILES_MODIFY:
                    // In NEW mode the editor returns the whole remaining list as flist, which
                    // replaces the local list after duplicates are dropped.
                    if(mReportWriteType == TYPE_REPORT_WRITE_NEW) {
                        /**
                         * 수정 시 업데이트된 모든 리스트를 돌려 받는다.
                         */
                        mAttachLocalFileDatas.clear();
                        ArrayList<String> fileList = data.getStringArrayListExtra("flist");
                        fileList = overlappedFilesFilter(fileList);
                        if(fileList != null) {
                            mAttachLocalFileDatas.addAll(fileList);
                        }
                    } else if(mReportWriteType == TYPE_REPORT_WRITE_UPDATE || mReportWriteType == TYPE_REPORT_WRITE_SAVED
                             ) {
                        // In saved and update modes the editor returns three lists, and each
                        // replaces its field: pending local paths, kept server files, and server
                        // files to delete on the next save or send. A missing list empties its
                        // field.
                        ArrayList<String> localList = data.getStringArrayListExtra("local_list");
                        localList = overlappedFilesFilter(localList);
                        mAttachLocalFileDatas.clear();
                        if(localList != null) {
                            mAttachLocalFileDatas.addAll(localList);
                        }

                        ArrayList<NoteFileInfo> serverList = data.getParcelableArrayListExtra("server_list");
                        mAttachServerFileDatas.clear();
                        if(serverList != null) {
                            mAttachServerFileDatas.addAll(serverList);
                        }

                        ArrayList<NoteFileInfo> deleteList = data.getParcelableArrayListExtra("server_del_list");
                        mAttachDeleteFileDatas.clear();
                        if(deleteList != null) {
                            mAttachDeleteFileDatas.addAll(deleteList);
                        }
                    }
                    setAttachFileText();
                    break;
                case REQUEST_CAMERA:
                    Uri uriCamera=null;
                    if(data==null)
                        uriCamera = null;
                    else
                        uriCamera = data.getData();

                    // the camera app may return no data uri; fall back to the requested output file
                    if(uriCamera==null) {
                        // imagePath was set just before the camera started. When that file exists,
                        // it is announced to the media scanner and its path is attached.
                        File bmp = new File(imagePath);
                        if (bmp.exists()) {
                            uriCamera = Uri.fromFile(bmp);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriCamera));
                        }
                    }
                    if(uriCamera != null) {
                        mAttachLocalFileDatas.add(uriCamera.getPath());
                    }
                    setAttachFileText();
                    break;
                case REQUEST_GALLERY:
                    // Reads the picked image's file path from the _data column of the returned
                    // content uri. An empty cursor or a failed read attaches nothing, and an
                    // opened cursor is closed either way.
                    Uri mImageCaptureUri    = data.getData();
                    Cursor cursor= getContentResolver().query(mImageCaptureUri,
                                                null,
                                                null,
                                                null,
                                                null); //Gallary

                    try {
                        if(cursor != null && cursor.moveToNext()) {
                            // 선택한 사진 경로 get
                            imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                            mAttachLocalFileDatas.add(imagePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }
                    }
                    setAttachFileText();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A dismissal without confirming finishes the screen through customFinish. On confirm,
     * saveProcess has already queued its request or shown its validation dialog before the
     * dismiss, and the screen stays open.
     */
    private void showReportSaveDialog() {
        final DialogMessageConfirm deleteConfirmDialog= new DialogMessageConfirm(this);
        // The dismiss listener runs on every dismissal, including the one after confirm, so this
        // one-element array records a confirm and stops that listener from finishing the screen.
        final boolean[] confirmed = {false};
        deleteConfirmDialog.setButtonGroupSection(1);
        deleteConfirmDialog.setMessage(getString(R.string.save_yn));
        deleteConfirmDialog.setCancelButtonName(getString(R.string.cancel));
        deleteConfirmDialog.setConfirmButtonName(getString(R.string.ok));
        deleteConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
            @Override
            public void onConfirmClick(View v, Object params) {
                confirmed[0] = true;
                saveProcess();
                deleteConfirmDialog.dismiss();
            }
        });
        deleteConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!confirmed[0]) {
                    customFinish();
                }
            }
        });
        deleteConfirmDialog.show();
    }

    //file menu
    public void showAddFileMenu() {
        if(menuDialog != null)
            return;
        menuDialog=new COptionMenu(this);
        menuDialog.addMenu(getString(R.string.select_attachfile));
        menuDialog.addMenu(getString(R.string.select_camera));
        menuDialog.addMenu(getString(R.string.select_gallery));
        menuDialog.addFocusedMenu(R.string.cancel);

        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            public void onDismiss(DialogInterface arg0) {
                menuDialog = null;
            }}
        );

        menuDialog.setCOptionMenuListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch(v.getId()) {
                    case 0: //파일 첨부
                        Intent fileintent = new Intent(ReportWriteActivity.this, FileSelectorDialog.class);
                        fileintent.putExtra("SetMode", "modeFileAll");
                        startActivityForResult(fileintent, REQUEST_FILES);
                        break;
                    case 1: //카메라
                        PermissionListener listener  = new PermissionListener() {
                            @Override
                            public void onPermissionGranted(List<String> deniedPermissions) {
                                // Runs only after camera permission is granted; a denial does
                                // nothing. The output file lives in the app's external cache
                                // directory, which is created if missing.
                                imagePath = null;
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                //기본 카메라 앱 실행

                                File                path    = GroupwareApp.getExternalCacheDir(ReportWriteActivity.this);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                // Empties the cache directory before a capture only while no local
                                // file is attached, so attached pictures are kept. The new file is
                                // named by the current milliseconds.
                                if (mAttachLocalFileDatas.isEmpty()) {
                                    FileUtils.deleteFileInDirectory(path);
                                }
                                imagePath = path.getAbsolutePath() +
                                        File.separator +
                                        (System.currentTimeMillis()) +
                                        ".jpg";

                                // Passes the file uri as EXTRA_OUTPUT so the camera writes the
                                // picture there; onActivityResult relies on imagePath when no data
                                // uri comes back.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(imagePath)));
                                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        };

                        CheckPermission.checkCameraPermission(ReportWriteActivity.this, null, listener);
                        break;
                    case 2: //갤러리
                        // Picks from the external media images; the result is turned into a file
                        // path under REQUEST_GALLERY.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_GALLERY);
                        break;
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Receives callbacks from the file upload started in the P032 step; it records the latest
     * percent and the name of the current file, and posts to a Handler created along with the
     * activity.
     */
    FileUploadListener uploadListener = new FileUploadListener() {

        int    curPercent             = 0;
        Handler handler              = new Handler();
        final int maxPercent         = 100;
        String curUploadFileName        = null;

        @Override
        public void onUploadFinish(UploadFileInfo uploadFileInfo) {
            // 무엇인가 업로드가 끝났을 때
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onFileUploadError(UploadFailException uploadFailException) {
            // 업로드 에러가 났을 때
            uploadFailException.getFileInfo();
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onUploadBegin(UploadFileInfo uploadfileinfo) {
            // 업로드시작
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onProgress(int percent) {
            // 업로드과정 progress
            // 현재 실제작업하는 thread가 UI쓰레드가 아니므로 handler이용.
            curPercent = percent;
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onFileUploadStart(UploadFileInfo uploadfileinfo) {
            // 파일업로드시작
            curUploadFileName =uploadfileinfo.getCurrentFile().getName();
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onFileUploadEnd(UploadFileInfo mAttachFileDatas) {
            //업로드task1개 완료
        }

        public void onFilePartUploadStart(UploadFileInfo mAttachFileDatas) {
        }

        public void onFilePartUploadEnd(UploadFileInfo mAttachFileDatas) {
        }
    };

    //공통
    private ArrayList<String> overlappedFilesFilter(ArrayList<String> inputList) {
        if(inputList == null)
            return null;

        ArrayList<String> newList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>(inputList);
        Iterator<String> iter = hs.iterator();

        while(iter.hasNext()) {
            newList.add(iter.next());
        }

        return newList;
    }

    private String getLastTakenPictureToPath() {
        String path = null;
        String[] projection = new String[]{"_data"};

        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // clean up ress
            cursor.close();
        }

        return path;
    }

    /**
     * NEW mode lists only local files and shows the add button. Saved and update modes hide the
     * button and count local and server files together.
     */
    private void setAttachFileText() {
        if(mReportWriteType == TYPE_REPORT_WRITE_NEW) {
            setAttachLocalFile();
        } else if(mReportWriteType == TYPE_REPORT_WRITE_UPDATE || mReportWriteType == TYPE_REPORT_WRITE_SAVED
                ) {
            setAttachServerFile();
        }
    }

    /**
     * Shows the first path's name after its last separator plus a count of the rest. With
     * dir/photo.jpg and two more files, the label is photo.jpg, the except string, 2, then the
     * piece2 string.
     */
    private void setAttachLocalFile() {
        final TextView tvAttachFile = (TextView) findViewById(R.id.tv_attach_file);
        final Button tvAttachFileButton = (Button) findViewById(R.id.btn_attach_file);
        tvAttachFileButton.setVisibility(View.VISIBLE);

        tvAttachFile.setText("");
        if(mAttachLocalFileDatas.size() > 0) {
            StringBuilder fnamebuilder = new StringBuilder();
            String fname;

            fnamebuilder.setLength(0);
            fname=mAttachLocalFileDatas.get(0);
            int index=fname.lastIndexOf(File.separator);
            fname=fname.substring(index+1, fname.length());
            fnamebuilder.append(fname);
            if(mAttachLocalFileDatas.size() > 1) {
                fnamebuilder.append(getString(R.string.except));
                fnamebuilder.append(mAttachLocalFileDatas.size() - 1);
                fnamebuilder.append(getString(R.string.piece2));
            }
            tvAttachFile.setText(fnamebuilder.toString());
        }

        // The label and the button share one listener: it opens the list editor on the current
        // paths when files exist, and that result replaces them; it opens the add menu when there
        // are none.
        tvAttachFile.setOnClickListener(newReportAttachFileListener);
        tvAttachFileButton.setOnClickListener(newReportAttachFileListener);
    }

    View.OnClickListener newReportAttachFileListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAttachLocalFileDatas != null && !mAttachLocalFileDatas.isEmpty()) {
                Intent intent = new Intent(ReportWriteActivity.this, UploadFileListEditActivity.class);
                intent.putExtra("flist", mAttachLocalFileDatas);
                startActivityForResult(intent, REQUEST_FILES_MODIFY);
            } else {
                showAddFileMenu();
            }
        }
    };

    /**
     * Starts from the not-found text and overwrites it when any file exists. A server file is
     * named first when there is one, and the count covers both lists: two server files plus one
     * local file show the first server name, the except string, 2 and the piece2 string.
     */
    private void setAttachServerFile() {
        View imageButton = findViewById(R.id.btn_attach_file);
        imageButton.setVisibility(View.GONE);
        final TextView tvAttachFile = (TextView) findViewById(R.id.tv_attach_file);
        tvAttachFile.setOnClickListener(updateReportAttachFileListener);
        tvAttachFile.setText(getString(R.string.report_attach_file_not_fount));
        int fileListSize = mAttachLocalFileDatas.size() + mAttachServerFileDatas.size();

        if(fileListSize > 0) {
            StringBuilder fnamebuilder = new StringBuilder();
            String fname;

            fnamebuilder.setLength(0);
            if(mAttachServerFileDatas.isEmpty()) {
                fname=mAttachLocalFileDatas.get(0);
                int index=fname.lastIndexOf(File.separator);
                fname=fname.substring(index+1, fname.length());
                fnamebuilder.append(fname);
                if(mAttachLocalFileDatas.size() > 1) {
                    fnamebuilder.append(getString(R.string.except));
                    fnamebuilder.append(mAttachLocalFileDatas.size() - 1);
                    fnamebuilder.append(getString(R.string.piece2));
                }
            } else {
                fnamebuilder.append(mAttachServerFileDatas.get(0).getFname());
                if(fileListSize > 1) {
                    fnamebuilder.append(getString(R.string.except));
                    fnamebuilder.append(fileListSize - 1);
                    fnamebuilder.append(getString(R.string.piece2));
                }
            }
            tvAttachFile.setText(fnamebuilder.toString());
        }
    }

    /**
     * Always opens the delete editor with both lists; its result arrives as REQUEST_FILES_MODIFY
     * and replaces the local, server and delete lists.
     */
    View.OnClickListener updateReportAttachFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ReportWriteActivity.this, UploadFileListDeleteActivity.class);
            intent.putExtra("local_list", mAttachLocalFileDatas);
            intent.putExtra("server_list", mAttachServerFileDatas);
            startActivityForResult(intent, REQUEST_FILES_MODIFY);
        }
    };
}
