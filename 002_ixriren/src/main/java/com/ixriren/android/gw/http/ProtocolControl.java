/*
 * Lazily creates and hands out one shared ProtocolControl instance; the class holds no other
 * state.
 */
package com.ixriren.android.gw.http;

public class ProtocolControl {
	private static ProtocolControl mProtocol = null;
	
	public static ProtocolControl getInstance() {
		if (mProtocol == null) {
			mProtocol = new ProtocolControl();
		}
		return mProtocol;
	}
}
