/*
 * Drives the groupware app under Robolectric from the login screen onward, against the test
 * server. Most tests log in with a company code, user id and password, act on a home-screen tile,
 * and then check what followed: the action of the next started intent, rows written to the local
 * database, or the text of the latest dialog. Effects on the server side are read back through
 * GreenMail, a direct post to a service, and the stub server's list of opened doors. Anything that
 * appears only after a server answer is polled with waitFor rather than asserted at once.
 */
package com.ixriren.android.gw.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.organize.OrganizationMainActivity;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.stub.server.LoginServices;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log in from the launcher screen and use Home, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Launcher {

	@Before
	public void setUp() {
		TestServer.get();
		// reset() is called here with no permission, while the mail helpers pass
		// READ_EXTERNAL_STORAGE to it.
		reset();
	}

	@Test
	public void goodLoginReachesHomeWithOrganizationAndNotesStoredAndItsTileOpensTheChart() throws Exception {
		// The arguments are the company code, the user id and the password, in that order, and the
		// returned activity is the home screen.
		Activity home = logIn("ixr", "kim", "kim1234");
		// The expected counts come from the seeded server's answer for this login: four EMPLOYEE
		// rows, four PART rows, two MYMEMBER rows, and NOTE_DATA split by its type column into two
		// rows of type '0' and one of type '1'.
		SQLiteDatabase db = UcDataBaseHelper.getInstance(home).getDatabase();
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "EMPLOYEE"));
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "PART"));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "MYMEMBER"));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "NOTE_DATA", "type='0'"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "NOTE_DATA", "type='1'"));
		// The ▼ mark is part of the label, so the whole label text is compared.
		assertEquals("▼ Ixriren Corp", text(home, R.id.home_comp_name));

		home.findViewById(R.id.home_organization_layout).performClick();
		// The organization screen hosts its pages as tabs through a LocalActivityManager. The list
		// is therefore looked up in the current tab activity, not in the activity that next()
		// returns.
		Activity tab = ((OrganizationMainActivity) next(home)).getLocalActivityManager().getCurrentActivity();
		// The shown text is passed as the assertion message, so a failure prints the whole tree.
		String shown = treeText((ExpandableListView) tab.findViewById(R.id.list));
		assertTrue(shown, shown.contains("Sales"));
	}

	@Test
	public void homeShowsTheUnreadMailBadge() throws Exception {
		// The mail goes to the logged-in user's address through GreenMail's SMTP before login, so
		// home has an unread mail to count.
		GreenMailUtil.sendTextEmail("kim@ixriren.test", "lee@ixriren.test", "Lunch", "At noon?",
				TestServer.get().greenMail().getSmtp().getServerSetup());
		Activity home = logIn("ixr", "kim", "kim1234");
		// The badge text fills in after login, so the test polls until it is non-empty before it
		// checks that the mail tile is selected.
		waitFor(() -> text(home, R.id.home_mail_number).length() > 0);
		assertTrue(home.findViewById(R.id.home_mail_layout).isSelected());
	}

	/**
	 * The approval is posted straight to the P013 service with a session for the approving
	 * employee, and the answer must carry CD_ERR 0 before the next user logs in.
	 */
	@Test
	public void homeShowsTheApprovalBadgeWithADocumentThatArrived() throws Exception {
		// kim approves D1010, which moves on to park's Waiting box.
		assertTrue(post(TestServer.get().url() + "/svc/P013", TestServer.get().newSession(employee("kim")),
				"docID=D1010&signType=1&password=kimsign").contains("\"CD_ERR\":\"0\""));
		// The Waiting badge is expected to read 3 once the approved document has arrived.
		Activity home = logIn("ixr", "park", "park1234");
		waitFor(() -> "3".equals(text(home, R.id.home_sign_number)));
	}

	@Test
	public void labsLoginUnpacksTheWebContentAndItsMonthDiaryOpensTheHybridPage() throws Exception {
		// This login uses the second company code. The diary tile is clicked right away, and the
		// unpacked index.html is checked afterwards.
		logIn("ixr2", "choi", "choi1234").findViewById(R.id.home_diary_layout).performClick();
		assertTrue(new File(GroupwareApp.WEB_HTML_DIR, "diary/index.html").isFile());
		Activity diary = open(waitForStart("com.ixriren.android.gw.action.DIARY_MAIN"));
		diary.findViewById(R.id.diary_month).findViewById(R.id.main_layout).performClick();
		Intent hybrid = waitForStart("com.ixriren.android.gw.action.HYBRID_WEBACTIVY");
		// The month view starts the hybrid web screen, and extra_load_page must equal the protocol
		// URL of P075.
		assertEquals(UrlConfig.getProtocolUrl("P075"), hybrid.getStringExtra("extra_load_page"));
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		// type() fills and submits the login form and returns the login activity itself, so its
		// form can be checked after the failure.
		Activity login = type("ixr", "kim", "wrong");
		Intent error = waitForStart("com.ixriren.android.gw.action.ERROR");
		// The server's failure reaches the error screen as a TmozErrorInfo parcel. Its description
		// keeps the server message with the code UC10002 appended.
		TmozErrorInfo info = error.getParcelableExtra("extra_error_info");
		assertEquals("The company code, ID or password is not correct.(UC10002)", info.getDescription());
		assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
	}

	@Test
	public void emptyPasswordShowsTheMessage() throws Exception {
		// With an empty password, a dialog showing the error_login_pw text is expected.
		type("ixr", "kim", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_login_pw),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void disabledTileShowsThatTheMenuCannotBeUsed() throws Exception {
		Activity home = logIn("ixr", "kim", "kim1234");
		View fax = home.findViewById(R.id.home_cloud_layout);
		// The fax tile is disabled for this login. performClick still runs the click listener of a
		// disabled view, and that listener shows the error_cannot_use_menu dialog.
		assertFalse(fax.isEnabled());
		fax.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.error_cannot_use_menu), text(dialog.getWindow().getDecorView(), R.id.message));
		// started is cleared so that the next waitForStart can match only an intent started by the
		// note tile.
		started.clear();
		home.findViewById(R.id.home_note_layout).performClick();
		assertEquals("com.ixriren.android.gw.action.NOTE_GROUP_LIST", waitForStart("com.ixriren.android.gw.action.NOTE_GROUP_LIST").getAction());
	}

	@Test
	public void companySwitchShowsTheOtherCompany() throws Exception {
		Activity home = logIn("ixr", "kim", "kim1234");
		home.findViewById(R.id.home_comp_name).performClick();
		Intent select = waitForStart("com.ixriren.android.gw.action.SELECT_COMPANY");
		// A copy of the started intent is opened, so the original select intent can still be
		// passed to receiveResult.
		Activity company = open(new Intent(select));
		ListView list = company.findViewById(R.id.list);
		// Row 1 is the second company in the list, and touching its layout picks it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.view_touch_layout).performClick();
		company.onBackPressed();
		// The company screen's result code is handed back to home by hand. onStart is then called
		// reflectively so that home redraws the company name.
		shadowOf(home).receiveResult(select, shadowOf(company).getResultCode(), null);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onStart");
		assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
		assertEquals("▼ Ixriren Labs", text(home, R.id.home_comp_name));
	}

	@Test
	public void doorKeyOpensTheTappedDoor() throws Exception {
		// The door service address is pointed at the test server before login.
		System.setProperty("gw.door.url", TestServer.get().url() + "/");
		Activity home = logIn("ixr", "kim", "kim1234");
		long t = SystemClock.uptimeMillis();
		View root = home.findViewById(R.id.root_layout);
		// This is an upward swipe on the root layout at x=200, from y=700 through 500 to 100 over
		// 20 ms, and it is expected to open the key holder screen.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 700, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 500, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
		Activity keys = open(waitForStart("com.ixriren.android.gw.action.KEY_HOLDER"));
		final ListView list = keys.findViewById(R.id.list);
		// The key list loads from the server. Two keys are expected, and row 1 is the server room.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Server room", text(row, R.id.key_holder_name));
		// DOORS_OPENED outlives a single test, so the size before the tap is kept and the new
		// entry is read at that index.
		int before = LoginServices.DOORS_OPENED.size();
		row.findViewById(R.id.view_touch_layout).performClick();
		waitFor(() -> LoginServices.DOORS_OPENED.size() > before);
		assertEquals("501:T02", LoginServices.DOORS_OPENED.get(before));
	}
}
