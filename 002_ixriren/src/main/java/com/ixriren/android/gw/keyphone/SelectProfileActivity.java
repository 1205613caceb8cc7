/*
 * Shows one short-dial profile: the linked employee's photo, name and phone numbers, plus five
 * short messages. From here the user can pick another employee, edit the messages, dial a number
 * or send a message as a note. onCreate reads a ShortDialData and a new-profile flag from the
 * intent, then initUI binds the views, setProfileData fills the employee part, and updateUI
 * switches both the profile layout and the message layout. The shared mData object carries the
 * employee id and messages; goConfirm copies the edited fields into it and returns it to the
 * caller. A new profile opens the organization chart at once, and the chosen employee comes back
 * through onActivityResult, which resets the messages and moves the screen into edit mode.
 */
package com.ixriren.android.gw.keyphone;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.WebImageView;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.http.protocol.OrganizationImageRequest;
import com.ixriren.android.gw.keyphone.data.ShortDialData;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in two numbers: the profile layout passed to setProfileView and the message
 * mode kept in mEditType, both changed together through updateUI.
 */
public class SelectProfileActivity extends CommonActivity {
    
    //View Mode define [START]
    private static final int TYPE_PROFILE_NEW = 100;
    /**
     * Profile layouts for setProfileView: NEW shows only the add area; ADDED and EXIST show the
     * picture, call, voice and message areas and differ only in the right title button (confirm or
     * edit); CORRECT shows all five areas.
     */
    private static final int TYPE_PROFILE_ADDED = 200;
    private static final int TYPE_PROFILE_EXIST = 300;
    private static final int TYPE_PROFILE_CORRECT = 400;
    
    /**
     * Message modes: EDIT makes the five fields editable with clear buttons and hides the send
     * buttons, while SEND reloads the text from mData, locks the fields and shows the send
     * buttons.
     */
    private static final int TYPE_MESSAGE_EDIT = 500;
    private static final int TYPE_MESSAGE_SEND = 600;
    //View Mode define [END]
    
    //사원 조직도 선택 액티비티 Call [START]
    public static final int REQUEST_SELECT_EMPLOYEE = 1;
    //사원 조직도 선택 액티비티 Call [END]
    
    //Intent 받아오는 값에 대한 KEY 값[START]
    public static final String EXTRA_FINISH_TYPE = "isVoice";
    /**
     * Same key is used to read the incoming ShortDialData in onCreate and to return the updated
     * one in goConfirm.
     */
    public static final String EMPLOYEE_DATA = "eData";
    /**
     * When this extra is absent it defaults to false, so the screen opens as an existing profile.
     */
    public static final String IS_NEW_DATA = "isNew";
    //Intent 받아오는 값에 대한 KEY 값[END]
    
    
    // 단축 다이얼 뷰 컨트롤 [START]
    private LinearLayout mLayoutMessage1, mLayoutMessage2, mLayoutMessage3, mLayoutMessage4, mLayoutMessage5;
    /**
     * Slot n of each of these groups belongs to short message n, and the listeners and mode
     * switches always touch all five together.
     */
    private EditText mShortMessage1, mShortMessage2, mShortMessage3, mShortMessage4, mShortMessage5;
    private ImageButton mShortMessage1Clear, mShortMessage2Clear, mShortMessage3Clear, mShortMessage4Clear, mShortMessage5Clear;
    private TextView restoreDefaultMessage;
    private Button mSendMessageBtn1, mSendMessageBtn2, mSendMessageBtn3, mSendMessageBtn4, mSendMessageBtn5;
    // 단축 다이얼 뷰 컨트롤 [END]
    
    private DialogMessageConfirm mDialog;
    
    /**
     * Profile being shown, edited in place; text typed into the fields reaches it only through
     * goConfirm, initMessageData or an edit-mode tap in onSendClick.
     */
    private ShortDialData mData;
    /**
     * profileType is fixed in onCreate to NEW or EXIST and only decides the layout
     * onActivityResult moves to; mEditType is the current message mode written by updateUI and
     * read by onSendClick.
     */
    private int profileType, mEditType;
    
