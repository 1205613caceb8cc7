/*
 * Shows a form where the user enters an approval password and a comment, and sends one approval
 * action on a document passed in the launching Intent. onCreate reads the action type and document
 * row, then sets title, buttons, hints and comment visibility for that type. goConfirm checks the
 * password and passes the chosen action to sendProcess, which builds the matching request and
 * shows progress dialog 0. onHttpReceive and onHttpError close that dialog, show a result or
 * password-error popup, and on success finish with RESULT_OK. mSignType, mSignEnforceState and
 * mSignPwErrorCount are shared across these steps.
 */
package com.ixriren.android.gw.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.SignCancelRequest;
import com.ixriren.android.gw.http.protocol.SignEnforceRequest;
import com.ixriren.android.gw.http.protocol.SignListResponse;
import com.ixriren.android.gw.http.protocol.SignWriteRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;

public class SignWriteActivity extends CommonActivity {

	/** 결재 */
	public static final int SIGN_WRITE_OK = 1;
	public static final int SIGN_WRITE_POST = 3;
	public static final int SIGN_WRITE_PRE = 5;
	public static final int SIGN_WRITE_HOLD = 8;
	public static final int SIGN_WRITE_NO = 4;
	/** 일괄결재 */
	public static final int SIGN_WRITE_DECIDE = 2;
	public static final int SIGN_WRITE_AGREE = 22;
	/** 시행 */
	public static final int SIGN_WRITE_ENFORCE = 21;
	/** 결재취소 */
	public static final int SIGN_WRITE_CANCEL = 20;
	/** 결재데이터 */
	public static final String EXTRA_SIGN_DATA = "sign_data";
	/** 일괄결재 View 표시여부 */
	public static final String EXTRA_SIGN_IS_SHOW_DECIDE_VIEW = "sign_is_show_decide_view";
	/** 결재종류 */
	public static final String EXTRA_SIGN_TYPE = "sign_type";
	/** 시행 의견 초기값 */
	public static final String EXTRA_SIGN_ENFORCE_DATA = "sign_enforce_data";
	/** 결재 비밀번호 입력 */
	private EditText mEditPassword;
	/** 비밀번호 입력레이아웃 */
	private View mSignPasswordLayout;
	/** 회사정보 */
	private LoginResponse.CompanyInfo mSignComInfo;
	/** 결재문서 */
	private SignListResponse.SignRow mSignRow;
	/** 일괄결재 여부 */
	private boolean mIsDecide;
	/** 결재 처리 종류 */
	private int mSignType;
	/** 결재 의견 공개 구분 */
	private int mCommentType;
	/** 결재 비밀번호 오류 횟수*/
	private int mSignPwErrorCount = 0;
	/** 시행 상태 */
	private int mSignEnforceState = -1;
	/** 일괄결재 View 여부 */
	private boolean mIsShowDecideView;

	/**
	 * Stops early, with the layout already set, when basic data fails validation, the type extra
	 * is missing or no row is passed. In those cases the fields used by goConfirm and sendProcess
	 * stay null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 컨텐츠로드 */
		super.setGWContent(R.layout.activity_sign_write);

