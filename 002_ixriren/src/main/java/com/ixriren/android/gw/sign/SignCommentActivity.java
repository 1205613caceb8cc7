/*
 * Shows the comments on one sign document and lets the user add, edit or delete them. onCreate
 * loads the list with a SignCommentRequest, and onHttpReceive fills CommentAdapter from each
 * "P021" response. Sending or deleting a comment posts a request; a "P097" or "P098" response
 * makes onHttpReceive reload the whole list and leave edit mode. Edit mode is shared between the
 * activity and CommentAdapter: the adapter's isEditable and selectObj decide whether the send
 * button creates a comment or rewrites the selected one. finish returns the comment count to the
 * caller only after such a reload has happened.
 */
package com.ixriren.android.gw.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.LoginResponse.CompanyInfo;
import com.ixriren.android.gw.http.protocol.SignCommentDelRequest;
import com.ixriren.android.gw.http.protocol.SignCommentRequest;
import com.ixriren.android.gw.http.protocol.SignCommentResponse;
import com.ixriren.android.gw.http.protocol.SignCommentResponse.SignCommentInfo;
import com.ixriren.android.gw.http.protocol.SignCommentUpdateRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.view.ProgressListFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SignCommentActivity extends CommonActivity {

	/**
	 * Intent extra keys: the sign id is read in onCreate, and the comment count is written into
	 * the result in finish.
	 */
	public static final String EXTRA_SIGN_ID = "sign_id";
	public static final String EXTRA_SIGN_COMMENT_COUNT = "sign_comment_count";
	
	private ProgressListFrameLayout mFrameLayout;
	
	private String mSignId = null;
	private CommentAdapter mAdapter = null;
	
	/**
	 * Set to true only once a "P097"/"P098" response arrives, so finish reports a result only when
	 * the list was changed here.
	 */
	private boolean isUpdateCommentInfo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.sign_comment);
		super.setGWContent(R.layout.activity_sign_commnet);

		// When this check returns true, setup stops here, leaving mFrameLayout and mAdapter null;
		// finish guards on mAdapter for this reason.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		mFrameLayout = (ProgressListFrameLayout) findViewById(R.id.frame_progress_list);
		mSignId = getIntent().getStringExtra(EXTRA_SIGN_ID);
		CompanyInfo companyInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();

		// The adapter starts empty and is filled when the first "P021" response reaches
		// onHttpReceive.
		mAdapter = new CommentAdapter(this, R.layout.view_list_row_sign_comment, new ArrayList<SignCommentInfo>());
		mFrameLayout.setListAdapter(mAdapter);
		
		mFrameLayout.startProgress();
		// The response is delivered through getResponseHandler to onHttpReceive, where the
		// progress indicator started on the line above is stopped.
		MessagingController.getInstance(this).request(new SignCommentRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), mSignId), this.getResponseHandler());
		
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestSendComment();
			}
		});
		
		isUpdateCommentInfo = false;
	}

	@Override
	public void finish() {
		try {
			// The count is whatever the adapter holds when finish runs; with no change the result
			// is left unset.
			if(isUpdateCommentInfo && mAdapter != null) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SIGN_COMMENT_COUNT, mAdapter.getCount());
			
				this.setResult(Activity.RESULT_OK, intent);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}
	
	@Override
	protected void onHttpReceive(String method, Object response) {
	    // Progress is stopped for every response, including ones whose method matches neither
	    // branch below.
	    mFrameLayout.stopProgress();
	    if("P021".equals(method)) {
			SignCommentResponse resInfo = JSONUtils.toBeanObject(String.valueOf(response), SignCommentResponse.class);
			List<SignCommentInfo> signCommentList = resInfo.getList();
			
			// In practice mAdapter is set in onCreate, so the list is normally cleared and
			// refilled in place rather than replaced.
			if(mAdapter == null) {
				mAdapter = new CommentAdapter(this, R.layout.view_list_row_sign_comment, resInfo.getList());
			} else {
				mAdapter.clear();
				mAdapter.addAllItems(resInfo.getList());
			}
			mFrameLayout.setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
	    } else if("P097".equals(method) || "P098".equals(method)) {
			CompanyInfo companyInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();

			// Rather than patching the list locally, any add, edit or delete response triggers a
			// full reload of the comments.
			mFrameLayout.startProgress();
			MessagingController.getInstance(this).request(new SignCommentRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), mSignId), this.getResponseHandler());
			isUpdateCommentInfo = true;
			
			// Passing null leaves edit mode, which clears the input, shrinks it to one line and
			// hides the keyboard.
			setEditTextEditMode(null);
	    }
	}

	private void reqeustDelete(String reid) {
		// A comment without a reid cannot be addressed, so nothing is sent and no progress is
		// shown.
		if(reid == null || reid.length() == 0) {
			return;
		}
		
		mFrameLayout.startProgress();
		CompanyInfo companyInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();
		MessagingController.getInstance(this).request(new SignCommentDelRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), mSignId, reid), getResponseHandler());
	}
	
	public void requestSendComment() {
		EditText obj = (EditText) findViewById(R.id.et_input_msg);
		
		Bundle bundle = new Bundle();
		// Empty input shows dialog 1 with the error message under the "msg" key and sends nothing.
		if(!StringUtils.isNotNullString(obj.getText().toString())) {
			bundle.putString("msg", getString(R.string.error_comment));
			showDialog(1, bundle);
			return;
		}
		
		mFrameLayout.startProgress();
		CompanyInfo companyInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();
		SignCommentUpdateRequest reqData = new SignCommentUpdateRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), mSignId);
		
		// In edit mode the selected comment's reid goes with the text so the server rewrites that
		// comment; otherwise only the text is sent, as a new comment.
		if(mAdapter.isEditable) {
			SignCommentInfo data = (SignCommentInfo) mAdapter.getSelectedData();
			reqData.setData(data.getReid(), obj.getText().toString());
		} else {
			reqData.setData(obj.getText().toString());
		}
		
		MessagingController.getInstance(this).request(reqData, getResponseHandler());
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 수정 모드시 코멘트 뷰 처리 함수
	 * </pre>
	 * @Method Name : setEditTextEditMode
	 * @param data null 인 경우 에디트 모드 해제
	 */
	private void setEditTextEditMode(SignCommentInfo data) {
		// A non-null comment enters edit mode and preloads its text into the input; null restores
		// add mode.
		EditText editText = (EditText) findViewById(R.id.et_input_msg);

		if(data == null) {
			settingCommentEditMode(false);
			editText.setText("");
		} else {
			settingCommentEditMode(true);
			editText.setText(data.getComment());
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : 수정/추가모드 변경시 코멘트 뷰 처리 함수
	 * </pre>
	 * @Method Name : settingCommentEditMode
	 * @param editMode
	 */
	private void settingCommentEditMode(boolean editMode) {
		EditText editText = (EditText) findViewById(R.id.et_input_msg);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Edit mode swaps the title button to cancel, widens the input to 6 lines and forces the
		// keyboard open; add mode reverses each of these.
		if(editMode) {
			super.setGWTitleRightButton(R.id.btn_title_right_cancle);
			editText.setLines(6);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		} else {
			super.setGWTitleRightButton(R.id.btn_title_right_home);
			editText.setLines(1);
			editText.setText("");
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		
		if(mAdapter != null) {
			// Keeps the adapter's mode in step with the input; leaving edit mode also drops the
			// adapter's selected comment.
			mAdapter.setEditable(editMode);
		}
	}
	
	public void goCancle(View v) {
		setEditTextEditMode(null);
	}
	
	/**
	 * Draws one comment per row and owns the edit-mode state that the activity reads when sending.
	 */
	class CommentAdapter extends ListArrayAdapter<SignCommentInfo> {
		
		/**
		 * selectObj is the comment chosen for edit or delete; it is reported as selected only
		 * while isEditable is true.
		 */
		private boolean isEditable = false;
		private SignCommentInfo selectObj = null;

		public CommentAdapter(Context context, int resId, List<SignCommentInfo> list) {
			super(context, resId, list);
		}

		@Override
		public void onDrawListView(int position, final SignCommentInfo object, View parent) {
			((TextView) parent.findViewById(R.id.comment_list_date)).setText(object.getCustomDate());
			((TextView) parent.findViewById(R.id.comment_list_name)).setText(object.getUserName()+"("+object.getCompanyName()+"-"+object.getDeptName()+")");
			((TextView) parent.findViewById(R.id.comment_list_text)).setText(object.getComment());
			
			View btnContainer = parent.findViewById(R.id.sign_comment_button_layout);
			View btnEdit = btnContainer.findViewById(R.id.btn_comment_edit);
			View btnDelete = btnContainer.findViewById(R.id.btn_comment_delete);

			// Every row is reset first, so a reused row view never keeps another comment's buttons
			// or click listeners.
			btnContainer.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			btnEdit.setOnClickListener(null);
			btnDelete.setOnClickListener(null);
			
			if(isEditable()) {
				// edit mode view set
				btnContainer.setVisibility(View.GONE);
				btnEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				
				// Matching is by reference, so only the exact object picked by the edit button is
				// highlighted.
				if(selectObj == object) {
					parent.setSelected(true);
				} else {
					parent.setSelected(false);
				}
			} else {
				// display mode view set
				if(object.isEditable() || object.isDeleteable()) {
					btnContainer.setVisibility(View.VISIBLE);
				}
				
				if(object.isEditable()) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setTag(object);
					btnEdit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Object obj = v.getTag();
							if(obj == null || !(obj instanceof SignCommentInfo)) {
								return;
							}
							
							// Sets the mode directly before redrawing; setEditTextEditMode then
							// sets it again through setEditable and loads the text into the input.
							isEditable = true;
							selectObj = (SignCommentInfo) obj;
							notifyDataSetChanged();
							setEditTextEditMode(selectObj);
						}
					});
				}
				
				if(object.isDeleteable()) {
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete.setTag(object);
					btnDelete.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Object obj = v.getTag();
							if(obj == null) {
								return;
							}
							
							// Delete does not enter edit mode; the comment is remembered and its
							// reid is sent at once.
							selectObj = (SignCommentInfo) obj;
							reqeustDelete(selectObj.getReid());
						}
					});
				}
				
				parent.setSelected(false);
			}
		}
		
		public Object getSelectedData() {
			// Returns null outside edit mode, so requestSendComment reads it only after checking
			// isEditable.
			if(!isEditable) {
				return null;
			}
			return selectObj;
		}

		public boolean isEditable() {
			return isEditable;
		}

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
			// Leaving edit mode forgets the selection, and the redraw removes the row highlight.
			if(!this.isEditable) {
				selectObj = null;
			}
			notifyDataSetChanged();
		}
		
		
	}
	
}
