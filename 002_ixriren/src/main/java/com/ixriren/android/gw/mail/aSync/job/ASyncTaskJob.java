package com.ixriren.android.gw.mail.aSync.job;

/**
 * GW4 모바일 메일 조회 Thread 작업
 */
public abstract class ASyncTaskJob {
	/**
	 * Subclasses return a fixed name such as "LOGIN".
	 */
	public abstract String getTaskJobName();
	public abstract void execJob() throws Exception;
	/**
	 * Called when the manager closes.
	 */
	public abstract void onClosedManager();
}
