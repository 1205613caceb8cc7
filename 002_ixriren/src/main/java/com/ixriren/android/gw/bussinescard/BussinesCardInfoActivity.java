/*
 * Shows one contact's business card. onCreate reads the contact and group ids from the launching
 * Intent and sends a detail request through MessagingController. Replies arrive in onHttpReceive,
 * which parses them into a ContactDetailResponse and passes it to initContent. initContent sets
 * the title and photo and fills a list with one row per non-empty field, each tagged with a link
 * key. The inner adapter draws each row and uses that key to choose what a tap does: a call
 * confirmation, the mail screen, or a generic app-link intent. A long press on any row copies its
 * value.
 */
package com.ixriren.android.gw.bussinescard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.bussinescard.util.PhotoManager;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.AppLinkConfig;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactDetailRequest;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactDetailResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;

/**
 * <pre>
 * 1. 개요구현 명세서
 *   : 명함표시 Activity
 * </pre>
 */
public class BussinesCardInfoActivity extends CommonActivity
{
    /**
     * Intent extra key for the contact id. The id is sent in the detail request and also handed to
     * the photo loader with the photo URL.
     */
    public static final String EXTRA_CONTACT_ID  = "ext_contact_id";
    
    /**
     * Intent extra key for the group id, which is sent only in the detail request.
     */
    public static final String EXTRA_GROUP_ID    = "ext_group_id";

    /**
     * Read from the Intent in onCreate. It stays null if the extra was not supplied.
     */
    private String             mContactId        = null;

    private String             mGroupId          = null;
    
    /**
     * Assigned in onCreate after the validation check. initContent only runs after the request
     * that follows, so it never sees this field unset.
     */
    private PhotoManager       mPhotoManager     = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Title and layout are applied before the validation check, so they are set even when
        // onCreate returns early.
        super.setGWTitle(R.string.bussiness_card_info);
        super.setGWContent(R.layout.activity_bussinescard_info);

        // When this check returns true, onCreate stops here. No ids are read and no request is
        // sent, so the screen stays empty.
        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME"))
        {
            return;
        }
        
        mContactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        
        if (mPhotoManager == null) {
            mPhotoManager = PhotoManager.getInstance(BussinesCardInfoActivity.this);
        }
        
