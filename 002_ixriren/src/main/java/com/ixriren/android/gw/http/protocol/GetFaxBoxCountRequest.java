/*
 * Asks for the document count of each fax box type. It sends the company code, user id, CompanyID
 * and DeptID as URL parameters, with an empty JSON body.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스 BoxType별 문서갯수를 조회한다.
 *
 */
public class GetFaxBoxCountRequest extends CommonRequest {
	
	/***
	 * 생성자
	 * 
	 * @param context
	 * @param session
	 */
	public GetFaxBoxCountRequest(Context context, SessionData session) {
		super(context, session);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		final StringBuilder sb = new StringBuilder();

		sb.append("mobileGwid=" + preferences.getCompCode());
		sb.append('&');
		sb.append("userid=" + preferences.getId());
		// The selected company's ids are used only when a selection exists and both its company id
		// and dept id are non-null; otherwise both values come from the session. For example, a
		// selection with company id "C1" but no dept id sends the session's CompanyID and DeptID,
		// never a mix of the two sources.
		if(mSession.getSelectedCompanyInfo() != null ){
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null){
				sb.append('&');
				sb.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				sb.append('&');
				sb.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			}else{
				sb.append('&');
				sb.append("CompanyID=" + mSession.getCompanyID());
				sb.append('&');
				sb.append("DeptID=" + mSession.getDeptID());
			}
		}else{
			sb.append('&');
			sb.append("CompanyID=" + mSession.getCompanyID());
			sb.append('&');
			sb.append("DeptID=" + mSession.getDeptID());
		}

		return sb.toString();
	}

	@Override
	public String getServiceCode() {
		return "P037";
	}
	

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
