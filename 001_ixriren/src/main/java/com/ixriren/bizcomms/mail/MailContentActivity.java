/*
 * Shows one mail message: sender, date, subject, recipients, the body in a WebView and a
 * one-at-a-time pager over its attachments, with reply, forward, move and delete actions. The
 * message is read from the local database when both mail and folder id extras are present, and
 * otherwise comes from the "MESSAGE" parcel. onCreate wires the views, and the first onStart
 * renders the body, either directly from the message's content map or by queuing a content-sync
 * job whose result arrives on activityHandler. Attachment downloads report through attachListener
 * to progressHandler, which drives a bar dialog, and a finished file is opened with an ACTION_VIEW
 * intent. The progressDialog and barProgressDialog fields are shared by all these paths, and each
 * dialog's dismiss listener nulls its field so that the next show builds a new dialog.
 */
package com.ixriren.bizcomms.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.ui.dialog.CommonAlertDialog;
import com.ixriren.bizcomms.R;
import com.ixriren.bizcomms.common.dialog.DialogBarProgress;
import com.ixriren.bizcomms.common.dialog.DialogCircleProgress;
import com.ixriren.bizcomms.common.dialog.FileSaverDialog;
import com.ixriren.bizcomms.common.utils.EmailHtmlUtil;
import com.ixriren.bizcomms.common.utils.IntentBuilder;
import com.ixriren.bizcomms.mail.aSync.ASyncTask;
import com.ixriren.bizcomms.mail.aSync.job.ASyncContentSyncTaskJob;
import com.ixriren.bizcomms.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 받은 메일 리스트의 아이템 선택시 내용의 화면처리를 담당.
 * 
 */
public class MailContentActivity extends Activity {

	/* 받은 메일 리스트에서 받은 메인 정보를 표시하기 위한 변수 정의. */
	private MailHelper mail = null;
	/**
	 * Per-user mailbox database; used for lookup, the read flag, move and delete.
	 */
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;

	/**
	 * Created first in onCreate, because gVar and mail are both derived from it; it also runs
	 * attachment downloads and writes the HTML cache file.
	 */
	private MailHandler mailHandler = null;
	private GlobalVariables gVar = null;

	/**
	 * Shared task queue singleton; the content-sync job is queued here and removed again in
	 * onDestroy.
	 */
	private ASyncTask taskManager = null;
	/**
	 * The message on screen; when it is null, onCreate wires only the title bar and onStart
	 * requests nothing.
	 */
	private MailContentInfo msg = null;
	/**
	 * Created with the activity on the main thread, so runnables posted from worker threads run
	 * where views and dialogs may be touched.
	 */
	private Handler handler = new Handler();
	private String currentBoxName = null;

	/**
	 * Set when an attachment name is tapped, and read when the save dialog returns under
	 * R.id.AttachFileName.
	 */
	private AttachFileInfo attachInfo = null;
	/**
	 * Makes onStart request the body only the first time, so a return from another screen does not
	 * reload it.
	 */
	private boolean isCreated = false;

	/**
	 * Extra keys read by the send screen; MAILTYPE carries "re" for reply or "tran" for forward.
	 */
	public static final String MAILTYPE = "sendtype";
	public static final String MAILCONTENT = "content";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";

	/**
	 * Unit label passed on every bar-progress update.
	 */
	private static final String progressUnit = "%";
	private Dialog progressDialog;
	private Dialog barProgressDialog;

	/**
	 * Message codes for progressHandler: START carries the target File in obj, ING carries the
	 * total length in arg1 and the downloaded length in arg2, and END carries nothing.
	 */
	public static final int PROCESS_START = 0;
	public static final int PROCESS_ING = 1;
	public static final int PROCESS_END = 2;
	public static final int PROCESS_EXCEPTION = 3;

