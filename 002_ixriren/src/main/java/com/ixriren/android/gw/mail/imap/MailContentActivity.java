/*
 * Shows one mail message. The message comes from the database when the intent carries both
 * "mail_id" and "folder_id", and otherwise from the "MESSAGE" parcelable extra. When the message
 * has no body content yet, onStart registers an ASyncContentSyncTaskJob. The result comes back
 * through activityHandler: what 9 carries the message and what 10 carries an exception.
 * showBodyContent writes the body as an HTML file in the cache and loads it into the WebView. It
 * also builds an attachment row whose file list screen can hand back an updated list. Reply,
 * forward, move and delete start other screens or change the mail database, and move and delete
 * close this screen once they succeed.
 */
package com.ixriren.android.gw.mail.imap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.aSync.ASyncTask;
import com.ixriren.android.gw.mail.aSync.job.ASyncContentSyncTaskJob;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.common.dialog.DialogCircleProgress;
import com.ixriren.android.gw.mail.common.utils.EmailHtmlUtil;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MailContentActivity extends Activity 
{
	/**
	 * Keys this screen puts on the send intent: reply puts "re" and forward puts "tran" under
	 * MAILTYPE, and both put the message itself under MAILCONTENT.
	 */
	public static final String MAILTYPE = "sendtype";
	public static final String MAILCONTENT = "content";
	/**
	 * The details panel joins these two patterns with a space and formats the message date with
	 * android DateFormat.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";

    public static final int PROCESS_START = 0;
    public static final int PROCESS_ING = 1;
    public static final int PROCESS_END = 2;
    public static final int PROCESS_EXCEPTION = 3;
	
	private MailHelper mail 						= null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private MailHandler mailHandler 						= null;
	private GlobalVariables gVar							= null;
	private ASyncTask taskManager							= null;
	
	/**
	 * The message on screen. When neither source yields one it stays null, onCreate stops after
	 * wiring the title bar, and onStart never requests a body.
	 */
	private MailContentInfo msg								= null;
	
	/**
	 * The one shared progress dialog. Its dismiss listener sets this back to null, so a non-null
	 * value means a dialog is showing, and progressShow then only changes its text.
	 */
	private Dialog progressDialog							= null;
	
	/**
	 * Built with the activity on the main thread. The move thread posts its UI work through it.
	 */
	private Handler handler									= new Handler();
	private String currentBoxName							= null;
	/**
	 * Lets onStart request the body only on the first start. Later starts, such as returning from
	 * reply or the file list, keep what is already shown.
	 */
	private boolean isCreated								= false;
	
	/**
	 * Set only when the body has to be fetched. onDestroy uses it to detach the job's handler and
	 * remove the "SYNC_CONTENT" job.
	 */
	private ASyncContentSyncTaskJob aSyncContentTask 		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_content_activity);
		
		// When this check returns true, onCreate returns with only the layout set and every helper
		// field still null.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		mailHandler = new MailHandler(this);
        gVar = mailHandler.getMailGlobalObject();
		// Picked by the receive protocol kind and the user address. Its getReadMail() result is
		// passed to the database move.
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(MailContentActivity.this);
		
		taskManager = ASyncTask.getInstance();
		// The shared listener gets task status. onStart hands it this screen's handler and
		// onDestroy clears it.
		taskManager.setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());

		
		// mail_id와 folder_id가 있으면 데이터베이스에서 메일을 찾는다.
		String messageId = getIntent().getStringExtra("mail_id");
		String folderId = getIntent().getStringExtra("folder_id");
		// The database lookup wins when both ids are present. The parcelable extra may be missing,
		// which leaves msg null.
		if (messageId != null && folderId != null)
			msg = searchMessageFromDB(folderId, messageId);
		else
			msg = getIntent().getParcelableExtra("MESSAGE");
		
		// currentBoxName is also the source folder for a move and the folder name given to the
		// attachment list screen.
		currentBoxName = msg == null?getString(R.string.mail_main):msg.getMailBoxFolderName();
		((TextView)findViewById(R.id.titlebar_text)).setText(currentBoxName);
		
		findViewById(R.id.titlebar_btn_L).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
		        onBackPressed();
			}
		});
		
		findViewById(R.id.titlebar_btn_R).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The right title button jumps to the home action with the app's type, without
				// closing this screen first.
				Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
				intent.setType("ixriren/groupware");
				
				startActivity(intent);
			}
			
		});
		// Without a message, the sender, action buttons, details panel and WebView setup are all
		// skipped. The title bar buttons still work.
		if(msg == null)
			return;
			
		((TextView)findViewById(R.id.tv_sender)).setText(msg.getAddressString(0));
		
		// All four action buttons share topButtonListener, which picks the action by view id.
		findViewById(R.id.btn_reply).setOnClickListener(topButtonListener);
		findViewById(R.id.btn_toss).setOnClickListener(topButtonListener);
		findViewById(R.id.btn_move).setOnClickListener(topButtonListener);
		findViewById(R.id.btn_del).setOnClickListener(topButtonListener);
		
		
		// More Info
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LinearLayout moreLayout = (LinearLayout) findViewById(R.id.moreinfo_container);
				TextView tvDetail = (TextView)findViewById(R.id.btn_more);
				// Each opening rebuilds the panel from scratch, so opening it again never
				// duplicates rows. Closing it only hides it.
				if(moreLayout.getVisibility() != View.VISIBLE){
					moreLayout.setVisibility(View.VISIBLE);
					tvDetail.setText(R.string.btn_hidden);
					moreLayout.removeAllViews();
					
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					// RECEIVER
					ArrayList<AddressInfo> alRecv = msg.getMailAddressInfo(1);
					if(alRecv != null) {
						for(AddressInfo addr : alRecv){
							View row = inflater.inflate(R.layout.receiver_item_row, null);
							TextView recvLabel = (TextView)row.findViewById(R.id.tv_receiver_label);
							TextView receiver = (TextView)row.findViewById(R.id.tv_receiver);
							recvLabel.setText(R.string.reciver);
							receiver.setText(addr.getName() + " " + "<" + addr.getMailAddress() + ">");
							moreLayout.addView(row);
						}
					}

					// RECEIVER_CC
					ArrayList<AddressInfo> alRecvCc = msg.getMailAddressInfo(2);
					if(alRecvCc != null) {
						for(AddressInfo addr : alRecvCc){
							View row = inflater.inflate(R.layout.receiver_item_row, null);
							TextView recvLabel = (TextView)row.findViewById(R.id.tv_receiver_label);
							TextView receiver = (TextView)row.findViewById(R.id.tv_receiver);
							recvLabel.setText(R.string.reciver_cc);
							receiver.setText(addr.getName() + " " + "<" + addr.getMailAddress() + ">");
							moreLayout.addView(row);
						}
					}

					// The last row shows subject and sent time. msg.getDate() is read as epoch
					// milliseconds by new Date(long).
					View row = inflater.inflate(R.layout.mail_subject_date_item_row, null);
					((TextView)row.findViewById(R.id.tv_sendDate)).setText(DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, new Date(msg.getDate())));
					((TextView)row.findViewById(R.id.tv_subject)).setText(msg.getMailSubject());

					moreLayout.addView(row);
			    }else{
			    	moreLayout.setVisibility(View.GONE);
			    	tvDetail.setText(R.string.btn_detail);
			    }
			}
		});

		// show Content
		WebView wv = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = wv.getSettings();
		settings.setSupportZoom(true);          //Zoom 하는 부분을 가능하게 한다.
		settings.setBuiltInZoomControls(true);  //Zoom 하는 부분을 표시한다.
		// Link taps go to other apps through MyWebViewClient, and page script alerts become native
		// dialogs through MyWebViewChromeClient.
		wv.setWebViewClient(new MyWebViewClient());
		wv.setWebChromeClient(new MyWebViewChromeClient());
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Set on every start, so async results reach this instance even after it was stopped and
		// restarted.
		MailASyncTaskListener.getInstance().setActivityHandler(activityHandler);
		if(!isCreated && msg != null)
			requestBodyContent(msg);		
		isCreated = true;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(progressDialog != null)
			progressDialog.dismiss();
		MailASyncTaskListener.getInstance().setActivityHandler(null);
		// Detaching the job's handler and removing the "SYNC_CONTENT" job keep a late body result
		// from reaching a destroyed screen.
		if(aSyncContentTask != null) {
			aSyncContentTask.setActivityHandler(null);
			taskManager.removeRegTaskJob("SYNC_CONTENT");
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Leaving with back always returns RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request codes are view ids: btn_move comes back from the folder picker, and
		// view_touch_layout from the attachment list.
		switch(requestCode){
		case R.id.btn_move:
			if(RESULT_OK != resultCode)
				return;
			if(data == null)
				return;
			// "EXT_DIR" carries the target folder name. Without one, nothing is moved and no
			// progress dialog is opened.
			final String moveFolderName = data.getStringExtra("EXT_DIR");
			
			final String[] uid = {msg.getUid()};
			// 이동 대상 메일함이 없으면 처리하지 않는다.
			if(moveFolderName == null || moveFolderName.length() == 0)
				return;
			
			progressShow(getString(R.string.message_request));
			
			new Thread( new Runnable() {
				@Override
				public void run() {
					boolean bFinish = false;
					try {
						// The database move runs off the main thread. Any exception counts as a
						// failed move.
						bFinish = mailBoxDataBaseHelper.moveMailBoxMessage(gVar.getUserEmailAddress(), mail.getReadMail(), currentBoxName, uid, moveFolderName);
					} catch (Exception e1) {
						e1.printStackTrace();
						bFinish = false;
					}
					
					final boolean isMoved = bFinish;
					// The result goes back to the main thread, because dialogs, toasts and
					// finish() must run there.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(progressDialog != null)
								progressDialog.dismiss();
							final Activity c = MailContentActivity.this;
							// A screen closed while the mail was moved shows nothing.
							if(c.isFinishing())
								return;
							String desc = c.getString(isMoved ? R.string.mail_move_success : R.string.error_mail_move_fail);

							// The screen closes only after a successful move, so that message is a
							// toast, which outlives it. On failure the mail stays open with the message.
							if(isMoved) {
								Toast.makeText(c, desc, Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							} else {
								CommonAlertDialog.showDefaultDialog(c , c.getString(R.string.wrong), desc, c.getString(R.string.ok) );
							}
						}
					});
				}
			}).start();
			break;
		case R.id.view_touch_layout:
			if(RESULT_OK != resultCode) {
				return;
			}
			if(data == null) {
				return;
			}
			
			// The file list screen may return an updated list under "files". The whole body is
			// redrawn, which also rebuilds the attachment row.
			ArrayList<AttachFileInfo> files = data.getParcelableArrayListExtra("files");
			if(files != null) {
				msg.setAttachFiles(files);
				showBodyContent(msg);
			}
			break;
		}
	}
	
	/**
	 * 선택한 메일의 메시지 데이터를 데이터베이스에서 찾아서 리턴한다.
	 * @param folderId
	 * @param messageId
	 * @return
	 */
	private MailContentInfo searchMessageFromDB(String folderId, String messageId) {
		// If the cursor holds several rows, each is parsed and the last one is returned. A null
		// cursor or no rows gives null. The cursor is closed in every case that has one.
		MailContentInfo parsingData = null;
		Cursor dataList = mailBoxDataBaseHelper.searchMailData(gVar.getUserEmailAddress(), folderId, messageId);
		
		if(dataList != null && dataList.moveToFirst()) {
			do{
				parsingData = mailBoxDataBaseHelper.parsingMailContentInfo(dataList);
			}while (dataList.moveToNext());
		}
		if(dataList != null) dataList.close();
		return parsingData;		
	
	}

	
	/**
	 * An empty or missing content map means the body is fetched. The job gets activityHandler and
	 * is registered with addRegTaskJobAtFirst, and the progress dialog stays until what 9 or 10
	 * arrives. Otherwise the dialog is closed at once and the stored content is shown.
	 */
	private void requestBodyContent(MailContentInfo msg) {
		
		progressShow(getString(R.string.message_loadding));
		
		HashMap<Integer, String> hm = msg.getHmContent();
		if(hm == null || hm.isEmpty()) 
		{
			aSyncContentTask = new ASyncContentSyncTaskJob(this, msg, activityHandler);
			taskManager.addRegTaskJobAtFirst(aSyncContentTask);
		} else {
			if(progressDialog != null)
				progressDialog.dismiss();
			showBodyContent(msg);
		}
	}

	private void showBodyContent(MailContentInfo msg) {

		// Any retry button left visible by a failed load is hidden on each successful display.
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		
		WebView wv = (WebView) findViewById(R.id.wv_content);
		
		String data = "";
		// The first display marks the message read, both in memory and in the database, so later
		// displays skip the update.
		if(!msg.isRead()) {
			msg.setRead(true);
			mailBoxDataBaseHelper.upateMailBoxDataReadFlag(msg);
		}
		
		// 2: HTML 본문, 1: 텍스트 본문
		if(msg.getHmContent().containsKey(2) && msg.getHmContent().get(2).length() > 0) {
			data = EmailHtmlUtil.setEncodingDataToHtml("utf-8", EmailHtmlUtil.escapeCharacterToHtml(msg.getHmContent().get(2)));
		}else{
			data = EmailHtmlUtil.setEncodingDataToHtml("utf-8", EmailHtmlUtil.escapeCharacterToHtml(msg.getHmContent().get(1)));
		}
		
		if(data != null && data.length() > 0) {
			String fileName = MailHandler.saveHtmlInCache(data);
			if(fileName == null) {
				System.out.println("Html File Write Fail!");
				return;
			}
			wv.loadUrl("file://"+fileName);
		}
		
		if(msg.isAttachFile()) {
			setAttachFileItems(msg);
		}
	}

	private void setAttachFileItems(MailContentInfo msg) {
		final ArrayList<AttachFileInfo> files = msg.getAttachFiles();
		
		LinearLayout fileList = (LinearLayout)findViewById(R.id.attachFileList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

		// An empty or missing list leaves the attachment area as it was.
		if(files == null || files.size() == 0) {
			return; 
		}
		fileList.removeAllViews();
		findViewById(R.id.attachFileListLayout).setVisibility(View.VISIBLE);

		View row = inflater.inflate(R.layout.attachfile_item_row, null);
		if(files == null || files.size()<= 0) {
			return; 
		}
		View viewFileList = row.findViewById(R.id.view_touch_layout);
		viewFileList.setSelected(true);
		TextView attachFileName = (TextView)viewFileList.findViewById(R.id.note_file_title);
		TextView attachFileSize = (TextView)viewFileList.findViewById(R.id.note_file_info);
		AttachFileInfo item = files.get(0);
		// One row stands for all files. With three files it shows the first name, the except
		// label, 2 and the piece label, and hides the size.
		if(files.size() > 1){
			attachFileName.setText(item.getAttachFileName() + getString(R.string.except) + (files.size()-1) + getString(R.string.piece));
			attachFileSize.setVisibility(View.GONE);
		}else{
			attachFileName.setText(item.getAttachFileName());
			// The stored size string is parsed as an int and divided by 1024, dropping the
			// remainder. For example "2560" becomes 2, which is comma-formatted and followed by "
			// KB".
			int fileSize = Integer.valueOf(item.getAttachFileSize()) / 1024;
			attachFileSize.setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");
		}
		// The row's own id, view_touch_layout, becomes the request code that onActivityResult
		// matches when the list returns.
		viewFileList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("ACTION.MAIL_FILE_LIST");
				intent.putExtra("folder_name", currentBoxName);
				intent.putParcelableArrayListExtra("files", files);
				startActivityForResult(intent, v.getId());
			}
		});
		
		fileList.addView(row);
		fileList.invalidate();
	}

	/**
	 * 메시지 내용을 담고 있는 서버 접속 정보를 이용했는데 예외를 발생할 경우 처리를 위한 기능
	 * 
	 */
	private void showRefreshMessage() {
		// Shows a retry button that runs requestBodyContent again for the current message.
		// showBodyContent hides it once a body is displayed.
		View v = findViewById(R.id.btn_refresh);
		v.setVisibility(View.VISIBLE);
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBodyContent(msg);
			}
		});
		
	}
	
	/**
	 * 상단 버튼 처리
	 * 1. 답장
	 * 2. 전달
	 * 3. 보관함으로 이동
	 * 4. 삭제
	 */
	private OnClickListener topButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Reply and forward open the send action with the message attached. Move opens the
			// folder picker. Delete only asks for confirmation first.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_reply:
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_SEND");
				intent.setType("ixriren/groupware");
				intent.putExtra(MAILTYPE, "re");
				intent.putExtra(MAILCONTENT, msg);
				startActivityForResult(intent, R.id.btn_reply);
				break;
			case R.id.btn_toss:
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_SEND");
				intent.setType("ixriren/groupware");
				intent.putExtra(MAILTYPE, "tran");
				intent.putExtra(MAILCONTENT, msg);
				startActivityForResult(intent, R.id.btn_reply);
				break;
			case R.id.btn_move:
				intent = IntentBuilder.gotoAction(true, "ACTION.MAIL_MOVE");
				startActivityForResult(intent, R.id.btn_move);
				break;
			case R.id.btn_del:
				showDeleteDialog();
				break;
			}
		}
	};
	
	private void showDeleteDialog() {
		final Activity activity = this;
		// Only the confirm button acts: it deletes the message from the database and closes with
		// RESULT_OK. Cancelling keeps the mail open.
		final DialogMessageConfirm confirm = new DialogMessageConfirm(activity);
		confirm.setButtonGroupSection(1);
		confirm.setMessage(getString(R.string.delete_yn));
		confirm.setCancelButtonName(getString(R.string.cancel));
		confirm.setConfirmButtonName(getString(R.string.ok));
		confirm.setOnConfirmDialogListener(
				new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick( View view, Object param ) {
						
						mailBoxDataBaseHelper.deleteMailBoxData(msg, true);
						activity.setResult(RESULT_OK);
						activity.finish();
					}
				} );
		confirm.show();
	}
	
	/**
	 * Runs on the main thread. What 9 carries the fetched MailContentInfo, and what 10 carries the
	 * Exception from the fetch.
	 */
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object result = msg.obj;
			switch ( msg.what ) 
			{
				case 9:
					/* 본문에 대한 처리 (화면에 표시) */
					if(progressDialog != null)
						progressDialog.dismiss();
					showBodyContent((MailContentInfo) result);
					break;
				case 10:
					if(progressDialog != null)
						progressDialog.dismiss();
					Exception e = (Exception)result;
					// A missing server message is recognized by its class name inside the
					// exception's string form. The user is then offered removal of the local copy
					// instead of a plain error.
					if(e.fillInStackTrace().toString().indexOf("MessageNotFoundException") >= 0) {
						showErrorDialog();
						break;
					}
					// Every other failure shows the text that MailASyncTaskListener maps for that
					// exception, and the screen stays open.
					CommonAlertDialog.showDefaultDialog( MailContentActivity.this 
							, getString(R.string.wrong)
							, MailASyncTaskListener.getErrorMessage((Exception) result)
							, getString(R.string.ok));
					break;
			}
		}
	};

	
	/**
	 * Has only a yes button, which deletes the local record and closes with RESULT_OK.
	 */
	private void showErrorDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.alert)
		.setMessage(R.string.error_mail_not_found)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				mailBoxDataBaseHelper.deleteMailBoxData(msg, true);
				setResult(RESULT_OK);
				finish();
			}})
		.show();
	}

	
	/**
	 * 로딩 프로그레스바를 표시한다.
	 * 
	 * @param message
	 *            표시할 메시지
	 */
	private void progressShow(String message) {
		// A null or empty message falls back to the loading text.
		if(message == null || message.length() == 0) {
			message = getString(R.string.message_loadding);
		}
		if(progressDialog == null) {
			// Cancelling the dialog, for example with back, closes it and leaves the screen as
			// well.
			progressDialog = DialogCircleProgress.show(this, message, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					finish();
				}
			});
			// Resetting the field on any dismiss lets the next progressShow create a fresh dialog.
			progressDialog.setOnDismissListener(new Dialog.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
		} else {
			DialogCircleProgress.setProgressMessage(progressDialog, message);
		}
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView vw, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			new AlertDialog.Builder(MailContentActivity.this)
			.setMessage(description + "\n" + "->" + failingUrl)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) {
					MailContentActivity.this.finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}
	}

	class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(MailContentActivity.this)
			.setMessage(message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) {
					MailContentActivity.this.finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
			return true;
		}
	}
}
