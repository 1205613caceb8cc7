/*
 * Adds a three-valued mState to CheckBox. setChecked always resets it to CHECKED or NONE, so HALF
 * comes only from the halfCheck attribute at inflation. On a click, CheckBox toggles first, which
 * goes through setChecked, and the resulting state then goes to the 3-state listener.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixriren.android.gw.R;

/**
 * CheckBox with a third, half checked state (shown as not checked). A click toggles between
 * checked and none and reports the new state to the 3-state listener.
 */
public class Common3StateCheckBox extends CheckBox {

	public enum CheckState {
		NONE, HALF, CHECKED
	}

	/**
	 * The default method forwards the platform callback to the typed one, so an implementation
	 * writes only the Common3StateCheckBox variant.
	 */
	public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
		void onCheckedChanged(Common3StateCheckBox view, boolean isChecked);

		@Override
		default void onCheckedChanged(CompoundButton view, boolean isChecked) {
			onCheckedChanged((Common3StateCheckBox) view, isChecked);
		}
	}

	private CheckState mState = CheckState.NONE;
	private OnCommon3StateCheckedChangeListener m3StateListener;

	public Common3StateCheckBox(Context context) {
		this(context, null);
	}

	public Common3StateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Common3StateCheckBox);
		// Field initialisers run after the super constructor, so this call brings mState in line
		// with the checked state. Without the attribute, the current checked state is kept.
		setChecked(a.getBoolean(R.styleable.Common3StateCheckBox_checked, isChecked()));
		if (a.getBoolean(R.styleable.Common3StateCheckBox_halfCheck, false) && !isChecked()) {
			mState = CheckState.HALF;
		}
		a.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		mState = checked ? CheckState.CHECKED : CheckState.NONE;
		super.setChecked(checked);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (m3StateListener != null) {
			m3StateListener.onCheckedChanged(this, mState);
		}
		return handled;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener);
	}

	public void setOn3StateCheckedChangeListener(OnCommon3StateCheckedChangeListener listener) {
		m3StateListener = listener;
	}
}
