/*
 * Lets the user pick phone contacts that have an email address and returns them as NotePerson
 * recipients. Incoming "receiver_note" persons flagged as contact info move into hmSelectPersons
 * keyed by email, while the rest stay in mNotePersons; goConfirm merges both back into one list.
 * Contacts are read only after READ_CONTACTS is granted through CheckPermission, and denial or a
 * later revocation finishes the activity. The inner adapter draws each ContactInfo with a checkbox
 * whose state is read from and written to hmSelectPersons.
 */
package com.ixriren.android.gw.organize;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.vo.ContactInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.provider.ManagerPhoneContactInfoHelper;
import com.ixriren.android.gw.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @설명 : 주소록 Activity
 */
public class PhoneContactsActivity extends CommonActivity {

    @SuppressWarnings("unused")
    private static final String TAG = StringUtils.getTag(PhoneContactsActivity.class);

    private int mSelectType = 2; // 조직도 선택 형태
    private int mSelectMode = 1001; // 선택 모드
    private ArrayList<NotePerson> mNotePersons = null;
    /**
     * Selected contacts keyed by email, so two entries with the same address count as one and the
     * later one wins.
     */
    private HashMap<String, ContactInfo> hmSelectPersons = new HashMap<String, ContactInfo>();
    /**
     * Set only after the grant, so onStart does not close the screen while the first permission
     * request is still pending.
     */
    private boolean isContactPermissionChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWTitle(R.string.org_contacts);
        // 내용 불러오기
        super.setGWContent(R.layout.view_list);
        // 제목
        super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);

        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            mSelectType = intent.getIntExtra("select_type", 2);
            mSelectMode = intent.getIntExtra("select_mode", 1001);
            if (intent.hasExtra("receiver_note")) {
                mNotePersons = intent.getParcelableArrayListExtra("receiver_note");
            }
        }

        if (mNotePersons != null) {
            // Matches are collected and removed after the loop, because removing inside a for-each
            // over the same list throws ConcurrentModificationException.
            ArrayList removePersons = new ArrayList();
            for (NotePerson notePerson : mNotePersons) {
                if (notePerson.isContactInfo()) {
                    hmSelectPersons.put(notePerson.email, new ContactInfo(notePerson.name, notePerson.email));
                    removePersons.add(notePerson);
                }
            }
            mNotePersons.removeAll(removePersons);
        }

        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted(List<String> grantedPermissions) {
                isContactPermissionChecked = true;
                // searchMember does not use its argument, so every contact is loaded.
                searchMember("");
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                finish();
            }
        };
        CheckPermission.checkContactPermission(this, getString(R.string.permission_search_phone_contact), permissionlistener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen if the contact permission was revoked while it was in the background.
        if (isContactPermissionChecked && !CheckPermission.isSelectedPermission(this, android.Manifest.permission.READ_CONTACTS)) {
            finish();
        }
    }

    /**
     ** @param v
     */
    public void goConfirm(View v) {
        // Untouched incoming persons come first, then selected contacts in HashMap order, which is
        // unspecified.
        ArrayList notePersons = new ArrayList();

        if (mNotePersons != null) {
            notePersons.addAll(mNotePersons);
        }
        for (ContactInfo contactInfo : hmSelectPersons.values()) {
            notePersons.add(new NotePerson(contactInfo.getName(), contactInfo.getEmail()));
        }
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("receiver_note", notePersons);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * searchMember(), 주소록을 검색한다.
     */
    private void searchMember(String keyword) {
        Cursor contactCursor = null;
        // Keyed by email, so contacts sharing an address collapse to the last one read.
        HashMap hmData = new HashMap();
        contactCursor = ManagerPhoneContactInfoHelper.getContentContacts(this, null, 0, 0);

        try {
            if (contactCursor.moveToFirst()) {
                String phoneNumber = null;
                do {
                    // Despite the variable name, this holds the email from getEmail; contacts
                    // without one are skipped.
                    phoneNumber = ManagerPhoneContactInfoHelper.getEmail(getContentResolver(),
                            contactCursor.getString(contactCursor.getColumnIndex(Contacts._ID)), new int[0]);
                    if (phoneNumber == null || phoneNumber.length() == 0) {
                        // In a do-while, continue jumps to the moveToNext condition, so the loop
                        // still advances.
                        continue;
                    }
                    hmData.put(phoneNumber, new ContactInfo(contactCursor.getString(contactCursor.getColumnIndex(Contacts.DISPLAY_NAME)), phoneNumber));
                } while (contactCursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception stops reading; contacts gathered so far are still shown.
            e.printStackTrace();
        } finally {
            if (contactCursor != null) {
                // Released in finally so the cursor is closed on success and on failure.
                stopManagingCursor(contactCursor);
                contactCursor.close();
            }
        }

        ArrayList dataList = new ArrayList(hmData.values());
        // A new adapter is built per call from the de-duplicated map values.
        MemberAdapter listAdapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, dataList);
        ListView mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(listAdapter);
    }

    @Override
    protected void onHttpReceive(String identifier, Object hResult) {

    }

    /**
     * MemberAdapter class
     */
    class MemberAdapter extends ListArrayAdapter<ContactInfo> {
        /**
         * @param c
         * @param res
         * @param objects
         */
        public MemberAdapter(Context c, int res, List<ContactInfo> objects) {
            super(c, res, objects);
        }

        @Override
        public void onDrawListView(int nPos, final ContactInfo item, View headerView) {
            View orgLayout = headerView.findViewById(R.id.organize_member_layout);
            TextView organizeListName = (TextView) orgLayout.findViewById(R.id.organize_list_name);
            organizeListName.setText(item.getName());
            TextView organizeListPart = (TextView) orgLayout.findViewById(R.id.organize_list_part);
            organizeListPart.setText(item.getEmail());

            Common3StateCheckBox checkBox = (Common3StateCheckBox) orgLayout.findViewById(R.id.organize_list_check);
            checkBox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so restoring the state of a reused row
            // does not fire the previous item's listener and change hmSelectPersons.
            checkBox.setOnCheckedChangeListener(null);
            // Checkbox state is derived from hmSelectPersons on every draw, not stored in the row.
            if (hmSelectPersons.containsKey(item.getEmail())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {

                public void onCheckedChanged(Common3StateCheckBox f, boolean selected) {
                    if (selected) {
                        hmSelectPersons.put(item.getEmail(), item);
                    } else {
                        hmSelectPersons.remove(item.getEmail());
                    }
                    // In mode 1000 an emptied selection skips the redraw; every other change
                    // refreshes the list.
                    if (mSelectMode == 1000) {
                        if (hmSelectPersons.isEmpty()) {
                            return;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            orgLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Tapping the row flips the checkbox, whose listener then updates
                    // hmSelectPersons.
                    Common3StateCheckBox checkBox = (Common3StateCheckBox) v.findViewById(R.id.organize_list_check);

                    if (hmSelectPersons.containsKey(item.getEmail())) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

            View arrowLayout = orgLayout.findViewById(R.id.organize_list_arrow);
            arrowLayout.setVisibility(View.GONE);
        }
    }

}
