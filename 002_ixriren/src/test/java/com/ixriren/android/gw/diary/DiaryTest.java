/*
 * Runs the diary, work-report, document-box and hybrid web screens through the app UI against the
 * shared test server. Every test starts logged in as kim, after the setup waits for organization
 * member 502 and the login response, then drains the activities the login started. Reports go from
 * kim to member 502, Lee, and signIn switches user so the receiving side can be checked. The
 * helpers read list titles, open a row by its title, and fill the write form by feeding back
 * results as the receiver picker and the text editor would.
 */
package com.ixriren.android.gw.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.doc.data.SendDoc;
import com.ixriren.android.gw.http.protocol.DocSendRequest;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Diary pages, work reports, the document box and the hybrid web screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends Launcher {
	private Application app;

	@Before
	public void login() throws Exception {
		TestServer.get();
		app = RuntimeEnvironment.getApplication();
		reset(Manifest.permission.READ_EXTERNAL_STORAGE);
		type("ixr", "kim", "kim1234");
		// Both values are read later: member 502 becomes the receiver, and the login response
		// supplies the token for direct posts.
		waitFor(() -> OrganizationUtils.getMember(app, "502") != null && GroupwareApp.getLoginResponse() != null);
		// Drains the starts queued by login, so later next() and getNextStartedActivity calls see
		// only what the test starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aReportSentToAnotherUserIsInTheirReceivedBox() throws Exception {
		Activity menu = open(typed("DIARY_MAIN"));
		// The first entry of the report-kind menu opens the write screen.
		menu.findViewById(R.id.write_report).findViewById(R.id.main_layout).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		((ViewGroup) kinds.findViewById(R.id.menu)).getChildAt(0).performClick();
		Activity write = next(menu);
		writeReport(write, "Weekly sales", R.id.layout_schedule, "Customer visits");
		write.findViewById(R.id.btn_attach_file).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(0).performClick();
		File file = new File(app.getCacheDir(), "sales.txt");
		Files.write(file.toPath(), "12 visits".getBytes(StandardCharsets.UTF_8));
		// The attach picker's result is handed back directly, as one path to a file in the cache
		// directory.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { file.getPath() }));
		assertEquals("sales.txt", text(write, R.id.tv_attach_file));
		write.findViewById(R.id.btn_title_right_send).performClick();
		// message() returns "" while no dialog shows, so this check never meets null while the
		// send is still running.
		waitFor(() -> message().equals(write.getString(R.string.report_send_complete)));

		signIn("lee");
		Activity box = open(typed("REPORT_LIST_RECEIVED"));
		ListView list = (ListView) box.findViewById(R.id.list);
		waitFor(() -> rows(list).contains("Weekly sales"));
		// The title shows the received count in parentheses, one here.
		assertEquals(write.getString(R.string.report_recv) + "(1)", text(box, R.id.titlebar_text));
		Activity view = openRow(box, "Weekly sales");
		waitFor(() -> text(view, R.id.tv_main_schedule).equals("Customer visits"));
		assertEquals("Kim Minsu", text(view, R.id.tv_recipt_person));
		// A received report offers its reader no update button.
		assertEquals(View.GONE, view.findViewById(R.id.update).getVisibility());
		assertEquals(String.format(view.getString(R.string.btn_report_attach), "1"), text(view, R.id.attach));
	}

	@Test
	public void aCommentIsAddedToAReport() throws Exception {
		// Posts the report directly as kim, without the form; recive_id=502 addresses it to Lee.
		post("P030", "state=I&kind=4&recive_id=502&report_id=0&report_sts=2&report_ref=&report_dt=20261217"
				+ "&title=Server+outage&contents1=Down+for+an+hour&contents2=");
		signIn("lee");
		Activity view = openRow(open(typed("REPORT_LIST_RECEIVED")), "Server outage");
		waitFor(() -> text(view, R.id.tv_report_text).equals("Down for an hour"));
		view.findViewById(R.id.comment).performClick();
		Intent opened = shadowOf(view).getNextStartedActivity();
		// Opens a copy of the started intent, so the original can later go to receiveResult and
		// route the comment screen's result back.
		Activity comments = open(new Intent(opened));
		((TextView) comments.findViewById(R.id.et_input_msg)).setText("Fixed now?");
		comments.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) comments.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fixed now?", ((TextView) row.findViewById(R.id.comment_list_text)).getText().toString());
		assertEquals("Lee Jiwon", ((TextView) row.findViewById(R.id.comment_list_name)).getText().toString());
		comments.finish();
		// The comment screen's result code and intent reach the report view, which then shows a
		// count of 1 on its comment button.
		shadowOf(view).receiveResult(opened, shadowOf(comments).getResultCode(),
				shadowOf(comments).getResultIntent());
		assertEquals(String.format(view.getString(R.string.btn_report_comment), "1"), text(view, R.id.comment));
	}

	@Test
	public void theSenderDeletesAReportOnlyWhileItIsUnread() throws Exception {
		// First the sender deletes an unread report: the view finishes with extra_delete set and
		// Lee no longer receives it. Then, once Lee has opened a second report, kim's view of it
		// hides the delete button.
		post("P030", "state=I&kind=4&recive_id=502&report_id=0&report_sts=2&report_ref=&report_dt=20261217"
				+ "&title=Old+news&contents1=x&contents2=");
		Activity view = openRow(open(typed("REPORT_LIST_SEND")), "Old news");
		waitFor(() -> view.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
		view.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(view::isFinishing);
		assertTrue(shadowOf(view).getResultIntent().getBooleanExtra("extra_delete", false));
		signIn("lee");
		assertFalse(received().contains("Old news"));

		signIn("kim");
		post("P030", "state=I&kind=4&recive_id=502&report_id=0&report_sts=2&report_ref=&report_dt=20261217"
				+ "&title=Read+news&contents1=x&contents2=");
		signIn("lee");
		Activity opened = openRow(open(typed("REPORT_LIST_RECEIVED")), "Read news");
		// Waiting for the progress view to hide lets Lee's opening reach the server before kim
		// looks at the report.
		waitFor(() -> opened.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		signIn("kim");
		Activity read = openRow(open(typed("REPORT_LIST_SEND")), "Read news");
		waitFor(() -> read.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		assertEquals(View.GONE, read.findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void aSavedDraftIsFinishedLater() throws Exception {
		Activity write = open(typed("REPORT_WRITE").putExtra("extra_type", 4));
		writeReport(write, "Budget draft", R.id.layout_report_text, "Numbers follow");
		// Back on an unfinished form asks whether to save it; confirming keeps it as a draft that
		// Lee must not receive yet.
		write.onBackPressed();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)).performClick();
		Activity saved = open(typed("REPORT_LIST_SAVED"));
		waitFor(() -> rows((ListView) saved.findViewById(R.id.list)).contains("Budget draft"));
		signIn("lee");
		assertFalse(received().contains("Budget draft"));

		signIn("kim");
		Activity draft = openRow(open(typed("REPORT_LIST_SAVED")), "Budget draft");
		// A saved row opens under the REPORT_SAVED action with its subject and receiver filled in,
		// ready to send.
		assertEquals("com.ixriren.android.gw.action.REPORT_SAVED", draft.getIntent().getAction());
		waitFor(() -> text(draft, R.id.tv_subject).equals("Budget draft"));
		assertEquals("Lee Jiwon", text(draft, R.id.tv_recipt_person_w));
		draft.findViewById(R.id.btn_title_right_send).performClick();
		waitFor(() -> message().equals(draft.getString(R.string.report_send_complete)));
		signIn("lee");
		assertTrue(received().contains("Budget draft"));
	}

	@Test
	public void anUnfinishedFormKeepsItsSubjectWhenTheScreenIsRecreated() throws Exception {
		// Builds the screen with its own controller and destroys it. A new REPORT_WRITE screen
		// then shows the same subject and schedule, so the unfinished form outlives its screen.
		org.robolectric.android.controller.ActivityController<ReportWriteActivity> first = Robolectric
				.buildActivity(ReportWriteActivity.class, typed("REPORT_WRITE")).setup();
		writeReport(first.get(), "Kept subject", R.id.layout_schedule, "Morning meeting");
		first.pause().stop().destroy();
		Activity again = open(typed("REPORT_WRITE"));
		assertEquals("Kept subject", text(again, R.id.tv_subject));
		assertEquals("Morning meeting", text(again, R.id.tv_main_schedule));
	}

	@Test
	public void theDiaryPageLoadsAndItsBaseDataCallGetsTheUsersData() throws Exception {
		Activity menu = open(typed("DIARY_MAIN"));
		menu.findViewById(R.id.diary_month).findViewById(R.id.main_layout).performClick();
		Activity diary = next(menu);
		WebView web = (WebView) diary.findViewById(R.id.webview);
		assertEquals(UrlConfig.getProtocolUrl("P057"), shadowOf(web).getLastLoadedUrl());
		String page = get(UrlConfig.getProtocolUrl("P057"));
		assertTrue(page.contains("function androidBack()"));
		String call = page.substring(page.indexOf("app://call;BaseData;"), page.indexOf("';", page.indexOf("app://call;BaseData;")));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call);
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("onBaseData(\""));
		// The evaluated JS is onBaseData("...") around a JSON string literal. The tokenizer
		// unquotes the literal, and its text is parsed again as an object.
		JSONObject base = new JSONObject(new org.json.JSONTokener(js.substring("onBaseData(".length(), js.length() - 1))
				.nextValue().toString());
		assertEquals("Kim Minsu", base.getString("user_nm"));
		assertEquals(UrlConfig.getProtocolUrl("P049"), base.getString("urlGetAppointmentCntList"));
		// What the page does with that data: add an appointment and read the month back.
		String auth = base.getString("token");
		// The token from the base data authenticates direct posts to the URLs the page itself
		// would call.
		post(base.getString("urlAddupAppointment"), auth, "date=20261224&time=18:00&title=Year+end+party");
		assertTrue(post(base.getString("urlGetAppointmentList_Day"), auth, "from=20261201&to=20261231")
				.contains("Year end party"));
	}

	@Test
	public void theDocumentBoxShowsItsCounts() throws Exception {
		// Sends a document through DocSendRequest, without the UI, so Sent counts 1 while the
		// other boxes show no number.
		SendDoc doc = JSONUtils.toBeanObject("{\"subject\":\"Contract\",\"content\":\"Signed copy\"}", SendDoc.class);
		List<NotePerson> to = new ArrayList<>();
		to.add(new NotePerson(OrganizationUtils.getMember(app, "502")));
		doc.setRecUserid(to);
		AtomicBoolean sent = new AtomicBoolean();
		MessagingController.getInstance(app).request(new DocSendRequest(app, GroupwareApp.getSessionData(), doc),
				new HttpResponseHandler() {
					@Override
					public void onReceive(String code, Object result) {
						sent.set(true);
					}

					@Override
					public void onResponsError(TmozErrorInfo error) {
					}
				});
		waitFor(sent::get);
		Activity box = open(typed("DOC_BOX"));
		ListView list = (ListView) box.findViewById(R.id.list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Each row is its title, a space and its number, so an empty count leaves a trailing
		// space.
		assertEquals("[Drafts , Received , Sent 1, Trash , Reserved , Shared ]", boxes(list).toString());
	}

	@Test
	public void aHybridServerCallReachesTheServerAndItsAnswerReturnsToThePage() throws Exception {
		ActionConfig.goHybridWebActivity(app, UrlConfig.getProtocolUrl("P075"));
		Activity hybrid = open(waitForStart("com.ixriren.android.gw.action.HYBRID_WEBACTIVY"));
		WebView web = (WebView) hybrid.findViewById(R.id.webview);
		assertEquals(UrlConfig.getProtocolUrl("P075"), shadowOf(web).getLastLoadedUrl());
		// The URL names a target, a JS function that supplies parameters, a callback and a tag;
		// the app first evaluates sendParams('t1').
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"app://call;Server;" + UrlConfig.getProtocolUrl("P053") + ";sendParams;onServer;t1");
		assertEquals("sendParams('t1')", shadowOf(web).getLastEvaluatedJavascript());
		// Simulates the page's answer by calling returnValue by reflection on the bridge
		// registered as "object". The app then passes the server's JSON answer to onServer, and
		// the appointment can be read back through P050.
		Object bridge = shadowOf(web).getJavascriptInterface("object");
		Method returnValue = bridge.getClass().getMethod("returnValue", String.class);
		returnValue.setAccessible(true);
		returnValue.invoke(bridge, "date=20261231&time=23:00&title=Countdown");
		waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().startsWith("onServer('"));
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"title\":\"Countdown\""));
		String auth = GroupwareApp.getLoginResponse().getToken();
		assertTrue(post(UrlConfig.getProtocolUrl("P050"), auth, "from=20261231&to=20261231").contains("Countdown"));

		// A link to the server's other page stays in the view; one to another site opens in the browser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UrlConfig.getProtocolUrl("P076"));
		assertEquals(UrlConfig.getProtocolUrl("P076"), shadowOf(web).getLastLoadedUrl());
		// The outside link leaves the last loaded URL unchanged and starts an activity with that
		// URL as its data.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		assertEquals(UrlConfig.getProtocolUrl("P076"), shadowOf(web).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/page", shadowOf(hybrid).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMissingLocalHybridPageOpensTheErrorScreen() throws Exception {
		// A relative path to a missing local page hides the WebView and starts the ERROR screen.
		ActionConfig.goHybridWebActivity(app, "diary/missing.html");
		Activity hybrid = open(waitForStart("com.ixriren.android.gw.action.HYBRID_WEBACTIVY"));
		assertEquals(View.GONE, hybrid.findViewById(R.id.webview).getVisibility());
		assertNotNull(waitForStart("com.ixriren.android.gw.action.ERROR"));
	}

	/** Picks Lee as receiver, sets the subject and one text field as the picker and the text editor return them. */
	private void writeReport(Activity write, String subject, int field, String text) {
		// Each click starts one activity, which getNextStartedActivity takes and answers at once;
		// the steps must stay in this order.
		write.findViewById(R.id.btn_search_receiver).performClick();
		ArrayList<NotePerson> lee = new ArrayList<>();
		lee.add(new NotePerson(OrganizationUtils.getMember(app, "502")));
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("receiver_note", lee));
		write.findViewById(R.id.layout_subject).performClick();
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("write_text", subject));
		write.findViewById(field).performClick();
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("write_text", text));
	}

	private List<String> received() throws Exception {
		Activity box = open(typed("REPORT_LIST_RECEIVED"));
		waitFor(() -> box.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		return rows((ListView) box.findViewById(R.id.list));
	}

	private Activity openRow(Activity box, String title) throws Exception {
		ListView list = (ListView) box.findViewById(R.id.list);
		waitFor(() -> rows(list).contains(title));
		// The title's index in rows equals its adapter position, because rows collects titles from
		// position 0.
		list.getAdapter().getView(rows(list).indexOf(title), null, list).findViewById(R.id.view_touch_layout).performClick();
		return next(box);
	}

	private static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<>();
		// Footer rows are left out of the count, and a list without an adapter gives an empty
		// result.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.report_list_title2)).getText()
					.toString());
		}
		return titles;
	}

	private static List<String> boxes(ListView list) {
		List<String> boxes = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boxes.add(((TextView) row.findViewById(R.id.main_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.main_number)).getText());
		}
		return boxes;
	}

	/** A service call as the logged-in user. */
	private static String post(String code, String form) throws Exception {
		// Uses the current login token, so it posts as whoever signed in last.
		return post(UrlConfig.getProtocolUrl(code), GroupwareApp.getLoginResponse().getToken(), form);
	}

	/** The message of the dialog on top, or "" when none shows one. */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.message);
		return m == null ? "" : m.getText().toString();
	}
}
