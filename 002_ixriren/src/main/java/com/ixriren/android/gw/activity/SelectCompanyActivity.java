/*
 * Lets the user pick the active company from the companies in the login response. Tapping a row
 * makes that company current in both the session and the preferences, then redraws the list so the
 * selected state moves. On Back, the current id is compared with the id kept at creation, and the
 * result is RESULT_OK only when it changed.
 */
package com.ixriren.android.gw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.List;

/**
 * 회사 선택
 *
 */
public class SelectCompanyActivity extends CommonActivity {
	/**
	 * The company id at the moment the screen opened; onBackPressed compares against it.
	 */
	private String mCompanyId;
	private SelectCompanyListAdapter mSelectCompanyListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(getString(R.string.org_select_comp));
		super.setGWTitleButton(R.id.btn_title_left_back, 0);
		super.setGWContent(R.layout.view_list);
		
		mCompanyId = sessionData.getSelectedCompanyInfo().getCompanyId();
		// listView 세팅
		ListView listView = (ListView) findViewById(R.id.list);
		mSelectCompanyListAdapter = new SelectCompanyListAdapter(this, R.layout.view_list_row_select_company_list,
				GroupwareApp.getLoginResponse().getCompList());
		listView.setAdapter(mSelectCompanyListAdapter);
	}

	/**
	 * @param view View
	 * @see com.ixriren.android.gw.CommonActivity#goBack(android.view.View)
	 */
	@Override
	public void goBack(View view) {
		super.goBack(view);
	}

	/**
	 * 선택한 회사가 바뀌었으면 RESULT_OK, 아니면 RESULT_CANCELED로 종료한다.
	 */
	@Override
	public void onBackPressed() {
		
		// Selecting a different company and then the original again still yields RESULT_CANCELED,
		// since only the final id is compared.
		if (mCompanyId.equals(sessionData.getSelectedCompanyInfo().getCompanyId())) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Parent의 onHttpReceive
	 * @param eventCode 코드
	 * @param response Object
	 * @see com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
	 */
	@Override
	protected void onHttpReceive(String eventCode, Object response) {
		
	}

	/**
	 * SelectCompanyListAdapter Class
	 *
	 */
	class SelectCompanyListAdapter extends ListArrayAdapter<LoginResponse.CompanyInfo> {

		/**
		 * Constructor
		 * @param context Context
		 * @param itemLayoutResId int
		 * @param objects List<LoginResponse.CompanyInfo>
		 */
		public SelectCompanyListAdapter(Context context, int itemLayoutResId,
				List<LoginResponse.CompanyInfo> objects) {
			super(context, itemLayoutResId, objects);
		}

		/**
		 * onDrawListView
		 * @param position int
		 * @param item LoginResponse.CompanyInfo
		 * @param convertView View
		 * @see com.ixriren.android.common.view.ListArrayAdapter#onDrawListView(int, java.lang.Object, android.view.View)
		 */
		@Override
		public void onDrawListView(int position, final LoginResponse.CompanyInfo item, View convertView) {
			View touchLayout = convertView.findViewById(R.id.view_touch_layout);
			TextView tvOrgName = (TextView) touchLayout.findViewById(R.id.txt_company_name);
			CheckBox org_state = (CheckBox) touchLayout.findViewById(R.id.list_check);
			

			tvOrgName.setText(item.getCompanyName());
			
			// Rows are marked with setSelected rather than setChecked, by comparing each row
			// against the session's current company, so only that company's row is marked.
			if(sessionData.getSelectedCompanyInfo().getCompanyId().equals(item.getCompanyId())){
				org_state.setSelected(true);
			}else{
				org_state.setSelected(false);
			}			

			// The item is stored on the row view so the listener reads the company from the view
			// that was tapped.
			touchLayout.setTag(item);

			touchLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginResponse.CompanyInfo info = (LoginResponse.CompanyInfo) v.getTag();
					// A row without a tag is ignored.
					if(info == null){
						return;
					}
					sessionData.setSelectedCompanyInfo(info);
					// compInfo 변경시 Prefe도 변경해줘야 한다.
					GroupwarePreferences.getInstance(getContext()).setCompanyInfo(info);

					// Forces every visible row to redraw, so the selected state moves from the old
					// company to the new one.
					notifyDataSetInvalidated(); // focus
				}
			});
		}

	}
}
