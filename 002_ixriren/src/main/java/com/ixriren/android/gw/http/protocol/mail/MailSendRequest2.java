package com.ixriren.android.gw.http.protocol.mail;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 받는 사람/참조 ids를 함께 보내는 메일 발송 요청.
 * 파라미터는 JSON으로 묶어 SendMail 값으로 전송합니다.
 */
public class MailSendRequest2 extends CommonRequest {

	/** 일반 mail보내기. */
	public static String NORMAL_MAIL					= "0";
	/** reply mail보내기. */
	public static String REPLY_MAIL					= "1";
	/** 전달할 메일의 첨부파일을 보낼 경우. */
	public static String SEND_FW_NOTE_ATTACHFILE	= "2";
	/** 일반 발송. */
	public static String SEND_NORMAL				= "0";
	/** 임시저장. */
	public static String SEND_SAVE_TEMP				= "1";

	/** 받는사람 */
	private String mTo = null;
	
	/** 받는 사람 ids */
	private String mToIds = null;

	/** 참조 */
	private String mCc = null;
	
	/** 참조 ids */
	private String mCcIds = null;
	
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
	public MailSendRequest2(Context context, SessionData session,
			String mailTo, String mailCC, String toIds, String ccIds, String mailSubject, String mailContents) {
		// All fields are sent as one JSON object, passed as the SendMail form value by
		// getUrlParam.
		super(context, session);
		this.mTo = mailTo;
		// Null and "" become "" for cc and both id lists, so these keys are always present.
		this.mCc = (mailCC == null || mailCC.length() == 0 ? "" : mailCC);
		this.mToIds = (toIds == null || toIds.length() == 0) ? "" : toIds;
		this.mCcIds = (ccIds == null || ccIds.length() == 0) ? "" : ccIds;
		this.mSubject = mailSubject;
		this.mContents = mailContents;
		mReMail = NORMAL_MAIL;
		mTempSave = SEND_NORMAL;
	}

	/**
	 * 첨부파일을 모두 remove합니다.
	 */
	public void clearAttachFile() {
		// This also resets tempSave to "0", undoing an earlier setMailSave or setNoteAttachFile.
		mMid = "0";
		mDid = "0";
		mUid = "";
		mTempSave = SEND_NORMAL;
	}

	/** 첨부파일을 추가합니다. */
	public void setAttachFile(String mid, String did, String uid) {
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
		// Sets tempSave to "2", replacing an earlier setMailSave. A later setMailSave or
		// clearAttachFile replaces it again.
		mTempSave = SEND_FW_NOTE_ATTACHFILE;
	}

	/**
	 * 전달하는 메일일 경우 설정해야되는 mail_key(이 값이 없으면 전달할 수 없음).
	 * 
	 * @param mail_key
	 */
	public void setForwardMail(String mail_key) {
		this.mForwardMailKey = mail_key;
	}

	/**
	 * 본문을 붙일 메일을 설정합니다.
	 * 
	 * @param messageInfo
	 */
	public void addMailContent(MailMessageInfo messageInfo) {
		if (messageInfo == null) {
			return;
		}
		// Only the last call is kept. A null message leaves the previous value in place.
		mAddContents = messageInfo.getCode() + "|" + messageInfo.getIndex()
				+ "|" + messageInfo.getSequence();
	}

	/**
	 * reply mail로 설정합니다.
	 */
	public void setReplyMail() {
		this.mReMail = REPLY_MAIL;
	}

	/**
	 * normal mail로 설정합니다.
	 */
	public void setNormalMail() {
		this.mReMail = NORMAL_MAIL;
	}

	/**
	 * 임시저장으로 설정합니다.
	 */
	public void setMailSave() {
		this.mTempSave = SEND_SAVE_TEMP;
	}

	/**
	 * 임시저장한 번호를 셋팅합니다.
	 */
	public void setTempMail(String boxcode, String idx) {
		this.mTmpMailIdx = boxcode + "|" + idx;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getServiceCode() {
		return "P085";
	}

	public void addReciverFromNotePerson() {
		
	}
	
	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences pref = new GroupwarePreferences(getContext());

		// JSONObject.put with a null value drops the key, so a null mail_to, subject or contents
		// is omitted rather than sent.
		JSONObject obj = new JSONObject();
		try {

			obj.put("mobileGwid", pref.getCompCode());
			obj.put("userid", pref.getId());

			obj.put("mail_to", mTo);
			obj.put("mail_cc", mCc);
			obj.put("mail_to_ids", mToIds);
			obj.put("mail_cc_ids", mCcIds);
			obj.put("mail_subject", mSubject);
			obj.put("mail_contents", mContents);

			obj.put("remail", mReMail);

			obj.put("attachMid", mMid);
			obj.put("attachDid", mDid);
			obj.put("attachUid", mUid);
			obj.put("mail_key", mForwardMailKey);
			obj.put("temp_sIdx", mTmpMailIdx);
			obj.put("tempSave", mTempSave);
			obj.put("addContents", mAddContents);

			// The selected company's IDs are used only when both are set. Email and domain keys
			// are added only when domain and emailId are present.
			if (mSession.getSelectedCompanyInfo() != null) {
				if (mSession.getSelectedCompanyInfo().getCompanyId() != null
						&& mSession.getSelectedCompanyInfo().getDeptId() != null) {
					obj.put("CompanyID", mSession.getSelectedCompanyInfo()
							.getCompanyId());
					obj.put("DeptID", mSession.getSelectedCompanyInfo()
							.getDeptId());
				} else {
					obj.put("CompanyID", mSession.getCompanyID());
					obj.put("DeptID", mSession.getDeptID());
				}

				if (mSession.getSelectedCompanyInfo().getDomain() != null
						&& mSession.getSelectedCompanyInfo().getEmailId() != null) {
					obj.put("emailId", mSession.getSelectedCompanyInfo()
							.getEmailId());
					obj.put("domainIdx", mSession.getSelectedCompanyInfo()
							.getDomainIdx());
					obj.put("domain", mSession.getSelectedCompanyInfo()
							.getDomain());
				}
			} else {
				obj.put("CompanyID", mSession.getCompanyID());
				obj.put("DeptID", mSession.getDeptID());
			}
		} catch (JSONException e) {
			// On failure, the partly filled object is still returned.
			e.printStackTrace();
		}

		return obj;
	}
	
	@Override
	public String getUrlParam() {
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The JSON is rebuilt on every call and form-encoded as UTF-8. For example, {"a":"b"}
		// becomes SendMail=%7B%22a%22%3A%22b%22%7D.
		list.add(new BasicNameValuePair("SendMail", getJSONObject().toString()));
		return URLEncodedUtils.format(list, "UTF-8");
	}
	
}
