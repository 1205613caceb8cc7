/*
 * Robolectric tests that drive the organization chart screens after a login against the test
 * server: tree browsing, name search, the member profile, the picker that returns chosen people,
 * recent sets, my groups, the device contact picker and the staged background chart update. The
 * setup logs in as kim and waits until the downloaded chart is in the local database, so each test
 * starts from the same chart. Tests open screens by intent, switch the main screen's tabs by tag
 * to reach each tab's own activity, then find rows by their texts with the private helpers and
 * click views inside those rows. DeviceContacts serves the two device contacts that the contact
 * picker test reads.
 */
package com.ixriren.android.gw.organize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.permission.CheckPermissionActivity;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.OrganizeReceiver;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The organization chart, its picker, member profiles, my groups, over the chart that login downloads. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest extends Launcher {
	/**
	 * Application context from Robolectric, used for the local chart lookups through
	 * OrganizationUtils, the preferences and the database helper.
	 */
	private Application app;

	@Before
	public void login() throws Exception {
		TestServer.get();
		app = RuntimeEnvironment.getApplication();
		reset(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
		type("ixr", "kim", "kim1234");
		// Logging in does not wait for the chart download, so the test blocks until member 502 is
		// stored locally and the preferences hold a non-empty sequence number. Both checks are
		// needed because the chart screens read only the local database.
		waitFor(() -> OrganizationUtils.getMember(app, "502") != null
				&& GroupwarePreferences.getInstance(app).getSqNum().length() > 0);
	}

	@Test
	public void browseToADepartmentAndOpenAMember() throws Exception {
		OrganizationMainActivity main = (OrganizationMainActivity) open(
				typed("ORGANIZATION"));
		// Tag "2" selects the tree tab. The helper idles the looper so that the tab's child
		// activity exists before it is looked up.
		Activity tab = tab(main, "2");
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.list);
		// The tab opens at the user's department (Sales); its breadcrumb leads up to Head Office.
		clickText(list, "Head Office");
		// The row is looked up again after each click because clicking a department replaces what
		// the adapter shows. A view found before the click would belong to the old contents.
		View development = row(list.getExpandableListAdapter(), list, "Development");
		development.findViewById(R.id.organize_group_layout).performClick();
		View lee = row(list.getExpandableListAdapter(), list, "Lee Jiwon Engineer");
		lee.findViewById(R.id.organize_member_layout).performClick();

		// The member click starts the profile screen through this action, and the started intent
		// is then opened as a real activity.
		Activity profile = open(waitForStart("com.ixriren.android.gw.action.ORGANIZATION_INFO"));
		assertEquals("Lee Jiwon Engineer", text(profile, R.id.organize_info_name));
		// The team line joins the company and each department above the member with "-", from the
		// top down.
		assertEquals("Ixriren Corp-Head Office-Development", text(profile, R.id.organize_info_team));
		assertTrue(listText((ListView) profile.findViewById(R.id.list)).contains("lee@ixriren.test"));
		assertEquals("(lee)", text(profile, R.id.organize_info_id));
		// The picture is loaded after the screen opens, so the test waits for a drawable instead
		// of checking it at once.
		waitFor(() -> ((ImageView) profile.findViewById(R.id.organize_info_picture)).getDrawable() != null);
	}

	@Test
	public void searchByName() throws Exception {
		OrganizationMainActivity main = (OrganizationMainActivity) open(
				typed("ORGANIZATION"));
		Activity tab = tab(main, "search");
		ListView list = (ListView) tab.findViewById(R.id.list);
		// Position 0 of the list adapter is the search box, not a member row.
		GWSearchLayout search = (GWSearchLayout) list.getAdapter().getView(0, null, list);
		search.getEditText().setText("park");
		// Running the posted main-looper work lets the filter triggered by the text change update
		// the list before it is read.
		ShadowLooper.idleMainLooper();
		String shown = listText(list);
		// Passing the shown text as the assertion message makes a failure print what the list
		// actually held.
		assertTrue(shown, shown.contains("Park Sora Director"));
		assertTrue(shown, !shown.contains("Lee Jiwon"));
	}

	@Test
	public void pickerReturnsTheCheckedMembersAndDepartmentInReceiverNote() throws Exception {
		// The ORGANIZATION_SELECT_NOTE action opens the same main screen in picking mode, with
		// check boxes and a confirm button.
		Intent pick = typed("ORGANIZATION_SELECT_NOTE");
		OrganizationMainActivity main = (OrganizationMainActivity) open(pick);
		Activity tab = tab(main, "2");
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.list);
		clickText(list, "Head Office");
		// This checks the whole Sales department as one entry. The expected result below shows it
		// comes back as department 11, not as its members.
		check(row(list.getExpandableListAdapter(), list, "Sales"));
		// This enters Development so that its members become rows of the tree.
		row(list.getExpandableListAdapter(), list, "Development").findViewById(R.id.organize_group_layout).performClick();
		check(row(list.getExpandableListAdapter(), list, "Lee Jiwon Engineer"));
		check(row(list.getExpandableListAdapter(), list, "Park Sora Director"));

		main.findViewById(R.id.btn_title_right_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		// The picked people come back in the result intent under "receiver_note".
		ArrayList<NotePerson> got = shadowOf(main).getResultIntent().getParcelableArrayListExtra("receiver_note");
		List<String> keys = new ArrayList<>();
		for (NotePerson p : got) {
			// Department entries (isPartInfo) are keyed by deptId and people by userId, so one
			// list can check both kinds.
			keys.add(p.isPartInfo() ? "dept:" + p.deptId : "user:" + p.userId);
		}
		// Three entries are expected: the checked Sales department (11) and the two checked
		// members, 502 and 503.
		assertEquals(3, keys.size());
		assertTrue(keys.toString(), keys.contains("dept:11") && keys.contains("user:502") && keys.contains("user:503"));
	}

	@Test
	public void memberTickedInARecentSetReachesTheNoteWriter() throws Exception {
		// Login's note sync stores the seeded note Kim sent to Lee and Park as a recent set.
		waitFor(() -> !OrganizationUtils.getRecentContact(app).isEmpty());
		Activity write = open(typed("NOTE_WRITE"));
		write.findViewById(R.id.btn_person_add).performClick();
		// The note writer starts the picker for a result. The test reopens that intent as a fresh
		// copy so that it can feed the picker's result back later with the original request.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		OrganizationMainActivity main = (OrganizationMainActivity) open(new Intent(pick));
		// Tag "1" is the recent-sets tab, whose rows group the people of one earlier note.
		ListView sets = (ListView) tab(main, "1").findViewById(R.id.list);
		// The row is chosen by one of its names, Park Sora, and tapping its member layout opens
		// that set's members.
		sets.getAdapter().getView(rowOf(sets, "Park Sora"), null, sets).findViewById(R.id.organize_member_layout).performClick();
		Activity set = open(waitForStart("com.ixriren.android.gw.action.SUB_RECENTCONTACTS"));
		ListView members = (ListView) set.findViewById(R.id.list);
		check(members.getAdapter().getView(rowOf(members, "Lee Jiwon Engineer"), null, members));
		// The left button closes the set screen. The tick made there must still count when the
		// main screen's confirm is pressed.
		set.findViewById(R.id.btn_title_left_cancle).performClick();

		main.findViewById(R.id.btn_title_right_confirm).performClick();
		// The picker's result is handed to the writer by hand, as the system would when the picker
		// finishes.
		shadowOf(write).receiveResult(pick, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		// Only the ticked member is expected in the writer's person field. The surrounding
		// whitespace is trimmed before comparing.
		assertEquals("Lee Jiwon", text(write, R.id.tv_person_info).trim());
	}

	@Test
	public void myGroupsRefreshShowsTheServersGroups() throws Exception {
		OrganizationMainActivity main = (OrganizationMainActivity) open(
				typed("ORGANIZATION"));
		// Clearing the MYGROUP table first makes the tab start empty, so any groups shown
		// afterwards must come from the refresh.
		UcDataBaseHelper.getInstance(app).getDatabase().delete("MYGROUP", null, null);
		Activity tab = tab(main, "4");
		// With no stored groups the tab shows its empty view.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.organize_empty).getVisibility());
		main.findViewById(R.id.btn_reflash_mygroup).performClick();
		// The refresh fetches from the server in the background, so the test waits until the tree
		// has at least one group.
		waitFor(() -> ((ExpandableListView) tab.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		String shown = treeText(list);
		assertTrue(shown, shown.contains("Project team") && shown.contains("Lee Jiwon Engineer") && shown.contains("Park Sora Director"));
	}

	@Test
	public void phoneContactPickReturnsTheCheckedAddress() throws Exception {
		// This registers DeviceContacts under the "com.android.contacts" authority, so the
		// screen's contact queries reach it.
		Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
		ArrayList<NotePerson> before = new ArrayList<>();
		// An address already in the note is passed in. The result must keep it next to the newly
		// checked one.
		before.add(new NotePerson("Typed", "typed@example.test"));
		Activity contacts = open(typed("PHONECONTACTS")
				.putParcelableArrayListExtra("receiver_note", before));
		// The contacts screen starts the permission screen. Running that screen lets the
		// permission check finish so that the contacts can load.
		Robolectric.buildActivity(CheckPermissionActivity.class, waitForStart(CheckPermissionActivity.class.getName())).setup();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) contacts.findViewById(R.id.list);
		View row = list.getAdapter().getView(rowOf(list, "Hong Gildong"), null, list);
		check(row);
		contacts.findViewById(R.id.btn_title_right_confirm).performClick();

		ArrayList<NotePerson> got = shadowOf(contacts).getResultIntent().getParcelableArrayListExtra("receiver_note");
		List<String> mails = new ArrayList<>();
		for (NotePerson p : got) {
			mails.add(p.email);
		}
		// Two addresses are expected: the passed-in one and Hong's. The "No Mail" contact was not
		// checked.
		assertEquals(2, mails.size());
		assertTrue(mails.toString(), mails.contains("typed@example.test") && mails.contains("hong@example.test"));
	}

	@Test
	public void backgroundUpdateIsSwappedInWhenTheChartOpens() throws Exception {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(app);
		// A very old last-order date makes the background update treat the server's chart as newer
		// and download it in full.
		pref.setLastorderdt("20000101000000");
		// Removing Park (503) locally gives the test a visible change to look for once the update
		// is applied.
		UcDataBaseHelper.getInstance(app).getDatabase().delete("EMPLOYEE", "eid=?", new String[] { "503" });
		OrganizeReceiver.startOrganizeReceiver(app, GroupwareApp.getSessionData(), OrganizeReceiver.UPDATE_ORGANIZE_ALL);
		// The update is finished when the temporary order date has moved off the old value and the
		// receiver no longer reports a running update.
		waitFor(() -> !"20000101000000".equals(pref.getTemporaryLastorderdt()) && !OrganizeReceiver.isUpdateRunning());
		// Park is still missing after the download, which shows the update is staged and not yet
		// applied to the live tables.
		assertNull(OrganizationUtils.getMember(app, "503"));

		// Opening the chart swaps the staged data in. The member returns, and the temporary order
		// date becomes the current one.
		open(typed("ORGANIZATION"));
		assertEquals("Park Sora", OrganizationUtils.getMember(app, "503").getEname());
		assertEquals(pref.getTemporaryLastorderdt(), pref.getLastorderdt());
	}

	@Test
	public void cancellingASearchWithoutResultsShowsTheTreeAgain() throws Exception {
		OrganizationMainActivity main = (OrganizationMainActivity) open(
				typed("ORGANIZATION"));
		ExpandableListView list = (ExpandableListView) tab(main, "2").findViewById(R.id.list);
		// The tree tab also has the search box at adapter position 0.
		GWSearchLayout search = (GWSearchLayout) list.getAdapter().getView(0, null, list);
		search.getEditText().setText("nowhere");
		// A term that matches nothing leaves the tree with zero groups.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		search.findViewById(R.id.btn_search_cancel).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling the search restores the tree, whose breadcrumb or rows show Head Office
		// again.
		assertTrue(treeText(list), treeText(list).contains("Head Office"));
	}

	@Test
	public void memberWithoutProfileRowStillOpens() throws Exception {
		// Deleting Park's PROFILE row leaves only the EMPLOYEE data for the profile screen to use.
		UcDataBaseHelper.getInstance(app).getDatabase().delete("PROFILE", "eid=?", new String[] { "503" });
		Intent intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_INFO")
				.putExtra("data", OrganizationUtils.getMember(app, "503"));
		Activity profile = open(intent);
		assertEquals("Park Sora Director", text(profile, R.id.organize_info_name));
		// The detail list still has six entries without the profile row.
		assertEquals(6, ((ListView) profile.findViewById(R.id.list)).getAdapter().getCount());
	}

	/** The device's contacts: two people, one with an e-mail address. */
	public static class DeviceContacts extends android.content.ContentProvider {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Queries on a path under "/contacts" list the people, each with an id, a display name
			// and a phone flag. Any other path answers the per-contact detail query.
			if (uri.getPath().startsWith("/contacts")) {
				android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				c.addRow(new Object[] { 1, "Hong Gildong", 0 });
				c.addRow(new Object[] { 2, "No Mail", 1 });
				return c;
			}
			// Detail rows carry display name, data1 (the address) and data2. Only contact id "1",
			// Hong, has one, so "No Mail" (id 2) yields an empty cursor.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "display_name", "data1", "data2" });
			if ("1".equals(args[0])) {
				c.addRow(new Object[] { "Hong Gildong", "hong@example.test", 1 });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded. The write methods below return null
			// or 0, and the tests here only query.
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Returns the adapter position of the first row whose texts contain the given text. Each row
	 * is built with a null convertView, so the views are fresh and not recycled. If no row
	 * matches, the AssertionError lists the whole list to show what was there.
	 */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text + " in " + listText(list));
	}

	private static void check(View row) {
		// Ticks a row by clicking its check view, the same view in organization rows and contact
		// rows.
		row.findViewById(R.id.organize_list_check).performClick();
	}

	/**
	 * Clicks the top-menu view tagged with the tag and idles the main looper so that the tab's
	 * activity is created. It then returns that activity from the LocalActivityManager, which keys
	 * each tab's activity by the same tag.
	 */
	private static Activity tab(OrganizationMainActivity main, String tag) {
		main.findViewById(R.id.organize_top_menu).findViewWithTag(tag).performClick();
		ShadowLooper.idleMainLooper();
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** A group or child row of the tree whose texts contain the text. */
	private static View row(ExpandableListAdapter a, ExpandableListView list, String text) {
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, true, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				v = a.getChildView(g, c, false, null, list);
				if (texts(v).contains(text)) {
					return v;
				}
			}
		}
		throw new AssertionError("no row " + text + " in " + treeText(list));
	}

	/** Clicks the header view (breadcrumb) whose texts contain the text. */
	private static void clickText(ExpandableListView list, String text) {
		List<View> all = new ArrayList<>();
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			// The list's adapter wraps the headers, so positions 0 up to the header count return
			// the header views themselves.
			all.addAll(headers(list.getAdapter().getView(i, null, list)));
		}
		for (View v : all) {
			if (texts(v).contains(text) && v.hasOnClickListeners()) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no header " + text);
	}

	/**
	 * Depth-first, with a parent ahead of its children. When a clickable container holds the
	 * matching text, it is found before its inner views.
	 */
	private static List<View> headers(View v) {
		List<View> out = new ArrayList<>();
		if (v.hasOnClickListeners()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(headers(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
