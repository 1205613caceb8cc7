/*
 * Runs web mail through the groupware server with GreenMail behind it, across two logins. The
 * first login sends a mail. The second login finds that mail next to one seeded earlier, reads it,
 * and moves it to Spam, then marks the other mail read and deletes it from the edit bar. Each
 * screen opens from the intent the previous screen started, and results go back through
 * receiveResult. After each step, the GreenMail folders show where a mail ended up and whether its
 * SEEN flag is set.
 */
package com.ixriren.android.gw.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;

import jakarta.mail.Flags;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Web mail through the groupware server: send, list, read, move, read flag, delete. */
@RunWith(RobolectricTestRunner.class)
public class WebMailTest extends MailScreens {

	/**
	 * Returns the SEEN flag of the first non-deleted mail whose subject equals the text exactly,
	 * and throws an AssertionError carrying the subject when no mail matches.
	 */
	static boolean seen(MailFolder f, String subject) throws Exception {
		for (StoredMessage m : f.getNonDeletedMessages()) {
			if (m.getMimeMessage().getSubject().equals(subject)) {
				return m.isSet(Flags.Flag.SEEN);
			}
		}
		throw new AssertionError(subject);
	}

	/**
	 * Clicks the child at that index inside the menu of the latest dialog.
	 */
	static void menu(int item) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(item).performClick();
	}

	@Test
	public void sendListReadMoveFlagDelete() throws Exception {
		GreenMail gm = TestServer.get().greenMail();
		// Budget reaches the second account before any login, so that inbox will hold it next to
		// the mail sent below.
		GreenMailUtil.sendTextEmail("lee@ixriren.test", "park@ixriren.test", "Budget", "numbers", gm.getSmtp().getServerSetup());

		login("kim");
		// receive_to carries a display name followed by the address in angle brackets.
		Activity write = open(typed("WEB_MAIL_WRITE").putExtra("receive_to", "Lee Jiwon<lee@ixriren.test>"));
		((TextView) write.findViewById(R.id.et_subject)).setText("Team dinner");
		((TextView) write.findViewById(R.id.messageContent)).setText("Friday at seven");
		write.findViewById(R.id.btn_title_right_send).performClick();
		// Sending first asks in an AlertDialog. Its positive button sends the mail, and the write
		// screen then finishes.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> write.isFinishing());
		assertTrue(holds("lee@ixriren.test", "INBOX", "Team dinner"));
		// The sender's Sent folder keeps a copy.
		assertTrue(holds("kim@ixriren.test", "Sent", "Team dinner"));

		// Logging in again switches to the receiving account.
		login("lee");
		Activity list = open(typed("WEB_MAIL_LIST"));
		ListView mails = list.findViewById(R.id.list);
		waitFor(() -> row(mails, R.id.msgSubject, "Team dinner") >= 0 && row(mails, R.id.msgSubject, "Budget") >= 0);
		int dinner = row(mails, R.id.msgSubject, "Team dinner");
		// The unread mail's subject view is expected to be selected before the mail is opened.
		assertTrue(mails.getAdapter().getView(dinner, null, mails).findViewById(R.id.msgSubject).isSelected());

		mails.getAdapter().getView(dinner, null, mails).findViewById(R.id.listInfoLayout).performClick();
		Intent contentIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity content = open(new Intent(contentIntent));
		WebView body = content.findViewById(R.id.wv_content);
		waitFor(() -> shadowOf(body).getLastLoadedUrl() != null);
		String page = new String(Files.readAllBytes(new File(shadowOf(body).getLastLoadedUrl().substring(7)).toPath()));
		assertTrue(page, page.contains("Friday at seven"));
		assertTrue(((TextView) content.findViewById(R.id.tv_sender)).getText().toString().contains("kim@ixriren.test"));
		// Opening the mail sets its SEEN flag in the server folder.
		assertTrue(seen(folder("lee@ixriren.test", "INBOX"), "Team dinner"));

		content.findViewById(R.id.btn_move).performClick();
		ShadowActivity.IntentForResult moveIntent = shadowOf(content).getNextStartedActivityForResult();
		Activity boxes = open(new Intent(moveIntent.intent));
		ListView boxList = boxes.findViewById(R.id.list);
		waitFor(() -> row(boxList, R.id.mailBoxName, "Spam") >= 0);
		int spam = row(boxList, R.id.mailBoxName, "Spam");
		// Picking Spam puts that folder in the box screen's result intent, which is then handed to
		// the content screen.
		boxList.performItemClick(boxList.getAdapter().getView(spam, null, boxList), spam, spam);
		shadowOf(content).receiveResult(moveIntent.intent, Activity.RESULT_OK, shadowOf(boxes).getResultIntent());
		// The move waits for confirmation in an AlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> content.isFinishing());
		assertTrue(holds("lee@ixriren.test", "Spam", "Team dinner"));
		// The content screen's result goes back to the list, which then no longer shows the moved
		// mail.
		shadowOf(list).receiveResult(contentIntent, Activity.RESULT_OK, shadowOf(content).getResultIntent());
		assertEquals(-1, row(mails, R.id.msgSubject, "Team dinner"));

		// Edit mode shows a check box on each row and the edit_layout buttons. With Budget
		// checked, child 0 followed by menu item 0 marks it read, and child 2 followed by menu
		// item 0 deletes it.
		list.findViewById(R.id.btn_edit).performClick();
		int budget = row(mails, R.id.msgSubject, "Budget");
		((CheckBox) mails.getAdapter().getView(budget, null, mails).findViewById(R.id.list_check)).setChecked(true);
		ViewGroup editButtons = list.findViewById(R.id.edit_layout);
		editButtons.getChildAt(0).performClick();
		menu(0);
		// The flag is set asynchronously, so the test polls through seenQuietly.
		waitFor(() -> seenQuietly("Budget"));

		editButtons.getChildAt(2).performClick();
		menu(0);
		waitFor(() -> row(mails, R.id.msgSubject, "Budget") < 0);
		// Deleting moves the mail to Trash and out of INBOX.
		assertTrue(holds("lee@ixriren.test", "Trash", "Budget"));
		assertFalse(holds("lee@ixriren.test", "INBOX", "Budget"));
	}

	/**
	 * Reads the flag from the second account's INBOX and turns an exception thrown during the
	 * lookup into false. The AssertionError that seen throws for a missing subject is an Error,
	 * not an Exception, so it is not caught.
	 */
	static boolean seenQuietly(String subject) {
		try {
			return seen(folder("lee@ixriren.test", "INBOX"), subject);
		} catch (Exception e) {
			return false;
		}
	}
}
