/*
 * Runs the mail compose screen: it collects To and CC recipients, subject, body and attachments,
 * then sends them to the server as a chain of requests. onCreate seeds the form from the starting
 * Intent, which can carry a reply, reply-all or forward source, prefilled addresses or a forwarded
 * note. Recipients live in two maps keyed by address or by a combined id, and attachments are a
 * list of file paths; picker results in onActivityResult update both. On send, a first request
 * registers the attachments, a second uploads them with progress reported through a Handler, and
 * the mail request itself goes last. CustomHttpResponseHandler picks each next step from the
 * protocol code of the previous response.
 */
package com.ixriren.android.gw.mail.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListActivity;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.mail.MailContentResponse;
import com.ixriren.android.gw.http.protocol.mail.MailSendRequest2;
import com.ixriren.android.gw.http.protocol.mail.MailSendResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.DialogCircleProgress;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.mail.common.dialog.utils.ImageLoader;
import com.ixriren.android.gw.mail.data.MailMessageInfo;
import com.ixriren.android.gw.note.vo.NoteDetail;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Both mail fields (mRecvType, mRecieveInfo, mRecieveContent) and note fields (mRecvNotedetail)
 * can arrive in the Intent. A forwarded note attachment takes priority over a forwarded mail
 * attachment, both in the attachment label and in checkRecvAttachFile.
 */
public class MailWriteActivity extends CommonActivity {

	/**
	 * Log tag, also used when a picker result has no recipient extra.
	 */
	private static final String TAG = "MailWriteActivity";

	// 이메일 주소 타입
	private static final int ADDRESS_TYPE_RECV = 0;
	/**
	 * Selects the CC map and the et_cc view, where 0 selects the receiver map and et_receiver.
	 */
	private static final int ADDRESS_TYPE_CC = 1;

	/**
	 * 작업할 준비 처리
	 */
	private static final int PROGRESS_READY = 1000;
	/**
	 * 작업 시작 처리
	 */
	private static final int PROGRESS_START = 1001;
	/**
	 * 작업 중 처리
	 */
	private static final int PROGRESS_ING = 1002;
	/**
	 * 작업 완료 처리
	 */
	private static final int PROGRESS_END = 1003;
	/**
	 * 작업 오류 처리
	 */
	private static final int PROGRESS_ERROR = 1004;

	/** 외부에서 Parent Intent Data set : TYPE(REPLY, REPLY ALL, FOWARD) */
	public static final String EXTRA_WRITE_TYPE = "ext_mail_type";
	/** 외부에서 Parent Intent Data set : 쪽지 문서 정보 */
	public static final String EXTRA_CONTENT_INFO = "ext_content_info";
	/** 외부에서 Parent Intent Data set : 쪽지 내용 정보 */
	public static final String EXTRA_MAIL_CONTENT = "ext_mail_content";

	/** 이메일 쓰기시 REPLY */
	public static final String WRITE_REPLY = "re";
	/** 이메일 쓰기시 REPLY_ALL */
	public static final String WRITE_REPLY_ALL = "re-all";
	/** 이메일 쓰기시 FORWARD */
	public static final String WRITE_FOWARD = "tran";

	/** 수신할 사람 선택 요청 */
	private static final int REQUEST_PERSON = 1;
	/** 첨부할 파일 선택 요청 */
	private static final int REQUEST_FILES = 2;
	/**
	 * Not used as a request code in this class; attachment list edits return under
	 * R.id.et_attachfile instead.
	 */
	private static final int REQUEST_FILES_MODIFY = 3;
	/** 카메라를 통해 첨부할 파일 선택 요청 */
	private static final int REQUEST_CAMERA = 4;
	/**
	 * Request code for the gallery image picker; the result is resolved through a content query on
	 * the "_data" column.
	 */
	private static final int REQUEST_GALLERY = 5;

	/**
	 * Public date pattern constant; nothing in this class formats with it.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * In this pattern "kk" is the 1-24 hour of day as used by SimpleDateFormat.
	 */
	public static final String TIME_FORMAT = "kk:mm:ss";

	/** 첨부한 문서 데이터 */
	private ArrayList<String> attachFileDatas = null;
	/**
	 * Created in onCreate only if still null and passed to ImageLoader.
	 */
	private Handler imageHandler = null;
	/**
	 * Converts camera and gallery images through IncodingImage before they are added as attachment
	 * paths.
	 */
	private ImageLoader imageLoader;


	/**
	 * One of WRITE_REPLY, WRITE_REPLY_ALL, WRITE_FOWARD, or null for a new mail; it picks the
	 * title, the subject prefix and the mail mode set on mSendRequest.
	 */
	private String mRecvType = null;
	/**
	 * Header of the mail being answered or forwarded; it supplies From and To and, for forwards,
	 * the attachment flag and main key.
	 */
	private MailMessageInfo mRecieveInfo = null;
	/**
	 * Body data of the source mail; it supplies subject, send date, CC and BCC.
	 */
	private MailContentResponse mRecieveContent = null;

	/**
	 * Forwarded note whose attachment ids (fmid, fdid) go with the mail when no new files are
	 * chosen; it is set to null once the user confirms dropping that attachment.
	 */
	private NoteDetail mRecvNotedetail = null;

	/** Only mail application received mail forward */
	private String mRecvMessageAttachKey = null;
	/**
	 * Full path where the camera app is asked to write its picture. It is saved in
	 * onSaveInstanceState so it is still known if the activity is recreated while the camera runs.
	 */
	private String cameraImagePath = null;

	/**
	 * The request in flight at the current step of the send chain. It is replaced at each step,
	 * re-sent by the retry dialog, and cleared on success.
	 */
	private CommonRequest currentRequest = null;

	/**
	 * Built only when null, so every attempt after a failure reuses the object, with its
	 * recipients and content, from the first attempt; a successful send clears it.
	 */
	private MailSendRequest2 mSendRequest = null;

