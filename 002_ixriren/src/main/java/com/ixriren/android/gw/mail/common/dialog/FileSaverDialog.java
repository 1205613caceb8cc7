/*
 * Shows a dialog-styled Activity for choosing a folder, starting at the SetPath extra or at
 * external storage. moveDirectoryPath is the one navigation step: it updates mCurrentPath and the
 * path label, then rebuilds the list. Tapping a folder or the parent row navigates through it.
 * Save ends the activity with RESULT_OK and puts the folder being viewed into the SavePath extra.
 * Close finishes without a result, so the caller receives the Activity default, RESULT_CANCELED.
 * The list shows only subfolders, with hidden ones left out, sorted case-insensitively by path.
 */
package com.ixriren.android.gw.mail.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import com.ixriren.android.gw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileSaverDialog extends Activity implements AdapterView.OnItemClickListener {

    public static final String TAG = "SaveFileDialog";
    public static final String EXT_KEY_SAVE_PATH = "SavePath";
    public static final String EXT_KEY_SET_PATH = "SetPath";
    /**
     * Read once when the class loads; the parent row is hidden only when the dialog is at exactly
     * this folder.
     */
    public static final File ROOT_PATH = Environment.getExternalStorageDirectory();

    private File mCurrentPath;
    private File mSelectedFileForSave;
    private ListView listView;
    private TextView pathView;
    private FileBrowserAdapter fbAdapter;
    private EditText saveFileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.file_saver_dialog);
        Intent intent = getIntent();

        // 경로 설정을 해주면 해당 경로로, 없다면 루트로 mCurrentPath 경로 설정
        if (intent.getStringExtra(EXT_KEY_SET_PATH) != null) {
            // The value is not checked here; if it is not a directory, the final moveDirectoryPath
            // call in onCreate leaves the list unfilled while mCurrentPath keeps this path.
            mCurrentPath = new File(intent.getStringExtra(EXT_KEY_SET_PATH));
        } else {
            // In this branch the SetPath extra is null, so the second test always holds and the
            // start folder becomes ROOT_PATH.
            if (ROOT_PATH.equals(mCurrentPath) || intent.getStringExtra(EXT_KEY_SET_PATH) == null) {
                mCurrentPath = ROOT_PATH;
            }
        }

        // 설정 버튼 초기화
        initSettingButtonListener();

        // 경로 초기화
        pathView = (TextView) findViewById(R.id.path_list);
        pathView.setSelected(true);

        listView = new ListView(this);
        listView = (ListView) findViewById(R.id.file_list);
        listView.setOnItemClickListener(this);
        fbAdapter = new FileBrowserAdapter(this, R.layout.row, new ArrayList<FileInfo>());
        listView.setAdapter(fbAdapter);

        moveDirectoryPath(mCurrentPath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initSettingButtonListener() {

        // 저장 버튼 이벤트
        Button saveFile = (Button) findViewById(R.id.save);
        // The saved path is the folder currently being viewed; tapping a list row only navigates
        // and never picks a target.
        saveFile.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(EXT_KEY_SAVE_PATH, mCurrentPath.toString());
                FileSaverDialog.this.setResult(Activity.RESULT_OK, intent);
                FileSaverDialog.this.finish();
            }
        });

        // 취소 버튼 이벤트
        Button closeDialog = (Button) findViewById(R.id.close);
        closeDialog.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                // No setResult call is made, so the caller gets RESULT_CANCELED and no SavePath
                // extra.
                FileSaverDialog.this.finish();
            }
        });

        // 부모 폴더 이동 이벤트
        TextView upParent = (TextView) findViewById(R.id.up_parent);
        upParent.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view) {
                // The toast appears when getParentFile returns null, as at the filesystem root, or
                // returns something that is not a directory.
                if (!moveDirectoryPath(mCurrentPath.getParentFile())) {
                    Toast.makeText(FileSaverDialog.this, "This is root", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns false and changes nothing when source is null or not a directory, which is how
     * callers detect that navigation failed.
     */
    private boolean moveDirectoryPath(File source) {
        File[] files = null;
        if (source != null && source.isDirectory()) {
            mCurrentPath = source;
            pathView.setText(mCurrentPath.toString());
            files = source.listFiles();
            settingListAdapterData(files);
            return true;
        }
        return false;
    }

    private void settingListAdapterData(File[] files) {

        TextView upParent = (TextView) findViewById(R.id.up_parent);
        TextView empty = (TextView) findViewById(R.id.empty);

        // upParent 레이아웃의 표시 여부 설정
        if (ROOT_PATH.equals(mCurrentPath)) {
            upParent.setVisibility(View.GONE);
        } else {
            upParent.setVisibility(View.VISIBLE);
        }

        // A null listing, which listFiles returns for an unreadable folder, is treated the same as
        // an empty folder.
        if (files == null || files.length == 0) {
            listView.setVisibility(View.GONE);
            empty.setText("This folder is empty...");
            empty.setVisibility(View.VISIBLE);
        } else {

            // 폴더만 표시하고 숨김 폴더는 제외한다.
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            fbAdapter.clear();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // isFile is false both for folders and for entries that are neither files nor
                // folders. The second test drops only folders whose names start with a dot.
                if (file != null && !file.isFile()) {
                    if (!file.isDirectory() || !file.getName().startsWith(".")) {
                        fbAdapter.add(new FileInfo(file));
                    }
                }
            }
            // The sort rearranges the list that backs the adapter, so notifyDataSetChanged is
            // needed to redraw the rows in their new order.
            fbAdapter.sort();
            fbAdapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        FileInfo fInfo = fbAdapter.getItem(position);
        File selected = fInfo.getFile();

        // Only folders move the view; the adapter holds no plain files anyway.
        if (selected.isDirectory()) {
            moveDirectoryPath(selected);
        }
    }

    /**
     * Renders FileInfo rows using the row layout and sorts them in place. The list passed to the
     * constructor is the one ArrayAdapter adds to and clears, so add, clear and
     * items.get(position) all use the same entries.
     */
    class FileBrowserAdapter extends ArrayAdapter<FileInfo> {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<FileInfo> items;
        int textViewResourceId = -1;

        FileBrowserAdapter(Context context, int textViewResourceId, ArrayList<FileInfo> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = objects;
            this.textViewResourceId = textViewResourceId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A recycled row view is reused and only its text, icon and checkbox are reset.
            if (v == null) {
                v = inflater.inflate(textViewResourceId, null);
            }

            FileInfo fInfo = items.get(position);
            if (fInfo != null) {
                File file = fInfo.getFile();
                CheckBox cBox = null;

                TextView text = (TextView) v.findViewById(R.id.rowtext);
                ImageView imgView = (ImageView) v.findViewById(R.id.default_file_icon);
                cBox = (CheckBox) v.findViewById(R.id.check_box);

                text.setText(file.getName());
                text.setSelected(true);

                // A readable folder gets the empty or used icon depending on whether listFiles
                // returns any children. An unreadable folder gets the system icon.
                if (file.isDirectory()) {
                    if (file.canRead()) {
                        File[] children = file.listFiles();
                        if (children == null || children.length == 0) {
                            imgView.setImageResource(R.drawable.icon_folder_empty);
                        } else {
                            imgView.setImageResource(R.drawable.icon_folder_used);
                        }
                    } else {
                        imgView.setImageResource(R.drawable.icon_folder_system);
                    }
                }
                // Rows here are never checkable, so the checkbox is always hidden.
                cBox.setVisibility(View.GONE);
            }
            return v;
        }

        public void sort() {

            // Full paths are compared ignoring case. Because all rows share one parent folder,
            // this orders rows by name, so "Movies" sorts before "music".
            Collections.sort(items, new Comparator<FileInfo>() {
                public int compare(FileInfo s1, FileInfo s2) {
                    return s1.getFile().toString().compareToIgnoreCase(s2.getFile().toString());
                }
            });

        }

    }

}
