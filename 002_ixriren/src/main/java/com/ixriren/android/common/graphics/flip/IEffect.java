package com.ixriren.android.common.graphics.flip;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * An animated effect drawn by EffectView.
 */
public interface IEffect {
	public interface Callback {
		/** The effect turned the page in this direction. */
		public void updateFace(int direction);
	}

	public boolean beforePlay(EffectStub stub);

	/** @return true when the effect has finished */
	public boolean play(Canvas canvas);

	public void afterPlay();

	public boolean onTouchEvent(MotionEvent event);

	public void setCallback(Callback callback);
}
