/*
 * Radio button that can take its check drawable from a layout attribute and that reports each real
 * change of its checked state to a second, package-level listener. Only the constructors that
 * receive an AttributeSet read the attributes. After that, setChecked first updates the state
 * through the superclass and then notifies the extra listener, with a flag that stops nested calls
 * from notifying again.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ixriren.android.gw.R;

public class CommonRadioButton extends RadioButton {

	public CommonRadioButton(Context context) {
		super(context);
	}

	public CommonRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		attributeSet(attrs);
	}

	public CommonRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attributeSet(attrs);
	}

	private void attributeSet(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonRadioButton);
		if (a != null) {
			int n = a.getIndexCount();
			for(int i=0; i < n; i++){
				int index = a.getIndex(i);

				// A check_drawable attribute that resolves to no drawable leaves the default
				// button image in place.
				if (index == R.styleable.CommonRadioButton_check_drawable) {
					Drawable checkDrawable = a.getDrawable(index);
					if (checkDrawable != null) {
						setButtonDrawable(checkDrawable);
					}
				}
			}
			// Each TypedArray is recycled after its loop, before the next styleable is obtained.
			a.recycle();
		}
		
		a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTextView);
		if (a != null) {
			int n = a.getIndexCount();
			for(int i=0; i < n; i++){
				int index = a.getIndex(i);
				if (index == R.styleable.CommonTextView_customTypeFace){
					
				}
			}
			a.recycle();
		}

	}

	/**
	 * True only while the extra listener runs; a setChecked call made from inside that listener
	 * changes the state but does not call the listener again.
	 */
	boolean mBroadcasting;
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeCommonWidgetListener;

	void setOnCheckedChangeCommonWidgetListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeCommonWidgetListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// Calls with the current state return here, so repeating the same value never notifies the
		// listener.
		if (isChecked() == checked) {
			return;
		}
		super.setChecked(checked);

		if (mBroadcasting) {
			return;
		}

		mBroadcasting = true;
		if (mOnCheckedChangeCommonWidgetListener != null) {
			mOnCheckedChangeCommonWidgetListener.onCheckedChanged(this, isChecked());
		}

		mBroadcasting = false;
	}

}
