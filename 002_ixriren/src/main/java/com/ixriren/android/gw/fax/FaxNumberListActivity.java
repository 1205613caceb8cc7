/*
 * Requests one kind of fax number list and lets the user pick a row, which goes back to the caller
 * under EXTRA_NUMBER_DATA. The kind comes from the caller's EXTRA_NUMBER_TYPE extra and sets both
 * the title and the request parameter.
 */
package com.ixriren.android.gw.fax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.GetFaxNumberListRequest;
import com.ixriren.android.gw.http.protocol.GetFaxNumberListResponse;
import com.ixriren.android.gw.http.protocol.GetFaxNumberListResponse.FaxNumberListInfo;

import java.util.ArrayList;

/**
 * Fax numbers from the server (P043): its receive numbers (type "1") or the business cards' fax numbers (type "2").
 * The tapped number goes back as fax_select_fax_number_data.
 */
public class FaxNumberListActivity extends CommonActivity {
	/**
	 * Intent key the caller sets to the list kind; a missing value is sent as an empty string.
	 */
	public static final String EXTRA_NUMBER_TYPE = "fax_number_type";
	public static final String EXTRA_NUMBER_DATA = "fax_select_fax_number_data";

	private NumberAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String kind = getIntent().getStringExtra(EXTRA_NUMBER_TYPE);
		// Only the business-card kind gets its own title; every other value, null included, shows
		// the server receive-number title.
		setGWTitle(GetFaxNumberListRequest.KIND_BUSINESS_CARD_FAX_NUMBER.equals(kind) ? R.string.btn_business_card_fax_number
				: R.string.btn_server_rev_fax_number);
		setGWContent(R.layout.view_list);
		setGWTitleButton(R.id.btn_title_left_cancle, 0);
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

		mAdapter = new NumberAdapter(this);
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
		MessagingController.getInstance(this).request(new GetFaxNumberListRequest(this, sessionData, kind == null ? "" : kind),
				getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String type, Object result) {
		// Every reply is parsed as a number list, since this screen sends only this one request.
		GetFaxNumberListResponse response = JSONUtils.toBeanObject(String.valueOf(result), GetFaxNumberListResponse.class);
		// A reply that cannot be parsed, or has no list, leaves the current rows in place.
		if (response == null || response.getList() == null) return;
		mAdapter.clear();
		mAdapter.addAll(response.getList());
	}

	private class NumberAdapter extends ListArrayAdapter<FaxNumberListInfo> {
		NumberAdapter(Context context) {
			// Reuses the fax row layout; its three text views take number, name and info.
			super(context, R.layout.view_list_row_fax, new ArrayList<FaxNumberListInfo>());
		}

		@Override
		public void onDrawListView(int position, final FaxNumberListInfo item, View row) {
			((TextView) row.findViewById(R.id.fax_list_num)).setText(item.getFaxNum());
			((TextView) row.findViewById(R.id.fax_list_note)).setText(item.getFaxName());
			((TextView) row.findViewById(R.id.fax_list_date)).setText(item.getFaxInfo());
			row.findViewById(R.id.view_touch_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a row returns RESULT_OK with that row and closes the screen; leaving
					// any other way returns the default cancelled result with no data.
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_NUMBER_DATA, item));
					finish();
				}
			});
		}
	}
}
