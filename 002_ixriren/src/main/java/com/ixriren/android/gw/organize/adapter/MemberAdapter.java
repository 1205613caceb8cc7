/*
 * Shows a flat list of EmployeeInfo rows on top of ListArrayAdapter. Each row shows name, position
 * and path name, plus a checkbox whenever mSelectType is not 0, checked from the static
 * OrganizationMainActivity.HM_SELECT_PERSONS map. A check change goes to the single
 * OnOrganizeListener and then to notifyDataSetChanged. A row tap opens the organization info
 * screen with the current select settings.
 */
package com.ixriren.android.gw.organize.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationMainActivity;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;

import java.util.List;

public class MemberAdapter extends ListArrayAdapter<EmployeeInfo> implements OnOrganizeCheckListener {
    private int mSelectType = 0;

    private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener;

    /**
     * 아이템 선택시 one이 아닌 리스트형식일경우
     */
    private int mSelectMode = 1001;
    /**
     * 조직도에서 {@link #mOnOrganizeListener} seleectTyep이 변경되었을경우 selectpartner 수신
     */
    private boolean mFromOrg = false;

    /**
     * Constructor
     *
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public MemberAdapter(Context context, int textViewResourceId, List<EmployeeInfo> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public void onDrawListView(int position, final EmployeeInfo object, View rowView) {

        // The row must contain organize_member_layout along with the name, part, check and arrow
        // ids looked up below.
        View v = rowView.findViewById(R.id.organize_member_layout);


        final TextView listName = (TextView) v.findViewById(R.id.organize_list_name);
        // 부서명 표시
        final TextView listPart = (TextView) v.findViewById(R.id.organize_list_part);
        listName.setText(object.getEname() + " " + object.getPosition());
        listPart.setText(object.getPath_nm());

        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.organize_list_check);
        // 부서 선택 처리
        if (mSelectType != 0) {
            checkBox.setVisibility(View.VISIBLE);
            // The listener is removed before the restored state is applied, so setChecked here
            // cannot fire a listener attached earlier to the same view.
            checkBox.setOnCheckedChangeListener(null);

            if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(object))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Only a non-null listener gets the change; without one the row is not redrawn.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnOrganizeListener != null) {
                        mOnOrganizeListener.onCheckMode(object, mSelectType, mSelectMode, isChecked);
                        notifyDataSetChanged();
                    }
                }
            });

            View arrow = v.findViewById(R.id.organize_list_arrow);
            arrow.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads the profile, calls onListClick, then opens the ORGANIZATION_INFO action
                // with the employee, select type and mode, from_org flag and checked persons. If
                // mFromOrg is false it uses startActivityForResult with code 201, so getContext()
                // must then be an Activity.
                OrganizationUtils.getProfile(getContext(), object);
                if (mOnOrganizeListener != null) {
                    mOnOrganizeListener.onListClick(object);
                }
                Intent intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_INFO");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("data", object);
                intent.putExtra("select_type", mSelectType);
                intent.putExtra("select_mode", mSelectMode);
                intent.putExtra("from_org", mFromOrg);
                intent.putParcelableArrayListExtra("receiver_note", OrganizationMainActivity.getCheckNotePerson());
                if (mFromOrg) {
                    getContext().startActivity(intent);
                } else {
                    ((Activity) getContext()).startActivityForResult(intent, 201);
                }
            }
        });
    }

    public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> listener) {
        this.mOnOrganizeListener = listener;
    }

    @Override
    public List<NotePerson> onOrganizeCheckPersons() {
        return OrganizationMainActivity.getCheckNotePerson();
    }

    /**
     * These setters only store values; the rows pick them up the next time they are drawn.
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
}
