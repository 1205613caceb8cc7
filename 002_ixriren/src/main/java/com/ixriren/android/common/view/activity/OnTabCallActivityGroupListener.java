package com.ixriren.android.common.view.activity;

/**
 * Calls from a tab's activity to its ActivityGroupController.
 */
public interface OnTabCallActivityGroupListener {
	/** Shows the tab viewId and hands it data. */
	public void callOtherView(int viewId, Object data);

	public void callProcessLogic(int id, Object data);
}
