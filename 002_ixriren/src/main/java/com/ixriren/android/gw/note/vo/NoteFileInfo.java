package com.ixriren.android.gw.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.GroupwareApp;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An attached file: server id, size in bytes (finfo), name, download URL or local path (fpath) and
 * MIME type. A server file is saved under {@link GroupwareApp#FILE_DIR_PATH} by its name.
 */
public class NoteFileInfo implements Parcelable {
	String id;
	String finfo;
	String fname;
	String fpath;
	String ftype;

	public NoteFileInfo() {
	}

	public NoteFileInfo(String finfo, String fname, String fpath, String ftype) {
		this(null, finfo, fname, fpath, ftype);
	}

	public NoteFileInfo(String id, String finfo, String fname, String fpath, String ftype) {
		this.id = id;
		this.finfo = finfo;
		this.fname = fname;
		this.fpath = fpath;
		this.ftype = ftype;
	}

	/** A NOTE_FILE row. */
	public NoteFileInfo(Cursor c) {
		this(c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("finfo")),
				c.getString(c.getColumnIndex("fname")), c.getString(c.getColumnIndex("fpath")),
				c.getString(c.getColumnIndex("ftype")));
	}

	public NoteFileInfo(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(finfo);
		dest.writeString(fname);
		dest.writeString(fpath);
		dest.writeString(ftype);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NoteFileInfo> CREATOR = new Parcelable.Creator<NoteFileInfo>() {
		public NoteFileInfo createFromParcel(Parcel in) {
			return new NoteFileInfo(in);
		}

		public NoteFileInfo[] newArray(int size) {
			return new NoteFileInfo[size];
		}
	};

	@JsonProperty("id")
	public String getFid() {
		return id;
	}

	@JsonProperty("id")
	public void setFid(String id) {
		this.id = id;
	}

	public String getFinfo() {
		return finfo;
	}

	public void setFinfo(String finfo) {
		this.finfo = finfo;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	/** The plain file name the file is saved under. */
	@JsonIgnore
	public String getUniqueFname() {
		return fname == null ? null : new File(fname).getName();
	}

	/** The local file: fpath when it is a local path, else the saved download. */
	@JsonIgnore
	public File getFileData() {
		if (fpath != null && fpath.startsWith(File.separator)) {
			return new File(fpath);
		}
		return new File(GroupwareApp.FILE_DIR_PATH, String.valueOf(getUniqueFname()));
	}
}
