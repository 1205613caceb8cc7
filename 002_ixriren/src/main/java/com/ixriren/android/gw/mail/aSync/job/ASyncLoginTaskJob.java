/*
 * Opens the IMAP receive connection for the stored account and reports the attempt to an Android
 * Handler. execJob waits five seconds and posts CONN_START. It then builds IMAP properties from
 * the stored host, port and SSL flag with a 10-second connect timeout, logs in only if the reader
 * is not already connected, and posts CONN_FINISH. onClosedManager disconnects the reader when the
 * manager closes.
 */
package com.ixriren.android.gw.mail.aSync.job;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixriren.android.gw.mail.imap.MailHandler;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.android.gw.mail.data.MailStatusDefine;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.Properties;

/**
 * GW4 모바일 메일 동기화 Task Job (접속)
 */
public class ASyncLoginTaskJob extends ASyncTaskJob {
	
	private Context mContext = null;
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private GlobalVariables gVar = null;
	private Handler activityHandler = null;
	
	public ASyncLoginTaskJob(Context context, Handler actHandler) {
		mContext = context;
		this.activityHandler = actHandler;
		MailHandler handler = new MailHandler(mContext);
		gVar = handler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(mContext);
	}

	@Override
	public String getTaskJobName() {
		return "LOGIN";
	}

	
	@Override
	public void execJob() throws Exception {

		// The fixed 5000 ms wait delays every run, including runs where the reader is already
		// connected.
		Thread.sleep(5000);
		activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.CONN_START, "Connect Start!!"));
		Properties pt = MailHelper.createImapProperty(gVar.getRevHost(), gVar.getRevPort(), true, gVar.isRevSSL());
		pt.put("mail.imap.connectiontimeout", "10000"); /// 접속 시도는 10초로 .
		boolean loginSucess = false;
		
		// When the reader is already connected, loginSucess stays false, so the printed value
		// means "no new login" rather than a failure.
		if(!mail.getReadMail().isConnection()) {
			loginSucess = mail.readMailConnect(pt, gVar.getUserEmailAddress(), gVar.getPassword());
		}
		
		System.out.println("connected : " + loginSucess);
		
		// CONN_FINISH carries no login result, so the handler cannot tell a failed login from a
		// successful one by this message.
		activityHandler.sendMessage(Message.obtain(activityHandler, MailStatusDefine.CONN_FINISH));
	}
	
	@Override
	public void onClosedManager() {
		if(mail.getReadMail().isConnection()) {
			mail.getReadMail().disconnect();
		}
	}

}
