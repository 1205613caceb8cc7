package com.ixriren.android.gw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: opens the app from its launcher intent under Robolectric, against the server that
 * -Dgw.url names, logs in as a person would (company code, id and password from -Dgw.company, -Dgw.id,
 * -Dgw.password; a seeded user by default) and writes the login screen to target/first-screen.png and Home
 * to target/home-screen.png, or prints the message the login screen answers with. Not part of the test run.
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
        // Home, or the message the login screen answers with: a dialog (an empty field) or the error screen.
        waitFor(() -> message() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || "com.ixriren.android.gw.action.ERROR".equals(next.getAction())) {
            System.out.println("the login screen says: " + (next == null ? message()
                    : ((TmozErrorInfo) next.getParcelableExtra("extra_error_info")).getDescription()));
            return;
        }
        Activity home = open(waitForStart("com.ixriren.android.gw.action.HOME"));
        // A company with a logo for this display is drawn once Home's download of it has ended and saved it.
        String display = home.getString(R.string.display_type);
        List<LoginResponse.LogoData> logos = GroupwareApp.getLoginResponse().getLogoList();
        if (logos != null && logos.stream().anyMatch(logo -> display.equals(logo.getDisplayType()))) {
            waitFor(() -> GroupwarePreferences.getInstance(home).getKeyCustomLogoData() != null);
        }
        ShadowLooper.idleMainLooper();
        shot(home, "target/home-screen.png");
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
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
