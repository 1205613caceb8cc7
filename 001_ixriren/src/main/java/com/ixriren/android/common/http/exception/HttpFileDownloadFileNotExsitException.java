/*
 * Checked exception that carries either no message or a detail message, and adds no state of its
 * own.
 */
package com.ixriren.android.common.http.exception;

public class HttpFileDownloadFileNotExsitException extends Exception {

	public HttpFileDownloadFileNotExsitException() {
		super();
	}

	public HttpFileDownloadFileNotExsitException(String detailMessage) {
		super(detailMessage);
	}

}
