/*
 * Builds a note-delete request under service code P008. The message id and session.getGwID() are
 * captured at construction, and the user id is read from preferences at call time.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 쪽지삭제 요청 <br> 
 */
public class NoteSendDelRequest extends CommonRequest {

	private String msgid;
	private String mobileGwid;

	public NoteSendDelRequest(Context context, SessionData session, String msgid) {
		super(context, session);
		this.msgid = msgid;
		// Here mobileGwid comes from session.getGwID() rather than prefs.getCompCode() and is
		// fixed when the object is built; a null session throws at this line.
		this.mobileGwid = session.getGwID();
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		
		String userid = "userid=" + prefs.getId();
		String msgid = "msgid=" + this.msgid;
		String mobileGwid = "mobileGwid=" + this.mobileGwid;
		
		StringBuilder builder = new StringBuilder();
		builder.append(userid).append("&").append(msgid).append("&").append(mobileGwid);
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P008";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
