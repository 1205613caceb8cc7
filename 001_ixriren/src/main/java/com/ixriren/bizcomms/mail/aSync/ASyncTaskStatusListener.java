package com.ixriren.bizcomms.mail.aSync;

import com.ixriren.bizcomms.mail.aSync.job.ASyncTaskJob;

/**
 * Called from the ASyncTask worker thread around each job and on exit.
 */
public interface ASyncTaskStatusListener
{
	public void unitTaskStartJob(String currentTaskName, ASyncTaskJob unitTaskJob);
	public void unitTaskEndJob(String currentTaskName, ASyncTaskJob unitTaskJob);
	public void unitTaskErrorJob(String errTaskName, ASyncTaskJob unitTaskJob, Exception error);
	public void aSynTaskThreadEnd();
}
