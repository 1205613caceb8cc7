/*
 * Robolectric tests of the settings screens, push notifications, sharing a file into the app and
 * the file browser, run against the test server. Each test logs in through the Launcher helpers
 * and opens screens either through the screens that start them or directly by action plus TYPE.
 * Some tests change state on the shared server seed: Park's password, his push flags and the
 * Report function switch. tearDown, or a finally block for the Report switch, puts that state back
 * so that later tests log in and start from the seeded values.
 */
package com.ixriren.android.gw.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.activity.C2dmActivity;
import com.ixriren.android.gw.activity.HomeActivity;
import com.ixriren.android.gw.activity.LoginActivity;
import com.ixriren.android.gw.c2dm.service.FcmListenerService;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.stub.server.SettingServices;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Settings, push, share into the app and the download folder, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends Launcher {
	/**
	 * This MIME type goes with the action on intents that open a settings screen directly instead
	 * of through the screen that normally starts it.
	 */
	private static final String TYPE = "ixriren/groupware";

	@Before
	public void setUp() {
		TestServer.get();
		reset();
	}

	@After
	public void tearDown() {
		// A password change persists on the shared seed, so Park's password is restored or later
		// logins as park would fail.
		TestServer.get().seed.employee("503").password = "park1234";
		// Park's push flags stored on the server are removed so that a later login reads the
		// default flags again.
		SettingServices.PUSH_FLAGS.remove("503");
	}

	@Test
	public void changedPasswordOpensTheNextLogin() throws Exception {
		Activity home = logIn("park", "park1234");
		((HomeActivity) home).onSettingClick(null);
		// The settings action on home starts the settings screen. The test waits for that start
		// and then opens the intent.
		SettingMainActivity main = (SettingMainActivity) open(waitForStart("com.ixriren.android.gw.action.SETTING_MAIN"));
		assertEquals("park", text(main, R.id.setting_main_id));
		main.onPasswordClick(null);
		Activity password = changePassword(open(waitForStart("com.ixriren.android.gw.action.SETTING_PASSWORD")), "park1234",
				"park5678");
		// The password screen finishes only after the change is accepted, and the stored password
		// is checked after that.
		waitFor(password::isFinishing);
		assertEquals("park5678", GroupwarePreferences.getInstance(home).getPassword());

		// Logging out must finish home. Logging in again with the new password shows that the
		// server took the change.
		home.findViewById(R.id.home_logout).performClick();
		assertTrue(home.isFinishing());
		assertNotNull(logIn("park", "park5678"));
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		logIn("park", "park1234");
		Activity password = changePassword(open(new Intent("com.ixriren.android.gw.action.SETTING_PASSWORD").setType(TYPE)),
				"nope1234", "park5678");
		// A wrong old password keeps the screen open and shows the no-match toast.
		assertFalse(password.isFinishing());
		assertEquals(password.getString(R.string.error_setting_pw_nomatch), ShadowToast.getTextOfLatestToast());
		// The seed still holds the old password, so the server was never changed.
		assertEquals("park1234", TestServer.get().seed.employee("503").password);
	}

	@Test
	public void notePushTurnedOffStaysOffAtTheNextLogin() throws Exception {
		logIn("park", "park1234");
		Activity noti = open(new Intent("com.ixriren.android.gw.action.SETTING_NOTI_INFO").setType(TYPE));
		assertTrue(noti.findViewById(R.id.noti_note_check).isSelected());
		// The toggle sends the change to the server, and the check loses its selection once the
		// change has gone through.
		noti.findViewById(R.id.noti_note_check).performClick();
		waitFor(() -> !noti.findViewById(R.id.noti_note_check).isSelected());

		GroupwarePreferences.NotiInfo local = GroupwarePreferences.getInstance(noti).getNotiInfo();
		// The local flag is forced back on. If the next login still shows the check off, the value
		// must come from the server and not from the local preferences.
		local.isNote = true;
		GroupwarePreferences.getInstance(noti).setNotiInfo(local);
		logIn("park", "park1234");
		Activity again = open(new Intent("com.ixriren.android.gw.action.SETTING_NOTI_INFO").setType(TYPE));
		assertFalse(again.findViewById(R.id.noti_note_check).isSelected());
		// Only the note flag was turned off, so the mail flag stays on.
		assertTrue(again.findViewById(R.id.noti_mail_check).isSelected());
	}

	@Test
	public void reportPushStaysOffOnEveryVisitWhileReportsAreDisabled() throws Exception {
		// Report is switched off for the company in the seed. The finally block switches it back
		// even if an assertion fails.
		TestServer.get().seed.functions.put("Report", "N");
		try {
			logIn("park", "park1234");
			// Two visits check that opening the screen again does not turn report push back on.
			for (int visit = 0; visit < 2; visit++) {
				Activity noti = open(new Intent("com.ixriren.android.gw.action.SETTING_NOTI_INFO").setType(TYPE));
				// The screen's private mReqType field is read by reflection. A null value is taken
				// to mean no request is outstanding, so the preferences are final when read.
				waitFor(() -> ReflectionHelpers.getField(noti, "mReqType") == null);
				assertFalse(GroupwarePreferences.getInstance(noti).getNotiInfo().isReport);
			}
			// The server stores report push as "0" for Park.
			assertEquals("0", SettingServices.pushYnData("503").get("report"));
		} finally {
			TestServer.get().seed.functions.put("Report", "Y");
		}
	}

	@Test
	public void tappedNotePushOpensTheNoteConversations() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		logIn("lee", "lee1234");
		Map<String, String> push = SettingServices.push("502", "01", "A note from Kim Minsu", 1);
		// The payload is delivered straight to the FCM listener service, as a received message
		// would be, and then the posted work is run.
		Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
		ShadowLooper.idleMainLooper();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("A note from Kim Minsu", shadowOf(shown).getContentText());

		// A fake running task with the login screen at its base and home on top makes the tapped
		// notification find the app already running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, LoginActivity.class);
		task.topActivity = new ComponentName(app, HomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		// The notification's pending intent targets C2dmActivity, which then decides where to go.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(C2dmActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(C2dmActivity.class, tap).create();
		ShadowLooper.idleMainLooper();
		Intent notes = waitForStart("com.ixriren.android.gw.note.NoteGroupActivity");
		// The note list is started with data_reload set, so it fetches the new note.
		assertTrue(notes.getBooleanExtra("data_reload", false));
	}

	@Test
	public void sharedFileShowsInTheFileBrowser() throws Exception {
		Activity home = logIn("kim", "kim1234");
		File source = new File(Environment.getExternalStorageDirectory(), "minutes.txt");
		// A file written to external storage plays the part of the shared item, and the app's file
		// directory must exist before it can copy there.
		Files.write(source.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
		new File(GroupwareApp.FILE_DIR_PATH).mkdirs();
		// Sharing the file with ACTION_SEND sends the app back to home with a redirect intent.
		open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(source)));

		Intent redirect = waitForStart(HomeActivity.class.getName());
		// onNewIntent is called by reflection to hand the redirect to the home screen that is
		// already open, which then starts the file browser.
		ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, redirect));
		Activity browser = open(waitForStart("com.ixriren.android.gw.action.SETTING_FILE_BROWSER"));
		ListView list = browser.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.file_list_name));
		}
		assertTrue(names.toString(), names.contains("minutes.txt"));
		// The file browser lists a copy inside the app's file directory that has the same content
		// as the shared file.
		assertEquals("minutes of the meeting",
				new String(Files.readAllBytes(new File(GroupwareApp.FILE_DIR_PATH, "minutes.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void browsedFileIsSentAsANote() throws Exception {
		logIn("kim", "kim1234");
		File file = new File(GroupwareApp.FILE_DIR_PATH, "budget.xls");
		file.getParentFile().mkdirs();
		// The file holds the five bytes "12345". The attachment's size field below is expected to
		// be "5".
		Files.write(file.toPath(), "12345".getBytes(StandardCharsets.UTF_8));
		Activity browser = open(new Intent("com.ixriren.android.gw.action.SETTING_FILE_ALIGN_BROWSER").setType(TYPE));
		ListView list = browser.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if ("budget.xls".equals(text(row, R.id.file_list_name))) {
				// Clicking the row's note button starts the note writer with the file attached.
				row.findViewById(R.id.file_list_note).performClick();
			}
		}
		Intent write = waitForStart("com.ixriren.android.gw.action.NOTE_WRITE");
		// The attachment comes as a SendNote under "add_attachfile". Its first file carries the
		// absolute path and the size.
		NoteFileInfo attached = ((SendNote) write.getParcelableExtra("add_attachfile")).getNoteFiles().get(0);
		assertEquals(file.getAbsolutePath(), attached.getFpath());
		assertEquals("5", attached.getFinfo());
		// The action must resolve to an activity in the app, so the writer can really be started.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(write, 0));
	}

	/**
	 * Fills in the old password and puts the new one in both the new and confirm fields, then taps
	 * confirm. It returns the same screen so the caller can check whether it finishes.
	 */
	private static Activity changePassword(Activity password, String old, String next) {
		((TextView) password.findViewById(R.id.setting_password_old)).setText(old);
		((TextView) password.findViewById(R.id.setting_password_new)).setText(next);
		((TextView) password.findViewById(R.id.setting_password_confirm)).setText(next);
		password.findViewById(R.id.btn_title_right_confirm).performClick();
		return password;
	}
}
