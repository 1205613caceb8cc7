package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * Sends msgid with the company code and user id from preferences, as NoteReciveDelRequest does,
 * under the same service code P009 (delete a received note).
 */
public class NoteDeleteRequest extends CommonRequest {

	private String mMsgid;
	
	public NoteDeleteRequest(Context context, SessionData session, String userid, String msgid) {
		super(context, session);
		this.mMsgid = msgid;
	}
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	/**
	 * Values are appended as they are, with no URL encoding, so they must already be valid in a
	 * query string.
	 */
	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = new GroupwarePreferences(getContext());
		StringBuilder builder = new StringBuilder();
		builder.append("mobileGwid=" + prefs.getCompCode());
		builder.append('&');
		builder.append("userid=" + prefs.getId());
		builder.append('&');
		builder.append("msgid=" + mMsgid);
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
