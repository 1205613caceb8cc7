/*
 * Asks for the current receivers of one approval document. Only URL parameters carry data, built
 * from the stored ids plus the company code and user id read from preferences when getUrlParam
 * runs.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 결재 수신처 조회 (P103)
 */
public class SignReceiptSearchRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private String mDocId;

	public SignReceiptSearchRequest(Context context, SessionData sessionData, String companyId, String deptId, String docId) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		// Ids are concatenated with no URL encoding, so they must already be safe inside a query
		// string.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&CompanyID=" + mCompanyId + "&DeptID=" + mDeptId + "&docID=" + mDocId;
	}

	@Override
	public String getServiceCode() {
		return "P103";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
