package com.ixriren.android.gw.mail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.bizcomms.BizCommsActivity;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.http.protocol.CheckProtocolResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.stub.server.GroupwareServer;
import com.ixriren.stub.server.Seed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Log-in, screen start and wait helpers of the mail tests. */
final class MailScreens {

	static Seed.Employee employee(String id) {
		for (Seed.Employee e : TestServer.get().seed.employees) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		throw new IllegalArgumentException(id);
	}

	/** Logs in as the seeded employee the way LoginActivity does (protocol check, P065). */
	static void login(String id) throws Exception {
		GroupwareServer server = TestServer.get();
		Seed.Employee e = employee(id);
		String comp = server.seed.company(e.comp).code;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		JSONUtils.toBeanObject(result(post(UrlConfig.getGWUrl(UrlConfig.GW_SERVER_INTRO, "GetProtocolCheck"),
				"skt_id=" + comp + "&user_id=" + id)), CheckProtocolResponse.class);
		String login = result(post(UrlConfig.getProtocolUrl("P065"), "mobileGwid=" + comp + "&userid=" + id + "&passwd=" + e.password));
		GroupwarePreferences.getInstance(app).saveAccount(comp, id, e.password, false, true);
		GroupwareApp.parsingLoginData(app, comp, id, login);
		GroupwarePreferences.getInstance(app).setMyEid(GroupwareApp.getLoginResponse().getUserId());
		GroupwarePreferences.getInstance(app).setCompanyInfo(null);
	}

	static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String result(String envelope) throws Exception {
		return new JSONObject(envelope).getJSONArray("RESULT").getJSONObject(0).toString();
	}

	/** Starts the screen the intent resolves to through the manifest. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), new Intent(intent)).setup().get();
	}

	static void waitFor(long ms, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 3 * ms;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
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
