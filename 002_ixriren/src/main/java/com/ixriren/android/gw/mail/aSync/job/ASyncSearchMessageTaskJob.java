/*
 * Searches the folder in the background and reports to the screen only through activityHandler
 * messages, so the handler must stay usable for the whole job. The job reconnects the IMAP reader
 * when needed, opens the folder read-only, stores each matching message in the local mail box
 * database before posting it, and closes the folder in every case.
 */
package com.ixriren.android.gw.mail.aSync.job;

import android.os.Handler;
import android.os.Message;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import javax.mail.Folder;
import javax.mail.search.BodyTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

/**
 * Searches one IMAP folder on the server for a keyword (subject, sender, receiver, body); hits are
 * stored and handed to the screen: 11 start, 12 one hit, 13 end with hits, 14 end without hits.
 */
public class ASyncSearchMessageTaskJob extends ASyncTaskJob {
	private String folderName;
	private MailHelper mail;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper;
	private String keyword;
	private Handler activityHandler;

	public ASyncSearchMessageTaskJob(String folderName, MailHelper mail, MailBoxDataBaseHelper mailBoxDataBaseHelper,
			String keyword, Handler actHandler) {
		this.folderName = folderName;
		this.mail = mail;
		this.mailBoxDataBaseHelper = mailBoxDataBaseHelper;
		this.keyword = keyword;
		this.activityHandler = actHandler;
	}

	@Override
	public String getTaskJobName() {
		return "SEARCH_MSG";
	}

	@Override
	public void execJob() throws Exception {
		activityHandler.sendEmptyMessage(11);
		int hits = 0;
		Folder folder = null;
		try {
			ReadMailImap readMailImap = mail.getReadMail();
			if (!readMailImap.isConnection()) {
				readMailImap.reConnection();
			}
			folder = readMailImap.getFolder(folderName);
			folder.open(Folder.READ_ONLY);
			// OrTerm accepts a message when any of its terms matches: the subject, the From text,
			// the To recipients or the body. Cc and Bcc are not searched.
			SearchTerm term = new OrTerm(new SearchTerm[] { new SubjectTerm(keyword), new FromStringTerm(keyword),
					new RecipientStringTerm(javax.mail.Message.RecipientType.TO, keyword), new BodyTerm(keyword) });
			for (javax.mail.Message message : folder.search(term)) {
				// Each hit is saved before it is posted, so the screen only shows messages that
				// are already in the database.
				String uid = readMailImap.getUid(message, readMailImap.getStoreProtocol(), folder);
				MailContentInfo info = readMailImap.getMessageContent(uid, message, false, false);
				mailBoxDataBaseHelper.insertMailBoxData(info);
				activityHandler.sendMessage(Message.obtain(activityHandler, 12, info));
				hits++;
			}
		} catch (Exception e) {
			// On failure the screen gets the no-hits end message and the exception is then
			// rethrown, so 13 is never sent in that case.
			activityHandler.sendEmptyMessage(14);
			throw e;
		} finally {
			if (folder != null && folder.isOpen()) {
				// Closed with false so that nothing is expunged.
				folder.close(false);
			}
		}
		// For example, two hits produce the messages 11, 12, 12 and 13 in that order.
		activityHandler.sendEmptyMessage(hits > 0 ? 13 : 14);
	}

	@Override
	public void onClosedManager() {
	}
}
