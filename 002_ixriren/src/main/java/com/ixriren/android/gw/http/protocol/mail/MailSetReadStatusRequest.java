/*
 * Describes a request that marks mails as read or unread. A caller joins mail sequences with
 * getSeqList, and the constructor tidies that string and keeps the wanted status. getUrlParam
 * builds the query string from these, the stored company code and user id, and the session's
 * company data. getJSONObject returns an empty object, so the data appears only in the URL
 * parameters.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * [요청 파라미터]
 * ==============================================================
 * seqList : sequnce List, 구분자는 |
 * status : 0 안읽음, 1 읽음
 * ==============================================================
 * </pre>
 */
public class MailSetReadStatusRequest extends CommonRequest {

	/** 읽음 표시 */
	public static final String READ_STATUS		= "1";
	/** 안읽음 표시 */
	public static final String UNREAD_STATUS	= "0";
	/** seq 구분자. */
	public static final String SEPERATOR		= "|";
	
	/** seq + SEPERATOR + seq + SEPERATOR + seq... */
	private String mSeqList 	= null;
	/** 읽음상태로 바뀌는지 안읽음상태로 바뀌는지. */
	private boolean		isRead 		= true;
	
	/**
	 * 생성자.
	 * @param context
	 * @param session
	 * @param seqList
	 * @param isRead
	 */
	public MailSetReadStatusRequest(Context context, SessionData session, String seqList, boolean isRead) {
		super(context, session);
		this.mSeqList = seqList;
		// A null list becomes "" so getUrlParam sends "seqList=" rather than "seqList=null".
		// Otherwise surrounding whitespace is trimmed and one trailing "|" is removed: " 12|34| "
		// becomes "12|34", while "12||" becomes "12|".
		if (mSeqList == null) {
			mSeqList = "";
		} else {
			mSeqList = mSeqList.trim();
			if(mSeqList.endsWith(SEPERATOR)) {
				mSeqList = mSeqList.substring(0, mSeqList.length() - SEPERATOR.length());
			}
		}
		this.isRead = isRead;
	}

	/**
	 * 안읽음(false), 읽음(true) 상태를 반환합니다.
	 */
	public boolean isMailReadStatus() {
		return isRead;
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
	@Override
	public String getServiceCode() {
		return "P083";
	}
	
	@Override
	public JSONObject getJSONObject() throws JSONException {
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
		param.append("seqList=" + mSeqList);
		
		param.append('&');
		// The boolean from the constructor picks the wire value: true sends status=1, false sends
		// status=0.
		param.append("status=" + (isRead ? READ_STATUS : UNREAD_STATUS));
		
		// CompanyID and DeptID are taken from the selected company only when both its ids are
		// non-null; otherwise, or with no selected company, the session's ids are sent. The three
		// email fields are added only when the selected company has both domain and emailId.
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
	 * 메일들의 seq를 '|'로 이어 붙인 문자열을 만듭니다.
	 */
	public static String getSeqList(Collection<MailMessageInfo> mails) {
		// Null or empty input gives "". Each non-null mail adds its sequence and "|", and null
		// entries are skipped. The final "|" is then cut, so sequences 7, 8 and 9 give "7|8|9". If
		// every entry is null, the result is also "".
		if(mails == null || mails.isEmpty()) {
			return "";
		}
		StringBuffer buff = new StringBuffer();
		for(MailMessageInfo m : mails) {
			if(m == null) {
				continue;
			}
			buff.append(m.getSequence());
			buff.append(SEPERATOR);
		}
		String rt = buff.toString(); 
		if(rt.endsWith(SEPERATOR)) {
			rt = rt.substring(0, rt.length() - SEPERATOR.length());
		}
		return rt;
	}
}
