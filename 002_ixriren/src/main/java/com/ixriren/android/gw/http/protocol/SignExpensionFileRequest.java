/*
 * Requests a file by its id under service code P061, sending every value as a plain query string
 * instead of JSON. getJSONObject returns an empty object, and getUrlParam builds its parameters
 * without it. The user values come from GroupwarePreferences at the time of the call.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignExpensionFileRequest extends CommonRequest {

    private String mCompanyId;
    private String mDeptId;
    private String mFileId;

	public SignExpensionFileRequest( Context context, SessionData sessionData, String companyId, String deptId, String fileId ) {
		super( context, sessionData );
		
		mCompanyId = companyId;
		mDeptId = deptId;
		mFileId = fileId;
	}

	@Override
	public JSONObject getJSONObject() {
		
		JSONObject json = new JSONObject();
		return json;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences( getContext());
		
		final String KEY_MOBILE_GWID = "mobileGwid" + "=" + preferences.getCompCode();
		final String KEY_USER_ID = "userid" + "=" + preferences.getId();
		final String KEY_COMPANY_ID = "CompanyID" + "=" + mCompanyId;
		final String KEY_DEPT_ID = "DeptID" + "=" + mDeptId;
		// The file id is sent under the parameter name key.
		final String KEY_KEY = "key" + "=" + mFileId;
		
		// Parts are joined with & in a fixed order, giving
		// mobileGwid=…&userid=…&CompanyID=…&DeptID=…&key=….
		return KEY_MOBILE_GWID + "&" + KEY_USER_ID + "&" + KEY_COMPANY_ID + "&" + KEY_DEPT_ID + "&" + KEY_KEY; 
	}

	@Override
	public String getServiceCode() {
		return "P061";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
