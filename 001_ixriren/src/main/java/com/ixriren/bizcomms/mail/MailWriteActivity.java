/*
 * Composes and sends an email: a new mail, a reply, or a forward. onCreate fills the fields from
 * intent extras. For a reply or forward, it also builds a header for the original message, merges
 * that header into the original body held in recvContent, and previews the result in a WebView.
 * The receiver and CC buttons open an external organization picker, and the attach button opens a
 * file selector; onActivityResult writes their results back into the fields and into
 * attachFileDatas. sendMessageProcess either sends at once or first downloads the original
 * attachments, whose listener then sends. requestSendMessage sends over SMTP on a worker thread
 * and posts the result dialogs back through handler, while progressShow and its dismiss listener
 * keep progressDialog set or null.
 */
package com.ixriren.bizcomms.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriren.android.common.ui.dialog.CommonAlertDialog;
import com.ixriren.bizcomms.R;
import com.ixriren.bizcomms.common.dialog.DialogCircleProgress;
import com.ixriren.bizcomms.common.dialog.FileSelectorDialog;
import com.ixriren.bizcomms.common.utils.EmailHtmlUtil;
import com.ixriren.bizcomms.common.utils.IntentBuilder;
import com.ixriren.bizcomms.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.SendMail;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailWriteActivity extends Activity {

	private static final String TAG = MailWriteActivity.class.getName();
	/**
	 * Values of the "sendtype" extra. onCreate treats null as a new mail, "re" as a reply, and any
	 * other non-null value as a forward.
	 */
	public static final String WRITE_REPLY = "re";
	public static final String WRITE_FOWARD = "tran";
	/**
	 * onCreate joins these with a space into the pattern "yyyy-MM-dd kk:mm:ss" for the received
	 * date shown in the quoted header.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";

	private MailHandler mailHandler;
	private MailHelper mail;
	private GlobalVariables gVar;
	private Dialog progressDialog;
	/**
	 * Created with the activity, so posted runnables run on the main thread. The send thread and
	 * the download listener use it to show dialogs.
	 */
	private Handler handler = new Handler();
	/**
	 * Original mail for a reply or forward, null for a new mail. onCreate rewrites its content map
	 * so that getOriginalContent returns the quoted text.
	 */
	private MailContentInfo recvContent = null;
	/**
	 * Local file paths chosen in the file selector. Each selector result replaces the whole list,
	 * and the current list is handed to the selector when it opens again.
	 */
	private ArrayList<String> attachFileDatas = null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mail_write_activity);

		mailHandler = new MailHandler(this);
		gVar = mailHandler.getMailGlobalObject();
		mail = MailHelper.getInstance(gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress());
		attachFileDatas = new ArrayList<String>();
		
		// The same value picks the title here and is passed to sendMessageProcess when the send
		// button is clicked.
		String recvType = getIntent().getStringExtra("sendtype");
		TextView tv = (TextView) findViewById(R.id.titlebar_text);
		if (recvType == null)
			tv.setText(R.string.title_writemail);
		else if (recvType.equals(WRITE_REPLY))
			tv.setText(R.string.title_reply);
		else
			tv.setText(R.string.title_foward);

		TextView viewBack = (TextView) findViewById(R.id.titlebar_btn_L);
		viewBack.setText(R.string.cancle);
		viewBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		TextView viewSend = (TextView) findViewById(R.id.titlebar_btn_R);
		viewSend.setText(R.string.done);
		viewSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendMessageProcess(recvType);
			}
		});

		// Shared by the receiver, CC and attach buttons. The view id is the request code, so
		// onActivityResult can route each result. The receiver and CC buttons hand the picker the
		// addresses already typed; the attach button returns before the picker intent is built.
		View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {
				Vector<AddressInfo> addresses = null;
				switch (v.getId()) {
					case R.id.btn_add_receiver:
						TextView et_receiver = (TextView) findViewById(R.id.et_receiver);
						// Kind 1 marks TO entries and kind 2 marks CC entries; requestSendMessage
						// uses the same kinds.
						addresses = spliteEmailAddress(1, et_receiver.getText().toString()); 
						break;
					case R.id.btn_add_cc:
						TextView et_receiver2 = (TextView) findViewById(R.id.et_cc);
						addresses = spliteEmailAddress(2, et_receiver2.getText().toString()); 
						break;
					case R.id.btn_add_attach:
						Intent _intent = new Intent(MailWriteActivity.this, FileSelectorDialog.class);
						_intent.putStringArrayListExtra("SetFile", attachFileDatas);
						startActivityForResult(_intent, v.getId());
						return;
				}
				Intent intent;
				intent = IntentBuilder.gotoExternalAction(
						"ixriren/groupware", 
						"com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL");
				// addresses stays null when the field is empty or no comma-separated part contains
				// "@", and then the picker opens with nothing preselected.
				if (addresses != null)
					intent.putExtra("receiver", vAddressInfoToJsonArray(addresses).toString());
				
				MailWriteActivity.this.startActivityForResult(intent, v.getId());
			}
		};

		TextView et_receiver = (TextView) findViewById(R.id.et_receiver);
		// Prefills from extras come first; for a reply or forward, the code below overwrites the
		// subject and, for a reply, the receiver.
		String extraString = getIntent().getStringExtra("receive_to");
		if (extraString != null)
			et_receiver.setText(extraString);
		
		
		TextView et_cc = (TextView) findViewById(R.id.et_cc);
		extraString = getIntent().getStringExtra("receive_cc");
		if (extraString != null)
			et_cc.setText(extraString);

		TextView et_subject = (TextView) findViewById(R.id.et_subject);
		extraString = getIntent().getStringExtra("subject");
		if (extraString != null)
			et_subject.setText(extraString);

		TextView et_body = (TextView) findViewById(R.id.messageContent);
		extraString = getIntent().getStringExtra("text");
		if (extraString != null)
			et_body.setText(extraString);
		
		View btnReceiver = findViewById(R.id.btn_add_receiver);
		btnReceiver.setOnClickListener(listener);
		View btnCC = findViewById(R.id.btn_add_cc);
		btnCC.setOnClickListener(listener);
		View btnAttachFile = findViewById(R.id.btn_add_attach);
		btnAttachFile.setOnClickListener(listener);

		// A new mail, or a reply or forward without content, ends here, so the code after this
		// point may assume recvContent is non-null.
		recvContent = (MailContentInfo) getIntent().getParcelableExtra("content");
		if (recvType == null || recvContent == null)
			return;

		TextView attachFile = (TextView) findViewById(R.id.et_attachfile);
		WebView wv_origin = (WebView) findViewById(R.id.wv_originalContent);
		HashMap<Integer, String> hmContent = recvContent.getHmContent();
		// In the content map, key 2 holds HTML and key 1 holds plain text; HTML is preferred when
		// both exist.
		boolean bContentHtml = hmContent.containsKey(2);
		String originalContent = recvContent.getMailContent(bContentHtml ? 2 : 1);
		System.out.println("===========================");
		
		Date tmpDate = new Date(recvContent.getDate());
		String recieveDate = DateFormat.format(DATE_FORMAT + " " + TIME_FORMAT, tmpDate).toString();
		// The first kind-0 entry supplies the sender for both headers, and the first kind-1 entry
		// supplies the receiver shown in the forward header.
		ArrayList<AddressInfo> addInfos = recvContent.getMailAddressInfo(0);
		ArrayList<AddressInfo> addInfos2 = recvContent.getMailAddressInfo(1);
		// The original must carry at least one address of kind 0, or get(0) throws. Kind 1 may be
		// missing or empty.
		String senderName = addInfos.get(0).getName();
		String senderEmailAddr = addInfos.get(0).getMailAddress();
		String reciverName = (addInfos2 == null || addInfos2.isEmpty()) ? "" : addInfos2.get(0).getName();
		String reciverEmailAddr = (addInfos2 == null || addInfos2.isEmpty()) ? "" : addInfos2.get(0).getMailAddress();
		String appendHeadMessage;
		// A reply addresses the original kind-0 addresses and prefixes "RE:". A forward keeps
		// whatever receiver the extras gave and prefixes "Fwd:". Angle brackets are written as
		// &lt; and &gt; because the header is rendered as HTML, and the tag_br string is added
		// only when the original is HTML.
		if (recvType.equals(WRITE_REPLY)) {
			et_receiver.setText(recvContent.getAddressString(0));
			et_subject.setText("RE:" + recvContent.getMailSubject());
			appendHeadMessage = String.format(
					getString(R.string.original_message_reward), 
					recieveDate, 
					senderName,
					senderEmailAddr,
					bContentHtml ? getString(R.string.tag_br) : "");
		}
		else {
			et_subject.setText("Fwd:" + recvContent.getMailSubject());
			appendHeadMessage = String.format(
					getString(R.string.original_message_foward), 
					senderName + "&lt;" + senderEmailAddr + "&gt;",
					recieveDate, 
					recvContent.getMailSubject(), 
					reciverName + "&lt;" + reciverEmailAddr + "&gt;",
					bContentHtml ? getString(R.string.tag_br) : "");
		}
			

		// Both branches leave the edited text under key 2, which getOriginalContent reads first.
		// That quoted text is later appended to the typed body when sending. For HTML, the header
		// is inserted into the markup; for plain text, it is prepended and the key-1 entry is
		// dropped.
		if (bContentHtml) {
			String editedText = EmailHtmlUtil.insertTextToHtml((byte) 1, originalContent, appendHeadMessage);
			System.out.println(editedText);
			
			hmContent.remove(2);		// html 정보를 지움
			hmContent.put(2, editedText);		// html 정보에 저장
			recvContent.setHmContent(hmContent);

			wv_origin.loadDataWithBaseURL(null, EmailHtmlUtil.setEncodingDataToHtml("utf-8", editedText), "text/html", "utf-8", null);
			System.out.println(EmailHtmlUtil.setEncodingDataToHtml("utf-8", editedText));
		}
		else {
			String editedText = appendHeadMessage + originalContent;
			System.out.println(editedText);
			
			hmContent.remove(1);		// text 정보를 지움
			hmContent.put(2, editedText);		// html 정보에 저장
			recvContent.setHmContent(hmContent);
			
			wv_origin.loadDataWithBaseURL(null, EmailHtmlUtil.setEncodingDataToHtml("utf-8", editedText), "text/html", "utf-8", null);
			System.out.println(editedText);
		}

		// attach file
		ArrayList<AttachFileInfo> fileInfo = recvContent.getAttachFiles();
		StringBuffer sbFiles = new StringBuffer();
		for (int i = 0; i < fileInfo.size(); i++) {
			if (i != 0)
				sbFiles.append(',');
			sbFiles.append(fileInfo.get(i).getAttachFileName());
		}
		if (sbFiles.length() > 0)
			attachFile.setText(sbFiles.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the progress dialog from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		StringBuffer stringBuffer = new StringBuffer();
		switch (requestCode) {
			case R.id.btn_add_receiver:
				if (RESULT_OK == resultCode) {
					
					try {
						Log.v(TAG, data.getStringExtra("receiver"));
						JSONArray recipients = new JSONArray(data.getStringExtra("receiver"));
						JSONObject jobj;
						for (int i = 0; i < recipients.length(); i++) {
							if (i != 0)
								stringBuffer.append(',');
							jobj = recipients.getJSONObject(i);
							stringBuffer.append(jobj.getString("name"));
							stringBuffer.append('<');
							stringBuffer.append(jobj.getString("email"));
							stringBuffer.append('>');
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					TextView et_receiver = (TextView) findViewById(R.id.et_receiver);
					et_receiver.setText(stringBuffer.toString());
				}
				break;
			case R.id.btn_add_cc:
				if (RESULT_OK == resultCode) {
					
					try {
						JSONArray carboncopies = new JSONArray(data.getStringExtra("receiver"));
						JSONObject jobj;
						for (int i = 0; i < carboncopies.length(); i++) {
							if (i != 0)
								stringBuffer.append(',');
							jobj = carboncopies.getJSONObject(i);
							stringBuffer.append(jobj.getString("name"));
							stringBuffer.append('<');
							stringBuffer.append(jobj.getString("email"));
							stringBuffer.append('>');
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					TextView et_cc = (TextView) findViewById(R.id.et_cc);
					et_cc.setText(stringBuffer.toString());
				}
				break;
			case R.id.btn_add_attach:
				if (RESULT_OK == resultCode) {
					// A selector result replaces the earlier selection rather than adding to it,
					// and the field shows the full paths joined with commas.
					attachFileDatas.clear();
					
					StringBuffer sb = new StringBuffer();
					String[] attachFiles = data.getStringArrayExtra("AttachFiles");
					TextView et_attachFile = (TextView) findViewById(R.id.et_attachfile);
					for (int i = 0; i < attachFiles.length; i++) {
						attachFileDatas.add(attachFiles[i]);
						sb.append(attachFiles[i]);
						if (i < attachFiles.length - 1)
							sb.append(',');
					}
					et_attachFile.setText(sb.toString());
				}
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeScreen(newConfig);
	}

	/**
	 * Portrait shows the top layout with the writing background. Landscape hides the top layout to
	 * give the editor more room. Any other orientation leaves the views unchanged.
	 */
	private void changeScreen(Configuration config) {
		if (config != null) {
			View topLayouts = findViewById(R.id.TopLayouts);
			View content = findViewById(R.id.messageContent);
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				topLayouts.setVisibility(View.VISIBLE);
				content.setBackgroundResource(R.drawable.space_writing);
			} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				topLayouts.setVisibility(View.GONE);
				content.setBackgroundResource(R.drawable.img_dropshadow);
			}
		}
	}


	/**
	 * Reads key 2 (HTML) first and falls back to key 1. It needs a non-null recvContent, so it is
	 * only called on the reply and forward paths.
	 */
	private String getOriginalContent() {
		HashMap<Integer, String> hmContent = recvContent.getHmContent();
		return hmContent.containsKey(2) ? hmContent.get(2) : hmContent.get(1);
	}
	/**
	 * 메일 환경설정 후 발송하는 최대 프로세스 제어
	 * 
	 * @param msgType
	 *            - WRITE_REPLY : 답장, WRITE_FOWARD : 전달, null : 새 메일 쓰기
	 */
	private void sendMessageProcess(String msgType) {

		// The dialog is raised before branching. Each send path updates or dismisses it later
		// through progressShow and requestSendMessage.
		progressShow(getString(R.string.message_loadding));
		if (msgType == null) {
			// 새메일
			if (attachFileDatas.size() > 0) {
				Vector<String> files = new Vector<String>();
				files.addAll(attachFileDatas);
				requestSendMessage(null, files);
			}
			else
				requestSendMessage();
		} else if (recvContent == null) {
			Log.e(TAG, "recvContent is null");
		} else {
			// 답장, 전달
			if (recvContent.isAttachFile()) {
				progressShow(getString(R.string.message_attaching));
				
				ArrayList<AttachFileInfo> infoList = recvContent.getAttachFiles();
				mailHandler.setAttachFileDownLoadListener(downLoadListener);
				mailHandler.requestFildDownload(mail, recvContent.getMailBoxFolderName(), infoList);
			} else {
				requestSendMessage(getOriginalContent(), attachFileDatas.size() > 0 ? new Vector<String>(attachFileDatas) : null);
			}
		}
	}

	private void requestSendMessage() {
		requestSendMessage(null);
	}

	private void requestSendMessage(String originalMessage) {
		requestSendMessage(originalMessage, null);
	}

	private void requestSendMessage(String originalMessage, Vector<String> files) {
		
		final TextView reciver = (TextView) findViewById(R.id.et_receiver);
		TextView cc = (TextView) findViewById(R.id.et_cc);
		TextView subject = (TextView) findViewById(R.id.et_subject);
		TextView body = (TextView) findViewById(R.id.messageContent);

		// spliteEmailAddress returns null when no valid address is found. A null receiver list
		// stops the send below, while a null ccList is passed on unchanged.
		final Vector<AddressInfo> receiptList = spliteEmailAddress(
				1, reciver.getText().toString());
		final Vector<AddressInfo> ccList = spliteEmailAddress(
				2, cc.getText().toString());
		final Vector<String> fileList = files;
		final String strSubject = subject.getText().toString();
		// The sent body is the text typed in the editor, escaped as HTML, followed by the original
		// content. That content is empty for a new mail.
		final String strBody = TextUtils.htmlEncode(body.getText().toString()).replace("\n", "<br>") + (originalMessage == null ? "" : originalMessage);
		final Properties props = MailHelper.createSmtpProperty(
				gVar.getSendHost(), 
				gVar.getSendPort(), 
				gVar.isSmtpSSL(), 
				true
				);

		
		// A missing receiver uses the non-closing alert, so the user can fix the address and press
		// send again.
		if (receiptList == null) {
			if (progressDialog != null)
				progressDialog.dismiss();
			alert(getString(R.string.message_invalide_address), false);
			return;
		}

		progressShow(getString(R.string.message_sending));
		

		// The network send runs off the main thread. Every dialog is shown through handler.post on
		// the main thread.
		new Thread(new Runnable() {

			public void run() {
				SendMail sendMail = mail.getSendMail();
				sendMail.setProperties(props);
				sendMail.setSender(
						gVar.getUserEmailAddress(), 
						gVar.getPassword(), 
						gVar.getUserEmailAddress(), 
						gVar.getUserName()
						);
				
				System.out.println("==========add TO===========");
				// TO and CC go through the same setter, and each entry keeps the kind (1 or 2)
				// that spliteEmailAddress gave it.
				sendMail.setAllReceipts(receiptList);
				System.out.println("==========add CC===========");
				sendMail.setAllReceipts(ccList);// 참조인
				System.out.println("==========add file===========");
				sendMail.setAttachFile(fileList);
				sendMail.setContentType("text/html; method=REQUEST");
				
				// send reports success as a boolean. Either way the progress dialog is dismissed,
				// and the dialog that follows closes the activity when it is confirmed.
				if (sendMail.send(strSubject, strBody)) {
					if (progressDialog != null)
						progressDialog.dismiss();
					handler.post(new Runnable() {				
						
						public void run() {
							sendSuccessProcess();
						}
					});
				} else {
					if (progressDialog != null)
						progressDialog.dismiss();					
					handler.post(new Runnable() {

						public void run() {
							alert(getString(R.string.mail_send_fail));
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 알림 메시지창
	 * @param msg - 표시할 메시지(안내 또는 에러)
	 */
	private void alert(String msg) {
		alert(msg, true);
	}

	/**
	 * With bFinishActivity true, confirming the alert closes the activity (a send failure). A
	 * validation error passes false so the user can correct the input.
	 */
	private void alert(String msg, final boolean bFinishActivity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.alert));
		dialog.setMessage(msg);
		dialog.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (bFinishActivity)
					finish();
			}
		});
		dialog.show();
	}

	/**
	 * 메일 전송 성공 메시지창
	 */
	private void sendSuccessProcess() {
		// Confirming this dialog always finishes the activity, returning to the screen that opened
		// the composer.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert));
		dialog.setMessage(getString(R.string.mail_send_success));
		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * @param addresses
	 *            - 메일주소 목록
	 * @return Json 배열
	 */
	private JSONArray vAddressInfoToJsonArray(Vector<AddressInfo> addresses) {

		// Builds the same {name, email} shape that onActivityResult parses. An entry parsed
		// without "<" has a null name, and org.json's put with a null value leaves the "name" key
		// out.
		JSONArray jarray = new JSONArray();
		Iterator<AddressInfo> iter = addresses.iterator();
		while (iter.hasNext()) {
			AddressInfo info = iter.next();
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("name", info.getName());
				jobj.put("email", info.getMailAddress());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jarray.put(jobj);
		}
		return jarray;
	}

	/**
	 * 쉼표로 구분된 "이름<주소>" 문자열을 메일주소 목록으로 변환
	 * 
	 * @return 유효한 주소가 없으면 null
	 */
	private Vector<AddressInfo> spliteEmailAddress(int kind, String addresses) {

		if (addresses == null || addresses.length() == 0)
			return null;

		Vector<AddressInfo> result = new Vector<AddressInfo>();
		String[] arrAddress;

		arrAddress = addresses.split(",");

		for (int i = 0; i < arrAddress.length; i++) {
			if (arrAddress[i].contains("@")) {
				int index = arrAddress[i].indexOf("<");
				int end = arrAddress[i].lastIndexOf(">");
				end = end == -1 ? arrAddress[i].length() : end;
				if (index != -1) {
					result.add(new AddressInfo(kind, arrAddress[i].substring(index + 1, end), arrAddress[i].substring(0, index)));
				} else
					result.add(new AddressInfo(kind, arrAddress[i], null));
			}
		}
		
		if (result.size() == 0)
			result = null;

		return result;
	}

	/**
	 * 진행상태 화면 표시
	 * 
	 * @param processMessage
	 *            - 표시할 문자열
	 */
	private void progressShow(String processMessage) {

		// An empty or null message falls back to the loading text. The first call creates the
		// dialog, and later calls only change its text. Cancelling the dialog also finishes the
		// activity.
		if (processMessage == null || processMessage.length() == 0)
			processMessage = getString(R.string.message_loadding);
		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(this, processMessage, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					MailWriteActivity.this.finish();
				}
			
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Nulling the field on dismiss lets the next progressShow create a fresh
					// dialog and makes the null checks elsewhere skip a dismissed one.
					progressDialog = null;
				}
			
			});
		} else
			DialogCircleProgress.setProgressMessage(progressDialog, processMessage);
	}

	/**
	 * 첨부파일 다운로드 인터페이스
	 */
	private MailHandler.AttachFileListDownLoadListener downLoadListener = new MailHandler.AttachFileListDownLoadListener() {

		// Downloaded paths collect here across items. Because the listener is a single field, the
		// list also keeps paths from earlier downloads in this activity, and the contains check
		// stops the same path from being added twice.
		Vector<String> fileList = new Vector<String>();
		public void onFinish() {
			// 첨부파일 다운로드 완료
			handler.post(new Runnable() {

				public void run() {
					Vector<String> files = new Vector<String>(fileList);
					files.addAll(attachFileDatas);
					requestSendMessage(getOriginalContent(), files);
				}
			});
		}

		public void downloadStart(File writeFile) {
		}

		public void downloadding(File writeFile, int totalLength, int downloadLength) throws Exception {
		}

		public void downloadEnd(File writeFile) {
		}

		// A failed download dismisses progress and shows the failing file's name. This method does
		// not continue the send.
		public void downloadError(Exception e, File writeFile) {
			if (progressDialog != null)
				progressDialog.dismiss();
			final File writeFailFile = writeFile;
			handler.post(new Runnable() {

				public void run() {
					String errorMessage = String.format("%s(%s)", getString(R.string.attachfile_download_fail2), writeFailFile.getName());
					CommonAlertDialog.showDefaultDialog(MailWriteActivity.this, getString(R.string.wrong), errorMessage, getString(R.string.ok));
				}
			});
		}

		public void onItemDownSuccess(AttachFileInfo fileInfo) {
			System.out.println("attachFileDown : " + fileInfo.getAttachDownloadPath());
			if (!fileList.contains(fileInfo.getAttachDownloadPath()))
				fileList.add(fileInfo.getAttachDownloadPath());
		}
	};
}
