/*
 * Robolectric tests of the key phone screens. One test sets a speed-dial slot: the dial button
 * starts a profile editor, which asks for an employee pick that the test answers itself; after
 * confirming, the result goes back and a freshly opened grid shows the name in that slot only. The
 * other opens the recorder for receiver 502, passes the permission check, stands in mounted
 * external storage with free blocks, starts recording through the private recordProcess, writes
 * five bytes as the sample, sends it, then asks the server as the receiver for the note and its
 * file.
 */
package com.ixriren.android.gw.keyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NotePerson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** A speed-dial slot set through the profile pick, and a recorded voice note sent to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class KeyphoneTest extends Launcher {

	@Before
	public void setUp() {
		TestServer.get();
		// RECORD_AUDIO is granted along with reset's base permissions, which the recorder test
		// needs.
		reset(Manifest.permission.RECORD_AUDIO);
	}

	@Test
	public void slotSetIsSavedAndReadBack() throws Exception {
		logIn("kim", "kim1234");
		Activity keyphone = open(new Intent("com.ixriren.android.gw.action.KEYPHONE_MAIN"));
		GridView grid = keyphone.findViewById(R.id.view_grid);
		// Twenty-four slots, numbered from 0, so slot 5 is the sixth.
		assertEquals(24, grid.getAdapter().getCount());
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.btn_dial).performClick();
		Intent edit = shadowOf(keyphone).getNextStartedActivityForResult().intent;
		Activity profile = open(new Intent(edit));
		// The profile editor asks for the employee pick as soon as it opens.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE", pick.getAction());
		ArrayList<NotePerson> picked = new ArrayList<>();
		picked.add(new NotePerson("Lee Jiwon", "1001", "12", "502"));
		// The pick comes back as a NotePerson list under receiver_note, the extra the editor
		// reads.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", picked));
		profile.findViewById(R.id.btn_title_right_confirm).performClick();
		shadowOf(keyphone).receiveResult(edit, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

		// A fresh screen reads the slots again, so the check covers what was saved, not what the
		// first screen held.
		Activity again = open(new Intent("com.ixriren.android.gw.action.KEYPHONE_MAIN"));
		GridView slots = again.findViewById(R.id.view_grid);
		assertEquals("Lee Jiwon", text(slots.getAdapter().getView(5, null, slots), R.id.txt_nick_name));
		// The neighbouring slot stays empty: only slot 5 was set.
		assertEquals("", text(slots.getAdapter().getView(4, null, slots), R.id.txt_nick_name));
	}

	@Test
	public void recordedVoiceNoteReachesTheReceiversNotes() throws Exception {
		logIn("park", "park1234");
		ArrayList<String> to = new ArrayList<>();
		to.add("502");
		// mode_select 10 with eid_select ["502"] names the receiver the note is sent to.
		KeyphoneRecorderActivity recorder = (KeyphoneRecorderActivity) open(new Intent("com.ixriren.android.gw.action.KEYPHONE_RECORDER")
				.putExtra("mode_select", 10).putStringArrayListExtra("eid_select", to));
		open(waitForStart("com.ixriren.android.gw.permission.CheckPermissionActivity"));
		// mRecorder is set after the permission check passes, so the test waits for it.
		waitFor(() -> ReflectionHelpers.getField(recorder, "mRecorder") != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The recorder gets mounted external storage with free blocks registered for it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// recordProcess is private and is called by reflection to start recording.
		ReflectionHelpers.callInstanceMethod(recorder, "recordProcess");
		KeyphoneRecorder voice = ReflectionHelpers.getField(recorder, "mRecorder");
		assertEquals(KeyphoneRecorder.RECORDING_STATE, voice.state());
		// No audio is captured, so the five bytes of "voice" become the sample file's content.
		Files.write(voice.sampleFile().toPath(), "voice".getBytes(StandardCharsets.UTF_8));

		recorder.findViewById(R.id.btn_keyphone_send).performClick();
		// Sending is done when the finish text shows the send-finished string.
		waitFor(() -> recorder.getString(R.string.keyphone_send_finish).equals(text(recorder.getWindow().getDecorView(), R.id.txt_keyphone_finish)));

		JSONArray notes = asUser("502", "P059", "recieveMsgid=0&sendMsgid=0").getJSONArray("LIST");
		// The newest note is taken from the end of the list.
		JSONObject note = notes.getJSONObject(notes.length() - 1);
		assertEquals("Y", note.getString("fileYn"));
		JSONObject file = asUser("502", "P004", "msgid=" + note.getLong("mid")).getJSONArray("FILELIST").getJSONObject(0);
		assertTrue(file.getString("fname").endsWith(".mp4"));
		// finfo of 5 equals the five bytes written to the sample file.
		assertEquals("5", file.getString("finfo"));
	}
}
