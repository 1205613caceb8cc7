package com.ixriren.bizcomms.common.ui;

import android.view.View;

/**
 * Reports a checked change for any view, not just CompoundButton.
 */
public interface OnCommonCheckedChangeListener {
	
	/**
	 * Called when the checked state of radio layout group has changed.
	 * 
	 * @param v The radio button whose state has changed.
	 * @param isChecked  The new checked state of buttonView.
	 */
	public void onCheckedChanged(View v, boolean isChecked);

}
