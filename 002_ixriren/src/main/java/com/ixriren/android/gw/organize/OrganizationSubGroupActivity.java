/*
 * Shows one department of the organization chart as an expandable list, built from the local
 * database through UcDataBaseHelper. Tapping a sub-department saves the current department, the
 * tapped item and its list index on historyStack, then reloads the list for the tapped department.
 * While the stack has entries, finish() pops one instead of closing, restoring that department,
 * its selection mark and its scroll position. Check events from both row listeners update the
 * shared selection in OrganizationMainActivity. In select mode 1000, a check that leaves
 * HM_SELECT_PERSONS non-empty returns RESULT_OK at once.
 */
package com.ixriren.android.gw.organize;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.organize.adapter.GroupAdapter;
import com.ixriren.android.gw.organize.adapter.OnOrganizeListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.PartSet;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.Stack;

public class OrganizationSubGroupActivity extends CommonActivity {

	/**
	 * Intent extra key; its parcelable PartInfo is the first department shown.
	 */
	public static final String EXTRA_SELECT_PART_INFO = "select_part_info"; // 표시할 현재 부서 정보

	private int mSelectType = 0; // 조직도 선택 형태
	/**
	 * Defaults to 1001 when the intent lacks "select_mode"; only 1000 is treated specially,
	 * closing the screen after the first check that leaves someone selected.
	 */
	private int mSelectMode = 1001; // 선택 모드
	/**
	 * Replaced on every dataLoading call; pushHistory saves the old value before navigating so
	 * popHistory can reload it.
	 */
	private PartInfo currentPartInfo; // 현재 부서 정보
	private ExpandableListView mListView;
	private GroupAdapter groupAdapter;
	/**
	 * Departments visited within this activity, newest on top; whether it is empty decides if
	 * finish() goes back one level or closes.
	 */
	private Stack<HistoryInfo> historyStack = new Stack<HistoryInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle("");
		// 내용 불러오기
		super.setGWContent(R.layout.activity_organize_sub_group);
		// When the validation call returns true, onCreate stops here, before the list and adapter
		// exist.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			currentPartInfo = intent.getParcelableExtra(EXTRA_SELECT_PART_INFO);
			// 부서명 설정
			if (currentPartInfo != null) {
				super.setGWTitle(currentPartInfo.getPname());
			}
		}
		// 제목
		if (mSelectType != 0) {
			// Back and confirm title buttons appear only when a non-zero select type was passed.
			super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_confirm);
		}
		// 목록
		mListView = (ExpandableListView) findViewById(R.id.list);
		groupAdapter = new GroupAdapter(this, new ArrayList(), mListView);
		mListView.setAdapter(groupAdapter);
		groupAdapter.setOnPartOrganizeListener(new OnOrganizeListener<PartInfo>() {

			public void onListClick(PartInfo item) {
				// History is pushed before dataLoading, so the entry still holds the department
				// being left and the tapped item's index in the current list.
				pushHistory(currentPartInfo, item);
				dataLoading(item);
			}

			public void onCheckMode(PartInfo item, int groupPos, int childPos, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationSubGroupActivity.this, item, groupPos, isCheck);
				// Unchecking down to an empty selection keeps the screen open; only a non-empty
				// selection confirms.
				if (mSelectMode == 1000) {
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
						return;
					}
					goConfirm(null);
				}
			}

		});
		groupAdapter.setOnEmployeeOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {

			public void onListClick(EmployeeInfo item) {
				// Do Nothing

			}

			public void onCheckMode(EmployeeInfo item, int groupPos, int childPos, boolean isCheck) {
				OrganizationMainActivity.checkSelectData(OrganizationSubGroupActivity.this, item, groupPos, isCheck);
				if (mSelectMode == 1000) {
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
						return;
					}
					goConfirm(null);
				}
			}

		});
		// Initial load; with no department extra, dataLoading shows an empty list.
		dataLoading(currentPartInfo);

	}

	@Override
	public void finish() {
		// Example: after drilling A to B to C the stack holds (A,B) and (B,C), so two back presses
		// reload B then A, and the third closes the activity.
		if (!historyStack.isEmpty()) {
			popHistory();
			return;
		} else {
			super.finish();
		}
	}

	@Override
	protected void onHttpReceive(String ifId, Object hv) {

	}

	/**
	 * @설명 : 선택 버튼 리스너
	 ** @param v
	 */
	public void goConfirm(View v) {
		// The result intent carries no extras; the selections live in the static state that
		// checkSelectData updates.
		Intent resultIntent = new Intent();
		setResult(RESULT_OK, resultIntent);
		// Calls super.finish() directly so confirming closes the screen even while history entries
		// remain.
		super.finish();
	}

	/**
	 ** @param partInfo
	 */
	private void dataLoading(PartInfo partInfo) {
		// Set first so even the early returns leave currentPartInfo at the requested department.
		currentPartInfo = partInfo;
		// Adapter is emptied and retyped on every load; the early returns still notify so the view
		// shows the empty list.
		groupAdapter.clear();
		groupAdapter.setSelectType(mSelectType);
		groupAdapter.setSelectMode(mSelectMode);
		// 부서정보가 없은 경우 빠져나감
		if (currentPartInfo == null) {
			groupAdapter.notifyDataSetChanged();
			return;
		}
		String cid = currentPartInfo.getCid();
		String pid = currentPartInfo.getPid();
		String pname = currentPartInfo.getPname();
		String member = String.valueOf(currentPartInfo.getMember());
		int ptype = currentPartInfo.getPtype();
		// 데이터 획득
		if (cid == null || pid == null) {
			groupAdapter.notifyDataSetChanged();
			return;
		}
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(this);
		// 부서정보
		Cursor depCursor = null;
		// 상위 부서 Id를 얻는다.
		if (ptype == 0) {
			depCursor = helper.searchInfoDepartment(pid);

		} else if (ptype == 1) {
			depCursor = helper.searchDepartment(cid, pid);
		}
		// 부서 갯수만큼 - Part
		if (depCursor != null && depCursor.moveToFirst()) {
			do {
				Cursor empCursor = null;
				switch (ptype) {
				case 0:
					// 직원정보
					empCursor = helper.searchEmployeeInDepartment(pid);
					if (empCursor.moveToFirst()) {
						do {
							// 사원정보(child add)
							groupAdapter.add(new EmployeeInfo(empCursor));
						} while (empCursor.moveToNext());
					}
					if (empCursor != null)
						empCursor.close();
					break;
				case 1:
					// 자신에 대한 직원정보 처리
					if (depCursor.isFirst()) {
						// 직원정보
						empCursor = helper.searchEmployeeInDepartment(pid);
						// 직원정보가 있는 경우
						if (empCursor.getCount() > 0) {
							// 사원정보(child add)
							ArrayList<Object> employeesList = new ArrayList<Object>();
							if (empCursor.moveToFirst()) {
								do {
									employeesList.add(new EmployeeInfo(empCursor));
								} while (empCursor.moveToNext());
							}
							groupAdapter.add(new PartSet(cid, "-1", getString(R.string.member), employeesList));
						}
						if (empCursor != null)
							empCursor.close();
					}
					// 부서정보(group add)
					groupAdapter.add(new PartSet(cid, helper, depCursor));
					break;
				}
			} while (depCursor.moveToNext());
		}

		if (depCursor != null)
			depCursor.close();
		// Title is "name(member)" only when at least one group was added, e.g. "Sales(12)";
		// otherwise just the name.
		if (groupAdapter.getGroupCount() <= 0) {
			super.setGWTitle(pname);
		} else {
			super.setGWTitle(pname+"("+member+")");
		}
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * @설명 : 전 조직도 선택 상태 설정
	 ** @param obj
	 */
	public void setSelectedItem(Object obj) {
		// Marks the first PartInfo child whose pid equals obj's pid and stops; obj is cast to
		// PartInfo, so callers must pass one.
		int groupCnt = groupAdapter.getGroupCount();
		for (int i = 0; i < groupCnt; i++) {
			int childCount = groupAdapter.getChildrenCount(i);
			for (int j = 0; j < childCount; j++) {
				Object o = groupAdapter.getChild(i, j);
				if (o instanceof PartInfo) {
					PartInfo pi = (PartInfo) o;
					if (pi.getPid().compareTo(((PartInfo) obj).getPid()) == 0) {
						pi.setSelected(true);
						return;
					}
				}
			}
		}

	}

	private void pushHistory(PartInfo info, Object selectedInfo) {
		// List index of the tapped item, later used as the scroll target when coming back.
		int scrollPos = groupAdapter.getChildListIndex(selectedInfo);
		HistoryInfo history = new HistoryInfo(info, selectedInfo, scrollPos);
		historyStack.push(history);
	}

	private void popHistory() {
		// dataLoading clears the adapter, so the selection mark and scroll position can only be
		// applied after the reload.
		HistoryInfo history = historyStack.pop();
		dataLoading(history.getInfo());
		setSelectedItem(history.getSelectedItem());
		mListView.setSelectionFromTop(history.getScrollY(), 0);
		mListView.invalidate();
	}

	/**
	 * Snapshot of one navigation step: the department shown, the item tapped in it, and that
	 * item's list position.
	 */
	class HistoryInfo {
		private PartInfo info = null;
		private Object item;
		private int scrollY;

		/**
		 * @param info
		 * @param item
		 * @param scrollY
		 */
		public HistoryInfo(PartInfo info, Object item, int scrollY) {
			this.info = info;
			this.item = item;
			this.scrollY = scrollY;
		}

		public PartInfo getInfo() {
			return info;
		}

		public Object getSelectedItem() {
			return item;
		}

		public int getScrollY() {
			return scrollY;
		}

	}

	/**
	 * Slides the list in from the right when going forward, resetting scroll to the top as the
	 * animation starts, and from the left otherwise.
	 */
	private void startListViewAnimation(boolean isForward) {
		Animation animation;
		if (isForward) {
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					mListView.setSelectionFromTop(0, 0);
					mListView.invalidate();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

		} else {
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		}
		mListView.startAnimation(animation);
	}

}
