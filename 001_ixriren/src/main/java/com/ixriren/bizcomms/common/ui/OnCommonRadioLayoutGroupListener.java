/*
 * Contract for a checkable radio-group item that holds a checked state and takes two separate
 * OnCommonCheckedChangeListener callbacks.
 */
package com.ixriren.bizcomms.common.ui;

public interface OnCommonRadioLayoutGroupListener {

	public void setOnCheckedChangeListener(OnCommonCheckedChangeListener listener);
	public void setOnCheckedChangeWidgetListener(OnCommonCheckedChangeListener listener);

	public void setChecked(boolean checked);
	public boolean isChecked();

}
