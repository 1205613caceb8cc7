package com.ixriren.android.gw.mail.data;

/**
 * GW4 모바일 메일 받기 상태 정보 정의
 */
public class MailStatusDefine {

	/** CONNECTING **/
	public static final byte CONN_START = 0x00;
	/**
	 * These bytes are sent as Message.what codes to the activity handler. They must stay distinct
	 * so it can tell the states apart.
	 */
	public static final byte CONN_FINISH = 0x01;
	
	/** FOLDER_SYNC **/
	public static final byte FOLDER_SYNC_START = 0x02;
	public static final byte FOLDER_SYNC_END = 0x03;
	
	/** MESSAGE_SYNC **/
	public static final byte MSG_SYNC_START = 0x04;
	public static final byte MSG_SYNC_END = 0x05;
	
	/** CONTENT_SYNC **/
	public static final byte CONTENT_SYNC_START = 0x08;
	public static final byte CONTENT_SYNC_END = 0x09;
	
	/** ERROR_MAIL **/
	public static final byte ERROR_MAIL = 0x0A;
}