    /**
     * Employee row looked up from the local EMPLOYEE table in setProfileData when mData holds a
     * linked id; goConfirm and onCallClick read it.
     */
    private EmployeeInfo mInfo;
    /**
     * Set only by onVoiceClick just before goConfirm, so the result tells the caller the voice
     * action closed the screen.
     */
    private boolean isFinishVoice;
    
    /**
     * onCreate : Activity 생성시 호출
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWTitle(R.string.org_info);
        super.setGWContent(R.layout.activity_keyphone_select_profile);
        super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
        
        // When the basic data check returns true, onCreate stops here, before the intent or any
        // view is read.
        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
            return;
        }
        
        // Keeps the keyboard hidden on entry, since the message fields start read-only, and
        // resizes the layout when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        //전달받는 값 
        mData = getIntent().getParcelableExtra(EMPLOYEE_DATA);
        // The profile type is decided once here and never changes for the life of the screen.
        boolean isNewProfile = getIntent().getBooleanExtra(IS_NEW_DATA, false);
        
        if (isNewProfile) {
            profileType = TYPE_PROFILE_NEW;
        } else {
            profileType = TYPE_PROFILE_EXIST;
        }
        
        // Order matters: initUI must bind the fields before setProfileData and updateUI use them,
        // and updateUI in SEND mode copies mData's messages into those fields.
        initUI();
        setProfileData();
        updateUI(profileType, TYPE_MESSAGE_SEND);
        
        if (profileType == TYPE_PROFILE_NEW) {
            // A new profile jumps straight to the organization chart; the selection comes back in
            // onActivityResult.
            onOrgSelectClick(findViewById(R.id.btn_employee_select));
        }
    }
    
    /**
     * UI 생성
     */
    private void initUI() {
        // Each field, clear button and send button is looked up by its own id, so a layout missing
        // any of them would stop the screen here.
        mLayoutMessage1 = (LinearLayout) findViewById(R.id.layout_short_message_1);
        mLayoutMessage2 = (LinearLayout) findViewById(R.id.layout_short_message_2);
        mLayoutMessage3 = (LinearLayout) findViewById(R.id.layout_short_message_3);
        mLayoutMessage4 = (LinearLayout) findViewById(R.id.layout_short_message_4);
        mLayoutMessage5 = (LinearLayout) findViewById(R.id.layout_short_message_5);
        
        //단축 다이얼 메세지 [START]
        mShortMessage1 = (EditText)findViewById(R.id.edit_short_message_1);
        mShortMessage2 = (EditText)findViewById(R.id.edit_short_message_2);
        mShortMessage3 = (EditText)findViewById(R.id.edit_short_message_3);
        mShortMessage4 = (EditText)findViewById(R.id.edit_short_message_4);
        mShortMessage5 = (EditText)findViewById(R.id.edit_short_message_5);
        // One shared watcher serves all five fields; it works out which field changed from the
        // focus rather than from its arguments.
        mShortMessage1.addTextChangedListener(mWatcher);
        mShortMessage2.addTextChangedListener(mWatcher);
        mShortMessage3.addTextChangedListener(mWatcher);
        mShortMessage4.addTextChangedListener(mWatcher);
        mShortMessage5.addTextChangedListener(mWatcher);
        
        //Message Field Clear Btn
        mShortMessage1Clear = (ImageButton)findViewById(R.id.btn_short_message_1_clear);
        mShortMessage2Clear = (ImageButton)findViewById(R.id.btn_short_message_2_clear);
        mShortMessage3Clear = (ImageButton)findViewById(R.id.btn_short_message_3_clear);
        mShortMessage4Clear = (ImageButton)findViewById(R.id.btn_short_message_4_clear);
        mShortMessage5Clear = (ImageButton)findViewById(R.id.btn_short_message_5_clear);
        // One listener serves all five clear buttons and dispatches on the tapped view's id.
        mShortMessage1Clear.setOnClickListener(clearBtnListener);
        mShortMessage2Clear.setOnClickListener(clearBtnListener);
        mShortMessage3Clear.setOnClickListener(clearBtnListener);
        mShortMessage4Clear.setOnClickListener(clearBtnListener);
        mShortMessage5Clear.setOnClickListener(clearBtnListener);
        
        //Message Send Btn
        mSendMessageBtn1 = (Button)findViewById(R.id.btn_short_message_1);
        mSendMessageBtn2 = (Button)findViewById(R.id.btn_short_message_2);
        mSendMessageBtn3 = (Button)findViewById(R.id.btn_short_message_3);
        mSendMessageBtn4 = (Button)findViewById(R.id.btn_short_message_4);
        mSendMessageBtn5 = (Button)findViewById(R.id.btn_short_message_5);
        
        //단축 다이얼 기본값 복원.
        restoreDefaultMessage = (TextView)findViewById(R.id.txt_init_default_value);
        // Adds the underline bit to the existing paint flags instead of replacing them.
        restoreDefaultMessage.setPaintFlags(restoreDefaultMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        restoreDefaultMessage.setText(getString(R.string.keyphone_restore_short_messages));
        restoreDefaultMessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Restores the default messages in mData and in the fields without changing the
                // current mode.
                initMessageData();
            }
        });
    }
    
    /**
     * mEditType is stored before the views change so onSendClick sees the new mode. Both helpers
     * may set the title buttons; the message view runs second, so in EDIT mode its confirm button
     * replaces the edit button that EXIST sets.
     */
    private void updateUI(int profileType, int messageType) {
        mEditType = messageType;
        setProfileView(profileType);
        setShortMessageView(mEditType);
    }
    
    /**
     * 타입별 View 
     * @param profileType
     */
    private void setProfileView(int profileType) {
        // Any value other than the four profile constants leaves every area as it is.
        switch (profileType) {
            case TYPE_PROFILE_NEW:
                super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
                findViewById(R.id.layout_add_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_pic_view).setVisibility(View.GONE);
                findViewById(R.id.layout_call_view).setVisibility(View.GONE);
                findViewById(R.id.layout_voice_view).setVisibility(View.GONE);
                findViewById(R.id.layout_message_view).setVisibility(View.GONE);
                break;
            case TYPE_PROFILE_ADDED:
                super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
                findViewById(R.id.layout_add_view).setVisibility(View.GONE);
                findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
                break;
            case TYPE_PROFILE_EXIST:
                super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_edit);
                findViewById(R.id.layout_add_view).setVisibility(View.GONE);
                findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
                break;
            case TYPE_PROFILE_CORRECT:
                super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
                findViewById(R.id.layout_add_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    /**
     * Applies one of the two message modes to all five slots; a value other than EDIT or SEND
     * changes nothing.
     */
    private void setShortMessageView(int messageType) {
        switch(messageType) {
            case TYPE_MESSAGE_EDIT:
                super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
                restoreDefaultMessage.setVisibility(View.VISIBLE);
                mLayoutMessage1.setBackgroundResource(R.drawable.space_search);
                mLayoutMessage2.setBackgroundResource(R.drawable.space_search);
                mLayoutMessage3.setBackgroundResource(R.drawable.space_search);
                mLayoutMessage4.setBackgroundResource(R.drawable.space_search);
                mLayoutMessage5.setBackgroundResource(R.drawable.space_search);
                // Allowing touch focus is what makes the fields editable; SEND mode turns it off
                // again.
                mShortMessage1.setFocusableInTouchMode(true);
                mShortMessage2.setFocusableInTouchMode(true);
                mShortMessage3.setFocusableInTouchMode(true);
                mShortMessage4.setFocusableInTouchMode(true);
                mShortMessage5.setFocusableInTouchMode(true);
                // Clear buttons start visible only for fields that already hold text; after this
                // the watcher keeps them in step while the user types.
                if (mShortMessage1.getText().toString().length() == 0) {
                    mShortMessage1Clear.setVisibility(View.INVISIBLE);
                }else {
                    mShortMessage1Clear.setVisibility(View.VISIBLE);
                }
                
                if (mShortMessage2.getText().toString().length() == 0) {
                    mShortMessage2Clear.setVisibility(View.INVISIBLE);
                }else {
                    mShortMessage2Clear.setVisibility(View.VISIBLE);
                }
                
                if (mShortMessage3.getText().toString().length() == 0) {
                    mShortMessage3Clear.setVisibility(View.INVISIBLE);
                }else {
                    mShortMessage3Clear.setVisibility(View.VISIBLE);
                }
                
                if (mShortMessage4.getText().toString().length() == 0) {
                    mShortMessage4Clear.setVisibility(View.INVISIBLE);
                }else {
                    mShortMessage4Clear.setVisibility(View.VISIBLE);
                }
                
                if (mShortMessage5.getText().toString().length() == 0) {
                    mShortMessage5Clear.setVisibility(View.INVISIBLE);
                }else {
                    mShortMessage5Clear.setVisibility(View.VISIBLE);
                }
                // Send buttons are hidden while editing, so onSendClick is reached only from SEND
                // mode in normal use.
                mSendMessageBtn1.setVisibility(View.GONE);
                mSendMessageBtn2.setVisibility(View.GONE);
                mSendMessageBtn3.setVisibility(View.GONE);
                mSendMessageBtn4.setVisibility(View.GONE);
                mSendMessageBtn5.setVisibility(View.GONE);
                break;
            case TYPE_MESSAGE_SEND:
                // Entering SEND mode overwrites the fields from mData, so any text not yet copied
                // into mData is replaced by the stored value.
                restoreDefaultMessage.setVisibility(View.GONE);
                mLayoutMessage1.setBackgroundDrawable(null);
                mLayoutMessage2.setBackgroundDrawable(null);
                mLayoutMessage3.setBackgroundDrawable(null);
                mLayoutMessage4.setBackgroundDrawable(null);
                mLayoutMessage5.setBackgroundDrawable(null);
                mShortMessage1.setText(mData.getShortMessage1());
                mShortMessage2.setText(mData.getShortMessage2());
                mShortMessage3.setText(mData.getShortMessage3());
                mShortMessage4.setText(mData.getShortMessage4());
                mShortMessage5.setText(mData.getShortMessage5());
                mShortMessage1.setHint(getString(R.string.keyphone_short_message_setting_hint));
                mShortMessage2.setHint(getString(R.string.keyphone_short_message_setting_hint));
                mShortMessage3.setHint(getString(R.string.keyphone_short_message_setting_hint));
                mShortMessage4.setHint(getString(R.string.keyphone_short_message_setting_hint));
                mShortMessage5.setHint(getString(R.string.keyphone_short_message_setting_hint));
                // With touch focus off, the fields keep their text but can no longer be focused
                // and typed into.
                mShortMessage1.setFocusableInTouchMode(false);
                mShortMessage2.setFocusableInTouchMode(false);
                mShortMessage3.setFocusableInTouchMode(false);
                mShortMessage4.setFocusableInTouchMode(false);
                mShortMessage5.setFocusableInTouchMode(false);
                
                mShortMessage1Clear.setVisibility(View.INVISIBLE);
                mShortMessage2Clear.setVisibility(View.INVISIBLE);
                mShortMessage3Clear.setVisibility(View.INVISIBLE);
                mShortMessage4Clear.setVisibility(View.INVISIBLE);
                mShortMessage5Clear.setVisibility(View.INVISIBLE);
                
                mSendMessageBtn1.setVisibility(View.VISIBLE);
                mSendMessageBtn2.setVisibility(View.VISIBLE);
                mSendMessageBtn3.setVisibility(View.VISIBLE);
                mSendMessageBtn4.setVisibility(View.VISIBLE);
                mSendMessageBtn5.setVisibility(View.VISIBLE);
                
                // A send button is greyed and made unclickable when its field is empty; for
                // example, after initMessageData slots 4 and 5 are empty, so buttons 4 and 5 are
                // disabled.
                if (mShortMessage1.getText().toString().length() == 0) {
                    mSendMessageBtn1.setTextColor(getResources().getColor(R.color.gray));
                    mSendMessageBtn1.setClickable(false);
                }else {
                    mSendMessageBtn1.setTextColor(getResources().getColor(R.color.text_1));
                    mSendMessageBtn1.setClickable(true);
                }
                
                if (mShortMessage2.getText().toString().length() == 0) {
                    mSendMessageBtn2.setTextColor(getResources().getColor(R.color.gray));
                    mSendMessageBtn2.setClickable(false);
                }else {
                    mSendMessageBtn2.setTextColor(getResources().getColor(R.color.text_1));
                    mSendMessageBtn2.setClickable(true);
                }
                
                if (mShortMessage3.getText().toString().length() == 0) {
                    mSendMessageBtn3.setTextColor(getResources().getColor(R.color.gray));
                    mSendMessageBtn3.setClickable(false);
                }else {
                    mSendMessageBtn3.setTextColor(getResources().getColor(R.color.text_1));
                    mSendMessageBtn3.setClickable(true);
                }
                
                if (mShortMessage4.getText().toString().length() == 0) {
                    mSendMessageBtn4.setTextColor(getResources().getColor(R.color.gray));
                    mSendMessageBtn4.setClickable(false);
                }else {
                    mSendMessageBtn4.setTextColor(getResources().getColor(R.color.text_1));
                    mSendMessageBtn4.setClickable(true);
                }
                
                if (mShortMessage5.getText().toString().length() == 0) {
                    mSendMessageBtn5.setTextColor(getResources().getColor(R.color.gray));
                    mSendMessageBtn5.setClickable(false);
                }else {
                    mSendMessageBtn5.setTextColor(getResources().getColor(R.color.text_1));
                    mSendMessageBtn5.setClickable(true);
                }
                break;
        }
    }
    
    /**
     * Writes three default messages from string resources and blanks slots 4 and 5 in mData, then
     * mirrors all five into the fields. Setting the text fires the watcher, which changes a clear
     * button only when that field has focus.
     */
    private void initMessageData() {
        mData.setShortMessage1(getString(R.string.keyphone_short_message_default_one));
        mData.setShortMessage2(getString(R.string.keyphone_short_message_default_two));
        mData.setShortMessage3(getString(R.string.keyphone_short_message_default_three));
        mData.setShortMessage4("");
        mData.setShortMessage5("");
        mShortMessage1.setText(mData.getShortMessage1());
        mShortMessage2.setText(mData.getShortMessage2());
        mShortMessage3.setText(mData.getShortMessage3());
        mShortMessage4.setText(mData.getShortMessage4());
        mShortMessage5.setText(mData.getShortMessage5());
    }
    
    /**
     * 조직도 열기 클릭 이벤트
     */
    public void onOrgSelectClick(View view) {
        // The extra and MIME type select the organization chart's pick mode; the request code lets
        // onActivityResult recognise this reply.
        Intent orgIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
        orgIntent.putExtra("select_mode", 1000);
        orgIntent.setType("ixriren/groupware");
        startActivityForResult(orgIntent, REQUEST_SELECT_EMPLOYEE);
    }
    
    /**
     * Copies the five fields into mData, switches the message area back to SEND, and returns mData
     * to the caller with RESULT_OK and the voice flag, then closes the screen.
     */
    public void goConfirm(View view) {
        //단축 다이얼 완료 데이터 셋 
        mData.setShortMessage1(mShortMessage1.getText().toString());
        mData.setShortMessage2(mShortMessage2.getText().toString());
        mData.setShortMessage3(mShortMessage3.getText().toString());
        mData.setShortMessage4(mShortMessage4.getText().toString());
        mData.setShortMessage5(mShortMessage5.getText().toString());
        // Runs after the copy so that SEND mode reloads the fields from the values just saved.
        setShortMessageView(TYPE_MESSAGE_SEND);
        //단축 다이얼 완료 데이터 셋 
        
        Intent intent = new Intent();
        // The name is taken from mInfo only when the selected-person label holds text, and
        // setProfileData leaves that label empty whenever no employee was resolved.
        if (!((TextView) findViewById(R.id.txt_select_person)).getText().toString().equals("")) {
            mData.setName(mInfo.getEname());
        }
        
        intent.putExtra(EXTRA_FINISH_TYPE, isFinishVoice);
        intent.putExtra(EMPLOYEE_DATA, mData);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Switches to the correct-profile layout with editable messages; no data changes until
     * goConfirm.
     */
    public void goEdit(View view) {
        updateUI(TYPE_PROFILE_CORRECT, TYPE_MESSAGE_EDIT);
    }
    
    /**
     * Builds a tel: URI from mInfo's mobile or office number, depending on the tapped button, and
     * opens the dialer with ACTION_DIAL so the user confirms before calling; any other view id
     * does nothing.
     */
    public void onCallClick(View view) {
        Uri telUri = null;
        if (view.getId() == R.id.btn_kind_phone) {
            telUri = Uri.parse("tel:" + mInfo.getmProfile().getPhone());
        }
        else if (view.getId() == R.id.btn_kind_tel) {
            telUri = Uri.parse("tel:" + mInfo.getmProfile().getTel());
        }
        if (telUri != null) {
            startActivity(new Intent(Intent.ACTION_DIAL, telUri));
        }
    }
    
    /**
     * Marks the voice result, then finishes through goConfirm so the messages are saved exactly as
     * with the confirm button.
     */
    public void onVoiceClick(View view) {
        isFinishVoice = true;
        goConfirm(findViewById(R.id.btn_title_right_confirm));
    }
    
    /**
     * 단축 다이얼 - > 쪽지 보내기 이벤트 
     * @param view
     */
    public void onSendClick(View view) {
        // Each button maps to its own field, and an empty field is ignored. In EDIT mode a tap
        // only stores the text in mData; in SEND mode it sends the text as a note to the linked
        // employee.
        switch (view.getId()) {
            case R.id.btn_short_message_1:
                if (mShortMessage1 != null && mShortMessage1.length() > 0) {
                    //메세지 보내기 
                    if (mEditType == TYPE_MESSAGE_EDIT) {
                        mData.setShortMessage1(mShortMessage1.getText().toString());
                    } else if (mEditType == TYPE_MESSAGE_SEND) {
                        sendMessage(mShortMessage1.getText().toString());
                    }
                }
                break;
            case R.id.btn_short_message_2:
                if (mShortMessage2 != null && mShortMessage2.length() > 0) {
                    //메세지 보내기 
                    if (mEditType == TYPE_MESSAGE_EDIT) {
                        mData.setShortMessage2(mShortMessage2.getText().toString());
                    } else if (mEditType == TYPE_MESSAGE_SEND) {
                        sendMessage(mShortMessage2.getText().toString());
                    }
                }
                break;
            case R.id.btn_short_message_3:
                if (mShortMessage3 != null && mShortMessage3.length() > 0) {
                    //메세지 보내기 
                    if (mEditType == TYPE_MESSAGE_EDIT) {
                        mData.setShortMessage3(mShortMessage3.getText().toString());
                    } else if (mEditType == TYPE_MESSAGE_SEND) {
                        sendMessage(mShortMessage3.getText().toString());
                    }
                }
                break;
            case R.id.btn_short_message_4:
                if (mShortMessage4 != null && mShortMessage4.length() > 0) {
                    //메세지 보내기 
                    if (mEditType == TYPE_MESSAGE_EDIT) {
                        mData.setShortMessage4(mShortMessage4.getText().toString());
                    } else if (mEditType == TYPE_MESSAGE_SEND) {
                        sendMessage(mShortMessage4.getText().toString());
                    }
                }
                break;
            case R.id.btn_short_message_5:
                if (mShortMessage5 != null && mShortMessage5.length() > 0) {
                    //메세지 보내기 
                    if (mEditType == TYPE_MESSAGE_EDIT) {
                        mData.setShortMessage5(mShortMessage5.getText().toString());
                    } else if (mEditType == TYPE_MESSAGE_SEND) {
                        sendMessage(mShortMessage5.getText().toString());
                    }
                }
                break;
        }
    }
    
    /**
     * 쪽지 보내기 
     * @param contents
     */
    private void sendMessage(String contents) {
        // Looks up the linked employee again by mData's eid and makes it the only recipient; the
        // request's response goes to the handler from getResponseHandler.
        List<NotePerson> toList = new ArrayList<NotePerson>();
        toList.add(new NotePerson(getEmployeeInfo(mData.getEid())));
        SendNote note = new SendNote(toList, null, "0", "0", contents);
        NoteSendRequest noteSendRequest = new NoteSendRequest(this, sessionData, note);
        MessagingController controller = MessagingController.getInstance(this);
        controller.request(noteSendRequest, getResponseHandler());
    }
    
    /**
     * onActivityResult : Activity 에서 작업하고 난 후, 되돌아 왔을 때 호출.
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply from the organization chart that carries data is handled here;
        // every result still reaches the superclass afterwards.
        if (requestCode == REQUEST_SELECT_EMPLOYEE && resultCode == RESULT_OK &&
                data != null) {
            List<NotePerson> toList = data.getParcelableArrayListExtra("receiver_note");
            // A missing or empty receiver list shows a toast and leaves the profile unchanged.
            if (toList != null && toList.size() != 0) {
                // Messages are reset to the defaults before the new eid is stored, so linking a
                // different employee discards the old messages; only the first chosen person is
                // used.
                initMessageData();
                mData.setEid(toList.get(0).userId);
                //연결하는 사원을 설정하면 단축다이얼 번호들의 Date 초기값 셋팅 
                if (profileType == TYPE_PROFILE_NEW) {
                    // A NEW profile becomes ADDED and an existing one becomes CORRECT; either way
                    // the messages open in edit mode.
                    updateUI(TYPE_PROFILE_ADDED, TYPE_MESSAGE_EDIT);
                }else {
                    updateUI(TYPE_PROFILE_CORRECT, TYPE_MESSAGE_EDIT);
                }
                // Runs after the new eid is stored, so the employee part is refreshed for the
                // chosen person.
                setProfileData();
            }else {
                Toast.makeText(this, getString(R.string.keyphone_toast_selector_not_found), Toast.LENGTH_LONG).show();
            }
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Fills the employee part from mData's eid. An eid of "-1" and an id not found in the local
     * table are shown the same way: default image, empty name and a hidden clear button.
     */
    private void setProfileData() {
        if (mData == null) return;
        
        final TextView tvName = (TextView)findViewById(R.id.txt_select_person);
        final ImageButton btnClear = (ImageButton) findViewById(R.id.btn_select_person_clear);
        TextView tvEmployeeName = (TextView)findViewById(R.id.txt_employee_name);
        TextView tvEmployeePos = (TextView)findViewById(R.id.txt_employee_pos);
        
        WebImageView imgPic = (WebImageView) findViewById(R.id.img_employee_pic);
        imgPic.setDrawingCacheEnabled(false);
        
        if (mData.getEid().equals("-1")) {
            imgPic.setImageResource(R.drawable.no_img_men);
            tvName.setText("");
            btnClear.setVisibility(View.INVISIBLE);
        } else {
            mInfo = getEmployeeInfo(mData.getEid());
            if (mInfo == null) {
                imgPic.setImageResource(R.drawable.no_img_men);
                tvName.setText("");
                btnClear.setVisibility(View.INVISIBLE);
                return;
            }
            //조직도 Profile 이미지
            CommonRequest req = new OrganizationImageRequest(this, sessionData, mData.getEid());
            // Photo URL is the image request's URL joined to its query parameters with "?".
            imgPic.setImageFromURL(req.getUrl() + "?" + req.getUrlParam());
            tvName.setText(mInfo.getEname());
            tvName.setBackgroundDrawable(null);
            tvEmployeeName.setText(mInfo.getEname() + " " + mInfo.getPosition());
            tvEmployeePos.setText(mInfo.getPath_nm());
            
            // Each number is written only when present, so an empty number leaves the label's
            // previous text.
            if (StringUtils.isNotNullString(mInfo.getmProfile().getPhone())) {
                ((TextView)findViewById(R.id.txt_profile_phone)).setText(StringUtils.getPhoneNumStyle(mInfo.getmProfile().getPhone()));
            }
            
            if (StringUtils.isNotNullString(mInfo.getmProfile().getTel())) {
                ((TextView)findViewById(R.id.txt_profile_tel)).setText(StringUtils.getPhoneNumStyle(mInfo.getmProfile().getTel()));
            }
            // Clear button shows only once an employee has been resolved and shown.
            btnClear.setVisibility(View.VISIBLE);
            
            //다시 선택하기
            btnClear.setOnClickListener(new View.OnClickListener() {
                // Unlinks the employee: empties the name, resets mData through its init, returns
                // to the new-profile layout in SEND mode, and hides this button.
                @Override
                public void onClick(View v) {
                    tvName.setText("");
                    mData.init(SelectProfileActivity.this);
                    updateUI(TYPE_PROFILE_NEW, TYPE_MESSAGE_SEND);
                    v.setVisibility(View.INVISIBLE);
                }
            });
        }
        
    }
    
    /**
     * Reads the first EMPLOYEE row whose eid matches, then fills its profile through
     * OrganizationUtils. No match or a query exception both give null.
     */
    private EmployeeInfo getEmployeeInfo(String eId) {
        UcDataBaseHelper ucDbHelper = UcDataBaseHelper.getInstance(this);
        Cursor cursor = null;
        EmployeeInfo info = null;
        try {
            cursor = ucDbHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eId }, null, null, null);
            if (cursor.moveToFirst()) {
                info = new EmployeeInfo(cursor);
            }
        }catch (Exception e) {
            // Exceptions are only printed, so callers must treat null as both "not found" and
            // "lookup failed".
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released whether the query succeeds, finds
            // nothing or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // Profile data is loaded only for a found row, so a null result is returned as it is.
        if (info != null) {
            OrganizationUtils.getProfile(this, info);
        }
        
        return info;
    }
    
    
    // 컨펌 다이얼로그 생성
    private void showStatusDialog(String message) {
        // 다이얼로그가 생성되어있지 않다면...
        if (mDialog == null) {
            // 다이얼로그 생성
            mDialog = new DialogMessageConfirm(this);
            // Dialog is built once, with a single OK button whose listener does nothing.
            mDialog.setButtonGroupSection(0);
            
            // 메시지 설정
            mDialog.setMessage(message);
            mDialog.setConfirmButtonName(getString(R.string.ok));
            
            // The message is set only when the dialog is first created; later calls reuse it with
            // its first message.
            mDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
                @Override
                public void onConfirmClick(View view, Object obj) {
                }
            });
            mDialog.show();
        } else if (!mDialog.isShowing()) {
            // Later calls only show the existing dialog again when it is hidden.
            mDialog.show();
        }
    }
    
    @Override
    protected void onHttpReceive(String action, Object result) {
        // Only action "P006" is answered, with a toast; other actions and the result object are
        // ignored.
        if ("P006".equals(action)) {
            Toast.makeText(this, getString(R.string.keyphone_toast_send_message) , Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Empties the matching field and then hides the tapped button itself; because setText fires
     * the watcher, a focused field's button is also hidden there.
     */
    private View.OnClickListener clearBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_short_message_1_clear:
                    mShortMessage1.setText("");
                    break;
                case R.id.btn_short_message_2_clear:
                    mShortMessage2.setText("");
                    break;
                case R.id.btn_short_message_3_clear:
                    mShortMessage3.setText("");
                    break;
                case R.id.btn_short_message_4_clear:
                    mShortMessage4.setText("");
                    break;
                case R.id.btn_short_message_5_clear:
                    mShortMessage5.setText("");
                    break;
            }
            v.setVisibility(View.INVISIBLE);
        }
    };
    
    /**
     * Checks fields 1 to 5 in order and updates only the clear button of the first focused one;
     * text set while no field has focus, as in initMessageData, leaves the clear buttons alone.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, final int count) {
            // Focus is used because one watcher is shared; the CharSequence argument alone does
            // not say which field changed.
            if (mShortMessage1.isFocused()) {
                if (mShortMessage1.getText().toString().length() > 0) {
                    mShortMessage1Clear.setVisibility(View.VISIBLE);
                }else {
                    mShortMessage1Clear.setVisibility(View.INVISIBLE);
                }
            }else if (mShortMessage2.isFocused()) {
                if (mShortMessage2.getText().toString().length() > 0) {
                    mShortMessage2Clear.setVisibility(View.VISIBLE);
                }else {
                    mShortMessage2Clear.setVisibility(View.INVISIBLE);
                }
            }else if (mShortMessage3.isFocused()) {
                if (mShortMessage3.getText().toString().length() > 0) {
                    mShortMessage3Clear.setVisibility(View.VISIBLE);
                }else {
                    mShortMessage3Clear.setVisibility(View.INVISIBLE);
                }
            }else if (mShortMessage4.isFocused()) {
                if (mShortMessage4.getText().toString().length() > 0) {
                    mShortMessage4Clear.setVisibility(View.VISIBLE);
                }else {
                    mShortMessage4Clear.setVisibility(View.INVISIBLE);
                }
            }else if (mShortMessage5.isFocused()) {
                if (mShortMessage5.getText().toString().length() > 0) {
                    mShortMessage5Clear.setVisibility(View.VISIBLE);
                }else {
                    mShortMessage5Clear.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(final Editable s) {
        }
    };
}
