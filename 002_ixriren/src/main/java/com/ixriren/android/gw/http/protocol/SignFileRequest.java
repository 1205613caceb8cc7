/*
 * Requests the attachment details of one document under service code P020. The box type,
 * organization ids and document id go out as a query string together with the user values from
 * GroupwarePreferences. getJSONObject returns an empty object that getUrlParam does not use.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignFileRequest extends CommonRequest {

    private String mBoxType;
    private String mCompanyId;
    private String mDeptId;
    private String mDocId;

	/**
	 * The constructor takes boxType after deptId, but the query string places boxtype before
	 * CompanyID.
	 */
	public SignFileRequest( Context context, SessionData sessionData, String companyId, String deptId, String boxType, String docId) {
		super( context, sessionData );
		
		mBoxType = boxType;
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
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
		// Here the key is spelled boxtype in lower case, while SignListRequest sends BoxType.
		final String KEY_BOX_TYPE = "boxtype" + "=" + mBoxType;
		final String KEY_COMPANY_ID = "CompanyID" + "=" + mCompanyId;
		final String KEY_DEPT_ID = "DeptID" + "=" + mDeptId;
		final String KEY_DOC_ID = "docID" + "=" + mDocId;
		
		// The result has the shape mobileGwid=…&userid=…&boxtype=…&CompanyID=…&DeptID=…&docID=….
		return KEY_MOBILE_GWID + "&" + KEY_USER_ID + "&" + KEY_BOX_TYPE + "&" + KEY_COMPANY_ID + "&" + KEY_DEPT_ID + "&" + KEY_DOC_ID;
	}

	@Override
	public String getServiceCode() {
		return "P020";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
