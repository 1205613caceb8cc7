/*
 * Lists the user's fax boxes with their counts. Tapping a box switches the same ListView to that
 * box's faxes, with a search header and a load-more footer. mBox holds the mode: null shows boxes
 * and non-null shows one box's faxes. It decides what back does and which reply is applied, P037
 * box counts or P038 fax lists. requestList records the keyword and page before sending, so the
 * reply handler knows whether to replace or append rows. A fax row opens the fax view screen; the
 * write button opens the send screen and reloads after a successful send.
 */
package com.ixriren.android.gw.fax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.GetFaxBoxCountRequest;
import com.ixriren.android.gw.http.protocol.GetFaxBoxCountResponse;
import com.ixriren.android.gw.http.protocol.GetFaxBoxCountResponse.FaxBoxInfo;
import com.ixriren.android.gw.http.protocol.GetFaxListRequest;
import com.ixriren.android.gw.http.protocol.GetFaxListResponse;
import com.ixriren.android.gw.http.protocol.GetFaxListResponse.FaxListInfo;
import com.ixriren.android.gw.view.GWSearchLayout;

import java.util.ArrayList;

/**
 * 팩스 메인: the fax boxes with their counts (P037); a box opens its faxes (P038) with search and paging.
 */
public class FaxMainActivity extends CommonActivity {
	/**
	 * Rows asked for per request; a reply with fewer rows than this hides the more row.
	 */
	private static final int PAGE_SIZE = 30;
	private static final int REQUEST_WRITE = 1;

