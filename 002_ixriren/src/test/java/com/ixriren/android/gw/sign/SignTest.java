/*
 * Robolectric tests that walk electronic approval through its screens against the test server: the
 * box list, another company's boxes, document lists and views, attachments, related documents,
 * comments, and each decision a user can make. Each test logs in with the login helper, which also
 * plants the session cookie that the document view needs. Tests reach screens by tapping, through
 * openBox, openDocument and decide, each waiting for its screen to finish loading. Decisions are
 * confirmed through the password dialog and read back from the message dialog with awaitMessage.
 * Decisions change documents on the shared server, so several tests log in again as another user
 * to check that user's boxes.
 */
package com.ixriren.android.gw.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpClient;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.SignListResponse;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.view.ProgressListFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Electronic approval through its screens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends Launcher {

	@Test
	public void boxScreenShowsEachBoxWithItsCount() throws Exception {
		login("kim");
		Activity home = open(typed("HOME"));
		home.findViewById(R.id.home_sign_layout).performClick();
		// Tapping the approval entry on home starts the box screen, which is opened from the
		// started intent.
		ListView boxes = (ListView) next(home).findViewById(R.id.list);
		waitFor(() -> boxes.getVisibility() == View.VISIBLE);
		// The box titles are listed in the order the adapter holds them, and six boxes are
		// expected.
		assertEquals("[Waiting, In progress, Completed, Post-approval, Enforcement, Reference]",
				texts(boxes, R.id.main_title).toString());
		// Kim has one document in Post-approval.
		assertEquals("1", text(row(boxes, "Post-approval"), R.id.main_number));
	}

	@Test
	public void anotherCompanyOfTheUserShowsItsOwnBoxes() throws Exception {
		login("kim");
		Activity home = open(typed("HOME"));
		home.findViewById(R.id.home_sign_layout).performClick();
		Activity main = next(home);
		ListView boxes = (ListView) main.findViewById(R.id.list);
		waitFor(() -> boxes.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.sign_main_btn_company).performClick();
		// The company button starts the company selector, and its intent is reopened as a fresh
		// copy so the result can be fed back later.
		Intent pick = shadowOf(main).getNextStartedActivity();
		Activity select = open(new Intent(pick));
		ListView companies = (ListView) select.findViewById(R.id.list);
		for (int i = 0; i < companies.getAdapter().getCount(); i++) {
			View row = companies.getAdapter().getView(i, null, companies);
			if ("Ixriren Labs".equals(text(row, R.id.txt_company_name))) {
				row.findViewById(R.id.view_touch_layout).performClick();
			}
		}
		// Pressing back after the pick returns the selector's result, which is handed to the box
		// screen by hand.
		select.onBackPressed();
		shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The box screen reloads for the picked company. It is ready once its Waiting count reads
		// "1".
		waitFor(() -> "1".equals(text(row(boxes, "Waiting"), R.id.main_number)));
		assertEquals("Ixriren Labs", ((TextView) main.findViewById(R.id.sign_main_text_comp_name)).getText().toString());
		row(boxes, "Waiting").findViewById(R.id.main_layout).performClick();
		Activity list = next(main);
		// Opening Waiting in the other company lists that company's own document.
		waitFor(() -> titles(list).contains("Shared lab budget"));
	}

	@Test
	public void listShowsTheDocumentsOfABox() throws Exception {
		login("kim");
		Activity list = openBox("Completed");
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(texts(rows, R.id.note_list_title).contains("Holiday schedule"));
		// The state column shows the document's state as a bracketed label.
		assertEquals("[반려]", text(row(rows, "Office chairs"), R.id.note_list_state));
		assertEquals("Park Sora Director", text(row(rows, "Office chairs"), R.id.note_list_member));
	}

	@Test
	public void documentViewShowsItsAttachments() throws Exception {
		login("kim");
		Activity view = openDocument(openBox("Completed"), "Holiday schedule");
		TextView files = (TextView) view.findViewById(R.id.sign_file_title);
		waitFor(() -> files.getText().toString().startsWith("calendar.txt"));
		// With two files the title shows the first file's name, the except string, the count of
		// the other files and the piece string. Here that is calendar.txt followed by the count 1
		// for notes.txt.
		assertEquals("calendar.txt" + view.getString(R.string.except) + "1" + view.getString(R.string.piece),
				files.getText().toString());
		// Kim has no decision to make on this completed document, so the decision menu is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.sign_view_top_menu).getVisibility());
		// The hidden-panel button shows the file link that opens the full attachment list.
		view.findViewById(R.id.sign_btn_hidden).performClick();
		view.findViewById(R.id.sign_view_file_touch_layout).performClick();
		ListView fileList = (ListView) next(view).findViewById(R.id.list);
		// The file list is filled after a request, so the test waits for both of its entries.
		waitFor(() -> fileList.getAdapter() != null && fileList.getAdapter().getCount() == 2);
		assertEquals("[calendar.txt, notes.txt]", texts(fileList, R.id.note_file_title).toString());
	}

	@Test
	public void relatedDocumentsOpenFromTheDocument() throws Exception {
		login("kim");
		Activity view = openDocument(openBox("Post-approval"), "Conference fee");
		view.findViewById(R.id.sign_btn_hidden).performClick();
		// The related-documents entry in the hidden panel opens the list of linked documents.
		clickText(view.findViewById(R.id.sign_view_hidden), view.getString(R.string.sign_reference));
		Activity related = next(view);
		ListView list = (ListView) related.findViewById(R.id.list);
		assertEquals("[Holiday schedule]", texts(list, R.id.sign_reference_title).toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_touch_layout).performClick();
		Activity opened = next(related);
		TextView files = (TextView) opened.findViewById(R.id.sign_file_title);
		waitFor(() -> files.getText().toString().startsWith("calendar.txt"));

		// A related-document link in the body whose counts are empty opens that document too.
		WebView body = (WebView) view.findViewById(R.id.webview);
		// The link URL is handed straight to the body's WebViewClient, as the WebView would when
		// the link is tapped, and the document it names is then opened.
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "app:relaydoc;003;D1005;;");
		TextView linkedFiles = (TextView) next(view).findViewById(R.id.sign_file_title);
		waitFor(() -> linkedFiles.getText().toString().startsWith("calendar.txt"));
	}

	@Test
	public void approvingWithTheRightPasswordMovesTheDocumentToTheNextApprover() throws Exception {
		login("kim");
		// Kim approves in the Waiting box. The password is checked on the decision screen, and the
		// outcome comes back as a message.
		Activity write = decide(openDocument(openBox("Waiting"), "Purchase request: test servers"), R.id.sign_confirm);
		assertEquals(write.getString(R.string.sign_ok_proc_complete), confirm(write, "kimsign"));
		// After approval the document leaves Kim's Waiting box and appears in Park's, the next
		// approver.
		assertFalse(titles(openBox("Waiting")).contains("Purchase request: test servers"));
		login("park");
		assertTrue(titles(openBox("Waiting")).contains("Purchase request: test servers"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		login("kim");
		Activity write = decide(openDocument(openBox("Waiting"), "Business trip to Busan"), R.id.sign_confirm);
		// A wrong approval password shows the password error, and the document stays in Waiting.
		assertEquals(write.getString(R.string.error_sign_password), confirm(write, "kimsign-wrong"));
		assertTrue(titles(openBox("Waiting")).contains("Business trip to Busan"));
	}

	@Test
	public void aCommentIsAddedAndDeleted() throws Exception {
		login("kim");
		Activity view = openDocument(openBox("Completed"), "Office chairs");
		view.findViewById(R.id.sign_view_comment_touch_layout).performClick();
		Activity comments = next(view);
		ListView list = ((ProgressListFrameLayout) comments.findViewById(R.id.frame_progress_list)).getListView();
		type(comments, R.id.et_input_msg, "Five chairs would do");
		comments.findViewById(R.id.btn_send).performClick();
		// The comment list refreshes after the send request, so the test waits until the new text
		// appears.
		waitFor(() -> list.getAdapter() != null && texts(list, R.id.comment_list_text).contains("Five chairs would do"));
		// The new comment is the first row, and its name shows the writer followed by company and
		// department in brackets.
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.comment_list_name).startsWith("Kim Minsu(Ixriren Corp-Sales)"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_comment_delete).performClick();
		// The list is empty after the delete, so this comment was the only one.
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void batchApprovalApprovesEverySelectedDocument() throws Exception {
		login("lee");
		Activity list = openBox("Waiting");
		assertTrue(titles(list).containsAll(List.of("Client dinner", "Taxi receipts")));
		// Lee approves every document in Waiting at once with one password.
		batchAll(list, "leesign");
		waitFor(() -> !titles(list).contains("Client dinner"));
		assertFalse(titles(list).contains("Taxi receipts"));
		login("kim");
		// Both documents end in Kim's Completed box, so the batch decided each of them.
		assertTrue(titles(openBox("Completed")).containsAll(List.of("Client dinner", "Taxi receipts")));
	}

	@Test
	public void decidingInAdvanceLeavesThePostApprovalToTheRestOfTheLine() throws Exception {
		login("kim");
		// Kim decides in advance. The document then reaches Park's Post-approval box, where Park
		// gives the post-approval.
		Activity write = decide(openDocument(openBox("Waiting"), "Team workshop"), R.id.sign_before);
		assertEquals(write.getString(R.string.sign_ok_proc_complete), confirm(write, "kimsign"));
		login("park");
		Activity post = decide(openDocument(openBox("Post-approval"), "Team workshop"), R.id.sign_after);
		assertEquals(post.getString(R.string.sign_ok_proc_complete), confirm(post, "parksign"));
		// After Park's post-approval nothing is left in his Post-approval box for the document.
		assertFalse(titles(openBox("Post-approval")).contains("Team workshop"));
	}

	@Test
	public void batchApprovalWithAWrongPasswordChangesNothing() throws Exception {
		login("park");
		Activity list = openBox("Waiting");
		List<String> before = titles(list);
		batchAll(list, "not-it");
		// With a wrong password the batch shows the password error.
		assertEquals(list.getString(R.string.error_sign_password), awaitMessage());
		// Reopening Waiting shows the same titles in the same order as before, so no document was
		// decided.
		assertEquals(before, titles(openBox("Waiting")));
	}

	@Test
	public void holdNeedsNoPasswordAndMarksTheDocument() throws Exception {
		login("park");
		Activity view = openDocument(openBox("Waiting"), "Quarterly sales report");
		// The attachment reply first: the screen's one response handler cannot hold two replies at once.
		waitFor(() -> text(view.findViewById(R.id.sign_view_files_layout), R.id.sign_file_title).equals("sales.txt"));
		// Hold is tapped on the document screen itself, and no password is typed.
		view.findViewById(R.id.sign_hold).performClick();
		assertEquals(view.getString(R.string.sign_wait_proc_complete), awaitMessage());
		// The held document stays in Waiting and shows its state label.
		assertEquals("[보류]", text(row((ListView) openBox("Waiting").findViewById(R.id.list), "Quarterly sales report"),
				R.id.note_list_state));
	}

	@Test
	public void aRejectionEndsTheLineAndKeepsTheReason() throws Exception {
		login("kim");
		Activity write = decide(openDocument(openBox("Waiting"), "New monitor"), R.id.sign_reject);
		// The password and reason are typed directly instead of using confirm, because a rejection
		// needs the comment field as well.
		type(write, R.id.sign_write_password, "kimsign");
		type(write, R.id.sign_write_comment, "Use the old one");
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		assertEquals(write.getString(R.string.sign_no_proc_complete), awaitMessage());
		login("lee");
		// The rejected document moves to the drafter's Completed box, and the reason is kept as a
		// comment there.
		Activity view = openDocument(openBox("Completed"), "New monitor");
		view.findViewById(R.id.sign_view_comment_touch_layout).performClick();
		ListView comments = ((ProgressListFrameLayout) next(view).findViewById(R.id.frame_progress_list)).getListView();
		waitFor(() -> comments.getAdapter() != null && texts(comments, R.id.comment_list_text).contains("Use the old one"));
		login("park");
		// The rejection ends the line, so Park never receives the document.
		assertFalse(titles(openBox("Waiting")).contains("New monitor"));
	}

	@Test
	public void theDrafterWithdrawsADocumentInProgress() throws Exception {
		login("lee");
		// The drafter withdraws the document from In progress, and the message names the cancel
		// action.
		Activity write = decide(openDocument(openBox("In progress"), "Printer toner"), R.id.sign_approval_cancle);
		assertEquals(String.format(write.getString(R.string.sign_format_proc_complete), write.getString(R.string.sign_cancel)),
				confirm(write, "leesign"));
		// The withdrawn document sits in Completed with its state label, and Park's Waiting box no
		// longer has it.
		assertEquals("[회수]", text(row((ListView) openBox("Completed").findViewById(R.id.list), "Printer toner"),
				R.id.note_list_state));
		login("park");
		assertFalse(titles(openBox("Waiting")).contains("Printer toner"));
	}

	@Test
	public void enforcementStateIsSavedForACompletedDocument() throws Exception {
		login("lee");
		Activity write = decide(openDocument(openBox("Enforcement"), "Holiday schedule"), R.id.sign_enforce_mgr);
		// The state field opens a dialog of states, and the active state is picked from it by its
		// text.
		write.findViewById(R.id.tv_enforce_state).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), write.getString(R.string.sign_menu_active));
		type(write, R.id.sign_write_comment, "Posted on the board");
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		assertEquals(String.format(write.getString(R.string.sign_format_proc_complete),
				write.getString(R.string.sign_menu_active)), awaitMessage());
		// The saved state shows on the document's row in the Enforcement box.
		assertEquals("[시행]", text(row((ListView) openBox("Enforcement").findViewById(R.id.list), "Holiday schedule"),
				R.id.note_list_state));
	}

	@Test
	public void theDrafterChangesTheReceiversThroughTheOrganizationPicker() throws Exception {
		login("lee");
		Activity view = openDocument(openBox("Enforcement"), "Holiday schedule");
		// The drafter's menu appears only after the document has loaded, and the receiver-change
		// button is in it.
		waitFor(() -> view.findViewById(R.id.sign_view_top_menu).getVisibility() == View.VISIBLE);
		view.findViewById(R.id.sign_referer_modify).performClick();
		// The array lets the lambda keep the intent that it finds started.
		Intent[] pick = new Intent[1];
		waitFor(() -> (pick[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals("com.ixriren.android.gw.action.ORGANIZATION_SELECT_SIGN", pick[0].getAction());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick[0], 0));
		// The picker receives the current receivers under "select_recipient_info", with Park
		// first.
		ArrayList<NotePerson> current = pick[0].getParcelableArrayListExtra("select_recipient_info");
		assertEquals("Park Sora", current.get(0).getName());
		current.add(new NotePerson("Kim Minsu", "1001", "11", "501"));
		// The picker's result is fed back directly, with Kim added under "receiver_note", and the
		// screen saves the new receivers.
		shadowOf(view).receiveResult(pick[0], Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", current));
		assertEquals(view.getString(R.string.message_sign_reciept_edit_complete), awaitMessage());
		login("kim");
		// Kim now finds the document in his Reference box.
		assertTrue(titles(openBox("Reference")).contains("Holiday schedule"));
	}

	// ---- helpers

	/** Logs in as the app does (Launcher.signIn), with the session cookie of a real server. */
	static void login(String id) throws Exception {
		TestServer.get();
		reset();
		signIn(id);
		// The session cookie a real server sets; the replacement's JDK server sends "Set-cookie", which
		// HttpClient (matching "Set-Cookie" exactly) never keeps, and the document view needs one.
		java.lang.reflect.Field cookie = HttpClient.class.getDeclaredField("mHttpCookie");
		cookie.setAccessible(true);
		// The cookie field is static, so it is set on null. Each login replaces the previous
		// user's cookie with the new token.
		cookie.set(null, "SESSION=" + GroupwareApp.getLoginResponse().getToken());
	}

	/**
	 * Each call opens a new box screen, so the titles reflect the server's state after earlier
	 * decisions. It waits until the boxes are shown, then taps the named one and waits until the
	 * list's progress view is gone.
	 */
	static Activity openBox(String name) throws Exception {
		Activity main = open(typed("SIGN_MAIN"));
		ListView boxes = (ListView) main.findViewById(R.id.list);
		waitFor(() -> boxes.getVisibility() == View.VISIBLE);
		row(boxes, name).findViewById(R.id.main_layout).performClick();
		Activity list = next(main);
		waitFor(() -> list.findViewById(R.id.sign_progresss).getVisibility() == View.GONE);
		return list;
	}

	/**
	 * Taps the document row by its title and waits until the files layout is shown, which this
	 * test suite treats as the document having loaded.
	 */
	static Activity openDocument(Activity list, String title) throws Exception {
		row((ListView) list.findViewById(R.id.list), title).findViewById(R.id.view_touch_layout).performClick();
		Activity view = next(list);
		waitFor(() -> view.findViewById(R.id.sign_view_files_layout).getVisibility() == View.VISIBLE);
		return view;
	}

	/** Taps a decision button of the document screen and opens the decision screen it starts. */
	static Activity decide(Activity view, int button) throws Exception {
		waitFor(() -> view.findViewById(R.id.sign_view_top_menu).getVisibility() == View.VISIBLE);
		view.findViewById(button).performClick();
		return next(view);
	}

	/**
	 * Sets the text of the EditText with the given id.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the first view under the root whose text matches. An empty result throws from get(0).
	 */
	static void clickText(View root, String text) {
		List<View> found = new ArrayList<>();
		root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Types the approval password in the decision screen, taps confirm and returns the message shown. */
	static String confirm(Activity write, String password) throws Exception {
		type(write, R.id.sign_write_password, password);
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		// The outcome of the decision is read from the confirmation dialog.
		return awaitMessage();
	}

	/** Selects every document of the list for the batch action and confirms it with the password. */
	static void batchAll(Activity list, String password) {
		// The batch button switches the list into selection mode, where the select-all text and
		// the execute button are shown.
		list.findViewById(R.id.btn_title_right_batch_function).performClick();
		clickText(list.findViewById(R.id.edit_layout), list.getString(R.string.btn_select_all));
		list.findViewById(R.id.btn_execute).performClick();
		// Execute opens the password dialog. The password goes into that dialog's input, and its
		// confirm button is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_msg)).setText(password);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** The message of the next confirmation dialog shown. */
	static String awaitMessage() throws Exception {
		// Waits until the latest dialog is a message dialog and is showing, then reads its message
		// text.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogMessageConfirm && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** The document titles the list screen shows (none while it shows its empty text). */
	static List<String> titles(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		// An empty list is returned while the rows are hidden, so an emptied box gives no titles.
		return rows.getVisibility() == View.VISIBLE ? texts(rows, R.id.note_list_title) : new ArrayList<String>();
	}

	/**
	 * Rows whose item is null are skipped. A missing adapter gives an empty list.
	 */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				out.add(text(adapter.getView(i, null, list), id));
			}
		}
		return out;
	}

	/** The row whose title (box name or document title) is the given text. */
	static View row(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item == null) {
				continue;
			}
			View row = adapter.getView(i, null, list);
			TextView t = (TextView) row.findViewById(item instanceof SignListResponse.SignRow ? R.id.note_list_title : R.id.main_title);
			if (title.equals(t.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
