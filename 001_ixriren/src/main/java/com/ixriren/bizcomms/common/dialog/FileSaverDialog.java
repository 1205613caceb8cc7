/*
 * Runs as a dimmed, title-less dialog Activity that lets the user browse directories and return
 * one as the save location. onCreate takes the starting folder from the SetPath extra, or the
 * external storage root if there is none, wires the buttons, and shows that folder through
 * moveDirectoryPath. Row taps and the up control also go through moveDirectoryPath, which sets
 * mCurrentPath, updates the path text and refills the adapter with the folder's subdirectories in
 * sorted order. Save returns mCurrentPath under the SavePath key with RESULT_OK, while close
 * finishes without setting a result.
 */
package com.ixriren.bizcomms.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.bizcomms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <pre>
 * 파일 저장 위치를 설정하기 위한 Dialog 화면.
 * </pre>
 */
public class FileSaverDialog extends Activity implements AdapterView.OnItemClickListener
{
	public static final String TAG = "SaveFileDialog";
	public static final File ROOT_PATH = Environment.getExternalStorageDirectory();
	public static final String EXT_KEY_SET_PATH = "SetPath";
	public static final String EXT_KEY_SAVE_PATH = "SavePath";

	private File mCurrentPath;
	private File mSelectedFileForSave;
	private ListView listView;
	private TextView pathView;
	private FileBrowserAdapter fbAdapter;
	private EditText saveFileEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate() start");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		setContentView(R.layout.file_saver_dialog);
		Intent getIntent = getIntent();
		// 최초 호출 되었을 때 해당 디렉토리가 전달 되었는지 체크
		if ( getIntent.getStringExtra(EXT_KEY_SET_PATH) != null )
		{
			mCurrentPath = new File(getIntent.getStringExtra(EXT_KEY_SET_PATH));
		}
		// 루트 디렉토리이거나 받은 디렉토리가 없을 때
		else if ( ROOT_PATH.equals(mCurrentPath) || getIntent.getStringExtra(EXT_KEY_SET_PATH) == null)
		{
			// Reached only when no SetPath extra was sent, because the first branch catches every
			// non-null value.
			mCurrentPath = ROOT_PATH;
		}
		initSettingButtonListener();
		
		// Directory의 위치(절대경로)를 보여줄 View
		pathView = (TextView) findViewById(R.id.path_list);
		pathView.setSelected(true);
		
		// Directory의 내부를 리스트 형태로 보여줄 ListView
		listView = new ListView(this);
		listView = (ListView) findViewById(R.id.file_list);
		listView.setOnItemClickListener(this);
		
