package com.ixriren.android.common.http.exception;

/**
 * Checked exception with no state of its own beyond the optional message, so callers must declare
 * or catch it.
 */
public class HttipLackFileStorageSpaceException extends Exception {

	public HttipLackFileStorageSpaceException() {
		super();
	}

	public HttipLackFileStorageSpaceException(String detailMessage)
	{
		super(detailMessage);
	}

}