	/**
	 * Single progress dialog instance; its dismiss listener resets this to null so progressShow
	 * creates a new one next time.
	 */
	private Dialog progressDialog;

	/**
	 * Receiver map keyed by getMailMapKey for picker results and by the bare address for parsed
	 * strings, so adding the same key again replaces the earlier entry.
	 */
	public HashMap<String, NotePerson> mHmReceiver = null;
	/**
	 * CC map with the same keying rules as mHmReceiver.
	 */
	public HashMap<String, NotePerson> mHmCc = null;

	/**
	 * Mail sending Progress management default percent : 0
	 */
	private Handler mProgressHandler = new Handler() {
		// Name of the file whose upload last started; PROGRESS_READY resets it.
		String currentSendFileName = null;
		// Last reported percent. It is kept across PROGRESS_START, so a new file's bar resumes at
		// the previous value until the next PROGRESS_ING arrives.
		int nPercent = 0;

		// The handler is created on the thread that constructs the activity, so it moves upload
		// callbacks onto that thread before the title progress bar is touched.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROGRESS_READY:
					currentSendFileName = null;
					nPercent = 0;
					setGWTitleProgressBar(getString(R.string.message_upload_ready), 0, 100);
					break;
				case PROGRESS_START:
					currentSendFileName = (String) msg.obj;
					setGWTitleProgressBar(getString(R.string.message_sending), nPercent, 100);
					break;
				case PROGRESS_ING:
					nPercent = ((Integer) msg.obj).intValue();
					setGWTitleProgressBar(getString(R.string.message_sending), nPercent);
					break;
				case PROGRESS_END:
					setGWTitleProgressBar(getString(R.string.message_send_complete), 100, 100);
					break;
				case PROGRESS_ERROR:
					// 실패한 파일부터 다시 보내도록 재시도 모드 설정
					UploadFileInfo fileInfo = (UploadFileInfo) msg.obj;
					// The retry mode is set on the upload request itself, so when
					// showUploadRetryDialog re-sends currentRequest it continues from the failed
					// file rather than from the first one.
					if (currentRequest != null) {
						((NoteAttachFileRequest) currentRequest).setRetryMode(fileInfo);
					}

					showUploadRetryDialog();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Bound from the layout as the send button's click handler.
	 */
	public void goSend(View v) {
		sendMessageProcess();
	}

	/**
	 * Bound from the layout; it closes the screen without saving a draft.
	 */
	public void goCancle(View v) {
		finish();
	}

	/**
	 * Opens the attachment list editor only when files exist; its result returns under
	 * R.id.et_attachfile and replaces attachFileDatas.
	 */
	private Runnable runableAttachModifyActivity = new Runnable() {
		@Override
		public void run() {
			if ((attachFileDatas != null) && (attachFileDatas.size() > 0)) {
				Intent intent = new Intent(MailWriteActivity.this, UploadFileListActivity.class);
				intent.putExtra("flist", attachFileDatas);
				startActivityForResult(intent, R.id.et_attachfile);
			}
		}
	};

	/**
	 * The menu ids follow the order items were added: 0 is manual address entry, 1 the
	 * organization picker, 2 phone contacts; Cancel is 3 and falls to default, which does nothing.
	 * requestId comes back as the onActivityResult request code, which tells that method which map
	 * to refill.
	 */
	private void showAddressOptionMenu(final int requestId, final ArrayList<NotePerson> savedlist) {
		// 쪽지 입력에 레이어 팝업에 대한 OptionMenu
		COptionMenu actionMenu = new COptionMenu(MailWriteActivity.this);
		actionMenu.addMenu(R.string.btn_email_address_input);
		actionMenu.addMenu(R.string.org_main);
		actionMenu.addMenu(R.string.btn_contract);
		actionMenu.addFocusedMenu(R.string.cancel);
		actionMenu.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Action Menu Item Click
				int id = v.getId();
				Intent intent = null;
				// True for the contacts path, whose Intent is built and started inside the
				// permission callback rather than at the end of this method.
				boolean checkPermission = false;
				switch (id) {
					case 0:
						intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_ADDR_INPUT");
						break;
					case 1:
						intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL");
						break;
					case 2:
						checkPermission = true;
						PermissionListener permissionListener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> perm) {
								Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.PHONECONTACTS");
								if (savedlist != null && savedlist.size() > 0) {
									intent.putParcelableArrayListExtra("receiver_note", savedlist);
								}
								if (intent != null) {
									intent.setType("ixriren/groupware");
									startActivityForResult(intent, requestId);
								}
							}

							@Override
							public void onPermissionDenied(List<String> perm) {
								// A denied contacts permission closes the whole compose screen,
								// not just the menu.
								finish();
							}
						};
						CheckPermission.checkContactPermission(MailWriteActivity.this, getString(R.string.permission_search_phone_contact), permissionListener);
						break;
					default:
						return;
				}
				// savedlist passes the current selection, so the picker starts with it and returns
				// the full updated list.
				if (!checkPermission) {
					if (savedlist != null && savedlist.size() > 0) {
						intent.putParcelableArrayListExtra("receiver_note", savedlist);
					}
					if (intent != null) {
						intent.setType("ixriren/groupware");
						startActivityForResult(intent, requestId);
					}
				}
			}
		});
		actionMenu.show();
	}

	/**
	 * Before the attachments can be changed, the user must agree to drop an inherited attachment,
	 * either a forwarded note's file or a forwarded mail's attachments. Confirming clears the
	 * label and the reference, then runs afterRunObj. Cancel runs nothing. With nothing inherited,
	 * afterRunObj runs at once.
	 */
	private void checkRecvAttachFile(final Runnable afterRunObj) {
		// 기존에 수신 메일의 첨부파일이 있는지 확인하여 삭제하도록 처리한다.
		if (mRecvNotedetail != null) {
			String fdid = mRecvNotedetail.getFdid();
			String fmid = mRecvNotedetail.getFmid();
			// A note counts as having an attachment only when both ids are non-null and non-empty.
			if (fdid != null && fmid != null && fdid.length() > 0 && fmid.length() > 0) {
				final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
				dialog.setButtonGroupSection(1);
				dialog.setMessage(getString(R.string.delete_attachfile_yn));
				dialog.setCancelButtonName(getString(R.string.cancel));
				dialog.setConfirmButtonName(getString(R.string.ok));
				dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object obj) {
						dialog.dismiss();
						((TextView) findViewById(R.id.et_attachfile)).setText("");
						mRecvNotedetail = null;
						afterRunObj.run();
					}
				});
				dialog.show();
				return;
			}
		} else if (mRecieveInfo != null) { //전달하기 메일에 대한 처리
			// 기존에 수신 메일의 첨부파일이 있는지 확인하여 삭제하도록 처리한다.
			if (mRecieveInfo.getAttach() && WRITE_FOWARD.equals(mRecvType)) {
				final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
				dialog.setButtonGroupSection(1);
				dialog.setMessage(getString(R.string.delete_attachfile_yn));
				dialog.setCancelButtonName(getString(R.string.cancel));
				dialog.setConfirmButtonName(getString(R.string.ok));
				dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object obj) {
						dialog.dismiss();
						((TextView) findViewById(R.id.et_attachfile)).setText("");
						mRecvMessageAttachKey = null;
						afterRunObj.run();
					}
				});
				dialog.show();
				return;
			}
		}
		// Reached only when no confirmation dialog was shown.
		afterRunObj.run();
	}

	/**
	 * Opens the recipient list editor seeded with the current entries; it uses the same
	 * request-code scheme as showAddressOptionMenu.
	 */
	private void gotoSelectRecipientList(int requestId, ArrayList<NotePerson> list) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_SELECT_RECIPIENT");
		if (list != null && list.size() > 0) {
			intent.putParcelableArrayListExtra("receiver_note", list);
		}
		intent.setType("ixriren/groupware");
		startActivityForResult(intent, requestId);
	}

	/**
	 * Menu ids follow insertion order: 0 is the file selector, 1 the camera, 2 the gallery, and
	 * Cancel (3) does nothing.
	 */
	private Runnable runableAttachOptionMenu = new Runnable() {
		public void run() {
			final COptionMenu actionMenu = new COptionMenu(MailWriteActivity.this);
			actionMenu.addMenu(R.string.select_attachfile);
			actionMenu.addMenu(R.string.select_camera);
			actionMenu.addMenu(R.string.select_gallery);
			actionMenu.addFocusedMenu(R.string.cancel);

			actionMenu.setCOptionMenuListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int id = v.getId();
					switch (id) {
						case 0:
							Intent intent = new Intent(MailWriteActivity.this, FileSelectorDialog.class); // 파일다이얼로그 방식 선택
							intent.putExtra("SetMode", "modeFileAll");
							startActivityForResult(intent, REQUEST_FILES);
							break;
						case 1:
							PermissionListener permissionListener = new PermissionListener() {
								@Override
								public void onPermissionGranted(List<String> perm) {
									// Reset first, so a failure while preparing the folder does
									// not leave the previous capture's path in place.
									cameraImagePath = null;
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

									File cacheFolder = GroupwareApp.getExternalCacheDir(MailWriteActivity.this);
									if (!cacheFolder.exists()) {
										cacheFolder.mkdirs();
									}
									// Each capture empties the cache folder first, so only the
									// newest camera file is kept there.
									FileUtils.deleteFileInDirectory(cacheFolder);

									// Millisecond timestamp name, for example 1700000000000.jpg,
									// inside the external cache folder.
									cameraImagePath = cacheFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
									startActivityForResult(cameraIntent, REQUEST_CAMERA);
								}

								@Override
								public void onPermissionDenied(List<String> perm) {

								}
							};
							CheckPermission.checkCameraPermission(MailWriteActivity.this, null, permissionListener);
							break;
						case 2:
							Intent intent2 = new Intent(Intent.ACTION_PICK);
							intent2.setType("vnd.android.cursor.dir/image");
							intent2.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent2, REQUEST_GALLERY);
							break;
						default:
							break;
					}
				}
			});
			actionMenu.show();
		}
	};

	/**
	 * Seeds the form from Intent extras in a fixed order. Address strings are registered first,
	 * then subject and body text, then the title and click listeners. Reply or forward data is
	 * applied next and can overwrite the subject set earlier. The attachment label is set last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path before anything else, in case this recreation happens
		// while a capture result is pending.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("camera_image_path");
		}

		super.setGWContent(R.layout.mail_write_activity);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_send);

		// When this returns true, setup stops here; the recipient maps and attachFileDatas are
		// then left null.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		mHmReceiver = new HashMap<String, NotePerson>();
		mHmCc = new HashMap<String, NotePerson>();

		attachFileDatas = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_WRITE_TYPE)) {
			mRecvType = intent.getStringExtra(EXTRA_WRITE_TYPE);
		}
		if (intent.hasExtra(EXTRA_CONTENT_INFO)) {
			mRecieveInfo = intent.getParcelableExtra(EXTRA_CONTENT_INFO);
		}
		if (intent.hasExtra(EXTRA_MAIL_CONTENT)) {
			mRecieveContent = intent.getParcelableExtra(EXTRA_MAIL_CONTENT);
		}
		// "receive_to" and "receive_cc" are comma-separated address strings parsed by the string
		// form of regEmailAddress.
		if (intent.hasExtra("receive_to")) {
			regEmailAddress(ADDRESS_TYPE_RECV, intent.getStringExtra("receive_to"));
		}
		if (intent.hasExtra("receive_cc")) {
			regEmailAddress(ADDRESS_TYPE_CC, intent.getStringExtra("receive_cc"));
		}
		if (intent.hasExtra("subject")) {
			((TextView) findViewById(R.id.et_subject)).setText(intent.getStringExtra("subject"));
		}
		if (intent.hasExtra("text")) {
			((TextView) findViewById(R.id.messageContent)).setText(intent.getStringExtra("text"));
		}

		if (intent.hasExtra("ext_notedata")) {
			mRecvNotedetail = intent.getParcelableExtra("ext_notedata");
		}

		TextView tv = (TextView) findViewById(R.id.titlebar_text);

		// Any non-null type other than the two reply types gets the forward title.
		if (mRecvType == null) {
			super.setGWTitle(R.string.mail_writemail);
		} else {
			if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				super.setGWTitle(R.string.mail_reply);
			} else {
				super.setGWTitle(R.string.mail_foward);
			}
		}

		// One listener serves all five controls. It copies the map values into fresh lists on each
		// click, so the pickers get a snapshot of the current state.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<NotePerson> listReceiver = new ArrayList<NotePerson>();
				listReceiver.addAll(mHmReceiver.values());

				ArrayList<NotePerson> listCc = new ArrayList<NotePerson>();
				listCc.addAll(mHmCc.values());

				int id = v.getId();
				switch (id) {
					case R.id.et_cc: // 참조 선택
						gotoSelectRecipientList(R.id.et_cc, listCc);
						break;
					case R.id.et_receiver: // 수신자 선택
						gotoSelectRecipientList(R.id.et_receiver, listReceiver);
						break;
					case R.id.btn_add_cc: // 참조 추가
						showAddressOptionMenu(R.id.btn_add_cc, listCc);
						break;
					case R.id.btn_add_receiver: // 수신자 추가
						showAddressOptionMenu(R.id.btn_add_receiver, listReceiver);
						break;
					case R.id.btn_add_attach: // 파일 추가
						checkRecvAttachFile(runableAttachOptionMenu);
						break;
					default:
						break;
				}

			}
		};
		((TextView) findViewById(R.id.et_receiver)).setOnClickListener(onClick);
		((TextView) findViewById(R.id.et_cc)).setOnClickListener(onClick);

		// Source mail prefill needs both header and body objects; if either is missing, no address
		// or subject is derived.
		if ((mRecieveInfo != null) && (mRecieveContent != null)) {
			// For replies, the source sender is added as a receiver.
			if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				regEmailAddress(ADDRESS_TYPE_RECV, mRecieveInfo.getFrom());
			}

			if (mRecvType.equals(WRITE_REPLY_ALL)) {
				if (mRecieveInfo.getTo() != null && -1 != mRecieveInfo.getTo().indexOf("@")) {
					regEmailAddress(ADDRESS_TYPE_RECV, mRecieveInfo.getTo());
				}

				StringBuilder builderRef = new StringBuilder();
				if (mRecieveContent.getCc() != null && -1 != mRecieveContent.getCc().indexOf("@")) {
					builderRef.append(mRecieveContent.getCc());
				}
				if (mRecieveContent.getBcc() != null && -1 != mRecieveContent.getBcc().indexOf("@")) {
					if (builderRef.length() > 0) {
						builderRef.append(",");
					}
					builderRef.append(mRecieveContent.getBcc());
				}

				regEmailAddress(ADDRESS_TYPE_CC, builderRef.toString());
			}

			String sentTime = mRecieveContent.getSendDate();
			String from = mRecieveInfo.getFrom();
			String to = mRecieveInfo.getTo();
			TextView subject = (TextView) findViewById(R.id.et_subject);
			// Forward gets the "Fwd: " prefix and reply types get "Re: ", for example "Re: Weekly
			// report". Any other type keeps the subject unchanged.
			if (mRecvType.equals(WRITE_FOWARD)) {
				subject.setText("Fwd: " + mRecieveContent.getSubject());
				String.format(getString(R.string.original_message_foward), from, sentTime, mRecieveContent.getSubject(), to, getString(R.string.tag_br));

			} else if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				subject.setText("Re: " + mRecieveContent.getSubject());
				String.format(getString(R.string.original_message_reward2), sentTime, from, getString(R.string.tag_br));
			} else {
				subject.setText(mRecieveContent.getSubject());
			}
		}

		TextView txt = (TextView) findViewById(R.id.et_attachfile);
		// A forwarded note attachment is shown as the forward label. Otherwise a forwarded mail
		// with attachments stores its main key, which setForwardMail later sends.
		if (mRecvNotedetail != null) {
			txt.setText(getString(R.string.forward_file));
		} else if (mRecieveInfo != null) { //전달하기 메일에 대한 처리
			// 수신 메일에 첨부파일이 있으면 전달할 첨부파일 키를 보관한다.
			if (mRecieveInfo.getAttach() && WRITE_FOWARD.equals(mRecvType)) {
				mRecvMessageAttachKey = mRecieveInfo.getMainKey();
				txt.setText(getString(R.string.forward_file));
			}
		}
		// Tapping the attachment label opens the list editor, after confirming removal of any
		// inherited attachment.
		txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkRecvAttachFile(runableAttachModifyActivity);
			}
		});

		findViewById(R.id.btn_add_receiver).setOnClickListener(onClick);
		findViewById(R.id.btn_add_cc).setOnClickListener(onClick);
		findViewById(R.id.btn_add_attach).setOnClickListener(onClick);

		// Created on the UI thread during onCreate, so ImageLoader can post back to it.
		if (imageHandler == null) {
			imageHandler = new Handler();
		}
		imageLoader = new ImageLoader(getApplicationContext(), imageHandler);

	}

	/**
	 * Required by CommonActivity. Send results arrive through CustomHttpResponseHandler instead.
	 */
	@Override
	protected void onHttpReceive(String code, Object obj) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output path across recreation; onCreate reads it back.
		outState.putString("camera_image_path", cameraImagePath);
	}

	/**
	 * Closes any progress dialog still open so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Request codes are either R.id values (address and attachment list results) or the REQUEST_*
	 * constants (file, camera, gallery pickers). Results other than RESULT_OK change nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case R.id.btn_add_cc:
			case R.id.et_cc: { // 참조
				if (RESULT_OK == resultCode) {
					// The picker returns the whole selection, so the map is cleared and rebuilt
					// rather than merged; removals made in the picker therefore take effect.
					mHmCc.clear();
					regEmailAddress(ADDRESS_TYPE_CC, data);
				}
			}
			break;
			case R.id.btn_add_receiver:
			case R.id.et_receiver: { // 수신자 추가
				if (RESULT_OK == resultCode) {
					mHmReceiver.clear();
					regEmailAddress(ADDRESS_TYPE_RECV, data);
				}
			}
			break;

			// Result of UploadFileListActivity: the edited path list replaces attachFileDatas
			// after duplicates are removed, and an empty list clears the label.
			case R.id.et_attachfile: { // 파일작업
				if (RESULT_OK == resultCode) {
					attachFileDatas.clear();
					ArrayList<String> folders;
					// 다중파일 선택
					folders = data.getStringArrayListExtra("flist");
					// Duplicate paths collapse to one. The HashSet does not keep the order in
					// which files were chosen.
					folders = overlappedFilesFilter(folders);
					if (folders != null) {
						attachFileDatas.addAll(folders);
					}
					TextView txt = (TextView) findViewById(R.id.et_attachfile);
					if (attachFileDatas.isEmpty()) {
						txt.setText("");
					} else {
						settingAttachFileUI();
					}
				}
			}
			break;

			// The file selector's choice replaces all earlier attachments, including photos.
			case REQUEST_FILES: {
				if (RESULT_OK == resultCode) {
					((TextView) findViewById(R.id.et_attachfile)).setText("");
					attachFileDatas.clear();
					String[] arrayCtrlId = data.getStringArrayExtra("AttachFiles");
					// With no "AttachFiles" extra the list stays empty and the label stays blank.
					if (arrayCtrlId == null) {
						return;
					}

					for (int loop = 0; loop < arrayCtrlId.length; loop++) {
						attachFileDatas.add(arrayCtrlId[loop]);
					}

					settingAttachFileUI();
				}
			}
			break;

			// When the camera app returns no Intent, the picture is expected at cameraImagePath;
			// if the file exists, a media scan broadcast makes it visible to other apps.
			case REQUEST_CAMERA: {
				if (RESULT_OK == resultCode) {
					Uri CameraUri = (data == null) ? null : data.getData();
					if (CameraUri == null && data == null) {
						File f = new File(cameraImagePath);
						if (f.exists()) {
							CameraUri = Uri.fromFile(f);
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, CameraUri));
						}
					}

					// The camera path is appended, so photos add to the existing attachments
					// instead of replacing them.
					String filePath = imageLoader.IncodingImage(cameraImagePath, 100);
					attachFileDatas.add(filePath);
					settingAttachFileUI();
				}
				break;
			}

			// The picked image's file path is read from the "_data" column of the first row the
			// content query returns; the label is rebuilt even when no row is found.
			case REQUEST_GALLERY: {
				if (RESULT_OK == resultCode) {
					Uri photoUri = data.getData();
					Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);
					if (cursor.moveToNext()) {
						String photoPath = cursor.getString(cursor.getColumnIndex("_data"));
						String filePath = imageLoader.IncodingImage(photoPath, 100);
						attachFileDatas.add(filePath);
					}
					settingAttachFileUI();
					cursor.close();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Shows the first file's name and a count of the others. For example, with three files and the
	 * first "/sdcard/a.jpg", it shows "a.jpg" + except + "2" + piece2. It needs at least one entry
	 * in attachFileDatas.
	 */
	private void settingAttachFileUI() {
		TextView txt = (TextView) findViewById(R.id.et_attachfile);
		StringBuffer sb = new StringBuffer();
		// lastIndexOf returns -1 when there is no separator, so index + 1 is 0 and the whole
		// string is shown.
		int index = attachFileDatas.get(0).lastIndexOf(File.separator);
		int end = attachFileDatas.get(0).length();
		sb.append(attachFileDatas.get(0).substring(index + 1, end));
		if (attachFileDatas.size() > 1) {
			sb.append(getString(R.string.except));
			sb.append((attachFileDatas.size() - 1));
			sb.append(getString(R.string.piece2));
		}
		txt.setText(sb.toString());
	}

	/**
	 * Picker entries are keyed by email when one is present; otherwise by compId, deptId and
	 * userId joined with underscores, for example "10_20_30". A null person gives a null key.
	 */
	public static String getMailMapKey(NotePerson person) {
		if (person == null) {
			return null;
		}
		if (person.email != null && person.email.length() > 0) {
			return person.email;
		}
		return person.compId + "_" + person.deptId + "_" + person.userId;
	}

	/**
	 * 주소 선택 화면에서 받은 데이터를 처리한다
	 * 
	 * @param intent
	 */
	private void regEmailAddress(int addressType, Intent intent) {
		// Adds each non-null picker entry to the chosen map under getMailMapKey, then redraws that
		// field. Without a "receiver_note" extra, the map the caller just cleared stays empty and
		// the view is not redrawn.
		if (intent.hasExtra("receiver_note")) {
			List<NotePerson> list = intent.getParcelableArrayListExtra("receiver_note");
			if (list != null) {
				for (NotePerson person : list) {
					if (person == null) {
						continue;
					}
					String key = getMailMapKey(person);
					if (addressType == ADDRESS_TYPE_RECV) {
						mHmReceiver.put(key, person);
					} else if (ADDRESS_TYPE_CC == addressType) {
						mHmCc.put(key, person);
					}
				}
				initRecipientView(addressType);
			}
		} else {
			Log.v(TAG, "hasExtra is null");
		}
	}

	private void regEmailAddress(int addressType, String recipients) {
		if (recipients == null || recipients.length() == 0) {
			return;
		}
		String[] ar = recipients.split(",");
		int i_len = ar.length;
		for (int i = 0; i < i_len; i++) {
			// 메일주소가 아닌 값 들은 무시한다.
			if (!ar[i].contains("@")) {
				continue;
			}
			String r_mail_addr = null;
			String r_name = null;
			int name_strt_ind = ar[i].indexOf("<");
			int name_end_ind;

			if (name_strt_ind != -1) {
				name_end_ind = ar[i].lastIndexOf(">");
				if (name_end_ind == -1) {
					name_end_ind = ar[i].length();
				}
				r_mail_addr = ar[i].substring((name_strt_ind + 1), name_end_ind);
				r_name = ar[i].substring(0, name_strt_ind);
			} else {
				r_mail_addr = ar[i];
			}

			if (r_mail_addr != null) {
				if (addressType == ADDRESS_TYPE_RECV) {
					mHmReceiver.put(r_mail_addr, new NotePerson(r_name, r_mail_addr));
				} else if (ADDRESS_TYPE_CC == addressType) {
					mHmCc.put(r_mail_addr, new NotePerson(r_name, r_mail_addr));
				}
			}
		}
		// Redraws even when every part was skipped.
		initRecipientView(addressType);
	}

	/**
	 * Joins the email of each entry in the chosen map with commas and skips entries without an
	 * email; the order follows HashMap iteration.
	 */
	private String getRecipientes(int addressType) {
		StringBuilder rEmail = new StringBuilder();
		ArrayList<NotePerson> list = new ArrayList<NotePerson>();
		if (addressType == ADDRESS_TYPE_RECV) {
			list.addAll(mHmReceiver.values());
		} else if (ADDRESS_TYPE_CC == addressType) {
			list.addAll(mHmCc.values());
		}
		for (Iterator<NotePerson> it = list.iterator(); it.hasNext(); ) {
			NotePerson object = it.next();
			if (object == null || object.email == null || object.email.length() <= 0) {
				continue;
			}
			if (rEmail.length() > 0) {
				rEmail.append(",");
			}
			rEmail.append(object.email);
		}

		return rEmail.toString();
	}

	/**
	 * Builds the counterpart of getRecipientes: only entries with no email contribute, each
	 * through getValue(), joined with commas. Together the two methods split recipients into
	 * addresses and ids with no entry in both.
	 */
	private String getRecipientIds(int addressType) {
		StringBuilder rIds = new StringBuilder();
		ArrayList<NotePerson> list = new ArrayList<NotePerson>();
		if (addressType == ADDRESS_TYPE_RECV) {
			list.addAll(mHmReceiver.values());
		} else if (ADDRESS_TYPE_CC == addressType) {
			list.addAll(mHmCc.values());
		}
		for (Iterator<NotePerson> it = list.iterator(); it.hasNext(); ) {
			NotePerson object = it.next();
			if (object == null) {
				continue;
			}
			// 이메일 주소가 없는 수신자만 ID로 전달한다.
			if (object.email == null || object.email.length() == 0) {
				if (rIds.length() > 0) {
					rIds.append(",");
				}
				rIds.append(object.getValue());
			}
		}

		return rIds.toString();
	}

	private void initRecipientView(int addressType) {
		TextView text = null;
		ArrayList<NotePerson> list = new ArrayList<NotePerson>();

		if (addressType == ADDRESS_TYPE_RECV) {
			list.addAll(mHmReceiver.values());
			text = (TextView) findViewById(R.id.et_receiver);
		} else if (ADDRESS_TYPE_CC == addressType) {
			list.addAll(mHmCc.values());
			text = (TextView) findViewById(R.id.et_cc);
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator<NotePerson> it = list.iterator(); it.hasNext(); ) {
			NotePerson object = it.next();
			if (object.isOnlyEmail()) {
				if (object.email == null || object.email.length() == 0) {
					sb.append(object.getName());
				} else {
					if (object.getName() != null && object.getName().length() > 0) {
						sb.append(object.getName());
					}
					sb.append('<');
					sb.append(object.email);
					sb.append('>');
				}
			} else {
				if (object.getName() != null && object.getName().length() > 0) {
					sb.append(object.getName());
				} else {
					sb.append("NO NAME");
				}
			}
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		if (text != null) {
			text.setText(sb.toString());
		}
	}

	/**
	 * Queries the external image store for the DATA column and returns the value from the last
	 * row; fileName stays null if there are no rows.
	 */
	private String getLastTakenPictureToPath() {
		String fileName = null;
		Cursor cursor = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		try {
			cursor =
					getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToLast()) {
				fileName = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return fileName;
	}

	/**
	 * 방향 전환처리
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Delegates so the layout matches the new orientation.
		super.onConfigurationChanged(newConfig);
		changeScreen(newConfig);
	}

	/**
	 * 화면 방향에 따라 레이아웃을 변경
	 * 
	 * @param newConfig
	 */
	private void changeScreen(Configuration newConfig) {
		// The header block is hidden in landscape to leave more room for the body; other
		// orientation values change nothing.
		if (newConfig == null) {
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			findViewById(R.id.TopLayouts).setVisibility(View.VISIBLE);
			findViewById(R.id.messageContent).setBackgroundResource(R.drawable.space_writing);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.TopLayouts).setVisibility(View.GONE);
			findViewById(R.id.messageContent).setBackgroundResource(R.drawable.img_dropshadow);
		}
	}

	/**************************************************************************************************
	 * SERVER UPLOAD AREA
	 **************************************************************************************************/
	/**
	 * 메일작성 데이터를 확인하여 첨부문서 유무를 확인하여 처리
	 */
	private void sendMessageProcess() {
		// 문서 전송처리
		if (attachFileDatas.size() > 0) {
			// Copies the paths into a Vector for NoteAttachInfoRequest; later changes to
			// attachFileDatas do not change it.
			Vector<String> tmpVector = new Vector<String>();
			tmpVector.addAll(attachFileDatas);
			requestSendMessage(null, tmpVector);
		} else {
			requestSendMessage();
		}
	}

	/**
	 * Sends with no extra text appended and no new attachments.
	 */
	private void requestSendMessage() {
		requestSendMessage(null);
	}

	/**
	 * Passes text to append to the body, with no attachment list.
	 */
	private void requestSendMessage(String forwordOrignalMsg) {
		requestSendMessage(forwordOrignalMsg, null);
	}

	/**
	 * Validates, then starts the send chain. Either an address or an id list must exist for the
	 * receivers, and the subject must be non-empty; otherwise a non-closing alert is shown. New
	 * files go through NoteAttachInfoRequest first. With no new files, a note attachment's ids go
	 * straight on the mail request. The first request runs on a new background thread.
	 */
	private void requestSendMessage(String forwordOrignalMsg, Vector<String> attachVector) {

		TextView etTitle = (TextView) findViewById(R.id.et_subject);
		TextView etContent = (TextView) findViewById(R.id.messageContent);
		String recipients = getRecipientes(ADDRESS_TYPE_RECV);
		String recipients_cc = getRecipientes(ADDRESS_TYPE_CC);
		String recipientIds = getRecipientIds(ADDRESS_TYPE_RECV);
		String recipientCcIds = getRecipientIds(ADDRESS_TYPE_CC);
		String subject = etTitle.getText().toString();
		// The optional text is appended to the typed body as-is, with no separator.
		String message = etContent.getText().toString() + (forwordOrignalMsg == null ? "" : forwordOrignalMsg);

		System.out.println("to : " + recipients);
		System.out.println("cc : " + recipients_cc);
		System.out.println("to id : " + recipientIds);
		System.out.println("cc id : " + recipientCcIds);

		// CC is optional; only the receiver side is checked.
		if (!StringUtils.isNotNullString(recipients) && !StringUtils.isNotNullString(recipientIds)) {
			alert(getString(R.string.error_invalide_address), false);
			return;
		}
		if (!StringUtils.isNotNullString(subject)) {
			alert(getString(R.string.error_subject), false);
			return;
		}

		progressShow(getString(R.string.message_sending));
		// Mail mode and source content are set only when the request is first built: normal for
		// null, reply for both reply types, forward with the stored attachment key for forwards.
		if (mSendRequest == null) {
			mSendRequest =
					new MailSendRequest2(this, sessionData, recipients, recipients_cc, recipientIds, recipientCcIds, subject, message);
			// 메일 타입에 대한 데이터 설정
			if (mRecvType == null) {
				mSendRequest.setNormalMail();
			} else if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				mSendRequest.setReplyMail();
				if (mRecieveInfo != null) {
					mSendRequest.addMailContent(mRecieveInfo);
				}
			} else if (mRecvType.equals(WRITE_FOWARD)) {
				if (mRecvMessageAttachKey != null) {
					mSendRequest.setForwardMail(mRecvMessageAttachKey);
				}
				if (mRecieveInfo != null) {
					mSendRequest.addMailContent(mRecieveInfo);
				}
			}
		}

		// New files take precedence, so a note attachment's ids are not used in the same send.
		if (attachVector != null && attachVector.size() > 0) {
			currentRequest = new NoteAttachInfoRequest(MailWriteActivity.this, sessionData, attachVector);
		} else if (mRecvNotedetail != null) {
			mSendRequest.setNoteAttachFile(mRecvNotedetail.getFmid(), mRecvNotedetail.getFdid());
			currentRequest = mSendRequest;
		} else {
			currentRequest = mSendRequest;
		}

		// MessagingController.request is called off the UI thread here. Later steps of the chain
		// are started from the response handler.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MessagingController controller = MessagingController.getInstance(MailWriteActivity.this);
				controller.request(currentRequest, new CustomHttpResponseHandler());
			}
		});
		t.start();
	}

	/**
	 * The one-argument form closes the screen when OK is tapped, as after a failed send.
	 */
	private void alert(String message) {
		alert(message, true);
	}

	/**
	 * With bFinishActivity false, only the dialog closes and the form stays for correction.
	 */
	private void alert(String message, final boolean bFinishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (bFinishActivity) {
					finish();
				}
			}
		});
		builder.show();
	}

	/**
	 * Tapping OK closes the compose screen.
	 */
	private void sendSuccessProcess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.mail_send_success);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * 업로드 재시작여부 처리
	 */
	public void showUploadRetryDialog() {
		final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.error_upload_fail));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		// Only confirming re-sends; Cancel leaves the chain stopped with the progress dialog still
		// shown.
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View v, Object obj) {
				dialog.dismiss();
				MessagingController controller = MessagingController.getInstance(MailWriteActivity.this);
				// Re-sends the same currentRequest, which PROGRESS_ERROR has put in retry mode
				// with the failed file.
				controller.request(currentRequest, new CustomHttpResponseHandler());
			}
		});
		dialog.show();
	}

	/**
	 * ProgressDialog 객체 오류 처리 보완
	 */
	private void progressShow(String msg) {
		// An empty message falls back to the loading text.
		if (msg == null || msg.length() == 0) {
			msg = getString(R.string.message_loadding);
		}
		// Shows at most one dialog: a later call only updates its text. Cancelling the dialog also
		// closes the activity.
		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(this, msg, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
					finish();
				}
			});

			// Resetting the field on dismiss lets the next progressShow build a new dialog instead
			// of updating a closed one.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
		} else {
			DialogCircleProgress.setProgressMessage(progressDialog, msg);
		}
	}

	/**
	 * Turns upload events into progress messages: begin resets the bar, each file start shows the
	 * sending text, each percent moves the bar, finish fills it, and an error carries the failed
	 * file's info for a retry. The per-part and per-file end events do nothing.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		int curPercent = 0;
		String curUploadFileName = null;

		@Override
		public void onUploadBegin(UploadFileInfo info) {
			mProgressHandler.sendMessage(Message.obtain(mProgressHandler, MailWriteActivity.PROGRESS_READY));
		}

		@Override
		public void onFileUploadStart(UploadFileInfo info) {
			// The file name travels in the message, so the handler can keep it without reading
			// this listener's field.
			curUploadFileName = info.getCurrentFile().getName();
			mProgressHandler.sendMessage(Message.obtain(mProgressHandler, MailWriteActivity.PROGRESS_START, curUploadFileName));
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo info) {
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo info) {
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo info) {
		}

		@Override
		public void onUploadFinish(UploadFileInfo info) {
			mProgressHandler.sendMessage(Message.obtain(mProgressHandler, MailWriteActivity.PROGRESS_END));
		}


		@Override
		public void onFileUploadError(UploadFailException e) {
			UploadFileInfo info = e.getFileInfo();
			// The failed file's info goes with the message, so the handler can set the retry point
			// on the upload request.
			mProgressHandler.sendMessage(Message.obtain(mProgressHandler, MailWriteActivity.PROGRESS_ERROR, info));
		}

		@Override
		public void onProgress(int percent) {
			System.out.println("uploadding.....");
			System.out.println(curUploadFileName + ".." + percent + "%");

			// Percent is boxed as an Integer because the handler reads msg.obj.
			curPercent = percent;
			mProgressHandler.sendMessage(Message.obtain(mProgressHandler, MailWriteActivity.PROGRESS_ING, Integer.valueOf(percent)));
		}

	};

	/**
	 * Drives the send chain from each response's protocol code. P032 turns the registration
	 * response into an upload request, P023 after the upload sends the mail, and P081 or P085
	 * carry the final send result. A new instance is passed with each request.
	 */
	class CustomHttpResponseHandler extends HttpResponseHandler {

		/*
		 * (non-Javadoc)
		 * @see com.ixriren.android.common.http.HttpResponseHandler#onReceive(java.lang.String,
		 * java.lang.Object)
		 */
		@Override
		public void onReceive(String protocol, Object respnseData) {
			// Both codes are parsed as MailSendResponse. On success the request fields are
			// cleared, so the next send builds a fresh mail request. On failure the error alert
			// closes the screen.
			if ("P081".equals(protocol) || "P085".equals(protocol)) {
				MailSendResponse response = JSONUtils.toBeanObject(respnseData.toString(), MailSendResponse.class);
				if (response.isSuccess()) {

					sendSuccessProcess();
					currentRequest = null;
					mSendRequest = null;
				} else {
					alert(getString(R.string.error_mail_send_fail));
				}
			} else if ("P032".equals(protocol)) {
				// P032 : 첨부파일의 임시저장 정보를 받아 파일 업로드를 요청한다
				if (currentRequest == null) {
					// This step depends on currentRequest still being the registration request
					// that produced the response.
					throw new NullPointerException("currentRequest is null~!!");
				}
				// The mid, did and uid from the registration response are put on the mail request,
				// so the final send refers to the uploaded files.
				NoteAttachInfoResponse responseNoteAttach = JSONUtils.toBeanObject(respnseData.toString(), NoteAttachInfoResponse.class);

				// Upload uses the uid and block size from the same response, with the files taken
				// from the previous request.
				mSendRequest.setAttachFile(responseNoteAttach.getMid(), responseNoteAttach.getDid(), responseNoteAttach.getUid());

				NoteAttachInfoRequest prevReq = (NoteAttachInfoRequest) currentRequest;
				ArrayList<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();
				int cnt = prevReq.getAttachFileCount();
				for (int i = 0; i < cnt; i++) {
					File tempFile = prevReq.getAttachFile(i);
					fileList.add(new NoteFileInfo(Long.toString(tempFile.length()), tempFile.getName(), null, null));
				}
				// currentRequest now refers to the upload request, so a later retry or
				// PROGRESS_ERROR works on it.
				currentRequest =
						new NoteAttachFileRequest(MailWriteActivity.this, sessionData, responseNoteAttach.getUid(),
								responseNoteAttach.getBlocksize(), prevReq.getAttachFileList());

				((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);

				// Called from inside the response callback, so this step runs on the callback's
				// thread.
				MessagingController controller = MessagingController.getInstance(MailWriteActivity.this);
				controller.request(currentRequest, new CustomHttpResponseHandler());
			} else if ("P023".equals(protocol)) {
				// P023 : 첨부파일 업로드 후 메일 전송을 요청한다
				if (mSendRequest == null) {
					// The upload step expects the mail request built in requestSendMessage to
					// still exist.
					throw new NullPointerException("Send Request is null~!!");
				}
				// The final send reuses mSendRequest with the attachment ids set during P032.
				MessagingController controller = MessagingController.getInstance(MailWriteActivity.this);
				controller.request(mSendRequest, new CustomHttpResponseHandler());
			} else {
				// 지원되지 않는 프로토콜에 대한 통신 결과
				Log.v(TAG, "Recieve Data parsing Fail!");

				// An unknown protocol only closes the progress dialog; nothing is sent further.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see com.ixriren.android.common.http.HttpResponseHandler#onResponsError(com.ixriren.android.common.http.error.TmozErrorInfo)
		 */
		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			// Errors only close the progress dialog, leaving the form and the request fields as
			// they were.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**************************************************************************************************
	 * SERVER UPLOAD AREA END
	 **************************************************************************************************/

	private ArrayList<String> overlappedFilesFilter(ArrayList<String> args) {
		ArrayList<String> list = new ArrayList<String>();
		// A HashSet drops repeated paths, for example ["/a", "/b", "/a"] becomes two entries, but
		// the result's order is not the input order.
		HashSet<Object> hs = new HashSet(args);// set 객체에 ArrayList 객체를 입력

		// Copies the set back into a new list, so the caller gets a list it can modify.
		for (Iterator iter = hs.iterator(); iter.hasNext(); ) {
			Object element = iter.next();
			list.add((String) element);
		}
		return list;
	}
}
