/*
 * Replaces the receivers of an approval document. The constructor keeps the document ids and the
 * chosen NotePerson list, and getUrlParam joins each person's value into one receiver parameter
 * before form-encoding all parameters, reading the company code and user id from preferences on
 * every call.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 결재 수신처 수정 (P104): the receivers as "U|co|dept|user" tokens joined with ",".
 */
public class SignReceiptEditRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private ArrayList<NotePerson> mReceivers;

	public SignReceiptEditRequest(Context context, SessionData sessionData, String companyId, String deptId, String docId,
			ArrayList<NotePerson> receivers) {
		super(context, sessionData);

		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
		// A null list is swapped for an empty one, so the loop needs no check and receiver is sent
		// empty. A non-null list is kept by reference, so later changes the caller makes to it
		// show up in the request.
		mReceivers = receivers == null ? new ArrayList<NotePerson>() : receivers;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());

		StringBuilder receiver = new StringBuilder();
		for (NotePerson person : mReceivers) {
			// The comma goes before every value except the first, so three people give "a,b,c"
			// with no trailing separator.
			if (receiver.length() > 0) {
				receiver.append(",");
			}
			receiver.append(person.getValue());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileGwid", preferences.getCompCode()));
		params.add(new BasicNameValuePair("userid", preferences.getId()));
		params.add(new BasicNameValuePair("CompanyID", mCompanyId));
		params.add(new BasicNameValuePair("DeptID", mDeptId));
		params.add(new BasicNameValuePair("docID", mDocId));
		params.add(new BasicNameValuePair("receiver", receiver.toString()));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public String getServiceCode() {
		return "P104";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
