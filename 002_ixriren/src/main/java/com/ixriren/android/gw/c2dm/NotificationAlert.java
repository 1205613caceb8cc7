/*
 * Shows a dialog built from the "title" and "msg" extras over a keep-screen-on window. It releases
 * the CPU wake lock held through PushWakeLock when a button is pressed, or after the system
 * screen-off timeout. "Close" only finishes; "Show" first starts the activity named by the package
 * name plus ".TestC2dm".
 */
package com.ixriren.android.gw.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.ixriren.android.gw.R;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationAlert extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String title = extras.getString("title");
		String msg = extras.getString("msg");

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton(getString(R.string.close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PushWakeLock.releaseCpuLock();
						finish();
					}
				});
		alert.setNegativeButton(getString(R.string.show),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent().setClassName(getPackageName(),
								getPackageName() + ".TestC2dm");
						startActivity(it);

						PushWakeLock.releaseCpuLock();
						finish();
					}
				});

		alert.setTitle(title);
		alert.setMessage(msg);
		alert.show();

		// The timeout comes from system settings in milliseconds, or 15000 (15 s) when the setting
		// is absent, so the lock is not held past the point where the screen would normally turn
		// off.
		int millis = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 1000 * 15);

		// Runs on the Timer's thread whether or not a button has already released the lock, so
		// releaseCpuLock may be called twice.
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				PushWakeLock.releaseCpuLock();
			}
		};

		Timer timer = new Timer();
		timer.schedule(timerTask, millis);

	}
}
