/*
 * Extends NoteFileInfo for comment attachments. It adds a constructor that wraps a local File and
 * a check for whether an entry already has a server file id.
 */
package com.ixriren.android.gw.notice.data;

import android.os.Parcel;

import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.io.File;

/**
 * 댓글 첨부파일. 서버 파일(아이디 있음) 또는 아직 올리지 않은 로컬 파일.
 */
public class NoticeFileInfo extends NoteFileInfo
{
	public NoticeFileInfo() { }

	public NoticeFileInfo(File file)
	{
		// Passes the file size as a decimal string, then the file name and absolute path, with
		// null as the last argument.
		super(String.valueOf(file.length()), file.getName(), file.getAbsolutePath(), null);
	}

	public NoticeFileInfo(Parcel in)
	{
		super(in);
	}

	public boolean isLocalData()
	{
		// A null or empty file id marks a local file that has not been uploaded yet.
		return getFid() == null || getFid().length() == 0;
	}

	public static final Creator<NoticeFileInfo> CREATOR = new Creator<NoticeFileInfo>() {
		@Override
		public NoticeFileInfo createFromParcel(Parcel source) {
			return new NoticeFileInfo(source);
		}

		@Override
		public NoticeFileInfo[] newArray(int size) {
			return new NoticeFileInfo[size];
		}
	};
}
