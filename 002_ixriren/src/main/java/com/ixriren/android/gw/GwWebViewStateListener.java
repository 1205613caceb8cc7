package com.ixriren.android.gw;

/**
 * <pre>
 * 웹뷰 상태 체크를 위한 이벤트 리스너
 * </pre>
 */
public interface GwWebViewStateListener {

	/**
	 * Web page loading is begin.<br>
	 * You can show loading dialog.
	 */
	public void onWebLoadingStart();
	
	/**
	 * Web page loading is finished.
	 */
	public void onWebLoadingEnd();
	
	/**
	 * Receive error while loading web page.<br>
	 * You can hide loading dialog,
	 * and you may show error dialog.
	 * @param errorCode Type of error.
	 * @param description Description of error by system.
	 * @param failingUrl url of error.
	 */
	public void onReceiveError(int errorCode, String description, String failingUrl);
}
