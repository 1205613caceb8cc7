package com.ixriren.android.gw.mail.imap;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.mail.aSync.ASyncTask;
import com.ixriren.android.gw.mail.aSync.job.ASyncFolderValidationJob;
import com.ixriren.android.gw.mail.aSync.job.ASyncLoginTaskJob;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.ArrayList;

/**
 * IMAP mail boxes of the account the intent names (MAIL_MAIN): logs in, reads the folder tree into
 * the mail database and lists the folders with their unread counts; a folder opens its mail list.
 */
public class MailMainActivity extends Activity {

	private final ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
	private MailBoxDataBaseHelper db;
	private GlobalVariables gVar;
	private MailHelper mail;
	private View syncMsgView;
	private BaseAdapter adapter;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView tvMsg = (TextView) syncMsgView.findViewById(R.id.message);
			switch (msg.what) {
			case 0:
				syncMsgView.setVisibility(View.VISIBLE);
				tvMsg.setText(R.string.message_login);
				break;
			case 1:
				if (!mail.getReadMail().isConnection()) {
					syncMsgView.setVisibility(View.GONE);
					findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				syncMsgView.setVisibility(View.VISIBLE);
				tvMsg.setText(R.string.message_sync);
				break;
			case 3:
				syncMsgView.setVisibility(View.GONE);
				loadFolders();
				break;
			case 10:
				syncMsgView.setVisibility(View.GONE);
				findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
				CommonAlertDialog.showDefaultDialog(MailMainActivity.this, getString(R.string.wrong),
						MailASyncTaskListener.getErrorMessage((Exception) msg.obj), getString(R.string.ok));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailbox_list_activity);
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.title_recvmail);
		findViewById(R.id.titlebar_btn_L).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlebar_btn_R).setVisibility(View.GONE);
		syncMsgView = findViewById(R.id.progressLayout);

		MailHandler mailHandler = new MailHandler(this);
		if (getIntent().hasExtra("email_address")) {
			mailHandler.setGlobalVariablesFromIntent(getIntent());
		}
		gVar = mailHandler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		db = MailBoxDataBaseHelper.getInstance(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		ListView list = (ListView) findViewById(R.id.checkListView);
		adapter = new BaseAdapter() {
			public int getCount() {
				return folders.size();
			}

			public FolderInfo getItem(int position) {
				return folders.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.mailbox_list_row, parent, false);
				}
				FolderInfo info = folders.get(position);
				((TextView) v.findViewById(R.id.mailBoxName)).setText(info.getFolderFullName());
				((TextView) v.findViewById(R.id.mailUnReadCount)).setText(
						info.getUnReadMailCount() > 0 ? String.valueOf(info.getUnReadMailCount()) : "");
				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("ACTION.MESSAGEBOX");
				intent.putExtra("BOX", folders.get(position).getFolderFullName());
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				connect();
			}
		});

		ASyncTask.getInstance().setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());
		loadFolders();
		connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MailASyncTaskListener.getInstance().setActivityHandler(handler);
		loadFolders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MailASyncTaskListener.getInstance().setActivityHandler(null);
	}

	private void connect() {
		ASyncTask.getInstance().addRegTaskJob(new ASyncLoginTaskJob(this, handler));
		ASyncTask.getInstance().addRegTaskJob(new ASyncFolderValidationJob(this, handler));
	}

	private void loadFolders() {
		folders.clear();
		addFolders(db.getRootMailBoxFolderNames(gVar.getUserEmailAddress(), false));
		adapter.notifyDataSetChanged();
	}

	private void addFolders(ArrayList<FolderInfo> list) {
		if (list == null) {
			return;
		}
		for (FolderInfo info : list) {
			folders.add(info);
			addFolders(db.getChildMailFolderNames(gVar.getUserEmailAddress(), info.getFolderFullName(), false));
		}
	}
}
