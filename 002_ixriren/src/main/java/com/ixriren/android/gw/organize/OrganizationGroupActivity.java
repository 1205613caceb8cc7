/*
 * Browses a company's department tree one level at a time in an ExpandableListView, and lets the
 * user tick departments and employees into the shared selection map
 * OrganizationMainActivity.HM_SELECT_PERSONS. The dataLoading overloads fill the adapter from
 * UcDataBaseHelper cursors for the company root, a department, or a name search, and store the
 * department being shown in currentPartInfo. pushHistory and removeHistoryTo keep historyStack, a
 * breadcrumb of parent departments. notifyHistoryChanged redraws that breadcrumb in a header view
 * after every load, so each load must come before initView, which adds the no-data view into the
 * same header. When the select mode is 1000, every check that leaves the selection non-empty also
 * asks the tab group to confirm at once.
 */
package com.ixriren.android.gw.organize;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.adapter.GroupAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.PartSet;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OrganizationGroupActivity extends CommonTabActivity {
	private static final String TAG = "OrganizationGroupActivity";

	/**
	 * Company cid used for root and search loads; it starts from the preferences and is replaced
	 * by the cid of any department the user opens.
	 */
	private String mExtraCId;

	private View mHistoryHeaderView;
	private View mEmptyView;

	/**
	 * Select type and select mode come from the intent extras "select_type" and "select_mode";
	 * these fields hold the defaults used when there is no intent.
	 */
	private int mSelectType = 0;
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	private GroupAdapter groupAdapter;

	private ExpandableListView mListView;

	/**
	 * Holds a search hit for one load only: notifyHistoryChanged scrolls to it and then clears it.
	 */
	private PartInfo selectedPartInfo; // 선택되어진 부서정보를 저장한다.(부서 검색 시)
	private PartInfo currentPartInfo; // 현재 부서정보를 저장한다.(부서 검색 포함)

	/**
	 * Breadcrumb entries, pushed from the root downward, so iteration order is the display order
	 * from top to bottom.
	 */
	private Stack<HistoryInfo> historyStack;

	/**
	 * Set after a keyword search, so that the next department tap opens a parent of the hit
	 * instead of the hit itself; it is cleared on that tap.
	 */
	private boolean bSearchResult;

	private Handler mHnadler;

	private LayoutInflater mLayoutInflater;

	public OrganizationGroupActivity() {
		historyStack = new Stack<HistoryInfo>();

		bSearchResult = false;
		mHnadler = new Handler();
		mLayoutInflater = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_group);

		// 확장 리스트 뷰 생성
		mListView = (ExpandableListView) findViewById(R.id.list);

		// The adapter starts empty and is only filled by the dataLoading calls later in onCreate.
		groupAdapter = new GroupAdapter(this, new ArrayList<Object>(), mListView);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 검색창 추가
		mListView.addHeaderView(((OrganizationMainActivity) getParent()).getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW));
		// 선택리스트 추가
		mListView.addHeaderView(((OrganizationMainActivity) getParent()).getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SELCOMP_VIEW));
		// 부서 히스토리 넣을 뷰 추가
		mHistoryHeaderView = new LinearLayout(this);
		((LinearLayout) mHistoryHeaderView).setOrientation(LinearLayout.VERTICAL);
		// Headers are added in order search box, company selection, then breadcrumb. They must all
		// be added before setAdapter, and their count is the offset used by every later
		// setSelection call.
		mListView.addHeaderView(mHistoryHeaderView);
		mListView.setAdapter(groupAdapter);

		// 화면 호출 시 타입값을 받는다.
		Intent intent = getIntent();
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
		}

		// 부서리스트 클릭 리스너 생성
		groupAdapter.setOnPartOrganizeListener(new OnOrganizeListener<PartInfo>() {

			@Override
			public void onCheckMode(PartInfo info, int selectType, int selectMode, boolean isCheck) {
				// Ticking a department while no current department is shown, as after a search,
				// displays a notice; it does not return, so the check is still recorded below.
				// Ticking a department that has zero members shows a notice and returns before
				// anything is recorded.
				if (isCheck && currentPartInfo == null) {
					// 현재 부서가 없을 경우(부서검색 등) 안내 메시지를 띄운다.
					DialogMessageConfirm dialogMessageConfirm = new DialogMessageConfirm(
							OrganizationGroupActivity.this);
					dialogMessageConfirm
							.setButtonGroupSection(0);
					dialogMessageConfirm.setMessage(getString(R.string.partcheck_yn));
					dialogMessageConfirm.setConfirmButtonName(getString(R.string.ok));
					dialogMessageConfirm.show();
				} else if (isCheck && info.getMember() == 0) {
					DialogMessageConfirm dialogMessageConfirm = new DialogMessageConfirm(
							OrganizationGroupActivity.this);
					dialogMessageConfirm
							.setButtonGroupSection(0);
					dialogMessageConfirm.setMessage(getString(R.string.nomember_partcheck_yn));
					dialogMessageConfirm.setConfirmButtonName(getString(R.string.ok));
					dialogMessageConfirm.show();
					return;
				}

				OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, info, selectType, isCheck);

				// In select mode 1000, each non-empty selection is sent for confirmation at once;
				// an uncheck that empties the map does nothing further.
				if (mSelectMode == 1000) {
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty() == true) {
						return;
					}
					if (onTabCallActivityGroupListener != null) {
						onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
					}
				}

			}

			@Override
			public void onListClick(PartInfo info) {
				if (bSearchResult) {
					selectedPartInfo = info;
					List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(
							OrganizationGroupActivity.this, info.getCid(), info);

					if (parentList != null && parentList.size() > 0) {
						// 사용자가 클릭한 부서의 직계 부모를 찾아서 보여준다
						int pos = parentList.size() % 2 >= parentList.size() - 1 ? 0 : parentList
								.size() % 2;
						PartInfo parentPartInfo = parentList.get(pos);

						info = parentPartInfo;
					}
					bSearchResult = false;
				}

				// Opening a department from another company switches mExtraCId, so later root and
				// search loads use that company.
				if (mExtraCId.equals(info.getCid()) == false) {
					mExtraCId = info.getCid();
				}

				// Rebuilds the breadcrumb for the department that was opened, then loads its
				// contents; initView runs last because it checks the new group count.
				pushHistory(currentPartInfo, info);
				dataLoading(info);
				initView();
			}
		});

		groupAdapter.setOnEmployeeOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {

			// Employees only react to their checkbox; a tap on the row is ignored.
			@Override
			public void onListClick(EmployeeInfo info) {
				// 사원을 클릭했을 때는 아무일도 하지 않음.
			}

			@Override
			public void onCheckMode(EmployeeInfo info, int selectType, int selectMode, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, info, selectType, isCheck);
				if (mSelectMode == 1000) {
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty() == true) {
						return;
					}
					if (onTabCallActivityGroupListener != null) {
						onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
					}
				}

			}
		});

		// 설정에 저장된 조직도 회사 cid
		mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();

		// Activity간 전달 값이 있는지 체크
		String userId = GroupwareApp.getLoginResponse().getUserId();

		// With no "target_data" extra, the screen opens the department of the logged-in user and
		// falls back to the company root when none is found.
		if (intent == null || intent.hasExtra("target_data") == false) {
			String departmentId = null;
			if (userId != null) {
				EmployeeInfo member;
				member = OrganizationUtils.getMember(this, userId);

				if (member != null) {
					String path = member.getPath();
					// The member path is split on "|": for "a|b|c|u" the last segment is cut off,
					// giving "a|b|c", and then "c" is taken as the department id.
					path = path.substring(0, path.lastIndexOf("|"));
					departmentId = path.substring(path.lastIndexOf("|") + 1, path.length());
				}
			}

			PartInfo part = OrganizationUtils.getDepartmentInfo(this, departmentId);

			// A department with an empty parent name is treated as top level, so the plain root
			// load is used instead of a breadcrumb.
			if (part != null && StringUtils.isNotNullString(part.getParent())) {
				pushHistory(currentPartInfo, part);
				dataLoading(part);
			} else {
				dataLoading();
			}
		} else {
			// A passed PartInfo that has a parent is opened directly, and its company becomes
			// mExtraCId; any other parcelable falls back to the root of the saved company.
			Parcelable data = intent.getParcelableExtra("target_data");
			if (data instanceof PartInfo) {
				PartInfo part = (PartInfo) data;

				if (StringUtils.isNotNullString(part.getParent())) {
					mExtraCId = part.getCid();
					pushHistory(currentPartInfo, part);
					dataLoading(part);
				} else {
					dataLoading();
				}
			} else {
				dataLoading();
			}
		}

		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Scrolls to the first adapter row, just below all headers, on every focus change, so the
		// search and company headers start scrolled off the top.
		mListView.setSelection(mListView.getHeaderViewsCount());
	}

	/**
	 * Loads the top-level departments of mExtraCId as groups. Setting currentPartInfo to null
	 * makes the breadcrumb show only the stack entries and no current label.
	 */
	private void dataLoading() {
		currentPartInfo = null;

		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		Cursor departments = null;

		groupAdapter.clear();
		groupAdapter.setSelectType(mSelectType);
		groupAdapter.setSelectMode(mSelectMode);
		groupAdapter.setFromOrg(mFromOrg);
		departments = dbHelper.searchRootDepartment(mExtraCId);

		// Each row of the root cursor becomes one PartSet group; the cursor is closed after the
		// loop, including when it has no rows.
		if (departments != null && departments.moveToFirst()) {
			do {
				groupAdapter.add(new PartSet(mExtraCId, dbHelper, departments));
			} while (departments.moveToNext());
		}

		if (departments != null)
			departments.close();

		groupAdapter.notifyDataSetChanged();
		notifyHistoryChanged(true);
	}

	private void initView() {
		// The no-data view is built once and reused; its parent check stops it from being added
		// twice.
		if (mEmptyView == null) {
			TextView tv = new TextView(this);
			tv.setText(R.string.nodata2);
			tv.setTextColor(getResources().getColor(R.color.text_262626));

			// 260dp
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
					getResources().getDisplayMetrics());
			tv.setHeight(height);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setGravity(Gravity.CENTER);
			mEmptyView = tv;
		}

		// The empty view is placed inside the breadcrumb header. notifyHistoryChanged calls
		// removeAllViews on that header, so the next load that runs before this method clears the
		// view again.
		if (groupAdapter.getGroupCount() == 0 && mEmptyView.getParent() == null) {
			((LinearLayout) mHistoryHeaderView).addView(mEmptyView);
		}

	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		// 회사 변경 시
		if (bundle.containsKey("is_new")) {
			// GW 쉐어드 프리퍼런스에서 회사 cid값 받아와야함.
			mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
			// A company change drops the whole breadcrumb and reloads that company's root
			// departments.
			historyStack.clear();
			dataLoading();
		} else if (bundle.containsKey("keyword")) {
			// 검색 수행 시
			String search = bundle.getString("keyword");
			// An empty keyword first resets the company to the saved one; dataLoading then sees no
			// keyword, so it lists departments of cId with a null parent id instead of searching.
			if (search == null || search.length() == 0) {
				// 전체회사 변경
				mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
			}
			historyStack.clear();
			dataLoading(null, search, false);
		} else if (bundle.containsKey("keyword_delete")) {
			// 처리 없음
		}

		initView();
	}

	@Override
	public boolean onTapBackPressed() {

		// Always false, so back presses are always passed on to the default handling.
		return false;
	}

	@Override
	public void onBackPressed() {
		if (onTapBackPressed() == false)
			super.onBackPressed();
	}

	@Override
	protected void onHttpReceive(String p_strAction, Object p_objData) {

	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return groupAdapter.onOrganizeCheckPersons();
	}

	@Override
	public void callTabSelect() {
		if (groupAdapter != null)
			groupAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Request 201 returning RESULT_OK sends the same confirmation as a check made in select
		// mode 1000.
		if (requestCode == 201) { // 수신참조자 조직도 선택
			if (resultCode == RESULT_OK) {
				if (onTabCallActivityGroupListener != null)
					onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
			}
		}
	}

	private void dataLoading(PartInfo info) {
		// A null department means the company root.
		if (info == null) {
			dataLoading();
			return;
		}

		dataLoading(info, null, true);
	}

	private void dataLoading(PartInfo info, String keyword, boolean isSetSelection) {
		// A non-empty keyword always clears currentPartInfo, so search results have no current
		// department and use mExtraCId as their company.
		currentPartInfo = (keyword == null || keyword.length() == 0) ? info : null;

		groupAdapter.clear();
		groupAdapter.setSelectType(mSelectType);
		groupAdapter.setSelectMode(mSelectMode);
		groupAdapter.setFromOrg(mFromOrg);
		int pType;
		String pName;
		String pId; // parent info의 id이다.

		String cId;
		if (currentPartInfo == null) {
			cId = mExtraCId;
			pId = null;
			// With no current department, type 1 and a null parent id are used, so the
			// child-department query for cId runs with a null pId.
			pType = 1;
			pName = null;
		} else {
			cId = currentPartInfo.getCid();
			pId = currentPartInfo.getPid();
			pName = currentPartInfo.getParent();
			pType = currentPartInfo.getPtype();
		}

		// Without a company id the adapter is left cleared, and the breadcrumb is not redrawn.
		if (cId == null) {
			groupAdapter.notifyDataSetChanged();
			return;
		}

		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		Cursor partInfoList = null;
		if (keyword != null && keyword.length() != 0) {
			partInfoList = dbHelper.searchDepartmentFromPartName(null, keyword);

			if (partInfoList != null && partInfoList.getCount() > 0) {
				partInfoList.moveToFirst();
				ArrayList<Object> treeList = new ArrayList<Object>();

				do {
					PartInfo treeData = new PartInfo(partInfoList);
					// Hits with an empty parent name, which are top-level departments, are left
					// out of the search results.
					if (treeData != null && treeData.getParent().length() > 0) {
						treeList.add(treeData);
					}
				} while (partInfoList.moveToNext());

				// All search hits go into one group with id "-2" and an empty title; bSearchResult
				// is set even when there are no hits.
				groupAdapter.add(new PartSet(cId, "-2", "", treeList));
			}

			bSearchResult = true;
		} else {
			// The department's type picks the query: type 0 reads rows through
			// searchInfoDepartment(pId), and type 1 lists child departments of pId in company cId.
			if (pType == 0) {
				partInfoList = dbHelper.searchInfoDepartment(pId);
			} else if (pType == 1) {
				partInfoList = dbHelper.searchDepartment(cId, pId);
			}

			if (partInfoList != null && partInfoList.moveToFirst()) {
				do {
					switch (pType) {
						case 1: {
							// Members of the opened department go into a "-1" group titled with
							// the member string, added before the first child department so they
							// show at the top. This happens only when the child cursor has at
							// least one row.
							if (partInfoList.isFirst()) {
								/*
								 * 부서원 정보 가져와서, 현재정보 바로위에 추가.(부서의 맨 위에 표시)
								 */
								Cursor empList = dbHelper.searchEmployeeInDepartment(pId);
								if (empList.getCount() > 0) {
									ArrayList<Object> treeList = new ArrayList<Object>();
									if (empList.moveToFirst()) {
										do {
											treeList.add(new EmployeeInfo(empList));
										} while (empList.moveToNext());
									}
									groupAdapter.add(new PartSet(cId, "-1", getString(R.string.member), treeList));
								}
								if (empList != null)
									empList.close();
							}

							/*
							 * 부서정보 추가
							 */
							groupAdapter.add(new PartSet(cId, dbHelper, partInfoList));
						}
							break;
						// For type 0, the employees of pId are added as flat rows, without a
						// group, once for each row of the department cursor.
						case 0: {
							/*
							 * 부서원 정보만 가져옴.
							 */
							Cursor empList = dbHelper.searchEmployeeInDepartment(pId);
							if (empList.moveToFirst()) {
								do {
									groupAdapter.add(new EmployeeInfo(empList));
								} while (empList.moveToNext());
							}
							if (empList != null)
								empList.close();
						}
							break;
					}
				} while (partInfoList.moveToNext());
			}
		}

		if (partInfoList != null)
			partInfoList.close();

		groupAdapter.notifyDataSetChanged();
		// The breadcrumb is redrawn after every load, because it shows the new currentPartInfo and
		// resolves the scroll position against the adapter's new contents.
		notifyHistoryChanged(isSetSelection);
	}

	private void notifyHistoryChanged(boolean isSetSelection) {
		LinearLayout historyHeaderLayout = (LinearLayout) mHistoryHeaderView;
		historyHeaderLayout.removeAllViews();

		// Entries with no department info are drawn from their selected item's full path; the
		// others show the last one or two segments of their own path. Both kinds are clickable.
		for (HistoryInfo historyInfo : historyStack) {
			View h = historyInfo.getInfo() == null ? getHistoryView(historyInfo.getInfo(),
					(PartInfo) historyInfo.getSelectedItem(), true) : getHistoryView(
					historyInfo.getInfo(), true);
			historyHeaderLayout.addView(h);
		}

		// The current department is added last and cannot be clicked, so it shows where the user
		// is.
		if (currentPartInfo != null) {
			historyHeaderLayout.addView(getHistoryView(currentPartInfo, false));
		}

		int pos;
		// After a search tap the list scrolls to the hit; otherwise it scrolls to the first group
		// that has children. A negative index scrolls to the first row below the headers.
		if (selectedPartInfo != null) {
			pos = groupAdapter.getChildListIndex(selectedPartInfo);
			selectedPartInfo = null;
		} else {
			pos = groupAdapter.getHasChildGroupIndex(0);
		}

		if (isSetSelection)
			mListView.setSelection(mListView.getHeaderViewsCount() + (pos < 0 ? 0 : pos));
	}

	private View getHistoryView(PartInfo info, boolean clickable) {
		return getHistoryView(info, null, clickable);
	}

	/**
	 * Builds one breadcrumb row. clickInfo is the department the row leads to, and is null for the
	 * root entry, in which case currentInfo supplies the label and the checkbox target.
	 */
	private View getHistoryView(final PartInfo clickInfo, PartInfo currentInfo, boolean clickable) {
		if (mLayoutInflater == null)
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.view_list_row_organize_history, null);

		view.findViewById(R.id.organize_history_icon).setVisibility(View.VISIBLE);
		if (clickInfo == null) {
			((TextView) view.findViewById(R.id.organize_history_name)).setText(currentInfo
					.getPathName());
		} else {
			StringBuilder sb = new StringBuilder();
			String[] pathName = clickInfo.getPathName().split("-");
			int length = pathName.length;
			if (length > 0) {
				// An even number of "-" segments shows the last two and an odd number shows only
				// the last: "A-B-C-D" gives "C-D", and "A-B-C" gives "C".
				int lengthDrawPath = length % 2 == 0 ? 2 : 1; // 화면에 표시할 경로 수

				if (lengthDrawPath == 2) {
					sb.append(pathName[length - 2]);
					sb.append("-");
				}
				sb.append(pathName[length - 1]);
			}
			((TextView) view.findViewById(R.id.organize_history_name)).setText(sb.toString());
		}

		if (clickable) {
			PartInfo info2 = clickInfo;
			view.setOnClickListener(new View.OnClickListener() {

				PartInfo curPartInfo;
				{
					// The department is copied into a field of the anonymous listener so the click
					// handler keeps the value of this row.
					curPartInfo = info2;
				}

				@Override
				public void onClick(View v) {
					// Trims the breadcrumb back to the clicked level before reloading; a null
					// department clears the whole stack and loads the root.
					removeHistoryTo(curPartInfo);
					dataLoading(curPartInfo);
					initView();
				}
			});
		} else {
			view.findViewById(R.id.organize_history_layout).setBackgroundResource(
					R.drawable.img_label_bg_1);
			view.findViewById(R.id.organize_history_head).setVisibility(View.GONE);
			TextView nameView = (TextView) view.findViewById(R.id.organize_history_name);
			nameView.setTextColor(Color.WHITE);
			ViewGroup.MarginLayoutParams layParam = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			float density = getResources().getDisplayMetrics().density;
			// 13.3 dp in pixels, used as the left and right margin of the current label; at
			// density 2.0 this gives 26 px.
			int dpToPixel = (int) (density * 13.3);
			layParam.setMargins(dpToPixel, 0, dpToPixel, 0);
			nameView.setLayoutParams(new LinearLayout.LayoutParams(layParam));
		}

		CheckBox organizeListCheck = (CheckBox) view.findViewById(R.id.organize_list_check);
		organizeListCheck.setVisibility(View.GONE);

		// Breadcrumb rows get a checkbox only for select types 1 and 2.
		if (mSelectType == 1
				|| mSelectType == 2) {
			final PartInfo currentPartData = clickInfo == null ? currentInfo : clickInfo;
			organizeListCheck.setVisibility(View.VISIBLE);
			organizeListCheck.setEnabled(true);

			// Only departments in the shared selection affect the checkbox, and the first
			// department whose path is a prefix of this row's path decides it.
			for (NotePerson rPerson : OrganizationMainActivity.HM_SELECT_PERSONS.values()) {
				if (rPerson.isPartInfo() == false) {
					continue;
				}

				PartInfo selectedPartInfo = OrganizationUtils.getDepartmentInfo(this, rPerson.deptId);
				if (selectedPartInfo == null) {
					continue;
				}
				// 현재폴더와 선택한리스트가 이름은같으나 같은경로에 있지 않을경우.
						/*
						 * ex)
						 * 현재폴더는 				  대표방/개발/개발2/개발3/C와 D
						 * 가져오려는 리스트엔 대표방/개발/개발1/개발3/개발1팀 일 경우, 
						 * 같은 이름의 개발3이 여러곳에 존재 할때 발생.
						 */
				String currentPath = currentPartData.getPath();
				String selectedPath = selectedPartInfo.getPath();
				System.out.println("currentPath : " + currentPath);
				System.out.println("selectedPath : " + selectedPath);
				// An equal path means this department itself is selected, so the box is checked. A
				// longer current path means an ancestor is selected, so the box is disabled and
				// cannot be unticked here.
				if (currentPath.startsWith(selectedPath) == true) {
					if (selectedPath.length() == currentPath.length()) {
						organizeListCheck.setChecked(true);
					} else {
						organizeListCheck.setEnabled(false); // 상위 부서가 선택된 경우 체크박스를 해제 못하게 하기 위함.
					}
					break;
				}
			}

			organizeListCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton v, boolean checked) {
					OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, currentPartData,
							mSelectType, checked);
					if (mSelectMode == 1000) {
						if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty() == true) {
							return;
						}
						if (onTabCallActivityGroupListener != null) {
							onTabCallActivityGroupListener.callProcessLogic(OrganizationMainActivity.CALL_PROCESS_CONFIRM, null);
						}
					} else {
						// Outside select mode 1000, the header and list are redrawn in a later
						// message on the handler, so that the checkbox state of ancestors and
						// children reflects the new selection.
						mHnadler.post(new Runnable() {

							@Override
							public void run() {
								System.out.println("check refresh()");
								notifyHistoryChanged(false);
								groupAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});

		}
		return view;
	}

	/**
	 * Pops entries from the top of the stack up to and including the first one whose department
	 * pid equals the clicked pid; if no entry matches, the stack ends empty.
	 */
	private void removeHistoryTo(PartInfo p_clickInfo) {
		/*
		 * 1. 최상위부서 클릭시 기록된 모든 정보를 삭제한다.
		 * 2. 상위부서 클릭시 기록된 정보 중 부모와 자식 중 자식만 삭제한다.
		 */
		if (p_clickInfo == null) {
			historyStack.clear();
			return;
		}

		while (historyStack.size() > 0) {
			HistoryInfo tempInfo = historyStack.peek();

			if (tempInfo.getInfo().getPid().equals(p_clickInfo.getPid())) {
				historyStack.pop();
				break;
			} else {
				historyStack.pop();
			}
		}
	}

	/**
	 * Marks the first child department whose pid equals the given item's pid as selected, and
	 * stops there. The item is assumed to be a PartInfo.
	 */
	public void setSelectedItem(Object p_item) {
		int expListCount = groupAdapter.getGroupCount();

		for (int i = 0; i < expListCount; i++) {
			int childrenCount = groupAdapter.getChildrenCount(i);

			for (int cnt = 0; cnt < childrenCount; cnt++) {
				Object member = groupAdapter.getChild(i, cnt);

				if (member instanceof PartInfo) {
					PartInfo tempPart = (PartInfo) member;
					if (tempPart.getPid().compareTo(((PartInfo) p_item).getPid()) == 0) {
						tempPart.setSelected(true);
						return;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the whole stack from the parent list of p_item, reading the list from its end, two
	 * entries per pass.
	 */
	private void pushHistory(PartInfo p_curPartInfo, Object p_item) {
		if (p_curPartInfo == null) {
			Log.e(TAG, "(pushHistory)info is null");
		}

		historyStack.clear();
		PartInfo selectedPartInfo = (PartInfo) p_item;

		List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(this, selectedPartInfo.getCid(),
				selectedPartInfo);
		if (parentList == null) {
			Log.e(TAG, "(pushHistory)parentList is null");
			return;
		}

		// For a list of size 3, the first pass pushes index 1 paired with index 2, and the second
		// pass takes index 0, which is pushed, with null info, only if its parent name is empty.
		// An entry read in the first position of a pass gets a null-info entry whenever its parent
		// name is empty.
		for (int cnt = parentList.size() - 1; cnt >= 0;) {

			PartInfo currentPartInfo = parentList.get(cnt--);

			if (currentPartInfo.getParent() == null || currentPartInfo.getParent().length() == 0) {
				historyStack.push(new HistoryInfo(null, currentPartInfo));
			}

			if (cnt < 0) {
				break;
			}

			PartInfo partInfo = parentList.get(cnt--);
			// The paired department takes the pname of the entry it was paired with as its parent
			// name before it is pushed.
			partInfo.setParentName(currentPartInfo.getPname());
			HistoryInfo historyInfo = new HistoryInfo(partInfo, currentPartInfo);
			historyStack.push(historyInfo);
		}
	}

	@SuppressWarnings("unused")
	private void popHistory() {
		HistoryInfo historyInfo = historyStack.pop();
		dataLoading(historyInfo.getInfo());
		setSelectedItem(historyInfo.getSelectedItem());

		int cursor = groupAdapter.getChildListIndex(historyInfo.getSelectedItem());
		if (cursor > -1) {
			mListView.setSelectionFromTop(cursor, 0);
		}

		mListView.invalidate();
	}

	/**
	 * One breadcrumb step: info is the department the step shows and is null for the root, while
	 * item is the department that was paired with it in pushHistory.
	 */
	class HistoryInfo {
		private PartInfo info;
		private Object item;

		public HistoryInfo(PartInfo p_info, Object p_item) {
			info = p_info;
			item = p_item;
		}

		public PartInfo getInfo() {
			return info;
		}

		public Object getSelectedItem() {
			return item;
		}
	}
}
