/*
 * Builds the URL query for fax number lookup under service code P043. The kind passed at
 * construction selects which list is asked for, using the KIND_ constants defined below. The
 * stored company code, the user id and company and department ids are added to it. The JSON body
 * is always empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class GetFaxNumberListRequest extends CommonRequest {
	
	/**
	 * Sent as given with no encoding or check; callers pass one of the KIND_ constants.
	 */
	private String kind = "";
	
	public GetFaxNumberListRequest(Context context, SessionData session, String kind) {
		
		super(context, session);
		
		this.kind = kind;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		StringBuilder strParam = new StringBuilder();
		strParam.append( "mobileGwid=" + pref.getCompCode() );
		strParam.append( '&' );
		strParam.append( "userid=" + pref.getId() );
		
		strParam.append( '&' );
		strParam.append( "kind=" + kind );
		
		// Uses the selected company's ids only when that info exists and both ids are non-null,
		// otherwise the session's own ids, so both ids always come from the same source.
		if(mSession.getSelectedCompanyInfo() != null) {
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
				strParam.append( '&' );
				strParam.append( "CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId() );
				strParam.append( '&' );
				strParam.append( "DeptID=" + mSession.getSelectedCompanyInfo().getDeptId() );
			}
			else {
				strParam.append( '&' );
				strParam.append( "CompanyID=" + mSession.getCompanyID() );
				strParam.append( '&' );
				strParam.append( "DeptID=" + mSession.getDeptID() );
			}
		}
		else {
			strParam.append( '&' );
			strParam.append( "CompanyID=" + mSession.getCompanyID() );
			strParam.append( '&' );
			strParam.append( "DeptID=" + mSession.getDeptID() );
		}
		return strParam.toString();
	}
	
	@Override
	public String getServiceCode() {
		return "P043";
	}
	
	//-------------------------------------------------------//
	// Public Section.
	public final static String KIND_REV_FAX_NUMBER = "1";	//수신전화번호 가져오기 
	public final static String KIND_BUSINESS_CARD_FAX_NUMBER = "2";	//연락처 수신전화번호 가져오기 

	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
