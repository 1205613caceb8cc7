/*
 * Callback that receives the changed view and its Common3StateCheckBox.CheckState.
 */
package com.ixriren.android.gw.view;

import android.view.View;

public interface OnCommon3StateCheckedChangeListener {
	void onCheckedChanged(View v, Common3StateCheckBox.CheckState state);
}
