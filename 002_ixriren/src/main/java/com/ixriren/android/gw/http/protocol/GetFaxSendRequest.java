/*
 * Sends one fax under service code P040. The SendFax passed at construction is turned into a JSON
 * string and carried as a single SendFax query parameter. It sits next to the stored company code,
 * the user id and company and department ids. URLEncodedUtils percent-encodes every name and value
 * as UTF-8, so the JSON text can travel in the query string.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.fax.data.SendFax;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetFaxSendRequest extends CommonRequest {
	
/**
 * Kept as given and only read when getUrlParam runs, so changes made to it before then are
 * included in the request.
 */
private SendFax sendFax;
	
	public GetFaxSendRequest(Context context, SessionData session, SendFax fax) {
		
		super(context, session);
		
		sendFax = fax;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobileGwid", pref.getCompCode()));
		nameValuePairs.add(new BasicNameValuePair("userid", pref.getId()));
		
		// The whole fax description is serialized by JSONUtils into one parameter value; format
		// then escapes its braces, quotes and other characters.
		nameValuePairs.add(new BasicNameValuePair("SendFax", JSONUtils.toJsonString(sendFax)));
		// Takes both ids from the selected company only when that info exists and both ids are
		// non-null; otherwise both come from the session.
		if(mSession.getSelectedCompanyInfo() != null) {
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
				nameValuePairs.add(new BasicNameValuePair("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId()));
				nameValuePairs.add(new BasicNameValuePair("DeptID", mSession.getSelectedCompanyInfo().getDeptId()));
			}
			else {
				nameValuePairs.add(new BasicNameValuePair("CompanyID", mSession.getCompanyID()));
				nameValuePairs.add(new BasicNameValuePair("DeptID", mSession.getDeptID()));
			}
		}
		else {
			nameValuePairs.add(new BasicNameValuePair("CompanyID", mSession.getCompanyID()));
			nameValuePairs.add(new BasicNameValuePair("DeptID", mSession.getDeptID()));
		}
		
		// Unlike the list requests, which append values raw, every value here, the ids included,
		// is percent-encoded and joined with ampersands.
		return URLEncodedUtils.format(nameValuePairs, "UTF-8");
	}
	
	@Override
	public String getServiceCode() {
		return "P040";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}

}
