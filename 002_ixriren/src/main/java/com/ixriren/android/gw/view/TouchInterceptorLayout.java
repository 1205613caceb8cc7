/*
 * Feeds each touch event to a GestureDetector before the normal dispatch to the children, and
 * forwards any detected fling to an optional OnFlingListener.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Layout that watches every touch going to its children and reports flings, without taking the
 * touches from the children.
 */
public class TouchInterceptorLayout extends FrameLayout {

	public interface OnFlingListener {
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private OnFlingListener mListener;
	private GestureDetector mDetector;

	public TouchInterceptorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector follow the gesture through to a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return mListener != null && mListener.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	public void setOnFlingListener(OnFlingListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		// The detector's result is dropped and dispatch continues as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
