/*
 * Searches employees by keyword inside an organization tab whose parent must be
 * OrganizationMainActivity, which supplies the search header and holds the shared selection map
 * HM_SELECT_PERSONS. The parent drives it through onTapRefreshListener bundles. Each search builds
 * a new MemberAdapter set up with the select type, mode and from_org flag read from the launching
 * intent. Checkbox changes go to OrganizationMainActivity.checkSelectData. In select mode 1000 a
 * selection, or an OK result for request 201, asks the tab group listener to run
 * CALL_PROCESS_CONFIRM.
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.adapter.MemberAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 통합검색 탭: 모든 회사의 사원을 이름으로 찾는다.
 */
public class OrganizationSearchActivity extends CommonTabActivity {

	private int mSelectType = 0;
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	private ListView mListView;
	private View mEmptyView;
	private MemberAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_select);

		Intent intent = getIntent();
		mSelectType = intent.getIntExtra("select_type", 0);
		mSelectMode = intent.getIntExtra("select_mode", 1001);
		mFromOrg = intent.getBooleanExtra("from_org", false);

		mEmptyView = findViewById(R.id.organize_empty);
		mListView = (ListView) findViewById(R.id.list);
		// The header has to be added before search() sets the adapter, because older ListView
		// versions reject addHeaderView after setAdapter. The cast fails if the parent is any
		// other activity.
		mListView.addHeaderView(((OrganizationMainActivity) getParent()).getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW));
		search(null);
	}

	private void search(String keyword) {
		// A null or empty keyword skips the query and yields an empty list, so the screen opens
		// blank.
		List<EmployeeInfo> found = (keyword == null || keyword.length() == 0)
				? new ArrayList<EmployeeInfo>() : OrganizationUtils.getSearchEmployeeList(this, null, keyword);
		mListAdapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, found);
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public void onListClick(EmployeeInfo item) {
			}

			@Override
			public void onCheckMode(EmployeeInfo item, int selectType, int selectMode, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationSearchActivity.this, item, selectType, isCheck);
				// Mode 1000 confirms as soon as the shared map holds any entry, including when an
				// uncheck leaves other persons selected.
				if (mSelectMode == 1000 && !OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()
						&& onTabCallActivityGroupListener != null) {
					onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
				}
			}
		});
		mListAdapter.setSelectType(mSelectType);
		mListAdapter.setSelectMode(mSelectMode);
		mListAdapter.setFromOrg(mFromOrg);
		mListView.setAdapter(mListAdapter);
		// The empty view shows only for a real keyword with no hits: search("kim") with 0 results
		// shows it, while search(null) hides it.
		mEmptyView.setVisibility(keyword != null && keyword.length() > 0 && found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onHttpReceive(String requestId, Object object) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 201 && resultCode == RESULT_OK && onTabCallActivityGroupListener != null) {
			onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
		}
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		// The keys are tested in this order, so a bundle that holds both keyword and
		// keyword_delete runs the search.
		if (bundle.containsKey("keyword")) {
			search(bundle.getString("keyword"));
		} else if (bundle.containsKey("keyword_delete")) {
			search(null);
		} else if (bundle.containsKey("is_new")) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public void callTabSelect() {
		// Redrawing on tab return lets checks made in other tabs, which share HM_SELECT_PERSONS,
		// show here.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return OrganizationMainActivity.getCheckNotePerson();
	}
}
