/*
 * Lets the user browse folders under external storage, tick files, and hand the ticked paths back
 * to the calling activity. The start folder comes from the SetPath extra and pre-ticked files from
 * SetFile, which both feed hmCheckable, the selection map shared and updated by both the activity
 * and its FileBrowserAdapter. moveDirectoryPath sets mCurrentPath and has settingListAdapterData
 * refill the adapter from listFiles, marking rows whose key is in the map and sorting them. Submit
 * returns the map's paths as a String array under AttachFiles with RESULT_OK, while close returns
 * RESULT_CANCELED.
 */
package com.ixriren.android.gw.mail.common.dialog;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.gw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class FileSelectorDialog extends Activity implements AdapterView.OnItemClickListener {
	public static final String TAG = "FileSelectorDialog";
	public static final String EXT_KEY_ATTACH_FILES = "AttachFiles";
	public static final String EXT_KEY_SET_PATH = "SetPath";
	public static final String EXT_KEY_SET_FILE = "SetFile";
	/**
	 * Read once when the class loads; it is the top of browsing, where the up-parent row is
	 * hidden.
	 */
	public static final File ROOT_PATH = Environment.getExternalStorageDirectory();
	
	/**
	 * Keys are the absolute path followed by "true" for a file or "false" otherwise, e.g.
	 * /sdcard/a.txt gives "/sdcard/a.txttrue"; every lookup must build the key the same way or a
	 * tick will not be found. Values are the File objects returned on submit.
	 */
	private HashMap<String, File> hmCheckable = new HashMap<String, File>();
	private File mCurrentPath;
	private TextView pathView;
	private ListView listView;
	private FileBrowserAdapter fbAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate() start");
		super.onCreate(savedInstanceState);
		
		// Both window calls must come before setContentView, because Android rejects window
		// features requested after content is set; together they give a titleless window that dims
		// the screen behind it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.file_selector_dialog);
		
		Intent getIntent = getIntent();
		
		// A given start path is taken as is; if it is not a directory, moveDirectoryPath below
		// lists nothing and leaves it as the current path.
		if (getIntent.getStringExtra(FileSelectorDialog.EXT_KEY_SET_PATH) != null) {
			mCurrentPath = new File(getIntent.getStringExtra(FileSelectorDialog.EXT_KEY_SET_PATH));
		}
		
		// Without a start path, browsing begins at ROOT_PATH.
		if (ROOT_PATH.toString().equals(mCurrentPath) || getIntent.getStringExtra(FileSelectorDialog.EXT_KEY_SET_PATH) == null) {
			mCurrentPath = ROOT_PATH;
		}
		
		// Pre-ticked files go into the map even when they lie outside the folder on screen, so
		// they are returned on submit unless unticked.
		if (getIntent.getStringArrayListExtra(FileSelectorDialog.EXT_KEY_SET_FILE) != null) {
			ArrayList<String> getWillCheckingFiles = getIntent.getStringArrayListExtra(FileSelectorDialog.EXT_KEY_SET_FILE);
			for (int i = 0; i < getWillCheckingFiles.size(); i++) {
				File f = new File(getWillCheckingFiles.get(i).toString());
				String key = f.getAbsolutePath() + Boolean.toString(f.isFile());
				hmCheckable.put(key, f);
			}
		}
		
		// Needs the layout set above, since it looks the buttons up by id.
		initSettingButtonListener();
		
		listView = new ListView(this);
		listView = (ListView)findViewById(R.id.file_list);
		listView.setOnItemClickListener(this);
		pathView = (TextView)findViewById(R.id.path_list);
		fbAdapter = new FileBrowserAdapter(this, R.layout.row, new ArrayList<FileInfo>());
		listView.setAdapter(fbAdapter);
		// Must follow the adapter setup, because listing the start folder fills fbAdapter.
		moveDirectoryPath(mCurrentPath);
		
	}
	
	@Override 
	protected void onStart() {
		Log.d(TAG, "onStart() start");
		super.onStart();
	}
	
	@Override 
	protected void onStop() {
		Log.d(TAG, "onStop() start");
		super.onStop();
	}

	/**
	 * 인자로 받아온 File 객체가 디렉토리 인지 파일 인지 판별하여 url 출력
	 * 
	 * @param f 인자로 받는 File 객체.
	 */
	private boolean moveDirectoryPath(File f) {
		boolean isPossible = false;
		
		if ( f != null && f.isDirectory()) {
			isPossible = true;
			mCurrentPath = f;
			pathView.setText(f.toString());
			// listFiles gives null when the folder cannot be read, and settingListAdapterData
			// treats that like an empty folder.
			File[] files = f.listFiles();
			settingListAdapterData(files);
		}
		
		return isPossible;
	}

	/**
	 * Relies on mCurrentPath already being updated, since it decides from it whether to show the
	 * up-parent row.
	 */
	private void settingListAdapterData(File[] files) {
		TextView upParent = (TextView)findViewById(R.id.up_parent);
		TextView emptyFolder = (TextView)findViewById(R.id.empty);

		if (ROOT_PATH.equals(mCurrentPath)) {
			upParent.setVisibility(View.GONE);			
		} else {
			upParent.setVisibility(View.VISIBLE);
		}
		
		if ( files == null || files.length == 0 ) {
			fbAdapter.clear();
			listView.setVisibility(View.GONE);
			emptyFolder.setText("This folder is empty...");
			emptyFolder.setVisibility(View.VISIBLE);
			
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyFolder.setVisibility(View.GONE);
			
			fbAdapter.clear();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if ( f == null ) {
					continue;
				}
				
				// Rows are rebuilt from scratch, so each row's checked state comes only from the
				// map, not from earlier FileInfo objects.
				String key = f.getAbsolutePath() + Boolean.toString(f.isFile());
				if (hmCheckable.containsKey(key)) {
					fbAdapter.add(new FileInfo(f, true));
				} else {
					fbAdapter.add(new FileInfo(f, false));
				}
			}
			
			fbAdapter.sortFileAndFolderFromItems();
			fbAdapter.notifyDataSetChanged();
		}
	}

	public void onItemClick(AdapterView<?> adapater, View v, int position,
			long id) {
		// Folders navigate; files toggle their tick.
		File f = fbAdapter.getItem(position).getFile();
		
		if (f.isDirectory()) {
			moveDirectoryPath(f);
		} else {
            String key = f.getAbsolutePath() + Boolean.toString(f.isFile());
            CheckBox checkBox = (CheckBox)v.findViewById(R.id.check_box);

            // Changing the checkbox also fires the adapter's onCheckedChanged, which updates the
            // FileInfo and the map again, so the map ends in the same state either way.
            if (fbAdapter.getItem(position).isChecked()) {
            	hmCheckable.remove(key);
            	checkBox.setChecked(false);
            } else {
            	hmCheckable.put(key, f);
            	checkBox.setChecked(true);
            	Toast.makeText(this,  f.toString(), Toast.LENGTH_SHORT).show();
            }
		}
		
		// Relists the current folder so every row is rebuilt from the map; after a folder click
		// this lists the new folder a second time.
		moveDirectoryPath(mCurrentPath);
	}
	
	/**
	 * Its items list is the same list handed to ArrayAdapter, so clear and add from the activity
	 * and the in-place sort here all act on the rows shown.
	 */
	class FileBrowserAdapter extends ArrayAdapter<FileInfo> implements CompoundButton.OnCheckedChangeListener {
		private Context mContext;
		private ArrayList<FileInfo> items;
		private LayoutInflater vi;
		int textViewResourceId = -1;

		FileBrowserAdapter(Context context, int textViewResourceId, ArrayList<FileInfo> objects) {
			super(context, textViewResourceId, objects);

			mContext = context;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = objects;
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				// Inflates the row layout passed in as textViewResourceId.
				v = vi.inflate(textViewResourceId, null);
			}

			FileInfo fileInfo = items.get(position);

			if (fileInfo != null) {
				File f = fileInfo.getFile();
				TextView tvName = (TextView)v.findViewById(R.id.rowtext);
				ImageView fileIcon = (ImageView)v.findViewById(R.id.default_file_icon);

				CheckBox checkBox = (CheckBox)v.findViewById(R.id.check_box);
				// The tag carries the row position for onCheckedChanged; it is set before
				// setChecked because a recycled view still has this adapter as listener, so
				// setChecked can fire the callback and must find the new position.
				checkBox.setTag(String.valueOf(position));
				// A focusable child would take the touch and keep the ListView from sending row
				// clicks to onItemClick.
				checkBox.setFocusable(false);

				tvName.setText(f.getName());

				if ( f.isDirectory() ) {
					checkBox.setVisibility(View.GONE);

					if ( f.canRead() ) {
						fileIcon.setImageResource(R.drawable.folder_icon);
					} else {
						fileIcon.setImageResource(R.drawable.system_folder_icon);
					}
				} else {
					checkBox.setVisibility(View.VISIBLE);

					fileIcon.setImageResource(R.drawable.file_icon); 
				}

				checkBox.setChecked(fileInfo.isChecked());
				checkBox.setOnCheckedChangeListener(this);
			}

			return v;
		}

		/**
		 * Mirrors a tick on a row's checkbox into its FileInfo and into hmCheckable, with the key
		 * built the same way as elsewhere in the class.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String sPos = (String)buttonView.getTag();

			long position = -1;

			if ( ! (sPos == null || sPos.length() == 0)) {
				position = Long.parseLong(sPos);
			}

			FileInfo item = items.get((int)position);

			if ( item == null ) {
				return;
			}

			File f = item.getFile();

			if ( f == null ) {
				return;
			}

			item.setChecked(isChecked);

			String key = f.getAbsolutePath() + Boolean.toString(f.isFile());

			if (isChecked) {
				if (!hmCheckable.containsKey(key)) {
					hmCheckable.put(key, f);
				}
			} else { 
				hmCheckable.remove(key);
			}
		}
		
		/**
		 * Folders come before files; each group is sorted on its own and written back into items,
		 * e.g. [b.txt, Docs, a.txt] becomes [Docs, a.txt, b.txt].
		 */
		public void sortFileAndFolderFromItems() {
            ArrayList<FileInfo> tempFolder = new ArrayList<FileInfo>();
            ArrayList<FileInfo> tempFile = new ArrayList<FileInfo>();

            for (int i = 0; i < items.size() ; i++) {
                if (items.get(i).getFile().isDirectory()) tempFolder.add(items.get(i));
                else tempFile.add(items.get(i));
            }

            items.clear();

            sort(tempFolder);
            sort(tempFile);

            items.addAll(tempFolder);
            items.addAll(tempFile);
        }
		
		public void sort(ArrayList<FileInfo> sortFile){
			Collections.sort(sortFile, new Comparator<FileInfo>() {
			    public int compare(FileInfo file1, FileInfo file2) {
			        // Compares whole paths ignoring case; rows of one folder share the parent, so
			        // this orders by name, e.g. /sdcard/a.txt before /sdcard/B.txt.
			        return file1.getFile().toString().compareToIgnoreCase(file2.getFile().toString());
			    }
			});
	    
	    }
	}
	
	public void initSettingButtonListener() {
		Button submitBtn = (Button)findViewById(R.id.submit); 
		submitBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// The array is sized from the map and filled from its keys, so its order follows
				// HashMap iteration, not the order of ticking.
				String[] selectedFiles = new String[hmCheckable.size()];
				int n = 0;

				Iterator<String> keys = hmCheckable.keySet().iterator();

				while (keys.hasNext()) {
					String key = keys.next();

					if (hmCheckable.containsKey(key)) {
						selectedFiles[n++] = hmCheckable.get(key).toString();
					}
				}

				Intent ret = new Intent();
				ret.putExtra(EXT_KEY_ATTACH_FILES, selectedFiles);
				setResult(RESULT_OK, ret);

				// The paths already copied into selectedFiles are unaffected by clearing the map.
				hmCheckable.clear();

				finish();
			}
		});
		
		Button closeBtn = (Button)findViewById(R.id.close);
		closeBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Nothing is returned, and every tick, pre-ticked files included, is dropped.
				setResult(RESULT_CANCELED);

				hmCheckable.clear();

				finish();
			}
		});

		TextView upParent = (TextView)findViewById(R.id.up_parent);
		upParent.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// Going up fails only when there is no parent folder or it is not a directory, and
				// the user is then told they are at the top.
				if ( moveDirectoryPath(mCurrentPath.getParentFile()) == false ) {
					Toast.makeText(FileSelectorDialog.this, "This is root", Toast.LENGTH_SHORT).show();   
				}		
			}
		});
	}
}
