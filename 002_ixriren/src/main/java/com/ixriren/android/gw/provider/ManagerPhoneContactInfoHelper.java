/*
 * Finds one phone number or email address for a contact from the Android contacts provider, and
 * opens cursors over all phone rows, contacts by display name (optionally filtered and paged), or
 * a contact count. getPhoneNumber and getEmail share one pattern: they build one PriorityInfo slot
 * per requested type, pass each row's value to the slot whose type matches, and then return the
 * value of the first filled slot in priority order. If no slot holds a value, they fall back to
 * the first row read.
 */
package com.ixriren.android.gw.provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ManagerPhoneContactInfoHelper {
	
	/**
	 * Columns for the paged contact list; the two contact methods return early if this is empty.
	 */
	private static final String[] PROJECTION = new String[] {
		ContactsContract.Contacts._ID,
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.Contacts.HAS_PHONE_NUMBER,
	};
	
	private static final String[] EMAIL_FIELD = {
		ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Email.ADDRESS,
		ContactsContract.CommonDataKinds.Email.TYPE
	};	
	
	private static final String[] PHONE_FIELD = {
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.TYPE,
	};	
	
	/**
	 * Returns null for a null id, a null cursor or a contact with no phone rows. Example: with
	 * priorities {TYPE_MOBILE, TYPE_HOME} and only a home row, the home number is returned; with
	 * empty or null priorities the first row's number is returned.
	 */
	public static final String getPhoneNumber(ContentResolver cr, String id, int[] priorities) {
		if (id == null) return null;
		String support = null;
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									PHONE_FIELD,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", 
									new String[] { id },
									ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY+" DESC");
		if (cursor == null) return null;
		// Slots keep the caller's order, so an earlier priority wins over a later one when both
		// have values.
		PriorityInfo[] queue = new PriorityInfo[priorities == null ? 0 : priorities.length];
		if (priorities != null && priorities.length > 0) {
			for (int i=0 ; i<priorities.length ; i++) {
				queue[i] = new PriorityInfo(priorities[i]);
			}
		}
		if (cursor.moveToFirst()) {
			do {
				int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
				int type = cursor.getInt(typeIndex);
				// Only the first row is kept as the fallback.
				if (support == null) support = cursor.getString(index);
				PriorityInfo info = getQueueValue(queue, type);
				if (info != null) info.setValue(cursor.getString(index));
			} while (cursor.moveToNext());
		}
		// The cursor is closed here, so a getString failure in the loop leaves it open.
		cursor.close();
		String result = getFirstPriorityValue(queue);
		if (result == null) return support;
		else return result;
	}
	
	/**
	 * The caller owns and must close the returned cursor, which spans every contact's phone rows.
	 */
	public static final Cursor getPhoneNumbers(ContentResolver cr) {
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									PHONE_FIELD,
									null, 
									null,
									ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY+" DESC");
		return cursor;
	}	
	
	/**
	 * Same priority and fallback logic as getPhoneNumber, reading the email DATA column.
	 */
	public static final String getEmail(ContentResolver cr, String id, int[] priorities) {
		if (id == null) return null;
		String support = null;
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									EMAIL_FIELD,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", 
									new String[] { id },
									ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY+" DESC");
		if (cursor == null) return null;
		PriorityInfo[] queue = new PriorityInfo[priorities == null ? 0 : priorities.length];
		if (priorities != null && priorities.length > 0) {
			for (int i=0 ; i<priorities.length ; i++) {
				queue[i] = new PriorityInfo(priorities[i]);
			}
		}
		if (cursor.moveToFirst()) {
			do {
				int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
				int type = cursor.getInt(typeIndex);
				if (support == null) support = cursor.getString(index);
				PriorityInfo info = getQueueValue(queue, type);
				if (info != null) info.setValue(cursor.getString(index));
			} while (cursor.moveToNext());
		}
		cursor.close();
		String result = getFirstPriorityValue(queue);
		if (result == null) return support;
		else return result;
	}
	
	public static final Cursor getEmailList(ContentResolver cr) {
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_FILTER_URI, 
									new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
									null, 
									null,
									ContactsContract.Contacts._ID+" DESC");
		return cursor;
	}

	
	/**
	 * The cursor comes from managedQuery, so the activity manages its lifecycle.
	 */
	public static final Cursor getContentContacts(Activity activity, String seachKeywod, int limit, int skip) {
		if (PROJECTION == null || PROJECTION.length == 0) return null;
		Uri requestContent = ContactsContract.Contacts.CONTENT_URI;
		String querySearchWord = getPhoneContactQuerySearchWord(seachKeywod);
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME+" ASC";
		// Paging rides on the sort order string: limit 20, skip 40 gives "DISPLAY_NAME ASC limit
		// 20 offset 40". With limit 0 or less, skip is ignored and all rows return.
		if (limit > 0) sortOrder += " limit "+limit+" offset "+skip;
		Cursor cursor = activity.managedQuery(requestContent,
												PROJECTION,
		                                        querySearchWord,
		                                        null,
		                                        sortOrder);
		return cursor;
	}

	
	/**
	 * Counts contacts matching the same name filter the list uses, so paging totals agree; returns
	 * 0 for a null cursor or no row.
	 */
	public static final int getContentContactsCount(Activity activity, String seachKeywod) {
		if (PROJECTION == null || PROJECTION.length == 0) return 0;
		Uri requestContent = ContactsContract.Contacts.CONTENT_URI;
		String querySearchWord = getPhoneContactQuerySearchWord(seachKeywod);
		Cursor cursor = activity.getContentResolver().query(requestContent,
		        								new String[] { "_count" },
		                                        querySearchWord,
		                                        null,
		                                        null);
		int count = 0;
		
		if (cursor != null && cursor.moveToFirst()) count = cursor.getInt(0);
		if (cursor != null) cursor.close();
		return count;
	}
	
	
	/**
	 * Returns the first slot whose type equals the row type, or null when no priority asked for
	 * it.
	 */
	private static PriorityInfo getQueueValue(PriorityInfo[] queue, int type) {
		if (queue == null || queue.length == 0) return null;
		for (int i=0 ; i<queue.length ; i++) {
			if (queue[i] == null) continue;
			if (queue[i].getType() == type) return queue[i];
		}
		return null;
	}
	
	
	/**
	 * Builds a substring match on the display name, e.g. "  O'Neil " gives DISPLAY_NAME like
	 * '%O''Neil%'. A null or blank keyword yields null, meaning no filter.
	 */
	private static final String getPhoneContactQuerySearchWord(String seachKeywod) {
		String querySearchWord = null;
		if (seachKeywod != null && seachKeywod.trim().length() > 0) {
			// single quotes are doubled so the keyword stays inside the SQL literal
			querySearchWord = ContactsContract.Contacts.DISPLAY_NAME+" like '%"+seachKeywod.trim().replace("'", "''")+"%'"; 
		}
		return querySearchWord;
	}

	
	/**
	 * Scans slots in priority order and stops at the first non-null value; null if none was
	 * filled.
	 */
	private static String getFirstPriorityValue(PriorityInfo[] queue) {
		if (queue == null || queue.length == 0) return null;
		String value = null;
		for (int i=0 ; i<queue.length ; i++) {
			if (queue[i] == null) continue;
			if (queue[i].getValue() != null) {
				value = queue[i].getValue();
				break;
			}
		}
		return value;
	}
			
}
