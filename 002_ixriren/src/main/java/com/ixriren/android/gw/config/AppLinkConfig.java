/*
 * Maps a link kind and its value to an Intent, and copies an employee's contact fields into a
 * phone-contact struct. getAppLinkIntent returns a call intent for mobile and tel and a
 * note-screen intent for note. It returns null for mail, addr, any other key, and any key that
 * StringUtils.isNotNullString rejects, so callers must check for null before starting the result.
 */
package com.ixriren.android.gw.config;

import android.content.Context;
import android.content.Intent;

import com.ixriren.android.common.util.ContactUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;

public class AppLinkConfig {

    public static final String KEY_LINK_MOBILE = "mobile";
    public static final String KEY_LINK_TEL = "tel";
    public static final String KEY_LINK_MAIL = "mail";
    public static final String KEY_LINK_ADDR = "addr";
    public static final String KEY_LINK_NOTE = "note";
    public static final String KEY_LINK_NULL = null;

    public static Intent getAppLinkIntent(Context context, String key, String value) {
        if (StringUtils.isNotNullString(key)) {
            if (KEY_LINK_MOBILE.equals(key)) {
                return IntentBuilder.getCallIntent(value);
            } else if (KEY_LINK_TEL.equals(key)) {
                return IntentBuilder.getCallIntent(value);
            } else if (KEY_LINK_MAIL.equals(key)) {
                return null;
            } else if (KEY_LINK_ADDR.equals(key)) {
                return null;
            } else if (KEY_LINK_NOTE.equals(key)) {
                // The value is ignored for notes. The "ixriren/groupware" type is set so that only
                // filters declaring that type match.
                Intent intent = IntentBuilder
                        .gotoAction(false, ActionConfig.ACTION_NOTE_MAIN);
                intent.setType("ixriren/groupware");
                return intent;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * info and the profile returned by getmProfile() must be non-null; otherwise this throws
     * NullPointerException before returning.
     */
    public static ContactUtils.PhoneInfoStruct getPhoneContact(EmployeeInfo info) {
        ContactUtils.PhoneInfoStruct phoneContact = new ContactUtils.PhoneInfoStruct();
        phoneContact.strEMail = info.getmProfile().getEmail();
        phoneContact.strName = info.getEname();
        phoneContact.strPhone = info.getmProfile().getPhone(); // 휴대폰번호
        phoneContact.strSecondPhone = info.getmProfile().getTel(); // 전화번호

        return phoneContact;
    }

}
