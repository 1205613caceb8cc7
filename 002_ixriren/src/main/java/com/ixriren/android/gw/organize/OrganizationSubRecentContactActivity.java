/*
 * Lists the employees of a RecentContactSet passed in the intent, each with a checkbox. Checks and
 * the select-all button write to the shared selection through
 * OrganizationMainActivity.checkSelectData rather than keeping a local list. In select mode 1000
 * the first check that leaves HM_SELECT_PERSONS non-empty closes the screen. Every way out through
 * goBack or a single-select check reports RESULT_OK with an empty intent, so the caller reads the
 * shared selection.
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.organize.adapter.MemberAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.RecentContactSet;

import java.util.ArrayList;

public class OrganizationSubRecentContactActivity extends CommonActivity{

	public static final String EXTRA_SELECT_CONTACTS_SET = "select_contacts_set";

	private int mSelectType = 0;
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	private ListView mListView;
	private RecentContactSet currentRecentContact;
	private MemberAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGWTitle(R.string.org_select_target);
		super.setGWContent(R.layout.activity_organize_sub_contact);

		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_all_select);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
			// initData and goAllSelect both read this set's list, so the launching intent is
			// expected to carry it.
			currentRecentContact = intent.getParcelableExtra(EXTRA_SELECT_CONTACTS_SET);
		}

		mListView = (ListView) findViewById(R.id.list);
		listAdapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, new ArrayList<EmployeeInfo>());
		listAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public void onListClick(EmployeeInfo item) {
			}

			@Override
			public void onCheckMode(EmployeeInfo item, int selectType, int selectMode, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationSubRecentContactActivity.this, item, selectType, isCheck);
				// A check that empties the selection keeps the screen open.
				if (mSelectMode == 1000 && !OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
					goBack(null);
				}
			}
		});
		listAdapter.setSelectMode(mSelectMode);
		listAdapter.setSelectType(mSelectType);
		listAdapter.setFromOrg(mFromOrg);
		mListView.setAdapter(listAdapter);

		initData();

	}

	/**
	 * @설명 : 데이터 초기화
	 */
	public void initData() {
		// Employees are added in the set's list order.
		for (EmployeeInfo e : currentRecentContact.getList()) {
			listAdapter.add(e);
		}

	}

	@Override
	protected void onHttpReceive(String ifId, Object hv) {

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 ** @param v
	 */
	public void goAllSelect(View v) {
		// Selects every listed employee in the shared state, then redraws so the checkboxes match;
		// unlike a single check, this never closes the screen in mode 1000.
		for (EmployeeInfo e : currentRecentContact.getList()) {
			OrganizationMainActivity.checkSelectData(this, e, mSelectType, true);
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void goBack(View v) {
		// Returns RESULT_OK even for back navigation; the intent holds no data.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

}
