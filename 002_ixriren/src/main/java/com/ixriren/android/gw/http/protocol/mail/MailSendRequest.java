package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * <pre>
 * [요청 파라미터]
 * ==============================================================
 * remail : 0:메일 신규등록, 1:답장메일전송
 * mail_to : 받는 사람 E-MAIL
 * mail_cc : 참조 E-MAIL(공백시 참조가 없는 것)
 * mail_subject : 제목
 * mail_contents : 본문
 * CompanyID : COMPANY ID
 * DeptID : DEPT ID
 * 
 * attachMid : 첨부파일 MID
 * attachDid : 첨부파일 DID
 * attachUid : 첨부파일 UID
 * ==============================================================
 * </pre>
 */
public class MailSendRequest extends CommonRequest {

	/** 일반 mail보내기. */
	public static String NORMAL_MAIL			= "0";
	/** reply mail보내기. */
	public static String REPLY_MAIL				= "1";
	/** 전달할 메일의 첨부파일을 보낼 경우. */
	public static String SEND_FW_NOTE_ATTACHFILE	= "2";
	/** 일반 발송. */
	public static String SEND_NORMAL			= "0";
	/** 임시저장. */
	public static String SEND_SAVE_TEMP			= "1";
	
	/** 받는사람 */
	private String mTo = null;
	/** 참조 */
	private String mCc = null;
	/** 메일 제목 */
	private String mSubject = null;
	/** 메일 본문 */
	private String mContents = null;
	/** 답장 메일 여부 */
	private String mReMail = null;
	/** 전달하는 메일일 경우 mail_key (이 값이 없으면 전달할 수 없음). */
	private String mForwardMailKey = "";
	/** 임시저장된 메일 (boxcode|idx). */
	private String mTmpMailIdx = "";
	/** 본문을 붙일 메일 (code|index|sequence). */
	private String mAddContents = "";
	
	/** 첨부파일 MID. */
	private String mMid = "0";
	/** 첨부파일 DID. */
	private String mDid = "0";
	/** 첨부파일 UID. */
	private String mUid = "";
	/** 임시저장하려면 1, 메일보낼 시에는 0, 전달할 메일의 첨부파일을 보낼 시에는 2. */
	private String mTempSave = "0";
	
	/**
	 * 생성자. mail_cc는 공백일 경우 ""로 설정됩니다.
	 */
	public MailSendRequest(Context context, SessionData session, String mailTo, String mailCC, String mailSubject, String mailContents) {
		super(context, session);
		this.mTo = mailTo;
		// Null and "" both become "", so mail_cc is always sent. To, subject and contents are kept
		// exactly as given.
		this.mCc = (mailCC == null || mailCC.length() == 0 ? "" : mailCC);
		this.mSubject = mailSubject;
		this.mContents = mailContents;
		// Defaults to a new mail sent normally. setReplyMail and setMailSave change this
		// afterwards.
		mReMail = NORMAL_MAIL;
		mTempSave = SEND_NORMAL;
	}
	
	/**
	 * 첨부파일을 모두 remove합니다.
	 */
	public void clearAttachFile() {
		mMid = "0";
		mDid = "0";
		mUid = "";
		// This also resets tempSave to "0", which undoes an earlier setMailSave or
		// setNoteAttachFile. Call setMailSave after this if a draft is wanted.
		mTempSave = SEND_NORMAL;
	}
	
	/** 첨부파일을 추가합니다. */
	public void setAttachFile(String mid, String did, String uid) {
		// Leaves tempSave unchanged.
		this.mMid = mid;
		this.mDid = did;
		this.mUid = uid;
	}

	/** 
	 * <pre>
	 * 전달할 메일에 기존 첨부파일이 붙어있을 경우 그 첨부파일도 같이 전달합니다.
	 * @param mid 전달할 메일의 첨부파일의 mid. 즉 읽기화면에서 받아오면 됨.
	 * @param did 전달할 메일의 첨부파일의 did. 즉 읽기화면에서 받아오면 됨.
	 */
	public void setNoteAttachFile(String mid, String did) {
		this.mMid = mid;
		this.mDid = did;
		// Sets tempSave to "2". This replaces an earlier setMailSave, and a later setMailSave or
		// clearAttachFile replaces it in turn. The UID is left unchanged.
		mTempSave = SEND_FW_NOTE_ATTACHFILE;
	}
	
	/**
	 * 전달하는 메일일 경우 설정해야되는 mail_key(이 값이 없으면 전달할 수 없음).
	 * @param mail_key
	 */
	public void setForwardMail(String mail_key) {
		this.mForwardMailKey = mail_key;
	}
	
	/**
	 * 본문을 붙일 메일을 설정합니다.
	 * @param messageInfo
	 */
	public void addMailContent(MailMessageInfo messageInfo) {
		if(messageInfo == null) {
			return;
		}
		// Only the last call is kept. A null message leaves the previous value in place.
		mAddContents = messageInfo.getCode() + "|" + messageInfo.getIndex() + "|" + messageInfo.getSequence();
	}
	
	/** reply mail로 설정합니다. */
	public void setReplyMail() {
		this.mReMail = REPLY_MAIL;
	}
	
	/** normal mail로 설정합니다. */
	public void setNormalMail() {
		this.mReMail = NORMAL_MAIL;
	}
	
	/** 임시저장으로 설정합니다. */
	public void setMailSave() {
		this.mTempSave = SEND_SAVE_TEMP;
	}
	
	/** 임시저장한 번호를 셋팅합니다.  */
	public void setTempMail(String boxcode, String idx) {
		// For example, boxcode "3" and idx "7" give "3|7". A null part becomes the text "null".
		this.mTmpMailIdx = boxcode + "|" + idx;
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
	@Override
	public String getServiceCode() {
		return "P081";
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
		// Only to, cc, subject and contents go through encodeParam. The other values below are
		// appended raw, so they must not contain '&' or '='.
		param.append("mail_to=" + encodeParam(mTo));
		
		param.append('&');
		param.append("mail_cc=" + encodeParam(mCc));
		
		param.append('&');
		param.append("mail_subject=" + encodeParam(mSubject));
		
		param.append('&');
		param.append("mail_contents=" + encodeParam(mContents));
		
		param.append('&');
		param.append("remail=" + mReMail);
		
		param.append('&');
		param.append("attachMid=" + mMid);
		param.append('&');
		param.append("attachDid=" + mDid);
		param.append('&');
		param.append("attachUid=" + mUid);
		
		param.append('&');
		param.append("mail_key=" + mForwardMailKey);
		
		param.append('&');
		param.append("temp_sIdx=" + mTmpMailIdx);

		param.append('&');
		param.append("tempSave=" + mTempSave);
		
		param.append('&');
		param.append("addContents=" + mAddContents);
		
		
		// Same company rule as the other mail requests: the selected company's IDs are used only
		// when both are set, and email/domain are added only when domain and emailId are present.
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
	
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into the text "null", so a null subject is sent as "null".
			// UTF-8 is always supported, so the catch only rethrows unchecked.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
