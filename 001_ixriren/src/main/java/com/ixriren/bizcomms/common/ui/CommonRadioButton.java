package com.ixriren.bizcomms.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixriren.bizcomms.R;

/**
 * RadioButton that also reports checked changes to a separate common-widget listener, alongside
 * the standard one.
 */
public class CommonRadioButton extends RadioButton {

	OnCheckedChangeListener mOnCheckedChangeCommonWidgetListener;
	boolean mBroadcasting;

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

	private void attributeSet(AttributeSet set) {
		TypedArray url = getContext().obtainStyledAttributes(set, R.styleable.CommonRadioButton);
		if (url != null) {
			int n = url.getIndexCount();
			for (int i = 0; i < n; i++) {
				int attr = url.getIndex(i);
				switch (attr) {
				// Index 0 is the first attribute declared in the CommonRadioButton styleable. A
				// null drawable keeps the default button.
				case 0 :
					Drawable drawableButton = (Drawable) url.getDrawable(attr);
					if (drawableButton != null)
						setButtonDrawable(drawableButton);
					break;
				}
			}
			url.recycle();
		}
		
		url = getContext().obtainStyledAttributes(set, R.styleable.CommonTextView);
		if (url != null) {
			int n = url.getIndexCount();
			for (int i = 0; i < n; i++) {
				url.getIndex(i);
			}
			url.recycle();
		}
	}
	
	/**
	 * Register a callback to be invoked when the checked state of this button changes.
	 * 
	 * @param listener Came Widget 형태의 리스너.
	 */
	void setOnCheckedChangeCommonWidgetListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeCommonWidgetListener = listener;
	}

	/**
	 * This should be called by the group to set the checked state of the button but for common widget.
	 * 
	 * @param checked The new radio button state.
	 */
	@Override
	public void setChecked(boolean checked) {
		// Only a real state change notifies. mBroadcasting stops a listener that calls setChecked
		// on this button from being re-entered.
		if (isChecked() != checked) {
			super.setChecked(checked);
			
			if (!mBroadcasting) {
				mBroadcasting = true;
				if (mOnCheckedChangeCommonWidgetListener != null) {
					mOnCheckedChangeCommonWidgetListener.onCheckedChanged(this, isChecked());
				}
				mBroadcasting = false;
			}
		}
	}
}
