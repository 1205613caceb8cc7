/*
 * A full-screen, dimmed-background activity for browsing folders under external storage. It lists
 * the current folder's entries, folders first, with icons or image thumbnails. It also offers
 * new-folder, rename, delete and multi-select actions. Navigation always goes through
 * moveDirectoryPath, which updates mCurrentPath and the path label, then refills the adapter.
 * Checked entries live in hmCheckable, keyed by absolute path plus file flag, so they survive
 * folder changes and are re-marked when rows are rebuilt. currentMode and pasteMode together
 * decide which menu buttons modeButtonVisible shows.
 */
package com.ixriren.bizcomms.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixriren.android.gw.mail.common.dialog.FileControl;
import com.ixriren.android.gw.mail.common.dialog.FileInfo;
import com.ixriren.bizcomms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Receives row taps, row long-presses and touches on the menu scroller itself, so the listeners
 * are registered with this instance.
 */
public class FileBrowserDialog extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener , View.OnTouchListener{

	public final static String TAG = "FileBrowserDialog";

	/**
	 * Starting folder, and the target of the home button.
	 */
	public static final File ROOT_PATH = Environment.getExternalStorageDirectory();
		
	/**
	 * Launch-mode constants; the activity only ever runs the normal/check mode flow, since
	 * settingBrowserMode always sets NORMAL_MODE.
	 */
	public final static int BROWSER_EXPLORER_MODE = 100;
	
	public final static int BROWSER_FILE_SELECTOR_MODE = 101;
	
	public final static int BROWSER_SAVE_MODE = 102;

	/**
	 * currentMode values: NORMAL_MODE hides row checkboxes, CHECK_MODE shows them along with the
	 * copy, move, delete and cancel buttons.
	 */
	private final static int NORMAL_MODE = 0;
	
	private final static int CHECK_MODE = 1;

	/**
	 * pasteMode values; any value other than NONE_PASTE makes the paste button visible while not
	 * in CHECK_MODE.
	 */
	private final static int NONE_PASTE = 10;
	
	private final static int COPY_PASTE = 11;
	
	private final static int MOVE_PASTE = 12;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog/onPrepareDialog.
	 */
	private final static int DIALOG_NEW_FOLDER = 21;
	
	private final static int DIALOG_DELETE = 22;
	
	private final static int DIALOG_RENAME = 23;
	
	private final static int DIALOG_COPYING = 24;
	
	private int currentMode = NORMAL_MODE;
		
	private int pasteMode = NONE_PASTE;
		
	
	private FileBrowserAdapter fbAdapter;
	
	private ListView listView;

	private File mCurrentPath;

	private TextView pathView;
	
	/**
	 * Holds only the entry's name, not its path; rename resolves it against mCurrentPath at click
	 * time, so it refers to the folder where the long-press happened.
	 */
	private String mSelectedFile;
	
	private HorizontalScrollView menuScrollView;
	
	/**
	 * Checked entries across all folders, keyed like "/sdcard/a.txt" + "true" for a file. Rows
	 * whose key is present are rebuilt as checked.
	 */
	private HashMap<String, File> hmCheckable = new HashMap<String, File>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate() start");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or the window feature request is
		// rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.file_browser_dialog);
		
		// Button wiring needs the inflated layout, so it runs after setContentView.
		initSettingButtonListener();
		listView = new ListView(this);

