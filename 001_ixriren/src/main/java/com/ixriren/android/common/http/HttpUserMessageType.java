package com.ixriren.android.common.http;

/**
 * Exposes only the type value, with no request or response handling.
 */
public interface HttpUserMessageType {

	/**
	 * General Json Type.<br>
	 * If Http Response data type is Json, Return value.
	 * @return
	 */
	public int getType();
	
}
