/*
 * Turns touches on a linear layout into horizontal swipe callbacks, clicks and long clicks,
 * tracking one gesture at a time. A down records the start point, schedules a delayed long-press
 * check and marks the view pressed. Moves compare horizontal travel against a density-scaled
 * threshold and fire at most one recorded swipe per gesture. An up clicks only when neither a
 * swipe nor a long press happened, and enabling or disabling the layout cascades to its
 * descendants.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
	private static final String TAG = "TouchLinearLayout";
	
	/**
	 * Records which swipe fired in the current gesture; down, up and cancel reset it to None.
	 */
	public enum Action {
		LR, // Left to Right
		RL, // Right to Left
		None
	}
	
	private Handler mHandler = new Handler();
	
	/**
	 * Runs on mHandler after the delay set on down. The flag is set only when performLongClick
	 * reports the event was handled, and it then stops the up from also clicking.
	 */
	class CheckForLongPress implements Runnable {
		public void run() {
			
			if (performLongClick()) {
				mHasPerformedLongPress = true;
			}
		}
	}
	
	private CheckForLongPress mPendingCheckForLongPress;
	private boolean mHasPerformedLongPress;
	
	public interface OnTouchLinearLayoutListener {
		public void gestureMoveLeft(View v);

		public void gestureMoveRight(View v);
	}

	private OnTouchLinearLayoutListener listener;

	public TouchLinearLayout(Context context) {
		this(context, null);
		setHorizontalMinDistance(100);
	}
	
	public TouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalMinDistance(100);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * Pixels of horizontal travel needed for a swipe. Both constructors replace the 150 with 100
	 * dp converted to pixels, for example 200 px at density 2.0.
	 */
	private int horizontalMinDistance = 150;

	public void setHorizontalMinDistance(int num) {
		horizontalMinDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
	}

	public void setOnTouchLinearLayoutListener(OnTouchLinearLayoutListener l) {
		listener = l;
	}

	private float downX;
	private float downY;
	private float moveX;
	private float moveY;

	private Action mSwipeDetected = Action.None;

	/**
	 * Returns true for every event, so this layout keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				
				mSwipeDetected = Action.None;
				
				if (!isPressed()) {
					mHasPerformedLongPress = false;
					
					if (mPendingCheckForLongPress == null) {
						mPendingCheckForLongPress = new CheckForLongPress();
					}
					
					removeLongPressCallback();
					// Fires 500 ms after the system long-press timeout. The pending check is
					// removed first, so the Runnable is never queued twice.
					mHandler.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() + 500);
					
					setPressed(true);
				}
			break;

			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				moveX = 0;
				moveY = 0;

				if (isPressed()) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
						
						if (mSwipeDetected == Action.None) {
							performClick();
						}
					}
					
					setPressed(false);
				}
				
				mSwipeDetected = Action.None;
			break;

			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();

				float diffX = downX - moveX;
				float diffY = downY - moveY;

				// Adding getLeft and getTop puts the point in parent coordinates to match the
				// bounds test below. With left 10 and right 210, a moveX of -5 gives 5, which
				// counts as outside.
				float moveAbsX = moveX + getLeft();
				float moveAbsY = moveY + getTop();
				
				// diffX is start minus current, so a finger moving right gives a negative value
				// and gestureMoveRight. Without a listener no swipe is recorded, so the test
				// repeats on later moves, but each such move still returns early.
				if (mSwipeDetected == Action.None && Math.abs(diffX) > horizontalMinDistance) {
					if (diffX < 0) {
						if (listener != null) {
							mSwipeDetected = Action.LR;
							removeLongPressCallback();
							listener.gestureMoveRight(TouchLinearLayout.this);
						}
						
						return true;
					}
					else if (diffX > 0) {
						if (listener != null) {
							mSwipeDetected = Action.RL;
							removeLongPressCallback();
							listener.gestureMoveLeft(TouchLinearLayout.this);
						}
						
						return true;
					}
				}
				
				// 제스처가 감지되거나 영역 밖으로 나가면, 눌렸던(포커스) 것을 해제한다.
				if ((mSwipeDetected != Action.None 
						|| getLeft() > moveAbsX || moveAbsX > getRight() 
						|| getTop() > moveAbsY || moveAbsY > getBottom())
							&& isPressed()) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
					}
					
					setPressed(false);
				}
				
			break;
			
			case MotionEvent.ACTION_CANCEL:
				if (isPressed()) {
					setPressed(false);
				}
				
				if (!mHasPerformedLongPress) {
					removeLongPressCallback();
				}
				
				mSwipeDetected = Action.None;
			break;
		}

		return true;
	}
	
	private void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			mHandler.removeCallbacks(mPendingCheckForLongPress);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		if (hasWindowFocus) {
			setPressed(false);
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}	
	
	public void setPressFrontSlideResource(int resid) {
		// A resource id of 0 is rejected with IllegalArgumentException.
		if (resid == 0) {
			throw new IllegalArgumentException("resId is wrong~! (resId : "+resid+")");
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		setChildEnable(this, enabled);
	}

	private void setChildEnable(View v, boolean enabled) {
		if (v == null || !(v instanceof ViewGroup))
	        return;
		
		ViewGroup vg = (ViewGroup) v;
		
		if (vg.getChildCount() <= 0) {
			return;
		}
		
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			child.setEnabled(enabled);

			// Nested TouchLinearLayouts are not walked here, because their own setEnabled, called
			// just above, already cascades into them.
			if (!(child instanceof TouchLinearLayout)) {
				setChildEnable(child, enabled);
			}
		}
	}
	
}
