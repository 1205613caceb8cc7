/*
 * Builds the query string for a mail box list request (service code "P077"), with an empty JSON
 * body and every parameter carried in the URL. The gateway id and user id come from
 * GroupwarePreferences. The company, department and mail account fields come from the shared
 * session, and the selected company's values are preferred when one is set.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class MailBoxListRequest extends CommonRequest {

	public MailBoxListRequest(Context pContext, SessionData pSession) {
		super(pContext, pSession);
	}

	@Override
	public String getServiceCode() {
		return "P077";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		
		GroupwarePreferences pref = new GroupwarePreferences(getContext());
		
		StringBuilder builder = new StringBuilder();
		builder.append("mobileGwid="+pref.getCompCode());
		builder.append('&');
		builder.append("userid="+pref.getId());
		
		// If a company is selected but its company or department id is null, both ids fall back to
		// the session's own values. The account fields are added only when both domain and email
		// id are non-null. For example, a selected company with no domain sends just mobileGwid,
		// userid, CompanyID and DeptID.
		if(mSession.getSelectedCompanyInfo() != null ){
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null){
				builder.append('&');
				builder.append("CompanyID="+mSession.getSelectedCompanyInfo().getCompanyId());
				builder.append('&');
				builder.append("DeptID="+mSession.getSelectedCompanyInfo().getDeptId());				
			}else{
				builder.append('&');
				builder.append("CompanyID="+mSession.getCompanyID());
				builder.append('&');
				builder.append("DeptID="+mSession.getDeptID());
			}
			if(mSession.getSelectedCompanyInfo().getDomain() != null && mSession.getSelectedCompanyInfo().getEmailId() != null ){
				builder.append('&');
				builder.append("emailId="+mSession.getSelectedCompanyInfo().getEmailId());
				builder.append('&');
				builder.append("domainIdx="+mSession.getSelectedCompanyInfo().getDomainIdx());
				builder.append('&');
				builder.append("domain="+mSession.getSelectedCompanyInfo().getDomain());				
			}
		}else{
			builder.append('&');
			builder.append("CompanyID="+mSession.getCompanyID());
			builder.append('&');
			builder.append("DeptID="+mSession.getDeptID());
		}	
		return builder.toString();
	}
}
