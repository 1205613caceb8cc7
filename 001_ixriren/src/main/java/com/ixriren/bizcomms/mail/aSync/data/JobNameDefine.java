/*
 * Names for the login, folder, message and content sync jobs.
 */
package com.ixriren.bizcomms.mail.aSync.data;

public class JobNameDefine
{
	/** 작업 목록 */
	public static final String JOB_LOGIN 		= "LOGIN";
	public static final String JOB_SYNC_FOLDER 	= "SYNC_FOLDER";
	public static final String JOB_SYNC_MSG 	= "SYNC_MSG";
	public static final String JOB_SYNC_CONTENT = "SYNC_CONTENT";
}
