package com.ixriren.android.gw.fax;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.preference.C2DMPreferences;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.stub.server.GroupwareServer;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Logs in through the launcher screen as LoginTest does, and opens screens by their intents. */
public final class Screens {
	static {
		try {
			// Android's URLConnection.getContent() hands back the body stream for images too; the JDK's decodes them.
			java.net.URLConnection.setContentHandlerFactory(mime -> mime.startsWith("image/") ? new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			} : null);
		} catch (Error alreadySet) {
			// set by an earlier test class
		}
	}

	/** Logs in the seeded employee and returns Home. */
	public static Activity logIn(String id, String password) throws Exception {
		TestServer.get();
		ReflectionHelpers.setStaticField(GroupwarePreferences.class, "mInstance", null);
		GroupwarePreferences.getInstance(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(C2DMPreferences.class, "mInstance", null);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		Activity login = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		open(waitForStart("com.ixriren.android.gw.permission.CheckPermissionActivity"));
		ShadowLooper.idleMainLooper();
		((TextView) login.findViewById(R.id.login_comcode_edit)).setText("ixr");
		((TextView) login.findViewById(R.id.login_id_edit)).setText(id);
		((TextView) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return open(waitForStart("com.ixriren.android.gw.action.HOME"));
	}

	/** The next started activity whose action (or class) is name, waiting up to 10 s. */
	public static Intent waitForStart(String name) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (name.equals(next.getAction()) || next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Starts the activity the manifest resolves for the intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
	}

	public static Intent typed(String action) {
		return new Intent("com.ixriren.android.gw.action." + action).setType("ixriren/groupware");
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A service code answered for the seeded employee eid, as the server's RESULT row. */
	public static JSONObject asUser(String eid, String code, String form) throws Exception {
		GroupwareServer server = TestServer.get();
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/svc/" + code).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("URL_TOKEN", server.newSession(server.seed.employee(eid)));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("RESULT").getJSONObject(0);
		}
	}

	private Screens() {
	}
}
