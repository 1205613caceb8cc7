/*
 * Stores and queries notes. processNoteDbConverter inserts each new note into NOTE_DATA, derives a
 * conversation key from the partner ids, refreshes that conversation's NOTE_GROUP row when the
 * note is at least as recent, records the recipient of sent notes in NOTE_RECENT, and then trims
 * both tables. The other methods update, list and delete by local id or by conversation key, and
 * each delete of notes removes their NOTE_FILE rows first.
 */
package com.ixriren.android.uc.common.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDbInsertConverter.UcDbInsertConverterListener;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The local note store: NOTE_DATA (one row per received "0" or sent "1" note, uId = local id), NOTE_GROUP
 * (one row per conversation, eids = "|id|id|" of the partners), NOTE_FILE (attachments by local note id)
 * and NOTE_RECENT (recent recipients).
 */
public class NoteDBHelper {

	/** The last message of a conversation. */
	public static class GroupKeyInfo {
		private String mtext;
		private String fileYn;
		private String type;
		private String updateDate;

		public String getMtext() {
			return mtext;
		}

		public void setMtext(String mtext) {
			this.mtext = mtext;
		}

		public String getFileYn() {
			return fileYn;
		}

		public void setFileYn(String fileYn) {
			this.fileYn = fileYn;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUpdateDate() {
			return updateDate;
		}

		public void setUpdateDate(String updateDate) {
			this.updateDate = updateDate;
		}
	}

	/**
	 * Counts the NOTE_DATA rows matching both the type and the status.
	 */
	public static int getNoteCount(Context context, String type, String status) {
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		return (int) DatabaseUtils.queryNumEntries(db, "NOTE_DATA", "type=? AND status=?", new String[] { type, status });
	}

	/**
	 * Stores the notes of a P059 LIST (keys mid, type, sdate, stime, senderid, senderCoid, senderName,
	 * senderDeptid, num, receiveId, receiveCoid, receiveName, receiveDeptid (several recipients joined by
	 * "|"), mtext (URL-encoded), fileYn, recYn, status, fmid, fdid, secuYn); a note already stored is
	 * skipped. On the first sync the notes are stored as read. Keeps the recentMax latest recipients;
	 * groupMax 0 keeps every conversation.
	 */
	public static void processNoteDbConverter(Context context, String myEid, JSONArray list, boolean isFirstSync,
			int recentMax, int groupMax, UcDbInsertConverterListener listener) {
		int max = list == null ? 0 : list.length();
		if (listener != null) {
			listener.dbInsertStart(max);
		}
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		// Notes are inserted one at a time with no transaction, so a failing note is reported and
		// the notes before it stay stored.
		for (int i = 0; i < max; i++) {
			JSONObject json = list.optJSONObject(i);
			boolean error = false;
			try {
				insertNote(db, myEid, json, isFirstSync);
			} catch (Exception e) {
				error = true;
				if (listener != null) {
					listener.rowInsertError(e, json);
				}
			}
			if (listener != null) {
				listener.rowInsertting(error, json, i + 1, max);
			}
		}
		if (recentMax > 0) {
			// Keeps the recentMax rows with the latest updateDate, compared as text: keeping 3 of
			// 5 deletes the two oldest.
			db.execSQL("DELETE FROM NOTE_RECENT WHERE eid NOT IN (SELECT eid FROM NOTE_RECENT ORDER BY updateDate DESC LIMIT ?)",
					new Object[] { recentMax });
		}
		// Same trimming for conversations, by their last update.
		if (groupMax > 0) {
			db.execSQL("DELETE FROM NOTE_GROUP WHERE eids NOT IN (SELECT eids FROM NOTE_GROUP ORDER BY updateDate DESC LIMIT ?)",
					new Object[] { groupMax });
		}
		if (listener != null) {
			listener.dbInsertEnd();
		}
	}

