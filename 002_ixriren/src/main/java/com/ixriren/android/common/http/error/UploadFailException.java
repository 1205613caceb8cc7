/*
 * Reports a failed block upload with a numeric code and the UploadFileInfo of where it stopped;
 * the message embeds the code, as in "upload fail(-102)" for an I/O failure.
 */
package com.ixriren.android.common.http.error;

import com.ixriren.android.common.http.data.UploadFileInfo;

/**
 * A block upload stopped: -100 no files, -101 bad status, -102 I/O failure, -103 other.
 */
public class UploadFailException extends Exception {
	private static final long serialVersionUID = 1L;

	private int code;
	private UploadFileInfo fileInfo;

	public UploadFailException(int code, UploadFileInfo fileInfo) {
		super("upload fail(" + code + ")");
		this.code = code;
		this.fileInfo = fileInfo;
	}

	public int getCode() {
		return code;
	}

	public UploadFileInfo getFileInfo() {
		return fileInfo;
	}
}
