/*
 * Provides the compose screen for a new mail, a reply or a forward, and sends it over SMTP through
 * the SendMail object of MailHelper. onCreate fills the fields from intent extras. For a reply or
 * forward it builds a quoted header and merges it into the received MailContentInfo's content map.
 * onActivityResult handles results from the person picker, file selector, camera, gallery and
 * attachment list, and fills the To/Cc fields and the attachFileDatas path list. The send button
 * runs sendMessageProcess, which may first download the original attachments through MailHandler.
 * requestSendMessage then checks the fields and sends on a worker thread, posting the outcome back
 * through handler. One progressDialog field is shared by every step and reset to null when
 * dismissed.
 */
package com.ixriren.android.gw.mail.imap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListActivity;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.common.dialog.DialogCircleProgress;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.mail.common.utils.EmailHtmlUtil;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.SendMail;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

public class MailWriteActivity extends CommonActivity {
    private static final String TAG = "MailWriteActivity";
    /**
     * Request codes for startActivityForResult. The person picker instead uses the clicked
     * button's view id as its code, and the attachment list screen uses R.id.et_attachfile, so
     * onActivityResult switches over both kinds of value.
     */
    private static final int REQUEST_PERSON     = 1;
    private static final int REQUEST_FILES      = 2;
    private static final int REQUEST_FILES_MODIFY = 3;
    private static final int REQUEST_CAMERA     = 4;
    private static final int REQUEST_GALLERY    = 5;

    /**
     * Values of the "sendtype" extra. Null means a new mail, WRITE_REPLY a reply, and any other
     * non-null value is handled as a forward, both for the title and for the quoted header.
     */
    public static final String WRITE_FOWARD      = "tran";
    public static final String WRITE_REPLY       = "re";

    /**
     * Joined with a space into the single pattern that formats the original mail's date in the
     * quoted header.
     */
    public static final String TIME_FORMAT       = "kk:mm:ss";
    public static final String DATE_FORMAT       = "yyyy-MM-dd";

    /**
     * Created on the main thread; the sending thread and the download listener post their UI work
     * through it.
     */
    private Handler handler = new Handler();

    /**
     * Mail being replied to or forwarded, taken from the "content" extra. onCreate rewrites its
     * content map, and getOriginalContent reads that map back at send time.
     */
    private MailContentInfo recvContent = null;

    /**
     * Local file paths to attach. The label in et_attachfile shows the first path's file name plus
     * a count of the others.
     */
    private ArrayList<String> attachFileDatas = null;

    private GlobalVariables gVar;
    private Dialog progressDialog;
    private ImageLoader imageLoader;
    private MailHelper mail;
    /**
     * Passed to ImageLoader; created just before the loader if still null.
     */
    private Handler imageHandler = null;

