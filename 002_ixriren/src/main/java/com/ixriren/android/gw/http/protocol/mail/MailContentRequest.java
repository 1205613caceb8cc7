/*
 * Builds the URL parameters for fetching one mail's content (service code "P079"), with an empty
 * JSON body. The box code, index and sequence given to the constructor are stored once. They are
 * appended after the gateway and user ids from GroupwarePreferences, and the company, department
 * and account fields from the session follow them.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class MailContentRequest extends CommonRequest {

	/**
	 * These three values are appended to the URL as given; a null becomes the text "null" through
	 * string concatenation.
	 */
	private String mBoxCode;
	private String mIdx;
	private String mSeq;

	public MailContentRequest(Context pContext, SessionData pSession, String boxCode, String idx, String seq) {
		super(pContext, pSession);
		mBoxCode = boxCode;
		mIdx = idx;
		mSeq = seq;
	}

	@Override
	public String getServiceCode() {
		return "P079";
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
		builder.append('&');
		builder.append("boxCode="+mBoxCode);
		builder.append('&');
		builder.append("idx="+mIdx);
		builder.append('&');
		builder.append("seq="+mSeq);
		
		// When a company is selected but lacks a company or department id, the session's own ids
		// are sent instead. The emailId, domainIdx and domain trio is added only when the selected
		// company has both a domain and an email id; with no selected company it is never added.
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
