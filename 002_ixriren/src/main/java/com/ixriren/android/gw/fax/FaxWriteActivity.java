/*
 * Lets the user compose and send a fax: a sender number, a subject, one or more receivers, an
 * optional reservation time and one or more attached files. Each picker or editor screen is
 * started with its own request code, and onActivityResult uses that code to update mSendFax or the
 * list of attachment paths, then redraws the form through initViewDatas. goSend checks the form
 * and starts the attachment-info request. onHttpReceive reacts to the P032, P023 and P040 service
 * codes, each branch either issuing the next request or finishing the screen. The currentRequest
 * field is shared by the retry dialog, the upload error callback and the progress dialog's cancel
 * handler, so it must always hold the request most recently issued.
 */
package com.ixriren.android.gw.fax;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.activity.UploadFileListEditActivity;
import com.ixriren.android.gw.activity.WideWriteActivity;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogBarProgress;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.fax.data.FaxContacts;
import com.ixriren.android.gw.fax.data.FaxReciver;
import com.ixriren.android.gw.fax.data.SendFax;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.GetFaxNumberListResponse;
import com.ixriren.android.gw.http.protocol.GetFaxSendRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.mail.common.dialog.FileSelectorDialog;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.ProfileInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 팩스 서비스 작성하기
 * 
 */
public class FaxWriteActivity extends CommonActivity {

	/**
	 * Request codes for the four receiver sources, numbered 1 to 4; the sender, subject and
	 * reservation screens use view ids as request codes instead, and all of them are matched in
	 * the same switch in onActivityResult.
	 */
	private static final int REQUEST_DIRCT_INPUT = 1;
	private static final int REQUEST_PHONE_CONTRACT = REQUEST_DIRCT_INPUT + 1;
	private static final int REQUEST_SERVER_REV_FAX_NUMBER = REQUEST_PHONE_CONTRACT + 1;
	private static final int REQUEST_BUSINESS_CARD_FAX_NUMBER = REQUEST_SERVER_REV_FAX_NUMBER + 1;

	/**
	 * Request codes for attachment sources, starting at 10 so they stay apart from the receiver
	 * codes 1 to 4.
	 */
	private static final int REQUEST_FILES = 10;
	private static final int REQUEST_FILES_MODIFY = REQUEST_FILES + 1;
	private static final int REQUEST_CAMERA = REQUEST_FILES + 2;
	private static final int REQUEST_GALLERY = REQUEST_FILES + 3;

	/**
	 * Whether a reserved send time is on; initViewDatas mirrors it onto the selected state of the
	 * setting_reserve_yn view.
	 */
	private boolean bReserveOn = false;

	// 데이터들
	private SendFax mSendFax;
	/**
	 * File system paths of the files to send; initViewDatas shows only the first name plus a
	 * count, and the P032 branch turns every entry into a File for upload.
	 */
	private ArrayList<String> mAttachFileDatas;
	/**
	 * Target path handed to the camera app, and also where the gallery branch stores the path it
	 * resolves; it is saved and restored with the instance state so the camera result can still
	 * find the file if the activity is recreated.
	 */
	private String cameraImagePath;
	private DialogMessageConfirm retryMsgDialog = null;
	private Dialog barProgressDialog = null;

	/**
	 * Created while the activity is constructed, so runnables posted from upload callbacks run on
	 * the thread that built the activity.
	 */
	private Handler handle = new Handler();
	/**
	 * The request most recently handed to MessagingController; the retry dialog resends it and the
	 * progress dialog's cancel closes its work.
	 */
	private CommonRequest currentRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so a camera result arriving after recreation still has the
		// path it wrote to.
		if (savedInstanceState != null)
			cameraImagePath = savedInstanceState.getString("cameraImagePath");

