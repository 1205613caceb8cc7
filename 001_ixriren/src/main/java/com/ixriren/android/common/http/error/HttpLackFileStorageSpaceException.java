/*
 * A checked exception, made with or without a detail message, that callers must catch or declare.
 */
package com.ixriren.android.common.http.error;

public class HttpLackFileStorageSpaceException extends Exception {

	public HttpLackFileStorageSpaceException() {
		super();
	}

	public HttpLackFileStorageSpaceException(String detailMessage)
	{
		super(detailMessage);
	}

}
