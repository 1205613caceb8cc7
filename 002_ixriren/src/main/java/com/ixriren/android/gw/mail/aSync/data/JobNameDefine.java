/*
 * String constants naming asynchronous jobs. The task queues compare job names with equals, so two
 * jobs given the same constant count as the same job.
 */
package com.ixriren.android.gw.mail.aSync.data;

/**
 * 
 * 비동기 Task Job 이름 정의
 * 
 */
public class JobNameDefine {
	public static final String JOB_LOGIN = "LOGIN";
	
	public static final String JOB_SYNC_FOLDER = "SYNC_FOLDER";
	
	public static final String JOB_SYNC_CONTENT = "SYNC_CONTENT";
	
	public static final String JOB_SYNC_UNREADCNT = "SYNC_UNREADCOUNT";
	
	public static final String JOB_SEARCH_MSG = "SEARCH_MSG";
	
	public static final String JOB_SYNC_MSG = "SYNC_MSG";

}
