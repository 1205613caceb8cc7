/*
 * Requests document counts per box, sending only the stored group code and user ID as a two-field
 * query string such as mobileGwid=X&userid=Y. The JSON body is empty, and no company or department
 * is sent.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 
 * 보관함 항목별 개수 요청
 */
public class DocBoxCountRequest extends CommonRequest {

	/**
	 * @param context
	 * @param session
	 */
	public DocBoxCountRequest(Context context, SessionData session) {
		super(context, session);
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject result = new JSONObject();
		return result;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		// Both values are read from preferences, not from the session passed to the constructor.
		String gwidStr = "mobileGwid=" +pref.getCompCode();
		String idStr = "userid=" +pref.getId();
		
		return gwidStr +"&"+ idStr;
	}

	@Override
	public String getServiceCode() {
		return "P044";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
