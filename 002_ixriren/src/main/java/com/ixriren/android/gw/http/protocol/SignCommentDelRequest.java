/*
 * Deletes one comment, chosen by reid, from an approval document. getUrlParam builds the query
 * from the stored ids plus the company code and user id read from preferences on each call, and
 * the JSON body stays empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 결재 댓글 삭제 (P098)
 */
public class SignCommentDelRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private String mReid;

	public SignCommentDelRequest(Context context, SessionData sessionData, String companyId, String deptId, String docId, String reid) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
		mReid = reid;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		// Values are concatenated as they are, with no URL encoding, so every id must already be
		// safe inside a query string.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&CompanyID=" + mCompanyId + "&DeptID=" + mDeptId + "&docID=" + mDocId + "&reid=" + mReid;
	}

	@Override
	public String getServiceCode() {
		return "P098";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
