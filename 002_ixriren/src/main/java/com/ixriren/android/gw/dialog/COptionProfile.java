/*
 * Shows one employee's profile card in a dialog pinned to the bottom of the screen at full width;
 * a tap on the card or outside it closes the dialog. setEmployeeInfo fills the text views after
 * construction, and a null info leaves what the layout holds.
 */
package com.ixriren.android.gw.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;

/**
 * Bottom dialog showing an employee's name, position, department and company; a tap closes it.
 */
public class COptionProfile extends Dialog {

	public COptionProfile(Activity activity) {
		super(activity, R.style.alert_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_profile);
		setCanceledOnTouchOutside(true);
		// The whole profile layout is the tap target, so a tap anywhere on the card dismisses the
		// dialog.
		findViewById(R.id.profile_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		settingWindow();
	}

	/**
	 * The attributes must be written back with setAttributes for the width and gravity changes to
	 * apply.
	 */
	private void settingWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		settingWindow();
	}

	/**
	 * Fills name, position, department and company from getEname, getPosition, getPname and
	 * getTname; null info changes nothing.
	 */
	public void setEmployeeInfo(SessionData session, EmployeeInfo info) {
		if (info == null) return;
		((TextView) findViewById(R.id.txt_employee_name)).setText(info.getEname());
		((TextView) findViewById(R.id.txt_employee_pos)).setText(info.getPosition());
		((TextView) findViewById(R.id.organize_info_team)).setText(info.getPname());
		((TextView) findViewById(R.id.txt_company_name)).setText(info.getTname());
	}
}
