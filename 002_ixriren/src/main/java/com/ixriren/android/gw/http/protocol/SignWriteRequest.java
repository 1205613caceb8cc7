/*
 * Sends one approval action on a document. The constructor fixes the document, box, password and
 * sign type, setCommentInfo optionally adds an opinion or a reason, and getUrlParam form-encodes
 * every value together with the company code and user id from preferences.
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
 * 전자결재 처리 (P013): 1 승인, 2 일괄결재, 3 후결, 4 반려, 5 전결, 8 보류. Comment type 1 is an opinion, 2 a
 * reject reason.
 */
public class SignWriteRequest extends CommonRequest {

	private String mPassword;
	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private String mBoxType;
	private int mSignType;
	/**
	 * Defaults to 1 with an empty comment, so an action sent without setCommentInfo carries
	 * commentType=1 and an empty comment.
	 */
	private int mCommentType = 1;
	private String mComment = "";

	public SignWriteRequest(Context context, SessionData sessionData, String password, String companyId, String deptId,
			String docId, String boxType, int signType) {
		super(context, sessionData);

		mPassword = password;
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
		mBoxType = boxType;
		mSignType = signType;
	}

	public void setCommentInfo(int commentType, String comment) {
		mCommentType = commentType;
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
		params.add(new BasicNameValuePair("password", mPassword));
		params.add(new BasicNameValuePair("CompanyID", mCompanyId));
		params.add(new BasicNameValuePair("DeptID", mDeptId));
		params.add(new BasicNameValuePair("docID", mDocId));
		params.add(new BasicNameValuePair("boxtype", mBoxType));
		// Numbers are sent as decimal text, so signType 4 goes out as signType=4. No range is
		// checked here, so any int reaches the server.
		params.add(new BasicNameValuePair("signType", Integer.toString(mSignType)));
		params.add(new BasicNameValuePair("commentType", Integer.toString(mCommentType)));
		params.add(new BasicNameValuePair("comment", mComment));
		// UTF-8 form encoding keeps Korean text and punctuation in the comment and password
		// intact.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public String getServiceCode() {
		return "P013";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
