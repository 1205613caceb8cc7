/*
 * Lists the attachments of one note, read from the local database, and opens a download screen for
 * the one tapped. onCreate reads the note id from the intent, and initDetail copies every cursor
 * row into a NoteFileInfo list that FileAdapter binds to the list view. Each row shows the name
 * and the size in KB, plus the local file's modified time when the file already exists; otherwise
 * the row is marked selected and the time is hidden. Tapping starts the note file load action with
 * request code 0, and a return with that code redraws the list so rows pick up newly saved files.
 */
package com.ixriren.android.gw.note;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 첨부파일 목록 액티비티
 * 
 */
public class NoteFileListActivity extends CommonActivity {

	// - [변수 선언]-------------------------------------------------------------------------------

	/** Note No (쪽지번호) Key */
	public static final String EXTRA_ID = "id";
	/** 쪽지번호 */
	private long mNoteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);

		// 그룹웨어 기본 정보 체크
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// Falls back to 0 when the extra is absent, and that value goes to the query unchanged.
		mNoteId = getIntent().getLongExtra(EXTRA_ID, 0);

		initDetail();
	}

	/**
	 * 파일 리스트를 검색하여 데이터를 매핑
	 */
	private void initDetail() {
		// -----------------------------------------------------------
		// 첨부파일 리스트 조회
		// -----------------------------------------------------------
		List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();

		// Every row is turned into a NoteFileInfo before the finally block closes the cursor; an
		// empty result makes moveToFirst false and leaves the list empty.
		Cursor cursor = NoteDBHelper.searchNoteFileList(UcDataBaseHelper.getInstance(this).getDatabase(), mNoteId);
		try {
			if (cursor.moveToFirst()) {
				do {
					fileList.add(new NoteFileInfo(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// -----------------------------------------------------------
		// 화면 구성을 위한 mapping,view
		// -----------------------------------------------------------
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter keeps this list, so onActivityResult can redraw it without querying again.
		list.setAdapter(new FileAdapter(this, R.layout.view_list_row_note_file, fileList));
	}

	@Override
	protected void onHttpReceive(String actionName, Object result) {
	}

	/**
	 * 첨부파일 목록 어댑터
	 * 
	 */
	class FileAdapter extends ListArrayAdapter<NoteFileInfo> {

		public FileAdapter(Context context, int layoutRes, List<NoteFileInfo> objects) {
			super(context, layoutRes, objects);
		}

		// {@link ListArrayAdapter} 재정의
		@Override
		public void onDrawListView(int position, final NoteFileInfo fileInfo, View convertView) {
			// -----------------------------------------------------------------
			// 레이아웃 정리
			// -----------------------------------------------------------------
			final View viewLayout = convertView.findViewById(R.id.view_touch_layout); // 클릭을 위한 레이아웃
			// Rows come from recycled views, so both branches below must set the selected state
			// and the time visibility; otherwise a row would keep the state of the file it showed
			// before.
			File fileData = fileInfo.getFileData();
			TextView viewTime = ((TextView) viewLayout.findViewById(R.id.note_file_time));
			if (fileData.isFile()) {
				viewLayout.setSelected(false);
				// The modified time is shown as year.month.day hours:minutes:seconds.
				String dateString = DateUtils.getDateFormat(fileData.lastModified(), "yyyy.MM.dd HH:mm:ss");
				viewTime.setText(dateString);
				if (viewTime.getVisibility() != View.VISIBLE) {
					viewTime.setVisibility(View.VISIBLE);
				}
			} else {
				viewLayout.setSelected(true);
				if (viewTime.getVisibility() != View.GONE) {
					viewTime.setVisibility(View.GONE);
				}
			}

			// title view
			((TextView) viewLayout.findViewById(R.id.note_file_title)).setText(fileInfo.getFname());
			// 파일 사이즈
			int size = Integer.parseInt(fileInfo.getFinfo()) / 1024;
			// The size string is divided by 1024 with integer math, so "5000" gives 4 and shows "4
			// KB", and anything under 1024 shows "0 KB"; the size must be a numeric string or
			// parseInt throws.
			String infoData = StringUtils.getCommaNumber(String.valueOf(size), true) + " KB";
			((TextView) viewLayout.findViewById(R.id.note_file_info)).setText(infoData);

			// -----------------------------------------------------------------
			// 이벤트 정리
			// -----------------------------------------------------------------
			viewLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The request code 0 passed here is the code onActivityResult checks before
					// redrawing.
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
					intent.setType("ixriren/groupware");
					intent.putExtra(NoteFileLoadActivity.EXTRA_FILE, fileInfo);
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 파일을 다운받은 경우
		if (requestCode == 0) {
			((FileAdapter) ((ListView) findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
		}
		// The redraw above runs for request code 0 whatever the result code, including a cancel,
		// and each row checks again whether its file exists.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