	// 첨부 파일 다운로드시에 progress 를 보여주기 위한 핸들러.
	Handler progressHandler = new Handler() {
		// Kept from START so that ING messages, which carry no file, can still label the bar with
		// the file name.
		File writeFile = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the circle "requesting" dialog that onActivityResult opened before the
			// download began.
			case PROCESS_START:
				if (progressDialog != null) progressDialog.dismiss();
				writeFile = (File) msg.obj;
				// The first call creates the bar dialog with title and message only; later ING
				// calls pass the percentage.
				progressShow(writeFile.getName(), 100, 0, progressUnit);
				break;
			case PROCESS_ING:
				int total = msg.arg1;
				int current = msg.arg2;
				// The long cast keeps current * 100 from overflowing int once more than about 21
				// MB have arrived; e.g. total 4096 and current 1024 give 25.
				int currentPercent = (int) ((long) current * 100 / total);
				progressShow(writeFile.getName(), 100, currentPercent, progressUnit);
				break;
			case PROCESS_END:
				// END can arrive several times for one download (downloadEnd or downloadError,
				// then onFinish); each dialog is dismissed only while its field is still set.
				writeFile = null;
				if (barProgressDialog != null) barProgressDialog.dismiss();
				if (progressDialog != null) progressDialog.dismiss();
				break;
			}
		}
	};

	private ASyncContentSyncTaskJob aSyncContentTask = null;
	/**
	 * Receives content-sync results: case 7 renders the MailContentInfo in obj, and case 8 treats
	 * obj as an Exception.
	 */
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message hMsg) {
			Object obj = hMsg.obj;
			switch (hMsg.what) {
			case 7:
				if (progressDialog != null) progressDialog.dismiss();
				showBodyContent((MailContentInfo) obj);
				break;
			case 8:
				if (progressDialog != null) progressDialog.dismiss();
				// fillInStackTrace returns the same exception, so this searches its class name and
				// message for MessageNotFoundException. A match offers removal of the local copy;
				// any other error shows the text from MailASyncTaskListener.
				if (((Exception) obj).fillInStackTrace().toString().indexOf("MessageNotFoundException") >= 0) showErrorDialog();
				else CommonAlertDialog.showDefaultDialog(MailContentActivity.this, getString(R.string.wrong), MailASyncTaskListener
						.getErrorMessage((Exception) obj), getString(R.string.ok));
				break;
			}
		}
	};

	/**
	 * 상단의 메뉴 버튼을 처리할 리스너. 상단에 답장, 전달, 이동, 삭제 버튼을 처리.
	 */
	private View.OnClickListener topButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// Reply and forward both open the send screen with the whole message as a parcel, and
			// differ only in the MAILTYPE value.
			case R.id.btn_reply: {
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_SEND");
				intent.setType("ixriren/groupware");
				intent.putExtra(MAILTYPE, "re");
				intent.putExtra(MAILCONTENT, msg);
				startActivityForResult(intent, v.getId());
				break;
			}
			case R.id.btn_toss: {
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_SEND");
				intent.setType("ixriren/groupware");
				intent.putExtra(MAILTYPE, "tran");
				intent.putExtra(MAILCONTENT, msg);
				startActivityForResult(intent, R.id.btn_reply);
				break;
			}
			// Opens the folder picker; its choice returns to onActivityResult under btn_move in
			// the "EXT_DIR" extra.
			case R.id.btn_move: {
				intent = IntentBuilder.gotoAction(true, "ACTION.MAIL_MOVE");
				startActivityForResult(intent, v.getId());

				break;
			}
			// Nothing is deleted until the user confirms in showDeleteDialog.
			case R.id.btn_del: {
				showDeleteDialog();
			}
			}
		}
	};

	/**
	 * Download callbacks reach the UI only through progressHandler messages or handler posts,
	 * never by touching views directly.
	 */
	private MailHandler.AttachFileListDownLoadListener attachListener = new MailHandler.AttachFileListDownLoadListener() {

		AttachFileInfo lastDownLoadFileInfo;

		@Override
		public void downloadStart(File writeFile) {
			System.out.println(writeFile.getName() + " Down Start");
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_START, writeFile));
		}

		@Override
		public void downloadding(File writeFile, int totalLength, int downloadLength) throws Exception {
			// The argument order matches what PROCESS_ING reads: total in arg1 and downloaded in
			// arg2.
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_ING, totalLength, downloadLength));
		}

		@Override
		public void downloadEnd(File writeFile) {
			System.out.println(writeFile.getName() + " Down End");
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
			// The file is opened right after END is queued, so the bar dialog closes as the viewer
			// starts.
			attachFileDownLoadSuccess(writeFile);
		}

		@Override
		public void onItemDownSuccess(AttachFileInfo fileInfo) {
			lastDownLoadFileInfo = fileInfo;
		}

		@Override
		public void downloadError(Exception e, File writeFile) {
			System.out.println(writeFile.getName() + " Down Error");
			e.printStackTrace();
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));

			// Copied into a final local so that the anonymous Runnable below can capture it.
			final File writeFailFile = writeFile;
			// The error dialog is posted to the main-thread handler, because this callback's
			// thread is not known.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Activity activity = MailContentActivity.this;
					String errorMessage = String.format("%s(%s)", activity.getString(R.string.attachfile_download_fail),
							writeFailFile.getName());
					CommonAlertDialog.showDefaultDialog(activity, activity.getString(R.string.wrong), errorMessage, activity
							.getString(R.string.ok));
				}
			});
		}

		@Override
		public void onFinish() {
			progressHandler.sendMessage(Message.obtain(progressHandler, PROCESS_END));
			System.out.println();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_content_activity);

		mailHandler = new MailHandler(this);
		gVar = mailHandler.getMailGlobalObject();

		// The helper is chosen by the receiving protocol kind and the user's address from the
		// global settings.
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);

		taskManager = ASyncTask.getInstance();
		// Registers the shared status listener on the task queue; its activity handler is set in
		// onStart.
		taskManager.setUnSyncTaskStatusListener(MailASyncTaskListener.getInstance());

		String mid = getIntent().getStringExtra("mail_id");
		String fid = getIntent().getStringExtra("folder_id");

		// Both ids are needed for the database lookup; otherwise the parcelled message is used,
		// and it may be absent.
		if (mid != null && fid != null) {
			msg = searchMessageFromDB(fid, mid);
		} else {
			msg = (MailContentInfo) this.getIntent().getParcelableExtra("MESSAGE");
		}

		// With no message, the title bar falls back to the generic mail title.
		currentBoxName = (msg == null ? (this.getString(R.string.title_mail)) : msg.getMailBoxFolderName());
		System.out.println("MailConentActivity : " + msg);

		TextView tv = (TextView) this.findViewById(R.id.titlebar_text);
		tv.setText(currentBoxName);

		/**
		 * 해더의 back 버튼 이벤트 처리.
		 */
		View viewBack = findViewById(R.id.titlebar_btn_L);
		viewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		/**
		 * 해더의 홈 버튼 클릭시 홈 화면을 실행하기 위한 부분.
		 */
		View viewHome = findViewById(R.id.titlebar_btn_R);
		viewHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoExternalAction("ixriren/groupware", "com.ixriren.android.gw.action.HOME");
				startActivity(intent);
			}
		});

		// All message views and action buttons are wired only when a message was found.
		if (msg != null) {
			TextView tvSender = (TextView) findViewById(R.id.tv_sender);
			tvSender.setText(msg.getAddressString(0));

			View btnReply = findViewById(R.id.btn_reply);
			btnReply.setOnClickListener(topButtonListener);

			View btnToss = findViewById(R.id.btn_toss);
			btnToss.setOnClickListener(topButtonListener);

			View btnMove = findViewById(R.id.btn_move);
			btnMove.setOnClickListener(topButtonListener);

			View btnDel = findViewById(R.id.btn_del);
			btnDel.setOnClickListener(topButtonListener);

			View btnDetail = findViewById(R.id.btn_more);
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout moreContainer = (LinearLayout) findViewById(R.id.moreinfo_container);
					TextView button = (TextView) findViewById(R.id.btn_more);
					if (moreContainer.getVisibility() != View.VISIBLE) {
						moreContainer.setVisibility(View.VISIBLE);
						button.setText(R.string.btn_hidden);

						// Recipient rows are inflated only on the first expand; later toggles just
						// show or hide them.
						if (moreContainer.getChildCount() == 0) {
							LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// Address list 1 is labelled with reciver and list 2 with reciver_cc;
							// each row reads "name <address>".
							ArrayList<AddressInfo> addressInfoList = msg.getMailAddressInfo(1);

							if (addressInfoList != null) {
								Iterator<AddressInfo> addrInfo = addressInfoList.iterator();
								while (addrInfo.hasNext()) {
									View receiver = layoutInflater.inflate(R.layout.receiver_item_row, null);
									AddressInfo info = addrInfo.next();

									TextView label = (TextView) receiver.findViewById(R.id.tv_receiver_label);
									TextView recv = (TextView) receiver.findViewById(R.id.tv_receiver);
									label.setText(R.string.reciver);
									recv.setText(info.getName() + " <" + info.getMailAddress() + ">");
									moreContainer.addView(receiver);
								}

								// The cc rows are built only when list 1 is non-null, because this
								// lookup is nested inside that check.
								ArrayList<AddressInfo> addressCCInfoList = msg.getMailAddressInfo(2);
								if (addressCCInfoList != null) {
									Iterator<AddressInfo> addrCCInfo = addressCCInfoList.iterator();
									while (addrCCInfo.hasNext()) {
										View receiver = layoutInflater.inflate(R.layout.receiver_item_row, null);
										AddressInfo info = addrCCInfo.next();

										TextView label = (TextView) receiver.findViewById(R.id.tv_receiver_label);
										TextView recv = (TextView) receiver.findViewById(R.id.tv_receiver);
										label.setText(R.string.reciver_cc);
										recv.setText(info.getName() + " <" + info.getMailAddress() + ">");
										moreContainer.addView(receiver);
									}
								}
							}
						}
					} else {
						moreContainer.setVisibility(View.GONE);
						button.setText(R.string.btn_detail);
					}
				}
			});

			TextView tvSendDate = (TextView) findViewById(R.id.tv_sendDate);

			// getDate is used as milliseconds since the epoch.
			Date tmpDate = new Date(msg.getDate());

			tvSendDate.setText(DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, tmpDate));

			TextView tvSubject = (TextView) findViewById(R.id.tv_subject);
			tvSubject.setText(msg.getMailSubject());

			// The custom clients turn script alerts and load errors into dialogs whose OK closes
			// the screen.
			final WebView webView = (WebView) findViewById(R.id.wv_content);
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new MyWebViewChromeClient());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Points the global listener at this screen on every start; onDestroy clears it again.
		MailASyncTaskListener.getInstance().setActivityHandler(activityHandler);

		// The body is requested only on the first start and only when a message exists.
		if (isCreated == false && msg != null) this.requestBodyContent(msg);
		isCreated = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) progressDialog.dismiss();

		// The handler is detached from both the listener and the job before the job is unqueued,
		// so a late result is not delivered to this destroyed screen.
		MailASyncTaskListener.getInstance().setActivityHandler(null);
		if (aSyncContentTask != null) {
			aSyncContentTask.setActivityHandler(null);
			taskManager.removeRegTaskJob("SYNC_CONTENT");
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK even on a plain back press.
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The request code is the id of the attachment name view, set in setAttachFileItems;
		// "SavePath" is the folder picked in FileSaverDialog.
		case R.id.AttachFileName: {
			if (Activity.RESULT_OK == resultCode && data != null) {
				// This circle dialog stays up until PROCESS_START replaces it with the bar.
				progressShow(getString(R.string.message_request));

				ArrayList<AttachFileInfo> arrFileList = new ArrayList<AttachFileInfo>();
				arrFileList.add(attachInfo);

				// The listener is set before the request so that the first callback is not missed;
				// only the one chosen attachment is downloaded.
				mailHandler.setAttachFileDownLoadListener(attachListener);
				mailHandler.requestFildDownload(mail, currentBoxName, arrFileList, data.getStringExtra("SavePath"));
			}
			break;
		}
		case R.id.btn_move: {
			if (Activity.RESULT_OK == resultCode && data != null) {
				final String moveFolderName = data.getStringExtra("EXT_DIR");
				final String[] uid = { msg.getUid() };
				// A missing or empty folder name ends here, with no dialog and no move.
				if (moveFolderName != null && moveFolderName.length() != 0) {
					System.out.println("move target dir : " + moveFolderName);
					progressShow(getString(R.string.message_request));
					// The database move runs on a new thread; an exception leaves result false, so
					// it is reported as a failure.
					new Thread(new Runnable() {

						@Override
						public void run() {
							boolean result = false;
							try {
								result = mailBoxDataBaseHelper.moveMailBoxMessage(gVar.getUserEmailAddress(), mail.getReadMail(),
										currentBoxName, uid, moveFolderName);
							} catch (Exception e) {
								e.printStackTrace();
							}

							final boolean moveResult = result;
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (progressDialog != null) progressDialog.dismiss();
									Activity activity = MailContentActivity.this;
									// A screen closed while the mail was moved shows nothing.
									if (activity.isFinishing()) return;
									String s = (moveResult ? activity.getString(R.string.mail_move_success) : activity
											.getString(R.string.mail_move_fail));
									// The activity closes with RESULT_OK only after a successful
									// move, so that message is a toast, which outlives it. On
									// failure it stays open with the message.
									if (moveResult) {
										Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
										setResult(Activity.RESULT_OK);
										finish();
									} else {
										CommonAlertDialog.showDefaultDialog(activity, activity.getString(R.string.wrong), s, activity
												.getString(R.string.ok));
									}
								}
							});
						}
					}).start();
				}
			}
			break;
		}
		}
	}

	/**
	 * SQLLite 에서 선택한 메일의 상세 내용을 수신.
	 * 
	 * @param folderId
	 *            선택된 메일의 상위 폴더
	 * @param mailId
	 *            메일 아이디
	 * @return 해당 메일의 MailContentInfo
	 */
	private MailContentInfo searchMessageFromDB(String folderId, String mailId) {
		MailContentInfo info = null;
		// When several rows match, the loop keeps the last; the result is null when the cursor is
		// null or empty.
		Cursor cursor = mailBoxDataBaseHelper.searchMailData(gVar.getUserEmailAddress(), folderId, mailId);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				info = mailBoxDataBaseHelper.parsingMailContentInfo(cursor);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on both the empty and the filled path.
		if (cursor != null) cursor.close();
		return info;
	}

	private void requestBodyContent(MailContentInfo data) {
		final MailContentInfo msgData = data;

		// The loading dialog opens first in both branches; the else branch closes it at once.
		progressShow(getString(R.string.message_loadding));
		HashMap<Integer, String> mailContent = data.getHmContent();
		// With no cached content, the sync job is queued at the front so it runs before other
		// queued jobs; its result arrives on activityHandler.
		if (mailContent == null || mailContent.isEmpty()) {
			aSyncContentTask = new ASyncContentSyncTaskJob(this, msgData, activityHandler);
			taskManager.addRegTaskJobAtFirst(aSyncContentTask);
		} else {
			if (progressDialog != null) progressDialog.dismiss();
			showBodyContent(msgData);
		}
	}

	private void showBodyContent(MailContentInfo content) {
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.wv_content);
		String mimeType = "text/html";

		// Every render marks the message read in the database.
		mailBoxDataBaseHelper.upateMailBoxDataReadFlag(content);
		if (content.getHmContent().containsKey(2)) {
			String data = (String) content.getHmContent().get(2);
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			data = EmailHtmlUtil.escapeCharacterToHtml(data);
			data = EmailHtmlUtil.setEncodingDataToHtml("utf-8", data);

			String resultPath = mailHandler.saveHtmlInCache(data);
			// A failed cache write returns here, so the attachment pager below is not shown.
			if (resultPath == null) {
				System.out.println("Html File Write Fail!");
				return;
			}
			webView.loadUrl("file://" + resultPath);
			System.out.println("Load end===========================");
		} else {
			String data = (String) content.getHmContent().get(1);
			System.out.println(data);
			data = EmailHtmlUtil.escapeCharacterToDisplay(data);
			webView.loadDataWithBaseURL(null, data, mimeType, "utf-8", null);
		}

		/**
		 * 첨부 파일이 있다면 별도의 처리를 시킨다. 첨부파일을 누르게 되면 저장시킬것인지 확인을 받는다.
		 */
		if (content.isAttachFile() == true) {
			// The pager starts at index 0 with prevPos 0, so no slide animation plays.
			setAttachFileItems(content, 0, 0);
		}
	}

	private void setAttachFileItems(final MailContentInfo content, final int prevPos, final int position) {
		LinearLayout attachViewContainer = (LinearLayout) findViewById(R.id.attachFileList);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ArrayList<AttachFileInfo> attaches = content.getAttachFiles();
		final int pos = position;
		// Out-of-range positions do nothing; with 3 attachments at index 2, "next" asks for 3 and
		// is ignored. The grey arrows still take clicks.
		if (pos >= 0 && pos < attaches.size()) {
			attachViewContainer.removeAllViews();
			attachViewContainer.setVisibility(View.VISIBLE);
			final AttachFileInfo info = attaches.get(position);
			View subView = vi.inflate(R.layout.attachfile_item_row, null);
			TextView tvFileName = (TextView) subView.findViewById(R.id.AttachFileName);
			TextView tvFileSize = (TextView) subView.findViewById(R.id.AttachFileSize);
			TextView tvNextFile = (TextView) subView.findViewById(R.id.nextFile);
			TextView tvPrevFile = (TextView) subView.findViewById(R.id.prevFile);

			// The size string is parsed as an int byte count and cut down to whole KB: 1500 gives
			// "1 KB", and anything under 1024 gives "0 KB".
			int fileSize = Integer.valueOf(info.getAttachFileSize());
			fileSize = fileSize / 1024;

			tvFileName.setText(info.getAttachFileName());
			tvFileSize.setText(String.format("%d KB", fileSize));

			System.out.println("info name" + info.toString());
			System.out.println("info size" + info.getAttachFileSize());
			System.out.println("nextbutton pos : " + (pos + 1) + "attaches size : " + attaches.size());
			if (pos + 1 >= attaches.size()) {
				tvNextFile.setTextColor(getResources().getColor(R.color.gray));
			}
			tvNextFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current position is passed as prevPos, which sets the slide direction
					// below.
					setAttachFileItems(content, position, position + 1);
				}
			});

			System.out.println("prevbutton pos : " + (pos - 1));
			if (pos - 1 < 0) {
				tvPrevFile.setTextColor(getResources().getColor(R.color.gray));
			}
			tvPrevFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setAttachFileItems(content, position, position - 1);
				}
			});

			tvFileName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before the save dialog opens, because onActivityResult reads it from
					// this field.
					attachInfo = info;

					Intent intent = new Intent(MailContentActivity.this, FileSaverDialog.class);
					startActivityForResult(intent, v.getId());
				}
			});

			attachViewContainer.addView(subView);
			attachViewContainer.invalidate();

			Animation playAnimation = null;
			// Moving forward slides the name in from the right, moving back slides it in from the
			// left, and an equal position (the first display) plays no animation.
			if (prevPos < pos) {
				playAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			} else if (prevPos > pos) {
				playAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			}

			if (playAnimation != null) tvFileName.startAnimation(playAnimation);
		}
	}

	private void attachFileDownLoadSuccess(File fileInfo) {
		String saveFilePath = String.format("file://%s", fileInfo.getAbsolutePath());
		System.out.println("downloaded file path : " + saveFilePath);
		Uri uri = Uri.parse(saveFilePath);
		String mime = URLConnection.getFileNameMap().getContentTypeFor(saveFilePath);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setDataAndType(uri, mime);
		// When no app handles the type, the exception is only printed and the user sees nothing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * TODO : 현재 사용되지 않는 코드
	 */
	@SuppressWarnings("unused")
	private void showRefreshMessage() {
		View btnRefresh = findViewById(R.id.btn_refresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestBodyContent(msg);
			}
		});
	}

	private void showDeleteDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.message_delete).setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The local record is deleted, and the screen closes with RESULT_OK.
				mailBoxDataBaseHelper.deleteMailBoxData(msg, true);
				setResult(Activity.RESULT_OK);
				finish();
			}
		}).show();
	}

	private void showErrorDialog() {
		// There is only a confirm button; it deletes the local record and closes the screen.
		new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.message_not_found).setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mailBoxDataBaseHelper.deleteMailBoxData(msg, true);
						setResult(Activity.RESULT_OK);
						finish();
					}
				}).show();
	}

	private void progressShow(String processMessage) {
		// A null or empty message falls back to the loading text.
		if (processMessage == null || processMessage.length() == 0) processMessage = getString(R.string.message_loadding);
		// One circle dialog is reused: a new one is created only while none is showing, and
		// otherwise only its text changes. Cancelling it closes the whole activity.
		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(this, processMessage, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					finish();
				}
			});

			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Nulling the field on dismiss lets the next call create a new dialog instead
					// of updating the dismissed one.
					progressDialog = null;
				}
			});
		} else {
			DialogCircleProgress.setProgressMessage(progressDialog, processMessage);
		}
	}

	/**
	 * 첨부 파일 다운로드 진행 상태를 보여 주기 위한 함수.
	 */
	private void progressShow(String message, int defaultMax, int progress, String unit) {
		String title = getString(R.string.title_download);
		// On creation only the title and message are used; defaultMax, progress and unit take
		// effect on later updates. Cancelling only dismisses the bar dialog.
		if (barProgressDialog == null) {
			barProgressDialog = DialogBarProgress.show(this, title, message, new DialogInterface.OnCancelListener() {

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
			DialogBarProgress.setProgressMessage(barProgressDialog, title, message, defaultMax, progress, unit);
		}
	}

	class MyWebViewChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// A script alert becomes a non-cancelable native dialog whose OK closes the screen;
			// returning true tells the WebView that the alert was handled here.
			new AlertDialog.Builder(MailContentActivity.this).setMessage(message).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).create().show();
			return true;
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println(">>>>>>>>>>>>>onPageFinished>>>>>>>>>");
			System.out.println(url);
			System.out.println(">>>>>>>>>>>>>onPageFinished>>>>>>>>>");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error shows its description and the failing URL; the dialog cannot be
			// cancelled, and its OK closes the screen.
			new AlertDialog.Builder(MailContentActivity.this).setMessage(description + "\n->" + failingUrl).setPositiveButton(
					R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).create().show();
		}

	}
}
