/*
 * Robolectric tests that drive the fax screens as a user would and check what the app shows and
 * what the server stored. Each screen is opened through Launcher.open, which runs it to resumed
 * state. A sub-screen started for a result is taken from the caller's recorded starts, opened by
 * hand, and its result handed back with receiveResult, because started activities are only
 * recorded and never run. Text fields are filled through the WIDE_WRITE screen they ask for
 * (typeInto), option menus through their dialog (menu), and a send through attachAndSend. Some
 * outcomes are checked on the server directly with asUser.
 */
package com.ixriren.android.gw.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.organize.OrganizationTest;
import com.ixriren.android.gw.permission.CheckPermissionActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Fax boxes, writing and sending a fax, the sent box and the fax view. */
@RunWith(RobolectricTestRunner.class)
public class FaxTest extends Launcher {

	@Before
	public void setUp() {
		// Gets the test server before reset, so each test gets fresh preferences, free space and
		// the base permissions.
		TestServer.get();
		reset();
	}

	@Test
	public void faxToTwoNumbersWithFileAndReservationIsInTheReservedBoxAndItsView() throws Exception {
		logIn("kim", "kim1234");
		FaxMainActivity main = (FaxMainActivity) open(typed("FAX_MAIN"));
		ListView list = main.findViewById(R.id.list);
		// The box list fills asynchronously; waitFor idles the main looper every 50 ms, for up to
		// 60 s, until three rows are shown.
		waitFor(() -> list.getAdapter().getCount() == 3);

		main.findViewById(R.id.btn_title_right_write).performClick();
		Intent send = shadowOf(main).getNextStartedActivityForResult().intent;
		// A copy is opened because open sets the class name on an intent with no component, and
		// the recorded intent must stay as it was for the receiveResult below.
		Activity write = open(new Intent(send));
		typeInto(write, write.findViewById(R.id.layout_send_num), "025550190");
		menu(write, write.findViewById(R.id.recv_num), 0);
		// The null row means menu entry 0 has already asked for WIDE_WRITE, so only its answer is
		// given here.
		typeInto(write, null, "0312003009");
		menu(write, write.findViewById(R.id.recv_num), 2);
		Intent numbersIntent = shadowOf(write).getNextStartedActivityForResult().intent;
		Activity numbers = open(new Intent(numbersIntent));
		ListView numberList = numbers.findViewById(R.id.list);
		waitFor(() -> numberList.getAdapter().getCount() == 2);
		// Row 1 of the picked number list is the second number; it shows later as 02-555-0191.
		numberList.getAdapter().getView(1, null, numberList).performClick();
		shadowOf(write).receiveResult(numbersIntent, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
		typeInto(write, write.findViewById(R.id.layout_subject), "Price list");

		write.findViewById(R.id.setting_reserve_yn).performClick();
		Intent reserveIntent = shadowOf(write).getNextStartedActivityForResult().intent;
		Activity reserve = open(new Intent(reserveIntent));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((View) reserve.findViewById(R.id.tv_reserve_date).getParent()).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button posted, so the reserve screen holds the date before
		// the time dialog opens.
		ShadowLooper.idleMainLooper();
		((View) reserve.findViewById(R.id.tv_reserve_time).getParent()).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(15, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		reserve.findViewById(R.id.btn_title_right_confirm).performClick();
		shadowOf(write).receiveResult(reserveIntent, shadowOf(reserve).getResultCode(), shadowOf(reserve).getResultIntent());
		// The expected value is tomorrow as yyyy-MM-dd, then a space and 15:00:00 from the time
		// picker's 15:00.
		String when = android.text.format.DateFormat.format("yyyy-MM-dd", tomorrow) + " 15:00:00";
		assertEquals(when, text(write.getWindow().getDecorView(), R.id.fax_reserve_date));

		attachAndSend(write, "prices.txt", "Bolts 120\nNuts 80");
		// The writer's result code reaches the box list with no data, as the writer gave none.
		shadowOf(main).receiveResult(send, shadowOf(write).getResultCode(), null);

		// Third box row's count reaches 2: one entry for each receiver of the one fax.
		waitFor(() -> "2".equals(rowText(list, 2, R.id.main_number)));
		list.getAdapter().getView(2, null, list).findViewById(R.id.main_layout).performClick();
		// rows subtracts headers and footers, so this waits for exactly the two faxes.
		waitFor(() -> rows(list) == 2);
		List<String> sent = new ArrayList<>();
		// Positions start at 1, past the header row that rows leaves out.
		for (int i = 1; i <= 2; i++) {
			sent.add(rowText(list, i, R.id.fax_list_num));
			assertEquals(when, rowText(list, i, R.id.fax_list_date));
		}
		// Typed numbers come back with dashes, for example 0312003009 as 031-200-3009.
		assertEquals("[02-555-0191, 031-200-3009]", sent.toString());

		list.getAdapter().getView(1, null, list).performClick();
		Activity view = open(shadowOf(main).getNextStartedActivity());
		// The fax view loads its page later; the URL stays null until then.
		waitFor(() -> shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		// The sender typed as 025550190 is shown as 02-555-0190.
		assertEquals("02-555-0190", text(view.getWindow().getDecorView(), R.id.fax_view_send_num));
		assertEquals("Price list", text(view.getWindow().getDecorView(), R.id.sign_view_memo));
		assertTrue(shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("imagecache.png"));
	}

	@Test
	public void faxToAnotherCompanysLineIsInItsReceivedBox() throws Exception {
		logIn("kim", "kim1234");
		// Opens the writer directly, without going through the box list.
		Activity write = open(typed("FAX_SEND"));
		typeInto(write, write.findViewById(R.id.layout_send_num), "025550190");
		menu(write, write.findViewById(R.id.recv_num), 0);
		// Receiver is a line on the server's other company, not one of kim's own numbers.
		typeInto(write, null, "025550290");
		typeInto(write, write.findViewById(R.id.layout_subject), "Order 7");
		attachAndSend(write, "order.txt", "Order 7");

		// Logs in as a user of company ixr2; tapping the cloud entry on Home starts FAX_MAIN,
		// which waitForStart finds among the started intents.
		logIn("ixr2", "choi", "choi1234").findViewById(R.id.home_cloud_layout).performClick();
		ListView list = open(waitForStart("com.ixriren.android.gw.action.FAX_MAIN")).findViewById(R.id.list);
		// Waits until the first box row shows a count of 1.
		waitFor(() -> list.getAdapter().getCount() > 0 && "1".equals(rowText(list, 0, R.id.main_number)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.main_layout).performClick();
		waitFor(() -> rows(list) == 1);
		// Position 1 is the only fax row after the header; its number and note are joined with one
		// space.
		assertEquals("02-555-0190 Order 7", rowText(list, 1, R.id.fax_list_num) + " " + rowText(list, 1, R.id.fax_list_note));
	}

	@Test
	public void sendingWithoutReceiverShowsWhatIsMissing() throws Exception {
		logIn("kim", "kim1234");
		Activity write = open(typed("FAX_SEND"));
		write.findViewById(R.id.btn_title_right_send).performClick();
		// Sending with no receiver opens a dialog whose message is the missing-receiver string.
		assertEquals(write.getString(R.string.error_fax_reciver),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
		// The writer stays open, so nothing was sent.
		assertTrue(!write.isFinishing());
	}

	@Test
	public void wrongSenderNumberShowsTheWarningAndAContactsLocalFaxNumberIsSent() throws Exception {
		logIn("kim", "kim1234");
		Activity write = open(typed("FAX_SEND"));
		typeInto(write, write.findViewById(R.id.layout_send_num), "fax-me");
		// The wrong-number warning uses the layout's own R.id.message, not the platform dialog's
		// android.R.id.message.
		assertEquals(write.getString(R.string.error_wrong_phone_number),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));

		// Registers DeviceContacts under the contacts authority and grants READ_CONTACTS, so the
		// contacts screens read the single fake contact.
		Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		typeInto(write, write.findViewById(R.id.layout_send_num), "025550190");
		menu(write, write.findViewById(R.id.recv_num), 1);
		// Every contacts screen starts CheckPermissionActivity first; opening it passes the check
		// before the next step.
		open(waitForStart(CheckPermissionActivity.class.getName()));
		Intent contactsIntent = shadowOf(write).getNextStartedActivityForResult().intent;
		Activity contacts = open(new Intent(contactsIntent));
		open(waitForStart(CheckPermissionActivity.class.getName()));
		ListView list = contacts.findViewById(R.id.list);
		// Group row 0 holds the one contact; tapping it starts the contact view for a result.
		list.getAdapter().getView(0, null, list).findViewById(R.id.organize_group_layout).performClick();
		open(waitForStart(CheckPermissionActivity.class.getName()));
		Intent viewIntent = shadowOf(contacts).getNextStartedActivityForResult().intent;
		Activity view = open(new Intent(viewIntent));
		open(waitForStart(CheckPermissionActivity.class.getName()));
		// The contact's local fax number is shown as given, with no area code.
		assertEquals("555-0190", text(view, R.id.fax_contact_comp));
		view.getWindow().getDecorView().findViewWithTag("comp").performClick();
		// Results are handed back in reverse order of opening: contact view to contacts list, then
		// contacts list to writer.
		shadowOf(contacts).receiveResult(viewIntent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		shadowOf(write).receiveResult(contactsIntent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

		typeInto(write, write.findViewById(R.id.layout_subject), "Local order");
		attachAndSend(write, "local.txt", "Local order");
		// P038 with boxtype 2 and the subject as search text finds the sent fax on the server; the
		// first row is checked.
		JSONObject sent = asUser("kim", "P038", "boxtype=2&text=Local+order&page_size=10&page_no=1").getJSONArray("LIST").getJSONObject(0);
		// The local number is sent unchanged, without an area code.
		assertEquals("555-0190", sent.getString("receive_num"));
	}

	/** The device's contacts: one person whose work fax number is local, without its area code. */
	public static class DeviceContacts extends OrganizationTest.DeviceContacts {
		/**
		 * Rows are returned only for a query whose selection arguments include the phone item
		 * type; any other query gets an empty cursor with the same columns.
		 */
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "raw_contact_id", "display_name", "data1", "data2" });
			if (java.util.Arrays.asList(args).contains(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
				// data2 4 is ContactsContract's Phone.TYPE_FAX_WORK.
				c.addRow(new Object[] { "7", "Han Mira", "555-0190", "4" });
			}
			return c;
		}
	}

	/** Taps the row and types text in the WIDE_WRITE screen it opens (row null: the screen is already asked for). */
	private static void typeInto(Activity write, View row, String text) {
		// Must run right after a row asks for WIDE_WRITE; any other pending start fails the action
		// assertion.
		if (row != null) {
			row.performClick();
		}
		Intent wide = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals("com.ixriren.android.gw.action.WIDE_WRITE", wide.getAction());
		// The typed text goes back as the write_text extra with RESULT_OK, as the wide writer
		// would answer.
		shadowOf(write).receiveResult(wide, Activity.RESULT_OK, new Intent().putExtra("write_text", text));
	}

	/** Attaches a text file of that content through the file menu, taps Send and waits for the writer to close. */
	private static void attachAndSend(Activity write, String name, String content) throws Exception {
		// The file is created in the app's files directory, then passed by absolute path in the
		// AttachFiles extra.
		File file = new File(write.getFilesDir(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// Entry 0 of the file menu starts the file pick for a result; the next line answers it.
		menu(write, write.findViewById(R.id.fax_send_file), 0);
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("AttachFiles", new String[] { file.getAbsolutePath() }));
		write.findViewById(R.id.btn_title_right_send).performClick();
		// The writer finishes only after the send succeeds; waitFor fails after 60 s otherwise.
		waitFor(write::isFinishing);
	}

	/** Taps the row and picks entry index of the option menu it shows. */
	private static void menu(Activity write, View row, int index) {
		((View) row.getParent()).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu)).getChildAt(index).performClick();
	}

	/**
	 * Needs a list with a header or footer, which makes ListView wrap its adapter in a
	 * HeaderViewListAdapter; otherwise the cast fails.
	 */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getCount() - ((android.widget.HeaderViewListAdapter) a).getHeadersCount()
				- ((android.widget.HeaderViewListAdapter) a).getFootersCount();
	}

	private static String rowText(ListView list, int position, int id) {
		// A fresh row view is built each call (no convertView), so it shows the adapter's current
		// data.
		return text(list.getAdapter().getView(position, null, list), id);
	}
}
