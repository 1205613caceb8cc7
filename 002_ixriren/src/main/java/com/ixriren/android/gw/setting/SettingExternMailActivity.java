/*
 * Lets the user turn an external mail account on or off and edit its address, password and
 * IMAP/SMTP servers, which are kept in GroupwarePreferences. onCreate fills the form from
 * preferences only when the feature is already on. The checkbox handler shows or hides the form
 * and offers presets that fill the server fields. Edits reach preferences only through
 * changePreference, which runs on back and home navigation.
 */
package com.ixriren.android.gw.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.preference.GroupwarePreferences;

public class SettingExternMailActivity extends CommonActivity {
	/**
	 * Bound in onCreate after the basic-data check; changePreference and onChecked read them
	 * directly.
	 */
	private EditText mailAddr, mailPassword, imapAddr, imapPort, smtpAddr, smtpPort;
	private View externMailLayout;
	private CheckBox externMailYN;
	private GroupwarePreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.setting_mailsvr);
		super.setGWContent(R.layout.activity_setting_extern_mail);
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_home);
		
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME"))
			return;
		
		mPreferences = GroupwarePreferences.getInstance(this);
		externMailYN = (CheckBox) findViewById(R.id.setting_use_extern_yn);
		externMailLayout = findViewById(R.id.setting_extern_mail_layout);
		mailAddr = (EditText) findViewById(R.id.setting_mail_addr);
		mailPassword = (EditText) findViewById(R.id.setting_mail_password);
		imapAddr =  (EditText) findViewById(R.id.setting_imap_addr);
		imapPort =  (EditText) findViewById(R.id.setting_imap_port);
		smtpAddr = (EditText) findViewById(R.id.setting_smtp_addr);
		smtpPort = (EditText) findViewById(R.id.setting_smtp_port);
		
		// When the feature is off nothing is loaded, so previously stored server values are not
		// shown in the form.
		if(mPreferences.getExtEmailUseYn()) {
			externMailYN.setChecked(mPreferences.getExtEmailUseYn());
			externMailLayout.setVisibility(View.VISIBLE);
			mailAddr.setText(mPreferences.getExtEmailID());
			mailPassword.setText(mPreferences.getExtEmailPassword());
			imapAddr.setText(mPreferences.getExtIMapAddress());
			imapPort.setText(mPreferences.getExtIMapPort());
			smtpAddr.setText(mPreferences.getExtSmtpAddress());
			smtpPort.setText(mPreferences.getExtSmtpPort());
		}
	}
	
	@Override
	protected void onHttpReceive(String method, Object obj) { }
	
	/**
	 * The flag is always written, but the account fields are written only while the box is
	 * checked, so unchecking keeps the last saved values in preferences.
	 */
	public void changePreference() {
		mPreferences.setExtEmailUseYn(externMailYN.isChecked());
		
		if(externMailYN.isChecked()) {
			mPreferences.setExtEmailID(mailAddr.getText().toString());
			mPreferences.setExtEmailPassword(mailPassword.getText().toString());
			mPreferences.setExtIMapAddress(imapAddr.getText().toString());
			mPreferences.setExtIMapPort(imapPort.getText().toString());
			mPreferences.setExtSmtpAddress(smtpAddr.getText().toString());
			mPreferences.setExtSmtpPort(smtpPort.getText().toString());
		}
	}
	
	/**
	 * Reacts to a checkbox click by showing the form and a preset chooser when checked, or hiding
	 * the form when unchecked.
	 */
	public void onChecked(View v) {
		if(externMailYN.isChecked()) {
			externMailLayout.setVisibility(View.VISIBLE);

			COptionMenu optionMenu = new COptionMenu(this);
			optionMenu.addMenu(getString(R.string.setting_mail_google));
			optionMenu.addMenu(getString(R.string.setting_mail_daum));
			optionMenu.addMenu(getString(R.string.setting_mail_naver));
			optionMenu.addMenu(getString(R.string.setting_mail_direct));
			optionMenu.addFocusedMenu(R.string.cancel);
			optionMenu.setCOptionMenuListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cases assume each entry's id matches the order of addMenu calls. Ids 0 to 2
					// fill a preset with IMAP port 993 and SMTP port 465, 3 moves focus to the
					// IMAP field for manual entry, and any other id leaves the fields unchanged.
					switch(v.getId()) {
					case 0 : // Google.
						imapAddr.setText("imap.gmail.com");
						imapPort.setText("993");
						smtpAddr.setText("smtp.gmail.com");
						smtpPort.setText("465");
						break;
					case 1 : // Daum
						imapAddr.setText("imap.hanmail.net");
						imapPort.setText("993");
						smtpAddr.setText("smtp.hanmail.net");
						smtpPort.setText("465");
						break;
					case 2 : // Naver
						imapAddr.setText("imap.naver.com");
						imapPort.setText("993");
						smtpAddr.setText("smtp.naver.com");
						smtpPort.setText("465");
						break;
					case 3 : // 직접입력.
						imapAddr.requestFocus();
						break;
					};
				}
			});
			optionMenu.show();
		} else
			externMailLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Saves the form after the superclass back handling, so each back press persists the
		// checkbox and fields.
		super.onBackPressed();
		changePreference();
	}
	
	@Override
	public void goBack(View v) {
		// Goes through onBackPressed so the form is saved before the superclass goBack runs.
		onBackPressed();
		super.goBack(v);
	}

	@Override
	public void goHome(View v) {
		// Saves explicitly, because the home path does not pass through onBackPressed.
		changePreference();
		super.goHome(v, null);
	}
}
