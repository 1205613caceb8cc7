/*
 * Builds service call P027, a paged list search of reports. Callers may first set name and title
 * keywords and a page with setPage. getUrlParam then reads the company code and user id from
 * preferences and adds the encoded keywords, fixed type and read-state values, and paging. It ends
 * with a CompanyID/DeptID pair chosen from the session.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class ReceiveReportListRequest extends CommonRequest
{
	// 업무보고 제목
	private String searchKeywordTitle = "";
	
	// 업무보고 사용자명
	private String searchKeywordName = "";
	
	// 보고서 타입
	private final int reportType = 0;
	
	// 확인(읽음)상태
	private final int reportReadState = 0;
	
	// 요청 페이지 번호
	private int currentPage = 1;
	
	// 요청 페이지에서 표시될 데이터 항목 개수
	private int pageRowCount = 30;
	
	/**
	 * 기본 생성자
	 * @param context
	 * @param session
	 */
	public ReceiveReportListRequest(Context context, SessionData session)
	{
		super(context, session);
	}
	
	/**
	 * 작성자 검색 키워드
	 */
	public void setSearchKeywordName(String keyWord)
	{
		searchKeywordName = keyWord;
		// Uri.encode(null) gives null, which concatenation would turn into "reportFrom=null".
		// Storing "" sends "reportFrom=" instead.
		if(searchKeywordName == null)
		{
			searchKeywordName = "";
		}
	}
	
	/**
	 * 보고서 제목에 대한 검색 키워드
	 */
	public void setSearchKeywordTitle(String keyWord)
	{
		searchKeywordTitle = keyWord;
		// Same null handling as the name keyword, applied to the "title" parameter.
		if(searchKeywordTitle == null)
		{
			searchKeywordTitle = "";
		}
	}
	
	/**
	 * 페이지 요청값 설정
	 */
	public void setPage(int rowCount, int requestPage)
	{
		// 각 값들이 요청값이 없거나 정상값이 아닐경우에는 기본값을 사용한다.
		if(rowCount < 1 || requestPage < 1)
		{
			// Both values are kept when either is below 1. For example, setPage(20, 0) leaves
			// pageRowCount 30 and currentPage 1.
			return;
		}
		pageRowCount = rowCount;
		currentPage = requestPage;
	}

	@Override
	public JSONObject getJSONObject()
	{
		JSONObject data = new JSONObject();
		return data;
	}

	@Override
	public String getUrlParam()
	{
		GroupwarePreferences mGwPreference = GroupwarePreferences.getInstance(getContext());
		StringBuilder sb = new StringBuilder();
		sb.append("mobileGwid=" + mGwPreference.getCompCode());
		sb.append('&');
		sb.append("userid=" + mGwPreference.getId());
		sb.append('&');
		// Uri.encode percent-encodes the keyword, so spaces and non-ASCII text are safe inside the
		// query.
		sb.append("reportFrom=" + Uri.encode(searchKeywordName));
		sb.append('&');
		sb.append("title=" + Uri.encode(searchKeywordTitle));
		sb.append('&');
		// reportType and reportReadState are final 0, so "type=0&readyn=0" is always sent.
		sb.append("type=" + reportType);
		sb.append('&');
		sb.append("readyn=" + reportReadState);
		sb.append('&');
		sb.append("page_no=" + currentPage);
		sb.append('&');
		sb.append("page_size=" + pageRowCount);
		
		// The selected company's ids are sent only when both its company id and dept id are
		// non-null. In every other case, including no selection, the session's own CompanyID and
		// DeptID are sent.
		if( mSession.getSelectedCompanyInfo()!=null )
		{
			if( mSession.getSelectedCompanyInfo().getCompanyId()!=null 
					&& mSession.getSelectedCompanyInfo().getDeptId()!=null )
			{
				sb.append('&');
				sb.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				sb.append('&');
				sb.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			}
			else
			{
				sb.append('&');
				sb.append("CompanyID=" + mSession.getCompanyID());
				sb.append('&');
				sb.append("DeptID=" + mSession.getDeptID());
			}
		}
		else
		{
			sb.append('&');
			sb.append("CompanyID=" + mSession.getCompanyID());
			sb.append('&');
			sb.append("DeptID=" + mSession.getDeptID());
		}
		
		return sb.toString();
	}

	@Override
	public String getServiceCode()
	{
		return "P027";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}
}
