/*
 * Adds or edits a comment on an approval document. The constructor names the document, one of the
 * setData overloads chooses the target comment and its text, and getUrlParam form-encodes
 * everything together with the company code and user id read from preferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 결재 댓글 등록/수정 (P097): an empty reid adds a comment, otherwise that comment is replaced.
 */
public class SignCommentUpdateRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	/**
	 * Both default to empty, so a request sent without setData still carries reid and comment as
	 * empty values and is handled as a new comment.
	 */
	private String mReid = "";
	private String mComment = "";

	public SignCommentUpdateRequest(Context context, SessionData sessionData, String companyId, String deptId, String docId) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
	}

	public void setData(String comment) {
		// Passes an empty reid, which is the value that selects adding rather than replacing.
		setData("", comment);
	}

	public void setData(String reid, String comment) {
		mReid = reid;
		mComment = comment;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileGwid", preferences.getCompCode()));
		params.add(new BasicNameValuePair("userid", preferences.getId()));
		params.add(new BasicNameValuePair("CompanyID", mCompanyId));
		params.add(new BasicNameValuePair("DeptID", mDeptId));
		params.add(new BasicNameValuePair("docID", mDocId));
		params.add(new BasicNameValuePair("reid", mReid));
		params.add(new BasicNameValuePair("comment", mComment));
		// Encoding keeps comment text containing &, = or spaces from breaking the query; for
		// example "ok = fine" goes out as comment=ok+%3D+fine.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public String getServiceCode() {
		return "P097";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