		listView = (ListView) findViewById(R.id.file_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		settingBrowserMode();
		
		modeButtonVisible();
		
		menuScrollView = (HorizontalScrollView) findViewById(R.id.menu_scroll);
		menuScrollView.setOnTouchListener(this);
		
		pathView = (TextView) findViewById(R.id.path_list);
		pathView.setSelected(true);
		pathView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Tapping the path label goes up one level; getParentFile of the top folder
				// returns null, which moveDirectoryPath rejects.
				if (!moveDirectoryPath(mCurrentPath.getParentFile())) {
					Toast.makeText(FileBrowserDialog.this, "This is root",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
				
		// The adapter must exist before the first moveDirectoryPath call below, because loading a
		// folder writes into it.
		fbAdapter = new FileBrowserAdapter(this,R.layout.row, new ArrayList<FileInfo>());
		  			
		listView.setAdapter(fbAdapter);
		
		moveDirectoryPath(ROOT_PATH);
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
	 * Stores just the name for the rename dialog and the rename button check.
	 */
	private void setSelectedItem(File file){
		mSelectedFile = file.getName();
	}
	private String getSelectedItem(){
		return mSelectedFile;
	}
	/**
	 * Managed dialogs are built once per id and reused, so per-show values are filled in
	 * onPrepareDialog instead of here. The listeners read mCurrentPath and hmCheckable when
	 * clicked, not when the dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final FileControl fileControl = new FileControl();
		Dialog dialog;
		switch(id){
		case DIALOG_NEW_FOLDER:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.custom_dialog, null);
						
			final EditText editName = (EditText) textEntryView.findViewById(R.id.editName);
			dialog =  new AlertDialog.Builder(FileBrowserDialog.this)
			.setTitle("Create New Folder")
			.setView(textEntryView)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Creates the folder inside whichever folder is current at click time, then
					// reloads it so the new entry appears.
					if(fileControl.createNewFolder(mCurrentPath.toString(), editName.getText().toString())){
						Toast.makeText(FileBrowserDialog.this, "Maked folder", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FileBrowserDialog.this, "Fail to make folder", Toast.LENGTH_SHORT).show();
					}
					moveDirectoryPath(mCurrentPath);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create();
			break;
		case DIALOG_DELETE:
			
			dialog =  new AlertDialog.Builder(FileBrowserDialog.this)
			.setTitle("Do you really delete file?")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletes every checked entry, including ones checked in other folders,
						// since hmCheckable is not limited to the current folder.
						Iterator<String> iterator = hmCheckable.keySet().iterator();
						long totalCount = 0;
						
						while(iterator.hasNext()) {
							String key = iterator.next();
							if (hmCheckable.containsKey(key)){
								// totalCount is overwritten on each pass, so the toast shows the
								// fileScan result for the last entry processed.
								totalCount = fileControl.fileScan(hmCheckable.get(key));
								fileControl.fileDelete(hmCheckable.get(key));
								System.out.println(">>>>>>>>>>>>>>>>>>>totalSize value : "+totalCount);
							}
						}
						Toast.makeText(FileBrowserDialog.this, "Delete "+totalCount+" files", Toast.LENGTH_SHORT).show();
						modeButtonVisible();
						
						// The selection is cleared after deleting so reloaded rows come back
						// unchecked.
						hmCheckable.clear();
						moveDirectoryPath(mCurrentPath);
					}
				})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
			.create();
			
			break;
		case DIALOG_RENAME:
			LayoutInflater factory_rename = LayoutInflater.from(this);
			final View textEntryView_rename = factory_rename.inflate(R.layout.custom_dialog, null);
						
			final EditText _editName = (EditText) textEntryView_rename.findViewById(R.id.editName);
			
			dialog =  new AlertDialog.Builder(FileBrowserDialog.this)
			.setTitle("Rename")
			.setView(textEntryView_rename)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(fileControl.renameFileOrFolder(new File(mCurrentPath, getSelectedItem()),
							new File(mCurrentPath,_editName.getText().toString())) ){
						Toast.makeText(FileBrowserDialog.this, "Changed file", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FileBrowserDialog.this, "Fail to change file", Toast.LENGTH_SHORT).show();
					}
					moveDirectoryPath(mCurrentPath);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create();
			break;			
		default:				
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Runs before every showDialog, refreshing fields of the cached dialog views.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id){
		case DIALOG_NEW_FOLDER:
			TextView fileName = (TextView)dialog.findViewById(R.id.fileName);
			fileName.setText(mCurrentPath.toString());
			EditText edtView = (EditText) dialog.findViewById(R.id.editName);			
			// Default name suggested for each new folder.
			edtView.setText("New_Folder");
			break;
		case DIALOG_DELETE:
			((AlertDialog)dialog).setTitle("Do you really delete file?");
			break;
		case DIALOG_RENAME:
			EditText edtView_rename = (EditText) dialog.findViewById(R.id.editName);
			// Pre-fills the rename field with the long-pressed entry's current name.
			edtView_rename.setText(getSelectedItem());
			
			TextView fileName_rename = (TextView)dialog.findViewById(R.id.fileName);
			break;	
		
		}	
	}

	 
	
	/**
	 * Single navigation entry point. It returns false without changing state for null or a
	 * non-folder, e.g. the parent of "/". Otherwise it updates the path, label and list.
	 */
	private boolean moveDirectoryPath(File file) {
		if (file == null || !file.isDirectory()) {
			return false;
		}
		mCurrentPath = file;
		pathView.setText(""+mCurrentPath.toString());
		// listFiles returns null for folders that cannot be read; settingListAdapterData treats
		// that like an empty folder.
		settingListAdapterData(mCurrentPath.listFiles());
				
		return true;
	}

	private void settingListAdapterData(File[] files) {
		TextView emptyFolder = (TextView)findViewById(R.id.empty);
		// Empty or unreadable folder: the list is cleared and the "empty" label is shown in its
		// place.
		if (files == null || files.length == 0) {
			fbAdapter.clear();
			emptyFolder.setGravity(Gravity.CENTER);
			emptyFolder.setText("This folder is empty...");
			emptyFolder.setVisibility(View.VISIBLE);
			
			
			return ;
		}

		
		// Hides the label a previous empty folder may have left visible.
		emptyFolder.setVisibility(View.GONE);
		fbAdapter.clear();
		for (int i = 0; i< files.length; i++) {
			File child = files[i];
			if (child != null) {
				boolean isChecked = false;
				// Same key format as onCheckedChanged, so an entry checked earlier is shown
				// checked again.
				String key = child.getAbsolutePath()+Boolean.toString(child.isFile());
				if(hmCheckable.containsKey(key)){
					isChecked = true;
					fbAdapter.add(new FileInfo(child,isChecked));
				}else{
					fbAdapter.add(new FileInfo(child,isChecked));
				}
			}
		}
		//sorting folder and file
		fbAdapter.sortFileAndFolderFromItems();
		
		// Sorting reorders the adapter's list directly, so the view must be told to redraw.
		fbAdapter.notifyDataSetChanged();
	}
	
		
	/**
	 * Shows the menu flipper, hides the save button and resets to NORMAL_MODE.
	 */
	public void settingBrowserMode(){
		Button save = (Button) findViewById(R.id.save);
		
		ViewFlipper menuFlipper = (ViewFlipper)findViewById(R.id.menu_flipper);
		menuFlipper.setVisibility(View.VISIBLE);
		save.setVisibility(View.GONE);
		currentMode = NORMAL_MODE;
	}
	
	
	/**
	 * Folders are opened; files only get a toast with their name.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "mList.getAdapter().getItem(arg2) value : " + listView.getAdapter().getItem(position));
		File f = fbAdapter.getItem(position).getFile();
		if (f.isDirectory()) {
			moveDirectoryPath(f);
		} else {
			Toast.makeText(this, "It's file " + f.getName(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returning true consumes the long-press so onItemClick is not also fired for the same row.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		File file = fbAdapter.items.get(position).getFile();
		if(file != null){
			setSelectedItem(file);
			showDialog(DIALOG_RENAME);
		}
		return true;
	}
	
	/**
	 * Shows or hides the menu scroll arrows, assuming a 480-pixel-wide screen and arrow widths of
	 * 35 and 40.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		int mWidth = 480;
		int leftArrowWidth = 35;
		int rightArrowWidth = 40;
		ImageView menuLeftArrow = (ImageView) findViewById(R.id.left_arrow);
		ImageView menuRightArrow = (ImageView) findViewById(R.id.right_arrow);
		
		LinearLayout labelLayout = (LinearLayout) findViewById(R.id.menu);
		int layoutWidth = labelLayout.getWidth();
		// Example: a 600-wide menu gives 675, more than 480, so arrows apply, and move = 195, the
		// rightmost scroll offset.
		layoutWidth = layoutWidth + leftArrowWidth + rightArrowWidth;
		boolean isArrow = false;
		if (layoutWidth > mWidth)
			isArrow = true;
		int move = layoutWidth - mWidth;
		// Scrolled right of the start: show the left arrow, and drop the right one once the offset
		// reaches the end (195 in the example).
		if (isArrow && menuScrollView.getScrollX() > 0) {
			menuLeftArrow.setImageResource(R.drawable.left_arrow);
			if (menuScrollView.getScrollX() == move) {
				menuRightArrow.setImageResource(0);
			}
		}
		// Not yet at the end: show the right arrow, and drop the left one while still at offset 0.
		if (isArrow && menuScrollView.getScrollX() < move) {
			menuRightArrow.setImageResource(R.drawable.right_arrow);
			if (menuScrollView.getScrollX() == 0) {
				menuLeftArrow.setImageResource(0);
			}
		}
		// Returns false so the scroll view still handles the touch and scrolls normally.
		return false;
	}
	
	/**
	 * Wires every menu button; each handler adjusts currentMode/pasteMode, then calls
	 * modeButtonVisible so the buttons match the new state.
	 */
	public void initSettingButtonListener() {
		final FileControl fileControl = new FileControl();
		
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentMode = NORMAL_MODE;
				modeButtonVisible();
				moveDirectoryPath(ROOT_PATH);
				
			}
		});
		
		Button upBtn = (Button) findViewById(R.id.parentFolder);
		upBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentMode = NORMAL_MODE;
				modeButtonVisible();
				if (!moveDirectoryPath(mCurrentPath.getParentFile())) {
					Toast.makeText(FileBrowserDialog.this, "This is root",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button pasteBtn = (Button) findViewById(R.id.paste);
		pasteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every pasteMode value takes the default branch: it clears the selection, returns
				// to normal mode and reloads the folder.
				switch(pasteMode){
				default:					
					currentMode = NORMAL_MODE;					
					pasteMode = NONE_PASTE;
					modeButtonVisible();
					hmCheckable.clear();
					moveDirectoryPath(mCurrentPath);
					break;
				}
			}
		});
		
