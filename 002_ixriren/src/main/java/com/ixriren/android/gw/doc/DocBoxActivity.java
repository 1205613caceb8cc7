/*
 * Shows the document box list: a screen of box rows, each with an icon, name and item count. On
 * first resume it sends one box-count request and shows a progress view, and onHttpReceive later
 * fills the adapter from the parsed response. ListViewAdapter draws each DocBoxInfo row, choosing
 * an icon by matching the box type string against the status codes. The list stays hidden until a
 * non-empty response arrives, and an empty reply shows the empty sign instead.
 */
package com.ixriren.android.gw.doc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.DocBoxCountRequest;
import com.ixriren.android.gw.http.protocol.DocBoxCountResponse;
import com.ixriren.android.gw.http.protocol.DocBoxCountResponse.DocBoxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 전자 보관함 용도
 * 
 */
public class DocBoxActivity extends CommonActivity {
	TextView mCompanyName;
	// FAX Status
	private static final String WRITE_FAX= "0";
	/**
	 * Status codes are compared as strings against DocBoxInfo.getBoxType(), so the value "1"
	 * selects the second icon, while the number 1 or " 1" would not match any code.
	 */
	private static final String RECV_FAX = "1";
	private static final String SEND_FAX  = "2";
	private static final String TRASH_FAX = "3";
	private static final String RESERV_FAX  = "4";
	private static final String SHARED_FAX  = "5";

	View mProgressBar;

	/**
	 * Created over an empty list in onCreate and filled only by onHttpReceive, which clears it
	 * before adding rows.
	 */
	ListViewAdapter mListAdapter;
	ListView mListView;

	/**
	 * Guards onResume so the count request is sent once for each activity instance, not every time
	 * the screen comes back to the front.
	 */
	boolean bCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.fax_main);
		super.setGWContent(R.layout.activity_fax_main);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);

		// When the validation call returns true, setup stops here, before the list and progress
		// views are looked up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;

		mProgressBar = findViewById(R.id.sign_progresss);
		mListAdapter = new ListViewAdapter(this, R.layout.view_list_row_note_main, new ArrayList<DocBoxInfo>());
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		// Hidden until a non-empty response is received, so no empty list flashes while the
		// request runs.
		mListView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Showing the progress view happens together with the request, and onHttpReceive hides it
		// again for any response type.
		if (!bCreated) {
			onHttpRequest("P044");
			mProgressBar.setVisibility(View.VISIBLE);
			bCreated = true;
		}
	}

	public class ListViewAdapter extends ListArrayAdapter<DocBoxInfo> {

		public ListViewAdapter(Context context, int textViewResourceId, List<DocBoxInfo> datas) {
			super(context, textViewResourceId, datas);
		}

		@Override
		public void onDrawListView(int position, final DocBoxInfo data, View convertView) {
			View layout = convertView.findViewById(R.id.main_layout);
			String strStatus = data.getBoxType();
			ImageView iv = (ImageView) layout.findViewById(R.id.main_icon);
			iv.setVisibility(View.VISIBLE);

			if (WRITE_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax00_selector);
			}else if (RECV_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax01_selector);
			} else if (SEND_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax02_selector);
			} else if (TRASH_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax03_selector);
			}else if (RESERV_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax04_selector);
			}else if (SHARED_FAX.equals(strStatus)) {
				iv.setImageResource(R.drawable.icon_fax05_selector);
			}else {
				iv.setVisibility(View.INVISIBLE);
			}

			TextView tv = (TextView) layout.findViewById(R.id.main_title);
			tv.setText(data.getBoxName());

			tv = (TextView) layout.findViewById(R.id.main_number);
			// A count of 0 or less shows a blank number and an unselected row; for example, a
			// count of 3 shows "3" and marks the layout selected.
			if (data.getCount() > 0) {
				tv.setText(String.valueOf(data.getCount()));
				layout.setSelected(true);
			} else {
				tv.setText("");
				layout.setSelected(false);
			}

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	/**
	 * Http Request 제어
	 */
	private void onHttpRequest(String type) {
		// "P044" is the only request type handled; any other type sends nothing.
		if ("P044".equals(type)) {
			((MessagingController) MessagingController.getInstance(this)).request((new DocBoxCountRequest(this,
					sessionData)), getResponseHandler());
		}
	}

	@Override
	protected void onHttpReceive(String type, Object result) {
		// The progress view is hidden before the response is parsed, so it also disappears when
		// parsing gives null and the method returns early.
		mProgressBar.setVisibility(View.GONE);

		if ("P044".equals(type)) {
			DocBoxCountResponse response = JSONUtils.toBeanObject(String.valueOf(result), DocBoxCountResponse.class);
			if (response == null) return;
			// A null or empty list leaves the list view hidden and shows the empty sign instead.
			if (response.getList() == null || response.getList().size() < 1) {
				findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
			} else {
				mListAdapter.clear();
				// Null entries are skipped, so a reply with three entries, one of them null, gives
				// two rows.
				for (DocBoxCountResponse.DocBoxInfo faxInfo : response.getList()) {
					if (faxInfo == null) continue;
					mListAdapter.add(faxInfo);
				}
				mListAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
			}

		}
	}
}
