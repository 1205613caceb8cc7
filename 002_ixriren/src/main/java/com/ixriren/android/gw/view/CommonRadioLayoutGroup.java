/*
 * Turns its id-bearing children into a radio set. Each added child gets a click listener that
 * calls check, which updates every child and reports changes.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Radio group over its direct children that have an id: a click on a child checks it (selected
 * state, and checked for Checkable children) and unchecks the others.
 */
public class CommonRadioLayoutGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	public CommonRadioLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child.getId() == View.NO_ID) return;
		// This replaces any click listener the child had before it was added.
		child.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check(v.getId());
			}
		});
	}

	public void check(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getId() == View.NO_ID) continue;
			// An id that matches no child, such as View.NO_ID, clears all of them.
			child.setSelected(child.getId() == id);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(child.getId() == id);
			}
		}
		// The states are applied again on every call, but the listener fires only when the id
		// changes; checking the current id again stays silent.
		if (mCheckedId == id) return;
		mCheckedId = id;
		if (mListener != null) {
			mListener.onCheckedChanged(this, id);
		}
	}

	public int getCheckedButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
}
