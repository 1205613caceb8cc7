/*
 * Keeps the app's settings in one private SharedPreferences file and offers typed getters and
 * setters for the login account, company info, organization sync markers, message ids,
 * notification switches, external mail settings and one-time UI flags. Every write ends in
 * commit(), so the value is on disk when the setter returns. Callers share one lazily created
 * instance from getInstance. The login password passes through SecurityUtil on write and read,
 * while the other values are stored as given. clear() wipes the file and also deletes note and
 * recent rows through NoteDBHelper, and any change to the notification switches recomputes the
 * push flag on the current LoginResponse.
 */
package com.ixriren.android.gw.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixriren.android.common.util.SecurityUtil;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.c2dm.PushYnData;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupwarePreferences {
	private static final String TAG = "GroupwarePreferences";
	private static final String PREFERENCE_NAME = "Ixriren.GW.Setting";
	/**
	 * The same key is handed to SecurityUtil in encodePassword and in getPassword, and a stored
	 * password reads back only if both use it.
	 */
	private static final String SECURITY_KEY = "SECURITY_KEY_PLACEHOLDER";
	/**
	 * Created on the first getInstance call and then reused, so it keeps the Context from that
	 * first call.
	 */
	private static GroupwarePreferences mInstance = null;
	private SharedPreferences mSharedPreferences;
	private Context mContext;
	/**
	 * These strings are the names written into the preference file, so renaming one makes an
	 * already stored value unreachable under the new name.
	 */
	private static final String KEY_CHECK_PROTOCOL_DATA = "key_check_protocal_data";
	private static final String KEY_LOGIN_DATA = "key_login_data";
	private static final String KEY_COMP = "login_comp";
	private static final String KEY_ID = "login_id";
	private static final String KEY_PASSWORD = "login_password";
	private static final String KEY_AUTO_LOGIN = "save_id";
	private static final String KEY_SAVE_LOGIN_ID = "save_Login_id";
	private static final String KEY_SEND_REPORT_ALERT = "report_alert";
	private static final String KEY_SIGN_AUTO_PW = "sign_auto_pw";
	private static final String KEY_HTML_FILE_VERSION_INFO = "html_file_info";
	private static final String KEY_KEYPHONE_SHORT_MESSAGES = "keyphone_short_messages";
	private static final String KEY_KEYPHONE_SHORT_DIAL_DATA = "keyphone_short_dial_data";
	private static final String KEY_TTS_POPUP_DO_NOT_SHOW = "tts_popup_do_not_show";
	private static final String KEY_HOME_INFO_DO_NOT_SHOW = "home_info_do_not_show";
	private static final String KEY_SAVE_MY_EID = "save_my_eid";
	
	// Organization sync state
	private static final String KEY_LAST_ORDERDT = "lastorderdt";
	/**
	 * Working copy of the order date. setLastorderdt overwrites it along with the committed value,
	 * while setTemporaryLastorderdt writes only this key.
	 */
	private static final String KEY_LAST_ORDERDT_TEMPORARY = "lastorderdt_Temporary";
	/**
	 * Returned by getLastorderdt when nothing is stored, and written back by resetOrgData.
	 */
	public static final String ORGANIZATION_INIT_LAST_DATE = "19700101000000";
	private static final String KEY_SQNUM = "sqnum";
	/**
	 * Working copy of the sequence number, kept in step with KEY_SQNUM the same way as the order
	 * date pair.
	 */
	private static final String KEY_SQNUM_TEMPORARY = "sqnum_Temporary";
	
	private static final String KEY_REV_MSGID = "msgid";
	private static final String KEY_SEND_MSGID = "send_msgid";
	private static final String KEY_COMPANY_INFO_COMPANY_ID = "company_info_company_id";
	private static final String KEY_SIGN_PASSWORD = "sign_password";
	private static final String KEY_SIGN_DOC_COUNT = "sign_doc_count";
	private static final String KEY_COMPANY_INFO_COMPANY_NAME = "company_info_company_nm";
	private static final String KEY_COMPANY_INFO_DEPT_ID = "company_info_dept_id";
	private static final String KEY_COMPANY_INFO_DEPT_NAME = "company_info_dept_nm";
	private static final String KEY_COMPANY_INFO_EMAIL_ID = "company_info_email_id";
	private static final String KEY_COMPANY_INFO_DOMAIN = "company_info_domain";
	private static final String KEY_COMPANY_INFO_DOMAIN_INDEX = "company_info_domain_idx";
	private static final String KEY_TEMP_SAVE_WRITE_CONTENT = "temp_save_write_content";
	
	private static final String KEY_CUSTOM_LOGO_DATA = "custom_logo_data";
	
	public static final String NOTE_INIT_LAST_ID = "0";
	private static final String KEY_DOCID = "docid";
	private static final String KEY_MAILID = "mailid";
	
	private static final String KEY_ORGANIZATION_COMPANY_ID = "organization_company_id";
	
	private static final String KEY_NOTI_LIGHT = "noti_light";
	private static final String KEY_NOTI_SOUNG = "noti_sound";
	private static final String KEY_NOTI_VIBRATION = "noti_vibration";
	private static final String KEY_NOTI_MAIL = "noti_mail";
	private static final String KEY_NOTI_NOTE = "noti_note";
	private static final String KEY_NOTI_SIGN = "noti_sign";
	private static final String KEY_NOTI_REPORT = "noti_reprot";
	private static final String KEY_NOTI_NOTICE = "noti_notice";
	private static final String KEY_NOTI_BOARD = "noti_board";
	
	private static final String KEY_EXT_MAIL_USE_YN = "ext_mail_use_yn";
	private static final String KEY_EXT_MAIL_USER_ID = "ext_mail_user_id";
	private static final String KEY_EXT_MAIL_PASSWORD = "ext_mail_password";
	private static final String KEY_EXT_MAIL_IMAP_ADDR = "ext_mail_imap_addr";
	private static final String KEY_EXT_MAIL_IMAP_PORT = "ext_mail_imap_port";
	private static final String KEY_EXT_MAIL_SMTP_ADDR = "ext_mail_smtp_addr";
	private static final String KEY_EXT_MAIL_SMTP_PORT = "ext_mail_smtp_port";
	
	private static final String KEY_SHOUTCUT = "shoutcut";
	private static final String KEY_PERMISSION_NOTI_23BELOW = "key_permission_noti_23below";
	
	/**
	 * Field names inside the JSON object stored under KEY_TEMP_SAVE_WRITE_CONTENT, used by both
	 * setTempWriteContent and getTempWriteContent.
	 */
	public static final String SUB_KEY_TEMP_WRITE_CONTENT = "content"; 
	public static final String SUB_KEY_TEMP_SEPERATOR = "seperator"; 
			
	/**
	 * Opens the named preference file in MODE_PRIVATE. getInstance calls this once and keeps the
	 * result.
	 */
	public GroupwarePreferences(Context context) {
		mContext = context;
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances. The Context passed
	 * on later calls is ignored.
	 */
	public static synchronized GroupwarePreferences getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GroupwarePreferences(context);
		}
		return mInstance;
	}
	
	public void setCheckProtocalData(String data) {
		mSharedPreferences.edit().putString(KEY_CHECK_PROTOCOL_DATA, data).commit();
	}
	
	public String getCheckProtocalData() {
		return mSharedPreferences.getString(KEY_CHECK_PROTOCOL_DATA, null);
	}
	
	public void setLoginData(String data) {
		mSharedPreferences.edit().putString(KEY_LOGIN_DATA, data).commit();
	}
	
	public String getLoginData() {
		return mSharedPreferences.getString(KEY_LOGIN_DATA, null);
	}
	
	/**
	 * All five values go into one editor and one commit, so they are saved together. The password
	 * is encoded first, and if encodePassword returns null the stored password is null.
	 */
	public void saveAccount(String comp, String id, String password, boolean isAutoLogin, boolean isSaveLoginId) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putString(KEY_COMP, comp);
		edit.putString(KEY_ID, id);
		edit.putString(KEY_PASSWORD, encodePassword(password));
		edit.putBoolean(KEY_AUTO_LOGIN, isAutoLogin);
		edit.putBoolean(KEY_SAVE_LOGIN_ID, isSaveLoginId);
		edit.commit();
	}
		
	public String getCompCode() {
		return mSharedPreferences.getString(KEY_COMP, null);
	}
	
	public void setCompCode(String comp) {

		mSharedPreferences.edit().putString(KEY_COMP, comp).commit();
	}
		
	public String getId() {
		return mSharedPreferences.getString(KEY_ID, null);
	}

	public void setId(String id) {
		mSharedPreferences.edit().putString(KEY_ID, id).commit();
	}
	
	/**
	 * Reads the encoded value and decodes it with SECURITY_KEY. If the value is missing or
	 * decoding throws one of the three caught exceptions, the stack trace is printed and null is
	 * returned.
	 */
	public String getPassword() {
		String password = mSharedPreferences.getString(KEY_PASSWORD, null);
		try {
			return SecurityUtil.seedDecodeData(SECURITY_KEY, password);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns SecurityUtil's encoded form of the password, or null after printing the stack trace
	 * when one of the caught exceptions is thrown. Both setPassword and saveAccount store that
	 * result as is.
	 */
	private String encodePassword(String password) {
		try {
			return SecurityUtil.seedEncodeData(SECURITY_KEY, password);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void setPassword(String password) {
		mSharedPreferences.edit().putString(KEY_PASSWORD, encodePassword(password)).commit();
	}
	
	public boolean isAutoLogin() {
		return mSharedPreferences.getBoolean(KEY_AUTO_LOGIN, false);
	}
	
	public void setAutoLogin(boolean isAutoLogin) {
		mSharedPreferences.edit().putBoolean(KEY_AUTO_LOGIN, isAutoLogin).commit();
	}
	
	public boolean isSaveLoginId() {
		return mSharedPreferences.getBoolean(KEY_SAVE_LOGIN_ID, false);
	}
		
	public void setSaveLoginId(boolean isSaveLoginId) {
		mSharedPreferences.edit().putBoolean(KEY_SAVE_LOGIN_ID, isSaveLoginId).commit();
	}
	
	public boolean isReportSendAlert() {
		return mSharedPreferences.getBoolean(KEY_SEND_REPORT_ALERT, false);
	}
	
	public void setReportSendAlertYn(boolean isAlert) {
		mSharedPreferences.edit().putBoolean(KEY_SEND_REPORT_ALERT, isAlert).commit();
	}
	
	public boolean isSignAutoPw() {
		return mSharedPreferences.getBoolean(KEY_SIGN_AUTO_PW, false);
	}
	
	public void setSignAutoPwYn(boolean isSignAuto) {
		mSharedPreferences.edit().putBoolean(KEY_SIGN_AUTO_PW, isSignAuto).commit();
	}

	public String getMyEid() {
		return mSharedPreferences.getString(KEY_SAVE_MY_EID, null);
	}
	
	public void setMyEid(String eid) {
		mSharedPreferences.edit().putString(KEY_SAVE_MY_EID, eid).commit();
	}
	
	/**
	 * Putting null for a key has the same effect in SharedPreferences as removing it, so
	 * getTempWriteContent then returns null.
	 */
	public void resetTempWriteContent() {
		mSharedPreferences.edit().putString(KEY_TEMP_SAVE_WRITE_CONTENT, null).commit();
	}
	
	/**
	 * Stores one draft as JSON, for example {"seperator":"mail","content":"hi"}. Only one draft is
	 * kept, so saving under another separator replaces the earlier one. If building the JSON
	 * fails, nothing is written.
	 */
	public void setTempWriteContent(String seperator, String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SUB_KEY_TEMP_SEPERATOR, seperator);
			jsonObject.put(SUB_KEY_TEMP_WRITE_CONTENT, content);
			
			mSharedPreferences.edit().putString(KEY_TEMP_SAVE_WRITE_CONTENT, jsonObject.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public String getTempWriteContent() {
		return mSharedPreferences.getString(KEY_TEMP_SAVE_WRITE_CONTENT, null);
	}
	
	/**
	 * Returns the stored content only when the separator saved with it equals the one asked for.
	 * With "mail" stored, asking for "note" gives null. Null or empty separators, a missing draft,
	 * a parse error or empty content also give null.
	 */
	public String getTempWriteContent(String seperator) {
		if (seperator == null || seperator.length() == 0) return null;
		String content = null;
		String temp = mSharedPreferences.getString(KEY_TEMP_SAVE_WRITE_CONTENT, null);
		if (temp != null && temp.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(temp);
				// A draft saved without a separator never matches any request.
				if (jsonObject.has(SUB_KEY_TEMP_SEPERATOR) == false) return null;
				String data = jsonObject.getString(SUB_KEY_TEMP_SEPERATOR);
				if (data.equals(seperator) == false) return null;
				
				content = jsonObject.getString(SUB_KEY_TEMP_WRITE_CONTENT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (content == null || content.length() == 0) ? null : content;
	}
	
	/**
	 * The preference file is wiped and committed first. The database is opened only if it was
	 * closed, and it is closed again only in that case, so a connection the caller already had
	 * open stays open. The company fields are then written as null and the domain index as 0.
	 */
	public void clear() {

		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.clear();
		edit.commit();
		boolean isAreadyOpenDb = UcDataBaseHelper.getInstance(mContext).isOpen();
		if(!isAreadyOpenDb) {
			UcDataBaseHelper.getInstance(mContext).open();
		}
		NoteDBHelper.deleteAllNotes(UcDataBaseHelper.getInstance(mContext).getDatabase());
		NoteDBHelper.deleteAllRecent(UcDataBaseHelper.getInstance(mContext).getDatabase());
		if(!isAreadyOpenDb){
			UcDataBaseHelper.getInstance(mContext).close();
		}
		setCompanyInfo(null);
	}
	
	/**
	 * The setters also write the temporary keys, so both the committed and the working copies go
	 * back to their initial values.
	 */
	public void resetOrgData() {
		this.setLastorderdt(GroupwarePreferences.ORGANIZATION_INIT_LAST_DATE);
		this.setSqNum("");
	}
	
	public String getLastorderdt() {
		return mSharedPreferences.getString(KEY_LAST_ORDERDT, GroupwarePreferences.ORGANIZATION_INIT_LAST_DATE);
	}
	
	/**
	 * Also overwrites the temporary copy, so getTemporaryLastorderdt agrees with this value until
	 * setTemporaryLastorderdt is called.
	 */
	public void setLastorderdt(final String lastorderdt) {
		mSharedPreferences.edit().putString(KEY_LAST_ORDERDT, lastorderdt).commit();
		setTemporaryLastorderdt(lastorderdt);
	}
	
	/**
	 * Falls back to the committed order date when the temporary one is missing or empty. With
	 * committed "X" and temporary "", it returns "X". With neither stored, it returns
	 * ORGANIZATION_INIT_LAST_DATE.
	 */
	public String getTemporaryLastorderdt() {
		String orderdt = mSharedPreferences.getString(KEY_LAST_ORDERDT_TEMPORARY, getLastorderdt());
		return orderdt == null || orderdt.length() == 0 ? getLastorderdt() : orderdt;
	}
	
	public void setTemporaryLastorderdt(String lastorderdt) {
		mSharedPreferences.edit().putString(KEY_LAST_ORDERDT_TEMPORARY, lastorderdt).commit();
	}
	
	/**
	 * Returns an empty string, not null, when nothing is stored.
	 */
	public String getSqNum() {
		return mSharedPreferences.getString(KEY_SQNUM, "");
	}
	
	/**
	 * Also overwrites the temporary copy, as setLastorderdt does.
	 */
	public void setSqNum(String sqnum) {
		mSharedPreferences.edit().putString(KEY_SQNUM, sqnum).commit();
		setTemporarySqNum(sqnum);
	}
	
	/**
	 * Same fallback as getTemporaryLastorderdt. If both the temporary and the committed values are
	 * empty, the result is "".
	 */
	public String getTemporarySqNum() {
		String sqnum = mSharedPreferences.getString(KEY_SQNUM_TEMPORARY, getSqNum());
		return sqnum == null || sqnum.length() == 0 ? getSqNum() : sqnum;
	}
	
	public void setTemporarySqNum(String sqnum) {
		mSharedPreferences.edit().putString(KEY_SQNUM_TEMPORARY, sqnum).commit();
	}
	
	
	public String getDoCid() {
		return mSharedPreferences.getString(KEY_DOCID, "");
	}
	
	public void setDoCid(String docCid) {
		mSharedPreferences.edit().putString(KEY_DOCID, docCid).commit();
	}
	
	public String getMailId() {
		return mSharedPreferences.getString(KEY_MAILID, "");
	}
	
	public void setMailId(String mailId) {
		mSharedPreferences.edit().putString(KEY_MAILID, mailId).commit();
	}
	
	/**
	 * Sets both ids to "0" in two separate commits. The setters below refuse "0", so this method
	 * is the only path back to it.
	 */
	public void resetMsgId() {
		mSharedPreferences.edit().putString(KEY_REV_MSGID, "0").commit();
		mSharedPreferences.edit().putString(KEY_SEND_MSGID, "0").commit();
	}
	
	public String getRevMsgId() {
		return mSharedPreferences.getString(KEY_REV_MSGID, "0");
	}
	
	/**
	 * Null or empty ids are logged and dropped, and "0" is silently dropped. Passing "0" after
	 * "57" was stored leaves "57" in place.
	 */
	public void setRevMsgId(String revMsgId) {
		if (revMsgId == null || revMsgId.length() == 0) {
			Log.e(TAG, "setRevMsgId : " + revMsgId);
			return;
		}
		
		if (revMsgId.equals("0")) return;
		
		mSharedPreferences.edit().putString(KEY_REV_MSGID, revMsgId).commit();
	}
	
	public String getSendMsgId() {
		return mSharedPreferences.getString(KEY_SEND_MSGID, "0");
	}
	
	/**
	 * Same guards as setRevMsgId, applied to the sent-message id.
	 */
	public void setSendMsgId(String sendMsgId) {
		if (sendMsgId == null || sendMsgId.length() == 0) {
			Log.e(TAG, "setSendMsgId : " + sendMsgId);
			return;
		}
		
		if (sendMsgId.equals("0")) return;
		
		mSharedPreferences.edit().putString(KEY_SEND_MSGID, sendMsgId).commit();
	}
	
	public boolean isShoutcut() {
		return mSharedPreferences.getBoolean(KEY_SHOUTCUT, false);
	}
	
	public void setShoutcut(boolean value) {
		mSharedPreferences.edit().putBoolean(KEY_SHOUTCUT, value).commit();
	}
	
	/**
	 * A null argument clears every company field, writing null strings and domain index 0, in one
	 * commit.
	 */
	public void setCompanyInfo(LoginResponse.CompanyInfo companyInfo) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		if (companyInfo != null) {
			edit.putString(KEY_COMPANY_INFO_COMPANY_ID, companyInfo.getCompanyId());
			edit.putString(KEY_COMPANY_INFO_COMPANY_NAME, companyInfo.getCompanyName());
			edit.putString(KEY_COMPANY_INFO_DEPT_ID, companyInfo.getDeptId());
			edit.putString(KEY_COMPANY_INFO_DEPT_NAME, companyInfo.getDeptName());
			edit.putString(KEY_COMPANY_INFO_EMAIL_ID, companyInfo.getEmailId());
			edit.putString(KEY_COMPANY_INFO_DOMAIN, companyInfo.getDomain());
			edit.putInt(KEY_COMPANY_INFO_DOMAIN_INDEX, companyInfo.getDomainIdx());
		} else {
			edit.putString(KEY_COMPANY_INFO_COMPANY_ID, null);
			edit.putString(KEY_COMPANY_INFO_COMPANY_NAME, null);
			edit.putString(KEY_COMPANY_INFO_DEPT_ID, null);
			edit.putString(KEY_COMPANY_INFO_DEPT_NAME, null);
			edit.putString(KEY_COMPANY_INFO_EMAIL_ID, null);
			edit.putString(KEY_COMPANY_INFO_DOMAIN, null);
			edit.putInt(KEY_COMPANY_INFO_DOMAIN_INDEX, 0);
		}
		edit.commit();
	}
	
	/**
	 * If the company id fails StringUtils.isNotNullString, returns null without reading the other
	 * fields. This is also the result after setCompanyInfo(null).
	 */
	public LoginResponse.CompanyInfo getCompanyInfo() {
		String companyId = mSharedPreferences.getString(KEY_COMPANY_INFO_COMPANY_ID, null);
		if (StringUtils.isNotNullString(companyId) == false) {
			return null;
		}

		LoginResponse.CompanyInfo companyInfo = new LoginResponse.CompanyInfo();
		companyInfo.setCompanyId(companyId);
		companyInfo.setCompanyName(mSharedPreferences.getString(KEY_COMPANY_INFO_COMPANY_NAME, null));
		companyInfo.setDeptId(mSharedPreferences.getString(KEY_COMPANY_INFO_DEPT_ID, null));
		companyInfo.setDeptName(mSharedPreferences.getString(KEY_COMPANY_INFO_DEPT_NAME, null));
		companyInfo.setEmailId(mSharedPreferences.getString(KEY_COMPANY_INFO_EMAIL_ID, null));
		companyInfo.setDomain(mSharedPreferences.getString(KEY_COMPANY_INFO_DOMAIN, null));
		// The domain index is stored as an int and passed to setDomainIdx as a String, so an unset
		// index comes back as "0".
		companyInfo.setDomainIdx(String.valueOf(mSharedPreferences.getInt(KEY_COMPANY_INFO_DOMAIN_INDEX, 0)));
		return companyInfo;
	}
	
	public String getSignPassword() {
		return mSharedPreferences.getString(KEY_SIGN_PASSWORD, null);
	}
	
	public void setSignPassword(String password) {
		mSharedPreferences.edit().putString(KEY_SIGN_PASSWORD, password).commit();
	}
	
	public int getSignDocCount() {
		return mSharedPreferences.getInt(KEY_SIGN_DOC_COUNT, 0);
	}
	
	/**
	 * Negative counts are clamped, so -3 is stored as 0.
	 */
	public void setSignDocCount(int count) {
		if (count < 0) count = 0;
		mSharedPreferences.edit().putInt(KEY_SIGN_DOC_COUNT, count).commit();
	}
	
	public String getOrganizationCompanyId() {
		return mSharedPreferences.getString(KEY_ORGANIZATION_COMPANY_ID, null);
	}
	
	public void setOrganizationCompanyId(String companyId) {
		mSharedPreferences.edit().putString(KEY_ORGANIZATION_COMPANY_ID, companyId).commit();
	}

	/**
	 * Plain holder. The first three flags are device alert styles, and the last six are
	 * per-category switches, which are the only ones checkNotiInfo looks at.
	 */
	public static class NotiInfo {
		public boolean isLight;
		public boolean isSound;
		public boolean isVibration;

		public boolean isMail;
		public boolean isNote;
		public boolean isSign;
		public boolean isReport;
		public boolean isNotice;
		public boolean isBoard;
	}

	/**
	 * When a key is unset, light defaults to off and the other eight switches default to on.
	 */
	public NotiInfo getNotiInfo() {
		NotiInfo info = new NotiInfo();
		info.isLight = mSharedPreferences.getBoolean(KEY_NOTI_LIGHT, false);
		info.isSound = mSharedPreferences.getBoolean(KEY_NOTI_SOUNG, true);
		info.isVibration = mSharedPreferences.getBoolean(KEY_NOTI_VIBRATION, true);

		info.isMail = mSharedPreferences.getBoolean(KEY_NOTI_MAIL, true);
		info.isNote = mSharedPreferences.getBoolean(KEY_NOTI_NOTE, true);
		info.isSign = mSharedPreferences.getBoolean(KEY_NOTI_SIGN, true);
		info.isReport = mSharedPreferences.getBoolean(KEY_NOTI_REPORT, true);
		info.isNotice = mSharedPreferences.getBoolean(KEY_NOTI_NOTICE, true);
		info.isBoard = mSharedPreferences.getBoolean(KEY_NOTI_BOARD, true);
		return info;
	}

	/**
	 * Writes all nine switches in one commit, then updates the push flag on the login response.
	 */
	public void setNotiInfo(NotiInfo info) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_NOTI_LIGHT, info.isLight);
		edit.putBoolean(KEY_NOTI_SOUNG, info.isSound);
		edit.putBoolean(KEY_NOTI_VIBRATION, info.isVibration);
		edit.putBoolean(KEY_NOTI_MAIL, info.isMail);
		edit.putBoolean(KEY_NOTI_NOTE, info.isNote);
		edit.putBoolean(KEY_NOTI_SIGN, info.isSign);
		edit.putBoolean(KEY_NOTI_REPORT, info.isReport);
		edit.putBoolean(KEY_NOTI_NOTICE, info.isNotice);
		edit.putBoolean(KEY_NOTI_BOARD, info.isBoard);
		edit.commit();
		checkNotiInfo();
	}

	/**
	 * Updates only the six category switches and leaves light, sound and vibration unchanged. A
	 * null argument changes nothing and skips checkNotiInfo.
	 */
	public void setNotiInfo(PushYnData data) {
		if (data == null) return;
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_NOTI_MAIL, data.getMailPushYn());
		edit.putBoolean(KEY_NOTI_NOTE, data.getNotePushYn());
		edit.putBoolean(KEY_NOTI_SIGN, data.getApprovalPushYn());
		edit.putBoolean(KEY_NOTI_REPORT, data.getReportPushYn());
		edit.putBoolean(KEY_NOTI_NOTICE, data.getNoticePushYn());
		edit.putBoolean(KEY_NOTI_BOARD, data.getBoardPushYn());
		edit.commit();
		checkNotiInfo();
	}

	/**
	 * Does nothing when no LoginResponse is held. Otherwise push is set true if at least one of
	 * the six category switches is on. With all six off and sound on, push becomes false.
	 */
	private void checkNotiInfo() {
		LoginResponse loginResponse = GroupwareApp.getLoginResponse();
		if (loginResponse == null) return;
		NotiInfo notiInfo = getNotiInfo();
		if (notiInfo.isMail || notiInfo.isNote || notiInfo.isSign || notiInfo.isReport || notiInfo.isNotice || notiInfo.isBoard) {
			loginResponse.setPush(true);
		} else {
			loginResponse.setPush(false);
		}
	}
	
	public boolean getExtEmailUseYn() {
		return mSharedPreferences.getBoolean(KEY_EXT_MAIL_USE_YN, false);
	}

	public void setExtEmailUseYn(boolean value) {
		mSharedPreferences.edit().putBoolean(KEY_EXT_MAIL_USE_YN, value).commit();
	}

	public String getExtEmailID() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_USER_ID, null);
	}

	public void setExtEmailID(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_USER_ID, value).commit();
	}

	public String getExtEmailPassword() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_PASSWORD, null);
	}

	public void setExtEmailPassword(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_PASSWORD, value).commit();
	}

	public String getExtIMapAddress() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_IMAP_ADDR, null);
	}

	public void setExtIMapAddress(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_IMAP_ADDR, value).commit();
	}

	public String getExtIMapPort() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_IMAP_PORT, null);
	}

	public void setExtIMapPort(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_IMAP_PORT, value).commit();
	}

	public String getExtSmtpAddress() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_SMTP_ADDR, null);
	}

	public void setExtSmtpAddress(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_SMTP_ADDR, value).commit();
	}

	public String getExtSmtpPort() {
		return mSharedPreferences.getString(KEY_EXT_MAIL_SMTP_PORT, null);
	}

	public void setExtSmtpPort(String value) {
		mSharedPreferences.edit().putString(KEY_EXT_MAIL_SMTP_PORT, value).commit();
	}
	
	public String getHtmlFileVersionInfo() {
		return mSharedPreferences.getString(KEY_HTML_FILE_VERSION_INFO, null);
	}
	
	public void setHtmlFileVersionInfo(String version) {
		mSharedPreferences.edit().putString(KEY_HTML_FILE_VERSION_INFO,version).commit();
	}
	
	/**
	 * The JSON text is stored and returned unparsed. Its format is up to the callers.
	 */
	public void setKeyphoneShortMessageToJson(String json) {
		mSharedPreferences.edit().putString(KEY_KEYPHONE_SHORT_MESSAGES,json).commit();
	}
	
	public String getKeyphoneShortMessagesToJson() {
		return mSharedPreferences.getString(KEY_KEYPHONE_SHORT_MESSAGES,null);
	}
	
	/**
	 * Stored and returned as raw JSON text, like the short messages.
	 */
	public void setKeyphoneShortDialDataToJson(String json) {
		mSharedPreferences.edit().putString(KEY_KEYPHONE_SHORT_DIAL_DATA,json).commit();
	}
	
	public String getKeyphoneShortDialDataToJson() {
		return mSharedPreferences.getString(KEY_KEYPHONE_SHORT_DIAL_DATA,null);
	}
	
	public boolean isTTSInfoDoNotShow(){
		return mSharedPreferences.getBoolean(KEY_TTS_POPUP_DO_NOT_SHOW, false);
	}
	
	/**
	 * A one-way flag. Nothing here sets it back to false except clear().
	 */
	public void setTTSInfoDoNotShow(){
		mSharedPreferences.edit().putBoolean(KEY_TTS_POPUP_DO_NOT_SHOW,true).commit();
	}
	
	public boolean isHomeInfoDoNotShow(){
		return mSharedPreferences.getBoolean(KEY_HOME_INFO_DO_NOT_SHOW, false);
	}
	
	/**
	 * A one-way flag like the TTS one, also reset only by clear().
	 */
	public void setHomeInfoDoNotShow(){
		mSharedPreferences.edit().putBoolean(KEY_HOME_INFO_DO_NOT_SHOW,true).commit();
	}
	
	public void setKeyCustomLogoData(String data) {
		mSharedPreferences.edit().putString(KEY_CUSTOM_LOGO_DATA,data).commit();
	}
	
	public String getKeyCustomLogoData() {
		return mSharedPreferences.getString(KEY_CUSTOM_LOGO_DATA,null);
	}
	
	/**
	 * Stored flag that defaults to false until set.
	 */
	public void setPermissionNoti_23below(boolean isPermission){
		mSharedPreferences.edit().putBoolean(KEY_PERMISSION_NOTI_23BELOW, isPermission).commit();
	}
	
	public boolean getPermissionNoti_23below(){
		return mSharedPreferences.getBoolean(KEY_PERMISSION_NOTI_23BELOW, false);
	}

}
