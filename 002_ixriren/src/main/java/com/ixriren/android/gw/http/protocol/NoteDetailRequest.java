/*
 * Requests one note's detail under service code P004, sending the company code and user id from
 * preferences plus the message id. A password is added only after setPassword gives a non-null
 * value.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.net.URLEncoder;

import org.json.JSONObject;

public class NoteDetailRequest extends CommonRequest {

	private String mMsgid = null;
	private String password = null;
	
	public NoteDetailRequest(Context context, SessionData session, String msgId) {
		super(context, session);
		mMsgid = msgId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		
		StringBuilder builder = new StringBuilder();
		builder.append("mobileGwid=" + prefs.getCompCode());
		builder.append('&');
		builder.append("userid=" + prefs.getId());
		builder.append('&');
		// The message id goes into the query as given, without URL encoding.
		builder.append("msgid=" + mMsgid);
		if(this.password != null) {
			builder.append('&');
			// The single-argument URLEncoder.encode uses the platform default charset, so
			// characters such as & or = in the password cannot split the query.
			builder.append("password=" + URLEncoder.encode(this.password));
		}
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P004";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
