package com.ixriren.android.gw.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.http.protocol.CheckProtocolResponse;
import com.ixriren.android.gw.preference.C2DMPreferences;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.stub.server.Seed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app from its launcher screen in tests: log in, find the screens it starts, wait. */
public class Launcher {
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

	protected final List<Intent> started = new ArrayList<Intent>();

	/**
	 * A fresh device for each test's new application: no preferences singleton kept from the last one, free space,
	 * the phone state and storage permissions and any others given, and tabs that LocalActivityManager can start.
	 */
	protected static void reset(String... permissions) {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(GroupwarePreferences.class, "mInstance", null);
		GroupwarePreferences.getInstance(app);
		ReflectionHelpers.setStaticField(C2DMPreferences.class, "mInstance", null);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).grantPermissions(permissions);
		enableLocalActivities(app);
	}

	/**
	 * The tabs are started by LocalActivityManager through ActivityThread, which asks its system context's package
	 * manager for the SDK sandbox package; Robolectric's package service has no answer for that one call.
	 */
	private static void enableLocalActivities(Application app) {
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
		Object pm = app.getBaseContext().getPackageManager();
		Object service = ReflectionHelpers.getField(pm, "mPM");
		Class<?> type = ReflectionHelpers.loadClass(Launcher.class.getClassLoader(), "android.content.pm.IPackageManager");
		ReflectionHelpers.setField(pm, "mPM", java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(),
				new Class<?>[] { type }, (proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName())
						? "com.android.sdksandbox" : method.invoke(service, args)));
	}

	/** Logs in a seeded user of company ixr through the launcher screen and returns Home. */
	protected Activity logIn(String id, String password) throws Exception {
		return logIn("ixr", id, password);
	}

	/** Logs in the seeded user (id) without the screens, as the login screen does: protocol check, P065, parsing. */
	protected static void signIn(String id) throws Exception {
		Seed.Employee e = employee(id);
		String comp = TestServer.get().seed.company(e.comp).code;
		Application app = RuntimeEnvironment.getApplication();
		JSONUtils.toBeanObject(result(post(UrlConfig.getGWUrl(UrlConfig.GW_SERVER_INTRO, "GetProtocolCheck"), null,
				"skt_id=" + comp + "&user_id=" + id)), CheckProtocolResponse.class);
		String login = result(post(UrlConfig.getProtocolUrl("P065"), null, "mobileGwid=" + comp + "&userid=" + id + "&passwd=" + e.password));
		GroupwarePreferences.getInstance(app).saveAccount(comp, id, e.password, false, true);
		GroupwareApp.parsingLoginData(app, comp, id, login);
		GroupwarePreferences.getInstance(app).setMyEid(GroupwareApp.getLoginResponse().getUserId());
		GroupwarePreferences.getInstance(app).setCompanyInfo(null);
	}

	/** The seeded employee of that login id or eid. */
	protected static Seed.Employee employee(String idOrEid) {
		for (Seed.Employee e : TestServer.get().seed.employees) {
			if (e.id.equals(idOrEid) || e.eid.equals(idOrEid)) {
				return e;
			}
		}
		throw new IllegalArgumentException(idOrEid);
	}

	/** One service call as the seeded user (id or eid), straight to the server; the RESULT row. */
	protected static JSONObject asUser(String idOrEid, String code, String form) throws Exception {
		String token = TestServer.get().newSession(employee(idOrEid));
		return new JSONObject(post(TestServer.get().url() + "/svc/" + code, token, form)).getJSONArray("RESULT").getJSONObject(0);
	}

	/** Posts the form (with the session token, if any) and returns the body of the answer. */
	protected static String post(String url, String token, String form) throws Exception {
		return post(url, token, form, "application/x-www-form-urlencoded");
	}

	protected static String post(String url, String token, String body, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		if (token != null) {
			c.setRequestProperty("URL_TOKEN", token);
		}
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The RESULT row of a server answer, as text. */
	protected static String result(String envelope) throws Exception {
		return new JSONObject(envelope).getJSONArray("RESULT").getJSONObject(0).toString();
	}

	/** An intent for the app's screen of that action (com.ixriren.android.gw.action.ACTION, the app's type). */
	protected static Intent typed(String action) {
		return new Intent("com.ixriren.android.gw.action." + action).setType("ixriren/groupware");
	}

	/** The screen the given one started last (passing over Home), opened through the manifest. */
	protected static Activity next(Activity from) throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && "com.ixriren.android.gw.action.HOME".equals(intent.getAction())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started", intent);
		return open(intent);
	}

	/** Starts the launcher screen, passes the permission check and types the fields and taps login. */
	protected Activity type(String comp, String id, String password) throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity login = open(launch);
		open(waitForStart("com.ixriren.android.gw.permission.CheckPermissionActivity"));
		ShadowLooper.idleMainLooper();
		((TextView) login.findViewById(R.id.login_comcode_edit)).setText(comp);
		((TextView) login.findViewById(R.id.login_id_edit)).setText(id);
		((TextView) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	protected Activity logIn(String comp, String id, String password) throws Exception {
		type(comp, id, password);
		return open(waitForStart("com.ixriren.android.gw.action.HOME"));
	}

	/** The first started activity whose action (or component) is name, waiting up to 60 s. */
	protected Intent waitForStart(String name) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started.add(next);
			}
			for (Intent i : started) {
				if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
					started.remove(i);
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@SuppressWarnings("unchecked")
	protected static Activity open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		if (intent.getComponent() == null) {
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), intent).setup().get();
	}

	protected static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of every group and child row of the tree, rows parted by '|'. */
	protected static String treeText(ExpandableListView list) {
		StringBuilder sb = new StringBuilder();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(texts(a.getGroupView(g, true, null, list))).append('|');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append(texts(a.getChildView(g, c, false, null, list))).append('|');
			}
		}
		return sb.toString();
	}

	/** The texts of every row of the list, rows parted by '|'. */
	protected static String listText(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list))).append('|');
		}
		return sb.toString();
	}

	/** The texts of the visible text views under v, each followed by a space. */
	protected static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