	@SuppressWarnings("deprecation")
	private static void insertNote(SQLiteDatabase db, String myEid, JSONObject json, boolean isFirstSync) {
		String mid = json.optString("mid");
		String type = json.optString("type");
		// A note is identified by server id and type, so the same mid can be stored once as
		// received and once as sent.
		if (DatabaseUtils.queryNumEntries(db, "NOTE_DATA", "mId=? AND type=?", new String[] { mid, type }) > 0) {
			return;
		}
		String sdate = json.optString("sdate");
		String stime = json.optString("stime");
		// The one-argument decode uses the platform default encoding; a malformed escape throws
		// and is reported as a row error.
		String text = URLDecoder.decode(json.optString("mtext"));
		// TreeMap keeps the partners sorted by id, so the same people give the same key in
		// whatever order the server lists them.
		Map<String, String> partners = new TreeMap<String, String>();
		partners(json.optString("senderid"), json.optString("senderName"), myEid, partners);
		partners(json.optString("receiveId"), json.optString("receiveName"), myEid, partners);
		// A note to myself has no other partner, so it falls back to my own id and gets the key
		// "|myEid|".
		if (partners.isEmpty()) {
			partners.put(myEid, json.optString("senderName"));
		}
		// Partners B and A give "|A|B|", the value also used as NOTE_GROUP.eids.
		String groupId = join(partners.keySet());

		ContentValues note = new ContentValues();
		// optLong gives 0 when mid is missing or not numeric.
		note.put("mId", json.optLong("mid"));
		note.put("type", type);
		note.put("sDate", sdate);
		note.put("sTime", stime);
		note.put("senderId", json.optString("senderid"));
		note.put("senderCoId", json.optString("senderCoid"));
		note.put("senderName", json.optString("senderName"));
		note.put("senderDeptId", json.optString("senderDeptid"));
		// Missing keys take the defaults given here: num "1", fileYn and secuYn "N", status "0".
		note.put("num", json.optString("num", "1"));
		note.put("receiverId", json.optString("receiveId"));
		note.put("receiverCoId", json.optString("receiveCoid"));
		note.put("receiverName", json.optString("receiveName"));
		note.put("receiverDeptId", json.optString("receiveDeptid"));
		note.put("mText", text);
		note.put("fileYn", json.optString("fileYn", "N"));
		note.put("frecYn", json.optString("recYn"));
		// When isFirstSync is set, the status is "1" whatever the server sent.
		note.put("status", isFirstSync ? "1" : json.optString("status", "0"));
		note.put("fMid", json.optString("fmid"));
		note.put("fDid", json.optString("fdid"));
		note.put("secuYn", json.optString("secuYn", "N"));
		note.put("groupId", groupId);
		db.insert("NOTE_DATA", null, note);

		// Date and time are joined so that text comparison orders the notes by time, given
		// fixed-width fields.
		String updateDate = sdate + stime;
		Cursor c = db.query("NOTE_GROUP", new String[] { "updateDate" }, "eids=?", new String[] { groupId }, null, null, null);
		try {
			// The group row is written when absent, when its date is null, or when this note is as
			// new or newer; an older note that arrives late leaves the latest preview in place.
			if (!c.moveToFirst() || c.getString(0) == null || c.getString(0).compareTo(updateDate) <= 0) {
				ContentValues group = new ContentValues();
				group.put("eids", groupId);
				group.put("eNames", join(partners.values()));
				group.put("updateDate", updateDate);
				group.put("mText", text);
				group.put("fileYn", json.optString("fileYn", "N"));
				group.put("type", type);
				// REPLACE on the eids primary key overwrites the conversation's row instead of
				// adding a second one.
				db.insertWithOnConflict("NOTE_GROUP", null, group, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			c.close();
		}

		// Only sent notes ("1") feed the recent list.
		if ("1".equals(type)) {
			ContentValues recent = new ContentValues();
			String receivers = json.optString("receiveId");
			recent.put("eid", receivers.contains("|") ? groupId : receivers);
			recent.put("updateDate", updateDate);
			db.insertWithOnConflict("NOTE_RECENT", null, recent, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Adds the "|"-joined ids other than mine with their names. */
	private static void partners(String idList, String nameList, String myEid, Map<String, String> partners) {
		// Empty ids are skipped, and names pair with ids by position: ids "A|B" with names "Ann"
		// map A to "Ann" and B to "".
		String[] id = idList.split("\\|");
		String[] name = nameList.split("\\|");
		for (int i = 0; i < id.length; i++) {
			if (id[i].length() > 0 && !id[i].equals(myEid)) {
				partners.put(id[i], i < name.length ? name[i] : "");
			}
		}
	}

	private static String join(Collection<String> values) {
		// Wraps every value in bars: A and B give "|A|B|", and an empty collection gives "|".
		StringBuilder sb = new StringBuilder("|");
		for (String v : values) {
			sb.append(v).append('|');
		}
		return sb.toString();
	}

	/**
	 * Updates by the local uId, not by the server mId.
	 */
	public static void updateNoteStatus(Context context, long id, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		updateNoteData(UcDataBaseHelper.getInstance(context).getDatabase(), values, id);
	}

	/**
	 * Returns the number of rows changed, 0 when no note has that uId.
	 */
	public static int updateNoteData(SQLiteDatabase db, ContentValues values, long id) {
		return db.update("NOTE_DATA", values, "uId=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Matches the whole conversation key exactly, e.g. "|A|B|".
	 */
	public static int updateNoteGroup(Context context, SQLiteDatabase db, String groupId, ContentValues values) {
		return db.update("NOTE_GROUP", values, "eids=?", new String[] { groupId });
	}

	public static Cursor searchNoteFileList(SQLiteDatabase db, long noteId) {
		// Attachments in the order they were inserted.
		return db.query("NOTE_FILE", null, "noteId=?", new String[] { String.valueOf(noteId) }, null, null, "rowid ASC");
	}

	public static void insertNoteFile(SQLiteDatabase db, JSONObject file, long id) {
		ContentValues values = new ContentValues();
		values.put("noteId", id);
		// Only these keys are copied, each one only when present and not null; other JSON keys are
		// ignored.
		for (String key : new String[] { "id", "fname", "finfo", "fpath", "ftype" }) {
			if (file.has(key) && !file.isNull(key)) {
				values.put(key, file.optString(key));
			}
		}
		db.insert("NOTE_FILE", null, values);
	}

	public static void deleteAllNoteFile(SQLiteDatabase db, long id) {
		db.delete("NOTE_FILE", "noteId=?", new String[] { String.valueOf(id) });
	}

	public static void deleteNote(SQLiteDatabase db, long id) {
		// Files go first so that no NOTE_FILE row stays for a deleted note.
		deleteAllNoteFile(db, id);
		db.delete("NOTE_DATA", "uId=?", new String[] { String.valueOf(id) });
	}

	public static void deleteNote(SQLiteDatabase db, Long[] ids) {
		for (Long id : ids) {
			deleteNote(db, id);
		}
	}

	/** Deletes the conversation and its notes. */
	public static void deleteNoteGroup(SQLiteDatabase db, String eids) {
		// Order matters: the files are found through NOTE_DATA, so they have to go before the
		// notes do.
		db.delete("NOTE_FILE", "noteId IN (SELECT uId FROM NOTE_DATA WHERE groupId=?)", new String[] { eids });
		db.delete("NOTE_DATA", "groupId=?", new String[] { eids });
		db.delete("NOTE_GROUP", "eids=?", new String[] { eids });
	}

	public static Cursor searchNoteInGroupId(SQLiteDatabase db, String groupId, boolean desc, String limit) {
		String order = desc ? " DESC" : " ASC";
		// Sorts by date, then time, then server id, all in one direction; limit is SQL LIMIT text
		// such as "20", or null for all rows.
		return db.query("NOTE_DATA", null, "groupId=?", new String[] { groupId }, null, null,
				"sDate" + order + ", sTime" + order + ", mId" + order, limit);
	}

	public static Cursor searchRecenteContact(SQLiteDatabase db, boolean desc) {
		// Ordered by the joined date-time text that insertNote writes.
		return db.query("NOTE_RECENT", null, null, null, null, null, "updateDate" + (desc ? " DESC" : " ASC"));
	}

	/**
	 * Clears files, notes and conversations but keeps NOTE_RECENT, which deleteAllRecent clears
	 * separately.
	 */
	public static void deleteAllNotes(SQLiteDatabase db) {
		db.delete("NOTE_FILE", null, null);
		db.delete("NOTE_DATA", null, null);
		db.delete("NOTE_GROUP", null, null);
	}

	public static void deleteAllRecent(SQLiteDatabase db) {
		db.delete("NOTE_RECENT", null, null);
	}
}
