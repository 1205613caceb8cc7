/*
 * Asks the Intro service for protocol information for a login and works without a session, since
 * the constructor passes null. getUrl builds the address from UrlConfig and the service code.
 * getUrlParam sends the company ID, user ID, installed version code, phone model and fixed
 * program_cd and menufact values. getHeaders returns null.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

public class CheckProtocolRequest extends CommonRequest {
	private String mLoginCompId;
	private String mLoginUserId;

	public CheckProtocolRequest(Context context, String compId, String userId) {
		super(context, null);
		mLoginCompId = compId;
		mLoginUserId = userId;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject result = new JSONObject();
		return result;
	}

	@Override
	public String getUrl() {
		return UrlConfig.getGWUrl("Intro", getServiceCode());
	}
	
	@Override
	public String getUrlParam() {
		String param = "";
		int versionCode = SystemUtils.getPackageVersionCode(getContext());
		
		param += "skt_id="+ mLoginCompId + "&";
		param += "user_id="+ mLoginUserId + "&";
		param += "vernum="+ versionCode + "&";
		param += "modelname="+ SystemUtils.getPhoneModel() + "&";
		param += "program_cd=11&menufact=02";
		
		return param;
	}

	@Override
	public HttpMessage getHeaders() { 
		return null;
	}

	@Override
	public String getServiceCode() {
		return "GetProtocolCheck";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
