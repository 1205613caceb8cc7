/*
 * Lists the reference documents that the caller passes in the intent as a parcelable list. Each
 * row shows the document's subject. Tapping a row opens the approval view screen with the result
 * of newInstance for that document.
 */
package com.ixriren.android.gw.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.sign.data.ReferenceDocList;

import java.util.ArrayList;
import java.util.List;

public class SignReferenceListActivity extends CommonActivity {
	
	/**
	 * The caller puts an ArrayList of ReferenceDocList under this key.
	 */
	public static final String EXTRA_REFERENCE_DATA = "reference_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.sign_reference);
		super.setGWContent(R.layout.frame_progress_list);
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME"))
			return;
		Intent intent = getIntent();
		// Without the extra, or with a null list, no adapter is set and the list view is never
		// made visible.
		if(intent == null || !intent.hasExtra(EXTRA_REFERENCE_DATA))
			return;
		ArrayList<ReferenceDocList> array = intent.getParcelableArrayListExtra(EXTRA_REFERENCE_DATA);
		if (array == null) {
			return;
		}
		ListView listView = (ListView)findViewById(R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new ReferenceAdapter(this, R.layout.view_list_row_sign_reference, array));
	}

	/**
	 * This screen sends no requests, so the body is empty.
	 */
	@Override
	protected void onHttpReceive(String requestCode, Object response) {
	}
	
	class ReferenceAdapter extends ListArrayAdapter<ReferenceDocList> {
		public ReferenceAdapter(Context context, int textViewResourceId,  List<ReferenceDocList> objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public void onDrawListView(int position, ReferenceDocList info, View row) {
			View v = row.findViewById(R.id.view_touch_layout);
			((TextView)v.findViewById(R.id.sign_reference_title)).setText(info.getSubject());
			// The row's item is kept in the tag, so the click listener reads the item that belongs
			// to that row.
			v.setTag(info);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object o=view.getTag();
					if(o==null)
						return;
					ReferenceDocList newList = (ReferenceDocList)o;
					Intent intent = new Intent("com.ixriren.android.gw.action.SIGN_VIEW");
					// The NEW_TASK flag is added before this activity starts the view screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The view screen receives the result of newInstance under the key
					// "sign_data".
					intent.putExtra("sign_data", newList.newInstance());
					intent.setType("ixriren/groupware");
					SignReferenceListActivity.this.startActivity(intent);
				}
			});
		}
	}
}
