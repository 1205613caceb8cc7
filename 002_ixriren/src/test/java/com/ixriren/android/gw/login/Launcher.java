package com.ixriren.android.gw.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.gw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app from its launcher screen in tests: log in, find the screens it starts, wait. */
public class Launcher {
	protected final List<Intent> started = new ArrayList<Intent>();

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
}
