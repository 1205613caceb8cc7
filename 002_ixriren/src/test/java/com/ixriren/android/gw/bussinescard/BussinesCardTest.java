/*
 * Drives the business-card screens through the app UI against the shared test server, logged in as
 * the seeded user. The test checks the list count after the first load, after switching to private
 * cards and after a name search. It then opens the first result and waits for the detail rows and
 * the photo to arrive. Every check goes through waitFor because list loads and image downloads
 * finish asynchronously.
 */
package com.ixriren.android.gw.bussinescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;
import com.ixriren.android.gw.view.GWSearchLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Business cards, searched by name in the user's own group, and a card's detail with its photo. */
@RunWith(RobolectricTestRunner.class)
public class BussinesCardTest extends Launcher {

	/**
	 * Starts the shared server, once per JVM, and sets gw.url before the app is reset and logged
	 * in.
	 */
	@Before
	public void setUp() {
		TestServer.get();
		reset();
	}

	@Test
	public void searchFindsTheSeededCardAndOpensItsDetail() throws Exception {
		logIn("kim", "kim1234");
		Activity cards = open(typed("BUSSINES_CARD_MNG_MAIN"));
		ListView list = cards.findViewById(R.id.list);
		// Counts are written as cards plus one, because the adapter carries one row past the
		// cards; here there is one card before the private filter.
		waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("Han Jisoo", text(list.getAdapter().getView(0, null, list), R.id.card_name));
		// The private button switches the list to two cards.
		cards.findViewById(R.id.btn_private).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);

		GWSearchLayout search = cards.findViewById(R.id.gw_search);
		search.getEditText().setText("yoon");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("Yoon Seoyeon", text(list.getAdapter().getView(0, null, list), R.id.card_name));

		// A click on the summary layout starts the detail for a result, so the intent is taken
		// from getNextStartedActivityForResult and opened by hand.
		list.getAdapter().getView(0, null, list).findViewById(R.id.card_summery_layout).performClick();
		Activity info = open(shadowOf(cards).getNextStartedActivityForResult().intent);
		ListView rows = info.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		assertEquals("Yoon Seoyeon_Blue Harbor", text(info.getWindow().getDecorView(), R.id.titlebar_text));
		// Row 1 of the detail holds the company, which the title also joins to the name with an
		// underscore.
		assertEquals("Blue Harbor", text(rows.getAdapter().getView(1, null, rows), R.id.organize_list_value));
		ImageView photo = info.findViewById(R.id.bussines_card_photo);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}
}
