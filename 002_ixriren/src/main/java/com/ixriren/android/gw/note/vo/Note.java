/*
 * A parcelable value built in one of three ways: from a cursor row, from a SendNote as a
 * placeholder for an outgoing note, or from a parcel. The cursor and SendNote constructors never
 * set noteDetailData. It is attached later through setNoteDetailData, and until then isDetailData
 * is false.
 */
package com.ixriren.android.gw.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A stored note (a NOTE_DATA row; id is the local row id, mid the server's note id), or a note being
 * sent. type "0" received, "1" sent; status "0" unread, "1" read.
 */
public class Note implements Parcelable {
	/**
	 * Stays 0, like mid, for a note built from a SendNote, since that constructor sets neither.
	 */
	long id;
	long mid;
	String type;
	String sdate;
	String stime;
	String senderId;
	String senderName;
	String receiverId;
	String receiverName;
	String num;
	String mtext;
	String fileYn;
	String status;
	String secuYn;
	String groupId;
	NoteDetail noteDetailData;

	public Note() {
	}

	/**
	 * The cursor must be positioned on a row. Column names differ from field names, for example
	 * uId fills id and mText fills mtext.
	 */
	public Note(Cursor c) {
		id = c.getLong(c.getColumnIndex("uId"));
		mid = c.getLong(c.getColumnIndex("mId"));
		type = c.getString(c.getColumnIndex("type"));
		sdate = c.getString(c.getColumnIndex("sDate"));
		stime = c.getString(c.getColumnIndex("sTime"));
		senderId = c.getString(c.getColumnIndex("senderId"));
		senderName = c.getString(c.getColumnIndex("senderName"));
		receiverId = c.getString(c.getColumnIndex("receiverId"));
		receiverName = c.getString(c.getColumnIndex("receiverName"));
		num = c.getString(c.getColumnIndex("num"));
		mtext = c.getString(c.getColumnIndex("mText"));
		fileYn = c.getString(c.getColumnIndex("fileYn"));
		status = c.getString(c.getColumnIndex("status"));
		secuYn = c.getString(c.getColumnIndex("secuYn"));
		groupId = c.getString(c.getColumnIndex("groupId"));
	}

	/** The placeholder of a note being sent, dated now. */
	public Note(SendNote send) {
		// A single Date feeds both formats, so the date and time come from the same instant.
		Date now = new Date();
		type = "1";
		// Locale.US keeps the digits ASCII whatever the device locale is.
		sdate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
		stime = new SimpleDateFormat("HHmmss", Locale.US).format(now);
		receiverId = send.getSubscriberid();
		receiverName = send.getSubscriber();
		// Here num holds the number of recipients as text.
		num = String.valueOf(send.loadPersonsCount());
		mtext = send.getText();
		// "Y" only when the file list is non-null and non-empty.
		fileYn = send.getNoteFiles() != null && !send.getNoteFiles().isEmpty() ? "Y" : "N";
		// A placeholder counts as read. Its sender fields, groupId and detail stay null.
		status = "1";
		secuYn = "N";
	}

	public Note(Parcel in) {
		id = in.readLong();
		mid = in.readLong();
		type = in.readString();
		sdate = in.readString();
		stime = in.readString();
		senderId = in.readString();
		senderName = in.readString();
		receiverId = in.readString();
		receiverName = in.readString();
		num = in.readString();
		mtext = in.readString();
		fileYn = in.readString();
		status = in.readString();
		secuYn = in.readString();
		groupId = in.readString();
		// writeParcelable writes a marker for a null detail, so a note without detail comes back
		// with null here.
		noteDetailData = in.readParcelable(NoteDetail.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor: two longs, thirteen strings, then the nested detail.
		dest.writeLong(id);
		dest.writeLong(mid);
		dest.writeString(type);
		dest.writeString(sdate);
		dest.writeString(stime);
		dest.writeString(senderId);
		dest.writeString(senderName);
		dest.writeString(receiverId);
		dest.writeString(receiverName);
		dest.writeString(num);
		dest.writeString(mtext);
		dest.writeString(fileYn);
		dest.writeString(status);
		dest.writeString(secuYn);
		dest.writeString(groupId);
		dest.writeParcelable(noteDetailData, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		public Note[] newArray(int size) {
			return new Note[size];
		}
	};

	public long getId() {
		return id;
	}

	public long getMid() {
		return mid;
	}

	public String getType() {
		return type;
	}

	public String getSdate() {
		return sdate;
	}

	public String getStime() {
		return stime;
	}

	/** "yyyy-MM-dd HH:mm:ss" of sdate and stime; shorter values are joined as they are. */
	public String getCustomDate() {
		// For example, "12345678" and "123456" give "1234-56-78 12:34:56". Characters beyond eight
		// and six are ignored. The catch also covers a null sdate or stime, which then shows as
		// "null" in the joined text.
		try {
			return sdate.substring(0, 4) + "-" + sdate.substring(4, 6) + "-" + sdate.substring(6, 8) + " "
					+ stime.substring(0, 2) + ":" + stime.substring(2, 4) + ":" + stime.substring(4, 6);
		} catch (RuntimeException e) {
			return sdate + " " + stime;
		}
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getNum() {
		return num;
	}

	public String getMtext() {
		return mtext;
	}

	public String getFileYn() {
		return fileYn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSecuYn() {
		return secuYn;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * True only after a non-null detail was set or read from a parcel.
	 */
	public boolean isDetailData() {
		return noteDetailData != null;
	}

	public NoteDetail getNoteDetailData() {
		return noteDetailData;
	}

	public void setNoteDetailData(NoteDetail noteDetailData) {
		this.noteDetailData = noteDetailData;
	}
}
