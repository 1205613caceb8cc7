/*
 * Builds a request that names several documents at once under service code P101, sent as one
 * request parameter holding JSON. The constructor copies the caller's id list, getDocId joins it
 * into one string, and getJSONObject adds the user's company code and id, read from
 * GroupwarePreferences each time it is called.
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

public class SignEnforceAllRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	private ArrayList<String> mDocIdList;
	
	public SignEnforceAllRequest(Context context, SessionData sessionData, String companyId, String deptId, List<String> docIdList) {
		super(context, sessionData);
		
		mCompanyId = companyId;
		mDeptId = deptId;
		// Copying means later changes to the caller's list do not alter this request.
		mDocIdList = new ArrayList<String>();
		mDocIdList.addAll( docIdList);
	}

	// 문서 ID 목록을 "|" 로 연결
	public String getDocId() {
		// For ids a, b and c the result is a|b|c. A single id comes back alone, and an empty list
		// gives an empty string.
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
		return "P101";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
