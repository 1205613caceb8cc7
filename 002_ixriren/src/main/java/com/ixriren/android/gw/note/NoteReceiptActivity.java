/*
 * Shows, for one sent note, the list of its recipients and each one's read flag. onCreate reads
 * the message id from the launching intent, shows the progress view and sends a NoteReceiptRequest
 * through MessagingController. The reply arrives in onHttpReceive, which parses it and either
 * fills the list through ListAdapter or shows the empty view.
 */
package com.ixriren.android.gw.note;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.NoteReceiptRequest;
import com.ixriren.android.gw.http.protocol.NoteReceiptResponse;

import java.util.List;

public class NoteReceiptActivity extends CommonActivity {
	public static final String EXTRA_MSG_ID = "msg_id";
	
	private String mMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGWTitle(R.string.note_receipt);
        setGWContent(R.layout.view_progress_list);
        // When the basic-data check returns true, setup stops here, so no request is sent and
        // mMsgId stays null.
        if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
        mMsgId = getIntent().getStringExtra(EXTRA_MSG_ID);
        
        findViewById(R.id.view_progresss).setVisibility(View.VISIBLE);
        MessagingController.getInstance(this).request(new NoteReceiptRequest(this, sessionData, mMsgId), getResponseHandler());
    }

    @Override
    protected void onHttpReceive(String command, Object response) {
    	// The progress view is hidden for every reply, not only for the "P005" command handled
    	// below.
    	findViewById(R.id.view_progresss).setVisibility(View.GONE);
    	if("P005".equals(command)) {
    		NoteReceiptResponse list = JSONUtils.toBeanObject(String.valueOf(response), NoteReceiptResponse.class);
			// An empty result leaves the list hidden and shows view_empty instead.
			if (list.getList().size() > 0) {
				ListView listView = (ListView) findViewById(R.id.list);
				listView.setAdapter(new ListAdapter(this, R.layout.view_list_row_note_receipt, list.getList()));
				listView.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			}
		}
    }
    
	class ListAdapter extends ListArrayAdapter<NoteReceiptResponse.ReceiptInfo> {
		public ListAdapter(Context context, int layout, List<NoteReceiptResponse.ReceiptInfo> data) {
			super(context, layout, data);
		}

		@Override
		public void onDrawListView(int position, NoteReceiptResponse.ReceiptInfo item, View convertView) {
			ViewGroup view = (ViewGroup) convertView.findViewById(R.id.view_touch_layout);
			TextView name = (TextView) view.findViewById(R.id.note_list_title);
			name.setText(item.getUsernm());
			TextView date = (TextView) view.findViewById(R.id.note_list_date);
			date.setText(item.getCustomDate());
			// A row is drawn unselected only when the flag is exactly "Y"; any other value, null
			// included, draws it selected.
			if("Y".equals(item.getYn())) {
				view.setSelected(false);
			} else {
				view.setSelected(true);
			}
		}
	}

}