    private String recvType = null;
    private COptionMenu cm;

    
    private MailHandler mailHandler;
    /**
     * File the camera app is told to write to. It is saved in onSaveInstanceState and restored in
     * onCreate because the activity may be recreated while the camera app is in front, and the
     * camera result is read from this path.
     */
    private String cameraImagePath = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so a pending REQUEST_CAMERA result can still find the
        // image file.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        super.setGWContent(R.layout.mail_write_activity);
        super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_send);

        // When this check returns true, setup stops here, so mailHandler, gVar, attachFileDatas
        // and imageLoader are never assigned.
        if (GroupwareApp.isValidationBasicData(MailWriteActivity.this, "com.ixriren.android.gw.action.HOME")) {
            return;
        }
        mailHandler = new MailHandler(this);
        gVar = mailHandler.getMailGlobalObject();
        // The same MailHelper instance serves both the attachment download and the send.
        mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
        attachFileDatas = new ArrayList<String>();

        recvType = getIntent().getStringExtra("sendtype");
        TextView titleTV = (TextView) findViewById(R.id.titlebar_text);
        if (recvType == null) {
            super.setGWTitle(Integer.valueOf(R.string.mail_writemail));
        } else {
            if (recvType.equals(WRITE_REPLY)) {
                super.setGWTitle(Integer.valueOf(R.string.mail_reply));
            } else {
                super.setGWTitle(Integer.valueOf(R.string.mail_foward));
            }
        }
        cm = new COptionMenu(this);

        // One listener is shared by the To, Cc and attach buttons. For To and Cc it parses the
        // field's current text and hands the addresses to the organization picker as the
        // "receiver_note" extra. The attach button shows an option menu instead and returns before
        // the picker is started.
        View.OnClickListener addr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vector<AddressInfo> recipients = null;
                switch (v.getId()) {
                case R.id.btn_add_receiver:
                    TextView et_receiver = (TextView) findViewById(R.id.et_receiver);
                    recipients = spliteEmailAddress(1, et_receiver.getText().toString());
                    break;
                case R.id.btn_add_cc:
                    TextView et_cc = (TextView) findViewById(R.id.et_cc);
                    recipients = spliteEmailAddress(2, et_cc.getText().toString());
                    break;
                case R.id.btn_add_attach:
                    // Cases 0, 1 and 2 below handle file, camera and gallery, in the order the
                    // items are added; the cancel item falls through to default.
                    cm.addMenu(R.string.select_attachfile);
                    cm.addMenu(R.string.select_camera);
                    cm.addMenu(R.string.select_gallery);
                    cm.addFocusedMenu(R.string.cancel);
                    cm.setCOptionMenuListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                            case 0: // 파일첨부
                                Intent intent = new Intent(MailWriteActivity.this, FileSelectorDialog.class);
                                intent.putExtra("SetMode", "modeFileAll");
                                startActivityForResult(intent, REQUEST_FILES);
                                break;
                            case 1: // 카메라
                                
                                PermissionListener listener = new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(List<String> grantedPermissions) {
                                        // The cache directory is emptied before each capture, so
                                        // only the newest photo file stays. The new name is a
                                        // millisecond timestamp with ".jpg".
                                        cameraImagePath = null;
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        File dir = GroupwareApp.getExternalCacheDir(MailWriteActivity.this);
                                        if(!dir.exists()) dir.mkdirs();
                                        FileUtils.deleteFileInDirectory(dir);
                                        
                                        cameraImagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                                        // EXTRA_OUTPUT makes the camera app write the full image
                                        // to this file, and the REQUEST_CAMERA branch reads the
                                        // image from this path rather than from the returned
                                        // Intent.
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                                    }
                                    @Override
                                    public void onPermissionDenied(List<String> deniedPermissions) {
                                    }
                                };
                                // If permission is denied, the listener does nothing and no camera
                                // is opened.
                                CheckPermission.checkCameraPermission(MailWriteActivity.this, null, listener);
                                break;
                            case 2:
                                // The picked image comes back as a content Uri; onActivityResult
                                // queries its "_data" column for a file path.
                                Intent gintent = new Intent(Intent.ACTION_PICK);
                                gintent.setType("vnd.android.cursor.dir/image");
                                gintent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(gintent, REQUEST_GALLERY);
                                break;
                            default:
                                break;
                            }
                        }
                    });
                    cm.show();
                    return;
                }

                Intent intent;
                // Without receive_to or receive_cc extras, the picker intent comes from
                // IntentBuilder; otherwise a plain action intent is used with
                // FLAG_ACTIVITY_SINGLE_TOP.
                if (!getIntent().hasExtra("receive_to") && !getIntent().hasExtra("receive_cc")) {
                    intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
                } else {
                    intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.setType("ixriren/groupware");
                if (recipients != null)
                    intent.putParcelableArrayListExtra("receiver_note", parsingRecipients(recipients));

                // The button's id is the request code, so the result arrives in the
                // btn_add_receiver or btn_add_cc case of onActivityResult.
                MailWriteActivity.this.startActivityForResult(intent, v.getId());

            }
        };

        // Prefills from extras. For a reply, the To and subject set further down overwrite these
        // values.
        TextView to = (TextView) findViewById(R.id.et_receiver);
        String vto = getIntent().getStringExtra("receive_to");
        if (vto != null) {
            to.setText(vto);
        }
        TextView cc = (TextView) findViewById(R.id.et_cc);
        String vcc = getIntent().getStringExtra("receive_cc");
        if (vcc != null) {
            cc.setText(vcc);
        }

        TextView subject = (TextView) findViewById(R.id.et_subject);
        String vsub = getIntent().getStringExtra("subject");
        if (vsub != null) {
            subject.setText(vsub);
        }
        TextView content = (TextView) findViewById(R.id.messageContent);
        String vtext = getIntent().getStringExtra("text");
        if (vtext != null) {
            content.setText(vtext);
        }
        // Only opens when at least one file is attached. The edited list comes back under
        // R.id.et_attachfile and replaces attachFileDatas with duplicates removed.
        findViewById(R.id.et_attachfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachFileDatas == null || attachFileDatas.size() <= 0)
                    return;
                Intent intent = new Intent(MailWriteActivity.this, UploadFileListActivity.class);
                intent.putExtra("flist", attachFileDatas);
                MailWriteActivity.this.startActivityForResult(intent, v.getId());
            }
        });
        findViewById(R.id.btn_add_receiver).setOnClickListener(addr);
        findViewById(R.id.btn_add_cc).setOnClickListener(addr);
        View addFileView = findViewById(R.id.btn_add_attach);
        addFileView.setOnClickListener(addr);

        recvContent = (MailContentInfo) getIntent().getParcelableExtra("content");
        if (recvType != null) {
            if (recvContent != null) {
                TextView attach = (TextView) findViewById(R.id.et_attachfile);
                WebView wvContent = (WebView) findViewById(R.id.wv_originalContent);
                String message = "";
                HashMap<Integer, String> hmContent = recvContent.getHmContent();

                // key 2 holds the HTML body, key 1 the plain text body
                boolean haveHtmlContent = hmContent.containsKey(2);
                message = recvContent.getMailContent(haveHtmlContent ? 2 : 1);
                
                // 원본메시지
                String originalMessage = "";
                // 보낸사람
                String formAddress = "";
                // 보낸날짜
                String formDate = "";
                // 받는사람
                String toAddress = "";

                // The original's date in milliseconds, rendered with the pattern "yyyy-MM-dd
                // kk:mm:ss".
                formDate = DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, new Date(recvContent.getDate())).toString();

                String sendMailName = "";
                String sendMailAddress = "";
                String receiveMailName = "";
                String receiveMailAddress = "";

                ArrayList<AddressInfo> addressFromList = recvContent.getMailAddressInfo(0);
                ArrayList<AddressInfo> addressToList = recvContent.getMailAddressInfo(1);

                // The From list (index 0) must hold at least one entry here; the To list
                // (index 1) is null when the mail has no To header.
                sendMailName = Objects.toString(addressFromList.get(0).getName(), "");
                sendMailAddress = addressFromList.get(0).getMailAddress();
                // Only the first To entry goes into a forward header; a missing name becomes "" so
                // the header never shows "null".
                if (addressToList != null && !addressToList.isEmpty()) {
                    receiveMailName = Objects.toString(addressToList.get(0).getName(), "");
                    receiveMailAddress = addressToList.get(0).getMailAddress();
                }

                // For a reply, To is filled from address list 0, the original senders. The subject
                // gets "Re:" with no space, so replying to "Re:Hi" gives "Re:Re:Hi". The trailing
                // format argument is the br tag only on the HTML path.
                if (recvType.equals(WRITE_REPLY)) {
                    to.setText(recvContent.getAddressString(0));
                    subject.setText("Re:" + recvContent.getMailSubject());
                    originalMessage = String.format(getString(R.string.original_message_reward), formDate, sendMailName, sendMailAddress, haveHtmlContent ? getString(R.string.tag_br) : "");
                } else {
                    // A forward keeps To empty unless an extra filled it. The header takes sender,
                    // date, subject, first recipient and the optional br tag, in that order.
                    subject.setText("Fwd:" + recvContent.getMailSubject());
                    // The angle brackets are HTML entities when this header is inserted into HTML,
                    // and plain in the editable body, which is escaped when sent.
                    formAddress = sendMailName + (haveHtmlContent ? "&lt;" : "<") + sendMailAddress + (haveHtmlContent ? "&gt;" : ">");
                    toAddress = receiveMailName + (haveHtmlContent ? "&lt;" : "<") + receiveMailAddress + (haveHtmlContent ? "&gt;" : ">");
                    originalMessage = String.format(getString(R.string.original_message_foward), formAddress, formDate, recvContent.getMailSubject(), toAddress, haveHtmlContent ? getString(R.string.tag_br) : "");
                }
                
                String html;
                // HTML path: the header goes into the original HTML, which is written back under
                // key 2 and shown read-only in the WebView. Plain path: header plus text is moved
                // from key 1 into the editable body, and key 2 is left empty so it is not sent
                // twice.
                if(haveHtmlContent) {
                    // The header is inserted into the original HTML, and the result replaces key
                    // 2. The utf-8 encoding step is applied only to the copy shown in the WebView;
                    // the stored key 2 value lacks it.
                    html = EmailHtmlUtil.insertTextToHtml((byte) 1, message, originalMessage);
                    hmContent.remove(2);
                    hmContent.put(2, html);
                    recvContent.setHmContent(hmContent);
                    html = EmailHtmlUtil.setEncodingDataToHtml("utf-8", html);
                    wvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                } else {
                    // After key 1 is removed and key 2 is set to "", getOriginalContent returns ""
                    // at send time, because containsKey(2) is true. The quoted text therefore
                    // travels only in the edited body.
                    html = originalMessage + message;
                    hmContent.remove(1);
                    hmContent.put(2, "");
                    recvContent.setHmContent(hmContent);
                    content.setText(html);
                }

                ArrayList<AttachFileInfo> attachFileList = recvContent.getAttachFiles();
                AttachFileInfo info = null;
                // A forward keeps the original attachments and hides the add button. The label
                // shows the first name; for three files that is "a.pdf" followed by the except
                // string, 2 and the piece2 string. A reply clears the list so no original
                // attachment is sent.
                if (attachFileList != null && attachFileList.size() > 0) {
                    if (recvType.equals(WRITE_FOWARD)) {
                        StringBuffer buffer = new StringBuffer();
                        addFileView.setVisibility(View.GONE);
                        info = attachFileList.get(0);
                        buffer.append(info.getAttachFileName());
                        if (attachFileList.size() > 1) {
                            buffer.append(getString(R.string.except));
                            buffer.append(attachFileList.size() - 1);
                            buffer.append(getString(R.string.piece2));
                        }
                        if (buffer.length() > 0) {
                            attach.setText(buffer.toString());
                        }
                    } else {
                        recvContent.getAttachFiles().clear();
                    }
                }
            }
        }
        // 이미지 
        if(imageHandler == null) imageHandler = new Handler();
        // Needed by the camera and gallery results to produce the path that is attached.
        imageLoader = new ImageLoader(getApplicationContext(), imageHandler);
    }

    public void goSend(View v) {
        // Sends in the mode chosen in onCreate: new mail when recvType is null, otherwise a reply
        // or forward.
        sendMessageProcess(recvType);
    }

    public void goCancle(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing progress dialog from leaking its window after the
        // activity is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuffer buffer = new StringBuffer();
        TextView toCcView;
        TextView attachView;
        // The labelled breaks act the same as plain breaks; each case ends the switch.
        view: switch (requestCode) {
        case REQUEST_CAMERA:
            if (RESULT_OK == resultCode) {
                Uri uri;
                // With EXTRA_OUTPUT the camera may return no Intent. In that case the saved file
                // is announced to the media scanner. The attachment is always built from
                // cameraImagePath, whatever the Uri is.
                if(data == null) {
                    uri = null;
                } else {
                    uri = data.getData();
                }
                // data.getData() 가 null일 경우 우회 처리를 합니다.
                if(uri == null && data == null) {
                    File imageFile = new File(cameraImagePath);
                    if(imageFile.exists()) {
                        uri = Uri.fromFile(imageFile);
                        // 미디어 스캔 처리를 합니다.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
                // ImageLoader.IncodingImage produces the path that is attached, and that path is
                // appended after any earlier files.
                String filePath = imageLoader.IncodingImage(cameraImagePath, 100);
                attachFileDatas.add(filePath);
                StringBuffer bufF = new StringBuffer();

                int attachFileCnt = 0;
                attachFileCnt = attachFileDatas.size();

                // The label takes the first path's name after the last separator, so "/dir/a.jpg"
                // shows "a.jpg". The same rule is used in settingAttachFileUI.
                int idx = attachFileDatas.get(0).lastIndexOf(File.separator);
                int lidx = attachFileDatas.get(0).length();

                bufF.append(attachFileDatas.get(0).substring(idx + 1, lidx));
                if (attachFileCnt > 1) {
                    bufF.append(getString(R.string.except));
                    bufF.append(attachFileCnt - 1);
                    bufF.append(getString(R.string.piece2));
                }

                TextView selectFileName = (TextView) findViewById(R.id.et_attachfile);
                selectFileName.setText(bufF.toString());

            }
            break view;
        case REQUEST_FILES:
            // The selector's result replaces the whole list. If its "AttachFiles" array is
            // missing, the list and label stay cleared.
            if (RESULT_OK == resultCode) {
                TextView selectFileName = (TextView) findViewById(R.id.et_attachfile);
                selectFileName.setText("");
                attachFileDatas.clear();
                String[] uploadManager = data.getStringArrayExtra("AttachFiles");
                if(uploadManager == null) break view;
                for (int i = 0; i < uploadManager.length; i++) {
                    attachFileDatas.add(uploadManager[i]);
                }
                settingAttachFileUI();
            }
            break view;
        case REQUEST_GALLERY:
            if (RESULT_OK == resultCode) {
                // Only the first row's "_data" path is used. If the cursor has no row, nothing is
                // added.
                Uri selectImageUri = data.getData();
                Cursor cursor = getContentResolver().query(selectImageUri, null, null, null, null);
                String filePath = "";
                if (cursor.moveToNext()) {
                    filePath = cursor.getString(cursor.getColumnIndex("_data"));
                    filePath = imageLoader.IncodingImage(filePath, 100);
                    attachFileDatas.add(filePath);
                }
                settingAttachFileUI();;
                cursor.close();
            }
            break view;
        // The picker's choice replaces the field's text with the comma-joined "name<email>" list
        // from getRecipients.
        case R.id.btn_add_cc:
            if (RESULT_OK == resultCode) {
                StringBuffer recipients = getRecipients(data);
                toCcView = (TextView) findViewById(R.id.et_cc);
                toCcView.setText(recipients.toString());
            }
            break view;
        case R.id.btn_add_receiver:
            if (RESULT_OK == resultCode) {
                StringBuffer recipients = getRecipients(data);
                toCcView = (TextView) findViewById(R.id.et_receiver);
                toCcView.setText(recipients.toString());
            }
            break view;
        case R.id.et_attachfile:
            if (RESULT_OK == resultCode) {
                // The returned list replaces the current one after duplicate paths are dropped.
                attachFileDatas.clear();
                ArrayList<String> overlappedFiles = overlappedFilesFilter(data.getStringArrayListExtra("flist"));
                if (overlappedFiles != null) {

                    attachFileDatas.addAll(overlappedFiles);

                }

                attachView = (TextView) findViewById(R.id.et_attachfile);
                // The empty check is needed because settingAttachFileUI reads the first entry.
                if (attachFileDatas.isEmpty()) {
                    attachView.setText("");
                } else {
                    settingAttachFileUI();
                }
            }
            break view;
        default:
            break view;
        }
    }
    
    /**
     * Requires a non-empty attachFileDatas, since the first entry is read. For four files it shows
     * the first file name, then the except string, 3 and the piece2 string.
     */
    private void settingAttachFileUI() {
        TextView attachFileteTextView = (TextView) findViewById(R.id.et_attachfile);
        StringBuffer buffer = new StringBuffer();
        int idx = attachFileDatas.get(0).lastIndexOf(File.separator);
        int lidx = attachFileDatas.get(0).length();

        buffer.append(attachFileDatas.get(0).substring(idx + 1, lidx));
        if (attachFileDatas.size() > 1) {
            buffer.append(getString(R.string.except));
            buffer.append(attachFileDatas.size() - 1);
            buffer.append(getString(R.string.piece2));
        }
        attachFileteTextView.setText(buffer.toString());
    }
    
    /**
     * <pre>
     * 1. 개요 : 수신자 명단 추출
     * </pre>
     */
    private StringBuffer getRecipients(Intent data) {
        // Builds "name<email>" entries joined by commas, the same form spliteEmailAddress parses
        // back. An entry without a name uses its email for both parts. A person with no email is
        // kept only if isEmployeeInfo() is true; the email is then looked up by userId and stored
        // on the object. Null entries are skipped.
        NotePerson recipientPerson;
        
        StringBuffer recipientBuffer = new StringBuffer();
        List<NotePerson> recipients = data.getParcelableArrayListExtra("receiver_note");
        if(recipients != null && !recipients.isEmpty()) {
            for(Iterator<NotePerson> it = recipients.iterator(); it.hasNext();) {
                recipientPerson = it.next();
                if(recipientPerson == null) continue;
                
                if(recipientPerson.email == null) {
                    // look up the e-mail of an employee entry from the organization data
                    if(recipientPerson.isEmployeeInfo()) {
                        recipientPerson.email = OrganizationUtils.getMemberEmail(MailWriteActivity.this, recipientPerson.userId);
                    } else {
                        continue;
                    }
                }
                recipientBuffer.append((recipientPerson.getName() == null || recipientPerson.getName().length() == 0) ? recipientPerson.email : recipientPerson.getName());
                recipientBuffer.append('<').append(recipientPerson.email).append('>');
                if(it.hasNext()) {
                    recipientBuffer.append(",");
                }
            }
        }
        return recipientBuffer;
    }
    
    /**
     * <pre>
     * 1. 개요 : 중복된 파일은 하나만 남기는 필터
     * </pre>
     */
    private ArrayList<String> overlappedFilesFilter(ArrayList<String> filesList) {
        // Passing through a HashSet drops duplicates but does not keep the input order, so the
        // file shown first in the label may change.
        ArrayList<String> buffer = new ArrayList<String>();
        String filePath;
        HashSet<String> filesSet = new HashSet<String>(filesList);
        for(Iterator<String> it = filesSet.iterator(); it.hasNext(); ) {
            filePath = it.next();
            buffer.add(filePath);
        }
        return buffer;
    }

    /**
     * Gets the path of the last image from the media store
     */
    private String getLastTakenPictureToPath() {
        // Queries only the DATA column and returns the value of the last row in the provider's
        // default order. It returns null when no row is found or the query throws.
        String result = null;

        // find the last taken picture in media store database
        final String[] imageColumns = { MediaStore.Images.Media.DATA };

        Cursor imageCursor = null;
        try {
            imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, null);

            if (imageCursor != null && imageCursor.moveToLast()) {
                result = imageCursor.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            imageCursor.close();
        }

        return result;
    }

    @Override
    protected void onHttpReceive(String sSearchKey, Object oData) {

    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself,
     * instead of recreating it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeScreen(newConfig);
    }

    /**
     * Portrait shows the header block and the writing background. Landscape hides the header and
     * switches the body to the drop-shadow image. Other orientations leave the views unchanged.
     */
    private void changeScreen(Configuration config) {
        if(config == null) return;
        View attachHeaderView = findViewById(R.id.TopLayouts);
        View bodyContentView = findViewById(R.id.messageContent);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attachHeaderView.setVisibility(View.VISIBLE);
            bodyContentView.setBackgroundResource(R.drawable.space_writing);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attachHeaderView.setVisibility(View.GONE);
            bodyContentView.setBackgroundResource(R.drawable.img_dropshadow);
        }
    }

    /**
     * Key 2 is chosen whenever present, even when its value is "", as the plain-text path leaves
     * it. The result is null if neither key exists. Requires a non-null recvContent.
     */
    private String getOriginalContent() {
        String content = "";
        HashMap<Integer, String> hmContent = recvContent.getHmContent();
        content = hmContent.containsKey(2)?hmContent.get(2):hmContent.get(1);
        return content;
    }
    
	/**
	 * Reply and forward need recvContent. If the original had attachments, they are downloaded
	 * first and sending resumes in downLoadListener.onFinish. Otherwise attachFileDatas is sent
	 * directly.
	 */
	private void sendMessageProcess(String sendType) {
		// The progress dialog is shown first; later steps only change its message or dismiss it.
		progressShow(getString(R.string.message_loadding));
		if (sendType != null) {
			// recvMail만 reply하거나 forward할 수 있음
			if (recvContent == null) {
				Log.e(TAG, "recvContent is null");
				return;
			}
            // The download runs before sending. The listener is set before the request so that
            // onItemDownSuccess, onFinish and downloadError reach downLoadListener.
            if (recvContent.isAttachFile()) {
                progressShow(getString(R.string.message_attaching));
                ArrayList<AttachFileInfo> fileList = recvContent.getAttachFiles();
                mailHandler.setAttachFileDownLoadListener(downLoadListener);
				mailHandler.requestFildDownload(mail, recvContent.getMailBoxFolderName(), fileList);
			} else {
				// An empty attachment list is passed as null rather than as an empty Vector.
				requestSendMessage(getOriginalContent(), attachFileDatas.isEmpty() ? null : new Vector<String>(attachFileDatas));
			}
		}
		else {
			
			// A new mail has no original content; only the chosen local files are attached.
			if (attachFileDatas.size() > 0) {
				Vector<String> attachFileList= new Vector<String>();
				attachFileList.addAll(attachFileDatas);
				requestSendMessage(null, attachFileList);
			} else {
				requestSendMessage();
			}
		}
	}
	
	/**
	 * Sends with no original content and no attachments.
	 */
	private void requestSendMessage() {
		requestSendMessage(null);
	}
	
	/**
	 * Sends with the given original content and no attachments.
	 */
	private void requestSendMessage(String originalContent) {
		requestSendMessage(originalContent, null);
	}

    /**
     * Checks run on the main thread before the network call. A To address and a subject are
     * required; Cc may be empty and then passes as null. The body is the edited text, escaped as
     * HTML, followed by the original content, if any.
     */
    private void requestSendMessage(String originalContent, final Vector<String> fileList) {
	
		TextView to = (TextView) findViewById(R.id.et_receiver);
		TextView cc = (TextView) findViewById(R.id.et_cc);

		TextView subject = (TextView) findViewById(R.id.et_subject);
		TextView content = (TextView) findViewById(R.id.messageContent);

		// Type 1 marks To entries and type 2 Cc entries. Either list is null when its field has no
		// address containing "@".
		final Vector<AddressInfo> receiptList = spliteEmailAddress(1, to.getText().toString());
		final Vector<AddressInfo> ccList = spliteEmailAddress(2, cc.getText().toString());

		final String strSubject = subject.getText().toString();
		// The typed text is HTML-escaped, and then line breaks become br tags: "a<b" on one line
		// and "c" on the next gives "a&lt;b<br>c". The original content is appended as it is.
		final String strBody = TextUtils.htmlEncode(content.getText().toString()).replace("\n", "<br>") + (originalContent == null ? "" : originalContent);

		final Properties props = MailHelper.createSmtpProperty(gVar.getSendHost(), gVar.getSendPort(), gVar.isSmtpSSL(), true);

		// Validation failures dismiss the progress and alert without finishing, so the user can
		// correct the fields.
		if (receiptList == null || receiptList.size() < 1) {
			if (progressDialog != null)
				progressDialog.dismiss();
			alert(getString(R.string.error_invalide_address), false);
			return;
		}

		if (!StringUtils.isNotNullString(strSubject)) {
			if (progressDialog != null)
				progressDialog.dismiss();
			alert(getString(R.string.error_subject), false);
			return;
		}
		progressShow(getString(R.string.message_sending));

		// The network send runs off the main thread. To and Cc both go through setAllReceipts,
		// with each AddressInfo carrying its own type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				SendMail send = mail.getSendMail();
				send.setProperties(props);
				
				send.setSender(gVar.getUserEmailAddress(), gVar.getPassword(), gVar.getUserEmailAddress(), gVar.getUserName());
				
				send.setAllReceipts(receiptList);
				send.setAllReceipts(ccList);
				send.setAttachFile(fileList);

				send.setContentType("text/html; method=REQUEST");

				// The result is posted back to the main thread. Success shows a dialog that closes
				// the screen. Failure uses alert(msg), which also closes the screen after OK.
				if (send.send(strSubject, strBody)) {
					if (progressDialog != null)
						progressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							sendSuccessProcess();
						}
					});
				} else {
					if (progressDialog != null)
						progressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							alert(getString(R.string.error_mail_send_fail));
						}
					});

				}
			}
		}).start();
	}
	
	private void alert(String msg) {
		alert(msg, true);
	}
	
	/**
	 * When bFinishActivity is true, pressing the button also finishes the activity. Validation
	 * errors pass false; a send failure passes true.
	 */
	private void alert(String msg, final boolean bFinishActivity) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(R.string.alert);
		builder1.setMessage(msg);
		builder1.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (bFinishActivity) {
					finish();
				}
			}
		});
		builder1.show();
	}

	/**
	 * Confirms the send and finishes the activity when OK is pressed.
	 */
	private void sendSuccessProcess() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(R.string.alert);
		builder1.setMessage(R.string.mail_send_success);
		builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder1.show();
	}
	
	/**
	 * Collects the local path of each downloaded attachment, once per path. Being a single field
	 * instance, its list keeps paths across repeated sends. Only these paths are attached on the
	 * download path; attachFileDatas is not added.
	 */
	private MailHandler.AttachFileListDownLoadListener downLoadListener = 
		new MailHandler.AttachFileListDownLoadListener() {
			Vector<String> fileList = new Vector<String>();
			
            @Override
            public void onFinish() {
                // Sending is posted to the main thread because requestSendMessage reads views and
                // shows dialogs.
                handler.post(new Runnable() {
					@Override
                    public void run() {
                        requestSendMessage(getOriginalContent(), fileList);
                    }
                });
            }
            @Override
            public void onItemDownSuccess(AttachFileInfo obj) {
				if (!fileList.contains(obj.getAttachDownloadPath()))
					fileList.add(obj.getAttachDownloadPath());
			}
            @Override
            public void downloadError(Exception e, final File writeFailFile) {
                // A failed download dismisses the progress and names the file that could not be
                // written. No send follows.
                if (progressDialog != null) {
					progressDialog.dismiss();
				}
				handler.post(new Runnable() {
            @Override
					public void run() {
						String buffer = String.format("%s(%s)", getString(R.string.error_download_fail2), writeFailFile.getName());
						CommonAlertDialog.showDefaultDialog(MailWriteActivity.this, getString(R.string.wrong), buffer, getString(R.string.ok));
                    }
                });
            }
			
			@Override
			public void downloadEnd(File file) {// nothing
			}

			@Override
			public void downloadStart(File file) {// nothing
			}

			@Override
			public void downloadding(File file, int downSize, int requestSize) throws Exception {// nothing
			}
	};

	/**
	 * Returns null for a null or empty input, so the picker intent then gets no "receiver_note"
	 * extra. Null entries are skipped, and each address keeps its parsed name.
	 */
	private ArrayList<NotePerson> parsingRecipients(Vector<AddressInfo> sendRecipients) {
		if (sendRecipients == null || sendRecipients.isEmpty())
			return null;
		ArrayList<NotePerson> recipients = new ArrayList<NotePerson>();
		for (AddressInfo addr : sendRecipients) {
			if (addr == null)
				continue;
			recipients.add(new NotePerson(addr.getName(), addr.getMailAddress()));
		}
		return recipients;
	}

	private Vector<AddressInfo> spliteEmailAddress(int type, String str) {
		if (str == null || str.length() == 0)
			return null;

		Vector<AddressInfo> buffer = new Vector<AddressInfo>();
		String[] strArray = str.split(",");
		int ltIdx, gtIdx;
		for (int i = 0; i < strArray.length; i++) {
			if (strArray[i].contains("@")) {
				ltIdx = strArray[i].indexOf("<");
				gtIdx = strArray[i].lastIndexOf(">");
				gtIdx = (gtIdx == -1) ? strArray[i].length() : gtIdx;
				if (ltIdx != -1) {
					buffer.add(new AddressInfo(type, strArray[i].substring(ltIdx + 1, gtIdx), strArray[i].substring(0, ltIdx)));
				} else {
					buffer.add(new AddressInfo(type, strArray[i], null));
				}
			}
		}

		if (buffer.size() == 0)
			return null;

		return buffer;
	}

	/**
	 * An empty title falls back to the loading message. One dialog is reused and only its text
	 * changes. Cancelling it finishes the activity, and the dismiss listener clears the field so
	 * the next call creates a fresh dialog.
	 */
	private void progressShow(String loadingTitle) {
		if (loadingTitle == null || loadingTitle.length() == 0) {
			loadingTitle = getString(R.string.message_loadding);
		}

		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(MailWriteActivity.this, loadingTitle, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					finish();
				}
			});

			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
		} else {
			DialogCircleProgress.setProgressMessage(progressDialog, loadingTitle);
		}
	}
}
