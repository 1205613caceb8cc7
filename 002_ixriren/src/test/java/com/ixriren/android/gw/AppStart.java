package com.ixriren.android.gw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The README's start: opens the app from its launcher intent under Robolectric, against the server that
 * -Dgw.url names, logs in as a person would (company code, id and password from -Dgw.company, -Dgw.id,
 * -Dgw.password; a seeded user by default) and writes the login screen to target/first-screen.png and Home
 * to target/home-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = open(launch);
        open(next("com.ixriren.android.gw.permission.CheckPermissionActivity"));
        ShadowLooper.idleMainLooper();
        ((TextView) login.findViewById(R.id.login_comcode_edit)).setText(System.getProperty("gw.company", "ixr"));
        ((TextView) login.findViewById(R.id.login_id_edit)).setText(System.getProperty("gw.id", "kim"));
        ((TextView) login.findViewById(R.id.login_password_edit)).setText(System.getProperty("gw.password", "kim1234"));
        shot(login, "target/first-screen.png");
        login.findViewById(R.id.btn_login).performClick();
        Activity home = open(next("com.ixriren.android.gw.action.HOME"));
        ShadowLooper.idleMainLooper();
        shot(home, "target/home-screen.png");
    }

    /** The next started activity with that action or class, waiting up to 20 s. */
    static Intent next(String name) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            } else if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + name);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), intent).setup().get();
    }

    static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("wrote " + file + " (" + activity.getClass().getName() + ")");
    }
}
