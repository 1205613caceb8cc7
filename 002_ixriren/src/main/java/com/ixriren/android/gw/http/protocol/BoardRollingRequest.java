/*
 * Requests the rolling board list as a plain query string with no JSON body. getJSONObject is
 * empty, and getUrlParam joins mobileGwid, userid, CompanyID and DeptID with ampersands.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 사내공지, 공문 간행물 목록 요청 
 * 
 */
public class BoardRollingRequest extends CommonRequest {
	public BoardRollingRequest(Context context, SessionData session) {
		super(context, session);
	}
	
	@Override
	public JSONObject getJSONObject() {
		JSONObject result = new JSONObject();
		return result;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("mobileGwid=" + pref.getCompCode());
		sb.append('&');
		sb.append("userid=" + pref.getId());
		
		// Each branch appends exactly one CompanyID and one DeptID. Both come from the selected
		// company only when both its IDs are non-null; otherwise both come from the session. A
		// result looks like mobileGwid=A&userid=B&CompanyID=C&DeptID=D.
		if(mSession.getSelectedCompanyInfo() != null ) {
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
				sb.append('&');
				sb.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				sb.append('&');
				sb.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			} else {
				sb.append('&');
				sb.append("CompanyID=" + mSession.getCompanyID());
				sb.append('&');
				sb.append("DeptID=" + mSession.getDeptID());
			}
		} else {
			sb.append('&');
			sb.append("CompanyID=" + mSession.getCompanyID());
			sb.append('&');
			sb.append("DeptID=" + mSession.getDeptID());
		}
		
		return sb.toString();
	}

	@Override
	public String getServiceCode() {
		return "P033";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
