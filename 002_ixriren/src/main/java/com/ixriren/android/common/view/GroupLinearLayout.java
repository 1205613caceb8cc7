/*
 * Turns the direct children of a linear layout into either a radio group or a set of toggles,
 * using each child's selected state as its checked state. Once inflation finishes, the layout
 * becomes the click listener of each child, and clicks go through setCheckView. In radio mode that
 * method selects the clicked child and clears the others; in check mode it flips only the clicked
 * child. Clicks and the setCheckView* methods notify the OnCheckGroupListener, while the
 * default-check setters change the selection without notifying. The query methods read the
 * selected state back by id or tag, or as lists.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixriren.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupLinearLayout
 * <p>
 * 정해진 Radio 그룹에 대한 동작 처리를 쉽게 할 수있도록 도와주는 LinearLayout
 * </p>
 * 
 * 
 */
public class GroupLinearLayout extends LinearLayout implements View.OnClickListener {

	private static final String TAG					= StringUtils.getTag(GroupLinearLayout.class);

	public static final int		GROUP_TYPE_RADIO	= 0;
	public static final int		GROUP_TYPE_CHECK	= 1;

	private OnCheckGroupListener mGroupListener;

	/** 기본 선택 버튼 */
	private int mDefaultCheckId;

	public GroupLinearLayout(Context context) {
		this(context, null);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Defaults to 0, which is radio mode. Any value other than 0 or 1 makes setCheckView change
	 * nothing.
	 */
	private int mGroupType; // 0:radio, 1:check

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// Only children present at this point get the listener, and it replaces any click
			// listener they already had. Children added later do not take part in click handling.
			getChildAt(i).setOnClickListener(this);
		}
		if (mDefaultCheckId != 0) {
			setCheckView(false, findViewById(mDefaultCheckId));
		}

	}

	public void reset() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setSelected(false);
		}
	}

	public int getDefaultCheckId() {
		return mDefaultCheckId;
	}

	public void setDefaultCheckId(int defaultCheckId) {
		// reset runs first, so in check mode the default becomes the only selected child. The id
		// lookup searches all descendants. If it finds a view that is not a direct child, radio
		// mode ends with no child selected, and check mode changes nothing.
		reset();
		mDefaultCheckId = defaultCheckId;
		setCheckView(false, findViewById(mDefaultCheckId));
	}

	public void setDefaultCheckWithTag(Object obj) {
		reset();
		// If no view carries this tag, the selection is still cleared and mDefaultCheckId keeps
		// its old value.
		View view = findViewWithTag(obj);
		if (view != null) {
			mDefaultCheckId = view.getId();
			setCheckView(false, view);
		}
	}

	public void setOnGroupListener(OnCheckGroupListener onGroupListener) {
		mGroupListener = onGroupListener;
	}

	public void setGroupType(int groupType) {
		mGroupType = groupType;
	}

	public int getGroupType() {
		return mGroupType;
	}

	@Override
	public void onClick(View v) {
		setCheckView(true, v);
	}

	private void setCheckView(boolean broadcast, View v) {
		// A null view comes from failed id or tag lookups, so those calls do nothing and send no
		// notification.
		if (v == null) {
			return;
		}

		int count = getChildCount();
		switch (mGroupType) {
			case GROUP_TYPE_RADIO: {
				for (int i = 0; i < count; i++) {
					// Example with children A, B and C: clicking B selects B, clears A and C, and
					// notifies once with B. Clicking B again keeps it selected and notifies again.
					if (v == getChildAt(i)) {
						getChildAt(i).setSelected(true);
						if (broadcast && mGroupListener != null) {
							mGroupListener.onCheckByGroup(this, v);
						}
					} else {
						getChildAt(i).setSelected(false);
					}
				}
				break;
			}
			case GROUP_TYPE_CHECK: {
				for (int i = 0; i < count; i++) {
					if (v == getChildAt(i)) {
						// Example: a click on a selected child clears it, and a second click
						// selects it again. The other children are untouched, and the listener is
						// told after each flip.
						v.setSelected(!v.isSelected());
						if (broadcast && mGroupListener != null) {
							mGroupListener.onCheckByGroup(this, v);
						}
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * 라디오 버튼 뷰의 ID에 대한 세팅. 해당 메소드를 사용하면 이벤트 리스너가 호출된다.
	 * 
	 * @param viewId
	 */
	public void setCheckViewById(int viewId) {
		setCheckView(true, findViewById(viewId));
	}

	/**
	 * 라디오 버튼 뷰의 태그에 대한 세팅. 해당 메소드를 사용하면 이벤트 리스너가 호출된다.
	 * 
	 * @param tag
	 */
	public void setCheckViewWithTag(Object tag) {
		setCheckView(true, findViewWithTag(tag));
	}

	/**
	 * 선택된 모든 뷰를 되돌리는 메소드이다.
	 * 
	 * @return
	 */
	public List<View> getCheckViews() {
		List<View> returnList = new ArrayList<View>();

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != null) {
				if (getChildAt(i).isSelected()) {
					returnList.add(getChildAt(i));
				}
			}
		}
		return returnList;
	}

	/**
	 * 해당되는 id의 뷰가 체크(선택) 상태인지를 판별한다.
	 * @param id
	 * @return
	 */
	public boolean isCheckViewById(int id) {

		boolean isCheck = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Only direct children are checked, so a selected nested view with this id gives
			// false.
			if (v != null && v.isSelected() && v.getId() == id) {
				isCheck = true;
				break;
			}
		}
		return isCheck;
	}

	/**
	 * 해당되는 tag의 뷰가 체크(선택) 상태인지를 판별한다.
	 * @param tag
	 * @return
	 */
	public boolean isCheckViewWithTag(Object tag) {

		boolean isCheck = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Tags are compared by identity. An equal tag held in a different object does not
			// match, although findViewWithTag would find it by equality.
			if (v != null && v.isSelected() && v.getTag() == tag) {
				isCheck = true;
				break;
			}
		}
		return isCheck;
	}

	/**
	 * 체크된 태그값들을 모두 되돌린다.
	 * @return
	 */
	public List<String> getCheckTags() {
		List<String> returnList = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != null) {
				if (getChildAt(i).isSelected()) {
					Object entry = getChildAt(i).getTag();
					// Selected children whose tag is null or not a String are left out, so the
					// list can be shorter than getCheckViews().
					if (entry != null && entry instanceof String) {
						returnList.add(String.valueOf(entry));
					}
				}
			}
		}
		return returnList;
	}

	public interface OnCheckGroupListener {
		public void onCheckByGroup(ViewGroup v, View view);
	}
}
