/*
 * Holds fields set through setters or Jackson, with the attachments read and written under the
 * JSON key FILELIST. The parcel form is seven strings followed by the file list.
 */
package com.ixriren.android.gw.note.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Detail of one note (P004 RESULT): the real text of a secure note, the sender's and receiver's
 * company and department, and the attachments with their download URLs.
 */
public class NoteDetail implements Parcelable {

	String mtext;
	String sendercoid;
	String senderdeptid;
	String receivercoid;
	String receiverdeptid;
	String fmid;
	String fdid;
	/**
	 * Starts as an empty list, and setFileList keeps it non-null, so callers can iterate without a
	 * null check.
	 */
	List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();

	public NoteDetail() {
	}

	public NoteDetail(Parcel in) {
		mtext = in.readString();
		sendercoid = in.readString();
		senderdeptid = in.readString();
		receivercoid = in.readString();
		receiverdeptid = in.readString();
		fmid = in.readString();
		fdid = in.readString();
		// readList appends into the list made by the field initializer, rebuilding each element
		// with NoteFileInfo's class loader.
		in.readList(fileList, NoteFileInfo.class.getClassLoader());
	}

	public String getMtext() {
		return mtext;
	}

	public void setMtext(String mtext) {
		this.mtext = mtext;
	}

	public String getSendercoid() {
		return sendercoid;
	}

	public void setSendercoid(String sendercoid) {
		this.sendercoid = sendercoid;
	}

	public String getSenderdeptid() {
		return senderdeptid;
	}

	public void setSenderdeptid(String senderdeptid) {
		this.senderdeptid = senderdeptid;
	}

	public String getReceivercoid() {
		return receivercoid;
	}

	public void setReceivercoid(String receivercoid) {
		this.receivercoid = receivercoid;
	}

	public String getReceiverdeptid() {
		return receiverdeptid;
	}

	public void setReceiverdeptid(String receiverdeptid) {
		this.receiverdeptid = receiverdeptid;
	}

	public String getFmid() {
		return fmid;
	}

	public void setFmid(String fmid) {
		this.fmid = fmid;
	}

	public String getFdid() {
		return fdid;
	}

	public void setFdid(String fdid) {
		this.fdid = fdid;
	}

	/**
	 * Both accessors carry the annotation, so writing and reading JSON both use FILELIST.
	 */
	@JsonProperty("FILELIST")
	public List<NoteFileInfo> getFileList() {
		return fileList;
	}

	@JsonProperty("FILELIST")
	public void setFileList(List<NoteFileInfo> fileList) {
		// A null from JSON or a caller becomes a new empty list. A non-null list is kept as the
		// same object, not copied.
		this.fileList = fileList == null ? new ArrayList<NoteFileInfo>() : fileList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mtext);
		dest.writeString(sendercoid);
		dest.writeString(senderdeptid);
		dest.writeString(receivercoid);
		dest.writeString(receiverdeptid);
		dest.writeString(fmid);
		dest.writeString(fdid);
		// Must stay last, matching where the Parcel constructor reads the list.
		dest.writeList(fileList);
	}

	public static final Parcelable.Creator<NoteDetail> CREATOR = new Parcelable.Creator<NoteDetail>() {
		public NoteDetail createFromParcel(Parcel in) {
			return new NoteDetail(in);
		}

		public NoteDetail[] newArray(int size) {
			return new NoteDetail[size];
		}
	};
}
