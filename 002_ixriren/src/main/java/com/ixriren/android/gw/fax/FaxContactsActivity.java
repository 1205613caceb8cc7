/*
 * Lists device contacts that have a work or home fax number, and lets the user pick one. After the
 * contacts permission is granted, searchMember queries the contacts provider and fills a
 * MemberAdapter. A tap opens the contact view screen for a result. When that screen returns
 * RESULT_OK, its Intent is passed unchanged to this activity's caller and this list closes. If the
 * permission is refused, or later found missing in onStart, the activity finishes.
 */
package com.ixriren.android.gw.fax;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.fax.data.FaxContacts;
import com.ixriren.android.gw.organize.PhoneContactsActivity;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class FaxContactsActivity extends CommonActivity {
	private static final String TAG = StringUtils.getTag(PhoneContactsActivity.class);
	/**
	 * Request code for the contact view screen; onActivityResult forwards only results carrying
	 * this code.
	 */
	private static final int REQUEST_INFO = 1;
	private boolean isContactPermissionChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.org_contacts);
		super.setGWContent(R.layout.view_list);
		super.setGWTitleButton(R.id.btn_title_left_cancle, 0);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> allowedList) {
				isContactPermissionChecked = true;
				searchMember("");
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
		// Finishes if permission was granted before but the READ_CONTACTS check now fails when the
		// activity starts again.
		if(isContactPermissionChecked && !CheckPermission.isSelectedPermission(this, Manifest.permission.READ_CONTACTS)) {
			finish();
		}
	}

	/**
	 * The name argument takes no part in the query, which always returns every fax row.
	 */
	private void searchMember(String name) {
		// Holds the raw contact id of the last row added; the empty start value lets the first row
		// always be added.
		String rawID = "";
		List<FaxContacts> mMemberList = new ArrayList<>();

		ContentResolver cr = getContentResolver();

		// data2 4 = work fax, 5 = home fax
		Cursor cursor = cr.query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.RAW_CONTACT_ID // id 
						, ContactsContract.Data.DISPLAY_NAME 	// Name 
						, ContactsContract.CommonDataKinds.Phone.NUMBER 	// Phone Number 
				}, ContactsContract.CommonDataKinds.Phone.TYPE + " in ('4', '5') AND " + ContactsContract.Data.MIMETYPE + "=?",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
				ContactsContract.Data.RAW_CONTACT_ID + " DESC");

		try {
			// Rows come sorted by raw contact id, so all rows of one contact are next to each
			// other. Only the first row of each run is kept. For example, rows for ids 12, 12 and
			// 7 give two entries, and contact 12 shows only its first fax number.
			if (cursor.moveToFirst()) {
				do {
					if (!rawID.equals(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)))) {
						mMemberList.add(new FaxContacts(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID))
								, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
								, cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))));
						rawID = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// A failure while reading is logged only. The entries read so far are still shown.
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		
		ListView memberlistView = (ListView)findViewById(R.id.list);
		// If no contact has a fax number, the adapter gets an empty list.
		memberlistView.setAdapter(new MemberAdapter(this, R.layout.view_list_row_organize_group, mMemberList));
	}

	class MemberAdapter extends ListArrayAdapter<FaxContacts> {
		public MemberAdapter(Context context, int resId, List<FaxContacts> items) {
			super(context, resId, items);
		}

		@Override
		public void onDrawListView(int position, final FaxContacts item, View view) {
			View mainLayout = view.findViewById(R.id.organize_group_layout);
			((TextView) mainLayout.findViewById(R.id.organize_list_name)).setText(item.getDisplayName());
			((TextView) mainLayout.findViewById(R.id.organize_list_part)).setText(item.getFaxNumber());
			((CheckBox)mainLayout.findViewById(R.id.organize_list_check)).setVisibility(View.GONE);
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Permission is checked again on each tap, since it may have been revoked
					// after the list was built. If it is denied, the tap does nothing.
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> allowedList) {
							Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_CONTACT_VIEW");
							intent.putExtra(FaxContactViewActivity.EXTRA_FAX_DATA, item);
							intent.putExtra(FaxContactViewActivity.EXTRA_FAX_TITLE, item.getDisplayName());
							// The action, the type and the two extras together address
							// FaxContactViewActivity, which reads the contact and the title from
							// these extras.
							intent.setType("ixriren/groupware");
							startActivityForResult(intent, REQUEST_INFO);
						}
						@Override
						public void onPermissionDenied(List<String> deniedList) { }
					};
					CheckPermission.checkContactPermission(FaxContactsActivity.this, getString(R.string.permission_search_phone_contact), permissionListener);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves this list open so the user can pick another
		// contact.
		if (requestCode == REQUEST_INFO && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onHttpReceive(String action, Object date) {}
	
}
