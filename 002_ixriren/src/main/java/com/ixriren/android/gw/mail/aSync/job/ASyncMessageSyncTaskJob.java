/*
 * Queues a background read of one mail box folder into the database. Unlike the other jobs, it
 * gets the mail helper, database helper, folder name and last UID from its caller. If the receive
 * connection is open, execJob wraps runReadMail in an ASyncThreadTask job named after the folder
 * and adds it to the ASyncThreadTask instance, so the read runs later on that task. Errors thrown
 * there are only logged.
 */
package com.ixriren.android.gw.mail.aSync.job;

import com.ixriren.android.gw.mail.aSync.ASyncThreadTask;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

/**
 * GW4 모바일 메일 Message 싱크 Thread 작업
 */
public class ASyncMessageSyncTaskJob extends ASyncTaskJob {
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private ASyncThreadTask unSyncThreadTask = null;
	private String syncFolderName = null;
	private String lastUid = "";
	
	public ASyncMessageSyncTaskJob(String folderName, MailHelper mail, MailBoxDataBaseHelper mailBoxDataBaseHelper, String lastUid) {
		unSyncThreadTask = ASyncThreadTask.getInstance();
		syncFolderName = folderName;
		this.mail = mail;
		this.mailBoxDataBaseHelper = mailBoxDataBaseHelper;
		this.lastUid = lastUid;
	}
	
	@Override
	public String getTaskJobName() {
		return "SYNC_MSG";
	}
	

	@Override
	public void execJob() throws Exception {
		ReadMailImap readMailImap = mail.getReadMail();
		// When the reader is not connected, nothing is queued and no error is reported.
		if(readMailImap.isConnection()) {
			ASyncThreadTask.ThreadTaskJob threadTaskJob = new ASyncThreadTask.ThreadTaskJob() {
				
				String taskJobName = syncFolderName;
				
				@Override
				public String getTaskJobName() {
					return taskJobName;
				}
				
				@Override
				public void execJob() {
					try {
						runReadMail();
					} catch (Exception e) {
						// errorJob's false return is ignored; the exception is only printed.
						errorJob(taskJobName, e);
					}
				}
				
				@Override
				public boolean errorJob(String runTaskName, Exception e) {
					System.out.println("errorJob(" + runTaskName + "), e.getMessage : " + e.getMessage());
					e.printStackTrace();
					return false;
				}
			};
			unSyncThreadTask.addThreadJob(threadTaskJob);
		}
	}
	
	/**
	 * mail 내용을 읽어들여  DB에 Sync 하는 함수
	 * @throws Exception
	 */
	public void runReadMail() throws Exception {
		ReadMailImap readMailImap = mail.getReadMail();
		// The third argument is the database helper's per-mail-box limit; lastUid is passed
		// through unchanged from the constructor.
		readMailImap.readMailBox(syncFolderName, lastUid, mailBoxDataBaseHelper.getEachMailBoxLimitCount());
	}
	
	@Override
	public void onClosedManager() {
		
	}

}
