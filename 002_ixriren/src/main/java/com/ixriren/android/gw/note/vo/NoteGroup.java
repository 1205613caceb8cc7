/*
 * A read-only view of a conversation row built from a cursor. unReadNoteCount is not read from the
 * cursor; it stays 0 until setUnReadNoteCount is called.
 */
package com.ixriren.android.gw.note.vo;

import android.database.Cursor;

/**
 * A conversation (a NOTE_GROUP row): the partners' ids and names ("|a|b|"), its last message and
 * how many of its notes are unread.
 */
public class NoteGroup {
	private String eids;
	private String enames;
	private String updateDate;
	private String lastMtext;
	private String fileYn;
	private String type;
	private int unReadNoteCount;

	public NoteGroup(Cursor c) {
		eids = c.getString(c.getColumnIndex("eids"));
		enames = c.getString(c.getColumnIndex("eNames"));
		updateDate = c.getString(c.getColumnIndex("updateDate"));
		// The row's mText column holds the conversation's last message.
		lastMtext = c.getString(c.getColumnIndex("mText"));
		fileYn = c.getString(c.getColumnIndex("fileYn"));
		type = c.getString(c.getColumnIndex("type"));
	}

	public String getEids() {
		return eids;
	}

	public String getEnames() {
		return enames;
	}

	public String getLastMtext() {
		return lastMtext;
	}

	/** "yyyy-MM-dd HH:mm:ss" of updateDate (yyyyMMddHHmmss). */
	public String getCustomDate() {
		// For example, "12345678901234" gives "1234-56-78 90:12:34". A null value, or one shorter
		// than 14 characters, is returned unchanged through the catch.
		try {
			return updateDate.substring(0, 4) + "-" + updateDate.substring(4, 6) + "-" + updateDate.substring(6, 8) + " "
					+ updateDate.substring(8, 10) + ":" + updateDate.substring(10, 12) + ":" + updateDate.substring(12, 14);
		} catch (RuntimeException e) {
			return updateDate;
		}
	}

	public String getType() {
		return type;
	}

	public String getFileYn() {
		return fileYn;
	}

	/**
	 * 0 unless setUnReadNoteCount was called.
	 */
	public int getUnReadNoteCount() {
		return unReadNoteCount;
	}

	public void setUnReadNoteCount(int unReadNoteCount) {
		this.unReadNoteCount = unReadNoteCount;
	}
}
