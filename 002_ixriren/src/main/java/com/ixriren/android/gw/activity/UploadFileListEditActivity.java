/*
 * Edits a set of attachments: files from the "flist" extra are listed with checkboxes, and more
 * can be added from a file selector, the camera or the gallery. The adapter holds what is shown,
 * while hmSelectFile, keyed by absolute path, holds what is checked; a file accepted by the
 * adapter in initDetail or added by addSelectItem is put in both, so it starts checked. Checkbox
 * changes update only the map, and goBack returns the checked paths that are still regular files.
 * cameraImagePath links a camera launch to its result and is kept in the saved instance state.
 */
package com.ixriren.android.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * <pre>
 * 1. 개요 : 첨부파일 수정 액티비티
 * </pre>
 */

public class UploadFileListEditActivity extends CommonActivity {
	
	public static final String EXTRA_LIST = "flist";
	private FileAdapter adapter = null;
	
	private Handler imageHandler = null;
	private ImageLoader imageLoader = null;
	/**
	 * Checked files by absolute path; the values in this map, not the adapter's rows, decide what
	 * goBack returns.
	 */
	private HashMap<String, File> hmSelectFile = new HashMap<String, File>();
	
	private static final int REQUEST_FILES	= 1;
	private static final int REQUEST_CAMERA	= 2;
	private static final int REQUEST_GALLERY = 3;
	/**
	 * Path the camera is asked to write to; set just before the capture starts and read when its
	 * result arrives.
	 */
	private String cameraImagePath = null;  /** 카메라로 부터 가져오는 이미지 경로*/

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first so a camera result delivered to a recreated activity still knows where
		// the picture was written.
		if(savedInstanceState != null) cameraImagePath = savedInstanceState.getString("cameraImagePath");
		
