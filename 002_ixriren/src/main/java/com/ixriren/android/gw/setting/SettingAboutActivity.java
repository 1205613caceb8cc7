/*
 * Shows a static settings screen: onCreate sets the title and layout from resources, then runs the
 * app's basic-data check, and it receives HTTP responses but ignores them.
 */
package com.ixriren.android.gw.setting;

import android.os.Bundle;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;

public class SettingAboutActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.setting_about);
		super.setGWContent(R.layout.activity_setting_about);
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
	}

	@Override
	protected void onHttpReceive(String aTagString, Object aResultObject) {
	}
	
}
