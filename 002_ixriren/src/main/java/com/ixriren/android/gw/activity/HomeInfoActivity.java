/*
 * Shows a swipeable set of intro images in a ViewPager, each page inflated with a front and a back
 * image view. The offscreen limit equals the page count, so the pager keeps every page alive once
 * it is built. A page built as a back page gets a click listener that flips between its two images
 * with a 3D rotation. The close button stores a do-not-show flag in preferences before finishing.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.view.DisplayNextView;
import com.ixriren.android.gw.view.Flip3DAnimation;

public class HomeInfoActivity extends Activity {

	/**
	 * Shared by every page: it tracks which face is showing and picks both the rotation direction
	 * and the view to animate.
	 */
	private boolean isFirstImage = true;

	private ViewPager viewPager;
	private ImageView frontImage;
	private ImageView backImage;

	// 뷰를 재활용 하지 않고 모두 생성해 가지고 있는 경우(PagerAdapter), 가능한 이미지 사이즈가 작은 편이 좋을 듯...
	private int[] mFrontImageResource = new int[] {
			R.drawable.img_01, // 01
			R.drawable.img_02, // 02
			R.drawable.img_03, // 03
			R.drawable.img_04, // 04
			R.drawable.img_05, // 05
			R.drawable.img_06, // 06
			R.drawable.img_07 // 07
	};
	private int[] mBackImageResource = new int[0];
	private FlipPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_info);
		// When the basic-data check returns true, the screen stops here and the pager is never set
		// up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		mAdapter = new FlipPagerAdapter();
		viewPager.setAdapter(mAdapter);
		// The limit equals the seven images, so pages are not destroyed while swiping.
		viewPager.setOffscreenPageLimit(mAdapter.getCount());
		
	}

	class FlipPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mFrontImageResource.length;
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// Pages are returned as their own views, so the key object and the view are the same
			// instance.
			return container == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = getSettingView(position, false);
			((ViewPager) container).addView(view, position);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	private View getSettingView(int positon, boolean isBackPage) {
		View view = View.inflate(getBaseContext(), R.layout.view_home_info, null);
		final ImageView frontView = (ImageView) view.findViewById(R.id.view_front);
		final ImageView backView = (ImageView) view.findViewById(R.id.view_back);
		// The back face starts hidden so only the front image is visible at first.
		backView.setVisibility(View.INVISIBLE);
		frontView.setImageResource(mFrontImageResource[positon]);
		if (isBackPage) {
			// Indexes the back array by the same position, so it needs at least as many entries as
			// the front array.
			backView.setImageResource(mBackImageResource[positon]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFirstImage) {
						applyRotation(0, 90, frontView, backView);
						isFirstImage = false;
					} else {
						applyRotation(0, -90, frontView, backView);
						isFirstImage = true;
					}
				}

			});
		}
		return view;
	}

	/**
	 * 이미지 뒤집기 애니메이션
	 */
	private void applyRotation(float start, float end, ImageView startView, ImageView endView) {

		// Find the center of image
		final float centerX = startView.getWidth() / 2.0f;
		final float centerY = startView.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3DAnimation rotation = new Flip3DAnimation(start, end, centerX, centerY);
		// Half a second per rotation; fillAfter keeps the end angle instead of snapping back.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImage, startView, endView));

		// The flag is read before the click handler flips it, so the first click animates the
		// front view and the next one the back view.
		if (isFirstImage) {
			startView.startAnimation(rotation);
		} else {
			endView.startAnimation(rotation);
		}
	}

	public void onCloseClick(View view) {
		GroupwarePreferences.getInstance(this).setHomeInfoDoNotShow();
		finish();
	}

}
