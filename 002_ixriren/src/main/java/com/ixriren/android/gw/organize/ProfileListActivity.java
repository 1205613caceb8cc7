/*
 * Shows the employees named by the ids in the "data" string list, with the employee matching the
 * first id moved to the top. That employee's name gets the part of its email before '@' appended
 * in brackets. Tapping a row strips that bracket suffix, calls OrganizationUtils.getProfile on the
 * employee and opens the organization info screen with it, marked as coming from the organization
 * chart.
 */
package com.ixriren.android.gw.organize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileListActivity extends CommonActivity {
	public static final String EXTRA_DATA = "data";

	private ListView mListView;
	private ProfileListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 제목
		super.setGWTitle(R.string.reciver);
		// 내용 불러오기
		super.setGWContent(R.layout.view_list);
		// Only a left cancel button; 0 leaves the right side empty.
		super.setGWTitleButton(R.id.btn_title_left_cancle, 0);
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		ArrayList<String> item = null;
		if (getIntent().hasExtra(EXTRA_DATA)) {
			item = getIntent().getStringArrayListExtra(EXTRA_DATA);
		}
		// 목록
		mListView = (ListView) findViewById(R.id.list);
		initData(item);
	}

	private void initData(ArrayList<String> item) {
		// Resolves the id list to employees; the loop then looks for the one whose eid equals the
		// first id.
		List<EmployeeInfo> list = OrganizationUtils.getSearchEmployeeList(this, item);
		for (EmployeeInfo e : list) {
			if (e.getEid().equals(item.get(0))) {
				String email = OrganizationUtils.getMemberEmail(this, e.getEid());
				if (email != null && email.length() > 0) {
					// Keeps the text before the first '@', so an email whose local part is "lee"
					// turns "Lee" into "Lee[lee]".
					String mail = email.substring(0, email.indexOf('@', 0));
					e.setEname(e.getEname() + "[" + mail + "]");
				} else {
					e.setEname(e.getEname());
				}
				// Moves this employee to index 0 and the former first to its old slot; break stops
				// after the first match.
				Collections.swap(list, 0, list.indexOf(e));
				break;
			}
		}
		mListAdapter = new ProfileListAdapter(this, R.layout.view_list_row_organize_group, list);
		mListView.setAdapter(mListAdapter);

	}

	@Override
	protected void onHttpReceive(String ifId, Object hv) {
	}

	/**
	 * ProfileListAdapter class
	 */
	class ProfileListAdapter extends ListArrayAdapter<EmployeeInfo> {

		/**
		 * @param c
		 * @param res
		 * @param objects
		 */
		public ProfileListAdapter(Context c, int res, List<EmployeeInfo> objects) {
			super(c, res, objects);
		}

		@Override
		public void onDrawListView(int nPos, final EmployeeInfo item, View headerView) {
			View orgLayout = headerView.findViewById(R.id.organize_group_layout);
			TextView organizeListName = (TextView) orgLayout.findViewById(R.id.organize_list_name);
			organizeListName.setText(item.getEname());
			TextView organizeListPart = (TextView) orgLayout.findViewById(R.id.organize_list_part);
			// The part line is left blank for every row.
			organizeListPart.setText("");
			orgLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 이름 뒤에 붙인 "[메일 아이디]" 제거
					int pos = item.getEname().indexOf("[");
					if (pos > -1) {
						String name = item.getEname().substring(0, pos);
						item.setEname(name);
					}
					// getProfile runs on the cleaned item before it is put into the intent.
					OrganizationUtils.getProfile(getContext(), item);
					Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.ORGANIZATION_INFO");
					intent.putExtra("data", item);
					// Tells the info screen it was opened from the organization chart.
					intent.putExtra("from_org", true);
					getContext().startActivity(intent);

				}
			});

		}
	}

}
