/*
 * Builds the URL parameters for a paged, searchable mail list request (service code "P078") with
 * an empty JSON body. PageInfo tracks the page number and rows per page, and the search fields
 * hold the start sequence, option and keyword. The constructors and setters replace nulls with
 * defaults, so getUrlParam always has a value for every field. It then appends the user, paging,
 * search and session values in a fixed order.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class MailListRequest extends CommonRequest {
	/**
	 * Page numbers start at 1 and default to 20 rows per page. When the enable flag is false, next
	 * and prev do nothing.
	 */
	public static class PageInfo {
		public static final int PAGE_FIRST = 1;
		public static final int PAGE_ROW_COUNT = 20;

		private int mCurrentPage = PAGE_FIRST;// 현재 페이지 index
		private int mPageSize = PAGE_ROW_COUNT;// 페이지 당 노출 줄수
		private boolean bEnable = true;// 다음, 이전 페이지 이동 가능 여부

		public PageInfo(int currentPage, int pageSize) {
			mCurrentPage = currentPage;
			mPageSize = pageSize;
			bEnable = true;
		}

		public PageInfo() {
			this(PAGE_FIRST, PAGE_ROW_COUNT);
		}		
		
		public PageInfo(int currentPage) {
			this(currentPage, PAGE_ROW_COUNT);
		}
		
		/**
		 * Returns to page 1 with 20 rows and leaves the enable flag as it was.
		 */
		public void resetPage() {
			mCurrentPage = PAGE_FIRST;
			mPageSize = PAGE_ROW_COUNT;
		}		
		
		public void setEnable(boolean isEnable) {
			bEnable = isEnable;
		}
		
		public boolean isEnable() {
			return bEnable;
		}
		
		/**
		 * Only the enable flag is checked; there is no last-page limit here.
		 */
		public void next() {
			if (!bEnable) {
				return;
			}
			mCurrentPage++;
		}
		
		public void prev() {
			if( !bEnable ) {
				return;
			}
			// Page 1 is the floor: called on page 1, this returns without change.
			if ((mCurrentPage - 1) < 1) {
				return;
			}
			mCurrentPage--;
		}		
		
		/**
		 * Both helpers build a new PageInfo and leave this one unchanged. The previous page of
		 * page 1 is null, and each copy starts enabled.
		 */
		public PageInfo getNextPageInfo() {
			return new PageInfo(mCurrentPage + 1, mPageSize);
		}

		public PageInfo getPrevPageInfo() {
			if ((mCurrentPage - 1) < 1) {
				return null;
			}
			return new PageInfo(mCurrentPage - 1, mPageSize);
		}		

		// 현재 페이지
		public int getCurrentPage() {
			return mCurrentPage;
		}		
		
		// 화면에 보여줄 페이지 목록 개수
		public int getPageSize() {
			return mPageSize;
		}
		
		/**
		 * 서버로 실제 요청 해야 하는 페이지 개수<br>
		 * - 화면에 보여줄 페이지 목록 개수 + 1
		 */
		public int getServerRequestPageSize() {
			return mPageSize + 1;
		}		
	}
	
	/**
	 * The number given to each option is what is sent as the option parameter; for example,
	 * OPTION_ALL sends 4.
	 */
	public enum SearchOption {
		OPTION_SUBJECT(0),
		OPTION_CONTENT(1),
		OPTION_SENDER_OR_ADDR(2), // 보낸사람 또는 계정
		OPTION_SUBJECT_OR_SENDER(3), // 제목+보낸사람
		OPTION_ALL(4),
		OPTION_RECIVER_OR_ADDR(5),// 받는사람 또는 계정
		OPTION_SUBJECT_OR_RECIVER(6); // 제목+받는사람
		
		final int val;
		
		SearchOption(int value) {
			val = value;
		}
		
		public int getValue() {
			return val;
		}		
	}
	
	public static String SEARCH_BASE_ALL = "0";
	
	private PageInfo mPageInfo;
	private String mBoxCode;
	private boolean mOnlyUnReadMail = false;

	private String mSearchStartNo;
	private SearchOption mSearchOption;
	private String mSearchWord;
	
	/**
	 * The request keeps the given PageInfo object itself, so calling next or prev on it later
	 * changes the page this request sends. A null pageInfo becomes page 1 with 20 rows.
	 */
	public MailListRequest(Context pContext, SessionData pSession, String boxCode, PageInfo pageInfo, String searchStartNo, SearchOption searchOption, String searchWord) {
		super(pContext, pSession);
		mBoxCode = boxCode;
		mPageInfo = pageInfo;		
		if (mPageInfo == null) {
			mPageInfo = new PageInfo();
		}
		setSearchKeyword(searchStartNo, searchOption, searchWord);
	}
	
	public MailListRequest(Context pContext, SessionData pSession, String boxCode, PageInfo pageInfo) {
		this(pContext, pSession, boxCode, pageInfo, SEARCH_BASE_ALL, SearchOption.OPTION_ALL, null);
	}
	
	public void setUnReadMailOnlySearch(boolean unread) {
		mOnlyUnReadMail = unread;
	}
	
	/**
	 * Restores the defaults: a new PageInfo with page 1 and 20 rows, which drops any custom page
	 * size. It also turns unread-only off and sets option OPTION_ALL, an empty keyword and start
	 * sequence "0".
	 */
	public void setSearchReset(){
		mPageInfo = new PageInfo();
		setUnReadMailOnlySearch(false);
		setSearchKeyword(SearchOption.OPTION_ALL, null);
	}	
	
	/**
	 * This overload always resets the start sequence to SEARCH_BASE_ALL.
	 */
	public void setSearchKeyword(SearchOption searchOption, String searchWord) {
		String searchKeyword = (searchWord == null)? "" : searchWord;
		SearchOption searchOpt = (searchOption == null)? SearchOption.OPTION_ALL : searchOption;
		
		setSearchKeyword(SEARCH_BASE_ALL, searchOpt, searchKeyword);
	}
	
	/**
	 * Replaces nulls: a null word becomes "", a null option becomes OPTION_ALL and a null start
	 * becomes SEARCH_BASE_ALL. This way getUrlParam always has an option to call getValue on and a
	 * keyword string to encode.
	 */
	public void setSearchKeyword(String searchStartNo, SearchOption searchOption, String searchWord) {
		String searchKeyword = (searchWord == null)? "" : searchWord;
		SearchOption searchOpt = (searchOption == null)? SearchOption.OPTION_ALL : searchOption;
		String searchStrNo = (searchStartNo == null)? SEARCH_BASE_ALL : searchStartNo;
		
		mSearchStartNo = searchStrNo;
		mSearchOption = searchOpt;
		mSearchWord = searchKeyword;
	}	
	
	@Override
	public String getServiceCode() {
		return "P078";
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
		builder.append("page="+mPageInfo.getCurrentPage()); // 현재 페이지
		builder.append('&');
		// With the default 20 rows this sends pageSize=21.
		builder.append("pageSize="+mPageInfo.getServerRequestPageSize()); // 화면에 보여줄 목록 개수 + 1
		builder.append('&');
		builder.append("seq="+mSearchStartNo); 			// 시작 SequenceNo (default=0)
		builder.append('&');
		builder.append("option="+mSearchOption.getValue()); // 검색옵션
		builder.append('&');
		// Only the keyword goes through Uri.encode, so spaces or "&" in it do not split the query;
		// the other values are appended as they are.
		builder.append("keyword="+Uri.encode(mSearchWord));			// 검색어
		builder.append('&');
		builder.append("unRead="+(mOnlyUnReadMail? "1" : "0"));			// 읽지 않은 메일만 검색
		
		// The selected company's ids are used only when both are set, and the account fields need
		// both a domain and an email id.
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
