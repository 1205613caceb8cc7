/*
 * Builds the URL query for a paged, keyword-filtered fax list under service code P038. The box
 * type is fixed at construction, and the keyword and page may be set afterwards. getUrlParam then
 * joins these with the stored company code, the user id and company and department ids from the
 * session. The JSON body is always empty, so all request data travels in the query string.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class GetFaxListRequest extends CommonRequest {
	
	/**
	 * Starts empty so that the text parameter is sent blank rather than as the word null when no
	 * search is set.
	 */
	private String searchKeyword = "";
	private int currentPage = 1;			// 현재 페이지
	private int pageRowCount = 30;		// 한 페이지의 row 개수
	private String boxType = "";
	
	public GetFaxListRequest(Context context, SessionData session, String boxtype) {
		
		super(context, session);
		
		boxType = boxtype;
	}
	
	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
		
		// Maps null to an empty string, so Uri.encode in getUrlParam never receives null.
		if (this.searchKeyword == null) {
			this.searchKeyword = "";
		}
	}
	
	public void setPage(int pageRowCount, int currentPage) {
		
		// Rejects the whole call if either value is below 1; for example, setPage(0, 3) keeps the
		// previous size and page, which are 30 and 1 by default.
		if (pageRowCount < 1 || currentPage < 1) {
			return;
		}
		
		this.pageRowCount = pageRowCount;
		this.currentPage = currentPage;
	
	}
	public int getPage() {
		return this.currentPage;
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
		// Only the keyword goes through Uri.encode; boxType and the other values are appended as
		// they are, so a null boxtype is sent as the text null.
		strParam.append( "boxtype=" + boxType ); 
		
		strParam.append( '&' );
		strParam.append( "text=" + Uri.encode(searchKeyword) ); 
		
		strParam.append( '&' );
		strParam.append( "page_no=" + currentPage );
		
		strParam.append( '&' );
		strParam.append( "page_size=" + pageRowCount );

		// The selected company's ids are used only when that info exists and both its ids are
		// non-null; otherwise both ids come from the session itself, so the pair is never mixed
		// from two sources.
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
		return "P038";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
