/*
 * Builds the login query under service code P065 from the company code, user id and password given
 * to the constructor. It adds sync markers that either start from fixed initial values or come
 * from stored preferences. Device and app details follow: the push registration id, device id and
 * app version code. All pairs are percent-encoded as UTF-8, and no session is passed to the base
 * class.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.C2DMPreferences;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginRequest extends CommonRequest {

	private Context mContext;
	private String mMobileGwid;
	private String mUserid;
	private String mPasswd;
	private boolean mIsReset;
	
	public LoginRequest(Context context, String mobileGwid, String userid, String passwd, boolean isReset) {
		
		// Login happens before any session exists, so the base request is given null instead of
		// SessionData.
		super(context, null);
		
		mContext = context;
		mMobileGwid = mobileGwid;
		mUserid = userid;
		mPasswd = passwd;
		mIsReset = isReset;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobileGwid", mMobileGwid));
		nameValuePairs.add(new BasicNameValuePair("userid", mUserid));
		nameValuePairs.add(new BasicNameValuePair("passwd", mPasswd));
		
		// A reset sends fixed starting values with empty document and mail ids and message id 0.
		// Otherwise the last values saved in GroupwarePreferences are sent.
		if(mIsReset) {
			nameValuePairs.add(new BasicNameValuePair("lastorderdt", "19700101000000"));
			nameValuePairs.add(new BasicNameValuePair("docid", ""));
			nameValuePairs.add(new BasicNameValuePair("mailid", ""));
			nameValuePairs.add(new BasicNameValuePair("Msgid", "0"));
		}
		else {
			GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
			nameValuePairs.add(new BasicNameValuePair("lastorderdt", pref.getLastorderdt()));
			nameValuePairs.add(new BasicNameValuePair("docid", pref.getDoCid()));
			nameValuePairs.add(new BasicNameValuePair("mailid", pref.getMailId()));
			nameValuePairs.add(new BasicNameValuePair("Msgid", pref.getRevMsgId()));
		}
		
		nameValuePairs.add(new BasicNameValuePair("Menufact", "02"));
		// The push registration id comes from C2DMPreferences and is sent whatever it currently
		// holds.
		nameValuePairs.add(new BasicNameValuePair("Phone_RegID", C2DMPreferences.getInstance(getContext()).getGCM()));
		nameValuePairs.add(new BasicNameValuePair("Device_ID", SystemUtils.getUniqueDeviceID(mContext)));
		nameValuePairs.add(new BasicNameValuePair("program_cd", "11"));
		// The numeric package version code is turned into text so it can be sent as a parameter
		// value.
		nameValuePairs.add(new BasicNameValuePair("app_ver", String.valueOf(SystemUtils.getPackageVersionCode(getContext()))));
		
		// Encoding here lets a password or id with characters such as & or = reach the server
		// intact.
		return URLEncodedUtils.format(nameValuePairs, "UTF-8");
	}

	@Override
	public HttpMessage getHeaders() {
		// Overrides the base class to return null, so this request supplies no header object of
		// its own.
		return null;
	}
	
	@Override
	public String getServiceCode() {
		return "P065";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
