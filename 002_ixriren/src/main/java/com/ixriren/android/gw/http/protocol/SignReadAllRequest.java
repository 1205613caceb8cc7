/*
 * Builds a request that names several documents under service code P102, sent as one request
 * parameter holding JSON. The JSON carries the user values from GroupwarePreferences, the company
 * and department ids and the joined document ids. Apart from the service code, it has the same
 * shape as SignEnforceAllRequest.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SignReadAllRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private ArrayList<String> mDocIdList;
	
	public SignReadAllRequest(Context context, SessionData sessionData, String companyId, String deptId, List<String> docIdList) {
		super(context, sessionData);
		
		mCompanyId = companyId;
		mDeptId = deptId;
		// The ids are copied, so the caller's list can change afterward without affecting the
		// request.
		mDocIdList = new ArrayList<String>();
		mDocIdList.addAll( docIdList);
	}

	// 문서 ID 목록을 "|" 로 연결
	public String getDocId() {
		// Ids x and y give x|y. An empty list gives an empty string, which is still sent as docId.
		StringBuilder sb = new StringBuilder();
		for( Iterator<String> it = mDocIdList.iterator();it.hasNext(); ) {
			sb.append( it.next());
			if( it.hasNext()) {
				sb.append("|");
			}
		}
		return sb.toString();
	}

	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences preferences = new GroupwarePreferences( getContext());
		
		JSONObject json = new JSONObject();
		
		try {
			json.put( "mobileGwid", preferences.getCompCode());
			json.put( "userid", preferences.getId());
			json.put( "CompanyID", mCompanyId);
			json.put( "DeptID", mDeptId);
			json.put( "docId", getDocId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getUrlParam() {
		return "request" + "=" + getJSONObject().toString();
	}

	@Override
	public String getServiceCode() {
		return "P102";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
