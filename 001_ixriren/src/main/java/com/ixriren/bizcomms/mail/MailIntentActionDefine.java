package com.ixriren.bizcomms.mail;

/**
 * Action strings for mail screens; shared actions use the "com.ixriren.android.gw.action." prefix,
 * in-module ones "ACTION.".
 */
public class MailIntentActionDefine {

	/* Gw 메일 Action */
	/** 메일 쓰기 */
	public static final String MAIL_WRITE = "com.ixriren.android.gw.action.MAIL_SEND";

	/** 메일 메인화면 */
	public static final String MAIL_FOLDER_LIST = "com.ixriren.android.gw.action.MAIL_MAIN";

	/** 메일 조직도 */
	public static final String MAIL_ORGANIZATION = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL";

	// 자체 액션 목록
	/** 메시지 수신함 화면 */
	public static final String MAIL_MESSAGE_LIST = "ACTION.MESSAGEBOX";

	/** 메일 이동 */
	public static final String MAIL_MOVE = "ACTION.MAIL_MOVE";

	/** 메일 내용 상세보기 */
	public static final String MAIL_CONTENT = "com.ixriren.android.gw.action.MAIL_DETAIL";
	
	/** GroupWare Home */
	public static final String GW_HOME = "com.ixriren.android.gw.action.HOME";
}