		fbAdapter = new FileBrowserAdapter(this, R.layout.row, new ArrayList<FileInfo>());
		listView.setAdapter(fbAdapter);
		moveDirectoryPath(mCurrentPath); // 진입한 디렉토리의 경로를 View화면에 보여줌.
	}
	
	@Override
	protected void onStart()
	{
		Log.d(TAG, "onStart() start");
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop() start");
		super.onStop();
	}
	
	/**
	 * Setting Button Listener 초기화.
	 */
	public void initSettingButtonListener() {

		// 저장 버튼.
		Button saveBtn = (Button)findViewById(R.id.save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result is the folder currently shown, not a row the user selected; rows only
				// navigate.
				intent.putExtra(EXT_KEY_SAVE_PATH, mCurrentPath.toString());
	            setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 닫기 버튼.
		Button closeBtn = (Button)findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView upParent = (TextView)findViewById(R.id.up_parent);
		upParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// getParentFile returns null at the file system root, so moveDirectoryPath returns
				// false and the toast is shown.
				if (!moveDirectoryPath(mCurrentPath.getParentFile())) {
					Toast.makeText(FileSaverDialog.this, "This is root", Toast.LENGTH_SHORT).show();
				}
			}
		});


	}
	
	/**
	 * 디렉토리로 이동하고 경로 View와 리스트를 갱신한다.
	 * 
	 * @param file 이동할 디렉토리
	 * @return 이동 성공 여부
	 */
	private boolean moveDirectoryPath(File file)
	{
		boolean b = false;
		// Null or non-directory targets leave mCurrentPath and the views unchanged, which lets
		// callers report the failure.
		if (file != null && file.isDirectory())
		{
			b = true;
			// 현재 파일 정보를 변경한다.
			mCurrentPath = file;
			pathView.setText(mCurrentPath.toString());
			
			// 보여질 데이터를 다시 set
			File[] fileslist = mCurrentPath.listFiles();
			// listFiles returns null if the path cannot be listed, and settingListAdapterData
			// treats that the same as an empty folder.
			settingListAdapterData(fileslist);
		}
		return b;
	}
	
	private void settingListAdapterData(File[] fileslist)
	{
		TextView upParent = (TextView)findViewById(R.id.up_parent);
		TextView emptyFolder = (TextView)findViewById(R.id.empty);
		// The up control is hidden only at the storage root, although navigation above the root is
		// not blocked elsewhere.
		if (ROOT_PATH.equals(mCurrentPath))
			upParent.setVisibility(View.GONE);
		else
			upParent.setVisibility(View.VISIBLE);
		
		// In the empty case the adapter is not cleared; its old rows stay in it but the list is
		// hidden. A folder that holds only files passes this check and ends up as a visible but
		// empty list, because only directories are added.
		if (fileslist != null && fileslist.length != 0)
		{
			listView.setVisibility(View.VISIBLE);
			emptyFolder.setVisibility(View.GONE);
			// 기존 데이터 삭제
			fbAdapter.clear();
			for (int i = 0; i < fileslist.length; i++)
			{
				File f = fileslist[i];
				// 디렉토리만 리스트에 추가
				if (f != null && !f.isFile())
				{
					fbAdapter.add(new FileInfo(f));
				}
			}
			// sort reorders the adapter's own backing list, so notifyDataSetChanged must follow to
			// redraw the rows.
			fbAdapter.sort();
			fbAdapter.notifyDataSetChanged();
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyFolder.setText("This folder is empty...");
			emptyFolder.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FileInfo fInfo = fbAdapter.getItem(position);
		File f = fInfo.getFile();
		if (f.isDirectory())
		{
			moveDirectoryPath(f);
		}
	}
	
	class FileBrowserAdapter extends ArrayAdapter<FileInfo>
	{
		/**
		 * This is the same list passed to super, so reading and sorting it here acts on the
		 * adapter's data directly.
		 */
		private ArrayList<FileInfo> items;
		private LayoutInflater vi;
		private Context mContext;
		int textViewResourceId = -1;

		FileBrowserAdapter(Context context, int textViewResourceId, ArrayList<FileInfo> objects)
		{
			super(context, textViewResourceId, objects);
			mContext = context;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = objects;
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) {
				// Views are inflated only when no recycled view is supplied; otherwise the row is
				// reused and all its fields are set again below.
				v = vi.inflate(textViewResourceId, null);
			}
			FileInfo fileInfo = items.get(position);
			if (fileInfo != null)
			{

				File f = fileInfo.getFile();

				TextView tvName = (TextView) v.findViewById(R.id.rowtext);
				ImageView fileIcon = (ImageView)v.findViewById(R.id.default_file_icon);
				CheckBox checkBox = (CheckBox)v.findViewById(R.id.check_box);

				tvName.setText(f.getName());
				tvName.setSelected(true);

				// 폴더 일경우에는 표시 이미지를 바꾼다.
				if (f.isDirectory()) {
					// Directories that cannot be read get the system-folder icon, but they can
					// still be tapped and opened.
					if(f.canRead()) {
						fileIcon.setImageResource(R.drawable.folder_icon);
					} else {
						fileIcon.setImageResource(R.drawable.system_folder_icon);
					}
				}
				// 저장 위치 선택 화면에서는 CheckBox를 사용하지 않는다.
				checkBox.setVisibility(View.GONE);
			}
			return v;
		}
		public void sort() {
			Collections.sort(items, new Comparator<FileInfo>() {
				public int compare(final FileInfo object1, final FileInfo object2) {
					// The comparison uses the full path but ignores case; since all entries share
					// one parent, this works out to ordering by name. For example, "alarms" sorts
					// before "Music", while a case-sensitive compareTo would put "Music" first.
					return object1.getFile().toString().compareToIgnoreCase(object2.getFile().toString());
				}
			});
		}
	}
}
