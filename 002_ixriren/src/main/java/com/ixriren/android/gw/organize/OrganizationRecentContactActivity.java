/*
 * Shows a tab that lists recent contact sets, each with a title, a path and a member count, loaded
 * through OrganizationUtils. Tapping a row opens the sub-screen for that set, passing on the same
 * selection type, mode and origin flag. When that screen returns, the list is redrawn. The tab
 * host can reload the list by sending a bundle containing "is_new".
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.vo.RecentContactSet;

import java.util.List;

/**
 * 최근 연락처 탭: 최근 쪽지를 주고받은 상대(묶음)를 보여준다.
 */
public class OrganizationRecentContactActivity extends CommonTabActivity {

	private int mSelectType = 0;
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	private ListView mListView;
	private View mEmptyView;
	private RecentContactAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_contact);

		Intent intent = getIntent();
		mSelectType = intent.getIntExtra("select_type", 0);
		mSelectMode = intent.getIntExtra("select_mode", 1001);
		mFromOrg = intent.getBooleanExtra("from_org", false);

		mEmptyView = findViewById(R.id.organize_empty);
		mListView = (ListView) findViewById(R.id.list);
		loadList();
	}

	private void loadList() {
		List<RecentContactSet> list = OrganizationUtils.getRecentContact(this);
		// Replaces the adapter on each load instead of updating the existing one.
		mListAdapter = new RecentContactAdapter(list);
		mListView.setAdapter(mListAdapter);
		// The empty view is shown only when the loaded list has no entries, and it is updated on
		// every reload.
		mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onHttpReceive(String requestId, Object object) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OrganizationMainActivity.ACTIVITY_RESULT_SELECT_CONTACTS_CODE) {
			// Redraws without reloading. The result code is not checked, so a cancelled sub-screen
			// also triggers a redraw.
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		// Other keys, such as a search keyword, are ignored by this tab.
		if (bundle.containsKey("is_new")) {
			loadList();
		}
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return OrganizationMainActivity.getCheckNotePerson();
	}

	/**
	 * Draws the recent-contact rows and opens the sub-screen for a tapped set.
	 */
	private class RecentContactAdapter extends ListArrayAdapter<RecentContactSet> {

		RecentContactAdapter(List<RecentContactSet> list) {
			super(OrganizationRecentContactActivity.this, R.layout.view_list_row_organize_contact, list);
		}

		@Override
		public void onDrawListView(int position, final RecentContactSet item, View rowView) {
			((TextView) rowView.findViewById(R.id.organize_list_name)).setText(item.getTitle());
			((TextView) rowView.findViewById(R.id.organize_list_part)).setText(item.getPath());
			((TextView) rowView.findViewById(R.id.organize_list_contact_cnt)).setText(String.valueOf(item.getCount()));
			// The listener is set again on every bind, so a reused row view opens the set it
			// currently shows.
			rowView.findViewById(R.id.organize_member_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixriren.android.gw.action.SUB_RECENTCONTACTS");
					intent.putExtra("select_type", mSelectType);
					intent.putExtra("select_mode", mSelectMode);
					intent.putExtra("from_org", mFromOrg);
					// The tapped set travels as an intent extra, so RecentContactSet has to be a
					// type that putExtra accepts, such as Parcelable or Serializable.
					intent.putExtra(OrganizationSubRecentContactActivity.EXTRA_SELECT_CONTACTS_SET, item);
					// Uses the shared request code that onActivityResult checks before redrawing
					// the list.
					startActivityForResult(intent, OrganizationMainActivity.ACTIVITY_RESULT_SELECT_CONTACTS_CODE);
				}
			});
		}
	}
}
