/*
 * Builds a request for a single document under service code P100. Its JSON carries the user values
 * from GroupwarePreferences, the company, department and document ids, a numeric state and a
 * content text. getUrlParam wraps that JSON as the value of a parameter named request.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignEnforceRequest extends CommonRequest {

	/**
	 * The three state values. Their numbers equal, as text, the STATE_ENFORCE_* strings on
	 * SignListResponse.SignRow.
	 */
	public static final int ENFORCE_TYPE_NONE = 0;
	public static final int ENFORCE_TYPE_ACTIVE = 1;
	public static final int ENFORCE_TYPE_RETURN = 2;

	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private int mState;
	private String mContent;
	
	public SignEnforceRequest(Context context, SessionData sessionData, String companyId, String deptId, String docId, int state, String content) {
		super(context, sessionData);
		
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
		mState = state;
		mContent = content;
	}

	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences preferences = new GroupwarePreferences( getContext());
		
		JSONObject json = new JSONObject();
		
		try {
			json.put( "mobileGwid", preferences.getCompCode());
			json.put( "userid", preferences.getId());
			json.put( "CompanyID", mCompanyId);
			json.put( "DeptID", mDeptId);
			json.put( "docID", mDocId);
			// The state goes out as text, so ENFORCE_TYPE_RETURN is sent as 2 in string form.
			json.put( "state", Integer.toString(mState));
			json.put( "content", mContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getUrlParam() {
		return "request" + "=" + getJSONObject().toString();
	}

	@Override
	public String getServiceCode() {
		return "P100";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
