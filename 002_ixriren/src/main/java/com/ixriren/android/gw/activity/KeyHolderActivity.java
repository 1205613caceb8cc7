/*
 * Lists door key holders fetched from the server and sends an open-door command when a row is
 * tapped. onCreate builds an empty adapter and issues the list request. Responses arrive in
 * onHttpReceive by action code: one code fills the list and another checks a command result.
 * onHttpError restores either the list or the empty view. Every request shows the shared progress
 * bar, and both the receive path and the error path hide it. Closing slides the screen down.
 */
package com.ixriren.android.gw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.DoorHolderCommandOpenRequest;
import com.ixriren.android.gw.http.protocol.DoorHolderListRequest;
import com.ixriren.android.gw.http.protocol.DoorHolderListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyHolderActivity extends CommonActivity {
	private View mProgressBar = null;
	private View mListLayout = null;
	private View mEmptyView = null;
	private KeyHolderListAdapter mListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_key_holder);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		mProgressBar = findViewById(R.id.view_progresss);
		mListLayout = findViewById(R.id.view_list_layout);
		mEmptyView = findViewById(R.id.view_empty);

		// Starts empty; rows are added only when the list response arrives.
		mListAdapter = new KeyHolderListAdapter(this, R.layout.view_list_row_key_holder_list,
				new ArrayList<DoorHolderListResponse.KeyListData>());

		ListView listView = (ListView) mListLayout.findViewById(R.id.list);
		listView.setScrollbarFadingEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(mListAdapter);

		DoorHolderListRequest request = new DoorHolderListRequest(this, sessionData);
		requestData(request);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every way of closing uses the slide-down transition.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	private void requestData(CommonRequest p_request) {
		mProgressBar.setVisibility(View.VISIBLE);
		MessagingController controller = MessagingController.getInstance(this);
		controller.request(p_request, getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String p_actionCode, Object p_response) {
		// Hidden first for any action code, whichever request finished.
		mProgressBar.setVisibility(View.GONE);
		// 조회
		if ("P093".equals(p_actionCode)) {
			DoorHolderListResponse response = JSONUtils.toBeanObject(String.valueOf(p_response),
					DoorHolderListResponse.class);
			if (mListAdapter != null) {
				// Cleared before the null check, so a null response leaves an empty list shown as
				// the empty view.
				mListAdapter.clear();
			}
			if (p_response == null) {
				mListLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				return;
			}
			mListLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);

			// A response with no entries leaves the adapter empty, and the check below handles
			// that case.
			mListAdapter.addAllItems(response.getList());

			if (mListAdapter.isEmpty()) {
				mListLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
			mListAdapter.notifyDataSetChanged();

		} else if ("P094".equals(p_actionCode)) {
			try {
				JSONObject jsonObject = new JSONObject(p_response.toString());

				// Any Result other than "1" shows the open-failure toast. Success is silent, and
				// malformed JSON is only logged.
				if (!"1".equals(jsonObject.getString("Result"))) {
					Toast.makeText(this, getString(R.string.error_open_door), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onHttpError(TmozErrorInfo p_tmozErrorInfo) {
		mProgressBar.setVisibility(View.GONE);
		// Keeps whatever was already loaded, so a failure after the list has loaded leaves the
		// rows visible.
		if (mListAdapter.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListLayout.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListLayout.setVisibility(View.VISIBLE);
		}
		// The parent handles the error itself after the views are set.
		super.onHttpError(p_tmozErrorInfo);
	}

	class KeyHolderListAdapter extends ListArrayAdapter<DoorHolderListResponse.KeyListData> {
		private Context context = null;

		public KeyHolderListAdapter(Context context, int textViewResourceId,
				List<DoorHolderListResponse.KeyListData> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public void onDrawListView(int position, final DoorHolderListResponse.KeyListData item, View convertView) {
			View touchLayout = null;
			TextView tvName = null;
			TextView tvRemark = null;

			touchLayout = convertView.findViewById(R.id.view_touch_layout);
			tvName = (TextView) touchLayout.findViewById(R.id.key_holder_name);
			tvRemark = (TextView) touchLayout.findViewById(R.id.key_holder_remark);
			// Rows reuse convertView, so the old listener and texts are cleared first; otherwise a
			// null item would keep the previous row's data and click action.
			touchLayout.setOnClickListener(null);

			tvName.setText(null);
			tvRemark.setText(null);

			if (item == null) {
				return;
			}

			tvName.setText(item.getNmTerminal());
			tvRemark.setText(item.getRemark());
			touchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped item is captured, so the command targets that row's terminal
					// code.
					DoorHolderCommandOpenRequest request = new DoorHolderCommandOpenRequest(context, sessionData,
							item.getCdTerminal());
					requestData(request);
				}
			});

		}

	}
}
