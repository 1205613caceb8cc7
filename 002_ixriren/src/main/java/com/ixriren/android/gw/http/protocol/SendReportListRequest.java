/*
 * Builds the query string for listing sent reports: a recipient-name and title search, type and
 * read state both fixed at 0, paging, and a company/department pair. getJSONObject always returns
 * an empty object, so all input reaches the server through getUrlParam's result. Setters must run
 * before that string is built.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * <발신함 목록>
 *
 */
public class SendReportListRequest extends CommonRequest {
	/**
	 * Search terms start empty, and null passed to a setter becomes empty, so Uri.encode always
	 * gets a string.
	 */
	private String   searchKeywordTitle = "";
    private String   searchKeywordName  = "";
    private int      currentPage        = 1;
    private int      pageRowCount       = 30;
    /**
     * These two final zeros are sent as type=0 and readyn=0 on every request from this class.
     */
    private final int reportType            = 0;
    private final int reportReadState     = 0;
	
	public SendReportListRequest(Context context, SessionData session) {
		super(context, session);
	}
	
	public void setSearchKeywordName(String searchKeywordName) {
		this.searchKeywordName = searchKeywordName;
		if (this.searchKeywordName == null) {
			this.searchKeywordName = "";
		}
	}
	
	public void setSearchKeywordTitle(String searchKeywordTitle) {
		this.searchKeywordTitle = searchKeywordTitle;
		if (this.searchKeywordTitle == null) {
			this.searchKeywordTitle = "";
		}
	}
	
	/**
	 * Either argument below 1 leaves both fields unchanged; for example, setPage(50, -1) keeps 30
	 * rows and page 1.
	 */
	public void setPage(int pageRowCount, int currentPage) {
		if (pageRowCount < 1) return;
		if (currentPage < 1) return;
		this.pageRowCount = pageRowCount;
	    this.currentPage  = currentPage;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
    @Override
    public String getUrlParam() {
        GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		StringBuilder sb = new StringBuilder();
		sb.append("mobileGwid=" + pref.getCompCode()).append('&');
		sb.append("userid="     + pref.getId()).append('&');
		sb.append("reportTo=" + Uri.encode(searchKeywordName)).append('&');
		sb.append("title="      + Uri.encode(searchKeywordTitle)).append('&');
		sb.append("type="      + String.valueOf(reportType)).append('&');
		sb.append("readyn="      + String.valueOf(reportReadState)).append('&');
		sb.append("page_no="    + currentPage).append('&');
		sb.append("page_size="  + pageRowCount);
		
		// The selected company supplies both ids only when both are non-null. In any other case
		// the session's CompanyID and DeptID are used, so the two values always come from the same
		// source.
		if(mSession.getSelectedCompanyInfo() != null) {
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
				sb.append('&').append("CompanyID="  + mSession.getSelectedCompanyInfo().getCompanyId());
			    sb.append('&').append("DeptID="     + mSession.getSelectedCompanyInfo().getDeptId());
			}else {
				sb.append('&').append("CompanyID="  + mSession.getCompanyID());
			    sb.append('&').append("DeptID="     + mSession.getDeptID());
			}
		}else {
			sb.append('&').append("CompanyID="  + mSession.getCompanyID());
		    sb.append('&').append("DeptID="     + mSession.getDeptID());
		}
		
		return sb.toString();
    }
	
	/**
	 * Service Server에서 업무를 구분하기 위한 Service Code를 넘겨줌.<br>
	 * @return Service Code(String)
	 */
	@Override
	public String getServiceCode() {
		return "P028";	// 발신함
	}

	/**
	 * 서버로 요청 보낼 대상을 넘김.
	 * @return 요구하는 시스템(int)
	 */
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
}
