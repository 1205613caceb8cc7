/*
 * Shows the companies from OrganizationUtils in a list so the user can pick one for the
 * organization chart. It reads the currently saved company id from GroupwarePreferences,
 * highlights and scrolls to that company, and on a tap stores the tapped company's cid back into
 * the preferences and finishes with RESULT_OK, so the caller reloads from the stored value.
 */
package com.ixriren.android.gw.organize;

import android.os.Bundle;
import android.widget.ListView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.organize.adapter.CompanyAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.CompInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.List;

/**
 * 회사 선택 화면 액티비티
 */
public class OrganizationCompActivity extends CommonActivity {

    private final String TAG = StringUtils.getTag(OrganizationCompActivity.class);

    private String mCId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWTitle(R.string.org_select_comp);
        super.setGWContent(R.layout.view_list);
        super.setGWTitleButton(R.id.btn_title_left_cancle, 0);

        // When the basic data check passes the home action, the screen returns early, and the list
        // is never built.
        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

        initData();
    }

    @Override
    protected void onHttpReceive(String action, Object data) {

    }

    private void initData() {
        GroupwarePreferences groupwarePreferences = GroupwarePreferences.getInstance(this);
        // The saved company id is read before building the list, because the list uses it both for
        // the scroll position and for marking the current company.
        mCId = groupwarePreferences.getOrganizationCompanyId();

        initCompList();
    }

    private void initCompList() {
        ListView hmCompListView = (ListView) findViewById(R.id.list);
        List<CompInfo> compList = OrganizationUtils.getCompList(this);

        CompanyAdapter adapter = new CompanyAdapter(this, R.layout.view_list_row_organize_com,
                compList);
        adapter.setOnOrganizeListener(new OnOrganizeListener<CompInfo>() {

            @Override
            public void onListClick(CompInfo info) {
                // The choice is written to the shared preferences rather than into the result
                // intent, so the caller must read GroupwarePreferences to see the new company.
                GroupwarePreferences.getInstance(OrganizationCompActivity.this).setOrganizationCompanyId(info.getCid());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCheckMode(CompInfo info, int selectType, int selectMode, boolean isCheck) {

            }
        });
        // Counts rows up to the saved company: with companies [A, B, C] and saved id B, the loop
        // stops at 1; if no cid matches, selection ends equal to the list size.
        int selection = 0;
        for (CompInfo compInfo : compList) {
            if (mCId.equals(compInfo.getCid())) {
                break;
            }
            selection++;
        }
        // Lets the adapter mark the row whose cid equals the saved company.
        adapter.setCompanyId(mCId);
        hmCompListView.setAdapter(adapter);
        hmCompListView.setSelection(selection);
    }
}
