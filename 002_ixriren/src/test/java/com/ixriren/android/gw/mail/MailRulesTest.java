/*
 * Checks two rules the mail screens keep. A wrong IMAP password leaves the folder list empty and
 * shows both the refresh button and an alert that reports the failed login. The address input
 * refuses an address without a domain, and it trims a padded valid address before returning it as
 * the picked receiver.
 */
package com.ixriren.android.gw.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.mail.MailHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rules the mail screens rest on: a refused IMAP login, the address check of the address input. */
@RunWith(RobolectricTestRunner.class)
public class MailRulesTest extends MailScreens {

	@Test
	public void refusedImapLoginShowsTheErrorAndOffersRetry() throws Exception {
		login("park");
		// The cached reader for this account is disconnected first, so opening the account has to
		// log in again with the wrong password.
		MailHelper.getInstance("imap", "park@ixriren.test").getReadMail().disconnect();
		Activity folders = openAccount("park@ixriren.test", "not-the-password");
		// The refresh button and the alert both appear only after the failed login, so the test
		// polls for the two together.
		waitFor(() -> folders.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Login failed"));
		assertEquals(0, ((ListView) folders.findViewById(R.id.checkListView)).getAdapter().getCount());
	}

	@Test
	public void addressInputRefusesAnAddressWithoutDomain() throws Exception {
		login("kim");
		Activity input = open(new Intent("com.ixriren.android.gw.action.MAIL_ADDR_INPUT").setType("ixriren/groupware"));
		EditText address = input.findViewById(R.id.edit_item);
		// An address whose domain is only "localhost" is refused with the
		// error_wrong_email_address dialog.
		address.setText("lee@localhost");
		input.findViewById(R.id.btn_item_add).performClick();
		assertEquals(input.getString(R.string.error_wrong_email_address),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The spaces around the address are trimmed, as the picked entry's email shows.
		address.setText(" guest@partner.example.com ");
		input.findViewById(R.id.btn_item_add).performClick();
		input.findViewById(R.id.btn_title_right_confirm).performClick();
		// Confirm returns the picked entries under receiver_note. Only the second address was
		// accepted, so the list holds one entry.
		ArrayList<NotePerson> picked = shadowOf(input).getResultIntent().getParcelableArrayListExtra("receiver_note");
		assertEquals(1, picked.size());
		assertEquals("guest@partner.example.com", picked.get(0).email);
	}
}
