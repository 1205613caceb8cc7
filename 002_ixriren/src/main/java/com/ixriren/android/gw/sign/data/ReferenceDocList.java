/*
 * Holds one related document's id, box type, subject, file count and comment count, and travels as
 * a Parcelable. It turns into a SignListResponse.SignRow so the detail screen can open it like a
 * list row.
 */
package com.ixriren.android.gw.sign.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.http.protocol.SignListResponse;

/**
 * 관련(연계)문서 한 건: RELAYDOCLIST of the detail reply.
 */
public class ReferenceDocList implements Parcelable {

	private String aid;
	private String boxtype;
	private String subject;
	private int filecnt;
	private int comentcnt;

	public ReferenceDocList() {
	}

	/**
	 * The field order must match writeToParcel: three strings, then the two ints.
	 */
	public ReferenceDocList(Parcel in) {
		aid = in.readString();
		boxtype = in.readString();
		subject = in.readString();
		filecnt = in.readInt();
		comentcnt = in.readInt();
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setBoxtype(String boxtype) {
		this.boxtype = boxtype;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setFilecnt(int filecnt) {
		this.filecnt = filecnt;
	}

	public void setComentcnt(int comentcnt) {
		this.comentcnt = comentcnt;
	}

	/** The document as a list row, to open it in the detail screen. */
	public SignListResponse.SignRow newInstance() {
		// The subject becomes the row title, and filecnt fills both file and filecnt.
		SignListResponse.SignRow row = new SignListResponse.SignRow();
		row.setAid(aid);
		row.setBoxtype(boxtype);
		row.setTit(subject);
		row.setFile(filecnt);
		row.setFilecnt(filecnt);
		row.setComentcnt(comentcnt);
		return row;
	}

	@Override
	public String toString() {
		// Example: aid 100, boxtype 2 and subject Report give 100/2 Report.
		return aid + "/" + boxtype + " " + subject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(aid);
		dest.writeString(boxtype);
		dest.writeString(subject);
		dest.writeInt(filecnt);
		dest.writeInt(comentcnt);
	}

	/**
	 * Parcel and Intent extras use this to rebuild instances from the written fields.
	 */
	public static final Parcelable.Creator<ReferenceDocList> CREATOR = new Parcelable.Creator<ReferenceDocList>() {
		@Override
		public ReferenceDocList createFromParcel(Parcel in) {
			return new ReferenceDocList(in);
		}

		@Override
		public ReferenceDocList[] newArray(int size) {
			return new ReferenceDocList[size];
		}
	};
}
