/*
 * Lists the plain, visible files of the app's download folder and sorts them by modified time,
 * name or MIME type. From a row the user can open a file, attach it to a new note, or delete it.
 * init reads the folder, builds a fresh FileAdapter and reapplies the current sort through
 * onAlignList. A successful delete animates the row, and 300 ms later the handler calls init to
 * rebuild the list from disk. A radio group switches rows between list and shelf mode, and in
 * shelf mode scroll state decides when thumbnails load.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.utils.ThumnailManager;
import com.ixriren.android.gw.view.CommonRadioLayoutGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * 설명 : 설정의 다운로드 파일관리 Activity.
 * </pre>
 */

public class SettingFileAlignBrowserActivity extends CommonActivity {
	
	/**
	 * Ties each sort mode to its button id, so onAlignList can turn the saved mode back into the
	 * button to reselect.
	 */
	private enum SORT {
		NAME(R.id.btn_align_filename),
		RECVDATE(R.id.btn_align_date),
		EXTENTION(R.id.btn_align_extention);
		
		private int value;
		SORT (int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Current sort mode; it starts at date, so the first init sorts newest first and selects the
	 * date button.
	 */
	SORT mItemSortType = SORT.RECVDATE;
	/**
	 * Sorts newest first: for modified times 100 and 200, compare returns 1, so the file with 200
	 * goes ahead. A null on either side counts as equal.
	 */
	private Comparator<File> dateCoparator =  new Comparator<File>() {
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
	};
	
	/**
	 * Orders by file name with String.compareTo, which is case-sensitive, so "Z.txt" sorts before
	 * "a.txt".
	 */
	private Comparator<File> nameCoparator = new Comparator<File>() {
		@Override
		public int compare(File object1, File object2) {
			if (object1 == null || object2 == null) {
				return 0;
			} else {
				return object1.getName().compareTo(object2.getName());
			}
		}
	};
	
	/**
	 * Groups files by the MIME type string that FileUtils.getMimeType derives from each name,
	 * compared as plain strings.
	 */
	private Comparator<File> extentionCoparator =  new Comparator<File>() {
		@Override
		public int compare(File object1, File object2) {
			if (object1 == null || object2 == null) {
				return 0;
			} else {
				String mime1 = com.ixriren.android.common.util.FileUtils.getMimeType(object1.getName());
				String mime2 = com.ixriren.android.common.util.FileUtils.getMimeType(object2.getName());
				return mime1.compareTo(mime2);
			}
		}
	};
	
	FileAdapter mFileAdapter;
	GroupwarePreferences mPreferences;
	CommonRadioLayoutGroup mRadioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.setting_downloadfile_manager);
		super.setGWContent(R.layout.activity_setting_file_browser);
		// When the check returns true, onCreate stops here, before init and before the radio group
		// is set up.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		init();
		// mRadioGroup is assigned after init; rows read it only when they are drawn, which happens
		// after onCreate returns.
		mRadioGroup = (CommonRadioLayoutGroup) findViewById(R.id.show_btn_group_layout);
		mRadioGroup.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId) {
				// Switching between list and shelf changes only how rows are drawn, so a redraw is
				// enough and no reload is needed.
				mFileAdapter.notifyDataSetChanged();
			}
		});
		
		// Starts in list mode, where rows show no thumbnail.
		mRadioGroup.check(R.id.btn_show_list);
	}
	/**
	 * Messages with what 0, posted 300 ms after a delete, reload the folder through init on the
	 * thread that created this Handler.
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
		// Each call rebuilds the list from disk into a new adapter, so the view reflects the
		// folder's current files.
		List<File> list = new ArrayList<File>();
		
		File[] fileList = com.ixriren.android.common.util.FileUtils.getFileList(GroupwareApp.FILE_DIR_PATH, null);
		final ListView view = (ListView) findViewById(R.id.list);
		for (int i = 0; i < fileList.length; i++) {
			// Only plain, visible files are kept; subfolders are not entered.
			if (!(fileList[i].isDirectory() || fileList[i].isHidden())) {
				list.add(fileList[i]);
			}
		}
		mFileAdapter = new FileAdapter(this, R.layout.view_list_row_setting_file, list);
		view.setAdapter(mFileAdapter);
		// The adapter is also the scroll listener, so it can hold back thumbnail loading while the
		// list moves.
		view.setOnScrollListener(mFileAdapter);
		// Reapplies the remembered sort by passing the button whose id mItemSortType holds.
		onAlignList(findViewById(mItemSortType.getValue()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFileAdapter != null)
			mFileAdapter.clear();
	}

	/**
	 * 선택된 정렬 버튼의 기준으로 파일을 정렬하는 함수.
	 * 
	 * @param v 선택된 정렬 버튼
	 */
	public void onAlignList(View v)  {
		// 선택된후 다른것을 선택한경우 초기화한다.
		if (mItemSortType == SORT.RECVDATE) {
			findViewById(R.id.btn_align_date).setSelected(false);
		} else if (mItemSortType == SORT.NAME) {
			findViewById(R.id.btn_align_filename).setSelected(false);
		} else {
			findViewById(R.id.btn_align_extention).setSelected(false);
		}

		// The new mode is stored before sorting so the next init reapplies it; an id outside these
		// three leaves the order unchanged.
		switch(v.getId()) {
		case R.id.btn_align_date:
			mItemSortType = SORT.RECVDATE;
			findViewById(R.id.btn_align_date).setSelected(true);
			mFileAdapter.sort(dateCoparator);
			break;
		case R.id.btn_align_extention:
			mItemSortType = SORT.EXTENTION;
			findViewById(R.id.btn_align_extention).setSelected(true);
			mFileAdapter.sort(extentionCoparator);
			break;
		case R.id.btn_align_filename:
			mItemSortType = SORT.NAME;
			findViewById(R.id.btn_align_filename).setSelected(true);
			mFileAdapter.sort(nameCoparator);
			break;
		}
	}

	/**
	 * 입력받은 파일을 첨부하여 쪽지 작성 화면을 여는 함수
	 * 
	 * @param file 첨부할 파일
	 */
	private void sendNode(File file) {
		// The single attachment carries the file's byte length as a string, its name, absolute
		// path and MIME type, and it travels in the add_attachfile extra.
		List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();
		fileList.add(new NoteFileInfo(String.valueOf(file.length()), file.getName(), file.getAbsolutePath(), com.ixriren.android.common.util.FileUtils.getMimeType(file.getName())));
		SendNote sendNote = new SendNote(null, fileList, null);
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_WRITE");
		intent.putExtra("add_attachfile", sendNote);
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	/**
	 * 서버로부터 받은 응답값을 처리하는 함수.
	 * 추상함수를 사용하기 위해 구현
	 */
	@Override
	protected void onHttpReceive(String aTagString, Object aResultObject) {	}
	
	/**
	 * 파일 Adapter.
	 */
	class FileAdapter extends ListArrayAdapter<File> implements AbsListView.OnScrollListener{

		/**
		 * True while the list is moving; rows drawn then skip thumbnail loading.
		 */
		boolean mUseScroll = false;
		public FileAdapter(Context context, int resource, List<File> objects) {
			super(context, resource, objects);
			anim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
			thumnailManager = ThumnailManager.getInstance(context);
		}

		@Override
		public void onDrawListView(final int position, final File item, final View v) {
			final ViewGroup view = (ViewGroup) v.findViewById(R.id.layout_file);
			view.findViewById(R.id.file_thumnail_image).setVisibility(View.GONE);
			// In shelf mode the placeholder image shows first, and the real thumbnail is requested
			// only when the list is not scrolling.
			if(R.id.btn_show_shelf == mRadioGroup.getCheckedButtonId()){
				ImageView imageView = ((ImageView)view.findViewById(R.id.file_thumnail_image));
				imageView.setImageResource(R.drawable.fmng_file_bgp);
				imageView.setVisibility(View.VISIBLE);
				if(!mUseScroll)
					thumnailManager.displayThumnail(item, imageView);
			}
			
			((TextView)view.findViewById(R.id.file_list_date)).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.file_list_date)).setText(DateUtils.getDateFormat(item.lastModified(), "yyyy-MM-dd a HH:mm:ss"));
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
					// The file is deleted at once; the row animates out, and after 300 ms init
					// reloads the folder, so the list changes only after the animation.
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
						// Opens the file in another app; when none can handle it, a toast is shown
						// instead.
						startActivity(IntentBuilder.getFileView(item));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), R.string.error_nosupport_app, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, redrawing the rows lets those skipped during the scroll load
			// their thumbnails.
			if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState){
				mUseScroll = false;
				notifyDataSetChanged();
			}else{
				mUseScroll = true;
			}
		}
		
		private Animation anim;
		private ThumnailManager thumnailManager;

		@Override
		public void clear() {
			// Overridden so that clear, called from onDestroy, forwards to the thumbnail manager.
			thumnailManager.clear();
		}
	}
}
