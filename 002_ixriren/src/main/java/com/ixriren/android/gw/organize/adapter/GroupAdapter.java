/*
 * Feeds an ExpandableListView from a flat list whose top-level items are either EmployeeInfo rows
 * or PartSet groups, and the sub-data of each PartSet become its child rows. Every group and child
 * view is inflated anew on each call. Checkbox state is read from the static
 * OrganizationMainActivity.HM_SELECT_PERSONS map. A check change is sent to the part or employee
 * OnOrganizeListener and then to notifyDataSetChanged, which also expands the groups again.
 * mSelectType decides which rows show checkboxes. setItemSelect can narrow a PartSet to a single
 * selected sub-part, which changes what getChildrenCount and getChild report.
 */
package com.ixriren.android.gw.organize.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationMainActivity;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.PartSet;
import com.ixriren.android.gw.view.Common3StateCheckBox;
import com.ixriren.android.gw.view.OnCommon3StateCheckedChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter implements OnOrganizeCheckListener {
    /**
     * Pads counts to at least two digits: 5 becomes "05", while 123 stays "123".
     */
    public static String COUNT_FORMAT = "%02d";

    /**
     * The constructor stores the caller's list as is, so clear() and add() change that same list.
     */
    private ArrayList<Object> items;
    private LayoutInflater vi;
    private Context context;
    private ExpandableListView listView;

    /**
     * When false, getGroupCount and getChildrenCount both return 0. Everything is hidden without
     * touching items.
     */
    private boolean bVisible = true;

    /**
     * 조직도 클릭 리스너
     * <p>Note: 사원정보 클릭 이벤트
     */
    private OnOrganizeListener<EmployeeInfo> mOnEmployeeOrganizeListener;
    /**
     * 조직도 클릭 리스너
     * <p>Note: 부서 정보 클릭 이벤트
     */
    private OnOrganizeListener<PartInfo> mOnPartOrganizeListener;
    /**
     * 선택 모드
     */
    private int mSelectType = 0;
    /**
     * 아이템 선택시 one인지, 리스트인지
     */
    private int mSelectMode = 1001;
    /**
     * 조직도에서 seleectTyep이 변경되었을경우 selectpartner 수신
     */
    private boolean mFromOrg = false;

    /**
     * listView is used only by notifyDataSetChanged to expand groups. The context is cast to
     * Activity for startActivityForResult when mFromOrg is false, so in that case it must be an
     * Activity.
     */
    public GroupAdapter(Context context, ArrayList<Object> list, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    public void setOnEmployeeOrganizeListener(OnOrganizeListener<EmployeeInfo> listener) {
        this.mOnEmployeeOrganizeListener = listener;
    }

    public void setOnPartOrganizeListener(OnOrganizeListener<PartInfo> listener) {
        this.mOnPartOrganizeListener = listener;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<Object> getDataSet() {
        return items;
    }

    /**
     * Does not refresh the list on its own; notifyDataSetChanged must follow for the change to
     * show.
     */
    public void setItemVisiblity(boolean visible) {
        this.bVisible = visible;
    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        Object item = null;
        // A groupPosition past the end leaves item null and returns null instead of throwing.
        if (items.size() > groupPosition) {
            item = items.get(groupPosition);
        }

        if (item == null) {
            return null;
        }

        if (item instanceof PartSet) {
            PartSet set = (PartSet) item;
            // With a selected sub-part, childPosition is ignored and the first sub-item that
            // isSelectedSubPartItem accepts is returned. This matches the count of 1 from
            // getChildrenCount. Each sub-item is cast to PartInfo here.
            if (set.hasSelectedSubPartItem()) {
                Iterator<Object> iter = set.getSubDatasIterator();
                while (iter.hasNext()) {
                    PartInfo info = (PartInfo) iter.next();
                    if (set.isSelectedSubPartItem(info)) {
                        return info;
                    }
                }
                return null;
            }
            // Otherwise the child is looked up by its position in the set's sub-data.
            item = set.getSubData(childPosition);
        } else if (item instanceof EmployeeInfo) {
            item = (EmployeeInfo) item;
        }

        return item;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child positions themselves.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 숨김처리
        if (!bVisible) {
            return 0;
        }

        if (items == null || items.isEmpty()) {
            return 0;
        }

        int length = 0;
        // Unlike getChild there is no bounds check here, so groupPosition must be a valid index.
        Object object = items.get(groupPosition);
        if (object == null) {
            return 0;
        }

        // An EmployeeInfo group has no children, so length stays 0.
        if (object instanceof EmployeeInfo) {

        } else if (object instanceof PartSet) {
            PartSet partSet = (PartSet) object;
            // A set with a selected sub-part shows only that one part as its child.
            if (partSet.hasSelectedSubPartItem()) {
                return 1;
            } else {
                length = partSet.getSubPartDataCount();
            }
        }

        return length;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        // convertView is never reused; a new row is inflated on every call.
        View retView = null;

        Object item = items.get(groupPosition);
        if (item == null) {
            return null;
        }

        // Only PartSet groups produce child rows; any other group gets null.
        if (!(item instanceof PartSet)) {
            return null;
        }
        PartSet partSet = (PartSet) item;
        final Object listobject = getChild(groupPosition, childPosition);

        if (listobject instanceof EmployeeInfo) {
            final EmployeeInfo employeeInfo = (EmployeeInfo) listobject;
            retView = vi.inflate(R.layout.view_list_row_organize_member, null);

            // 전체선택일경우 마지막줄 w_line 없앤다.
            if (groupPosition < items.size() - 1 && childPosition == partSet.getSubPartDataCount() - 1) {
                retView.findViewById(R.id.view_w_line).setVisibility(View.GONE);
            }

            settingEmployeeInfoRow(retView, employeeInfo);
        } else if (listobject instanceof PartInfo) {
            final PartInfo partInfo = (PartInfo) listobject;

            // When the set's own PartInfo has pid "-2", the member layout and
            // settingSearchPartInfoRow are used; every other set uses the group layout and
            // settingPartInfoRow. Each layout must contain the ids that its setter looks up.
            if (partSet.getPartSetInfo().getPid().equals("-2")) {
                retView = vi.inflate(R.layout.view_list_row_organize_member, null);
            } else {
                retView = vi.inflate(R.layout.view_list_row_organize_group, null);
            }

            // 전체선택일경우 마지막줄 w_line 없앤다.
            if (groupPosition < items.size() - 1 && childPosition == partSet.getSubPartDataCount() - 1)
                retView.findViewById(R.id.view_w_line).setVisibility(View.GONE);

            if (partSet.getPartSetInfo().getPid().equals("-2")) {
                settingSearchPartInfoRow(retView, partInfo);
            } else
                settingPartInfoRow(retView, partInfo);
        }


        return retView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (items == null) {
            return null;
        }
        // Not bounds-checked; an invalid position throws from ArrayList.get.
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // getGroupCount is the only count guarded by bVisible, so a hidden adapter is also empty
        // as far as isEmpty() is concerned.
        if (!bVisible) {
            return 0;
        }

        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View retView = null;
        // items is not null-checked here, because getGroupCount returns 0 for a null list and so
        // no group view is requested.
        Object object = items.get(groupPosition);
        if (object == null) {
            return null;
        }

        if (object instanceof EmployeeInfo) {
            final EmployeeInfo employeeInfo = (EmployeeInfo) object;
            retView = vi.inflate(R.layout.view_list_row_organize_member, null);
            settingEmployeeInfoRow(retView, employeeInfo);
        } else if (object instanceof PartSet) {
            final PartSet partSet = (PartSet) object;
            retView = vi.inflate(R.layout.view_list_row_organize_div, null);
            final TextView listName = (TextView) retView.findViewById(R.id.organize_div_name);
            final CheckBox checkBox = (CheckBox) retView.findViewById(R.id.organize_list_check);
            // The checkbox starts hidden and is shown only in the select-type branch below.
            checkBox.setVisibility(View.GONE);
            // A PartSet with no name is drawn as an empty plain View.
            if (partSet.getPartName() != null && partSet.getPartName().length() > 0) {

                String path = partSet.getPartSetInfo().getPath();
                boolean isMemberSet = PartSet.ID_DEPT_MEMBER.equals(partSet.getPartId());
                // The member set counts its own sub-data; any other set asks OrganizationUtils for
                // the employee count under its company and path. For example, name "Sales" with 7
                // employees is shown as "Sales(07)".
                int searchCount = isMemberSet ? partSet.getSubPartDataCount() : OrganizationUtils.getSearchEmployeeCountFromPath(context, partSet.getCompanyId(), path);
                listName.setText(partSet.getPartName() + "(" + String.format(COUNT_FORMAT, searchCount) + ")");
                // The empty listener makes the name clickable, so a tap on it is taken and does
                // nothing.
                listName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // A department checkbox appears only in select types 1 and 2, and never on the
                // member set.
                if (!isMemberSet && (mSelectType == 1 || mSelectType == 2)) {
                    final PartInfo partInfo = partSet.getPartSetInfo();
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setEnabled(true);

                    // Each selected department entry is compared by path prefix with this set's
                    // path, and the first match ends the scan. An equal path means this department
                    // itself is selected, so the box is checked. A longer path means an enclosing
                    // department is selected, so the box is disabled. For example, a selected path
                    // "a/b" disables this box for "a/b/c".
                    Iterator<NotePerson> iter = OrganizationMainActivity.HM_SELECT_PERSONS.values().iterator();
                    while (iter.hasNext()) {
                        NotePerson np = iter.next();
                        if (!np.isPartInfo()) {
                            continue;
                        }

                        PartInfo temp = OrganizationUtils.getDepartmentInfo(context, np.deptId);
                        if (temp == null) {
                            continue;
                        }

                        String targetPath = partInfo.getPath();
                        String basePath = temp.getPath();

                        if (targetPath.startsWith(basePath)) {
                            if (basePath.length() == targetPath.length()) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setEnabled(false);
                            }
                            break;
                        }
                    }
                    // The listener is attached only after the checked state is restored, so
                    // setChecked above does not fire onCheckMode. The refresh that follows redraws
                    // rows from the updated selection map.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (mOnPartOrganizeListener != null) {
                                mOnPartOrganizeListener.onCheckMode(partInfo, mSelectType, mSelectMode, isChecked);
                                notifyDataSetChanged();
                            }
                        }
                    });

                }
            } else {
                // A nameless set gets a blank View so the method never returns null for a PartSet.
                retView = new View(context);
            }
        }

        return retView;
    }

    /**
     * 그룹뷰세팅
     *
     * @param retView
     * @param info
     */
    private void settingPartInfoRow(View retView, final PartInfo info) {
        View v = retView.findViewById(R.id.organize_group_layout);
        // The count shown is the size of the employee list that OrganizationUtils returns for this
        // department's path.
        final List<EmployeeInfo> searchEmplList = OrganizationUtils.getSearchEmployeeListFromPath(context, info.getPath());
        final TextView listName = (TextView) v.findViewById(R.id.organize_list_name);
        TextView listMember = (TextView) v.findViewById(R.id.organize_list_part);
        listName.setText(info.getPname());
        listMember.setText(String.format(COUNT_FORMAT, searchEmplList.size()));

        // 부서 클릭시 이벤트
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPartOrganizeListener != null) {
                    mOnPartOrganizeListener.onListClick(info);
                }
            }
        });

        CheckBox checkBox = (CheckBox) v.findViewById(R.id.organize_list_check);
        checkBox.setVisibility(View.GONE);
        View arrow = v.findViewById(R.id.organize_list_arrow);
        // 부서 선택 처리
        if (mSelectType == 1 || mSelectType == 2) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
            // The box is reset and its listener removed before state is restored, so restoring it
            // cannot trigger onCheckMode.
            checkBox.setChecked(false);
            arrow.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(null);

            Iterator<NotePerson> iter = OrganizationMainActivity.HM_SELECT_PERSONS.values().iterator();
            while (iter.hasNext()) {
                NotePerson np = iter.next();
                if (!np.isPartInfo()) {
                    continue;
                }

                PartInfo temp = OrganizationUtils.getDepartmentInfo(context, np.deptId);
                if (temp == null) {
                    continue;
                }

                String targetPath = info.getPath();
                String basePath = temp.getPath();

                // Same path-prefix rule as in getGroupView: an exact match checks the box, and a
                // selected ancestor disables it.
                if (targetPath.startsWith(basePath)) {
                    if (basePath.length() == targetPath.length()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setEnabled(false);
                    }
                    break;
                }
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnPartOrganizeListener != null) {
                        mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
                        notifyDataSetChanged();
                    }
                }

            });

        }
    }

    /**
     * 팀명, 자신이 속한 팀내의 부서일경우 검색시사용
     * searchList
     *
     * @param retView 뷰
     * @param info    데이터
     */
    private void settingSearchPartInfoRow(View retView, final PartInfo info) {
        View v = retView.findViewById(R.id.organize_member_layout);
        // The row shows the part name, its path name and a two-digit employee count from
        // OrganizationUtils.
        final List<EmployeeInfo> searchEmplList = OrganizationUtils.getSearchEmployeeListFromPath(context, info.getPath());
        final TextView listName = (TextView) v.findViewById(R.id.organize_list_name);
        // 사원수
        final TextView listPartCount = (TextView) v.findViewById(R.id.organize_list_part_cnt);
        // 부서명 표시
        TextView listPart = (TextView) v.findViewById(R.id.organize_list_part);
        listName.setText(info.getPname());
        listPart.setText(info.getPathName());

        listPartCount.setVisibility(View.VISIBLE);
        listPartCount.setText(String.format(COUNT_FORMAT, searchEmplList.size()));

        // 부서 클릭시 이벤트
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPartOrganizeListener != null) {
                    mOnPartOrganizeListener.onListClick(info);
                }
            }
        });

        final Common3StateCheckBox checkBox = (Common3StateCheckBox) v.findViewById(R.id.organize_list_check);
        // 부서 선택 처리
        if (mSelectType == 1) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);

            if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(info))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // CHECKED sends true and NONE sends false; any other state sends no onCheckMode but
            // still refreshes the list.
            checkBox.setOn3StateCheckedChangeListener(new OnCommon3StateCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View v, Common3StateCheckBox.CheckState state) {
                    if (mOnPartOrganizeListener != null) {
                        if (state.equals(Common3StateCheckBox.CheckState.CHECKED)) {
                            mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, true);
                        } else if (state.equals(Common3StateCheckBox.CheckState.NONE)) {
                            mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * 조직원 정보 셋팅
     *
     * @param retView
     * @param info
     */
    private void settingEmployeeInfoRow(View retView, final EmployeeInfo info) {
        if (retView == null) {
            return;
        }

        View v = retView.findViewById(R.id.organize_member_layout);

        TextView listName = (TextView) v.findViewById(R.id.organize_list_name);
        TextView listPart = (TextView) v.findViewById(R.id.organize_list_part);
        TextView listPartCount = (TextView) v.findViewById(R.id.organize_list_part_cnt);
        // The name is shown as "name position", for example "Kim Manager", with the path name
        // below it; the employee count field is hidden.
        listName.setText(info.getEname() + " " + info.getPosition());
        listPart.setText(info.getPath_nm());
        listPartCount.setVisibility(View.GONE);

        final Common3StateCheckBox checkBox = (Common3StateCheckBox) v.findViewById(R.id.organize_list_check);

        // 부서 선택 처리
        if (mSelectType != 0) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);

            if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(info))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Common3StateCheckBox buttonView, boolean isChecked) {
                    if (mOnEmployeeOrganizeListener != null) {
                        mOnEmployeeOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
                        notifyDataSetChanged();
                    }
                }
            });

            View arrow = v.findViewById(R.id.organize_list_arrow);
            arrow.setVisibility(View.GONE);
        }

        // 조직원 클릭시 이벤트
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                OrganizationUtils.getProfile(context, info);

                if (mOnEmployeeOrganizeListener != null) {
                    mOnEmployeeOrganizeListener.onListClick(info);
                }
                Intent intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_INFO");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("data", info);
                intent.putExtra("select_type", mSelectType);
                intent.putExtra("select_mode", mSelectMode);
                intent.putExtra("from_org", mFromOrg);
                intent.putParcelableArrayListExtra("receiver_note", OrganizationMainActivity.getCheckNotePerson());
                if (mFromOrg) {
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, 201);
                }
            }
        });

    }

    /**
     * Empties the caller's list but does not notify; notifyDataSetChanged must follow.
     */
    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
    }

    public void add(final Object item) {
        if (items == null) {
            return;
        }

        // An item already in the list by equals() is not added again; it does not notify either.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * 해당 아이템 선택 처리
     *
     * @param selectedItem
     */
    public void setItemSelect(final PartInfo selectedItem) {
        // Walks the PartSets in order and stops at the first one whose selectSubPartItem accepts
        // the item. Earlier sets that do not accept it are cleared when the item's pid is
        // numerically less than the set's part id; for example, pid "12" against part id "30"
        // clears that set. Both ids must parse as integers, or Integer.valueOf throws
        // NumberFormatException. items must not be null.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Object tempobj = items.get(i);
            if (!(tempobj instanceof PartSet)) {
                continue;
            }
            final PartSet tempPartSet = (PartSet) tempobj;
            if (tempPartSet.selectSubPartItem(selectedItem)) {
                break;
            } else {
                if (Integer.valueOf(selectedItem.getPid()) < Integer.valueOf(tempPartSet.getPartId())) {
                    tempPartSet.selectClear();
                }
            }
        }
    }


    /**
     * 확장된 리스트에서 source와 일치되는 인덱스 반환
     */
    public int getChildListIndex(final Object source) {
        // Returns the flat position in the fully expanded list: each top-level item counts one,
        // and a PartSet is followed by all of its sub-data. Parts match a PartSet's id or a
        // PartInfo's pid; employees match by eid. For example, with [employee e1, set s with p1
        // and p2, employee e2], e1 is 0, s is 1, p2 is 3 and e2 is 4. The result is -1 when
        // nothing matches.
        String str = null;
        int index = 0;
        boolean isEmpl = false;
        if (source instanceof PartSet) {
            str = ((PartSet) source).getPartId();
            isEmpl = false;
        } else if (source instanceof PartInfo) {
            str = ((PartInfo) source).getPid();
            isEmpl = false;
        } else if (source instanceof EmployeeInfo) {
            str = ((EmployeeInfo) source).getEid();
            isEmpl = true;
        }

        for (int i = 0; i < items.size(); i++) {
            Object itemObj = items.get(i);
            if (itemObj instanceof EmployeeInfo) {
                if (isEmpl && ((EmployeeInfo) itemObj).getEid().equals(str)) {
                    return index;
                }
                index++;
            } else if (itemObj instanceof PartSet) {
                PartSet set = (PartSet) itemObj;
                if (!isEmpl && set.getPartId().equals(str)) {
                    return index;
                }
                index++;

                Iterator<?> iter = set.getSubDatasIterator();
                while (iter.hasNext()) {
                    Object info = iter.next();
                    boolean finded = false;
                    if (!isEmpl && info instanceof PartInfo) {
                        finded = ((PartInfo) info).getPid().equals(str);
                    } else if (isEmpl && info instanceof EmployeeInfo) {
                        finded = ((EmployeeInfo) info).getEid().equals(str);
                    }

                    if (finded) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    /**
     * 확장된 상태에서 자식이 없는 그룹만 추출한다.
     */
    public int getHasChildGroupIndex(final int index) {
        // Starting at index, steps past consecutive PartSets that have no sub-data and returns the
        // position of the first EmployeeInfo or non-empty set. For example, [empty set, empty set,
        // set with 3 items] from 0 gives 2. An index below 0 or above the group count gives -1,
        // and an index equal to the count is returned unchanged.
        if (index < 0 || index > getGroupCount()) {
            return -1;
        }

        int endIndex = index;
        for (int i = index; i < getGroupCount(); i++) {
            Object object = getGroup(i);
            if (object instanceof EmployeeInfo) {
                break;
            }

            if (object instanceof PartSet) {
                PartSet partset = (PartSet) object;
                if (partset.getSubPartDataCount() <= 0) {
                    endIndex++;
                } else {
                    break;
                }
            }
        }
        return endIndex;
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first, and then every non-null group not yet expanded is
        // expanded, so the list always shows fully open. This is skipped when there are no groups,
        // no listView, or no adapter set on the listView yet.
        super.notifyDataSetChanged();
        if (isEmpty()) {
            return;
        }

        if (listView == null) {
            return;
        }

        if (listView != null && listView.getExpandableListAdapter() == null) {
            return;
        }

        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            Object object = getGroup(i);
            if (object != null && !listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * These setters only store values; rows change only after the next notifyDataSetChanged.
     */
    public void setSelectType(final int type) {
        mSelectType = type;
    }

    public void setSelectMode(final int mode) {
        mSelectMode = mode;
    }

    public void setFromOrg(final boolean bool) {
        mFromOrg = bool;
    }

    @Override
    public List<NotePerson> onOrganizeCheckPersons() {
        return OrganizationMainActivity.getCheckNotePerson();
    }

}
