/*
 * Describes one mail folder by its slash-separated full path, its parent's full path and its
 * unread count, and carries it through Android Parcels. The public constructor turns an empty
 * parent path into null, but the Parcel constructor keeps whatever was written. getFolderName
 * derives the short name from the full path and does not store it.
 */
package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderInfo implements Parcelable {

	private String folderFullName = null;
	private String parentFolderFullName = null;
	private int unReadMailCount = 0;

	public FolderInfo(String folderFullName, String parentFolderFullName, int unReadMailCount) {
		this.folderFullName = folderFullName;
		this.parentFolderFullName = parentFolderFullName;
		this.unReadMailCount = unReadMailCount;
		// Normalising "" to null lets callers treat "no parent" as a single null check.
		if (this.parentFolderFullName != null && this.parentFolderFullName.length() == 0)
			this.parentFolderFullName = null;
	}

	/**
	 * Reads in the same order writeToParcel writes: full name, parent name, count.
	 */
	public FolderInfo(Parcel in) {
		this.folderFullName = in.readString();
		this.parentFolderFullName = in.readString();
		this.unReadMailCount = in.readInt();
	}

	public String getFolderName() {
		if (this.folderFullName == null)
			return null;
		// Example: "INBOX/Work/2" gives "2", a path without '/' is returned whole, and a path
		// ending in '/' gives "".
		int idx = this.folderFullName.lastIndexOf("/");
		String folderName = null;
		if (idx >= 0)
			folderName = folderFullName.substring(idx + 1, this.folderFullName.length());
		else
			folderName = this.folderFullName;
		return folderName;
	}

	public String getFolderFullName() {
		return folderFullName;
	}

	public String getParentFolderFullName() {
		return parentFolderFullName;
	}

	public int getUnReadMailCount() {
		return unReadMailCount;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("folderFullName : ");
		sb.append(folderFullName);
		sb.append('\n');

		sb.append("parentFolderFullName : ");
		sb.append(parentFolderFullName);
		sb.append('\n');

		sb.append("unReadMailCount : ");
		sb.append(unReadMailCount);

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
		dest.writeString(folderFullName);
		dest.writeString(parentFolderFullName);
		dest.writeInt(unReadMailCount);
	}

	public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator<FolderInfo>() {

		public FolderInfo createFromParcel(Parcel in) {
			return new FolderInfo(in);
		}

		public FolderInfo[] newArray(int size) {
			return new FolderInfo[size];
		}

	};

}