		super.setGWTitle(getString(R.string.attachfile_edit));
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_add);
		super.setGWContent(R.layout.view_list);
		
		if( GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME") ) return;
		
		Intent intent = getIntent();
		
		// 첨부 파일 데이터 전달
		ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_LIST);
		initDetail(list);
	}

	private void initDetail(ArrayList<String> list) {
		
		
		adapter = new FileAdapter(this, R.layout.view_list_row_note_edit_file, new ArrayList<File>());
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		
		if(list != null) {
			File file;
			
			for (String filePath : list) {
				file = new File(filePath);
				// Only files the adapter accepts, existing regular files not yet listed, are
				// marked checked; missing paths from the caller are dropped without notice.
				if(adapter.addFile(file)){
					hmSelectFile.put(file.getAbsolutePath(), file);
				}
			}
		}
		
		if(imageHandler==null) imageHandler = new Handler();
		// The loader created here is what the camera result later uses to process the captured
		// picture.
		imageLoader = new ImageLoader(getApplicationContext(), imageHandler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
	 */
	@Override
	protected void onHttpReceive(String methodName, Object result) {
	}
	
	@Override
	public void goBack(View v) {
		Collection<File> svlist = hmSelectFile.values();
		ArrayList<String> list = null;
		// With nothing checked the extra is null rather than an empty list; when every checked
		// entry is no longer a file, it is an empty list.
		if(svlist!=null&&!svlist.isEmpty()) {
			list  = new ArrayList<String>();
			for (File sv : svlist) {
				if(sv!=null&&sv.isFile())
					list.add(sv.getAbsolutePath());
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra(EXTRA_LIST, list);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void goAdd(View v) {
		
		onSearchFileClick();
	}

	/**
	 * 
	 * 파일 추가
	 */
	public void onSearchFileClick() {
		
		COptionMenu optionMenu = new COptionMenu(UploadFileListEditActivity.this);
		optionMenu.addMenu(getString(R.string.select_attachfile)); // 파일 선택
		optionMenu.addMenu(getString(R.string.select_camera)); // 카메라 
		optionMenu.addMenu(getString(R.string.select_gallery)); // 갤러리
		optionMenu.addFocusedMenu(R.string.cancel); // 취소

		optionMenu.setCOptionMenuListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Case 0 opens the file selector for all file types, case 1 starts the camera once
				// permission is granted, and case 2 opens the gallery picker; any other id does
				// nothing.
				switch (arg0.getId()) {
				case 0: {
					Intent intentBrowser = new Intent(UploadFileListEditActivity.this, FileSelectorDialog.class);
					intentBrowser.putExtra("SetMode", "modeFileAll");
					startActivityForResult(intentBrowser, REQUEST_FILES);
					break;
				}
				case 1: {
					//카메라 권한을 체크하고 허락되어있으면 카메라앱을 실행한다.
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> requestedPermissions) {
							cameraImagePath = null;
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File saveDir = GroupwareApp.getExternalCacheDir(UploadFileListEditActivity.this); // 사진 저장 경로

							if(!saveDir.exists()) saveDir.mkdirs();
							// The save directory is emptied before a capture only while no file is
							// listed, so captures already listed are kept there.
							if(adapter == null || adapter.getCount() == 0) FileUtils.deleteFileInDirectory(saveDir);

							// The picture path is the save directory plus the current time in
							// milliseconds and ".jpg", as in <saveDir>/<millis>.jpg, so captures
							// taken at different milliseconds get distinct names.
							cameraImagePath = saveDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(intent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {

						}
					};

					CheckPermission.checkCameraPermission(UploadFileListEditActivity.this, null, permissionListener);
					break;
				}
				case 2: {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/image");
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_GALLERY);
					break;
				}
				default:
					break;
				}
			}

		});
		optionMenu.show();
	}
	
	
	/**
	 * <pre>
	 * 1. 개요 : 중복 아이템 검사
	 * </pre>
	 * @method overlappedFilesFilter
	 * @param attachedFilesList
	 * @return
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> attachedFilesList) {
		// Equal strings merge through the HashSet, and the result follows the set's order, not the
		// input's.
		HashSet<String> hashSetAttachedFiles = new HashSet<String>(attachedFilesList);
		attachedFilesList = new ArrayList<String>();
		
		for(String str : hashSetAttachedFiles) {
			attachedFilesList.add(str);
		}
		
		return attachedFilesList;
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 가장 최근에 사진찍은 사진 경로
	 * </pre>
	 * @method getLastTakenPictureToPath
	 * @return
	 */
	private String getLastTakenPictureToPath() {
		Cursor myCursor = null;
		String imagePath = null;
		try {
			String[] projection = { MediaStore.MediaColumns.DATA };

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			myCursor = getContentResolver().query(uri, projection, null, null, null);
			// With no sort order given, moveToLast takes the last row in the provider's own order;
			// an empty result or a failed query leaves the path null, and exceptions are printed
			// and swallowed.
			if (myCursor != null && myCursor.moveToLast()) {
				imagePath = myCursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(myCursor!=null) myCursor.close();
		}

		return imagePath;
	}
	

	private void addSelectItem(String fullPath) {
		
		// Null or empty paths are ignored, which also covers a null path returned by the image
		// loader.
		if(fullPath==null||fullPath.length()==0){
			return;
		}
		
		File file = new File(fullPath);
		
		if(adapter != null){
			adapter.addFile(file);
		}
		
		// The map entry is made even when addFile refuses the file, such as a missing path or one
		// already listed; goBack later drops entries that are not regular files.
		hmSelectFile.put(file.getAbsolutePath(), file);
		
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == REQUEST_FILES){
			
			if(resultCode == RESULT_OK){
				// The selector's chosen paths come back in the "AttachFiles" string array, and
				// each is added and checked.
				String[] sSelected = data.getStringArrayExtra("AttachFiles");
				
				if(sSelected == null) return;
				
				for(int i=0;i<sSelected.length;++i) {
					addSelectItem( sSelected[i] );
				}
			}
			
		}else if(requestCode == REQUEST_CAMERA){
			
			if(resultCode == RESULT_OK){
				
				// 결과 인텐트가 없으면 촬영한 파일을 미디어 스캐너에 알린다
				Uri getUri = (data == null) ? null : data.getData();
				// Only when the camera returns no intent at all is the saved picture announced to
				// the media scanner, and only if the file exists.
				if (getUri==null && data==null) {
					File filePath = new File(cameraImagePath);
					if (filePath.exists()) {
						getUri = Uri.fromFile(filePath);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getUri));
					}
				}
				
				// The captured picture goes through the image loader first, and the path it
				// returns, not cameraImagePath itself, is the one added.
				addSelectItem(imageLoader.IncodingImage(cameraImagePath, 100));
			}
			
		}else if (requestCode == REQUEST_GALLERY) {
			
			if(resultCode == RESULT_OK){
				Uri getUri = data.getData();
				Cursor getCursor = null;
				try {
					// The picked item's DATA column gives its file path; only the first row is
					// used, and a missing column adds nothing.
					getCursor = getContentResolver().query(getUri, null, null, null, null);
					if(getCursor != null && getCursor.moveToNext()) {
						int dataIndex = getCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						if(dataIndex >= 0) addSelectItem(getCursor.getString(dataIndex));
					}
				} finally {
					if(getCursor!=null) getCursor.close();
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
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
			
			// 파일 제목
			TextView file_title = (TextView) touchLayout.findViewById(R.id.note_file_title);
			file_title.setText(file.getName());
			
			CheckBox checkBox = (CheckBox) touchLayout.findViewById(R.id.list_check); 
			// The file is stored as the tag so the listener reads the file of the row's current
			// binding.
			checkBox.setTag(file);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					File sv = (File)buttonView.getTag();
					String itemSubject = sv.getAbsolutePath();
					
					if(isChecked) {
						if(!hmSelectFile.containsKey(itemSubject)) {
							hmSelectFile.put(itemSubject, sv);
						}
					} else {
						if(hmSelectFile.containsKey(itemSubject)) {
							hmSelectFile.remove(itemSubject);
						}
					}
					notifyDataSetChanged();
				}
			});
			// The listener is attached before the state is restored, so this setChecked can fire
			// it; because the state comes from the map, the guarded put or remove leaves the map
			// as it was.
			if(hmSelectFile.containsKey(file.getAbsolutePath())){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
				
		}
		
		/**
		 * 
		 * <pre>
		 * 1. 개요 : 아이템 유효성 검사
		 * </pre>
		 * @method addFile
		 * @param filePath
		 * @return
		 */
		public boolean addFile(String filePath) {
			if(filePath==null || filePath.length()==0) {
				return false;
			}
			return addFile(new File(filePath));
		}
		
		/**
		 * 
		 * <pre>
		 * 1. 개요 : 아이템 유효성 검사
		 * </pre>
		 * @method addFile
		 * @param file
		 * @return
		 */
		public boolean addFile(File file) {
			// Returns true only when the file is a regular file not already listed; null, missing
			// paths, directories and duplicates return false and leave the list unchanged.
			if(file==null) {
				return false;
			}

			if(!file.isFile()){
				return false;
			}

			boolean isReEdit = false;
			if (!isFileExsit(file)) {
				this.add(file);
				isReEdit = true;
			}
			return isReEdit;
		}
		
		/**
		 * <pre>
		 * 1. 개요 : 같은 경로의 파일이 이미 추가되었는지 판단
		 * </pre>
		 * @method isFileExsit
		 * @param file
		 * @return
		 */
		private boolean isFileExsit(File file) {
			if(isEmpty()) return false;
			// Linear scan by absolute path, so a relative "x.jpg" and its absolute form count as
			// the same file.
			for(int i=0;i<getCount();++i) {
				File sv = getItem(i);
				if(sv!=null&&file.getAbsolutePath().equals(sv.getAbsolutePath())) return true;
			}
			return false;
		}
	}
}
