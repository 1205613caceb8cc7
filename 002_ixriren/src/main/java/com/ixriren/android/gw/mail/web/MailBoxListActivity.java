/*
 * A picker screen. onCreate reads the edit mode and current box code from the intent, builds the
 * adapter and click handler, then requests the box list. The reply arrives in onHttpReceive, which
 * refills the adapter. Tapping a row returns RESULT_OK with the chosen box and finishes the
 * screen.
 */
package com.ixriren.android.gw.mail.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.mail.MailBoxListRequest;
import com.ixriren.android.gw.http.protocol.mail.MailBoxResponse;
import com.ixriren.android.gw.mail.data.WebMailBoxInfo;

/**
 * Web mail box picker (WEB_MAILBOX_LIST, WEB_MAIL_MOVE): lists the user's boxes (P077) and returns
 * the chosen one as mail_select_mail_box_code/_name with the mail_select_edit_mode it was given.
 * As a move target (edit mode) the box shown now is left out.
 */
public class MailBoxListActivity extends CommonActivity {
	private ArrayAdapter<WebMailBoxInfo> adapter;
	private boolean isEditMode;
	private String currentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.view_list);
		// When this check returns true, onCreate stops here, so no adapter is built and no request
		// is sent.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		super.setGWTitle(R.string.select_mailbox);
		isEditMode = getIntent().getBooleanExtra("mail_select_edit_mode", false);
		// currentCode may be null. Then equals never matches it, so no row is highlighted and
		// nothing is filtered out in edit mode.
		currentCode = getIntent().getStringExtra("mail_select_mail_box_code");

		adapter = new ArrayAdapter<WebMailBoxInfo>(this, R.layout.mailbox_list_row) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// Recycles the row view it is given and inflates a new one only when none is
				// passed.
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.mailbox_list_row, parent, false);
				}
				WebMailBoxInfo info = getItem(position);
				TextView name = (TextView) v.findViewById(R.id.mailBoxName);
				name.setText(info.getMailBoxName());
				// Fixed boxes get their own icon; any other code gets the ICO_NEW icon.
				name.setCompoundDrawablesWithIntrinsicBounds(WebMailBoxInfo.ICONS.of(info.getMailBoxCode()).getIcon(), 0, 0, 0);
				// Highlights the box the caller is in. The unread count below is blank rather than
				// "0" when there are no unread mails.
				name.setSelected(info.getMailBoxCode().equals(currentCode));
				((TextView) v.findViewById(R.id.mailUnReadCount)).setText(
						info.getUnReadCount() > 0 ? String.valueOf(info.getUnReadCount()) : "");
				return v;
			}
		};
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebMailBoxInfo info = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("mail_select_mail_box_code", info.getMailBoxCode());
				data.putExtra("mail_select_mail_box_name", info.getMailBoxName());
				// Echoes back the edit mode the screen was started with.
				data.putExtra("mail_select_edit_mode", isEditMode);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The list stays empty until the reply to this request is handled.
		MessagingController.getInstance(this).request(new MailBoxListRequest(this, sessionData), getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String serviceCode, Object responseValue) {
		// Ignores other service codes, a null reply and the empty object "{}".
		if (!"P077".equals(serviceCode) || responseValue == null || "{}".equals(responseValue.toString())) {
			return;
		}
		MailBoxResponse boxes = JSONUtils.toBeanObject(responseValue.toString(), MailBoxResponse.class);
		if (boxes == null || boxes.getList() == null) {
			return;
		}
		// Clears first, so a repeated reply replaces the rows instead of appending to them.
		adapter.clear();
		for (WebMailBoxInfo info : boxes.getList()) {
			// In edit mode the caller's current box is skipped. For example, with currentCode "0"
			// the box with code "0" is not listed. Outside edit mode every box is added.
			if (!(isEditMode && info.getMailBoxCode().equals(currentCode))) {
				adapter.add(info);
			}
		}
	}
}
