package com.ixriren.android.gw.http;

import android.content.Context;

import com.ixriren.android.common.http.HttpClient;
import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.data.SessionData;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 처리내용 : 자주쓰는 Http Request 에 대한 구조체
 * 
 */
public abstract class CommonRequest extends HttpRequestHandler {
	private final String TAG = StringUtils.getTag(CommonRequest.class);

	protected SessionData mSession = null;

	public static final String SESSION_ID = "Cookie"; // 세션 ID Http 세션 아이디 필드

	private Context mContext = null;

	public CommonRequest(Context context, SessionData session) {
		mContext = context;
		mSession = session;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Sent on every request: the name=value part of the shared HTTP cookie (its Set-Cookie
	 * attributes dropped) and the device ID. URL_TOKEN is added only when a session exists and
	 * its token is non-empty.
	 */
	public HttpMessage getHeaders() {
		HttpHead head = new HttpHead();
		String cookie = HttpClient.getHttpCookie();
		int end = cookie == null ? -1 : cookie.indexOf(';');
		head.setHeader("Cookie", end < 0 ? cookie : cookie.substring(0, end));
		head.setHeader("URL_DEVICEID", SystemUtils.getUniqueDeviceID(mContext));

		if (mSession != null) {
			String session = mSession.getToken();
			if (session != null && session.length() > 0) {
				head.setHeader("URL_TOKEN", session);
			}
		}

		return head;
	}

	public String getUrl() {
		// The endpoint is chosen from the subclass's service code.
		return UrlConfig.getProtocolUrl(getServiceCode());
	}

	@Override
	public int getTransferSystem() {
		return 1;
	}

	@Override
	public boolean isDebug() {
		return false;
	}

	/**
	 * 
	 * Http Request JSONObject 형태 리턴
	 * 
	 * @return JSONObject JSONObject
	 */
	public abstract JSONObject getJSONObject() throws JSONException;

}
