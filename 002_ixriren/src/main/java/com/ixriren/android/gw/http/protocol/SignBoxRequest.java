/*
 * Builds the P010 query for approval boxes as URL parameters, with an empty JSON body. It sends
 * the stored company code and user id along with the company and department ids given to the
 * constructor.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 전자결재 보관함 조회 (P010)
 */
public class SignBoxRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;

	public SignBoxRequest(Context context, SessionData sessionData, String companyId, String deptId) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		// Company C1 and department D2 end the query with &CompanyID=C1&DeptID=D2; a null id is
		// appended as the text null.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&CompanyID=" + mCompanyId + "&DeptID=" + mDeptId;
	}

	@Override
	public String getServiceCode() {
		return "P010";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
