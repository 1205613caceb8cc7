/*
 * Builds the query string that switches push notifications on or off for the stored company code
 * and user id, with ostype fixed at 02; the request body is always empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * Push 설정 요청
 *
 */
public class SetPushRequest extends CommonRequest {

	private boolean mIsPush;
	
	public SetPushRequest(Context context, SessionData sessionData, boolean isPush) {
		super(context, sessionData);
		
		this.mIsPush = isPush;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = new GroupwarePreferences(getContext());
		
		StringBuilder sb = new StringBuilder();
		sb.append("mobileGwid=" + pref.getCompCode()).append('&');
		sb.append("userid=" + pref.getId()).append('&');
		sb.append("ostype=02").append('&');
		sb.append("pushyn=" + ((this.mIsPush) ? "1" : "0") );
		
		return sb.toString();
	};

	@Override
	public String getServiceCode() {
		return "P018";	// PUSH_SETTING 코드
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
}
