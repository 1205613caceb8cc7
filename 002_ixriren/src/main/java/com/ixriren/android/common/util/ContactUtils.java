/*
 * Connects a flat contact record, PhoneInfoStruct, to the Android contacts provider in three ways:
 * a lookup of whether a number is already stored, a batch insert that writes the contact directly,
 * and an Intent that opens the contacts app's insert screen filled in for the user to confirm. The
 * batch insert creates one raw contact and then attaches one data row for each field that passes
 * the string check. Failures in the lookup or the insert are caught and turned into false rather
 * than thrown.
 */
package com.ixriren.android.common.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Reads and writes the phone's contacts.
 */
public class ContactUtils {

	/**
	 * Fields the methods read; any of them may be null, and string fields that fail
	 * StringUtils.isNotNullString are left out of the batch insert.
	 */
	public static class PhoneInfoStruct {
		public String strName;
		public String strCompany;
		public String strJobTitle;
		public String strPhone;
		public String strSecondPhone;
		public String strFax;
		public String strEMail;
		public String strWebSite;
		public String strPostal;
		public String strPhotoUrl;
		public byte[] bytePhotoData;
	}

	/** Whether a contact with this phone number exists. */
	public static boolean isExsistPhoneNumber(Context context, String phone) {
		// A number that fails the string check is answered with false, and no query is made.
		if (!StringUtils.isNotNullString(phone)) return false;
		// Uri.encode escapes the number so that characters such as spaces or '#' stay inside one
		// path segment.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
			// True when at least one row comes back; a null cursor counts as no match.
			return c != null && c.moveToFirst();
		} catch (Exception e) {
			// Any exception from the query, such as a missing contacts permission, reads as not
			// found.
			return false;
		} finally {
			// The cursor is closed on every path, including the returns inside try.
			if (c != null) c.close();
		}
	}

	/** Adds the contact to the phone's contacts; false when the contacts provider refuses it. */
	public static boolean registerPhoneInfo(Context context, PhoneInfoStruct info) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 creates the raw contact with a null account type and name. Every later row
		// uses withValueBackReference(RAW_CONTACT_ID, 0) to take the id this insert yields, so
		// this operation must stay first in the list.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		// A type of -1 tells addData to leave the type column unset, which the name row needs.
		addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, info.strName, -1);
		// An organization row is added when either the company or the title passes the check; the
		// other one may go in as null.
		if (StringUtils.isNotNullString(info.strCompany) || StringUtils.isNotNullString(info.strJobTitle)) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Organization.COMPANY, info.strCompany)
					.withValue(CommonDataKinds.Organization.TITLE, info.strJobTitle)
					.withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK).build());
		}
		// The three numbers share the Phone MIME type and are told apart only by their type:
		// mobile, work and work fax.
		addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, info.strPhone, CommonDataKinds.Phone.TYPE_MOBILE);
		addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, info.strSecondPhone, CommonDataKinds.Phone.TYPE_WORK);
		addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, info.strFax, CommonDataKinds.Phone.TYPE_FAX_WORK);
		addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, info.strEMail, CommonDataKinds.Email.TYPE_WORK);
		addData(ops, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, info.strWebSite, CommonDataKinds.Website.TYPE_WORK);
		addData(ops, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, info.strPostal,
				CommonDataKinds.StructuredPostal.TYPE_WORK);
		// The photo is added as raw bytes whenever the array is non-null; no string check applies
		// to it.
		if (info.bytePhotoData != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Photo.PHOTO, info.bytePhotoData).build());
		}
		try {
			// Any exception from applyBatch is printed and turned into false.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value, int type) {
		if (!StringUtils.isNotNullString(value)) return;
		ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, mimeType).withValue(column, value);
		// "data2" is the column that the TYPE constant of Phone, Email, Website and
		// StructuredPostal names, so this one literal sets the type for every kind; a negative
		// type leaves the column unset.
		if (type >= 0) b.withValue("data2", type);
		ops.add(b.build());
	}

	/** The contacts app's "new contact" screen, filled in with the contact. */
	public static Intent getRegisterContactIntent(PhoneInfoStruct info) {
		// Unlike registerPhoneInfo, this writes nothing itself: the caller starts the Intent, and
		// the contact is saved only if the user saves it.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, info.strName);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, info.strCompany);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, info.strJobTitle);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, info.strPhone);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, info.strSecondPhone);
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_WORK);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, info.strEMail);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, info.strPostal);
		// The fax goes in as a ContentValues row in the DATA extra, with the Phone MIME type and
		// the work-fax type, rather than as a named extra.
		if (StringUtils.isNotNullString(info.strFax)) {
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ContentValues fax = new ContentValues();
			fax.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			fax.put(CommonDataKinds.Phone.NUMBER, info.strFax);
			fax.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_FAX_WORK);
			data.add(fax);
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		}
		return intent;
	}
}
