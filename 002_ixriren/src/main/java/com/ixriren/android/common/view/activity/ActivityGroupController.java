/*
 * Hosts several child activities, each registered under a string id with an Intent, and shows one
 * at a time inside the FrameLayout given to setContent. The GroupLinearLayout given to
 * setIndicator reports checked views to onCheckByGroup, whose view tag is the id passed to
 * setCurrentActivity. That method hides the outgoing child's view, starts or reuses the incoming
 * one through the LocalActivityManager, and attaches its decor view. Both setContent and
 * setIndicator must run before any switch or state restore, because those paths use the fields
 * without null checks. Each child is cast to OnTapListener and gets this controller back, so it
 * can ask for another tab through callOtherView.
 */
package com.ixriren.android.common.view.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.GroupLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 탭 그룹
 *
 */

public class ActivityGroupController extends ActivityGroup implements GroupLinearLayout.OnCheckGroupListener, OnTabCallActivityGroupListener {

	// 전체 그룹
	private LocalActivityManager mActivityManager;
	/**
	 * Keyed by id; calling addActivitySpec again with the same id replaces the earlier spec.
	 */
	private Map<String, ActivitySpec> mActivitySpecs;
	
	// 컨텐츠 뷰
	private FrameLayout mContent;
	private GroupLinearLayout mIndicator;
	/**
	 * Both ids are changed only in setCurrentActivity, and the old current id becomes the before
	 * id.
	 */
	private String mBeforeId;
	private String mCurrentId;
	private View mCurrentView;
	
	public ActivityGroupController() {
		// One manager is shared by every ActivitySpec, which starts and looks up child activities
		// through it by tag.
		mActivityManager = getLocalActivityManager();
		mActivitySpecs = new HashMap<String, ActivityGroupController.ActivitySpec>();
	}
	
	public void setContent(FrameLayout view) {
		mContent = view;
	}
	
	public View getContent() {
		return mContent;
	}
	
	public void setIndicator(GroupLinearLayout view) {
		mIndicator = view;
		// Registers this controller, so indicator checks arrive in onCheckByGroup.
		mIndicator.setOnGroupListener(this);
	}
	
	public GroupLinearLayout getIndicator() {
		return mIndicator;
	}
	
	public void addActivitySpec(String id, Intent intent) {
		mActivitySpecs.put(id, new ActivitySpec(id, intent));
	}
	
	public ActivitySpec getCurrentSpec() {
		if (mCurrentId == null) return null;
		return mActivitySpecs.get(mCurrentId);
	}
	
	public String getCurrentId() {
		return mCurrentId;
	}
	
	public String getBeforeId() {
		return mBeforeId;
	}
	
