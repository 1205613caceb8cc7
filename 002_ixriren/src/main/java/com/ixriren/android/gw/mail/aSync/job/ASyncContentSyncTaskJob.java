/*
 * Downloads the body of one stored mail message over the receive connection, saves it to the
 * mailbox database and reports progress to an Android Handler. The constructor loads the account
 * settings and looks up the mail and database helpers. execJob posts CONTENT_SYNC_START, fetches
 * the content by folder name and UID, then posts either CONTENT_SYNC_END with the updated message
 * or ERROR_MAIL with an exception. The download step records any thrown exception in lastException
 * so that execJob can forward it.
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
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.HashMap;

/**
 * GW4 모바일 메일 Content 싱크 Thread 작업
 */
public class ASyncContentSyncTaskJob extends ASyncTaskJob {
	
	private Context mContext = null;
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private GlobalVariables gVar = null;
	private Handler activityHandler = null;
	private MailContentInfo msgData = null;
	/**
	 * Set only when the download throws; when it is still null, execJob sends a generic exception
	 * instead.
	 */
	private Exception lastException = null; 
	
	public ASyncContentSyncTaskJob(Context context, MailContentInfo curContent, Handler actHandler) {
		mContext = context;
		MailHandler handler = new MailHandler(mContext);
		gVar = handler.getMailGlobalObject();
		// The mail helper is looked up by the receive protocol and email address read from
		// preferences.
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(mContext);
		
		this.activityHandler = actHandler;
		this.msgData = curContent;
	}

	@Override
	public String getTaskJobName() {
		return "SYNC_CONTENT";
	}

	
	@Override
	public void execJob() throws Exception {
		
		// The handler may be null here (setActivityHandler can supply it later), so every
		// notification in this method is guarded.
		if(activityHandler != null) {
			activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.CONTENT_SYNC_START));
		}
		
		HashMap<Integer,String> hmMailContent = getDownloadMessageContent(msgData.getMailBoxFolderName(), msgData.getUid());
		
		// A null map stands for every failure: a thrown exception, no message, no content map, or
		// an empty one.
		if(hmMailContent != null) {
			System.out.println("hmMAilContent : " + hmMailContent.size());
			
			msgData.setHmContent(hmMailContent);
			// The update result is only printed; CONTENT_SYNC_END is sent even if the database
			// write reports false.
			boolean updateResult = mailBoxDataBaseHelper.updateMailBoxDataContent(msgData);
			
			System.out.println("updateResult : " + updateResult);
			
			if(activityHandler != null) {
				activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.CONTENT_SYNC_END,msgData));
			}
		}
		else {
			System.out.println("다운로드 실패 ");
			if(activityHandler != null) {
				// A null result without an exception (no message or empty content) leaves
				// lastException null, so the generic "Content DownLoad Fail" exception is sent.
				activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.ERROR_MAIL,
						lastException == null? new Exception("Content DownLoad Fail") : lastException));
			}
		}
		
	}
	
	private HashMap<Integer,String> getDownloadMessageContent(String mailBoxFolderName, String uid) 
	{
		HashMap<Integer,String> hmContent = null;
		ReadMailImap readMailImap = mail.getReadMail();
		
		try {
			
			// A dropped connection gets one reconnect attempt whose result is only logged; the
			// fetch below runs either way, and a failure there lands in the catch.
			if(!readMailImap.isConnection()) {
				boolean result = readMailImap.reConnection();
				System.out.println("reconnecting : " + result);
			}
			
			MailContentInfo mailContentInfo = readMailImap.getMessageContent(mailBoxFolderName, uid, true, false);
			if(mailContentInfo == null) {
				return null;
			}
			
			HashMap<Integer,String>hmContentFromServer = mailContentInfo.getHmContent();
			
			if(hmContentFromServer == null) {
				return null;
			}
			
			// An empty map from the server is treated like a failure: hmContent stays null.
			if(!hmContentFromServer.isEmpty()) {
				hmContent = hmContentFromServer;
			}
		} catch (Exception e) {
			// The exception is kept rather than rethrown, so this step returns null instead of
			// failing execJob.
			e.printStackTrace();
			lastException = e;
		}
		return hmContent;
	}
	
	
	/**
	 * Nothing is released here; disconnecting the reader is done only by the login job's
	 * onClosedManager.
	 */
	@Override
	public void onClosedManager() {
		
	}
	public void setActivityHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}

}
