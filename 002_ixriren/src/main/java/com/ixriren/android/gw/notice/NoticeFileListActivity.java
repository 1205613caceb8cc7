/*
 * Lists the attachment entries passed in the intent and opens a file-loading screen when one is
 * tapped. Each row shows whether a local copy exists: a present file shows its modification time,
 * and a missing one marks the row selected and hides the time. When the loading screen returns,
 * onActivityResult redraws the list so that rows pick up files now on disk.
 */
package com.ixriren.android.gw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 첨부파일 리스트.
 * 파일 리스트 클릭시 파일을 다운받는다.
 * </pre>
 */
public class NoticeFileListActivity extends CommonActivity {

	public static final String EXTRA_FILES = "ext_files";

	private ArrayList<NoteFileInfo> files = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// With no EXTRA_FILES extra, no adapter is attached and the list stays empty.
		if (getIntent().hasExtra(EXTRA_FILES)) {
			files = getIntent().getParcelableArrayListExtra(EXTRA_FILES);

			ListView mListView = (ListView)findViewById(R.id.list);
			mListView.setAdapter(new FileAdapter(this, R.layout.view_list_row_note_file, files));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one used for file loads below. The rows are redrawn whatever the
		// result code, because each redraw checks every file on disk again.
		if (requestCode == 0) {
			ListView mListView = (ListView)findViewById(R.id.list);
			FileAdapter adapter = (FileAdapter)mListView.getAdapter();
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHttpReceive(String serviceID, Object result) {

	}

	/**
	 * <pre>
	 * 리스트 어댑터.
	 * </pre>
	 */
	class FileAdapter extends ListArrayAdapter<NoteFileInfo> {

		/**
		 * <pre>
		 * 생성자.
		 * </pre>
		 *
		 * @param context
		 * @param layoutResId
		 * @param fileInfos
		 */
		public FileAdapter(Context context, int layoutResId, List<NoteFileInfo> fileInfos) {
			super(context, layoutResId, fileInfos);
		}

		@Override
		public void onDrawListView(int position, final NoteFileInfo fileInfo, View convertView) {

			final View layout = convertView.findViewById(R.id.view_touch_layout);

			File file = fileInfo.getFileData();

			TextView mNoteFileTime = (TextView)layout.findViewById(R.id.note_file_time);

			// isFile is false both when the path does not exist and when it is a directory, and
			// both cases take the selected branch.
			if (file.isFile()) {
				layout.setSelected(false);
				mNoteFileTime.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				if (mNoteFileTime.getVisibility() != View.VISIBLE) {
					mNoteFileTime.setVisibility(View.VISIBLE);
				}
			} else {
				layout.setSelected(true);
				if (mNoteFileTime.getVisibility() != View.GONE) {
					mNoteFileTime.setVisibility(View.GONE);
				}
			}

			TextView mNoteFileTitle = (TextView)layout.findViewById(R.id.note_file_title);
			mNoteFileTitle.setText(fileInfo.getFname());

			TextView mNoteFileInfo = (TextView)layout.findViewById(R.id.note_file_info);
			// finfo is the size in bytes, shown in KB.
			mNoteFileInfo.setText(Integer.parseInt(fileInfo.getFinfo()) / 1024 + " KB");

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
					intent.setType("ixriren/groupware");
					intent.putExtra("file", fileInfo);
					intent.putExtra("file_alway_down", true);
					// Started for a result so that coming back here triggers the refresh in
					// onActivityResult.
					startActivityForResult(intent, 0);
				}
			});
		}
	}
}