	@Override
	public void onBackPressed() {
		// 최우선 Back키 Listener 설정
		if (getCurrentSpec() != null) {
			// When the current child has a listener, that listener decides: false lets the default
			// back handling run, true consumes the key.
			if (getCurrentSpec().getTapListener() != null) {
				boolean bBackKey = getCurrentSpec().getTapListener().onTapBackPressed();
				if (!bBackKey) {
					super.onBackPressed();
				}
				return;
			}
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String currentTabId = savedInstanceState.getString("currentTab");
		if (currentTabId != null) {
			// Reselects the saved tab by checking the indicator view with that tag, so mIndicator
			// must already be set by the time state is restored.
			mIndicator.setCheckViewWithTag(currentTabId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id of the activity the manager last started, which is the tag of the tab shown last.
		String currentTabId = mActivityManager.getCurrentId();
		if (currentTabId != null) {
			outState.putString("currentTab", currentTabId);
		}
	}
	
	/**
	 * Hook that lets a subclass veto a switch; here every tag is accepted.
	 */
	public boolean isTabChangeValidation(String tag) {
		
		return true;
	}
	
	public void setCurrentActivity(String id) {
		// Null or empty ids and ids never registered with addActivitySpec are ignored.
		if (!StringUtils.isNotNullString(id) || !mActivitySpecs.containsKey(id)) return;
		if (!isTabChangeValidation(id)) return;
		// The outgoing tab runs the before hook, then removeTabSelect, and then its view is
		// hidden, not removed.
		if (StringUtils.isNotNullString(mCurrentId) && mActivitySpecs.containsKey(mCurrentId)) {
			ActivitySpec currentData = mActivitySpecs.get(mCurrentId);
			
			changeBeforeCommonCenterImplEvent(currentData.getTapListener()); 
			if(currentData.getTapListener() != null) {
				currentData.getTapListener().removeTabSelect();
			}
			currentData.tabClosed();
		}
		// On the first selection mCurrentId is still null, so the before id becomes null.
		mBeforeId = mCurrentId;
		mCurrentId = id;
		
		ActivitySpec spec = mActivitySpecs.get(mCurrentId);
		mCurrentView = spec.getContentView();
		// A decor view is added only once, so later visits to the same tab reuse the attached
		// view, which getContentView has just made visible again.
		if (mCurrentView.getParent() == null) {
			mContent.addView(mCurrentView, 
							new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		changeAfterCommonCenterImplEvent(spec.getTapListener());
		if(spec.getTapListener() != null) {
			spec.getTapListener().callTabSelect();
		}
		mCurrentView.requestFocus();
	}
	
	/**
	 * Empty hook run with the outgoing tab's listener before its view is hidden.
	 */
	public void changeBeforeCommonCenterImplEvent(OnTapListener onTapListener) {
		
	}
	
	/**
	 * Empty hook run with the incoming tab's listener after its view is attached.
	 */
	public void changeAfterCommonCenterImplEvent(OnTapListener onTapListener) {
		
	}
	
	/**
	 * Pairs a tab's tag and Intent with the child's listener and the decor view it last showed.
	 */
	public class ActivitySpec {
		private String mTag;
		private Intent mIntent;
		private OnTapListener mListener;
		private View mLaunchedView;
		
		public ActivitySpec(String tag, Intent intent) {
			mTag = tag;
			mIntent = intent;
		}
		
		public OnTapListener getTapListener() {
			return mListener;
		}
		
		public void tabClosed() {
			// Hiding keeps the view attached to mContent, so switching back needs no new addView.
			if (mLaunchedView != null) {
				mLaunchedView.setVisibility(View.GONE);
			}
		}
		
		public View getContentView() {
			// If the manager returns a different decor view than last time, the old one is
			// detached from mContent, leaving at most one view per tag in the content area.
			Window w = mActivityManager.startActivity(mTag, mIntent);
			View wd = null;
			if (w != null) {
				wd = w.getDecorView();
			}
			if (mLaunchedView != wd && mLaunchedView != null) {
				if (mLaunchedView.getParent() != null) {
					mContent.removeView(mLaunchedView);
				}
			}
			
			// Every child activity must implement OnTapListener, or this cast throws.
			mListener = (OnTapListener)mActivityManager.getActivity(mTag);
			mListener.setOnTabCallActivityGroupListener(ActivityGroupController.this);
			mLaunchedView = wd;
			
			if (mLaunchedView != null) {
				mLaunchedView.setVisibility(View.VISIBLE);
				mLaunchedView.setFocusableInTouchMode(true);
				((ViewGroup)mLaunchedView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
			return mLaunchedView;
		}
	}
	
	@Override
	public void onCheckByGroup(ViewGroup group, View checkView) {
		if (group == mIndicator) {
			// 새로 선택된 뷰(checkView)의 태그로 컨텐츠를 설정한다.
			Object checkTag = checkView.getTag();
			if (checkTag == null) return;
			this.setCurrentActivity((String)checkTag);
		}
	}

	@Override
	public void callOtherView(int viewId, Object sendData) {
		// Checks the indicator view with the given id, then hands sendData to whichever tab
		// mCurrentId names after that call.
		if(mIndicator == null) return;
		mIndicator.setCheckViewById(viewId);
		
		if(sendData != null) {
			ActivitySpec currentData = mActivitySpecs.get(mCurrentId);
			if(currentData != null && currentData.getTapListener() != null) {
				currentData.getTapListener().setTabData(sendData);
			}
		}
	}

	@Override
	public void callProcessLogic(int viewId, Object sendData) {
		
	}
}
