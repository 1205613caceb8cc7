/*
 * Adds no behavior to TextView: each of its three constructors passes its arguments straight to
 * the matching TextView constructor, so it inflates and styles exactly as TextView does.
 */
package com.ixriren.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the common widgets.
 */
public class CommonTextView extends TextView {

	public CommonTextView(Context context) {
		super(context);
	}

	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
