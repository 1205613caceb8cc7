/*
 * Walks one mailbox session over IMAP and SMTP served by GreenMail. Mails are seeded through
 * GreenMail's SMTP and the account form is filled with the local ports. The test then goes from
 * the folder list to a message, replies, moves the message to a newly created Archive folder, and
 * deletes the other mail from the list. Each screen is opened from the intent the previous screen
 * started, and results go back through receiveResult. A second test checks that choosing a
 * provider preset in the external mail settings yields the account bundle MailHandler builds.
 */
package com.ixriren.android.gw.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.mail.imap.MailHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** IMAP/SMTP mail from the BizComms account form, against GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ImapMailTest extends MailScreens {

	/**
	 * Passes a freshly built row view to performItemClick, with the position used as both the
	 * position and the id.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void accountFormFoldersReadReplyMoveDelete() throws Exception {
		login("kim");
		GreenMail gm = TestServer.get().greenMail();
		// Archive is created in the user's IMAP store before the app connects, so it shows in the
		// folder list and can serve as the move target.
		gm.getManagers().getImapHostManager().createMailbox(gm.getUserManager().getUserByEmail("kim@ixriren.test"), "Archive");
		// The body's second line holds an address in angle brackets. The page check below expects
		// the newline as <br> and the brackets escaped.
		GreenMailUtil.sendAttachmentEmail("kim@ixriren.test", "lee@ixriren.test", "Quarterly plan", "see the attached plan\nLee <lee@ixriren.test>",
				"plan body".getBytes(), "text/plain", "plan.txt", "plan", gm.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("kim@ixriren.test", "lee@ixriren.test", "Lunch", "at noon", gm.getSmtp().getServerSetup());

		Activity folders = openAccount("kim@ixriren.test", "kim1234");
		ListView boxes = folders.findViewById(R.id.checkListView);
		// The folder list fills over IMAP, so the test polls until Archive shows before it clicks
		// INBOX.
		waitFor(() -> row(boxes, R.id.mailBoxName, "Archive") >= 0);
		click(boxes, row(boxes, R.id.mailBoxName, "INBOX"));

		Activity list = open(shadowOf(folders).getNextStartedActivity());
		ListView mails = list.findViewById(R.id.checkListView);
		waitFor(() -> row(mails, R.id.msgSubject, "Quarterly plan") >= 0 && row(mails, R.id.msgSubject, "Lunch") >= 0);
		click(mails, row(mails, R.id.msgSubject, "Quarterly plan"));

		Intent detail = shadowOf(list).getNextStartedActivity();
		Activity content = open(new Intent(detail));
		WebView body = content.findViewById(R.id.wv_content);
		waitFor(() -> shadowOf(body).getLastLoadedUrl() != null);
		String page = new String(Files.readAllBytes(new File(shadowOf(body).getLastLoadedUrl().substring(7)).toPath()));
		assertTrue(page, page.contains("see the attached plan<br>Lee &lt;lee@ixriren.test&gt;"));
		assertTrue(((TextView) content.findViewById(R.id.note_file_title)).getText().toString().contains("plan.txt"));

		content.findViewById(R.id.btn_reply).performClick();
		Activity write = open(shadowOf(content).getNextStartedActivityForResult().intent);
		// The regex cuts everything up to "<", everything from ">" on, and any comma. For example,
		// "Name <address>," becomes "address".
		assertEquals("lee@ixriren.test", ((TextView) write.findViewById(R.id.et_receiver)).getText().toString().replaceAll(".*<|>.*|,", ""));
		((TextView) write.findViewById(R.id.messageContent)).setText("Looks good");
		write.findViewById(R.id.btn_title_right_send).performClick();
		// The reply's subject contains the original subject, so the recipient's INBOX is polled
		// for it.
		waitFor(() -> holds("lee@ixriren.test", "INBOX", "Quarterly plan"));
		String reply = String.valueOf(folder("lee@ixriren.test", "INBOX").getNonDeletedMessages().get(0).getMimeMessage().getContent());
		// The reply must carry the new text and must not quote the original body.
		assertTrue(reply, reply.contains("Looks good") && !reply.contains("see the attached plan"));

		content.findViewById(R.id.btn_move).performClick();
		ShadowActivity.IntentForResult moveIntent = shadowOf(content).getNextStartedActivityForResult();
		Activity move = open(new Intent(moveIntent.intent));
		ListView targets = move.findViewById(R.id.checkListView);
		int archive = row(targets, R.id.mailBoxName, "Archive");
		targets.getAdapter().getView(archive, null, targets).performClick();
		targets.getAdapter().getView(archive, null, targets);
		move.findViewById(R.id.titlebar_btn_R).performClick();
		// The move screen's result intent is handed to the content screen, which then moves the
		// message and finishes.
		shadowOf(content).receiveResult(moveIntent.intent, Activity.RESULT_OK, shadowOf(move).getResultIntent());
		waitFor(() -> content.isFinishing());
		assertTrue(holds("kim@ixriren.test", "Archive", "Quarterly plan"));
		assertEquals(content.getString(R.string.mail_move_success), ShadowToast.getTextOfLatestToast());

		// RESULT_OK goes back to the list so it refreshes, and the moved mail then drops out of
		// it.
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, null);
		int lunch = row(mails, R.id.msgSubject, "Lunch");
		// The long-click listener is called directly with a null view, which should make the row's
		// delete button visible.
		mails.getOnItemLongClickListener().onItemLongClick(mails, null, lunch, lunch);
		View del = mails.getAdapter().getView(lunch, null, mails).findViewById(R.id.btn_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// Confirming in the dialog deletes the mail, after which neither subject is left in the
		// list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(-1, row(mails, R.id.msgSubject, "Lunch"));
		assertEquals(-1, row(mails, R.id.msgSubject, "Quarterly plan"));
	}

	@Test
	public void externalMailSettingsBecomeTheMailAccount() throws Exception {
		login("lee");
		Activity settings = open(new Intent("com.ixriren.android.gw.action.SETTING_EXT_MAIL_INFO").setType("ixriren/groupware"));
		settings.findViewById(R.id.setting_use_extern_yn).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0).performClick();
		assertEquals("imap.gmail.com", ((TextView) settings.findViewById(R.id.setting_imap_addr)).getText().toString());
		((TextView) settings.findViewById(R.id.setting_mail_addr)).setText("lee.private@example.com");
		((TextView) settings.findViewById(R.id.setting_mail_password)).setText("secret");
		// Going back saves the settings. MailHandler.getMailActivityIntent then reads them into
		// the account bundle.
		settings.onBackPressed();

		Bundle account = MailHandler.getMailActivityIntent(settings);
		assertEquals("lee.private@example.com", account.getString("email_address"));
		assertEquals("imap.gmail.com", account.getString("receive_host"));
		// Port 465 and receive_ssl are never typed, so they come from the chosen preset.
		assertEquals("465", account.getString("smtp_port"));
		assertTrue(account.getBoolean("receive_ssl"));
	}
}
