/*
 * Builds a note-delete request under service code P009 from the user id and company code in
 * preferences and the message id passed in.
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
public class NoteReciveDelRequest extends CommonRequest {

	private String msgid;
	
	public NoteReciveDelRequest(Context context, SessionData session, String msgid) {
		super(context, session);
		this.msgid = msgid;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		// Preferences are read at call time, so the ids are the values stored then, not at
		// construction.
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		
		String userid = "userid=" + prefs.getId();
		String msgid = "msgid=" + this.msgid;
		String mobileGwid = "mobileGwid=" + prefs.getCompCode();
		
		StringBuilder builder = new StringBuilder();
		// The order here is userid, msgid, mobileGwid, and no value is URL-encoded.
		builder.append(userid).append("&").append(msgid).append("&").append(mobileGwid);
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P009";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
