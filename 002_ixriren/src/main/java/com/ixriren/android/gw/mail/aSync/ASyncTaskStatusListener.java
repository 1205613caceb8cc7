/*
 * Callbacks from the ASyncTask worker thread: start and end around each job, error when an
 * Exception is thrown while handling one, and one call when the worker stops.
 */
package com.ixriren.android.gw.mail.aSync;

import com.ixriren.android.gw.mail.aSync.job.ASyncTaskJob;

/**
 * 
 * UnSyncTask 진행상태를 전달받는 리스너 
 * 
 */
public interface ASyncTaskStatusListener {

	
	public void unitTaskStartJob(String unitTaskName, ASyncTaskJob unitTask);
	
	public void unitTaskEndJob(String unitTaskName, ASyncTaskJob unitTask);

	public void unitTaskErrorJob(String unitTaskName, ASyncTaskJob unitTask, Exception e);
	
	public void aSynTaskThreadEnd();
	
}
