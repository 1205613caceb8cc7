/*
 * Lets the user edit a list of attachment files and returns the checked ones to the caller. The
 * incoming list is loaded into the adapter, and each accepted entry is also put into hmSelectFile,
 * keyed by file path. That map, not the adapter, is what goBack sends back. New files come from
 * the file picker, the camera or the gallery through onActivityResult. Each one goes through
 * FileAdapter.addFile, which skips paths already listed and marks new ones as selected. Row
 * checkboxes add or remove paths from the map, and the camera output path survives activity
 * recreation through the saved state.
 */
package com.ixriren.android.gw.notice;

import android.app.Activity;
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
import com.ixriren.android.gw.notice.data.NoticeFileInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NoticeUploadFileListEditActivity extends CommonActivity {

	/**
	 * Request codes that tell onActivityResult which of the three pickers is answering.
	 */
	private final static int REQUEST_FILES = 0x01;
	private final static int REQUEST_CAMERA = 0x02;
	private final static int REQUEST_GALLERY = 0x03;

	/**
	 * The same key carries the list in from the starting intent and back out in the result intent.
	 */
	public static final String EXTRA_LIST = "flist";

	private FileAdapter adapter = null;
	private Handler imageHandler = null;
	private ImageLoader imageLoader = null;
	/**
	 * Checked files keyed by path, so a path is held at most once; its values become the result
	 * list, and rows whose path is absent are drawn unchecked.
	 */
	private HashMap<String, NoticeFileInfo> hmSelectFile = new HashMap<String, NoticeFileInfo>();

	/**
	 * Output file handed to the camera app; it is set before the capture starts and read again
	 * when the result arrives.
	 */
	private String cameraImagePath = null;

	private static final String STATE_CAMERA_PATH = "cameraImagePath";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a capture result delivered to a recreated activity can still find the file
		// it asked the camera to write.
		outState.putString(STATE_CAMERA_PATH, cameraImagePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is restored before setup so that a pending camera result can use it.
		if (savedInstanceState != null)
			cameraImagePath = savedInstanceState.getString(STATE_CAMERA_PATH);

		super.setGWTitle(getString(R.string.attachfile_edit));
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_add);
		super.setGWContent(R.layout.view_list);
		// 맨처음 거쳐야하는 함수
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME"))
			return;

		// If the intent carries no list, initDetail receives null and the screen starts empty.
		ArrayList<NoticeFileInfo> data = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
		initDetail(data);
	}

	/**
	 * The adapter starts on a fresh empty list and items are added one at a time; an item is
	 * marked selected only when addItem reports it was added.
	 */
	private void initDetail(ArrayList<NoticeFileInfo> list) {
		adapter = new FileAdapter(this, R.layout.view_list_row_note_edit_file, new ArrayList<NoticeFileInfo>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);

		if (list != null) {
			for (NoticeFileInfo item : list) {
				if (adapter.addItem(item)) {
					hmSelectFile.put(item.getFpath(), item);
				}
			}
		}

		// The handler is bound to the thread running onCreate and is passed to ImageLoader, which
		// is used later to re-encode camera pictures.
		if (imageHandler == null)
			imageHandler = new Handler();
		imageLoader = new ImageLoader(getApplicationContext(), imageHandler);
	}

	@Override
	public void goBack(View view) {
		// The result holds only checked files, skipping null values, in HashMap order rather than
		// list order; an empty map still yields an empty list under EXTRA_LIST.
		Collection<NoticeFileInfo> collect = hmSelectFile.values();
		ArrayList<NoticeFileInfo> datas = new ArrayList<NoticeFileInfo>();
		if (collect != null && !collect.isEmpty()) {
			datas = new ArrayList<NoticeFileInfo>();
			for (NoticeFileInfo f : collect) {
				if (f == null)
					continue;

				datas.add(f);
			}
		}

		final Intent intent = new Intent();
		intent.putParcelableArrayListExtra(EXTRA_LIST, datas);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void goAdd(View view) {
		onSearchFileClick();
	}

	/**
	 * 파일첨부 버튼 클릭
	 */
	public void onSearchFileClick() {
		COptionMenu option = new COptionMenu(this);
		option.addMenu(getString(R.string.select_attachfile));
		option.addMenu(getString(R.string.select_camera));
		option.addMenu(getString(R.string.select_gallery));
		option.addFocusedMenu(R.string.cancel);

		option.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cases 0, 1 and 2 are treated as the file, camera and gallery entries, in the
				// order they were added; any other id, such as cancel, does nothing.
				switch (v.getId()) {
				case 0:
					Intent intent = new Intent(NoticeUploadFileListEditActivity.this, FileSelectorDialog.class);
					intent.putExtra("SetMode", "modeFileAll");
					// The selector's chosen paths are read back from the "AttachFiles" extra in
					// onActivityResult.
					startActivityForResult(intent, REQUEST_FILES);
					break;
				case 1:
					PermissionListener permissionlistener = new PermissionListener() {
						@Override
						public void onPermissionGranted(final List<String> deniedPermissions) {
							cameraImagePath = null;
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							final File rootPath = GroupwareApp.getExternalCacheDir(NoticeUploadFileListEditActivity.this);
							if (rootPath.exists() == false) {
								rootPath.mkdirs();
							}
							// The cache directory is cleared only while the list is empty, so
							// files from earlier captures that are still listed are not deleted.
							if (adapter == null || adapter.getCount() == 0)
								FileUtils.deleteFileInDirectory(rootPath);
							// Naming by current millisecond time gives each capture a different
							// file name.
							cameraImagePath = rootPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(intent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(final List<String> deniedPermissions) {

						}
					};

					// The capture starts only from onPermissionGranted; a denial leaves the list
					// unchanged.
					CheckPermission.checkCameraPermission(NoticeUploadFileListEditActivity.this, null, permissionlistener);
					break;
				case 2:
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
					Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					galleryIntent.setData(uri);
					startActivityForResult(galleryIntent, REQUEST_GALLERY);
					break;
				}
			}
		});
		option.show();
	}

	/**
	 * Queries the path column of all external images and returns the value in the last row of the
	 * provider's default order, or null when there are no rows or the query throws.
	 */
	private String getLastTakenPictureToPath() {
		String sImagePath = null;
		String[] store = new String[] {
			MediaStore.Images.Media.DATA
		};
		Cursor cs = null;
		try {
			cs = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, store, null, null, null);
			if (cs != null && cs.moveToLast()) {
				sImagePath = cs.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}

		return sImagePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 파일첨부
		if (requestCode == REQUEST_FILES) {
			if (resultCode == Activity.RESULT_OK) {
				String[] filePaths = data.getStringArrayExtra("AttachFiles");
				if (filePaths == null)
					return;
				// Each path goes through addFile, which ignores empty paths, paths that are not
				// files and paths already in the list.
				for (int i = 0; i < filePaths.length; i++) {
					if (adapter != null)
						adapter.addFile(filePaths[i]);
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			String resultFilePath = null;
			// 카메라로 찍은 사진 첨부 시 온다
			if (resultCode == Activity.RESULT_OK) {
				// If the camera returns no intent, the file it was told to write is announced to
				// the media scanner when it exists.
				Uri cameraImageUri = data == null ? null : data.getData();
				if (cameraImageUri == null) {
					if (data == null) {
						File checkFile = null;
						checkFile = new File(cameraImagePath);
						if (checkFile.exists()) {
							cameraImageUri = Uri.fromFile(checkFile);
							Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraImageUri);
							sendBroadcast(scanIntent);
						}
					}
				}

				// The picture at cameraImagePath is always re-encoded through ImageLoader and the
				// returned path is added; addFile rejects a null or empty result.
				resultFilePath = imageLoader.IncodingImage(cameraImagePath, 100);
				if (adapter != null)
					adapter.addFile(resultFilePath);
			}
		} else if (requestCode == REQUEST_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// The gallery's content Uri is resolved to a file path through the "_data" column
				// of the first row.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(cursor.getColumnIndex("_data"));
						if (adapter != null)
							adapter.addFile(path);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHttpReceive(String className, Object response) {
	}

	/**
	 * This is an inner class, so it reads and writes the activity's hmSelectFile directly.
	 */
	class FileAdapter extends ListArrayAdapter<NoticeFileInfo> {
		public FileAdapter( final Context context, final int rowLayoutResId, final List<NoticeFileInfo> objects ) {
			super(context, rowLayoutResId, objects);
		}

		@Override
		public void onDrawListView(final int position, final NoticeFileInfo item, final View convertView) {
			final View v = convertView.findViewById(R.id.view_touch_layout);

			TextView title = (TextView) v.findViewById (R.id.note_file_title);
			title.setText(item.getFname ());

			final CheckBox cb = (CheckBox) v.findViewById(R.id.list_check);
			cb.setTag(item);
			// The listener is replaced before the checked state is restored below, so a recycled
			// row's old listener cannot change another item's entry. Restoring the state may fire
			// this listener, but the containsKey checks leave the map as it was.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					NoticeFileInfo f = (NoticeFileInfo) buttonView.getTag();
					String filePath = f.getFpath();

					if (isChecked) {
						if (!hmSelectFile.containsKey(filePath))
							hmSelectFile.put(filePath, item);
					} else {
						if (hmSelectFile.containsKey(filePath)) {
							hmSelectFile.remove(filePath);
						}
					}

					// Redraws the rows so their checkboxes match the map again.
					notifyDataSetChanged();
				}
			});

			if (hmSelectFile.containsKey(item.getFpath())) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}

		/**
		 * Unlike addFile, this adds the entry without marking it selected; null is refused.
		 */
		public boolean addNoticeFileInfo(NoticeFileInfo nsf) {
			if (nsf == null)
				return false;
			return addItem(nsf);
		}

		/**
		 * 특정 파일경로를 받아 파일을 생성한 후 List에 추가한다
		 * 
		 * @param strFilePath
		 *            파일경로
		 * @return 성공 여부
		 */
		public boolean addFile(String strFilePath) {
			if (strFilePath == null || strFilePath.length() == 0)
				return false;
			File file = new File(strFilePath);
			return addFile(file);
		}

		/**
		 * 특정 경로의 파일을 추가한다.
		 * 
		 * @param file
		 *            파일
		 * @return 성공 여부
		 */
		public boolean addFile(File file) {
			if (file == null)
				return false;
			// Directories and paths that do not exist are refused.
			if (file.isFile() == false)
				return false;
			// Duplicates are found by comparing absolute paths, so picking /a/b.jpg again when an
			// entry's path is /a/b.jpg returns false and nothing changes.
			if (isFileExsit(file) == false) {
				// A file added here is also selected, so that it is returned as an attachment.
				NoticeFileInfo info = new NoticeFileInfo(file);
				add(info);
				hmSelectFile.put(info.getFpath(), info);
				return true;
			}

			return false;
		}

		private boolean isFileExsit(File file) {
			if (isEmpty())
				return false;

			// Linear scan that skips null entries and stops at the first path match.
			for (int i = 0; i < getCount(); i++) {
				NoticeFileInfo f = getItem(i);
				if (f == null)
					continue;

				if (file.getAbsolutePath().equals(f.getFpath()))
					return true;
			}

			return false;
		}

	}
}
