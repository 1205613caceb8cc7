/*
 * Requests a profile image under service code P016 for the user id given to the constructor,
 * paired with the company code from preferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 조직도 프로필 이미지 조회 <br> 
 */
public class OrganizationImageRequest extends CommonRequest {

	private String mUserId;
	
	public OrganizationImageRequest(Context context, SessionData session, String userId) {
		super(context, session);
		mUserId = userId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		String mobileGwid = "mobileGwid=" + prefs.getCompCode();
		// The key is user_id, not userid as in the other requests. The value is the constructor
		// argument rather than prefs.getId(), and it is not URL-encoded.
		String usreid = "user_id=" + mUserId;
		StringBuilder builder = new StringBuilder();
		builder.append(mobileGwid).append("&").append(usreid);
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P016";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
