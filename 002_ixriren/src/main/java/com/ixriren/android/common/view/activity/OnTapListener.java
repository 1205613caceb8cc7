package com.ixriren.android.common.view.activity;

import android.os.Bundle;

/**
 * An activity shown as a tab of ActivityGroupController.
 */
public interface OnTapListener {
	public void callTabSelect();

	public void removeTabSelect();

	public void setTabData(Object data);

	public Object getTabData();

	public void setOnTabCallActivityGroupListener(OnTabCallActivityGroupListener listener);

	/** @return true when the tab took the back key */
	public boolean onTapBackPressed();

	public void onTapRefreshListener(Bundle bundle);
}
