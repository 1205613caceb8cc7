/*
 * Turns background job callbacks into Handler messages for whichever screen registered itself with
 * setActivityHandler. The start and end of the job named "SYNC_MSG" become MSG_SYNC_START and
 * MSG_SYNC_END. An error from any job is sent as ERROR_MAIL with the exception as obj.
 * getErrorMessage turns such an exception into display text.
 */
package com.ixriren.android.gw.mail.imap;

import android.os.Handler;
import android.os.Message;

import com.ixriren.android.gw.mail.aSync.ASyncTaskStatusListener;
import com.ixriren.android.gw.mail.aSync.job.ASyncTaskJob;
import com.ixriren.android.gw.mail.data.MailStatusDefine;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderNotFoundException;

/**
 * Passes the progress and failures of the mail jobs to the screen on top.
 */
public class MailASyncTaskListener implements ASyncTaskStatusListener {

	private static MailASyncTaskListener instance = null;

	private Handler activityHandler = null;

	/**
	 * Synchronized so that two first calls at the same time still create a single instance.
	 */
	public static synchronized MailASyncTaskListener getInstance() {
		if (instance == null) {
			instance = new MailASyncTaskListener();
		}
		return instance;
	}

	public void setActivityHandler(Handler handler) {
		activityHandler = handler;
	}

	private void send(int what, Object obj) {
		// Reads the field once, so a concurrent setActivityHandler(null) between the check and the
		// send cannot cause a null call. With no handler registered, the message is dropped.
		Handler handler = activityHandler;
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	@Override
	public void unitTaskStartJob(String unitTaskName, ASyncTaskJob unitTask) {
		// Start and end of jobs with any other name send nothing.
		if ("SYNC_MSG".equals(unitTaskName)) {
			send(MailStatusDefine.MSG_SYNC_START, null);
		}
	}

	@Override
	public void unitTaskEndJob(String unitTaskName, ASyncTaskJob unitTask) {
		if ("SYNC_MSG".equals(unitTaskName)) {
			send(MailStatusDefine.MSG_SYNC_END, null);
		}
	}

	@Override
	public void unitTaskErrorJob(String unitTaskName, ASyncTaskJob unitTask, Exception e) {
		send(MailStatusDefine.ERROR_MAIL, e);
	}

	@Override
	public void aSynTaskThreadEnd() {
	}

	public static String getErrorMessage(Exception e) {
		if (e instanceof AuthenticationFailedException) {
			return "Login failed: check the mail address and password.";
		}
		if (e instanceof FolderNotFoundException) {
			return "The mail box was not found on the server.";
		}
		// Null is checked here because instanceof is false for null, and getMessage below would
		// throw on it.
		if (e == null) {
			return "";
		}
		// Falls back to the exception's simple class name when it carries no message.
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}
}
