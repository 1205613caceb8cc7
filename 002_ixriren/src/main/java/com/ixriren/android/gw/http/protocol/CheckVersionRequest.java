/*
 * Asks the server whether a newer app version exists. It sends fixed program_cd and menufact
 * values, the installed version code and the phone model, plus the user and group IDs captured
 * from the session at construction. getHeaders returns null.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

/**
 * <pre>
 * 
 * 새 버전 존재여부 체크
 */
public class CheckVersionRequest extends CommonRequest {
	
	private String mobileGwid = "";
	private String userid = "";
	
	/**
	 * @param context
	 * @param session
	 */
	public CheckVersionRequest(Context context, SessionData session) {
		super(context, session);
		
		// With a null session both IDs stay empty strings, so the parameters still carry userid=
		// and mobileGwid= with no value.
		if (session != null) {
			mobileGwid = session.getGwID();

			userid = session.getUserID();
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject result = new JSONObject();
		return result;
	}

	@Override
	public String getUrlParam() {
		String param = "";
		int versionCode = SystemUtils.getPackageVersionCode(getContext());
		param += "program_cd=11&menufact=02&";
		param += "vernum="+ versionCode + "&";
		param += "modelname="+ SystemUtils.getPhoneModel() + "&";
		param += "userid=" +userid + "&";
		param += "mobileGwid=" +mobileGwid;
		return param;
	}

	@Override
	public HttpMessage getHeaders() { 
		return null;
	}

	@Override
	public String getServiceCode() {
		return "P000";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
