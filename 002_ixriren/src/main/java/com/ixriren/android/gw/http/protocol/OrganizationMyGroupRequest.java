/*
 * Requests my-group data for the organization chart under service code P015; the two-argument
 * constructor delegates with isReflash set to false.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 조직도에서 나의그룹 정보조회 <br>
 */
public class OrganizationMyGroupRequest extends CommonRequest {

	/**
	 * Chosen once at construction; true makes every getUrlParam call send an empty sqnum.
	 */
	private boolean isReflash = false;
	
	public OrganizationMyGroupRequest(Context context, SessionData session) {
		this(context, session, false);
	}

	public OrganizationMyGroupRequest(Context context, SessionData session, boolean isReflash) {
		super(context, session);
		this.isReflash = isReflash;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		
		// 새로고침이면 sqnum을 비워서 전체를 다시 조회
		StringBuilder builder = new StringBuilder();
		builder.append("mobileGwid=" + prefs.getCompCode())
			.append('&')
			.append("userid=" + prefs.getId())
			.append('&')
			.append("sqnum=" + (isReflash ? "" : prefs.getSqNum()));
		
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P015";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
