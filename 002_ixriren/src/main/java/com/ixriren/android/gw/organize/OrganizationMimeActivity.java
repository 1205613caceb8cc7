/*
 * Shows the user's favorite groups from the local database in an expandable list, one group per
 * row with its members under it. The select type, select mode and from_org extras are copied into
 * the adapter, which decides how members are shown and checked. Each check change updates
 * OrganizationMainActivity's shared selection. In select mode 1000, a non-empty selection asks the
 * tab host to show its confirm button and receiver count. initList runs at creation and again
 * whenever a tab refresh carries "is_new".
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.adapter.MygroupListAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeCheckListener;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.NameSet;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.mygroup.MygroupHelper;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 사용자 즐겨찾기 멤버목록
 * </pre>
 *
 */
public class OrganizationMimeActivity extends CommonTabActivity implements
		OnTapListener, OnOrganizeCheckListener {

	private final String TAG = OrganizationMimeActivity.class.getSimpleName();

	private MygroupListAdapter mListAdapter;
	private ExpandableListView mListView;
	private View mEmptyView;

	/**
	 * The defaults 0, 1001 and false match the fallbacks used when the intent lacks these extras.
	 */
	private int mSelectType = 0;
	private int mSelectMode = 1001;

	private boolean mFromOrg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_mime);

		// 1. intent data 받기
		Intent intent = getIntent();
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type",
					0);
			mSelectMode = intent.getIntExtra("select_mode",
					1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
		}

		// 2. view
		// Empty
		mEmptyView = findViewById(R.id.organize_empty);
		// 목록
		mListView = (ExpandableListView) findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);

		// 3.init Action
		initList();
	}

	/**
	 * <pre>
	 * - 오픈 액션
	 * - REFLASH 액션
	 * </pre>
	 */
	private void initList() {
		// 1. 변수 선언
		UcDataBaseHelper ucDbHelper = UcDataBaseHelper.getInstance(this);
		// Each group becomes one NameSet named by its group name and holding the members stored
		// under its gid, in the order the helper returns groups.
		MygroupHelper mygroupHelper = ucDbHelper.getMyGroup();
		List<MygroupInfo> mygroups = mygroupHelper.getMyGroups(ucDbHelper
				.getDatabase());
		List<NameSet<EmployeeInfo>> items = new ArrayList<NameSet<EmployeeInfo>>();

		// 2. 즐겨찾기의 멤버를 출력
		for (MygroupInfo mygroup : mygroups) {
			items.add(new NameSet<EmployeeInfo>(mygroup.getGname(), mygroupHelper
					.getMyMembers(ucDbHelper.getDatabase(), mygroup.getGid())));
		}

		// 3. 리스트 아답터 정의
		mListAdapter = new MygroupListAdapter(this, R.layout.view_list_row_organize_member, items);

		// 3.1. 리스트 아답터의 감청자 정의
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public void onListClick(EmployeeInfo data) {
				// 1. 팝업 안띄움
			}

			@Override
			public void onCheckMode(EmployeeInfo data, int groupPosition, int childPosition, boolean isChecked) {
				// 1. 체크 할때마다 전역변수로 뽐내기
				OrganizationMainActivity.checkSelectData(OrganizationMimeActivity.this, data, groupPosition, isChecked);

				// 2. 선택모드일 경우엔 한명만 찍어도 확인 버튼 생성
				if (mSelectMode == 1000) {

					// HM_SELECT_PERSONS is the selection shared across tabs; while it is empty the
					// confirm button is not requested.
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
						return;
					}
					// 1. 위에 확인버튼, 하단의 개수 만들기 (수신인 개수)
					if (onTabCallActivityGroupListener != null) {
						onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
					}
				}
			}
		});

		// 4. 아답터 전역변수 세팅
		mListAdapter.setSelectType(mSelectType);
		// Select settings must reach the adapter before it is attached, since they affect how rows
		// are drawn.
		mListAdapter.setSelectMode(mSelectMode);
		mListAdapter.setFromOrg(mFromOrg);

		// 5. adapter 넣기
		mListView.setAdapter(mListAdapter);
		// The adapter expands the list's groups after it is attached.
		mListAdapter.notifyListViewExpand(mListView);

		// 6. 검색결과
		 if (mListAdapter.getGroupCount() > 0) {
			 mEmptyView.setVisibility(View.GONE);
			 mListView.setVisibility(View.VISIBLE);
		 } else {
			 mEmptyView.setVisibility(View.VISIBLE);
			 mListView.setVisibility(View.GONE);
		 }
	}

	@Override protected void onHttpReceive(String url, Object result) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 마이그룹 멤버 구성 데이터가 변경된경우 업데이트
		if (requestCode == 201 && resultCode == RESULT_OK) {

			// 1. 위에 확인버튼, 하단의 개수 만들기
			if (onTabCallActivityGroupListener != null) {
				onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// onTapBackPressed always returns false, so back always falls through to the default
		// behavior.
		if (!onTapBackPressed()) super.onBackPressed();
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public void onTapRefreshListener(Bundle args) {
		// 마이그룹 멤버 구성 데이터가 변경된경우 업데이트
		if (args.containsKey("is_new")) {
			initList();
		}
	}

	@Override
	public void callTabSelect() {
		if (mListAdapter != null) {
			// Redraws existing rows when this tab is selected, so checks made on other tabs show
			// here.
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		// Delegates to the adapter, which initList creates during onCreate.
		return mListAdapter.onOrganizeCheckPersons();
	}
}
