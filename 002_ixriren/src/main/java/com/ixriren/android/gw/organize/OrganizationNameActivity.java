/*
 * Shows a tab that lists the selected company's employees grouped into name sets, or only the
 * matching employees when a keyword is given, and lets the user check them. Selection type, mode
 * and origin come from the launching intent and are handed to the adapter. Checks are recorded
 * through OrganizationMainActivity's shared selection state. The parent tab host reloads the list
 * through onTapRefreshListener. In mode 1000, a check that leaves the selection non-empty
 * immediately asks the host to confirm.
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.adapter.MygroupListAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.NameSet;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.List;

/**
 * 이름별 탭: 선택된 회사의 사원을 이름 첫 글자별로 보여주고 이름으로 검색한다.
 */
public class OrganizationNameActivity extends CommonTabActivity {

	private int mSelectType = 0;
	/**
	 * Compared with 1000 in the check callback; 1001 is the value used when the intent carries no
	 * select_mode.
	 */
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	private ExpandableListView mListView;
	private MygroupListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_name);

		Intent intent = getIntent();
		mSelectType = intent.getIntExtra("select_type", 0);
		mSelectMode = intent.getIntExtra("select_mode", 1001);
		mFromOrg = intent.getBooleanExtra("from_org", false);

		mListView = (ExpandableListView) findViewById(R.id.list);
		// The parent has to be an OrganizationMainActivity, or this cast throws. Its shared search
		// header is added before any adapter is set, which older platform versions require.
		mListView.addHeaderView(((OrganizationMainActivity) getParent()).getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW));
		loadList(null);
	}

	private void loadList(String keyword) {
		String cid = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
		// A null or empty keyword loads every employee of the company; any other keyword runs a
		// name search.
		List<NameSet<EmployeeInfo>> items = (keyword == null || keyword.length() == 0)
				? OrganizationUtils.getAllEmployee(this, cid)
				: OrganizationUtils.getSearchEmployeeNameSet(this, cid, keyword);

		// A new adapter is built on every load, so the listener, type, mode and origin flag are
		// applied again each time.
		mListAdapter = new MygroupListAdapter(this, R.layout.view_list_row_organize_member, items);
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public void onListClick(EmployeeInfo item) {
			}

			@Override
			public void onCheckMode(EmployeeInfo item, int selectType, int selectMode, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationNameActivity.this, item, selectType, isCheck);
				// In mode 1000, once at least one person is selected, the host is asked to run its
				// confirm step right away.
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
		mListAdapter.notifyListViewExpand(mListView);
	}

	@Override
	protected void onHttpReceive(String requestId, Object object) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 201 returning RESULT_OK triggers the same confirm step on the host.
		if (requestCode == 201 && resultCode == RESULT_OK && onTabCallActivityGroupListener != null) {
			onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
		}
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		// A keyword takes precedence. "is_new" or "keyword_delete" reloads the full list, and
		// bundles without these keys are ignored. An empty keyword also loads the full list
		// through loadList.
		if (bundle.containsKey("keyword")) {
			loadList(bundle.getString("keyword"));
		} else if (bundle.containsKey("is_new") || bundle.containsKey("keyword_delete")) {
			loadList(null);
		}
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public void callTabSelect() {
		if (mListAdapter != null) {
			// Redraws the rows when the tab is selected, so that they reflect the shared selection
			// state, which may have changed while the tab was hidden.
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return OrganizationMainActivity.getCheckNotePerson();
	}
}
