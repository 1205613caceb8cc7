/*
 * Builds the note-list query under service code P059. searchKeyword may be called before
 * getUrlParam to set the search kind and text; otherwise the full list is requested. getUrlParam
 * reads the company code, user id and last received and sent message ids from preferences. It
 * takes the company, department and mail account from the session.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 목록조회 <br> 
 */
public class NoteListRequest extends CommonRequest {

	/** 검색종류 - 전체 */
	public static final String SEARCH_TOTAL = "a01";
	/** 검색종류 - 이름 */
	public static final String SEARCH_NAME = "a02";
	/** 검색종류 - 내용 */
	public static final String SEARCH_CONTENT = "a03";
	
	/**
	 * Both stay null until searchKeyword is called, and getUrlParam substitutes defaults for null
	 * values.
	 */
	private String mKind;
	private String mText;
	
	public NoteListRequest(Context context, SessionData session) {
		super(context, session);
	}
	
	/** 검색종류, 검색내용이 없을경우는 전체 리스트 조회 */
	public void searchKeyword(String kind, String text) {
		mKind = kind;
		mText = text;
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	/**
	 * Parameter order is mobileGwid, userid, kind, text, recieveMsgid, sendMsgid, CompanyID,
	 * DeptID, then the optional mail fields. Only text is URL-encoded.
	 */
	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(getContext());
		StringBuilder builder = new StringBuilder();
		builder.append("mobileGwid=" + prefs.getCompCode()); 
		builder.append('&');
		builder.append("userid=" + prefs.getId());
		builder.append('&');
		// Falls back to SEARCH_TOTAL ("a01") when StringUtils.isNotNullString rejects mKind.
		builder.append("kind=" + (StringUtils.isNotNullString(mKind) ? mKind : SEARCH_TOTAL));
		builder.append('&');
		// A null text gives an empty value ("text="); otherwise Uri.encode escapes it, so "a b"
		// becomes "a%20b".
		builder.append("text=" + (mText != null ? Uri.encode(mText) : ""));
		builder.append('&');
		builder.append("recieveMsgid=" + prefs.getRevMsgId());
		builder.append('&');
		builder.append("sendMsgid=" + prefs.getSendMsgId());
		// 선택된 회사 정보가 있으면 그 회사/부서 기준으로 조회
		if(mSession.getSelectedCompanyInfo() != null) { 
			// The selected company's ids are used only when both are non-null. If either is
			// missing, both fall back to the session's own CompanyID and DeptID.
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
				builder.append('&');
				builder.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				
				builder.append('&');
				builder.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			} else {
				builder.append('&');
				builder.append("CompanyID=" + mSession.getCompanyID());
				
				builder.append('&');
				builder.append("DeptID=" + mSession.getDeptID());
			}
	
			// 메일 계정 정보가 있으면 함께 전달
			if(mSession.getSelectedCompanyInfo().getDomain() != null 
					&& mSession.getSelectedCompanyInfo().getEmailId() != null) {
				
				// emailId, domainIdx and domain are sent only in this selected-company branch, and
				// only when both domain and emailId are non-null.
				builder.append('&');
				builder.append("emailId=" + mSession.getSelectedCompanyInfo().getEmailId());
				builder.append('&');
				builder.append("domainIdx=" + mSession.getSelectedCompanyInfo().getDomainIdx());
				builder.append('&');
				builder.append("domain=" + mSession.getSelectedCompanyInfo().getDomain());
			} 
		} else {
			// With no selected company, only the session's own ids are sent and no mail parameters
			// are added.
			builder.append('&');
			builder.append("CompanyID=" + mSession.getCompanyID());
			
			builder.append('&');
			builder.append("DeptID=" + mSession.getDeptID());
		}
		
		return builder.toString();
	}

	@Override
	public String getServiceCode() {
		return "P059";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
