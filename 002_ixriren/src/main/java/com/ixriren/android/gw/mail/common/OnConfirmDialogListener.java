package com.ixriren.android.gw.mail.common;

import android.view.View;

/**
 * Confirm button of DialogMessageConfirm / DialogInputMessage. data is the typed text for
 * DialogInputMessage, null otherwise.
 */
public interface OnConfirmDialogListener {
	public void onConfirmClick(View v, Object data);
}
