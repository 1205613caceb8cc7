/*
 * Covers the notice boards under Robolectric against the test server: the board tree, a board's
 * list, a post with its files, writing, comments, replies, deleting, paging and search. Every test
 * starts logged in through the login screen. Navigation goes through tap, which clicks a view,
 * runs the main looper and returns the started intent that matches a screen's action or class
 * name; open then starts that intent. Results of settings, file pickers and edit screens are
 * handed back with receiveResult instead of running the screens that would produce them.
 * Server-side state is read or seeded through NoticeServices on the shared TestServer.
 */
package com.ixriren.android.gw.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.stub.server.NoticeServices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Notice boards: the board tree, a board's list, a post with its files, writing, comments, deleting. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends Launcher {
	/**
	 * The test application, used to read strings and to drain the activities started at
	 * application level in tap.
	 */
	private Application app;

	@Before
	public void login() throws Exception {
		TestServer.get();
		app = RuntimeEnvironment.getApplication();
		// Reset gets storage read and camera permissions before logging in through the screen.
		reset(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		type("ixr", "kim", "kim1234");
		// Logging in loads basic data asynchronously; boards are opened only after it validates.
		waitFor(() -> !GroupwareApp.isValidationBasicData(null));
		// Clears the login's own started activities so that later lookups see only what the test
		// starts.
		shadowOf(app).clearNextStartedActivities();
	}

	@Test
	public void boardTreeAndSubLevelAndListComeFromTheServer() throws Exception {
		Activity tree = open(typed("NOTICE_GROUP"));
		ExpandableListView list = (ExpandableListView) tree.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		String shown = treeText(list);
		// Development and Labs sit one level below Team Boards, so they must not appear in the
		// tree itself.
		assertTrue(shown, shown.contains("Company Notices") && shown.contains("Boards") && shown.contains("Free Board")
				&& shown.contains("Team Boards") && !shown.contains("Development") && !shown.contains("Labs"));

		Activity depth = open(openFromTree(list, "Team Boards"));
		assertTrue(listText((ListView) depth.findViewById(R.id.list)).contains("Development"));

		Activity board = open(openFromTree(list, "Company Notices"));
		ListView posts = (ListView) board.findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains("Year-end office closing"));
		assertTrue(listText(posts).contains("Park Sora Director"));
		// On this board the logged-in user has no add button; Free Board is the one used for
		// writing.
		assertEquals(View.GONE, board.findViewById(R.id.btn_title_right_add).getVisibility());
	}

	@Test
	public void postWithFilesIsListedAndShown() throws Exception {
		Activity board = openBoard("Free Board");
		ListView posts = (ListView) board.findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains("Lunch on Friday?"));

		Activity write = open(tap(board.findViewById(R.id.btn_title_right_add), "NOTICE_WRITE"));
		((TextView) write.findViewById(R.id.tv_subject)).setText("Team dinner");
		((TextView) write.findViewById(R.id.note_write_text)).setText("Thursday at seven.");
		// The top-post deadline picked in the settings is the one they show when opened again.
		write.findViewById(R.id.btn_notice_setting).performClick();
		Intent settings = shadowOf(write).getNextStartedActivityForResult().intent;
		// The settings screen is started from a copy of the requested intent so that it gets the
		// same extras.
		NoticeSettingActivity set = (NoticeSettingActivity) open(new Intent(settings));
		set.findViewById(R.id.notice_set_alltime_yn).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Calendar months start at 0, so this sets 15 January of next year, shown back as year +
		// ".01.15".
		set.onDateSet(null, year, 0, 15);
		set.findViewById(R.id.btn_title_right_confirm).performClick();
		// The settings screen's result code and intent are delivered to the write screen as its
		// answer.
		shadowOf(write).receiveResult(settings, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		Activity again = open(tap(write.findViewById(R.id.btn_notice_setting), "NOTICE_WRITE_SETTING"));
		assertEquals(year + ".01.15", text(again, R.id.tv_notice_set_term));
		// Files of 3000 and 5000 zero bytes are later listed as 2 KB and 4 KB, so sizes are
		// counted in 1024-byte units and rounded down; 3000 / 1024 is about 2.9.
		File menu = file("menu.txt", 3000);
		File map = file("map.txt", 5000);
		write.findViewById(R.id.btn_search_file).performClick();
		// The first entry of the attach dialog's menu starts the file selector, whose reply is
		// faked with both paths.
		Intent picker = tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0), "FileSelectorDialog");
		shadowOf(write).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { menu.getAbsolutePath(), map.getAbsolutePath() }));
		write.findViewById(R.id.btn_title_right_send).performClick();
		waitFor(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		// The board's result hook is called directly with the write request code, as the finished
		// write screen would trigger.
		shadowOf(board).callOnActivityResult(NoticeListActivity.REQUEST_WRITE, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the list refreshes 1.5 s later
		// Because of the top-post deadline, the new post comes first, prefixed with the top label.
		waitFor(() -> listText(posts).startsWith(app.getString(R.string.notice_top) + " Team dinner"));
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.note_list_file).getVisibility());

		// The post view loads asynchronously, so its subject is waited for before the writer name
		// and the first file title are checked.
		Activity view = open(tap(row.findViewById(R.id.view_touch_layout), "NOTICE_VIEW"));
		waitFor(() -> "Team dinner".equals(text(view, R.id.notice_subject)));
		assertEquals("Kim Minsu", text(view, R.id.notice_writer_name));
		assertTrue(text(view, R.id.note_file_title).startsWith("menu.txt"));

		Activity files = open(tap(view.findViewById(R.id.view_touch_layout), "NOTICE_FILE_LIST"));
		String shown = listText((ListView) files.findViewById(R.id.list));
		// Both uploaded files appear in the post's file list with their rounded sizes.
		assertTrue(shown, shown.contains("menu.txt 2 KB") && shown.contains("map.txt 4 KB"));
	}

	/**
	 * Writes the given number of zero bytes into the cache dir, replacing any earlier file of that
	 * name.
	 */
	private File file(String name, int size) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		return f;
	}

	@Test
	public void commentIsAddedAndDeleted() throws Exception {
		Activity view = viewPost("Free Board", "Lunch on Friday?");

		Activity comments = open(tap(view.findViewById(R.id.btn_notice_comment), "NOTICE_COMMENT_LIST"));
		ListView list = (ListView) comments.findViewById(R.id.list);
		// Typing waits until the first load's progress view is gone.
		waitFor(() -> comments.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		((TextView) comments.findViewById(R.id.et_input_msg)).setText("Count me in");
		comments.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getAdapter() != null && listText(list).contains("Count me in"));
		// The author line begins with the writer's name followed by a bracket.
		assertTrue(listText(list).contains("Kim Minsu ["));

		View row = rowWith(list, "Count me in");
		row.findViewById(R.id.btn_comment_delete).performClick();
		waitFor(() -> !listText(list).contains("Count me in"));
		// After the delete, every post's comments in the server data are checked, so the comment
		// is gone on the server too, not only from the list.
		for (NoticeServices.Post p : NoticeServices.of(TestServer.get()).posts) {
			for (NoticeServices.Comment c : p.comments) {
				assertFalse(c.content.equals("Count me in"));
			}
		}
	}

	@Test
	public void commentFilesOpenInTheFileList() throws Exception {
		Activity view = viewPost("Free Board", "Lunch on Friday?");
		Activity comments = open(tap(view.findViewById(R.id.btn_notice_comment), "NOTICE_COMMENT_LIST"));
		waitFor(() -> comments.findViewById(R.id.view_progresss).getVisibility() == View.GONE);

		// The first file is picked from the comment screen's own attach dialog.
		comments.findViewById(R.id.btn_attachfile).performClick();
		Intent picker = tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0), "FileSelectorDialog");
		shadowOf(comments).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { file("shop.txt", 2048).getAbsolutePath() }));
		// A file added in the attachment list goes with the comment too.
		Intent editList = tap(comments.findViewById(R.id.btn_attachfile), "NoticeUploadFileListEditActivity");
		Activity edit = open(editList);
		edit.findViewById(R.id.btn_title_right_add).performClick();
		picker = tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0), "FileSelectorDialog");
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { file("map.txt", 1024).getAbsolutePath() }));
		// Going back from the editor produces the result that is handed to the comment screen with
		// the extra file.
		edit.findViewById(R.id.btn_title_left_back).performClick();
		shadowOf(comments).receiveResult(editList, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		((TextView) comments.findViewById(R.id.et_input_msg)).setText("Here is the shop");
		comments.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) comments.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && listText(list).contains("Here is the shop"));

		View row = rowWith(list, "Here is the shop");
		// The comment row counts both files, the one picked directly and the one added in the
		// editor.
		assertEquals("(2)", ((TextView) row.findViewById(R.id.notice_comment_attachfile_count)).getText().toString());
		Activity files = open(tap(row.findViewById(R.id.notice_comment_attachfile_img), "NOTICE_FILE_LIST"));
		assertTrue(listText((ListView) files.findViewById(R.id.list)).contains("shop.txt 2 KB"));
		assertTrue(listText((ListView) files.findViewById(R.id.list)).contains("map.txt 1 KB"));
	}

	@Test
	public void replyIsListedUnderItsPost() throws Exception {
		Activity view = viewPost("Free Board", "Lunch on Friday?");
		// Reply starts disabled and is enabled only after the post has loaded.
		waitFor(() -> view.findViewById(R.id.btn_reply).isEnabled());

		Activity write = open(tap(view.findViewById(R.id.btn_reply), "NOTICE_WRITE"));
		((TextView) write.findViewById(R.id.tv_subject)).setText("Re: noodles please");
		((TextView) write.findViewById(R.id.note_write_text)).setText("Count me in.");
		write.findViewById(R.id.btn_title_right_send).performClick();
		waitFor(write::isFinishing);

		ListView again = (ListView) openBoard("Free Board").findViewById(R.id.list);
		waitFor(() -> again.getAdapter() != null && listText(again).contains("Re: noodles please"));
		String shown = listText(again);
		// The reply comes after its post in the list, and its reply indicator holds one icon.
		assertTrue(shown, shown.indexOf("Lunch on Friday?") < shown.indexOf("Re: noodles please"));
		ViewGroup icons = (ViewGroup) rowWith(again, "Re: noodles please").findViewById(R.id.note_list_reply);
		assertEquals(1, icons.getChildCount());
	}

	@Test
	public void writerDeletesANoticeOfTheNoticeKind() throws Exception {
		// The post shown here was written by the logged-in user, so delete is enabled.
		Activity view = viewPost("Company Notices", "New expense policy");
		assertTrue(view.findViewById(R.id.btn_delete).isEnabled());

		view.findViewById(R.id.btn_delete).performClick();
		waitFor(view::isFinishing);
		// The finished view reports the deletion in its result, and the server no longer holds a
		// post with that subject.
		assertTrue(shadowOf(view).getResultIntent().getBooleanExtra("ext_delete", false));
		for (NoticeServices.Post p : NoticeServices.of(TestServer.get()).posts) {
			assertFalse(p.subject.equals("New expense policy"));
		}
	}

	@Test
	public void othersPostsCannotBeDeleted() throws Exception {
		Activity view = viewPost("Company Notices", "Year-end office closing");
		// Delete and reply are both disabled for a post by someone else on this board.
		assertFalse(view.findViewById(R.id.btn_delete).isEnabled());
		assertFalse(view.findViewById(R.id.btn_reply).isEnabled());
	}

	@Test
	public void aNewPostShowsOnAnEmptyBoard() throws Exception {
		Activity tree = open(typed("NOTICE_GROUP"));
		ExpandableListView list = (ExpandableListView) tree.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		Activity depth = open(openFromTree(list, "Team Boards"));
		ListView boards = (ListView) depth.findViewById(R.id.list);
		Activity board = open(tap(rowWith(boards, "Development").findViewById(R.id.notice_item_layout), "NOTICE_LIST"));
		// The empty view shows once the board's first load returns no posts.
		waitFor(() -> board.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

		Activity write = open(tap(board.findViewById(R.id.btn_title_right_add), "NOTICE_WRITE"));
		((TextView) write.findViewById(R.id.tv_subject)).setText("First build is green");
		((TextView) write.findViewById(R.id.note_write_text)).setText("All tests pass.");
		write.findViewById(R.id.btn_title_right_send).performClick();
		waitFor(write::isFinishing);
		// The refresh after writing follows the same path as on Free Board, and a successful load
		// hides the empty view.
		shadowOf(board).callOnActivityResult(NoticeListActivity.REQUEST_WRITE, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the list refreshes 1.5 s later
		ListView posts = (ListView) board.findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains("First build is green"));
		assertEquals(View.GONE, board.findViewById(R.id.view_empty).getVisibility());
	}

	@Test
	public void moreShowsTheNextPageWithoutLosingARow() throws Exception {
		NoticeServices server = NoticeServices.of(TestServer.get());
		// Adds 17 posts. The first page shows 15 of them plus one extra row at index 15 that loads
		// more; tapping it must bring in the rest, so all 17 are listed with none lost at the page
		// edge.
		for (int i = 1; i <= 17; i++) {
			server.add("1001", "102", "502", String.format("Idea %02d", i), "<p>idea</p>");
		}
		Activity board = openBoard("Anonymous Board");
		ListView posts = (ListView) board.findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains("Idea 17"));
		assertEquals(15 + 1, posts.getAdapter().getCount());
		// On this board the writer's name is hidden and the word Anonymous is shown in its place.
		assertFalse(listText(posts).contains("Lee Jiwon"));
		assertTrue(listText(posts).contains("Anonymous"));

		posts.getAdapter().getView(15, null, posts).performClick();
		waitFor(() -> listText(posts).contains("Idea 01"));
		String shown = listText(posts);
		for (int i = 1; i <= 17; i++) {
			assertTrue(shown, shown.contains(String.format("Idea %02d", i)));
		}
	}

	@Test
	public void aSecondSearchListsOnlyThePostsWithItsWord() throws Exception {
		NoticeServices server = NoticeServices.of(TestServer.get());
		server.add("1001", "102", "502", "Roadmap talk", "<p>plan</p>");
		// The ampersand in R&D must survive the search query for the second search to match.
		server.add("1001", "102", "502", "R&D review", "<p>plan</p>");
		Activity board = openBoard("Anonymous Board");
		ListView posts = (ListView) board.findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains("R&D review"));
		GWSearchLayout search = (GWSearchLayout) board.findViewById(R.id.gw_search);
		search.getEditText().setText("Roadmap");
		search.findViewById(R.id.btn_search).performClick();
		// The second search must replace the first search's rows, not add to them.
		waitFor(() -> listText(posts).contains("Roadmap talk") && !listText(posts).contains("R&D review"));
		search.getEditText().setText("R&D");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> listText(posts).contains("R&D review"));
		assertFalse(listText(posts), listText(posts).contains("Roadmap talk"));
	}

	private Activity openBoard(String name) throws Exception {
		Activity tree = open(typed("NOTICE_GROUP"));
		ExpandableListView list = (ExpandableListView) tree.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return open(openFromTree(list, name));
	}

	/** Opens the board's post of that subject, once its view shows the subject. */
	private Activity viewPost(String board, String subject) throws Exception {
		ListView posts = (ListView) openBoard(board).findViewById(R.id.list);
		waitFor(() -> posts.getAdapter() != null && listText(posts).contains(subject));
		Activity view = open(tap(rowWith(posts, subject).findViewById(R.id.view_touch_layout), "NOTICE_VIEW"));
		waitFor(() -> subject.equals(text(view, R.id.notice_subject)));
		return view;
	}

	/** Taps the tree row of that name and returns the screen it asks for. */
	private Intent openFromTree(ExpandableListView list, String name) {
		// A group row whose text starts with the name and that has the item layout is a board
		// itself; otherwise its children are searched.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, true, null, list);
			// The space after the name keeps a name from matching a longer one; for example, Board
			// would not match Boards.
			if (texts(v).startsWith(name + " ") && v.findViewById(R.id.notice_item_layout) != null) {
				return tap(v.findViewById(R.id.notice_item_layout), "NOTICE_LIST");
			}
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				v = a.getChildView(g, c, false, null, list);
				if (texts(v).startsWith(name + " ")) {
					// A child whose text has a '+' holds sub-boards and opens a depth list; any
					// other child opens the post list.
					return tap(v.findViewById(R.id.notice_item_layout),
							texts(v).contains("+") ? "NOTICE_DEPTH_LIST" : "NOTICE_LIST");
				}
			}
		}
		throw new AssertionError("no board " + name + " in " + treeText(list));
	}

	/** Taps the view and returns the screen it starts, by its action or class name. */
	private Intent tap(View v, String screen) {
		// Clears the queue first, so an intent started earlier cannot be returned.
		shadowOf(app).clearNextStartedActivities();
		v.performClick();
		// Idling the main looper lets work that the click posted run before the started intents
		// are read.
		ShadowLooper.idleMainLooper();
		// Intents are taken in start order. The first whose action is the prefix plus the screen
		// name, or whose component class ends in a dot plus the name, is returned.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (("com.ixriren.android.gw.action." + screen).equals(i.getAction())
					|| (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + screen))) {
				return i;
			}
		}
		throw new AssertionError("no " + screen + " started");
	}

	/**
	 * Returns the first row whose combined text contains the given text, building each row fresh
	 * from the adapter.
	 */
	private static View rowWith(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row " + text + " in " + listText(list));
	}
}
