/*
 * Describes a request that moves mails from one mail box to another. A caller joins the chosen
 * mails with getSeqIndexList and passes the result and both box codes to the constructor.
 * getUrlParam then turns them, the stored company code and user id, and the session's company data
 * into a query string. getJSONObject returns an empty object, so the move data appears only in the
 * URL parameters.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.Collection;

import org.json.JSONObject;

/**
 * 메일을 다른 메일함으로 이동하는 요청.
 */
public class MailMoveRequest extends CommonRequest {

	/** Mail MessageInfo class에서 식별자(seq). */
	public static final String SEPERATOR1 = "|";
	/** Mail MessageInfo class에서 식별자(seq|index). */
	public static final String SEPERATOR2 = ",";
	
	private String	mOldBoxCode;
	private String	mNewBoxCode;
	/** seq|index 가 ','로 구분되어있음. */
	private String 	mIdxList;
	
	/**
	 * seqIndex is expected in the form built by getSeqIndexList and is stored as given.
	 */
	public MailMoveRequest(Context context, SessionData session, String oldBoxCode, String newBoxCode, String seqIndex) {
		super(context, session);
		mOldBoxCode	= oldBoxCode;
		mNewBoxCode	= newBoxCode;
		mIdxList	= seqIndex;
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
	@Override
	public String getServiceCode() {
		return "P082";
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	@Override
	public String getUrlParam() {
		
		GroupwarePreferences pref = new GroupwarePreferences(getContext());
		StringBuilder param = new StringBuilder();
		
		param.append("mobileGwid=" + pref.getCompCode());
		param.append('&');
		param.append("userid=" + pref.getId());
		param.append('&');
		param.append("oldBoxCode=" + mOldBoxCode);
		
		param.append('&');
		param.append("newBoxCode=" + mNewBoxCode);
		
		param.append('&');
		param.append("sIdxList=" + mIdxList);
		
		// CompanyID and DeptID come from the selected company only when both of its ids are set;
		// otherwise, or with no selected company at all, the session's own ids are sent. The email
		// fields are added only when domain and emailId are both set; domainIdx is not checked.
		if(mSession.getSelectedCompanyInfo() != null) {
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null 
					&& mSession.getSelectedCompanyInfo().getDeptId() != null) {
				param.append('&');
			    param.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
			    param.append('&');
			    param.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			} else {
				param.append('&');
			    param.append("CompanyID=" + mSession.getCompanyID());
			    param.append('&');
			    param.append("DeptID=" + mSession.getDeptID());
			}
			
			if(mSession.getSelectedCompanyInfo().getDomain() != null && mSession.getSelectedCompanyInfo().getEmailId() != null) {
				param.append('&');
			    param.append("emailId=" + mSession.getSelectedCompanyInfo().getEmailId());
			    param.append('&');
			    param.append("domainIdx=" + mSession.getSelectedCompanyInfo().getDomainIdx());
			    param.append('&');
			    param.append("domain=" + mSession.getSelectedCompanyInfo().getDomain());
			}
		} else {
			param.append('&');
		    param.append("CompanyID=" + mSession.getCompanyID());
		    param.append('&');
		    param.append("DeptID=" + mSession.getDeptID());
		}
		
		return param.toString();
	}
	
	/**
	 * 메일들의 seq|index 를 ','로 이어 붙인 문자열을 만듭니다.
	 */
	public static String getSeqIndexList(Collection<MailMessageInfo> mails) {
		// Null or empty input gives "". Each non-null mail adds "seq|index," and null entries are
		// skipped. Two mails with sequence 10, index 3 and sequence 11, index 5 give "10|3,11|5,",
		// and the last comma is then cut to give "10|3,11|5".
		if(mails == null || mails.isEmpty()) {
			return "";
		}
		StringBuffer buff = new StringBuffer();
		for(MailMessageInfo m : mails) {
			if(m == null) {
				continue;
			}
			buff.append(m.getSequence());
			buff.append(SEPERATOR1);
			buff.append(m.getIndex());
			buff.append(SEPERATOR2);
		}
		String rt = buff.toString(); 
		if(rt.endsWith(SEPERATOR2)) {
			rt = rt.substring(0, rt.length() - SEPERATOR2.length());
		}
		return rt;
	}
}