        // The request is asynchronous. Its result is consumed in onHttpReceive, not here.
        requestData(new ContactDetailRequest(this, sessionData, mContactId, mGroupId));
    }

    /**
     * 서버 데이타 요청함수
     * @param request :
     */
    private void requestData(CommonRequest request)
    {
        // Uses the response handler supplied by CommonActivity. This activity only acts on replies
        // in onHttpReceive.
        MessagingController.getInstance(this).request(request, getResponseHandler());
    }

    /**
     * API 결과 데이타 셋팅
     * @param dto :
     */
    private void initContent(ContactDetailResponse dto)
    {
        if (dto == null)
        {
            return;
        }
        
        // The title becomes name and company joined by an underscore, e.g. "A" and "B" give "A_B".
        // A null part is printed as "null" by String.format.
        super.setGWTitle(String.format("%s_%s", dto.getUserName(), dto.getCompanyName()));

		// contact image setting
        ImageView contactPhotoView = (ImageView) findViewById(R.id.bussines_card_photo);
        
		// The photo is loaded only when a URL exists and does not contain "nopic.gif". Otherwise
		// the image view keeps its layout default.
		if( dto.getPhotoUrl() != null && dto.getPhotoUrl().indexOf("nopic.gif") == -1 ){
			mPhotoManager.loadPhotoUrl(dto.getPhotoUrl(), mContactId, contactPhotoView);     
		}
		
        ListView lstView = (ListView) findViewById(R.id.list);
        // A new adapter is created on each call, so a repeated response replaces the rows instead
        // of appending to them.
        OrganizationInfoAdapter organizeAdapter = new OrganizationInfoAdapter(this, R.layout.view_list_row_organize_info);
        lstView.setAdapter(organizeAdapter);
        // Rows are added in a fixed order, and only for fields that pass isNotNullString.
        // KEY_LINK_NULL marks rows whose tap goes through processLinkIntent with that key.
        if (StringUtils.isNotNullString(dto.getUserName()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_username), dto.getUserName(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getCompanyName()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_compname), dto.getCompanyName(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getDeptName()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_dept), dto.getDeptName(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getDutyName()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_duty), dto.getDutyName(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getPhoneNumber()))
        {
            // The stored value is the formatted number. That same string is what later gets
            // dialed, texted or copied.
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_cell_phone), StringUtils.getPhoneNumStyle(dto.getPhoneNumber()), "mobile"));
        }
        if (StringUtils.isNotNullString(dto.getBizNumber()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_biz_phone), StringUtils.getPhoneNumStyle(dto.getBizNumber()), "tel"));
        }
        if (StringUtils.isNotNullString(dto.getEmailId()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_email), dto.getEmailId(), "mail"));
        }
        if (StringUtils.isNotNullString(dto.getAddress()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_address), dto.getAddress(), AppLinkConfig.KEY_LINK_NULL));
        }
        // Both extra fields share one label, so the list can show two rows with the same title.
        if (StringUtils.isNotNullString(dto.getEtc1()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_etc), dto.getEtc1(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getEtc2()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_etc), dto.getEtc2(), AppLinkConfig.KEY_LINK_NULL));
        }
        if (StringUtils.isNotNullString(dto.getNote()))
        {
            organizeAdapter.add(new OrganizationInfo(getString(R.string.bussiness_card_node), dto.getNote(), AppLinkConfig.KEY_LINK_NULL));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
     */
    @Override
    protected void onHttpReceive(String serviceCode, Object userObj)
    {
        // Only service code "P108" is handled. Replies with any other code are ignored.
        if ("P108".equals(serviceCode))
        {
            System.out.println("=================================================");
            System.out.println(userObj.toString());
            System.out.println("=================================================");

            // A null parse result leaves the screen unchanged.
            ContactDetailResponse dto = JSONUtils.toBeanObject(userObj.toString(), ContactDetailResponse.class);
            if (dto != null)
            {
                initContent(dto);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether or not the data loaded.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * One list row: the label, the displayed value, and a link key ("mobile", "tel", "mail" or
     * KEY_LINK_NULL) that chooses the tap behavior.
     */
    private class OrganizationInfo
    {
        String title;

        String value;

        String linkKey;

        public OrganizationInfo(String title, String value, String linkScheme)
        {
            this.title = title;
            this.value = value;
            this.linkKey = linkScheme;
        }
    }

    /**
     * onDrawListView is called per row and rebinds every view and listener from that row's
     * OrganizationInfo.
     */
    private class OrganizationInfoAdapter extends ListArrayAdapter<OrganizationInfo>
    {
        /**
         * Kept for building the call and SMS buttons, converting dp, and showing toasts.
         */
        private Context mContext;

        public OrganizationInfoAdapter(Context context, int resource)
        {
            super(context, resource);
            this.mContext = context;
        }

        @Override
        public void onDrawListView(int position, OrganizationInfo dto, View convertView)
        {
            // The link icon is hidden when the key is empty by isNotNullString's test.
            if (!StringUtils.isNotNullString(dto.linkKey))
            {
                convertView.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
            }
            else
            {
                // For mail rows the icon is hidden again when the mail menu is disabled, matching
                // the click handler, which then does nothing.
                convertView.findViewById(R.id.organize_list_link).setVisibility(View.VISIBLE);
                // 메일 모듈 사용 안함
                if ("mail".equals(dto.linkKey) && !MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
                {
                    convertView.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
                }
            }
            TextView title = ((TextView) convertView.findViewById(R.id.organize_list_name));

            title.setText(dto.title);
            ((TextView) convertView.findViewById(R.id.organize_list_value)).setText(dto.value);
            
            LinearLayout extendLayout = (LinearLayout)convertView.findViewById(R.id.organize_list_extend_Layout);
            // The extension area is hidden and emptied on every draw. Without this, a row view
            // reused after a mobile row would keep, or keep adding, call and SMS buttons.
            extendLayout.setVisibility(View.GONE);
            extendLayout.removeAllViews();
            
            // Only "mobile" rows get inline call and SMS buttons. "tel" rows get neither.
            if("mobile".equals(dto.linkKey)) {
                
                extendLayout.setVisibility(View.VISIBLE);
                
                ImageView callView = new ImageView(mContext);
                LinearLayout.LayoutParams callLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 5 dp right margin is converted to pixels, e.g. 10 px at a density of 2.0.
                callLayoutParam.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()), 0);
                callView.setLayoutParams(callLayoutParam);
                callView.setBackgroundResource(R.drawable.btn_call_selector);
                callView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // The inline call button skips the confirmation dialog that a row tap
                        // shows and goes straight to the link intent.
                        processLinkIntent(dto);
                    }
                });
                extendLayout.addView(callView);
                
                ImageView smsView = new ImageView(mContext);
                smsView.setBackgroundResource(R.drawable.btn_sms_selector);
                smsView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // Opens the messaging app with the displayed, formatted number as the
                        // address.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("address", dto.value);
                        startActivity(intent);
                    }
                });
                extendLayout.addView(smsView);
            }

            // Copies the row value to the clipboard. It returns true only when there was text to
            // copy, so an empty value lets the long press fall through.
            convertView.findViewById(R.id.organize_info_layout).setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (dto.value != null && dto.value.length() > 0)
                    {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(dto.value);
                        // Vibration and the toast only happen if the clipboard actually holds text
                        // after the set.
                        if (clipboardManager.hasText())
                        {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrates for 100 ms.
                            vibrator.vibrate(100);
                            Toast.makeText(mContext, getString(R.string.clip_complete_message), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }
                    return false;
                }

            });

            convertView.findViewById(R.id.organize_info_layout).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Both phone kinds ask for confirmation before the link intent is fired.
                    if("mobile".equals(dto.linkKey) || "tel".equals(dto.linkKey)) {
                        showCallDialog(dto);
                        return;
                    }
                    
                    String keyLink = dto.linkKey;
                    // 메일 모듈 사용 안함
                    if ("mail".equals(keyLink))
                    {
                        // When the mail menu is disabled, tapping a mail row does nothing.
                        if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
                        {
                            Bundle mailBundle = new Bundle();
                            String email = dto.value;
                            if (email != null && email.length() > 0)
                            {
                                mailBundle.putString("receive_to", email + "<" + email + ">");
                            }
                            
                            // If the email is empty, the redirect still happens, but with an empty
                            // bundle.
                            ActionConfig.goHomeRedirect(BussinesCardInfoActivity.this, "com.ixriren.android.gw.action.WEB_MAIL_LIST", mailBundle);
                        }
                    }
                    else
                    {
                        processLinkIntent(dto);
                    }

                }
            });
        }
    }
    
    private void processLinkIntent(OrganizationInfo dto)
    {
        // AppLinkConfig builds the intent from the link key and value. A null result means no
        // handler for that key, and nothing starts.
        Intent linkIntent = AppLinkConfig.getAppLinkIntent(BussinesCardInfoActivity.this, dto.linkKey, dto.value);
        if (linkIntent != null)
        {
            startActivity(linkIntent);
        }
    }
    
    private void showCallDialog(final OrganizationInfo dto) {
        final DialogMessageConfirm dialog = new DialogMessageConfirm(BussinesCardInfoActivity.this);
        dialog.setButtonGroupSection(1);
        // The dialog shows the formatted number being called.
        dialog.setMessage(dto.value);
        dialog.setCancelButtonName(getString(R.string.cancel));
        dialog.setConfirmButtonName(getString(R.string.btn_call));
        dialog.setOnConfirmDialogListener(new OnConfirmDialogListener()
        {

            @Override
            public void onConfirmClick(View view, Object object)
            {
                // The link intent is started first, then the dialog is closed. Cancel is handled
                // by the dialog itself.
                processLinkIntent(dto);
                dialog.dismiss();
            }

        });

        dialog.show();
    }
}
