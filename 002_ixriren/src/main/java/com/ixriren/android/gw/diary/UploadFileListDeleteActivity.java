/*
 * Shows a list of attachments and lets the user remove items or add new local files from a file
 * picker, the camera or the gallery. onCreate builds the combined list from the incoming extras:
 * server entries (NoteFileInfo) come first, then local files. Picked or captured files come back
 * through onActivityResult, which appends them and rebuilds the adapter. Confirming a delete in
 * the row dialog updates the per-type list, the combined list and the adapter together. goBack
 * then returns the local paths, the remaining server entries and the deleted server entries with
 * RESULT_OK.
 */
package com.ixriren.android.gw.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UploadFileListDeleteActivity extends CommonActivity {
	
	/**
	 * These three keys name the extras both on the incoming intent and on the result intent built
	 * in goBack.
	 */
	public static final String EXTRA_LOCAL_LIST = "local_list";
	public static final String EXTRA_SERVER_LIST = "server_list";
	public static final String EXTRA_SERVER_DELETED_LIST = "server_del_list";
	
	private FileAdapter adapter;
	
	private ArrayList<File> localFileList = new ArrayList<File>(); // 로컬 파일 리스트(전달받을 리스트)
	private ArrayList<NoteFileInfo> serverFileList = new ArrayList<NoteFileInfo>(); // 서버 파일 리스트(전달받을 리스트)
	private ArrayList<NoteFileInfo> serverDeletedList = new ArrayList<NoteFileInfo>(); // 서버 파일 중 삭제된 리스트(전달받을 리스트)
	/**
	 * Holds NoteFileInfo and File objects side by side; the adapter tells them apart with
	 * instanceof, so only these two types should be added.
	 */
	private ArrayList<Object> fileList = new ArrayList<Object>(); // 전달 받은 파일 리스트
	
	// activity request
	private static final int REQUEST_FILES = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_GALLERY = 3;
	
	/**
	 * Path the camera app is told to write to; onActivityResult reads it, so it must survive the
	 * activity being recreated while the camera is open.
	 */
	private String cameraImagePath = null;
	private static final String STATE_CAMERA_IMAGE_PATH = "camera_image_path";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here and restored at the top of onCreate so a recreated activity still knows where
		// the capture was written.
		outState.putString(STATE_CAMERA_IMAGE_PATH, this.cameraImagePath);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.cameraImagePath = savedInstanceState.getString(STATE_CAMERA_IMAGE_PATH);
		}
		super.setGWTitle(getString(R.string.attachfile_edit));
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_add);
		super.setGWContent(R.layout.view_list);
		
		// When this returns true, onCreate stops here and neither the lists nor the adapter are
		// set up.
		boolean bBranch = GroupwareApp.isValidationBasicData(UploadFileListDeleteActivity.this,
				"com.ixriren.android.gw.action.HOME");
		if (bBranch) {
			return;
		}
		
		// Local attachments arrive as absolute path strings and are turned into File objects.
		if (getIntent().hasExtra(EXTRA_LOCAL_LIST)) {
			ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_LOCAL_LIST);
			for (int i = 0 ; i < paths.size() ; i++) {
				this.localFileList.add(new File(paths.get(i)));
			}
		}
		
		if (getIntent().hasExtra(EXTRA_SERVER_LIST)) {
			// Replaces the default empty list with the parceled server entries.
			this.serverFileList = getIntent().getParcelableArrayListExtra(EXTRA_SERVER_LIST);
		}
		
		// Server entries are added before local files, so they appear first in the list.
		if (!this.serverFileList.isEmpty()) {
			for (int i = 0 ; i < this.serverFileList.size() ; i++) {
				this.fileList.add(this.serverFileList.get(i));
			}
		}
		if (!this.localFileList.isEmpty()) {
			for (int i = 0 ; i < this.localFileList.size() ; i++) {
				this.fileList.add(this.localFileList.get(i));
			}
		}
		// The adapter starts from its own empty list and is then filled, so it and fileList are
		// separate lists and both must be updated on every change.
		adapter = new FileAdapter(UploadFileListDeleteActivity.this, R.layout.view_list_row_report_del_file,
				new ArrayList<Object>());
		adapter.addAllItems(fileList);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onHttpReceive(String aMethodName, Object aResultData) {
		
	}
	
	@Override
	public void goBack(View v) {
		// Local files are sent back as absolute paths, matching the form in which they arrived.
		Intent intent = new Intent();
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0 ; i < this.localFileList.size() ; i++) {
			paths.add(this.localFileList.get(i).getAbsolutePath());
		}
		intent.putStringArrayListExtra(EXTRA_LOCAL_LIST, paths);
		intent.putParcelableArrayListExtra(EXTRA_SERVER_LIST, this.serverFileList);
		intent.putParcelableArrayListExtra(EXTRA_SERVER_DELETED_LIST, this.serverDeletedList);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void goAdd(View v) {
		onSearchFileClick();
	}
	
	/**
	 * Builds a four-entry option menu; the listener below acts on view ids 0 to 2 only.
	 */
	public void onSearchFileClick() {
		COptionMenu optionMenu = new COptionMenu(this);
		optionMenu.addMenu(getString(R.string.select_attachfile));
		optionMenu.addMenu(getString(R.string.select_camera));
		optionMenu.addMenu(getString(R.string.select_gallery));
		optionMenu.addFocusedMenu(R.string.cancel);
		
		optionMenu.setCOptionMenuListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case 0: {
						Intent intent = new Intent(UploadFileListDeleteActivity.this, FileSelectorDialog.class);
						intent.putExtra("SetMode", "modeFileAll");
						startActivityForResult(intent, REQUEST_FILES);
						break;
						
					}
					case 1: {
						PermissionListener cameraListener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> grantedPermissions) {
								// Cleared first so a failed setup does not leave an earlier
								// capture path behind.
								cameraImagePath = null;
								
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File cacheDir = GroupwareApp.getExternalCacheDir(UploadFileListDeleteActivity.this);
								if (!cacheDir.exists()) {
									cacheDir.mkdirs();
								}
								// 파일 미리삭제 (only while nothing is attached, so attached captures are kept)
								if (localFileList.isEmpty()) {
									FileUtils.deleteFileInDirectory(cacheDir);
								}
								// A millisecond-timestamp name keeps each capture in the cache
								// directory distinct from earlier ones.
								cameraImagePath = cacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis()
										+ ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
								
								startActivityForResult(intent, REQUEST_CAMERA);
							}
							@Override
							public void onPermissionDenied(List<String> deniedPermissions) {
								
							}
						};
						// The capture is only launched from onPermissionGranted; a denial does
						// nothing.
						CheckPermission.checkCameraPermission(UploadFileListDeleteActivity.this, null,
								cameraListener);
						break;
						
					}
					case 2: {
						// Asks for a single image from the external media store; the chosen item's
						// URI comes back in onActivityResult.
						Intent pickIntent = new Intent(Intent.ACTION_PICK);
						pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(pickIntent, REQUEST_GALLERY);
						break;
					}
					
				}
				
			}
		});
		
		optionMenu.show();
		
	}
	
	/**
	 * Removes duplicate paths by passing them through a HashSet, so the result order is not the
	 * input order; for example ["a","b","a"] gives two entries in an unspecified order.
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> pAttachFiles) {
		ArrayList<String> mResult = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>(pAttachFiles);
		Iterator<String> it = hs.iterator();
		while (it.hasNext()) {
			mResult.add(it.next());
		}
		
		return mResult;
	}
	
	/**
	 * Queries the external image store for the DATA column with no sort order and takes the path
	 * from the last row returned; it returns null when there is no row or the query throws.
	 */
	private String getLastTakenPictureToPath() {
		String mImagePath = null;
		
		String[] mProjection = { MediaStore.Images.ImageColumns.DATA };
		Cursor mCur = null;
		try {
			mCur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection, null, null, null);
			if (mCur != null && mCur.moveToLast()) {
				mImagePath = mCur.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCur != null) {
				mCur.close();
			}
		}
		
		return mImagePath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK add nothing, but super.onActivityResult is still called
		// below.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_FILES) {
				// The file selector returns its choices as a string array under "AttachFiles"; a
				// missing array ends the method early.
				String[] attchList = intent.getStringArrayExtra("AttachFiles");
				if (attchList == null) {
					return;
				}
				
				File f = null;
				for (int i = 0 ; i < attchList.length ; i++) {
					f = new File(attchList[i]);
					this.localFileList.add(f);
					this.fileList.add(f);
				}
			} else if (requestCode == REQUEST_CAMERA) {
				
				// When the camera returns no intent, the file at cameraImagePath is broadcast to
				// the media scanner if it exists.
				Uri uri = (intent == null ? null : intent.getData());
				if (uri == null && intent == null) {
					File file = new File(this.cameraImagePath);
					if (file.exists()) {
						uri = Uri.fromFile(file);
						Intent sendIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
						sendBroadcast(sendIntent);
					}
				}
				// The capture path is added whatever the check above found.
				File pFileObj = new File(this.cameraImagePath);
				this.localFileList.add(pFileObj);
				this.fileList.add(pFileObj);
			} else if (requestCode == REQUEST_GALLERY) {
				// The picked URI is queried and the path is read from the "_data" column of its
				// first row.
				Uri uri = intent.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex("_data"));
					File pFileObj = new File(path);
					this.localFileList.add(pFileObj);
					this.fileList.add(pFileObj);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// The adapter is emptied and refilled from fileList, so it always shows fileList's
			// current order.
			if (adapter.getCount() > 0) {
				adapter.clear();
			}
			adapter.addAllItems(this.fileList);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Binds each row to one attachment and opens a delete confirmation when the row is tapped.
	 */
	class FileAdapter extends ListArrayAdapter<Object> {
		
		public FileAdapter(Context context, int id, List<Object> Items) {
			super(context, id, Items);
		}
		
		@Override
		public void onDrawListView(int aPosition, Object aItemData, View aView) {
			View mListItemLayout = aView.findViewById(R.id.view_touch_layout);
			TextView mTextView = (TextView) mListItemLayout.findViewById(R.id.note_file_title);
			// Server entries show their getFname() value and local files show their file name.
			if (aItemData instanceof NoteFileInfo) {
				mTextView.setText(((NoteFileInfo) aItemData).getFname());
			} else if (aItemData instanceof File) {
				mTextView.setText(((File) aItemData).getName());
			}
			
			// The item is stored as the row's tag so the click listener can find out which
			// attachment was tapped.
			mListItemLayout.setTag(aItemData);
			mListItemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final Object tagItem = v.getTag();
					
					if (tagItem == null) {
						return;
					}
					
					showItemDeleteDialog(tagItem);
					
				}
			});
		}
		
		/**
		 * Confirm removes the item; cancelling only dismisses the dialog.
		 */
		private void showItemDeleteDialog(final Object tagItem) {
			
			final DialogMessageConfirm itemDeleteDialog = new DialogMessageConfirm(UploadFileListDeleteActivity.this);
			itemDeleteDialog.setButtonGroupSection(1);
			itemDeleteDialog.setMessage(getString(R.string.delete_yn));
			itemDeleteDialog.setCancelButtonName(getString(R.string.cancel));
			itemDeleteDialog.setConfirmButtonName(getString(R.string.ok));
			itemDeleteDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				
				@Override
				public void onConfirmClick(View v, Object customData) {
					
					// 파일삭제
					if (tagItem instanceof NoteFileInfo) {
						// A removed server entry is moved to serverDeletedList so goBack can
						// report it; a local file is only dropped from the list, and nothing is
						// deleted from disk.
						serverDeletedList.add((NoteFileInfo) tagItem);
						serverFileList.remove((NoteFileInfo) tagItem);
					} else if (tagItem instanceof File) {
						localFileList.remove((File) tagItem);
					}
					// The item is removed from both fileList and the adapter's own list so the two
					// stay in step.
					fileList.remove(tagItem);
					adapter.remove(tagItem);
					adapter.notifyDataSetChanged();
					itemDeleteDialog.dismiss();
				}
			});
			itemDeleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					itemDeleteDialog.dismiss();
				}
			});
			itemDeleteDialog.show();
		}
	};
	
}
