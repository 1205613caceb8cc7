/*
 * Lists a mail's attachments, lets the user pick a save folder for one, downloads it through
 * MailHandler and then opens it with a viewer app. The intent supplies the attachment list and the
 * mailbox name. Tapping a row, or opening the screen with one attachment not yet downloaded,
 * stores that entry in mAttachFileInfo and starts the folder picker, whose result starts the
 * download. Error and finish callbacks run on the download thread, so dialog and list changes are
 * routed through progressHandler and handler. On success the saved path is written into the list
 * and the mailbox database, and back press returns the updated list to the caller.
 */
package com.ixriren.android.gw.mail.imap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogBarProgress;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.common.dialog.FileSaverDialog;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MailFileListActivity extends CommonActivity {

	public static final String EXTRA_ATTACHFILES = "files";
	public static final String EXTRA_MAILBOX_NAME = "folder_name";

	/**
	 * Message codes that attachListener posts to progressHandler: START carries the target File in
	 * obj, and ING carries the total in arg1 and the current amount in arg2.
	 */
	public static final int PROCESS_START = 0;
	public static final int PROCESS_ING = PROCESS_START + 1;		// 진행중
	public static final int PROCESS_END = PROCESS_START + 2;		// 끝
	public static final int PROCESS_EXCEPTION = PROCESS_START + 3;

	/**
	 * Created with the activity, so it posts the error dialog and the list refresh from the
	 * download thread onto the main thread.
	 */
	private Handler handler = new Handler();

	private String currentBoxName = null;
	private MailHelper mail = null;

	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;

	private MailHandler mailHandler = null;
	private GlobalVariables gVar = null;

	/**
	 * Attachment picked for download; set before the folder picker starts and read in
	 * onActivityResult when it returns.
	 */
	private AttachFileInfo mAttachFileInfo = null;
	private ArrayList<AttachFileInfo> mAttachFiles = null;

	private FileAdapter adapter = null;

	private Dialog barProgressDialog;
	/**
	 * Drives the bar progress dialog from download messages; writeFile keeps the file from START
	 * so later ING messages can show its name.
	 */
	Handler progressHandler = new Handler() {
		File writeFile = null;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case PROCESS_START :
					// Drops dialog id 0, the request message shown by onActivityResult, before the
					// bar dialog takes its place.
					removeDialog(0);
					writeFile = (File)msg.obj;
					progressShow(writeFile.getName(), 100, 0);
					break;
				case PROCESS_ING :
					final int endSize = msg.arg1;
					// Computed in long so current*100 cannot overflow an int for large files; e.g.
					// total 2048 and current 512 give 512*100/2048 = 25 percent.
					final int repeatSize = (int)((long)msg.arg2 * 100 / endSize);
					progressShow(writeFile.getName(), 100, repeatSize);
					break;
				case PROCESS_END :
					writeFile = null;
					if (barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
					removeDialog(0);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Bridges MailHandler download events to this screen. It keeps only the last written file and
	 * the last success record and hands both to attachFileDownLoadSuccess in onFinish, which fits
	 * the one-item requests made in onActivityResult.
	 */
	private MailHandler.AttachFileListDownLoadListener attachListener = new MailHandler.AttachFileListDownLoadListener() {
		File lastWriteFile;
		AttachFileInfo lastDownLoadFileInfo;
		@Override
		public void downloadStart(File writeFile) {
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_START, writeFile));
		}
		@Override
		public void downloadding(File file, int total, int current) throws Exception {
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_ING, total, current));
		}
		@Override
		public void downloadEnd(File writeFile) {
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));

			this.lastWriteFile = writeFile;
		}
		@Override
		public void downloadError(Exception e, final File writeFailFile) {
			e.printStackTrace();
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));

			// downloadError is called from the download thread, so the alert is posted to the main
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String text = String.format("%s(%s)", getString(R.string.error_download_fail), writeFailFile.getName());
					CommonAlertDialog.showDefaultDialog(
							MailFileListActivity.this, 
							getString(R.string.wrong), 
							text, 
							getString(R.string.ok));
				}
			});
		}
		@Override
		public void onItemDownSuccess(AttachFileInfo log) {
			lastDownLoadFileInfo = log;
		}

		@Override
		public void onFinish() {
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
			attachFileDownLoadSuccess(lastDownLoadFileInfo, lastWriteFile);
		}
	};

	@Override
	protected void onHttpReceive(String _strAdress, Object _objResponse) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);

		// When this check returns true, setup stops here and no list is shown.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		this.mailHandler = new MailHandler(this);
		gVar = mailHandler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());

		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(MailFileListActivity.this);
		
		Intent srcIntent = getIntent();
		currentBoxName = srcIntent.getStringExtra(EXTRA_MAILBOX_NAME);
		mAttachFiles = srcIntent.getParcelableArrayListExtra(EXTRA_ATTACHFILES);
		// Without an attachment list nothing is shown and adapter stays null.
		if(mAttachFiles == null) {

			return;
		}
		
		ListView listView = (ListView)findViewById(R.id.list);
		adapter = new FileAdapter(this,
				R.layout.view_list_row_note_file,
				mAttachFiles);
		listView.setAdapter(adapter);
		
		// A single attachment skips the list. If its stored path contains its file name, e.g.
		// ".../Download/a.pdf" for "a.pdf", it counts as downloaded and is opened at once;
		// otherwise the folder picker opens.
		if(mAttachFiles.size() == 1) {
			AttachFileInfo fileInfo = mAttachFiles.get(0);
			if(fileInfo.getAttachDownloadPath() != null
					&& fileInfo.getAttachDownloadPath().indexOf(fileInfo.getAttachFileName()) != -1) { 
				openDownLoadFile(fileInfo.getAttachDownloadPath());
				finish();
			} else {
				showFileDialog(fileInfo);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the list, with any paths filled in by attachFileDownLoadSuccess, through the
		// starting intent.
		Intent data = getIntent();
		data.putParcelableArrayListExtra(EXTRA_ATTACHFILES, mAttachFiles);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Rows whose attachment exists on disk are unselected and show the file's modification time;
	 * the others are selected and hide it.
	 */
	class FileAdapter extends ListArrayAdapter<AttachFileInfo> {

		public FileAdapter(Context context, int residObj, List<AttachFileInfo> objects) {
			super(context, residObj, objects);
		}
		
		@Override
		public void onDrawListView(final int position, final AttachFileInfo object, View convertView) {
			View touchLayout = convertView.findViewById(R.id.view_touch_layout);
			
			File downLoadFile = null;
			String downLoadPath = object.getAttachDownloadPath();
			// Same substring test as onCreate, and the path must also be an existing file below.
			if(downLoadPath != null && downLoadPath.indexOf(object.getAttachFileName()) != -1) {
				downLoadFile = new File(downLoadPath);
			}
			TextView timeTView = (TextView)touchLayout.findViewById(R.id.note_file_time);
			if(downLoadFile != null && downLoadFile.isFile()) {
				touchLayout.setSelected(false);
				timeTView.setText(DateUtils.getDateFormat(downLoadFile.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				if(timeTView.getVisibility() != View.VISIBLE) {
					timeTView.setVisibility(View.VISIBLE);
				}
			} else {
				touchLayout.setSelected(true);
				if(timeTView.getVisibility() != View.GONE) {
					timeTView.setVisibility(View.GONE);
				}
			}
			
			TextView titleTView = (TextView)touchLayout.findViewById(R.id.note_file_title);
			titleTView.setText(object.getAttachFileName());
			// Integer division truncates: 1500 bytes show as 1 KB, and anything under 1024 bytes
			// shows as 0 KB.
			int size = object.getAttachFileSize()/1024;
			TextView descTView = (TextView)touchLayout.findViewById(R.id.note_file_info);
			descTView.setText(StringUtils.getCommaNumber(String.valueOf(size), true) + " KB");

			touchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the picker starts; the view id serves as request code, but
					// onActivityResult does not check it.
					mAttachFileInfo = object;
					Intent i = new Intent(MailFileListActivity.this, FileSaverDialog.class);
					i.putExtra("SetMode", "modeFolder");
					startActivityForResult(i, v.getId());
				}
			});
		}
	}
	
	/**
	 * Same flow as a row tap, with request code 0.
	 */
	private void showFileDialog(AttachFileInfo fileInfo) {
		this.mAttachFileInfo = fileInfo;
		Intent i = new Intent(MailFileListActivity.this, FileSaverDialog.class);
		i.putExtra("SetMode", "modeFolder");
		startActivityForResult(i, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed picker result that carries data starts a download; a cancel just falls
		// through to super.
		if (Activity.RESULT_OK == resultCode) {
			
			if (data == null) {
				
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.message_request));
			// Dialog id 0 is removed again by progressHandler on PROCESS_START or PROCESS_END.
			showDialog(0, bundle);
			
			ArrayList<AttachFileInfo> arrFileInfo = new ArrayList<AttachFileInfo>();
			arrFileInfo.add(mAttachFileInfo);
			// The listener has to be set first, because requestFildDownload copies the current
			// listener into its thread when called.
			mailHandler.setAttachFileDownLoadListener(attachListener);
			mailHandler.requestFildDownload(mail, currentBoxName, arrFileInfo, data.getStringExtra("SavePath"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the download thread from onFinish. It sets the path on the first entry whose name
	 * equals the written file's name, then stores the whole list for that mail uid, account and
	 * mailbox.
	 */
	private void attachFileDownLoadSuccess(AttachFileInfo log, File file) {

		for(int i=0;i<mAttachFiles.size();i++) {
			if(mAttachFiles.get(i).getAttachFileName().equals(file.getName())) {
				mAttachFiles.get(i).setAttachDownloadPath(file.getAbsolutePath());
				break;
			}
		}
		
		mailBoxDataBaseHelper.updateMailBoxDataAttachFileInfo(
				log.getUid(), gVar.getUserEmailAddress(), currentBoxName, mAttachFiles);

		// The adapter change and finish must run on the main thread; a screen with one attachment
		// closes once its file is saved.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if(mAttachFiles.size() == 1) {
					finish();
				}
			}
		});
		
		openDownLoadFile(file.getAbsolutePath());
	}
	
	private void openDownLoadFile(String filePath) {
		String WebPath = String.format("file://%s", filePath);
		Uri webPageUri = Uri.parse(WebPath);
		String strMimeType = URLConnection.getFileNameMap().getContentTypeFor(WebPath);
		Intent i = new Intent(Intent.ACTION_VIEW, webPageUri );
		i.setDataAndType(webPageUri, strMimeType);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the bar dialog on the first call and only updates it on later calls; the dismiss
	 * listener clears the field so the next download builds a new dialog.
	 */
	private void progressShow(String FileName, int maxSize, int progressPosition) {

		String message = getString(R.string.attachfile_download);
		if (barProgressDialog == null) {
			barProgressDialog = DialogBarProgress.show(MailFileListActivity.this, message, FileName, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					barProgressDialog.dismiss();
				}
			});
			barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					barProgressDialog = null;
				}
			});
		} else {
			DialogBarProgress.setProgressMessage(barProgressDialog, message, null, FileName, maxSize, progressPosition);
		}
	}
}
