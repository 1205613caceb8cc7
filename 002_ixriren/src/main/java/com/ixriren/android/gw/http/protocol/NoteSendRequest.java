/*
 * Sends a new note under service code P006. JSONUtils.toJsonString turns the SendNote given to the
 * constructor into a JSON string. That string is sent as the SendNote parameter next to the
 * company code and user id from preferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 쪽지 보내기 <br> 
 */
public class NoteSendRequest extends CommonRequest {

	private SendNote mSendNote;
	
	public NoteSendRequest(Context context, SessionData session, SendNote sendNote) {
		super(context, session);
		this.mSendNote = sendNote;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(getContext());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileGwid", prefs.getCompCode()));
		params.add(new BasicNameValuePair("userid", prefs.getId()));
		params.add(new BasicNameValuePair("SendNote",JSONUtils.toJsonString(mSendNote)));
		// URLEncodedUtils.format encodes every name and value as UTF-8 form data, so the JSON's
		// quotes and braces and any & or = inside the note text cannot break the query.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public String getServiceCode() {
		return "P006";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
