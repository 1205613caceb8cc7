/*
 * Shows the files whose paths arrive in the "flist" extra, lets the user remove entries, and on
 * confirm returns the remaining absolute paths under the same extra with RESULT_OK. The incoming
 * paths become File objects and duplicates are merged. From then on, the adapter owns the list:
 * each row's delete button removes its file from the adapter, and goConfirm builds the result from
 * the adapter's contents.
 */
package com.ixriren.android.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <pre>
 * 1. 개요 : 파일 업로드　시 파일 리스트 화면
 * </pre>
 */

public class UploadFileListActivity extends CommonActivity {
	
	public static final String EXTRA_LIST = "flist";
	
	/** 어댑터 */
	private FileAdapter adapter = null;

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(getString(R.string.attachfile_list));
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		super.setGWContent(R.layout.view_list);
		
		// When this check returns true, setup stops here and no adapter is created.
		if( GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME") ) return;
		
		Intent intent = getIntent();
		ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_LIST);
		initDetail(list);
	}

	/**
	 * <pre>
	 * 1. 개요 : 데이터 초기화
	 * </pre>
	 * @method initDetail
	 * @param list
	 */
	private void initDetail(ArrayList<String> list) {
		
		
		List<File> fileList = new ArrayList<File>(); 
		// A missing extra yields an empty list rather than an error.
		if(list != null) {
			File file;
			
			for (String filePath : list) {
				file = new File(filePath);
				fileList.add(file);
			}
		}
		
		fileList = overlappedFilesFilter(fileList);
		
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new FileAdapter(this, R.layout.view_list_row_note_del_file, fileList);
		listView.setAdapter(adapter);
	}

	/**
	 * <pre>
	 * 1. 개요 : 리스트내 중복 아이템 검사
	 * </pre>
	 * @method overlappedFilesFilter
	 * @param fileList
	 * @return
	 */
	private List<File> overlappedFilesFilter(List<File> fileList) {
		// Duplicates merge through File.equals, which compares path strings, so "a/b.txt" listed
		// twice collapses to one entry while "a/b.txt" and "./a/b.txt" both stay. The HashSet does
		// not keep order, so the shown order can differ from the incoming one.
		HashSet<File> hashSetFiles = new HashSet<File>(fileList);
		fileList = new ArrayList<File>();
		
		for(File file : hashSetFiles) {
			fileList.add(file);
		}
		
		return fileList;
	}

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
	 */
	@Override
	protected void onHttpReceive(String methodName, Object result) {
	}


	/**
	 * 
	 * <pre>
	 * 1. 개요 : 확인 버튼 클릭 리스너
	 * </pre>
	 * @method goConfirm
	 * @param v
	 */
	public void goConfirm(View v) {
		Intent resultIntent = new Intent();
		
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Absolute paths are returned, so relative paths from the caller come back resolved
			// against the current directory.
			list.add(adapter.getItem(i).getAbsolutePath());
		}
		
		resultIntent.putStringArrayListExtra(EXTRA_LIST, list);
		setResult(RESULT_OK, resultIntent);
		
		finish();
	}
	
	class FileAdapter extends ListArrayAdapter<File> {

		/**
		 * @param context
		 * @param layoutResId
		 * @param values
		 */
		public FileAdapter(Context context, int layoutResId, List<File> values) {
			super(context, layoutResId, values);
		}

		/* (non-Javadoc)
		 * @see com.ixriren.android.common.view.ListArrayAdapter#onDrawListView(int, java.lang.Object, android.view.View)
		 */
		@Override
		public void onDrawListView(int position, final File file, View contentView) {	
			
			View touchLayout =  contentView.findViewById(R.id.view_touch_layout);
			
			// Entries that are not regular files, such as a missing path or a directory, are drawn
			// in the selected state.
			if(file.isFile()){
				touchLayout.setSelected(false);
			}else{
				touchLayout.setSelected(true);
			}
						
			
			// 파일 제목
			TextView file_title = (TextView) touchLayout.findViewById(R.id.note_file_title);
			file_title.setText(file.getName());
			
			// 파일 크기
			int fileSize = (int) (file.length() / 1024);
			TextView file_size = (TextView) touchLayout.findViewById(R.id.note_file_info);
			file_size.setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");

			// 삭제 버튼
			View del = touchLayout.findViewById(R.id.btn_file_del);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This row's file is removed from the adapter's data and the list is redrawn,
					// which also drops it from what goConfirm returns.
					remove(file);
					notifyDataSetChanged();
				}
			});
		}
	}
}
