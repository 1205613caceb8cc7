/*
 * Builds the note-receipt request under service code P005 from the company code and user id in
 * preferences and the message id given to the constructor.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 쪽지확인요청<br>
 */
public class NoteReceiptRequest extends CommonRequest {

	private String mMsgId = null;
	
	public NoteReceiptRequest(Context context, SessionData session, String msgid) {
		super(context, session);
		mMsgId = msgid;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(getContext());
		
		String mobileGwid = "mobileGwid=" + prefs.getCompCode();
		String userid = "userid=" + prefs.getId();
		String msgid = "msgid=" + mMsgId;
		
		StringBuilder builder = new StringBuilder();
		// Joins mobileGwid, userid and msgid with & in that order; none of the values is
		// URL-encoded, so they are sent exactly as stored.
		builder.append(mobileGwid).append("&").append(userid).append("&").append(msgid);
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P005";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
