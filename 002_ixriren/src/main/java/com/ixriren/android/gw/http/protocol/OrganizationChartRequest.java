/*
 * Requests the organization chart under service code P014, sending the company code, the user id
 * and the LastUp_dt value stored in preferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 조직도 정보조회 <br>
 */
public class OrganizationChartRequest extends CommonRequest {

	public OrganizationChartRequest(Context context, SessionData session) {
		super(context, session);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		
		String mobileGwid = "mobileGwid=" + prefs.getCompCode();
		String userid = "userid=" + prefs.getId();
		// The stored value is read at call time and passed unencoded, so whatever getLastorderdt
		// returns then is sent, with null printed as "null".
		String lastupt = "LastUp_dt=" + prefs.getLastorderdt();
		
		StringBuilder builder = new StringBuilder();
		builder.append(mobileGwid).append("&").append(userid).append("&").append(lastupt);
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P014";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
