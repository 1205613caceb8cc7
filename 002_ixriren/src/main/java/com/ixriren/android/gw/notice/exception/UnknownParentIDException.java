package com.ixriren.android.gw.notice.exception;

/**
 * parnetID를 알 수 없는 경우 발생해야 하는 예외임.
 */
public class UnknownParentIDException extends Exception {
	/**
	 * Checked exception, so every caller must catch it or declare it in throws.
	 */
	public UnknownParentIDException() {
		super();
	}
	
	public UnknownParentIDException(String detailMessage) {
		super(detailMessage);
	}
}
