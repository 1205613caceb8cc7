package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;

import org.json.JSONObject;

/**
 * A hybrid page's server call: posts the page's own parameters to the URL the page names. The
 * whole JSON reply goes back to the page.
 */
public class WebViewRequest extends CommonRequest {

	private String mConnectUrl;
	private String mUrlParams;

	public WebViewRequest(Context context, SessionData session, String connectUrl, String urlParams) {
		super(context, session);
		mConnectUrl = connectUrl;
		mUrlParams = urlParams;
	}

	@Override
	public String getServiceCode() {
		return "HYBRID_WEBVIE100";
	}

	@Override
	public String getUrl() {
		return mConnectUrl;
	}

	@Override
	public String getUrlParam() {
		return mUrlParams;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
}
