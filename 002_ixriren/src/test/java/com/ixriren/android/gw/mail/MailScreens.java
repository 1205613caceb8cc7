package com.ixriren.android.gw.mail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.ixriren.android.gw.R;
import com.ixriren.bizcomms.BizCommsActivity;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.stub.server.GroupwareServer;

import org.robolectric.Robolectric;

/** Log-in and mailbox helpers of the mail tests, over the shared launcher helpers. */
class MailScreens extends Launcher {

	/** Logs in as the seeded employee the way LoginActivity does (protocol check, P065). */
	static void login(String id) throws Exception {
		TestServer.get();
		reset(Manifest.permission.READ_EXTERNAL_STORAGE);
		signIn(id);
	}

	/** Row position (in the list's adapter) whose view shows text in the TextView id, or -1. */
	static int row(ListView list, int id, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			View t = v == null ? null : v.findViewById(id);
			if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static MailFolder folder(String mail, String name) throws Exception {
		GreenMail gm = TestServer.get().greenMail();
		return gm.getManagers().getImapHostManager().getFolder(gm.getUserManager().getUserByEmail(mail), name);
	}

	/** Whether the GreenMail folder of the account holds a mail whose subject contains the text. */
	static boolean holds(String mail, String name, String subject) {
		try {
			for (StoredMessage m : folder(mail, name).getNonDeletedMessages()) {
				if (m.getMimeMessage().getSubject().contains(subject)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/** Fills 001's BizComms account form for the GreenMail account and opens mail with it (MAIL_MAIN). */
	static Activity openAccount(String mail, String password) throws Exception {
		GroupwareServer server = TestServer.get();
		Activity form = Robolectric.buildActivity(BizCommsActivity.class).setup().get();
		((EditText) form.findViewById(R.id.tvEmail)).setText(mail);
		((EditText) form.findViewById(R.id.tvPassword)).setText(password);
		((EditText) form.findViewById(R.id.tvIMapHost)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.tvIMapPort)).setText(String.valueOf(server.imapPort()));
		((EditText) form.findViewById(R.id.tvSmtpHost)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.tvSmtpPort)).setText(String.valueOf(server.smtpPort()));
		((CheckBox) form.findViewById(R.id.radio1)).setChecked(false);
		form.findViewById(R.id.button1).performClick();
		return open(shadowOf(form).getNextStartedActivity());
	}
}
