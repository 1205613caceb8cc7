/*
 * Approves several documents in one call. The constructor copies the document ids, getJSONObject
 * gathers all values into one JSON object with the ids joined by "|", and getUrlParam sends that
 * object URL-encoded as the single request parameter.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 일괄결재 (P099): approves (or post-approves) the selected documents with one password.
 */
public class SignlLineAllRequest extends CommonRequest {

	/** The sign type sent for every document: approve (1) or post-approve (3). */
	public enum ApprovalType {
		APPROVAL_ALL("1"), APPROVAL_POST("3");

		/**
		 * The text sent as signType. It is private to the enum, but the enclosing class may still
		 * read it.
		 */
		private final String code;

		ApprovalType(String code) {
			this.code = code;
		}
	}

	private String mCompanyId;
	private String mDeptId;
	private String mPassword;
	private String mBoxType;
	private ArrayList<String> mDocIdList;
	private ApprovalType mType;

	public SignlLineAllRequest(Context context, SessionData sessionData, String companyId, String deptId, String password,
			String boxType, List<String> docIdList, ApprovalType type) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mPassword = password;
		mBoxType = boxType;
		// Copied so that later changes to the caller's list do not alter the request; a null list
		// throws here.
		mDocIdList = new ArrayList<String>(docIdList);
		mType = type;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		JSONObject json = new JSONObject();
		json.put("mobileGwid", preferences.getCompCode());
		json.put("userid", preferences.getId());
		json.put("CompanyID", mCompanyId);
		json.put("DeptID", mDeptId);
		json.put("password", mPassword);
		json.put("boxtype", mBoxType);
		// Ids are joined with "|", so [A, B, C] becomes "A|B|C", and an empty list gives an empty
		// string.
		json.put("docId", android.text.TextUtils.join("|", mDocIdList));
		json.put("signType", mType.code);
		return json;
	}

	@Override
	public String getUrlParam() {
		// Both checked exceptions are rethrown unchecked, so a failure stops the request instead
		// of sending a partial parameter.
		try {
			return "request=" + URLEncoder.encode(getJSONObject().toString(), "UTF-8");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getServiceCode() {
		return "P099";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
