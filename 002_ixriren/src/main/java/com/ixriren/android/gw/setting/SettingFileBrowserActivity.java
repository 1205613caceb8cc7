/*
 * Shows the plain, visible files of the app's download folder in a list sorted by name or newest
 * modified time, and tapping the title toggles between the two. Each row opens its file, attaches
 * it to a new note, or deletes it. After a successful delete the row slides out, and 300 ms later
 * the handler runs init, which rebuilds the list from disk and reapplies the current sort.
 */
package com.ixriren.android.gw.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * 설명 : 설정의 다운로드 파일관리 Activity.
 * </pre>
 */
public class SettingFileBrowserActivity extends CommonActivity {

	private enum SORT {
		NAME,
		RECVDATE
	}

	/**
	 * Starts by name; the title tap flips it and sortFiles applies it.
	 */
	SORT mItemSortType = SORT.NAME;
	/**
	 * 파일 어댑터.
	 */
	FileAdapter mFileAdapter;
	
	/**
	 * 그룹웨어 환경설정.
	 */
	GroupwarePreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.setting_downloadfile_manager);
		super.setGWContent(R.layout.view_list);
		// When the check returns true, onCreate ends before init and before the title listener is
		// set.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		init();
		
		// Each tap swaps between name and date order and resorts the current adapter in place
		// without rereading the folder.
		findViewById(R.id.txt_title_word).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemSortType == SORT.NAME) {
					mItemSortType = SORT.RECVDATE;
				} else {
					mItemSortType = SORT.NAME;
				}
				sortFiles();
			}
		});
	}
	/**
	 * A what-0 message, sent 300 ms after a delete, reloads the folder on the thread where this
	 * Handler was created.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0)
				init();
		}; 
	};
	
	/**
	 * 다운로드 폴더의 파일을 화면에 보여주는 초기화 함수.
	 */
	private void init() {
		// A new adapter is built from disk on every call, so deleted files drop out and the
		// current sort is applied afresh.
		List<File> list = new ArrayList<File>();
		
		File[] fileList = com.ixriren.android.common.util.FileUtils.getFileList(GroupwareApp.FILE_DIR_PATH, null);
		ListView view = (ListView) findViewById(R.id.list);
		for (int i = 0; i < fileList.length; i++) {
			if (!(fileList[i].isDirectory() || fileList[i].isHidden())) {
				list.add(fileList[i]);
			}
		}
		mFileAdapter = new FileAdapter(this, R.layout.view_list_row_setting_file, list);
		view.setAdapter(mFileAdapter);
		sortFiles();
	}
	
	private void sortFiles() {
		// Date order puts the newest first: for modified times 100 and 200, compare returns 1, so
		// the file with 200 comes first. Nulls compare equal.
		if (mItemSortType == SORT.RECVDATE) {
			mFileAdapter.sort(new Comparator<File>() {
				@Override
				public int compare(File object1, File object2) {
					if (object1 == null || object2 == null) {
						return 0;
					} else if (object1.lastModified() < object2.lastModified()) {
						return 1;
					} else if (object1.lastModified() == object2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});
		} else {
			// Name order uses case-sensitive String.compareTo, so uppercase initials sort before
			// lowercase.
			mFileAdapter.sort(new Comparator<File>() {
				@Override
				public int compare(File object1, File object2) {
					if (object1 == null || object2 == null) {
						return 0;
					} else {
						return object1.getName().compareTo(object2.getName());
					}
				}
			});
		}
	}
	
	/**
	 * Attaches the single file, with its length, name, absolute path and MIME type, to a new note
	 * and opens the note writer with it under add_attachfile.
	 */
	private void sendNode(File file) {
		List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();
		fileList.add(new NoteFileInfo(String.valueOf(file.length()), file.getName(), file.getAbsolutePath(), com.ixriren.android.common.util.FileUtils.getMimeType(file.getName())));
		SendNote sendNote = new SendNote(null, fileList, null);
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_WRITE");
		intent.putExtra("add_attachfile", sendNote);
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	@Override
	protected void onHttpReceive(String aTagString, Object aResultObject) {
	}
	
	/**
	 * 파일 Adapter.
	 */
	class FileAdapter extends ListArrayAdapter<File>{

		public FileAdapter(Context context, int resource, List<File> objects) {
			super(context, resource, objects);
			anim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		}

		@Override
		public void onDrawListView(final int position, final File item, final View v) {
			final ViewGroup view = (ViewGroup) v.findViewById(R.id.layout_file);
			((TextView)view.findViewById(R.id.file_list_name)).setText(item.getName());
			view.findViewById(R.id.file_list_note).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendNode(item);
				}
			});
			
			view.findViewById(R.id.file_list_del).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion happens immediately; the list itself changes only when the delayed
					// reload rebuilds it after the slide-out animation.
					boolean result = item.delete();
					if(result) {
						view.startAnimation(anim);
						mHandler.sendMessageDelayed(Message.obtain(mHandler, 0, position, 0), 300);
					} else {
						Toast.makeText(getContext(), R.string.error_delete_fail, Toast.LENGTH_LONG).show();
					}
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// If no installed app can view the file, a toast is shown instead.
						startActivity(IntentBuilder.getFileView(item));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), R.string.error_nosupport_app, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
		private Animation anim;
	}
}
