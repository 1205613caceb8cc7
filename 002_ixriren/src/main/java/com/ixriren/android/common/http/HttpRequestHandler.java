package com.ixriren.android.common.http;

import org.apache.http.HttpMessage;

/**
 * One request for MessagingController: where to send it, how, and with which headers and data.
 */
public abstract class HttpRequestHandler {
	private volatile boolean isCancel = false;

	public abstract String getServiceCode();

	public abstract String getUrlParam();

	public abstract String getUrl();

	public HttpMessage getHeaders() {
		return null;
	}

	/** 1 GET, 2 POST, 4 multipart POST */
	public int getTransferSystem() {
		return HttpClient.TRANSFER_GET;
	}

	public boolean isDebug() {
		return false;
	}

	/** Files (File[]) or the UploadFileInfo to resume, for a multipart upload. */
	public Object[] getDataInfo() {
		return null;
	}

	/** The FileUploadListener of a multipart upload. */
	public Object getDataHandler() {
		return null;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
