/*
 * Requests one page of a board's posts. The constructor fixes the menu id and board kind.
 * setSearchKeyword and setPage may be called before sending to change the search field, the search
 * text and the paging. getUrlParam puts all of it into the query string while the JSON body stays
 * empty. Without those calls, the request asks for page 1 with 30 rows, searching the subject for
 * an empty string.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.ServiceCode;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 게시판 내용 요청
 */
public class BoardListRequest extends CommonRequest
{
	/**
	 * Each constant carries the field name sent under kind; REG_DATE sends reg_user.
	 */
	public enum KEYWORD_TYPE
	{
		SUBJECT("subject"),
		CONTENT("content"),
		REG_DATE("reg_user");

		private String value = null;

		KEYWORD_TYPE(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}
	}

	/** 검색 타입 */
	private KEYWORD_TYPE searchKind = KEYWORD_TYPE.SUBJECT;
	/** 검색 문자열 */
	private String searchText = "";
	/** 페이지 당 데이터 개수 */
	private int pageRowCount = 30;
	/** 현재 페이지 */
	private int currentPage = 1;
	
	private String menu_id;
	private String boardKind;

	/**
	 * 기본 생성자
	 */
	public BoardListRequest(Context context, SessionData session, String menu_id, String boardKind)
	{
		super(context, session);
		this.menu_id=menu_id;
		this.boardKind=boardKind;
	}

	/**
	 * 검색 조건
	 * 
	 * @param searchKind
	 * @param searchText
	 */
	public void setSearchKeyword(KEYWORD_TYPE searchKind, String searchText)
	{
		this.searchKind = searchKind;
		this.searchText = searchText;
	}

	/**
	 * 결과 데이터의 페이지 정보를 결정한다.
	 * 
	 * @param pageRowCount
	 *            페이지당 데이터 개수
	 * @param currentPage
	 *            현재페이지 (데이터 개수가 0보다 커야한다.)
	 */
	public void setPage(int pageRowCount, int currentPage)
	{
		// Invalid input leaves both previous values unchanged, so setPage(0, 3) keeps the earlier
		// size and page rather than updating only the page.
		if (pageRowCount < 1 || currentPage < 1)
		{
			return;
		}
		this.pageRowCount = pageRowCount;
		this.currentPage = currentPage;
	}

	@Override
	public String getServiceCode()
	{
		return ServiceCode.SERVICE_BOARD_LIST;
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public String getUrlParam()
	{
		GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
		StringBuilder builder = new StringBuilder();

		builder.append("mobileGwid=" + gp.getCompCode());
		builder.append('&');
		builder.append("userid=" + gp.getId());
		
		// The selected company's ids are used only when both are non-null; in every other case the
		// session's CompanyID and DeptID are sent.
		if(mSession.getSelectedCompanyInfo() != null)
		{
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null)
			{
				builder.append('&');
				builder.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				builder.append('&');
				builder.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			}
			else
			{
				builder.append('&');
				builder.append("CompanyID=" + mSession.getCompanyID());
				builder.append('&');
				builder.append("DeptID=" + mSession.getDeptID());
			}
		}
		else
		{
			builder.append('&');
			builder.append("CompanyID=" + mSession.getCompanyID());
			builder.append('&');
			builder.append("DeptID=" + mSession.getDeptID());
		}
		builder.append('&');
		builder.append("menu_id=" + this.menu_id);
		builder.append('&');
		// The search type is sent through its value, so searching by CONTENT adds kind=content.
		builder.append("kind=" + searchKind.getValue());
		builder.append('&');
		// The search text is percent-encoded so that it stays a single parameter.
		builder.append("text=" + Uri.encode(searchText));
		builder.append('&');
		// Paging goes out as a page number and a page size; for example, setPage(20, 2) sends
		// page_no=2&page_size=20.
		builder.append("page_no=" + currentPage);
		builder.append('&');
		builder.append("page_size=" + pageRowCount);
		builder.append('&');
		builder.append("board_kind=" + this.boardKind);

		return builder.toString();
	}
}
