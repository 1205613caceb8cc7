/*
 * Holds one mail attachment's identity (message uid, attachment id, file name, size and an
 * optional local download path) and carries it between Android components as a Parcelable.
 * getAttachFileInfo builds an instance from a javax.mail Part. It takes the name from the part's
 * file name, or else from the name= parameter of its content type. The Parcel constructor and
 * writeToParcel must read and write the five fields in the same order. Equality looks only at the
 * file name.
 */
package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.mail.Mail;

import javax.mail.Part;

public class AttachFileInfo implements Parcelable {

	private String uid = null;
	private String attachFileId = null;
	private String attachFileName = null;
	/**
	 * Size as reported by Part.getSize, which javax.mail gives as -1 when the size cannot be
	 * determined.
	 */
	private int attachFileSize;
	/**
	 * Null until setAttachDownloadPath is called; the four-argument constructor passes null here.
	 */
	private String attachDownloadPath = null;

	public AttachFileInfo(String uid, String attachFileId, String attachFileName, int attachFileSize) {
		this(uid, attachFileId, attachFileName, attachFileSize, null);
	}

	public AttachFileInfo(String uid, String attachFileId, String attachFileName, int attachFileSize,
			String attachDownloadPath) {
		this.uid = uid;
		this.attachFileId = attachFileId;
		this.attachFileName = attachFileName;
		this.attachFileSize = attachFileSize;
		this.attachDownloadPath = attachDownloadPath;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order on one
	 * side only would put values into the wrong fields.
	 */
	public AttachFileInfo(Parcel in) {
		this.uid = in.readString();
		this.attachFileId = in.readString();
		this.attachFileName = in.readString();
		this.attachFileSize = in.readInt();
		this.attachDownloadPath = in.readString();
	}

	public String getUid() {
		return uid;
	}

	public String getAttachFileId() {
		return attachFileId;
	}

	public String getAttachFileName() {
		return attachFileName;
	}

	public int getAttachFileSize() {
		return attachFileSize;
	}

	public void setAttachDownloadPath(String attachDownloadPath) {
		this.attachDownloadPath = attachDownloadPath;
	}

	public String getAttachDownloadPath() {
		return attachDownloadPath;
	}

	/**
	 * Two instances are equal when their file names match, whatever their uid, id or size; an
	 * instance whose name is null equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof AttachFileInfo))
			return false;
		AttachFileInfo that = (AttachFileInfo)obj;
		if (attachFileName == null)
			return false;
		return (attachFileName.equals(that.getAttachFileName()));
	}

	/**
	 * Returns null for a null or empty uid, for a null part, or when no file name can be found, so
	 * a part without a name is not reported as an attachment.
	 */
	public static AttachFileInfo getAttachFileInfo(String uid, Part part) throws Exception {
		if (uid == null || uid.length() == 0 || part == null)
			return null;
		String contentType = part.getContentType();
		String attachFileName = part.getFileName();
		int size = part.getSize();
		if (attachFileName != null) {
			// ===> 파일명 인코딩 방식으로 들어오는 형식 : =?iso-2022-kr?B?....?=
			if (attachFileName.startsWith("=?"))
				attachFileName = Mail.decode(attachFileName, "=?");
		} else {
			// lastIndexOf means that when "name=" appears more than once, the last occurrence is
			// used.
			int idx = contentType.lastIndexOf("name=");
			if (idx == -1)
				attachFileName = null;
			else {
				// Example: from "application/pdf; name=\"a.pdf\"; x=1", the text after "name=" is
				// cut at its first ';', which leaves "\"a.pdf\"" for Mail.decode.
				attachFileName = contentType.substring(idx + 5);
				idx = attachFileName.indexOf(';');
				if (idx != -1)
					attachFileName = attachFileName.substring(0, idx);
				attachFileName = Mail.decode(attachFileName, "\"=?");
			}
		}
		if (attachFileName == null)
			return null;
		// Uses the first X-Attachment-Id header value when there is one; otherwise the id stays
		// the empty string rather than null.
		String[] attachFileIds = part.getHeader("X-Attachment-Id");
		String attachFileId = "";
		if (attachFileIds != null && attachFileIds.length > 0)
			attachFileId = attachFileIds[0];
		return new AttachFileInfo(uid, attachFileId, attachFileName, size);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("uid=");
		sb.append(uid);

		sb.append(", attachFileId=");
		sb.append(attachFileId);

		sb.append(", attachFileName=");
		sb.append(attachFileName);

		sb.append(", attachFileSize=");
		sb.append(attachFileSize);

		sb.append(", attachDownloadPath=");
		sb.append(attachDownloadPath);

		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(attachFileId);
		dest.writeString(attachFileName);
		dest.writeInt(attachFileSize);
		dest.writeString(attachDownloadPath);
	}

	public static final Parcelable.Creator<AttachFileInfo> CREATOR = new Parcelable.Creator<AttachFileInfo>() {

		public AttachFileInfo createFromParcel(Parcel in) {
			return new AttachFileInfo(in);
		}

		public AttachFileInfo[] newArray(int size) {
			return new AttachFileInfo[size];
		}

	};
}