		/** 기본 '회사'와 '사원' 정보가 없을 시 처리 */
		if (GroupwareApp.isValidationBasicData(SignWriteActivity.this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		Intent intent = getIntent();

		if (!intent.hasExtra(EXTRA_SIGN_TYPE)) {
			return;
		}

		// The default only applies if the extra holds no int, because the check above already
		// requires the key to exist.
		mSignType = intent.getIntExtra(EXTRA_SIGN_TYPE, SIGN_WRITE_OK);

		if (intent.hasExtra(EXTRA_SIGN_DATA)) {
			mSignRow = intent.getParcelableExtra(EXTRA_SIGN_DATA);
		}

		if (intent.hasExtra(EXTRA_SIGN_IS_SHOW_DECIDE_VIEW)) {
			mIsShowDecideView = intent.getBooleanExtra(EXTRA_SIGN_IS_SHOW_DECIDE_VIEW, true);
		}

		if (mSignRow == null) {
			return;
		}

		mEditPassword = (EditText) findViewById(R.id.sign_write_password);
		mSignPasswordLayout = findViewById(R.id.sign_write_password_layout);

		// A null login response leaves the password layout visible; only an explicit false from
		// isEaYn hides it.
		LoginResponse loginResponse = GroupwareApp.getLoginResponse();
		if (loginResponse != null && loginResponse.isEaYn() == false) {
			mSignPasswordLayout.setVisibility(View.GONE);
		}

		// mCommentType is set to 1, 2 or -1 per action. Only the default branch of sendProcess
		// passes it to setCommentInfo, so the -1 set for cancel and enforce is never sent. An
		// action type with no case here, such as SIGN_WRITE_DECIDE or SIGN_WRITE_HOLD, keeps the
		// layout defaults and a comment type of 0.
		switch (mSignType) {
			case SIGN_WRITE_OK:
				super.setGWTitle(R.string.sign_signing);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.btn_sign));
				
				// The batch option is shown only for normal and pre approval, and only when the
				// caller asks for it. Otherwise mIsDecide can never become true through
				// onDecideClick.
				if(mIsShowDecideView) 
					findViewById(R.id.sign_write_layout_decide).setVisibility(View.VISIBLE);
				else 
					findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				mCommentType = 1;

				break;
			case SIGN_WRITE_NO:
				super.setGWTitle(R.string.sign_abort);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.btn_abort));
				findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				((EditText) findViewById(R.id.sign_write_comment)).setHint(R.string.sign_comment_input2);

				mCommentType = 2;

				break;
			case SIGN_WRITE_CANCEL:
				super.setGWTitle(R.string.sign_cancel);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.sign_cancel));
				findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				((EditText) findViewById(R.id.sign_write_comment)).setHint(R.string.sign_cancel_comment_input);

				mCommentType = -1;

				break;
			case SIGN_WRITE_AGREE:
				super.setGWTitle(R.string.sign_agree);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.btn_agree));
				findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				((EditText) findViewById(R.id.sign_write_comment)).setHint(R.string.sign_agree_comment_input);

				mCommentType = 1;

				break;
			case SIGN_WRITE_POST:
				super.setGWTitle(R.string.sign_post);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.sign_post));
				findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				mCommentType = 1;

				break;
			case SIGN_WRITE_PRE:
				super.setGWTitle(R.string.sign_pre);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.sign_pre));
				
				if(mIsShowDecideView) 
					findViewById(R.id.sign_write_layout_decide).setVisibility(View.VISIBLE);
				else 
					findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);

				mCommentType = 1;
				break;
			case SIGN_WRITE_ENFORCE:
				super.setGWTitle(R.string.sign_enforce);
				super.setGWTitleLeftButton(R.id.btn_title_left_cancle);
				super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.btn_save));
				findViewById(R.id.sign_write_layout_decide).setVisibility(View.GONE);
				findViewById(R.id.sign_write_password_layout).setVisibility(View.GONE);

				((EditText) findViewById(R.id.sign_write_comment)).setHint(R.string.sign_enforce_comment_input);

				if (intent.hasExtra(EXTRA_SIGN_ENFORCE_DATA)) {
					((EditText) findViewById(R.id.sign_write_comment)).setText(intent.getStringExtra(EXTRA_SIGN_ENFORCE_DATA));
				}

				mCommentType = -1;
				findViewById(R.id.sign_write_enforce_layout).setVisibility(View.VISIBLE);
				// The row's state text picks the starting enforcement state: one label maps to 1
				// and another to 2, and anything else maps to -1, which shows the "none" label.
				if ("시행".equals(mSignRow.getState())) {
					setEnforceView(1);
				} else if ("반송".equals(mSignRow.getState())) {
					setEnforceView(2);
				} else {
					setEnforceView(-1);
				}

				((TextView) findViewById(R.id.tv_enforce_state)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						COptionMenu menu = new COptionMenu(SignWriteActivity.this);
						menu.addMenu(R.string.sign_menu_active);
						menu.addMenu(R.string.sign_menu_deactive);
						menu.addMenu(R.string.sign_menu_return);
						menu.addFocusedMenu(R.string.cancel);
						menu.setCOptionMenuListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Menu ids 0, 1 and 2 map to states 1, 0 and 2. Id 0 (the first
								// item added, active) therefore becomes state 1, and id 1
								// (deactive) becomes state 0. Any other id, including the cancel
								// item, changes nothing.
								switch (v.getId()) {
									case 0:
										setEnforceView(1);
										break;
									case 1:
										setEnforceView(0);
										break;
									case 2:
										setEnforceView(2);
										break;
									default:
										break;
								}
							}
						});
						menu.show();
					}
				});
				break;
		}

		mSignComInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();

		// 결재 비밀번호 자동입력
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		// Auto-fill uses the stored approval password when one exists, and falls back to the login
		// password when it is null or empty.
		if (pref.isSignAutoPw()) {

			String mPw = pref.getSignPassword();

			if (mPw == null || mPw.length() == 0) {
				mEditPassword.setText(pref.getPassword());
			} else {
				mEditPassword.setText(pref.getSignPassword());
			}

		}
	}

	/**
	 *  시행상태 보기
	 *  @param type 시행 상태 (0: 미시행, 1: 시행, 2: 반송, 그 외: 없음)
	 */
	private void setEnforceView(int type) {
		// Stores the state in mSignEnforceState before drawing it, because goConfirm, sendProcess
		// and the P100 branch of onHttpReceive all read this field later. The label is underlined
		// across its full length so it looks clickable.
		TextView enforceStateView = (TextView) findViewById(R.id.tv_enforce_state);

		mSignEnforceState = type;

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		switch (mSignEnforceState) {
			case 1:
				ssb.append(getString(R.string.sign_menu_active));
				break;
			case 2:
				ssb.append(getString(R.string.sign_menu_return));
				break;
			case 0:
				ssb.append(getString(R.string.sign_menu_deactive));
				break;
			default:
				ssb.append(getString(R.string.sign_menu_none));
				break;
		}

		ssb.setSpan(new UnderlineSpan(), 0, ssb.toString().length(), 0);
		enforceStateView.setText(ssb);
	}

	/** 유효성검사 */
	private boolean checkValue() {
		// When approval passwords are off, the field is not checked at all.
		if (GroupwareApp.getLoginResponse().isEaYn() == false) {
			return true;
		}

		String password = mEditPassword.getText().toString();

		// A password must have at least two characters. For example, "a" (length 1) fails and "ab"
		// passes.
		if (password == null || password.length() < 2) {
			return false;
		}

		return true;
	}

	/**
	 * 일괄결재선택시 호출메서드
	 * 
	 * @param v
	 */
	public void onDecideClick(View v) {
		// Toggles the view's selected state and mirrors it into mIsDecide, which goConfirm reads
		// to choose batch processing.
		mIsDecide = !v.isSelected();
		v.setSelected(mIsDecide);
	}

	
	public void goConfirm(View v) {
		Bundle param = new Bundle();

		// Enforcement has no password, so it skips this check. Every other type shows dialog 1
		// with the password error message and moves focus to the field.
		if (SIGN_WRITE_ENFORCE != mSignType && !checkValue()) {
			param.putString("msg", getString(R.string.error_sign_pw));
			showDialog(1, param);

			mEditPassword.requestFocus();
			return;
		}

		switch (mSignType) {
			case SIGN_WRITE_OK:
			case SIGN_WRITE_PRE:
			case SIGN_WRITE_POST:
			case SIGN_WRITE_DECIDE:
				// In batch mode the request waits for the user to confirm the dialog, and is then
				// sent as SIGN_WRITE_DECIDE whatever the screen's own type was. Cancelling the
				// dialog sends nothing.
				if (mIsDecide) {
					try {
						DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
						confirmDialog.setButtonGroupSection(1);
						confirmDialog.setMessage(getString(R.string.sign_all_yn));
						confirmDialog.setConfirmButtonName(getString(R.string.ok));
						confirmDialog.setCancelButtonName(getString(R.string.cancel));

						confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

							@Override
							public void onConfirmClick(View v, Object object) {
								sendProcess(SIGN_WRITE_DECIDE, getString(R.string.message_sign_all_process));
							}

						});

						confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});

						confirmDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return;
				}

				sendProcess(mSignType, getString(R.string.message_sign_process));
				break;
			case SIGN_WRITE_NO:
				sendProcess(mSignType, getString(R.string.message_sign_abort_process));
				break;
			case SIGN_WRITE_ENFORCE:
				String enforceStateName = null;
				switch (mSignEnforceState) {
					case 1:
						enforceStateName = getString(R.string.sign_menu_active);
						break;
					case 2:
						enforceStateName = getString(R.string.sign_menu_return);
						break;
					case 0:
						enforceStateName = getString(R.string.sign_menu_deactive);
						break;
					default:
						enforceStateName = getString(R.string.sign_menu_none);
						break;
				}

				// The confirmation message is built from the same state-to-label mapping as
				// setEnforceView, so the text matches the label the user sees.
				sendProcess(mSignType, String.format(getString(R.string.message_sign_enforce_process), enforceStateName));
				break;
			case SIGN_WRITE_CANCEL:
				sendProcess(mSignType, getString(R.string.message_sign_cancel_process));
				break;
			case SIGN_WRITE_AGREE:
				// Agreement is sent as a normal approval. Because sendProcess overwrites
				// mSignType, the completion popup then shows the normal approval message.
				sendProcess(SIGN_WRITE_OK, getString(R.string.message_sign_process));
				break;
		}
	}

	/**
	 * 결재 처리 요청
	 */
	private void sendProcess(int signType, String msg) {
		// Overwriting mSignType here lets showSignCompleteDialog choose its message from the
		// action actually sent, not from the type the screen opened with.
		mSignType = signType;
		Bundle param = new Bundle();
		param.putString("msg", msg);
		// Dialog 0 is the progress dialog. Every branch of onHttpReceive shown, and onHttpError,
		// closes it with removeDialog(0).
		showDialog(0, param);

		CommonRequest request = null;

		// Cancel and enforce each use their own request type. Every other action goes through
		// SignWriteRequest, which carries the password, the box type, the action number and the
		// comment type set in onCreate.
		switch (signType) {
			case SIGN_WRITE_CANCEL:
				request = new SignCancelRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid());
				((SignCancelRequest) request).setComment(((EditText) findViewById(R.id.sign_write_comment)).getText().toString());
				break;
			case SIGN_WRITE_ENFORCE:
				request = new SignEnforceRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid(), mSignEnforceState,
						((EditText) findViewById(R.id.sign_write_comment)).getText().toString());
				break;
			default:
				request = new SignWriteRequest(this, sessionData, mEditPassword.getText().toString(), mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(),
						mSignRow.getAid(), mSignRow.getBoxtype(), signType);
				((SignWriteRequest) request).setCommentInfo(mCommentType, ((EditText) findViewById(R.id.sign_write_comment))
						.getText().toString());
				break;
		}

		// The response arrives later through onHttpReceive or onHttpError via the handler from
		// getResponseHandler.
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String id, Object data) {
		/** 응답 요청번호에 따른 처리 */
		if ("P013".equals(id) || "P074".equals(id)) {

			// A successful response resets the mismatch counter, so later errors start again from
			// the first-error message.
			mSignPwErrorCount = 0;
			removeDialog(0);
			
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);

			String password = mEditPassword.getText().toString();
			String pssignPassword = pref.getSignPassword();
			// A null stored password is treated as empty, so the comparison below is always made
			// against a string.
			if(pssignPassword == null) {
				pssignPassword = "";
			}			

			// The typed password is saved only when auto-fill is on and it differs from the stored
			// one. The user then sees a notice before the completion popup, and if that notice
			// cannot be shown, a toast appears instead.
			if (!pref.isSignAutoPw() || pssignPassword.equals(password)) {

				showSignCompleteDialog();
			} else {

				pref.setSignPassword(password);
				
				try {
					DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
					confirmDialog.setButtonGroupSection(0);
					confirmDialog.setMessage(getString(R.string.sign_password_auto_save));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));

					confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

						@Override
						public void onConfirmClick(View v, Object object) {
							showSignCompleteDialog();
						}

					});
					confirmDialog.show();
				} catch (Exception e) {
					e.printStackTrace();

					Toast.makeText(this, R.string.sign_password_auto_save, Toast.LENGTH_LONG).show();
					showSignCompleteDialog();
				}
			}

		} else if ("P095".equals(id)) {
			
			// The cancel result popup finishes with RESULT_OK only after the user presses OK.
			removeDialog(0);
			
			try {
				DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
				confirmDialog.setButtonGroupSection(0);
				confirmDialog.setMessage(String.format(getString(R.string.sign_format_proc_complete), getString(R.string.sign_cancel)));
				confirmDialog.setConfirmButtonName(getString(R.string.ok));
				confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View v, Object object) {
						setResult(RESULT_OK);
						SignWriteActivity.this.finish();
					}
				});
				confirmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if ("P100".equals(id)) {
			
			removeDialog(0);
			
			try {
				DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
				confirmDialog.setButtonGroupSection(0);
				String enforceStateName = null;
				
				// The message is built from mSignEnforceState as sent. For example, state 2 fills
				// the completion format with the return label.
				switch (mSignEnforceState) {
				case 1:
					enforceStateName = getString(R.string.sign_menu_active);
					break;
				case 2:
					enforceStateName = getString(R.string.sign_menu_return);
					break;
				case 0:
					enforceStateName = getString(R.string.sign_menu_deactive);
					break;
				default:
					enforceStateName = getString(R.string.sign_menu_none);
					break;
				}
				
				
				confirmDialog.setMessage(String.format(getString(R.string.sign_format_proc_complete), enforceStateName));
				confirmDialog.setConfirmButtonName(getString(R.string.ok));
				confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View v, Object object) {
						setResult(RESULT_OK);
						SignWriteActivity.this.finish();
					}
				});
				confirmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		removeDialog(0);		
			
		// 결재 비밀번호 불일치
		if (error.getErrorCode().equals("UC0154")) {
			
			mSignPwErrorCount++;
			
			GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
			if (pref.isSignAutoPw()) {
	
				// Counting starts at the first mismatch. The first error (count 1) shows the
				// auto-input message when auto-fill is on, or the plain message when it is off.
				// The second and later errors (count 2 or more) show the same error_sign_password2
				// message in both modes.
				if(2 <= mSignPwErrorCount) {
					
					showErrorPwDialog(getString(R.string.error_sign_password2));
					
				} else {
					showErrorPwDialog(getString(R.string.error_sign_auto_input_password));
				}
			} else {
				
				if(2 <= mSignPwErrorCount) {
					
					showErrorPwDialog(getString(R.string.error_sign_password2));
					
				} else {
					showErrorPwDialog(getString(R.string.error_sign_password));
				}
			}
		} else {
			super.onHttpError(error);
		}		
	}
	
	/**
	 * 결재 프로세스 종료 
	 * @param isResultOk
	 */
	private void finishActivity(boolean isResultOk) {
		// RESULT_OK is set only when requested, so the caller can tell a completed action from a
		// plain close.
		if(isResultOk)
			setResult(RESULT_OK);
		finish();
	}	
	
	/**
	 * 결재 프로세스가 완료되었을 때 보이는 팝업
	 */
	private void showSignCompleteDialog() {
		String msg = "";
		// Only the four action types listed get a message. Other types, such as cancel or enforce,
		// would show an empty popup, but their responses take other branches of onHttpReceive.
		switch (mSignType) {
			case SIGN_WRITE_NO:
				msg = getString(R.string.sign_no_proc_complete);
				break;
			case SIGN_WRITE_OK:
			case SIGN_WRITE_PRE:
			case SIGN_WRITE_POST:
				msg = getString(R.string.sign_ok_proc_complete);
				break;
			case SIGN_WRITE_DECIDE:
				msg = getString(R.string.sign_decide_proc_complete);
				break;
		}
			
		try {
			DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
			confirmDialog.setButtonGroupSection(0);
			confirmDialog.setMessage(msg);
			confirmDialog.setConfirmButtonName(getString(R.string.ok));
			confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				
				@Override
				public void onConfirmClick(View v, Object object) {
					finishActivity(true);
				}
			});
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 비밀번호 오류 메시지 보이기
	 */
	private void showErrorPwDialog(String meaasge) {

		try {
			DialogMessageConfirm confirmDialog = new DialogMessageConfirm(SignWriteActivity.this);
			confirmDialog.setButtonGroupSection(0);
			confirmDialog.setMessage(meaasge);
			confirmDialog.setConfirmButtonName(getString(R.string.ok));
			confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {				
				@Override
				public void onConfirmClick(View v, Object object) {
					// After a password error the field is shown again even if onCreate hid it,
					// cleared, and given focus for a new attempt.
					mSignPasswordLayout.setVisibility(View.VISIBLE);
					mEditPassword.setText("");
					mEditPassword.requestFocus();
				}
			});
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