	private View mProgressBar;
	private ListView mListView;
	private BoxAdapter mBoxAdapter;
	private FaxAdapter mFaxAdapter;
	private GWSearchLayout mSearchView;
	private View mMoreView;
	/** The open box; null while the boxes are listed. */
	private FaxBoxInfo mBox;
	/**
	 * Keyword of the last list request, reused by the more row and after a send; empty means no
	 * search.
	 */
	private String mKeyword = "";
	/**
	 * Page of the last list request, starting at 1; a page 1 reply replaces the rows and later
	 * pages append.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGWTitle(R.string.fax_main);
		setGWContent(R.layout.activity_fax_main);
		setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_write);
		// When this check returns true, the rest of setup is skipped, so no views are wired and no
		// request is sent.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

		mProgressBar = findViewById(R.id.sign_progresss);
		mListView = (ListView) findViewById(R.id.list);
		mBoxAdapter = new BoxAdapter(this);
		mFaxAdapter = new FaxAdapter(this);
		// Inflated with the list as parent but not attached, so it can be added and removed as a
		// header when the mode changes.
		mSearchView = (GWSearchLayout) getLayoutInflater().inflate(R.layout.view_search_layout_1, mListView, false);
		mSearchView.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			@Override
			public void onGwSearch(String search) {
				requestList(search, 1);
			}

			@Override
			public void onGwSearchTextChanged(String search) {
			}

			@Override
			public void onGwCancelClick() {
			}

			@Override
			public void onGwDeleteClick() {
				// Clearing the search field reloads the first page with no keyword.
				requestList("", 1);
			}
		});
		mMoreView = getLayoutInflater().inflate(R.layout.more_list_row, mListView, false);
		mMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the page after the last one requested, with the same keyword.
				requestList(mKeyword, mPage + 1);
			}
		});
		showBoxes();
	}

	private void showBoxes() {
		mBox = null;
		setGWTitle(R.string.fax_main);
		// Header and footer are removed before the box adapter is set, so the box list shows
		// neither.
		mListView.removeHeaderView(mSearchView);
		mListView.removeFooterView(mMoreView);
		mListView.setAdapter(mBoxAdapter);
		findViewById(R.id.sign_empty).setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		// mBox is already null when this reply arrives, so the P037 branch accepts it.
		MessagingController.getInstance(this).request(new GetFaxBoxCountRequest(this, sessionData), getResponseHandler());
	}

	private void openBox(FaxBoxInfo box) {
		mBox = box;
		setGWTitle(box.getBoxName());
		mFaxAdapter.clear();
		mSearchView.setSearchText("");
		// The adapter is detached before the header and footer are added, because older ListView
		// versions refuse addHeaderView once an adapter is set.
		mListView.setAdapter(null);
		mListView.addHeaderView(mSearchView);
		mListView.addFooterView(mMoreView);
		mListView.setAdapter(mFaxAdapter);
		requestList("", 1);
	}

	private void requestList(String keyword, int page) {
		mKeyword = keyword;
		mPage = page;
		// Needs mBox set. It is called from openBox, from the header and footer callbacks that
		// exist only in box mode, and from onActivityResult only when mBox is non-null.
		GetFaxListRequest request = new GetFaxListRequest(this, sessionData, mBox.getFaxType());
		request.setSearchKeyword(keyword);
		request.setPage(PAGE_SIZE, page);
		mProgressBar.setVisibility(View.VISIBLE);
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	@Override
	public void onBackPressed() {
		// Inside a box, back returns to the box list instead of leaving the activity.
		if (mBox != null) {
			showBoxes();
			return;
		}
		super.onBackPressed();
	}

	public void goWrite(View v) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_SEND");
		intent.setType("ixriren/groupware");
		startActivityForResult(intent, REQUEST_WRITE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK) {
			// After a successful send, box mode reloads the counts; inside a box, it reloads page
			// 1 of the same search.
			if (mBox == null) {
				showBoxes();
			} else {
				requestList(mKeyword, 1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHttpReceive(String type, Object result) {
		// The progress indicator is hidden for every reply, whichever type it is.
		mProgressBar.setVisibility(View.GONE);
		if ("P037".equals(type)) {
			GetFaxBoxCountResponse response = JSONUtils.toBeanObject(String.valueOf(result), GetFaxBoxCountResponse.class);
			// A box-count reply that arrives after a box was opened is ignored, so the fax view
			// stays as it is.
			if (response == null || mBox != null) return;
			mBoxAdapter.clear();
			if (response.getList() != null) mBoxAdapter.addAll(response.getList());
			findViewById(R.id.sign_empty).setVisibility(mBoxAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else if ("P038".equals(type)) {
			GetFaxListResponse response = JSONUtils.toBeanObject(String.valueOf(result), GetFaxListResponse.class);
			// Likewise, a fax-list reply that arrives after returning to the boxes is ignored.
			if (response == null || mBox == null) return;
			// mPage is the page of the latest request, so a page 1 reply clears old rows and a
			// later page appends.
			if (mPage == 1) mFaxAdapter.clear();
			if (response.getList() != null) mFaxAdapter.addAll(response.getList());
			// With PAGE_SIZE 30, a reply size of 12 hides the more row, and a size of 30 keeps it
			// showing.
			mMoreView.setVisibility(response.getSize() < PAGE_SIZE ? View.GONE : View.VISIBLE);
			findViewById(R.id.sign_empty).setVisibility(mFaxAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private class BoxAdapter extends ListArrayAdapter<FaxBoxInfo> {
		BoxAdapter(Context context) {
			super(context, R.layout.view_list_row_note_main, new ArrayList<FaxBoxInfo>());
		}

		@Override
		public void onDrawListView(int position, final FaxBoxInfo box, View row) {
			View layout = row.findViewById(R.id.main_layout);
			int[] icons = { R.drawable.icon_fax00_selector, R.drawable.icon_fax01_selector, R.drawable.icon_fax02_selector,
					R.drawable.icon_fax03_selector, R.drawable.icon_fax04_selector, R.drawable.icon_fax05_selector };
			String type = box.getFaxType();
			// Only a one-character type from 0 to 5 picks an icon; "3" gives icons[3]. "7", "" or
			// "12" give -1, which hides the icon while keeping its space.
			int kind = type == null || type.length() != 1 ? -1 : "012345".indexOf(type);
			ImageView icon = (ImageView) layout.findViewById(R.id.main_icon);
			icon.setVisibility(kind < 0 ? View.INVISIBLE : View.VISIBLE);
			if (kind >= 0) icon.setImageResource(icons[kind]);
			((TextView) layout.findViewById(R.id.main_title)).setText(box.getBoxName());
			String count = box.getFaxCount();
			// A count that is null, empty or "0" shows no number and leaves the row unselected;
			// any other string, such as "5", is shown and selects the row.
			boolean some = count != null && count.length() > 0 && !"0".equals(count);
			((TextView) layout.findViewById(R.id.main_number)).setText(some ? count : "");
			layout.setSelected(some);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBox(box);
				}
			});
		}
	}

	private class FaxAdapter extends ListArrayAdapter<FaxListInfo> {
		FaxAdapter(Context context) {
			super(context, R.layout.view_list_row_fax, new ArrayList<FaxListInfo>());
		}

		@Override
		public void onDrawListView(int position, final FaxListInfo fax, View row) {
			View layout = row.findViewById(R.id.view_touch_layout);
			// In box type "1" the row shows the sender's number; in every other box it shows the
			// recipient's number.
			boolean received = "1".equals(mBox.getFaxType());
			((TextView) row.findViewById(R.id.fax_list_num)).setText(received ? fax.getSendNum() : fax.getRecvNum());
			((TextView) row.findViewById(R.id.fax_list_note)).setText(fax.getNote());
			((TextView) row.findViewById(R.id.fax_list_date)).setText(fax.getFaxDate());
			// Unread faxes, where ReadYn is "N", mark the row as selected.
			layout.setSelected("N".equals(fax.getReadYn()));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_VIEW");
					intent.putExtra(FaxViewActivity.EXTRA_FAX_DATA, fax);
					intent.putExtra(FaxViewActivity.EXTRA_FAX_TITLE, mBox.getBoxName());
					intent.putExtra(FaxViewActivity.EXTRA_FAX_TYPE, mBox.getFaxType());
					intent.setType("ixriren/groupware");
					startActivity(intent);
				}
			});
		}
	}
}