		setGWTitle(R.string.fax_send);
		setGWContent(R.layout.activity_fax_write);
		setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_send);
		// When this check returns true, setup stops here and mSendFax and mAttachFileDatas are
		// never created.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		mSendFax = new SendFax();
		mAttachFileDatas = new ArrayList<String>();

		EmployeeInfo employeeInfo = OrganizationUtils.getMember(this, GroupwareApp.getLoginResponse().getUserId());
		ProfileInfo profileInfo = OrganizationUtils.getProfile(this, employeeInfo);

		TextView tvFaxSender = (TextView) findViewById(R.id.fax_sender);
		tvFaxSender.setText(employeeInfo.getEname());
		TextView tvSendNum = (TextView) findViewById(R.id.send_num);

		// A profile with no fax number makes the sender row tappable so a number can be typed in;
		// otherwise the profile number is used as is and the arrow icon is hidden.
		if (profileInfo.getFax() == null || profileInfo.getFax().length() <= 0) {
			tvSendNum.setHint(R.string.hint_send_num);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_send_num);
			layout.setBackgroundResource(R.drawable.list_selector);
			findViewById(R.id.layout_send_num).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onEditPerform(v);

				}
			});

			findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);
		} else {
			mSendFax.setSendNum(profileInfo.getFax());
			findViewById(R.id.icon_arrow).setVisibility(View.GONE);
		}
		// The receiver field is disabled, so its text comes only from mSendFax through
		// initViewDatas.
		findViewById(R.id.recv_num).setEnabled(false);
		initViewDatas();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	/**
	 * Redraws the form from mSendFax, bReserveOn and mAttachFileDatas; it is called after setup
	 * and after every activity result, so any state change must be made before it runs.
	 */
	public void initViewDatas() {
		((TextView) findViewById(R.id.send_num)).setText(mSendFax.getSendNum());
		((TextView) findViewById(R.id.tv_subject)).setText(mSendFax.getSubject());

		findViewById(R.id.setting_reserve_yn).setSelected(bReserveOn);

		if (bReserveOn) {
			((TextView) findViewById(R.id.fax_reserve_date)).setText(mSendFax.getReserveDate());
		}

		List<FaxReciver> reciverList = mSendFax.getReciverList();
		StringBuilder displayTxt = new StringBuilder();
		TextView mTvRecvNumber = (TextView) findViewById(R.id.recv_num);
		mTvRecvNumber.setText("");
		// With three receivers the text is the first fax number, then the except string, then 2,
		// then the piece2 string; with one receiver only its number is shown.
		if (reciverList.size() > 0) {
			displayTxt.append(reciverList.get(0).getFaxNum());
			if (reciverList.size() > 1) {
				displayTxt.append(this.getString(R.string.except));
				displayTxt.append((reciverList.size() - 1));
				displayTxt.append(this.getString(R.string.piece2));
			}
			mTvRecvNumber.setText(displayTxt.toString());
		}

		// 첫 번째 첨부 파일 이름과 나머지 개수 표시
		mTvRecvNumber = (TextView) findViewById(R.id.fax_send_file);
		mTvRecvNumber.setText("");
		if (mAttachFileDatas.size() > 0) {
			// The builder still holds the receiver text, so it is emptied before the file name is
			// built.
			displayTxt.setLength(0);
			// The name is everything after the last separator; a path with no separator gives -1
			// here, so substring starts at 0 and shows the whole string.
			int pos = mAttachFileDatas.get(0).lastIndexOf(File.separator);
			int len = mAttachFileDatas.get(0).length();
			displayTxt.append(mAttachFileDatas.get(0).substring(pos + 1, len));
			if (mAttachFileDatas.size() > 1) {
				displayTxt.append(this.getString(R.string.except));
				displayTxt.append((mAttachFileDatas.size() - 1));
				displayTxt.append(this.getString(R.string.piece2));
			}
			mTvRecvNumber.setText(displayTxt.toString());
		}
	}

	/**
	 * 보내기 처리.. 첨부 파일 정보부터 서버에 보내는 것부터 처리함..
	 * 
	 * @param v
	 */
	public void goSend(View v) {
		// Hides the soft keyboard before any dialog or progress bar appears.
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		Bundle bd = new Bundle();
		// Checks run in order (receivers, subject, attachments), and the first one that fails
		// shows dialog 1 with its message and stops the send.
		if (mSendFax.getReciverList().size() < 1) {
			bd.putString("msg", this.getString(R.string.error_fax_reciver));
			showDialog(1, bd);
			return;
		}

		if (!StringUtils.isNotNullString(mSendFax.getSubject())) {
			bd.putString("msg", this.getString(R.string.error_subject));
			showDialog(1, bd);
			return;
		}

		if (mAttachFileDatas.size() < 1) {
			bd.putString("msg", this.getString(R.string.error_fax_send_file));
			showDialog(1, bd);
			return;
		}

		// The progress bar is opened at 0 of 100 before the first request; later steps update the
		// same dialog through barProgressShow.
		barProgressShow(null, this.getString(R.string.message_upload_ready), 100, 0);
		// Sends the attachment path list first; the reply is handled in the P032 branch of
		// onHttpReceive.
		currentRequest = new NoteAttachInfoRequest(this, sessionData, mAttachFileDatas);
		MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
	}

	/**
	 * Opens the single-line text editor for the sender number or subject, using the tapped view's
	 * id as the request code so onActivityResult knows which field the returned text belongs to.
	 */
	public void onEditPerform(View v) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WIDE_WRITE");
		intent.setType("ixriren/groupware");
		int reqCode = v.getId();

		String hint = null;
		String subject = null;
		switch (v.getId()) {
		case R.id.layout_send_num:
			subject = getString(R.string.hint_send_num);
			hint = mSendFax.getSendNum();
			break;
		case R.id.layout_subject:
			subject = this.getString(R.string.subject2);
			hint = ((TextView) findViewById(R.id.tv_subject)).getText().toString();
			break;
		}
		// The current value is passed as write_text so the editor opens pre-filled; empty values,
		// or a view id matching neither case, leave the extras out.
		if (hint != null && hint.length() > 0)
			intent.putExtra("write_text", hint);
		if (subject != null && subject.length() > 0)
			intent.putExtra("subject", subject);

		intent.putExtra("input_type", WideWriteActivity.InputType.SINGLE_LINE);
		startActivityForResult(intent, reqCode);

	}

	/**
	 * Offers four ways to add a receiver; each one returns through onActivityResult with its own
	 * request code and appends one FaxReciver to mSendFax.
	 */
	public void onClickRecvNum(View v) {
		COptionMenu menu = new COptionMenu(this);
		menu.addMenu(getString(R.string.btn_input));
		menu.addMenu(getString(R.string.btn_contract));
		menu.addMenu(getString(R.string.btn_server_rev_fax_number));
		menu.addMenu(getString(R.string.btn_business_card_fax_number));
		menu.addFocusedMenu(R.string.cancel);
		menu.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// The ids matched here follow the order in which the four entries were added to
				// the menu, starting at 0.
				switch (v.getId()) {
				case 0:
					intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WIDE_WRITE");
					intent.putExtra("subject", FaxWriteActivity.this.getString(R.string.btn_input));
					intent.putExtra("input_type", WideWriteActivity.InputType.SINGLE_LINE);
					intent.setType("ixriren/groupware");

					startActivityForResult(intent, REQUEST_DIRCT_INPUT);
					break;
				case 1:
					// The contacts screen is opened only after the contacts permission is granted;
					// a denial does nothing.
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> deniedPermissions) {
							Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_CONTACTS");
							intent.setType("ixriren/groupware");

							startActivityForResult(intent, REQUEST_PHONE_CONTRACT);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {

						}
					};

					/**
					 * 권한을 체크함.
					 */
					CheckPermission.checkContactPermission(FaxWriteActivity.this, getString(R.string.permission_search_phone_contact), permissionListener);
					break;
				// Cases 2 and 3 open the same list screen and differ only in fax_number_type, "1"
				// or "2"; their results are handled the same way.
				case 2:
					intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_NUM_LIST");
					intent.putExtra("fax_number_type", "1");
					intent.setType("ixriren/groupware");

					startActivityForResult(intent, REQUEST_SERVER_REV_FAX_NUMBER);
					break;
				case 3:
					intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_NUM_LIST");
					intent.putExtra("fax_number_type", "2");
					intent.setType("ixriren/groupware");

					startActivityForResult(intent, REQUEST_BUSINESS_CARD_FAX_NUMBER);
					break;
				}

			}
		});

		menu.show();

	}

	/**
	 * With no attachments yet, the source menu opens; otherwise the current list goes to the edit
	 * screen, whose returned list replaces it.
	 */
	public void onClickAttachFile(View v) {
		if (mAttachFileDatas == null || mAttachFileDatas.isEmpty()) {
			onSearchFileClick();
		} else {
			/**
			 * 첨부파일 리스트 출력
			 */
			Intent intent = new Intent(this, UploadFileListEditActivity.class);
			intent.putExtra("flist", mAttachFileDatas);
			startActivityForResult(intent, REQUEST_FILES_MODIFY);
		}
	}

	/**
	 * Non-null while the source menu is showing; the dismiss listener resets it, so a second tap
	 * cannot open a second menu.
	 */
	private COptionMenu menuDialog;

	/*
	 * 파일 선택하기
	 */
	public void onSearchFileClick() {
		// Blocks a repeat open while the previous menu has not been dismissed.
		if (menuDialog != null)
			return;

		menuDialog = new COptionMenu(this);
		menuDialog.addMenu(getString(R.string.select_attachfile));
		menuDialog.addMenu(getString(R.string.select_camera));
		menuDialog.addMenu(getString(R.string.select_gallery));
		menuDialog.addFocusedMenu(R.string.cancel);

		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case 0: // 파일
					intent = new Intent(FaxWriteActivity.this, FileSelectorDialog.class);
					intent.putExtra("SetMode", "modeFileAll");
					startActivityForResult(intent, REQUEST_FILES);
					break;
				case 1: // 카메라
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> deniedPermissions) {
							// Cleared first so a stale path from an earlier capture is not used if
							// preparing the capture fails.
							cameraImagePath = null;
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File dir = GroupwareApp.getExternalCacheDir(FaxWriteActivity.this);
							if (!dir.exists())
								dir.mkdirs();

							// The cache directory is emptied before a capture only while nothing is
							// attached, and each shot gets a name from the current time.
							if (mAttachFileDatas.isEmpty())
								FileUtils.deleteFileInDirectory(dir);

							// The file is named by the current millisecond count, for example
							// 1234567890123.jpg, inside the app's external cache directory.
							cameraImagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(intent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {

						}
					};
					CheckPermission.checkCameraPermission(FaxWriteActivity.this, null, permissionListener);
					break;
				case 2: // 기본 갤러리
					// Picks one image from the device's external image store; the result is
					// resolved to a file path in the REQUEST_GALLERY branch.
					intent = new Intent(Intent.ACTION_PICK);
					intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_GALLERY);
					break;
				}
				return;
			}
		});

		menuDialog.show();
	}

	/**
	 * Switches reservation on or off; turning it on opens the reservation settings screen with
	 * this view's id as request code, and turning it off clears the stored date and its text.
	 */
	public void onReserveClick(View v) {
		bReserveOn = !bReserveOn;
		findViewById(R.id.setting_reserve_yn).setSelected(bReserveOn);

		if (bReserveOn == true) {
			Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.FAX_RESERVE_SETTING");
			intent.setType("ixriren/groupware");

			startActivityForResult(intent, v.getId());
		} else {
			mSendFax.setReserveDate(0);
			((TextView) findViewById(R.id.fax_reserve_date)).setText("");
		}

	}

	/**
	 * The outer switch splits on result code: RESULT_OK results are applied by request code, and
	 * any other result only undoes a pending reservation.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // getPhoneNumStyle formats the entry with "-"; a null result is treated as an
                    // invalid number and shows the warning instead of keeping it.
                    case R.id.layout_send_num: {
                        String inputData = StringUtils.getPhoneNumStyle(data.getStringExtra("write_text"), "-");

                        if (inputData != null) {
                            mSendFax.setSendNum(inputData);

                        } else {
                            showWrongPhoneNumDialog();
                        }
                    }
                    break;
                    case R.id.layout_subject:
                        mSendFax.setSubject(data.getStringExtra("write_text"));
                        break;
                    case R.id.setting_reserve_yn:
                        bReserveOn = data.getBooleanExtra("fax_reserve_onoff", false);
                        long fax_reserv_date = data.getLongExtra("fax_reserve_data", 0);
                        // The date is reset first, so a result with reservation off leaves 0; a
                        // chosen time already in the past is replaced by the current time, so a
                        // time one minute ago becomes now.
                        mSendFax.setReserveDate(0);

                        if (bReserveOn) {
                            if (fax_reserv_date < System.currentTimeMillis()) {
                                mSendFax.setReserveDate(System.currentTimeMillis());
                            } else {
                                mSendFax.setReserveDate(fax_reserv_date);
                            }
                        }

                        break;
                    case REQUEST_DIRCT_INPUT: {
                        // The text is read before the hasExtra check, but it is formatted and
                        // added as a receiver with an empty name only when the extra exists.
                        String inputData = data.getStringExtra("write_text");

						if (data.hasExtra("write_text")) {
							inputData = StringUtils.getPhoneNumStyle(inputData, "-");

                            if (inputData != null) {
                                mSendFax.addRecivers(new FaxReciver("", inputData));
                            } else {
                                showWrongPhoneNumDialog();
                            }
                        }

					}
						break;
					case REQUEST_PHONE_CONTRACT:
						if (data.hasExtra("fax_data")) {
							FaxContacts faxContacts = data.getParcelableExtra("fax_data");
							mSendFax.addRecivers(new FaxReciver(faxContacts.getDisplayName(), faxContacts.getFaxNumber()));
						}

						break;
					case REQUEST_SERVER_REV_FAX_NUMBER:
						if (data.hasExtra("fax_select_fax_number_data")) {
							GetFaxNumberListResponse.FaxNumberListInfo faxNumberListInfo = data.getParcelableExtra("fax_select_fax_number_data");
							mSendFax.addRecivers(new FaxReciver(faxNumberListInfo.getFaxName(), faxNumberListInfo.getFaxNum()));
						}
						break;
					case REQUEST_BUSINESS_CARD_FAX_NUMBER:
						if (data.hasExtra("fax_select_fax_number_data")) {
							GetFaxNumberListResponse.FaxNumberListInfo faxNumberListInfo = data.getParcelableExtra("fax_select_fax_number_data");
							mSendFax.addRecivers(new FaxReciver(faxNumberListInfo.getFaxName(), faxNumberListInfo.getFaxNum()));
						}
						break;
					// The edited list replaces the current one after duplicates are removed; a
					// null list leaves no attachments.
					case REQUEST_FILES_MODIFY:
						mAttachFileDatas.clear();
						ArrayList<String> sendFiles = overlappedFilesFilter(data.getStringArrayListExtra("flist"));
						if (sendFiles != null)
							mAttachFileDatas.addAll(sendFiles);
						break;
					case REQUEST_CAMERA:
						// Some camera apps return no intent and only write to the requested path;
						// in that case an existing file is announced to the media scanner.
						Uri uri = (data == null ? null : data.getData());
						if (uri == null) { // 인텐트에 실리지 않은경우
							if (data == null) {// 결과 인텐트 없이 저장 경로에 촬영된 경우 미디어 스캔
								File imgFile = new File(cameraImagePath);
								if (imgFile.exists()) {
									uri = Uri.fromFile(imgFile);
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
								}
							}
						}

						// The capture path is appended in every RESULT_OK case, whether or not the
						// branch above found the file.
						mAttachFileDatas.add(cameraImagePath);
						break;
					case REQUEST_FILES:
						String[] files = data.getStringArrayExtra("AttachFiles");
						// A null array returns at once, before the display refresh and the super
						// call at the end of this method.
						if (files == null)
							return;
						for (int i = 0; i < files.length; i++) {
							mAttachFileDatas.add(files[i]);
						}
						break;
					case REQUEST_GALLERY:
						// The picked content URI is queried and the DATA column of its first row
						// is taken as the file path, which is also stored in cameraImagePath.
						Uri uri2 = data.getData();
						Cursor cursor = getContentResolver().query(uri2, null, null, null, null);
						if (cursor != null && cursor.moveToNext()) {
							cameraImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
							mAttachFileDatas.add(cameraImagePath);
						}

						if (cursor != null) {
							cursor.close();
						}

						break;
					default:
						break;
				}
				break;
			default:
				switch (requestCode) {
				// A cancelled reservation screen turns reservation back off and clears the date,
				// undoing the toggle made in onReserveClick.
				case R.id.setting_reserve_yn:
					bReserveOn = false;
					mSendFax.setReserveDate(0);
					break;
				default:
					break;
				}
			}

		initViewDatas();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes duplicate paths by copying them through a HashSet; for ["a", "b", "a"] it returns
	 * two entries. The result follows the set's iteration order, not the input order, and a null
	 * input returns null.
	 */
	private ArrayList<String> overlappedFilesFilter(final ArrayList<String> list) {
		if (list == null)
			return null;

		HashSet<String> hs = new HashSet<String>(list);
		ArrayList<String> list_fileData = new ArrayList<String>();

		for (Iterator<String> it = hs.iterator(); it.hasNext();) {
			list_fileData.add(it.next());
		}
		return list_fileData;
	}

	/**
	 * Returns the DATA value of the last row in the external image store, or null when the query
	 * returns no row or throws.
	 */
	private String getLastTakenPictureToPath() {
		Cursor cursor = null;
		String path = null;

		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			if (cursor != null && cursor.moveToLast()) {
				path = cursor.getString(0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return path;
	}

	/**
	 * Shows a single-button confirmation (button group section 0) telling the user that the
	 * entered phone number was rejected.
	 */
	private void showWrongPhoneNumDialog() {
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(0);
		dialog.setMessage(this.getString(R.string.error_wrong_phone_number));
		dialog.setConfirmButtonName(this.getString(R.string.ok));
		dialog.show();
	}

	/**
	 * Handles each success response by its service code, and each branch moves the send forward by
	 * issuing a new request or by finishing.
	 */
	@Override
	protected void onHttpReceive(String serviceCode, Object data) {
		if ("P032".equals(serviceCode)) { // 첨부파일의 정보 받아와서 첨부파일 업로드
			NoteAttachInfoResponse uploadResponse = JSONUtils.toBeanObject(data.toString(), NoteAttachInfoResponse.class);
			// The mid, did and uid from the attachment-info reply are kept on mSendFax, and the
			// uid and block size drive the file upload.
			mSendFax.setMid(uploadResponse.getMid());
			mSendFax.setDid(uploadResponse.getDid());
			mSendFax.setUid(uploadResponse.getUid());

			File file;
			ArrayList<File> fileDatas = new ArrayList<File>();
			ArrayList<NoteFileInfo> fileInfos = new ArrayList<NoteFileInfo>();
			// One File is built for each path, in list order, and these are what the upload
			// request receives.
			for (int i = 0; i < mAttachFileDatas.size(); i++) {
				file = new File(mAttachFileDatas.get(i));
				fileDatas.add(file);
				fileInfos.add(new NoteFileInfo(Long.toString(file.length()), file.getName(), null, null));
			}
			// The upload request replaces currentRequest so a later error or retry acts on the
			// upload; its progress and failures arrive through uploadListener.
			currentRequest = new NoteAttachFileRequest(this, sessionData, uploadResponse.getUid(), uploadResponse.getBlocksize(), fileDatas);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());

		} else if ("P023".equals(serviceCode)) { // 팩스 보내는 요청 하기..

			// The same progress dialog is reused, relabelled for sending and reset to 0 before
			// mSendFax is sent.
			barProgressShow(null, String.format("%s %s", getString(R.string.fax_main), getString(R.string.message_sending)), 100, 0);
			currentRequest = new GetFaxSendRequest(this, sessionData, mSendFax);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());

		} else if ("P040".equals(serviceCode)) {
			// The bar is set to 100 and then dismissed; the screen closes with RESULT_OK and
			// currentRequest is cleared.
			barProgressShow(null, getString(R.string.message_send_complete), 100, 100);

			if (barProgressDialog != null)
				barProgressDialog.dismiss();
			currentRequest = null;
			setResult(RESULT_OK);
			finish();
		}

	}
	
	/**
	 * Closes any progress dialog, then picks error handling by the type of the request that was in
	 * flight.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		if (barProgressDialog != null)
			barProgressDialog.dismiss();
			
		// Failures of the attachment-info or fax-send request offer a retry of the same request;
		// other request types fall through to the parent's default handling.
		if( currentRequest instanceof NoteAttachInfoRequest || currentRequest instanceof GetFaxSendRequest ) {
			showRetryUploadDialog(this.getString(R.string.error_fax_send_fail));
		} else if ( currentRequest instanceof NoteAttachFileRequest ) {
			// 업로드 오류는 uploadListener에서 처리
		} else {
			super.onHttpError(errorInfo);
		}
	}

	/**
	 * Asks whether to retry currentRequest; confirming resends whatever request that field holds
	 * when the button is pressed.
	 */
	private void showRetryUploadDialog(String message) {
		try {

			// The dialog is built once; later calls update its message and show it again.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(this.getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(this.getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object data) {
						// For an upload failure, onFileUploadError has already set retry mode
						// before this dialog appears, so the resend continues from the failed
						// file.
						MessagingController.getInstance(FaxWriteActivity.this).request(currentRequest, getResponseHandler());
					}
				});

				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling removes managed dialog 0 and does not resend.
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else if (!retryMsgDialog.isShowing()) {
				retryMsgDialog.setMessage(message);
				retryMsgDialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Receives upload events from NoteAttachFileRequest and posts work to the handler; only the
	 * error callback does real work, and the others post empty runnables or nothing.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		int curPercent = 0;
		final int maxPercent = 100;
		String curUploadFileName = null;

		@Override
		public void onUploadBegin(final UploadFileInfo info) {
			handle.post(new Runnable() {

				@Override
				public void run() {
					// 업로드 시작
				}
			});
		}

		@Override
		public void onFileUploadStart(final UploadFileInfo info) {
			curUploadFileName = info.getCurrentFile().getName();
			handle.post(new Runnable() {
				@Override
				public void run() {
					// 파일 업로드 시작
				}
			});
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo info) {
		}

		@SuppressWarnings("unused")
		@Override
		public void onProgress(int percent) {
			// The latest percentage is kept in this listener's own field and is not copied to the
			// progress dialog.
			curPercent = percent;
			handle.post(new Runnable() {
				@Override
				public void run() {
					// 업로드 파일 progress 정보
				}
			});
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo info) {
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo info) {
		}

		@Override
		public void onUploadFinish(final UploadFileInfo info) {
			handle.post(new Runnable() {
				@Override
				public void run() {
					// 업로드 종료
				}
			});
		}

		@Override
		public void onFileUploadError(UploadFailException e) {
			// The failed file's info is read here, outside the posted runnable, then used on the
			// handler's thread to set retry mode before the dialog opens.
			final UploadFileInfo info = e.getFileInfo();
			handle.post(new Runnable() {
				@Override
				public void run() {
					// 실패한 파일부터 재시도하도록 설정 후 재시도 여부 확인
					if (currentRequest != null)
						((NoteAttachFileRequest) currentRequest).setRetryMode(info);

					// The retry dialog's confirm button resends currentRequest, which in this case
					// is the upload request now in retry mode.
					showRetryUploadDialog(getString(R.string.error_upload_fail));
				}
			});
		}
	};

	/**
	 * Returning false leaves every touch event unconsumed, so it goes on to the view's normal
	 * handling.
	 */
	private View.OnTouchListener TOUCHLISTENER_NOACTION = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return false;
		}
	};

	/**
	 * Shows the progress dialog, or updates its title, message and values if one already exists;
	 * any exception is printed and not rethrown.
	 */
	private void barProgressShow(String title, String message, int max, int values) {
		try {

			// A showing retry dialog is closed first so the two dialogs never appear at once.
			if (retryMsgDialog != null && retryMsgDialog.isShowing()) {
				retryMsgDialog.dismiss();
			}
			// Only one progress dialog exists at a time; the dismiss listener clears the field, so
			// the next call after a dismissal builds a fresh one.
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

				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling looks up the running work for the current request's service
						// code and closes it, so a cancel stops the request in flight.
						if (currentRequest != null) {
							MessagingController.MessageWork mw = MessagingController.getInstance(FaxWriteActivity.this).getMessageWork(currentRequest.getServiceCode());
							if (mw != null)
								mw.close();
						}
					}
				});
			} else {
				// Later calls only change the text and values of the existing dialog, for example
				// 100 and 100 on completion.
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, message, max, values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
