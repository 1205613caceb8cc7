/*
 * Refreshes the stored list of mail box folders from the server and reports start and end to an
 * Android Handler. The constructor loads the account settings and looks up the mail and database
 * helpers. execJob posts FOLDER_SYNC_START, reads all folder names from the receive connection,
 * hands them with the user's address to the database, and then posts FOLDER_SYNC_END. The sync is
 * skipped without any message when there is no open connection or the database is closed.
 */
package com.ixriren.android.gw.mail.aSync.job;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixriren.android.gw.mail.imap.MailHandler;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.android.gw.mail.data.MailStatusDefine;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.HashMap;

/**
 * GW4 모바일 메일 동기화 Task Job (Folder만 동기화하고 종료) 
 */
public class ASyncFolderValidationJob extends ASyncTaskJob {
	
	private Context mContext = null;
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private GlobalVariables gVar = null;
	private Handler activityHandler = null;
	
	public ASyncFolderValidationJob(Context context, Handler actHandler) {
		mContext = context;
		MailHandler handler = new MailHandler(mContext);
		gVar = handler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(mContext);
		
		this.activityHandler = actHandler;
	}

	@Override
	public String getTaskJobName() {
		return "SYNC_FOLDER";
	}

	
	@Override
	public void execJob() throws Exception {
		// activityHandler is used without a null check, so this job needs a non-null handler.
		activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.FOLDER_SYNC_START, "SYNC START!!"));
		/// Folder Sync .
		syncFolderDatabase();
		// FOLDER_SYNC_END is sent even when the sync was skipped, but not when it threw, because
		// the exception leaves execJob first.
		activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.FOLDER_SYNC_END));
	}
	
	/* Database Sync First (First get mail box folder names , and then syncronizing.. */
	private void syncFolderDatabase() throws Exception 
	{
		ReadMailImap readMailImap = mail.getReadMail();
		
		// No reconnect is attempted here, unlike the content job; a connection must already be
		// open, as the login job leaves it.
		if(readMailImap == null || !readMailImap.isConnection()) {
			return;
		}
		
		if(!mailBoxDataBaseHelper.isOpen()) {
			return;
		}
		
		HashMap<String,String> hmMailBoxFolderFullNames = readMailImap.getAllFolderNames();
		mailBoxDataBaseHelper.syncMailBoxFolder(gVar.getUserEmailAddress(), hmMailBoxFolderFullNames);
	}
	
	@Override
	public void onClosedManager() {
		
	}

}
