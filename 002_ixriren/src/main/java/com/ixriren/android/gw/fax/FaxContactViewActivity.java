/*
 * Shows one device contact's company, job title and fax numbers, and returns a chosen fax number
 * to the caller. The contact arrives as a FaxContacts parcelable extra. Its raw contact id is used
 * to query the contacts provider, but only after the contacts permission is granted. onSelectBtn
 * writes the chosen number back into that object and sends it as the activity result. If the
 * permission is refused at the start, or is found missing on a later start, the screen finishes.
 */
package com.ixriren.android.gw.fax;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.fax.data.FaxContacts;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;

import java.util.List;

public class FaxContactViewActivity extends CommonActivity {
	/**
	 * Key used both for the incoming contact and for the contact returned in the result Intent.
	 */
	public static final String EXTRA_FAX_DATA	= "fax_data";
	public static final String EXTRA_FAX_TITLE	= "fax_title";
	
	private FaxContacts mFaxContact = null;
	/**
	 * Set only after the permission is granted, so onStart can tell a later loss of permission
	 * from the first request, which is still pending.
	 */
	private boolean isContactPermissionChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWContent(R.layout.activity_fax_contact_view);
		super.setGWTitleButton(R.id.btn_title_left_cancle, 0);
		
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_FAX_DATA)) {
			mFaxContact = intent.getParcelableExtra(EXTRA_FAX_DATA); 
		}
		if(intent.hasExtra(EXTRA_FAX_TITLE)) {
			super.setGWTitle(intent.getStringExtra(EXTRA_FAX_TITLE));
		}

		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> allowedList) {
				isContactPermissionChecked = true;
				// Contact data is loaded only from this callback, so the provider queries never
				// run before READ_CONTACTS is granted.
				initDatas();
			}
			@Override
			public void onPermissionDenied(List<String> deniedList) {
				finish();
			}
		};
		CheckPermission.checkContactPermission(this, getString(R.string.permission_search_phone_contact), permissionListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Finishes when permission was granted earlier but the READ_CONTACTS check now fails, for
		// example after it was turned off while the screen was in the background.
		if(isContactPermissionChecked && !CheckPermission.isSelectedPermission(this, Manifest.permission.READ_CONTACTS)) {
			finish();
		}
	}

	private void initDatas() {
		// Without an incoming contact there is no raw contact id to query, and the fields stay
		// empty.
		if(mFaxContact == null) return;
		String contactsID = String.valueOf(mFaxContact.getContactsID());
		Cursor oCursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] { 
						ContactsContract.Data.RAW_CONTACT_ID 				// id
						, ContactsContract.CommonDataKinds.Organization.TYPE
						, ContactsContract.CommonDataKinds.Organization.COMPANY // Company 
						, ContactsContract.CommonDataKinds.Organization.DATA
						, ContactsContract.CommonDataKinds.Organization.TITLE    // Job title 
				},
				ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=? ",
				new String[] { contactsID, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
				ContactsContract.Data.RAW_CONTACT_ID + " DESC");
		// data2 4 = work fax, 5 = home fax
		Cursor pCursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] { 
						  ContactsContract.Data.RAW_CONTACT_ID	// id
						, ContactsContract.CommonDataKinds.Phone.TYPE
						, ContactsContract.PhoneLookup.DISPLAY_NAME // Name
						, ContactsContract.CommonDataKinds.Phone.NUMBER 	// Phone Number
				},
				ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " in ('4', '5') AND "
						+ ContactsContract.Data.MIMETYPE + "=?",
				new String[] { contactsID, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
				ContactsContract.Data.RAW_CONTACT_ID + " DESC");
		try {       		
    		String strNumber;
    		// Only the first organization row is used. The display name is also set only here, so
    		// a contact with no organization row shows no name.
    		if (oCursor.moveToFirst()) {
    			String strComp = oCursor.getString(oCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY));
    			String strJobName = oCursor.getString(oCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE));
    			((TextView)findViewById(R.id.contact_info_comp)).setText(strComp);
    			((TextView)findViewById(R.id.contact_info_job)).setText(strJobName);
    			((TextView)findViewById(R.id.contact_info_name)).setText(mFaxContact.getDisplayName());
    		}
    		
    		if (pCursor.moveToFirst()) {
    			do {
    				strNumber = pCursor.getString(pCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				
    				// Phone type "4" is a work fax and fills the company field; "5", the only
    				// other type the query allows, fills the home field. If a contact has two
    				// numbers of the same type, the later row overwrites the earlier one.
    				if(pCursor.getString(pCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE)).equals("4")) {
    					((TextView)findViewById(R.id.fax_contact_comp)).setText(StringUtils.getPhoneNumStyle(strNumber, "-"));
    				} else {
    					((TextView)findViewById(R.id.fax_contact_home)).setText(StringUtils.getPhoneNumStyle(strNumber, "-"));
    				}
    			} while (pCursor.moveToNext());
    		}
    	} catch (Exception e) {
    		// Any query or column error is only logged. The screen keeps whatever fields were
    		// filled before the failure.
    		e.printStackTrace();
    	} finally {
    		// Both cursors are closed here whatever happens in the try block. Each is checked for
    		// null, since a query can return null.
    		if (oCursor != null) oCursor.close();
    		if (pCursor != null) pCursor.close();
    	}
	}
	
	/**
	 * The button's tag chooses the number, "comp" or "home"; any other tag leaves the screen open.
	 * The chosen text is formatted with dashes, stored as the contact's fax number and returned
	 * with RESULT_OK.
	 */
	public void onSelectBtn(View v) {
		TextView tv = null;
		if("comp".equals(v.getTag())) {
			tv = ((TextView)findViewById(R.id.fax_contact_comp));
		} else if("home".equals(v.getTag())) {
			tv = ((TextView)findViewById(R.id.fax_contact_home));
		}

		if(tv != null) {
			mFaxContact.setFaxNumber(StringUtils.getPhoneNumStyle(tv.getText().toString(), "-"));
			Intent data = new Intent();
			data.putExtra(EXTRA_FAX_DATA, mFaxContact);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * This screen sends no HTTP requests, so there is nothing to handle here.
	 */
	@Override
	protected void onHttpReceive(String action, Object date) {}
}
