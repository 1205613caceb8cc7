package com.ixriren.android.gw.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * At the end of the first half turn, hides the image that was shown and shows the other one.
 */
public class DisplayNextView implements Animation.AnimationListener {

	private final boolean mCurrentView;
	private final ImageView mImage1;
	private final ImageView mImage2;

	public DisplayNextView(boolean currentView, ImageView image1, ImageView image2) {
		mCurrentView = currentView;
		mImage1 = image1;
		mImage2 = image2;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		mImage1.setVisibility(mCurrentView ? View.GONE : View.VISIBLE);
		mImage2.setVisibility(mCurrentView ? View.VISIBLE : View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
