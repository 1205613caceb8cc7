/*
 * Builds a bottom-anchored, full-width dialog of text entries added one at a time; a click closes
 * it and passes the clicked view to one listener. Each entry's id is the child count when it was
 * added, so the first is 0 and the second 1, and the listener tells entries apart with v.getId().
 */
package com.ixriren.android.gw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.gw.R;

/**
 * Bottom menu of text entries. Each entry's view id is its index in the order added (menus and the
 * focused entry alike); a click dismisses the menu and hands the view to the listener.
 */
public class COptionMenu extends Dialog implements View.OnClickListener {

	private LinearLayout menuLayout;
	private View.OnClickListener listener;

	public COptionMenu(Context context) {
		super(context, R.style.alert_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common_optionmenu);
		menuLayout = (LinearLayout) findViewById(R.id.menu);
		setCanceledOnTouchOutside(true);
		settingWindow();
	}

	/**
	 * Width and gravity are changed on the window's attribute object and written back with
	 * setAttributes so they take effect.
	 */
	private void settingWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	/**
	 * Applies the bottom, full-width window settings again, as the constructor does.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		settingWindow();
	}

	public void addMenu(int resId) {
		addMenu(getContext().getString(resId));
	}

	public void addMenu(String name) {
		addItem(name, false);
	}

	public void addFocusedMenu(int resId) {
		addItem(getContext().getString(resId), true);
	}

	private void addItem(String name, boolean focused) {
		TextView item = new TextView(getContext(), null, 0, R.style.Common_Dialog_Bottom_Button);
		// Ids match positions only because entries are only ever appended; plain and focused
		// entries share one numbering.
		item.setId(menuLayout.getChildCount());
		item.setText(name);
		// A focused entry differs only by its bold typeface.
		if (focused) {
			item.setTypeface(Typeface.DEFAULT_BOLD);
		}
		item.setOnClickListener(this);
		menuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setCOptionMenuListener(View.OnClickListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// The menu is dismissed before the listener runs, so it is already closing when the
		// listener acts on the clicked view.
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
