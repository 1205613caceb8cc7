/*
 * Shows or hides the soft keyboard through InputMethodManager in two ways: one for a Window, using
 * whatever view has focus, and one for an Activity and a given EditText.
 */
package com.ixriren.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard.
 */
public class KeyboardUtils {

	public static void softKeyboardLuncher(Window window, boolean bShow) {
		InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = window.getCurrentFocus();
		if (bShow) {
			// With nothing focused there is no view to show input for, so the window's soft input
			// mode is set to visible instead.
			if (focus != null) {
				imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
			} else {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		} else {
			// Hiding needs only a window token; the decor view supplies one when no view has
			// focus.
			imm.hideSoftInputFromWindow((focus != null ? focus : window.getDecorView()).getWindowToken(), 0);
		}
	}

	public static void softKeyboardLuncher(Activity activity, boolean bShow, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (bShow) {
			// Focus is requested first so that the EditText is the view the keyboard attaches to.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
