/*
 * Feeds an ExpandableListView of named groups whose children are employees. Each group header
 * shows its first-char label and member count. Each child row shows name, position and path, and
 * with a non-zero select type also a checkbox whose state is read from
 * OrganizationMainActivity.HM_SELECT_PERSONS. A check change goes to the OnOrganizeListener and
 * redraws the list. A row click loads the profile, notifies the listener and opens the
 * ORGANIZATION_INFO screen with the current selection. The setters should run before rows are
 * drawn, because each row reads the fields as it is built.
 */
package com.ixriren.android.gw.organize.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationMainActivity;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.NameSet;
import com.ixriren.android.gw.view.Common3StateCheckBox;

import java.util.List;

/**
 * 나의그룹 목록: 그룹마다 그 멤버들을 펼쳐 보인다.
 */
public class MygroupListAdapter extends BaseExpandableListAdapter implements OnOrganizeCheckListener {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final int mResource;
	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged; a null
	 * list gives zero groups.
	 */
	private final List<NameSet<EmployeeInfo>> mItems;

	private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener;
	private int mSelectType = 0;
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;

	public MygroupListAdapter(Context context, int resource, List<NameSet<EmployeeInfo>> items) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mItems = items;
	}

	public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> listener) {
		mOnOrganizeListener = listener;
	}

	public void setSelectType(int type) {
		mSelectType = type;
	}

	public void setSelectMode(int mode) {
		mSelectMode = mode;
	}

	public void setFromOrg(boolean fromOrg) {
		mFromOrg = fromOrg;
	}

	/**
	 * Expands every group so all members are visible; call it after the adapter is set on
	 * listView.
	 */
	public void notifyListViewExpand(ExpandableListView listView) {
		for (int i = 0; i < getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose member list is null counts as empty and gets no child rows.
		List<EmployeeInfo> list = mItems.get(groupPosition).getList();
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).getListItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.view_list_row_organize_div, null);
		NameSet<EmployeeInfo> set = mItems.get(groupPosition);
		((TextView) v.findViewById(R.id.organize_div_name)).setText(set.getFirstChar() + "(" + getChildrenCount(groupPosition) + ")");
		v.findViewById(R.id.organize_list_check).setVisibility(View.GONE);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View retView = mInflater.inflate(mResource, null);
		final EmployeeInfo info = (EmployeeInfo) getChild(groupPosition, childPosition);
		View v = retView.findViewById(R.id.organize_member_layout);
		((TextView) v.findViewById(R.id.organize_list_name)).setText(info.getEname() + " " + info.getPosition());
		((TextView) v.findViewById(R.id.organize_list_part)).setText(info.getPath_nm());
		v.findViewById(R.id.organize_list_part_cnt).setVisibility(View.GONE);

		// Only a non-zero select type shows the checkbox and hides the arrow.
		if (mSelectType != 0) {
			Common3StateCheckBox checkBox = (Common3StateCheckBox) v.findViewById(R.id.organize_list_check);
			checkBox.setVisibility(View.VISIBLE);
			// The listener is cleared before the stored state is applied, so restoring a check
			// does not call onCheckMode as if the user had changed it.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(info)));
			checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(Common3StateCheckBox buttonView, boolean isChecked) {
					// The redraw makes every row read its state from the shared map again.
					if (mOnOrganizeListener != null) {
						mOnOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
			v.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Profile loading, the listener and the screen start all run on each row click, in
				// select mode too.
				OrganizationUtils.getProfile(mContext, info);
				if (mOnOrganizeListener != null) {
					mOnOrganizeListener.onListClick(info);
				}
				Intent intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_INFO");
				intent.putExtra("data", info);
				intent.putExtra("select_type", mSelectType);
				intent.putExtra("select_mode", mSelectMode);
				intent.putExtra("from_org", mFromOrg);
				// Built from the shared map at click time, so it includes checks made just before.
				intent.putParcelableArrayListExtra("receiver_note", OrganizationMainActivity.getCheckNotePerson());
				// Outside the org flow the screen starts for result 201 from mContext, which must
				// then be an Activity or the cast fails.
				if (mFromOrg) {
					mContext.startActivity(intent);
				} else {
					((Activity) mContext).startActivityForResult(intent, 201);
				}
			}
		});
		return retView;
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return OrganizationMainActivity.getCheckNotePerson();
	}
}
