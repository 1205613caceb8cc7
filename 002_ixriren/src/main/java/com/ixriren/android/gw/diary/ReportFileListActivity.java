/*
 * Shows the attachments handed over in the file_list intent extra as a list, one row per
 * NoteFileInfo, and opens the file-load screen when a row is tapped. onCreate reads the parcelable
 * list and binds it to FileAdapter. Each row click starts the load activity with request code 0.
 * When that activity returns, onActivityResult redraws the rows, so a file that now exists on disk
 * shows its modification time.
 */
package com.ixriren.android.gw.diary;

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
import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 파일목록 다운로드 Activity
 * 
 */
public class ReportFileListActivity extends CommonActivity
{
	public static final String EXTRA_FILE_LIST = "file_list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);
		
		// When this check returns true, onCreate stops here and no list or adapter is set up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		ArrayList<NoteFileInfo> fileList = null;
		
		// The list arrives only through the intent; without the extra the activity is asked to
		// finish.
		if(getIntent().hasExtra(EXTRA_FILE_LIST)) {
			fileList  = getIntent().getParcelableArrayListExtra(EXTRA_FILE_LIST);
		} else {
			finish();
		}
		
		ListView listView = (ListView) findViewById(R.id.list);
		FileAdapter ca = new FileAdapter(ReportFileListActivity.this, R.layout.view_list_row_note_file, (List<NoteFileInfo>) fileList);
		listView.setAdapter(ca);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 0){
			// 파일 다운로드 후 목록 갱신
			ListView listView = (ListView) findViewById(R.id.list);
			((FileAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class FileAdapter extends ListArrayAdapter<NoteFileInfo>{
		
		public FileAdapter(Context context, int resource, List<NoteFileInfo> objects)
		{
			super(context, resource, objects);
		}
		
		/**
		 * Fills one row. The size column comes from getFinfo() parsed as a byte count and divided
		 * by 1024 with integer division, so 1536 bytes shows as "1 KB" and 1000 bytes as "0 KB".
		 * The number is then comma-formatted.
		 */
		@Override
		public void onDrawListView(int position, final NoteFileInfo item, View view)
		{
			View noteFileLayout = view.findViewById(R.id.view_touch_layout);
			
			// 폴더일 경우 시간 미표시
			final File fileData = item.getFileData();
			TextView listTime = (TextView)noteFileLayout.findViewById(R.id.note_file_time);
			// isFile() is false both for a directory and for a path that does not exist yet. Such
			// rows are marked selected and their time is hidden.
			if(fileData.isFile()){
				noteFileLayout.setSelected(false);
				listTime.setText(DateUtils.getDateFormat(fileData.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				// The visibility is changed only when it differs, because recycled row views may
				// already be in the wanted state.
				if(listTime.getVisibility() != View.VISIBLE){
					listTime.setVisibility(View.VISIBLE);
				}
			} else {
				noteFileLayout.setSelected(true);
				if(listTime.getVisibility() != View.GONE){
					listTime.setVisibility(View.GONE);
				}
			}
			
			((TextView)noteFileLayout.findViewById(R.id.note_file_title)).setText(item.getFname());
			
			// 바이트 단위를 킬로바이트 단위로 표시
			int fileSize = (Integer.parseInt(item.getFinfo()) / 1024);
			((TextView)noteFileLayout.findViewById(R.id.note_file_info)).setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");
			noteFileLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
					intent.setType("ixriren/groupware");
					intent.putExtra("file", item);
					
					// Request code 0 is the one onActivityResult checks before refreshing the
					// rows.
					startActivityForResult(intent, 0);
				}
			});
		}
		
	}
	

	/**
	 * This screen sends no HTTP requests, so there is nothing to handle.
	 */
	@Override
	protected void onHttpReceive(String action, Object body)
	{

	}

}
