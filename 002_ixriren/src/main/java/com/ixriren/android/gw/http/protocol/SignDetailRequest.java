/*
 * Requests the details of one approval document as seen from the given box. All data goes in the
 * URL query, the JSON body stays empty, and the company code and user id come from preferences
 * each time getUrlParam runs.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 전자결재 문서 상세정보 (P012)
 */
public class SignDetailRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private String mBoxType;
	private String mDocId;

	public SignDetailRequest(Context context, SessionData sessionData, String companyId, String deptId, String boxType, String docId) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mBoxType = boxType;
		mDocId = docId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		// Values are concatenated without URL encoding, so the box type and ids must already be
		// safe inside a query string.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId() + "&boxtype=" + mBoxType
				+ "&CompanyID=" + mCompanyId + "&DeptID=" + mDeptId + "&docID=" + mDocId;
	}

	@Override
	public String getServiceCode() {
		return "P012";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
