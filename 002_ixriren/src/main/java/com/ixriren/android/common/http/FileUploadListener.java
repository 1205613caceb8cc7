/*
 * The callbacks of a block upload: hooks around the whole upload, each file and each part, a
 * percent progress value, and an error hook that receives the UploadFailException with its code
 * and position.
 */
package com.ixriren.android.common.http;

import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.UploadFailException;

/**
 * Progress of a block upload; called on the network thread.
 */
public interface FileUploadListener {
	public void onUploadBegin(UploadFileInfo info);

	public void onFileUploadStart(UploadFileInfo info);

	public void onFilePartUploadStart(UploadFileInfo info);

	public void onProgress(int percent);

	public void onFilePartUploadEnd(UploadFileInfo info);

	public void onFileUploadEnd(UploadFileInfo info);

	public void onUploadFinish(UploadFileInfo info);

	public void onFileUploadError(UploadFailException e);
}
