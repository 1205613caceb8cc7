package com.ixriren.android.gw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.gw.login.Launcher;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: opens the app from its launcher intent under Robolectric, against the server that
 * -Dgw.url names, logs in as a person would (company code, id and password from -Dgw.company, -Dgw.id,
 * -Dgw.password; a seeded user by default) and writes the login screen to target/first-screen.png and Home
 * to target/home-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Launcher {
    @Test
    public void start() throws Exception {
        reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = open(launch);
        open(waitForStart("com.ixriren.android.gw.permission.CheckPermissionActivity"));
        ShadowLooper.idleMainLooper();
        ((TextView) login.findViewById(R.id.login_comcode_edit)).setText(System.getProperty("gw.company", "ixr"));
        ((TextView) login.findViewById(R.id.login_id_edit)).setText(System.getProperty("gw.id", "kim"));
        ((TextView) login.findViewById(R.id.login_password_edit)).setText(System.getProperty("gw.password", "kim1234"));
        shot(login, "target/first-screen.png");
        login.findViewById(R.id.btn_login).performClick();
        Activity home = open(waitForStart("com.ixriren.android.gw.action.HOME"));
        ShadowLooper.idleMainLooper();
        shot(home, "target/home-screen.png");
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
