/*
 * Builds the URL parameters for deleting mails (service code "P080") with an empty JSON body. The
 * caller picks a delete mode, names the box, and passes the selected mails as one string, which
 * getSeqIndexList can build from a collection of MailMessageInfo. getUrlParam then joins the user,
 * delete and session values into a query string.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.Collection;

import org.json.JSONObject;

public class MailDeleteRequest extends CommonRequest {

	/**
	 * Each mode carries the text sent as the delMode parameter, "0" or "1".
	 */
	public enum DelMode {
		NormalDelete("0"), // 일반 삭제
		CompleteDelete("1");// 완전 삭제

		private String val;

		DelMode(String val) {
			this.val = val;
		}

		public String getValue() {
			return val;
		}
	}

	public static final String SEPERATOR1 = "|"; // 메일 Sequence & MailIndex 구분값
	public static final String SEPERATOR2 = ","; // 선택된 메일아이템 list 구분값

	private MailDeleteRequest.DelMode delMode;
	private String boxCode;
	private String sIdxList;

	/**
	 * deleteMode must be non-null, since getUrlParam calls getValue on it.
	 */
	public MailDeleteRequest(Context pContext, SessionData pSession, DelMode deleteMode, String boxCode, String sIdxList) {
		super(pContext, pSession);
		delMode = deleteMode;
		this.boxCode = boxCode;
		this.sIdxList = sIdxList;
	}

	@Override
	public String getServiceCode() {
		return "P080";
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
		builder.append("delMode="+delMode.getValue());
		builder.append('&');
		builder.append("boxCode="+boxCode);
		builder.append('&');
		builder.append("sIdxList="+sIdxList);
		
		// A selected company without both ids falls back to the session's company and department
		// ids. The mail account fields are added only when the selected company has both a domain
		// and an email id.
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

	/**
	 * Joins each non-null item as sequence, "|", index, with "," between items. For example,
	 * sequences 5 and 7 with indexes 12 and 30 give "5|12,7|30". A null or empty collection, or
	 * one holding only null items, gives an empty string.
	 */
	public static String getSeqIndexList(Collection<MailMessageInfo> collection) {
		if ((collection == null) || collection.isEmpty()) {
			return "";
		}

		StringBuffer stringBuf = new StringBuffer();
		for (MailMessageInfo item : collection) {
			if (item == null) {
				continue;
			}
			stringBuf.append(item.getSequence()).append(SEPERATOR1).append(item.getIndex()).append(SEPERATOR2);
		}

		String result = stringBuf.toString();
		// The loop leaves a trailing "," after the last item, and it is cut here, so "5|12,7|30,"
		// becomes "5|12,7|30".
		if (result.endsWith(SEPERATOR2)) {
			result = result.substring(0, result.length() - SEPERATOR2.length());
		}

		return result;
	}
}
