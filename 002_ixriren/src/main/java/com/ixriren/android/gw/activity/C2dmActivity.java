/*
 * Acts as a pass-through screen for a push notification tap. It reads the push separator extra
 * from its launching intent and rebroadcasts it under a move-notification action, limited to
 * holders of the manifest receiver permission. It finishes whether or not the extra is present.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixriren.android.gw.GroupwareApp;

/**
 * Notification을 위한 Activity
 */
public class C2dmActivity extends Activity {
	public static final String EXTRA_PUSH_SEPERATOR = "EXTRA_PUSH_SEPERATOR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GroupwareApp.settingStickMode();

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// Push 구분값이 있으면 이동 요청을 브로드캐스트함
		String moveSeperator = intent.getStringExtra(EXTRA_PUSH_SEPERATOR);
		if (moveSeperator != null && moveSeperator.length() != 0) {
			Intent moveIntent = new Intent("com.ixriren.android.gw.PUSH_MOVE_NOTIFICATION");
			moveIntent.putExtra("seperator", moveSeperator);
			// Only receivers that hold this permission get the broadcast.
			sendBroadcast(moveIntent, "com.ixriren.android.gw.permission.manifestReceiver");
			finish();
			return;
		}
		finish();
	}
}
