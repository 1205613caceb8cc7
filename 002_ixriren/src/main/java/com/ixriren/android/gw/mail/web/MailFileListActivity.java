/*
 * Lists the attachments passed under EXTRA_FILE_LIST, one row per file with its name and size.
 * When a file of that name exists in GroupwareApp.FILE_DIR_PATH, the row is unselected and shows
 * the file's modification time. A tap starts the file load action with request code 0, and its
 * return redraws the list so each row checks the disk again.
 */
package com.ixriren.android.gw.mail.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.mail.MailContentResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailFileListActivity extends CommonActivity {
	/** 상세 view 에서 전달되어지는 데이터 */
	public static final String EXTRA_FILE_LIST = "ext_mail_files";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		Intent i = getIntent();

		// Without the extra, no adapter is set and the list stays empty.
		if (!i.hasExtra(EXTRA_FILE_LIST)) {
			return;
		}

		ArrayList<MailContentResponse.FileInfo> fileList = i.getParcelableArrayListExtra(MailFileListActivity.EXTRA_FILE_LIST);

		ListView listView = (ListView) findViewById(R.id.list);
		FileAdapter adapter = new FileAdapter(this, R.layout.view_list_row_note_file, fileList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onHttpReceive(String serviceId, Object httpResponse) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one used by row taps; redrawing the rows picks up any change in
		// FILE_DIR_PATH.
		switch (requestCode) {
		case 0: {
			ListView listView = (ListView) findViewById(R.id.list);
			FileAdapter adapter = (FileAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
		}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class FileAdapter extends ListArrayAdapter<MailContentResponse.FileInfo> {

		public FileAdapter(Context context, int listRowResourceId, List<MailContentResponse.FileInfo> objects) {
			super(context, listRowResourceId, objects);
		}

		@Override
		public void onDrawListView(final int position, final MailContentResponse.FileInfo item, final View rowLayout) {

			final View touchLayout = rowLayout.findViewById(R.id.view_touch_layout);

			// Local presence is checked by file name alone in FILE_DIR_PATH, not by the remote
			// path or the size.
			File file = new File(GroupwareApp.FILE_DIR_PATH, item.getFname());
			TextView fileTime = (TextView) touchLayout.findViewById(R.id.note_file_time);

			// The selected state marks rows whose file is not on disk; rows with a file on disk
			// show its modification time instead.
			if (file.isFile()) {
				touchLayout.setSelected(false);
				fileTime.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));

				if (fileTime.getVisibility() != View.VISIBLE) {
					fileTime.setVisibility(View.VISIBLE);
				}
			} else {
				touchLayout.setSelected(true);

				if (fileTime.getVisibility() != View.GONE) {
					fileTime.setVisibility(View.GONE);
				}
			}

			TextView fileTitle = (TextView) touchLayout.findViewById(R.id.note_file_title);
			fileTitle.setText(item.getFname());

			TextView fileInfo = (TextView) touchLayout.findViewById(R.id.note_file_info);

			// Integer division floors: 1500 gives 1 KB, anything under 1024 gives 0 KB, and a
			// non-numeric value throws NumberFormatException.
			int kFileSize = Integer.parseInt(item.getFinfo()) / 1024;

			fileInfo.setText(StringUtils.getCommaNumber(String.valueOf(kFileSize), true) + " KB");

			touchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 원격 첨부 파일함 메시지 발송.
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");

					intent.setType("ixriren/groupware");
					intent.putExtra("file_alway_down", true); // 인터넷 파일을 항상 다운 받아오도록

					// File 이름
					intent.putExtra("file_name", item.getFname());
					intent.putExtra("file_size", item.getFinfo());
					intent.putExtra("file_path", item.getFpath());

					// Request code 0 makes onActivityResult redraw the list when the load screen
					// returns.
					startActivityForResult(intent, 0);
				}
			});
		}

	}
}
