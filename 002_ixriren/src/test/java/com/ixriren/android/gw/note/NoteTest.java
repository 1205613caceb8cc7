/*
 * Drives the note screens under Robolectric against the test server. Each test logs in as an
 * employee, works through the write, list, conversation, receipt and file screens, and checks what
 * the screens show. It also checks what the server returns when queried through asUser with
 * another employee's session. The static helpers fake the organization picker's result, send and
 * wait for the follow-up screen, read list rows by building each adapter view, and upload notes
 * with files through raw service calls. Logins go through fresh, which resets the device and
 * clears NoteReceiver's static isBusy flag, since a static field can keep its value from one test
 * to the next.
 */
package com.ixriren.android.gw.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.stub.server.Seed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Notes between employees through their screens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest extends Launcher {

	@Test
	public void noteWithAttachmentReachesThePickedColleague() throws Exception {
		login("kim");
		Activity write = open(typed("NOTE_WRITE"));
		// A NotePerson with four values picks one employee; its last value, 502, is the id that
		// later appears in the conversation's group id.
		pick(write, new NotePerson("Lee Jiwon", "1001", "12", "502"));
		assertEquals("Lee Jiwon", ((TextView) write.findViewById(R.id.tv_person_info)).getText().toString().trim());

		// The attachment is written as a real file in the app's files dir, so the faked picker
		// result below points at an existing path.
		File file = new File(write.getFilesDir(), "plan.txt");
		Files.write(file.toPath(), "quarterly plan".getBytes(StandardCharsets.UTF_8));
		// Tapping attach raises a dialog; the first child of its menu starts the file selector for
		// result.
		write.findViewById(R.id.btn_attachfile).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0).performClick();
		// The selector never runs. Its reply is handed back as if it had returned, with the file's
		// absolute path under AttachFiles.
		Intent files = shadowOf(write).getNextStartedActivityForResult().intent;
		shadowOf(write).receiveResult(files, Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { file.getAbsolutePath() }));

		// send returns the intent the write screen starts for the conversation; its group id lists
		// recipient ids between pipes, here only 502.
		assertEquals("|502|", send(write, "Plan attached").getStringExtra("interactive_group_id"));

		// Reads the recipient's note list with both starting ids at zero; the test relies on the
		// note just sent being the final entry.
		JSONObject note = last(asUser("lee", "P059", "recieveMsgid=0&sendMsgid=0").getJSONArray("LIST"));
		// The expected text has plus signs for spaces, the form encoding of the typed text.
		assertEquals("Plan+attached", note.getString("mtext"));
		assertEquals("Y", note.getString("fileYn"));
		// The note's mid leads to its file list. The first entry's fpath is fetched to compare its
		// bytes with what was written above.
		JSONObject stored = asUser("lee", "P004", "msgid=" + note.getLong("mid")).getJSONArray("FILELIST").getJSONObject(0);
		assertEquals("plan.txt", stored.getString("fname"));
		assertEquals("quarterly plan", get(stored.getString("fpath")));

		// Then, logged in as the recipient, the group list loads asynchronously, so the title is
		// waited for before the file icon on that row is checked.
		login("lee");
		ListView groups = (ListView) open(typed("NOTE_GROUP_LIST")).findViewById(R.id.list);
		waitFor(() -> texts(groups, R.id.note_list_title).contains("Plan attached"));
		assertEquals(View.VISIBLE, row(groups, "Plan attached").findViewById(R.id.note_list_file).getVisibility());
	}

	@Test
	public void noteToADepartmentReachesEveryMember() throws Exception {
		login("kim");
		Activity write = open(typed("NOTE_WRITE"));
		// The three-value NotePerson picks a department. The group id then lists both member ids,
		// 502 and 503, and the loop checks that each member's list ends with the note.
		pick(write, new NotePerson("Development", "1001", "12"));
		assertEquals("|502|503|", send(write, "Release on Friday").getStringExtra("interactive_group_id"));
		for (String member : new String[] { "lee", "park" }) {
			assertEquals("Release+on+Friday", last(asUser(member, "P059", "recieveMsgid=0&sendMsgid=0").getJSONArray("LIST")).getString("mtext"));
		}
	}

	@Test
	public void deletedConversationLeavesTheList() throws Exception {
		login("lee");
		Activity groups = open(typed("NOTE_GROUP_LIST"));
		ListView list = (ListView) groups.findViewById(R.id.list);
		// The row count is taken only after the target row has loaded, so the drop of exactly one
		// shows that only that conversation went.
		waitFor(() -> texts(list, R.id.note_list_member).contains("Park Sora"));
		int count = texts(list, R.id.note_list_member).size();
		row(list, R.id.note_list_member, "Park Sora").findViewById(R.id.note_list_delete).performClick();
		// Deleting needs two taps: the row's delete button, then the confirm button of the dialog
		// it raises.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> !texts(list, R.id.note_list_member).contains("Park Sora"));
		assertEquals(count - 1, texts(list, R.id.note_list_member).size());
	}

	@Test
	public void messageTypedInAConversationIsSentAndShown() throws Exception {
		// This test logs in through the login screen instead of signIn, so that the organization
		// and notes that screen stores are present.
		loginThroughScreen("kim");
		// The group id |502| opens the conversation with one colleague directly, without going
		// through the group list.
		Activity talk = open(typed("NOTE_INTERACTIVE_LIST").putExtra("interactive_group_id", "|502|"));
		((EditText) talk.findViewById(R.id.et_input_msg)).setText("See you at lunch");
		talk.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) talk.findViewById(R.id.list);
		// The wait also needs the last date cell to be non-empty, so the sent row has its time
		// filled in and not only its text; get on an empty list would throw, but contains is
		// checked first.
		waitFor(() -> texts(messages, R.id.tv_msg).contains("See you at lunch") && texts(messages, R.id.tv_date).get(texts(messages, R.id.tv_date).size() - 1).length() > 0);
		assertEquals("See+you+at+lunch", last(asUser("lee", "P059", "recieveMsgid=0&sendMsgid=0").getJSONArray("LIST")).getString("mtext"));
	}

	@Test
	public void conversationListShowsTheSyncedNotes() throws Exception {
		login("lee");
		Activity groups = open(typed("NOTE_GROUP_LIST"));
		ListView list = (ListView) groups.findViewById(R.id.list);
		// A row's member cell joins everyone in the conversation with commas; the two-member row
		// is the one opened.
		waitFor(() -> texts(list, R.id.note_list_member).containsAll(List.of("Kim Minsu", "Kim Minsu,Park Sora")));
		row(list, R.id.note_list_member, "Kim Minsu,Park Sora").findViewById(R.id.view_touch_layout).performClick();
		Activity talk = next(groups);
		ListView messages = (ListView) talk.findViewById(R.id.list);
		waitFor(() -> texts(messages, R.id.tv_msg).contains("Meeting at 3 pm in room A."));
	}

	@Test
	public void sentNoteViewShowsWhoReadIt() throws Exception {
		// One recipient fetches note 2 on the server before the check, so the two readers differ:
		// later, only the other reader's row is selected.
		asUser("park", "P004", "msgid=2");
		login("kim");
		Activity list = synced(R.id.send_massage_box);
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(() -> texts(rows, R.id.note_list_title).contains("Meeting at 3 pm in room A."));
		row(rows, "Meeting at 3 pm in room A.").findViewById(R.id.view_touch_layout).performClick();
		Activity view = next(list);
		assertEquals("Meeting at 3 pm in room A.", ((TextView) view.findViewById(R.id.note_view_text)).getText().toString());

		// The receipt entry has no id to look up, so it is found by its visible string.
		clickText(view.findViewById(android.R.id.content), view.getString(R.string.note_receipt));
		Activity receipt = next(view);
		ListView readers = (ListView) receipt.findViewById(R.id.list);
		// Waits until the adapter exists and lists exactly two readers.
		waitFor(() -> readers.getAdapter() != null && readers.getAdapter().getCount() == 2);
		assertEquals("[Lee Jiwon, Park Sora]", texts(readers, R.id.note_list_title).toString());
		assertTrue(row(readers, "Park Sora").findViewById(R.id.view_touch_layout).isSelected() == false);
		assertTrue(row(readers, "Lee Jiwon").findViewById(R.id.view_touch_layout).isSelected());
	}

	@Test
	public void attachmentsAreListedDownloadedAndOpened() throws Exception {
		// The note is sent by service calls; its subject carries a fresh number so it cannot match
		// a row left by an earlier run.
		String mid = sendWithFiles("kim", "502", "report.txt", "chart.txt");
		login("lee");
		Activity list = synced(R.id.rev_massage_box);
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(() -> texts(rows, R.id.note_list_title).contains("Report " + mid));
		row(rows, "Report " + mid).findViewById(R.id.view_touch_layout).performClick();
		Activity view = next(list);
		TextView name = (TextView) view.findViewById(R.id.note_file_title);
		// The title starts with the first file's name; more text may follow it.
		waitFor(() -> name.getText().toString().startsWith("report.txt"));
		view.findViewById(R.id.view_touch_layout).performClick();
		Activity files = next(view);
		ListView fileRows = (ListView) files.findViewById(R.id.list);
		assertEquals(List.of("report.txt", "chart.txt"), texts(fileRows, R.id.note_file_title));
		row(fileRows, "report.txt").findViewById(R.id.view_touch_layout).performClick();
		Activity load = next(files);
		// A one-slot array carries the intent out of the lambda, because the lambda cannot assign
		// a local variable.
		Intent[] opened = new Intent[1];
		// The loading screen starts the viewer only after its download finishes, so the wait polls
		// its started activities.
		waitFor(() -> (opened[0] = shadowOf(load).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		// The view intent's data path is the saved copy, checked by name and by the "content of
		// NAME" body that sendWithFiles uploaded.
		File saved = new File(opened[0].getData().getPath());
		assertEquals("report.txt", saved.getName());
		assertEquals("content of report.txt", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void secureNoteOpensOnlyWithItsPassword() throws Exception {
		login("lee");
		Activity list = synced(R.id.rev_massage_box);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// More than one row means the list has loaded. The loop does not break, so the last row
		// whose member cell holds the wanted sender is used; if none matches, secure stays null.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		View secure = null;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row.findViewById(R.id.note_list_member) != null
					&& ((TextView) row.findViewById(R.id.note_list_member)).getText().toString().contains("Park Sora")) {
				secure = row;
			}
		}
		Activity wrong = openSecure(list, secure, "wrong");
		Intent[] error = new Intent[1];
		// A wrong password ends in an ERROR action whose error info carries code UC0503, and the
		// note text stays empty.
		waitFor(() -> (error[0] = shadowOf(wrong).getNextStartedActivity()) != null
				&& "com.ixriren.android.gw.action.ERROR".equals(error[0].getAction()));
		assertEquals("UC0503", ((TmozErrorInfo) error[0].getParcelableExtra("extra_error_info")).getErrorCode());
		assertEquals("", ((TextView) wrong.findViewById(R.id.note_view_text)).getText().toString());

		// The right password, secret1, opens the same row and shows the note's text.
		TextView text = (TextView) openSecure(list, secure, "secret1").findViewById(R.id.note_view_text);
		waitFor(() -> text.getText().toString().equals("The door code is 4711."));
	}

	/** Taps a secure note's row, types the password asked for and opens the note screen. */
	static Activity openSecure(Activity list, View row, String password) throws Exception {
		// The order matters: the password dialog exists only after the row tap, and the note
		// screen starts only after confirm.
		row.findViewById(R.id.view_touch_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_msg)).setText(password);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		return next(list);
	}

	/** Picks the recipients through the organization picker that the write screen starts. */
	static void pick(Activity write, NotePerson... persons) {
		write.findViewById(R.id.btn_person_add).performClick();
		// The write screen must start the picker for result with this action; the persons are then
		// returned under receiver_note as if the picker had chosen them.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals("com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE", pick.getAction());
		ArrayList<NotePerson> to = new ArrayList<>(java.util.Arrays.asList(persons));
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", to));
	}

	/** Types the text, sends and waits for the conversation the write screen then opens. */
	static Intent send(Activity write, String text) throws Exception {
		((EditText) write.findViewById(R.id.et_input_msg)).setText(text);
		write.findViewById(R.id.btn_send).performClick();
		// Other activities may start first, so intents are pulled until one with the conversation
		// action appears.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(write).getNextStartedActivity()) != null
				&& "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST".equals(started[0].getAction()));
		return started[0];
	}

	/** The note menu (which syncs the notes by P059) and then the box behind one of its rows. */
	static Activity synced(int box) throws Exception {
		Activity main = open(typed("NOTE_MAIN"));
		// The menu counts as synced once the stored received-message id is no longer "0".
		waitFor(() -> !"0".equals(GroupwarePreferences.getInstance(main).getRevMsgId()));
		main.findViewById(box).findViewById(R.id.main_layout).performClick();
		return next(main);
	}

	/** Sends a note with files ("content of NAME") as the given user through the server's own codes; returns the note's mid. */
	static String sendWithFiles(String from, String toEid, String... names) throws Exception {
		// P032 is asked for a slot for all the names joined by '?'; its reply supplies the uid,
		// mid and did used below.
		JSONObject slot = asUser(from, "P032", "SendFileInfo={\"sFileNMs\":\"" + String.join("?", names) + "\"}");
		String b = "----x";
		// Each file goes as its own multipart POST with the slot uid, a 1-based file number and
		// part 1. The body is built by hand with CRLF line ends and closes with the boundary
		// followed by two dashes.
		for (int i = 0; i < names.length; i++) {
			String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + slot.getString("uid")
					+ "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"filenum\"\r\n\r\n" + (i + 1) + "\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"partnum\"\r\n\r\n1\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + names[i] + "\"\r\n\r\n"
					+ "content of " + names[i] + "\r\n--" + b + "--\r\n";
			// The upload uses a new session for the sender's employee record, not a logged-in
			// device.
			post(TestServer.get().url() + "/svc/P023", TestServer.get().newSession(employee(from)), body, "multipart/form-data;boundary=" + b);
		}
		Seed.Employee to = employee(toEid);
		// The remainder of nanoTime by 100000 gives at most five digits, used only to make the
		// subject differ between runs.
		String mid = String.valueOf(System.nanoTime() % 100000);
		// The recipient is addressed as U|company|department|employee id, and the note carries the
		// slot's mid and did, which tie it to the files uploaded above.
		String send = new JSONObject().put("subscriberid", "U|" + to.comp + "|" + to.dept + "|" + to.eid)
				.put("text", "Report " + mid).put("Mid", slot.getString("mid")).put("Did", slot.getString("did")).toString();
		asUser(from, "P006", "SendNote=" + java.net.URLEncoder.encode(send, "UTF-8"));
		return mid;
	}

	/**
	 * Returns the final entry; an empty array makes getJSONObject(-1) throw a JSONException.
	 */
	static JSONObject last(JSONArray list) throws Exception {
		return list.getJSONObject(list.length() - 1);
	}

	/** Logs in without the screens on a fresh device. */
	static void login(String id) throws Exception {
		fresh();
		signIn(id);
	}

	/** A fresh device (see Launcher.reset) with no note sync still running from an earlier test. */
	static void fresh() {
		TestServer.get();
		reset();
		ReflectionHelpers.setStaticField(NoteReceiver.class, "isBusy", false);
	}

	/** Logs in on the login screen, which also stores the organization and the notes, and waits for Home. */
	void loginThroughScreen(String id) throws Exception {
		fresh();
		// type fills in the company code, the id and the employee's password; the login is
		// complete once the HOME action starts.
		type("ixr", id, employee(id).password);
		waitForStart("com.ixriren.android.gw.action.HOME");
		// The login screen sets a VM policy whose penalty is death; on this host that would end the test JVM.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	static void clickText(View root, String text) {
		// Clicks the first view whose text matches; if nothing matches, get(0) throws
		// IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Every row is built fresh from the adapter rather than read from on-screen children, so rows
	 * outside the visible area count too. A missing adapter yields an empty list, which lets
	 * waitFor poll before loading ends; rows without the id are skipped.
	 */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	/**
	 * Matches the text anywhere in a row and returns the first such row. Clicks go to the
	 * listeners of this freshly built view.
	 */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Compares a single cell for exact equality, so a one-member row does not match a two-member
	 * row that begins with the same name.
	 */
	static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null && ((TextView) row.findViewById(id)).getText().toString().equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
