/*
 * Sends the device's push registration id as the Phone_RegID parameter, next to the stored company
 * code and user id; the request body is always empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * Push Registartion ID 업데이트 요청
 *
 */
public class SetPushIdUpdateRequest extends CommonRequest {

	private String updatePushId;
	
	/**
	 * The constructor and setUpdatePushId write the same field, so the value present when
	 * getUrlParam runs is the one sent.
	 */
	public SetPushIdUpdateRequest(Context context, SessionData sessionData, String pushId) {
		super(context, sessionData);
		
		this.updatePushId = pushId;
	}
	
	public void setUpdatePushId(String pushId) {
		this.updatePushId = pushId;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		StringBuilder sb = new StringBuilder();
		sb.append("mobileGwid=" + pref.getCompCode()).append('&');
		sb.append("userid=" + pref.getId()).append('&');
		sb.append("Phone_RegID=" + (((updatePushId == null) || (updatePushId.length() == 0)) ? "" : updatePushId) );
		
		return sb.toString();
	};

	@Override
	public String getServiceCode() {
		return "P084";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
}