		Button multiBtn = (Button) findViewById(R.id.checkMode);
		multiBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only switches into CHECK_MODE; redrawing the rows makes getView show their
				// checkboxes.
				if(currentMode == NORMAL_MODE){
					currentMode = CHECK_MODE;
				}
				modeButtonVisible();
				fbAdapter.notifyDataSetChanged();
			}
		});
		
		Button cancelBtn = (Button) findViewById(R.id.edit_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving check mode also drops the pending paste. The reload rebuilds rows
				// unchecked after hmCheckable is cleared.
				if(currentMode == CHECK_MODE){
					currentMode = NORMAL_MODE;
					pasteMode = NONE_PASTE;
				}
				modeButtonVisible();
				hmCheckable.clear();
				moveDirectoryPath(mCurrentPath);
			}
		});
		
		Button copyBtn = (Button) findViewById(R.id.copy);
		copyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Copy and move keep the checked set but leave CHECK_MODE, which makes the paste
				// button visible.
				currentMode = NORMAL_MODE;
				pasteMode = COPY_PASTE;
				modeButtonVisible();
				fbAdapter.notifyDataSetChanged();
			}
		});
		
		Button moveBtn = (Button) findViewById(R.id.move);
		moveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentMode = NORMAL_MODE;
				pasteMode = MOVE_PASTE;
				modeButtonVisible();
				fbAdapter.notifyDataSetChanged();
			}
		});

		
		Button delBtn = (Button) findViewById(R.id.delete);
		delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets modes before confirming; the buttons are refreshed only when the delete
				// is confirmed.
				currentMode = NORMAL_MODE;
				pasteMode = NONE_PASTE;
				showDialog(DIALOG_DELETE);
				System.out.println("dialog finished after showing log");
								
			}
		});
		
		Button newfolderBtn = (Button) findViewById(R.id.newFolder);
		newfolderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_NEW_FOLDER);
			}
		});
		
		Button renameBtn = (Button) findViewById(R.id.rename);
		renameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rename needs a prior long-press, since that is what sets mSelectedFile.
				if (getSelectedItem() != null) {
					showDialog(DIALOG_RENAME);
				}
			}
		});
		
		Button closeBtn = (Button) findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hmCheckable.clear();	
				FileBrowserDialog.this.finish();
			}
		});
		
	}
	
	/**
	 * Sets button visibility from currentMode. Paste is shown only when a copy or move is pending
	 * and checkboxes are not showing.
	 */
	private void modeButtonVisible(){
		Button cancel = (Button) findViewById(R.id.edit_cancel);
		Button copy = (Button) findViewById(R.id.copy);
		Button move = (Button) findViewById(R.id.move);
		Button delete = (Button) findViewById(R.id.delete);
		Button home = (Button) findViewById(R.id.home);
		Button up = (Button) findViewById(R.id.parentFolder);
		Button editMode = (Button) findViewById(R.id.checkMode);
		switch(currentMode){
		case NORMAL_MODE:
			cancel.setVisibility(View.GONE);
			copy.setVisibility(View.GONE);
			move.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			home.setVisibility(View.VISIBLE);
			up.setVisibility(View.VISIBLE);
			editMode.setVisibility(View.VISIBLE);
			break;
		case CHECK_MODE:
			cancel.setVisibility(View.VISIBLE);
			copy.setVisibility(View.VISIBLE);
			move.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			home.setVisibility(View.GONE);
			up.setVisibility(View.GONE);
			editMode.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		Button paste = (Button) findViewById(R.id.paste);
		if(pasteMode == NONE_PASTE || currentMode == CHECK_MODE){
			paste.setVisibility(View.GONE);
		}else{
			paste.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Row adapter that draws the name, icon and checkbox. It also turns checkbox changes into
	 * hmCheckable updates.
	 */
	class FileBrowserAdapter extends ArrayAdapter<FileInfo> implements CompoundButton.OnCheckedChangeListener {
		private Context mContext;

		private LayoutInflater vi;

		/**
		 * The same list handed to super, so the adapter's add/clear calls and the sort below all
		 * act on one list.
		 */
		private ArrayList<FileInfo> items;

		/**
		 * Row layout id, reused for inflating each row.
		 */
		int textViewResourceId = -1;
		
		FileBrowserAdapter(Context context, int textViewResourceId,
				ArrayList<FileInfo> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			this.items = objects;
			this.textViewResourceId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses recycled rows when given; only inflates a new one otherwise.
			if (v == null) {
				v = vi.inflate(textViewResourceId, null);
			}

			FileInfo fileInfo = items.get(position);
			if (fileInfo != null) {
				File f = fileInfo.getFile();
				TextView tvName = (TextView) v.findViewById(R.id.rowtext);
				ImageView fileIcon = (ImageView) v.findViewById(R.id.default_file_icon);
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
				// The tag is updated before setChecked. On a recycled row the listener is still
				// attached, so any callback setChecked fires reads the new position and writes
				// back that item's own state.
				checkBox.setTag(String.valueOf(position));
				switch(currentMode){
				case NORMAL_MODE:
					checkBox.setVisibility(View.GONE);
					break;
				case CHECK_MODE:
					checkBox.setVisibility(View.VISIBLE);
					break;
				}
				checkBox.setChecked(fileInfo.isChecked());
				tvName.setText(f.getName());
				
				if (f.isDirectory()) {
					if(f.canRead()){
						fileIcon.setImageResource(R.drawable.folder_icon);
					}else{
						fileIcon.setImageResource(R.drawable.system_folder_icon);
					}
				} else {
					String fileName = f.getName();
					// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the
					// whole name is used, e.g. "README" matches no image type.
					String ext = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
					if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
							|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif"))
					{
						// Show a down-sampled thumbnail for image files
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at a quarter of each side, e.g. 1600x1200 becomes 400x300,
						// keeping thumbnails small.
						options.inSampleSize = 4;
						Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
						fileIcon.setImageBitmap(bmp);
					} else {
						fileIcon.setImageResource(R.drawable.file_icon);
					}
				}
				checkBox.setOnCheckedChangeListener(this);
			}
			return v;
		}
		/**
		 * Turns the row's position tag back into the item, then mirrors the new state into the
		 * item and into hmCheckable.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			long position;
			String sPos = (String)buttonView.getTag();
			if(sPos != null && sPos.length() != 0){
				position = Long.parseLong(sPos);
			}else{
				position = -1;
			}
			
			FileInfo item = items.get((int) position);
			if (item != null) {
				File f = item.getFile();
				if (f != null) {
					item.setChecked(isChecked);
						
					// Must match the key built in settingListAdapterData, or checked rows would
					// not be found again.
					String key = f.getAbsolutePath()+Boolean.toString(f.isFile());
					if(isChecked){
						if(!hmCheckable.containsKey(key)){
							hmCheckable.put(key, f);
						}
					}else{						
						hmCheckable.remove(key);
					}
				}
			}
			
		}
		/**
		 * Puts folders before files, each group sorted on its own, by rebuilding items in place.
		 */
		public void sortFileAndFolderFromItems(){
			ArrayList<FileInfo> tempFolder = new ArrayList<FileInfo>();
			ArrayList<FileInfo> tempFile = new ArrayList<FileInfo>();
			
			for(int i = 0; i < items.size(); i++){
				if(items.get(i).getFile().isDirectory()){
					tempFolder.add(items.get(i));
				}else{
					tempFile.add(items.get(i));	
				}
			}
			
			// Clearing and re-adding keeps the same list object that the adapter holds.
			items.clear();
			sort(tempFolder);
			sort(tempFile);
			items.addAll(tempFolder);
			items.addAll(tempFile);
		}
		
		public void sort(ArrayList<FileInfo> sortFile){			
			Collections.sort(sortFile, new Comparator<FileInfo>() {
				public int compare(FileInfo f1, FileInfo f2) {
					// Compares full paths ignoring case; within one folder the prefix is shared,
					// so "/sdcard/alarms" sorts before "/sdcard/Music".
					return f1.getFile().toString().compareToIgnoreCase(f2.getFile().toString());
				}
			});			
		}
	}
}
