/*
 * Loads the mail account settings once, at construction, from a named shared-preferences store and
 * keeps them in fields. Each setter writes the new value to the store first and then to the field.
 * A missing key defaults to an empty string, "imap" for the protocol, and true for both SSL flags.
 * String setters ignore null, so they cannot clear a stored value. The EXT_ constants are the
 * preference keys; the recipient, subject and text keys are not read in this class.
 */
package com.ixriren.android.gw.mail.data;

import android.content.Context;

import com.ixriren.android.common.util.IxrirenSharedPreferences;

public class GlobalVariables {
	public static final String EXT_ADDRESS = "email_address";
	public static final String EXT_PASSWORD = "email_password";
	public static final String EXT_USERNAME = "user_name";
	public static final String EXT_PROTOCOL = "email_protocol";
	public static final String EXT_REV_SSL = "receive_ssl";
	public static final String EXT_REV_HOST = "receive_host";
	public static final String EXT_REV_PORT = "receive_port";
	public static final String EXT_SMTP_SSL = "smtp_ssl";
	public static final String EXT_SMTP_HOST = "smtp_host";
	public static final String EXT_SMTP_PORT = "smtp_port";
	public static final String EXT_ADDR_TO = "receive_to";
	public static final String EXT_ADDR_CC = "receive_cc";
	public static final String EXT_SND_SUBJECT = "subject";
	public static final String EXT_SND_TEXT = "text";
	
	/**
	 * Name of the preference store; every instance reads and writes the same store.
	 */
	private static final String PREFERENCE_KEY = "key_name_mail_status_info";
	private IxrirenSharedPreferences ixrirenPreferences = null;
	
	private String userEmailAddress; /// This is this mailAddress
	private String passWord;	
	private String userName;
	/**
	 * Read by the jobs together with the email address to look up their MailHelper.
	 */
	private String revMailBoxProtocalKind;  //// 수신프로토콜 
	private boolean revSSL = true;
	private boolean smtpSSL = true;
	private String revHost;
	/**
	 * Ports are kept as the stored strings, empty when none was saved.
	 */
	private String revPort;
	private String sendHost;
	private String sendPort;
	
	/**
	 * Fields are read only here, so a setter called on another instance updates the store but not
	 * this object's fields.
	 */
	public GlobalVariables(Context context) {
		ixrirenPreferences = new IxrirenSharedPreferences(context, PREFERENCE_KEY);
		userEmailAddress = ixrirenPreferences.getString(EXT_ADDRESS, "");
		passWord = ixrirenPreferences.getString(EXT_PASSWORD, "");
		userName = ixrirenPreferences.getString(EXT_USERNAME, "");
		revMailBoxProtocalKind = ixrirenPreferences.getString(EXT_PROTOCOL, "imap");
		revSSL = ixrirenPreferences.getBoolean(EXT_REV_SSL, true);
		revHost = ixrirenPreferences.getString(EXT_REV_HOST, "");
		revPort = ixrirenPreferences.getString(EXT_REV_PORT, "");
		smtpSSL =  ixrirenPreferences.getBoolean(EXT_SMTP_SSL, true);
		sendHost = ixrirenPreferences.getString(EXT_SMTP_HOST, "");
		sendPort = ixrirenPreferences.getString(EXT_SMTP_PORT, "");
	}

	public String getRevMailBoxProtocalKind() {
		return revMailBoxProtocalKind;
	}

	public void setRevMailBoxProtocalKind(final String revMailBoxProtocalKind) {
		if(revMailBoxProtocalKind==null)	return;
		ixrirenPreferences.putString(EXT_PROTOCOL, revMailBoxProtocalKind);
		this.revMailBoxProtocalKind = revMailBoxProtocalKind;
	}

	public String getUserEmailAddress() {
		return userEmailAddress;
	}

	public void setUserEmailAddress(final String userEmailAddress) {
		if(userEmailAddress==null)	return;
		ixrirenPreferences.putString(EXT_ADDRESS, userEmailAddress);
		this.userEmailAddress = userEmailAddress;
	}
	public String getUserId() {
		String user_id = getUserEmailAddress();
		int posA = user_id.indexOf("@");
		if (posA != -1) {
			user_id = user_id.substring(0, posA);
		}
		return user_id;
	}
	public boolean isRevSSL() {		return revSSL;	}

	public boolean isSmtpSSL() {	return smtpSSL;	}
	/**
	 * The SSL setters have no guard because a boolean cannot be null; the store is written before
	 * the field, as in the string setters.
	 */
	public void setRevSSL(boolean bSSLOn) {
		ixrirenPreferences.putBoolean(EXT_REV_SSL, bSSLOn);
		this.revSSL = bSSLOn;
	}
	public void setSmtpSSL(boolean bSSLOn) {
		ixrirenPreferences.putBoolean(EXT_SMTP_SSL, bSSLOn);
		this.smtpSSL = bSSLOn;
	}
	public String getRevHost() {
		return revHost;
	}

	public void setRevHost(final String revHost) {
		if(revHost==null)	return;
		ixrirenPreferences.putString(EXT_REV_HOST, revHost);
		this.revHost = revHost;
	}

	public String getRevPort() {
		return revPort;
	}

	public void setRevPort(final String revPort) {
		if(revPort==null)	return;
		ixrirenPreferences.putString(EXT_REV_PORT, revPort);
		this.revPort = revPort;
	}

	public String getSendHost() {
		return sendHost;
	}

	public void setSendHost(final String smtpHost) {
		if(smtpHost==null)	return;
		ixrirenPreferences.putString(EXT_SMTP_HOST, smtpHost);
		this.sendHost = smtpHost;
	}

	public String getSendPort() {
		return sendPort;
	}

	public void setSendPort(final String smtpPort) {
		if(smtpPort==null)	return;
		ixrirenPreferences.putString(EXT_SMTP_PORT, smtpPort);
		this.sendPort = smtpPort;
	}

	public String getPassword() {
		return passWord;
	}

	public void setPassword(final String password) {
		if(password==null)	return;
		ixrirenPreferences.putString(EXT_PASSWORD, password);
		this.passWord = password;
	}

	/**
	 * An unset name (empty by default) falls back to the email address.
	 */
	public String getUserName() {
		if(userName == null || userName.length() == 0) {
			return userEmailAddress;
		}
		
		return userName;
	}

	public void setUserName(final String userName) {
		if(userName==null)	return;
		ixrirenPreferences.putString(EXT_USERNAME, userName);
		this.userName = userName;
	}

}
