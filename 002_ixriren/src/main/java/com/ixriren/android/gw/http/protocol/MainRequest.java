/*
 * Builds the request for service code "P002" with transfer system 2, sending an empty JSON body.
 * The query string carries the company code, user id and the document, mail and message ids, all
 * read from GroupwarePreferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class MainRequest extends CommonRequest
{
		
	/**
	 * @param context
	 * @param sessionData
	 */
	public MainRequest( Context context, SessionData sessionData )
	{
		super( context, sessionData );
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		// A new preferences object is made on every call, so the query string reflects the stored
		// values at that moment.
		GroupwarePreferences pref = new GroupwarePreferences( getContext() );
		
		String compId		= "mobileGwid=" + pref.getCompCode();
		String userId		= "userid=" + pref.getId();
		String docId		= "docid=" + pref.getDoCid(); 		// 문서  ID
		String mailId		= "mailid=" + pref.getMailId();		// 메일 ID
		String	msgId		= "Msgid=" + pref.getRevMsgId();	// 메세지 ID
		
		// Parts are joined with "&" in a fixed order. For example, company code "A1" and id "u"
		// start the string as "mobileGwid=A1&userid=u&docid=". A null value shows up as the text
		// "null".
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append( compId ).append("&");
		urlBuilder.append( userId ).append("&");
		urlBuilder.append( docId ).append("&");
		urlBuilder.append( mailId ).append("&");
		urlBuilder.append( msgId );
		return urlBuilder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P002";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}


}
