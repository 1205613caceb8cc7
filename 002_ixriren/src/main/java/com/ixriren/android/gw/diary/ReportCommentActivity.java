/*
 * Shows the comments of one report and lets the user add, edit or delete them. The report arrives
 * as a Parcelable extra and fills CommentAdapter. The send button and each row's delete button
 * both go through setReportCommentRequest, which picks add, modify or delete from the commentType
 * field. A P031 reply triggers a report detail request, and the P029 reply reloads the list,
 * leaves edit mode and resets commentType to add. If any change got a reply, finish hands the
 * refreshed ReportDetail back as RESULT_OK.
 */
package com.ixriren.android.gw.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.diary.data.CommentList;
import com.ixriren.android.gw.diary.data.ReportDetail;
import com.ixriren.android.gw.http.protocol.ReportCommentSetRequest;
import com.ixriren.android.gw.http.protocol.ReportCommentSetResponse;
import com.ixriren.android.gw.http.protocol.ReportDetailRequest;
import com.ixriren.android.gw.http.protocol.ReportDetailResponse;
import com.ixriren.android.gw.view.ProgressListFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 댓글 작성 및 수정, 삭제 액티비티<br>
 * 
 */

public class ReportCommentActivity extends CommonActivity {

	/**
	 * Extra key for the ReportDetail passed in, and for the refreshed one that finish returns.
	 */
	public static final String EXTRAS_REPORT_DETAIL = "extra_report_detail"; // 보고서
																				// 상세

	public static final String EXTRAS_REPORT_TYPE = "extra_report_type"; // 보고서
																			// 타입

	private ProgressListFrameLayout mFrameLayout;

	private CommentAdapter mAdapter;

	private ReportDetail mReportDetail;

	/**
	 * Becomes true when a P031 reply arrives; finish sets a result only when it is true.
	 */
	private boolean isUpdateCommentInfo = false;

	/** 댓글 추가 작업 */
	private static final int TYPE_COMMENT_ADD = 0;
	/** 댓글 수정 작업 */
	private static final int TYPE_COMMENT_MODIFY = 1;
	/** 댓글 삭제 작업 */
	private static final int TYPE_COMMENT_DELETE = 2;

	/**
	 * Reply id of the comment picked for editing, set in setEditTextEditMode. The send button
	 * passes it on, and the add case ignores it.
	 */
	private String commentId;

	/** 보고서 타입 */
	private int reportType;

	/** 현재 요청한 명령어가 무엇인지 */
	private int commentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.report_comment);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);
		super.setGWContent(R.layout.activity_report_comment);

		// When this check returns true, the method stops before the list, the adapter and the send
		// button are set up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		mFrameLayout = (ProgressListFrameLayout) findViewById(R.id.frame_progress_list);
		mAdapter = new CommentAdapter(this, R.layout.view_list_row_report_comment, new ArrayList<CommentList>());

		// If this extra is missing, mReportDetail stays null.
		if (getIntent().hasExtra(EXTRAS_REPORT_DETAIL)) {
			mReportDetail = getIntent().getParcelableExtra(EXTRAS_REPORT_DETAIL);

			if (mReportDetail.getCommentList() != null && mReportDetail.getCommentList().size() > 0) {
				mAdapter.addAllItems(mReportDetail.getCommentList());
				mAdapter.notifyDataSetChanged();
			}
		}

		mFrameLayout.setListAdapter(mAdapter);
		if (mReportDetail != null && mReportDetail.getCommentList() != null) {
			// Asks for the position equal to the comment count, one past the last index: with 5
			// comments it asks for position 5, while the last row is 4.
			mFrameLayout.getListView().setSelection(mReportDetail.getCommentList().size());
		}
		mFrameLayout.stopProgress();

		if (getIntent().hasExtra(EXTRAS_REPORT_TYPE)) {
			reportType = getIntent().getIntExtra(EXTRAS_REPORT_TYPE, 0);
		}

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button adds a comment or saves an edit, depending on commentType at the
				// moment of the click.
				setReportCommentRequest(commentId);
			}
		});

		isUpdateCommentInfo = false;
	}

	/**
	 * 댓글 목록 어댑터
	 */
	class CommentAdapter extends ListArrayAdapter<CommentList> {

		/**
		 * Adapter-wide mode flag. While it is true, every row's button area stays hidden.
		 */
		private boolean isEditable = false;
		/**
		 * The comment chosen for editing or deletion. Rows are compared with it by reference.
		 */
		private CommentList selectObj = null;

		public CommentAdapter(Context context, int layoutResourceId, List<CommentList> items) {
			super(context, layoutResourceId, items);
		}

		@Override
		public void onDrawListView(int position, final CommentList item, View convertView) {
			TextView publicDate = (TextView) convertView.findViewById(R.id.comment_list_date);
			TextView name = (TextView) convertView.findViewById(R.id.comment_list_name);
			TextView content = (TextView) convertView.findViewById(R.id.comment_list_text);

			View buttonLayoutView = convertView.findViewById(R.id.sign_comment_button_layout);
			View editButton = buttonLayoutView.findViewById(R.id.btn_comment_edit);
			View deleteButton = buttonLayoutView.findViewById(R.id.btn_comment_delete);

			publicDate.setText(item.getRegDt());
			name.setText(item.getWriter());
			content.setText(item.getContent());

			// Rows are recycled, so the button area and both listeners are cleared on every bind
			// before this item's flags decide what to show.
			buttonLayoutView.setVisibility(View.GONE);
			editButton.setOnClickListener(null);
			deleteButton.setOnClickListener(null);

			if (isEditable() == true) {
				buttonLayoutView.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);

				// Only a row bound to the very same object is marked selected; an equal but
				// separate instance is not.
				if (selectObj == item) {
					convertView.setSelected(true);
				} else {
					convertView.setSelected(false);
				}
			} else {
				if (item.isEditable() || item.isDeletable()) {
					buttonLayoutView.setVisibility(View.VISIBLE);

					if (item.isEditable()) {
						editButton.setVisibility(View.VISIBLE);
						editButton.setTag(item);
						editButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Object tag = v.getTag();

								if (tag == null || tag instanceof CommentList == false) {
									return;
								}

								// Entering edit mode redraws all rows, which hides their buttons,
								// and then loads this comment's text into the input field.
								isEditable = true;
								selectObj = (CommentList) tag;
								notifyDataSetChanged();

								setEditTextEditMode(selectObj);
							}
						});
					}

					if (item.isDeletable()) {
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setTag(item);
						deleteButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Object tag = v.getTag();

								if (tag == null) {
									return;
								}

								// The delete request goes out at once with this comment's reply
								// id; there is no confirmation step.
								selectObj = (CommentList) tag;
								reqeustDelete(selectObj.getReplyId());
							}
						});
					}
				}

				convertView.setSelected(false);
			}
		}

		/**
		 * 선택된값 리턴 불가일경우 또는 리스트에서 선택된값이 없을 경우 무조건 null
		 * 
		 * @return
		 */
		public Object getSelectedData() {
			// Outside edit mode this returns null, even when a delete click has set selectObj.
			if (isEditable == false) {
				return null;
			}

			return selectObj;
		}

		public boolean isEditable() {
			return isEditable;
		}

		public void setEditable(boolean editable) {
			this.isEditable = editable;
			if (isEditable == false) {
				selectObj = null;
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * 댓글 등록, 수정 및 삭제 요청<br>
	 * 
	 * @param commentId
	 */
	private void setReportCommentRequest(String commentId) {

		// The report id comes from mReportDetail, which each P029 reply replaces with the latest
		// detail.
		ReportCommentSetRequest request = new ReportCommentSetRequest(this, sessionData, mReportDetail.getReportId());

		EditText editComment = (EditText) findViewById(R.id.et_input_msg);
		String Comment = editComment.getText().toString();

		// Add and modify send only if hasCommentMessage accepts the text, while delete never reads
		// the input. Every request that is sent starts the progress view, and it runs until the
		// P029 reply or an HTTP error stops it.
		switch (commentType) {
		case TYPE_COMMENT_ADD:
			if (hasCommentMessage(Comment)) {
				request.setAddReportComment(Comment);
				MessagingController.getInstance(this).request(request, getResponseHandler());
				mFrameLayout.startProgress();
			}
			break;
		case TYPE_COMMENT_MODIFY:
			if (hasCommentMessage(Comment)) {
				request.setModifyReportComment(Comment, commentId);
				MessagingController.getInstance(this).request(request, getResponseHandler());
				mFrameLayout.startProgress();
			}
			break;

		case TYPE_COMMENT_DELETE:
			request.setDeleteReportComment(commentId);
			MessagingController.getInstance(this).request(request, getResponseHandler());
			mFrameLayout.startProgress();
			break;
		}
	}

	/**
	 * 댓글 내용이 있는지 확인
	 * 
	 * @param comment
	 */
	private boolean hasCommentMessage(String comment) {

		Bundle bundle = new Bundle();
		// Rejected text puts an error string under key "msg", calls showDialog with id 1, and
		// returns false so nothing is sent.
		if (StringUtils.isNotNullString(comment) == false) {
			bundle.putString("msg", getString(R.string.error_comment));
			showDialog(1, bundle);
			return false;
		}

		return true;
	}

	@Override
	protected void onHttpReceive(String action, Object data) {
		// P031 answers an add, edit or delete. The list is refreshed only after the follow-up
		// detail request, but the result flag is set here.
		if ("P031".equals(action)) {
			ReportCommentSetResponse response = JSONUtils.toBeanObject(String.valueOf(data), ReportCommentSetResponse.class);
			ReportDetailRequest request = new ReportDetailRequest(this, sessionData, String.valueOf(reportType),
					response.getReportID());
			MessagingController.getInstance(this).request(request, getResponseHandler());
			isUpdateCommentInfo = true;
		} else if ("P029".equals(action)) {
			mFrameLayout.stopProgress();
			ReportDetailResponse response = JSONUtils.toBeanObject(String.valueOf(data), ReportDetailResponse.class);
			mReportDetail = response.getReportDetailData(this);
			// The refreshed detail's status is overwritten with a fixed string before finish can
			// return it.
			mReportDetail.setStatus("보고");

			// With no comment list the handler returns here, so the list, the input mode and
			// commentType keep their current state.
			if (response.getCommentList() == null) {
				return;
			}

			if (mAdapter == null) {
				mAdapter = new CommentAdapter(this, R.layout.view_list_row_sign_comment, response.getCommentList());
			} else {
				mAdapter.clear();
				mAdapter.addAllItems(response.getCommentList());
			}

			mFrameLayout.setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			// This call sets commentType to modify, so the reset to add below must come after it.
			setEditTextEditMode(null);

			// 댓글 쓰기 or 삭제 후 기본대기중으로 변경
			commentType = TYPE_COMMENT_ADD;

			// The position comes from mReportDetail's list, not from the response, and is one past
			// the last row.
			mFrameLayout.getListView().setSelection(mReportDetail.getCommentList().size());
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Stops the progress view before the inherited error handling runs.
		mFrameLayout.stopProgress();
		super.onHttpError(errorInfo);
	}

	/**
	 * 텍스트 에디트 수정 모드로 변경 및 취소
	 * 
	 * @param commentList
	 *            null 일경우 수정모드 취소.
	 */
	private void setEditTextEditMode(CommentList commentList) {
		// Every call sets modify, even the cancel path with null, so callers that cancel must
		// reset commentType afterwards.
		commentType = TYPE_COMMENT_MODIFY;

		EditText inputComment = (EditText) findViewById(R.id.et_input_msg);

		// With null, edit mode ends and the input is cleared, but commentId keeps its old value.
		if (commentList == null) {
			settingCommentEditMode(false);
			inputComment.setText("");
		} else {
			settingCommentEditMode(true);
			inputComment.setText(commentList.getContent());
			commentId = commentList.getReplyId();
		}
	}

	/**
	 * 댓글 수정 및 등록모드 변경
	 * 
	 * @param isEdit
	 *            모드변경 여부 (true 수정, false 등록)
	 */
	private void settingCommentEditMode(boolean isEdit) {
		EditText inputComment = (EditText) findViewById(R.id.et_input_msg);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isEdit == true) {
			super.setGWTitleRightButton(R.id.btn_title_right_cancle);
			// Edit mode gives the input 6 lines and toggles the soft keyboard; add mode gives it 1
			// line, clears it and hides the keyboard.
			inputComment.setLines(6);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			super.setGWTitleRightButton(R.id.btn_title_right_home);
			inputComment.setLines(1);
			inputComment.setText("");
			imm.hideSoftInputFromWindow(inputComment.getWindowToken(), 0);
		}

		// mAdapter is null when onCreate stopped at the validation check.
		if (mAdapter != null) {
			mAdapter.setEditable(isEdit);
		}
	}

	/**
	 *
	 * 수정 취소 버튼 클릭<br>
	 * 
	 * @param v
	 */
	public void goCancle(View v) {
		setEditTextEditMode(null);
		// Restores add mode, which the line above had just set to modify.
		commentType = TYPE_COMMENT_ADD;
	}

	/**
	 * 삭제 API 호출<br>
	 */
	private void reqeustDelete(String mReplyId) {
		// Sets delete mode and sends at once; the P029 reply that follows resets commentType to
		// add.
		commentType = TYPE_COMMENT_DELETE;
		setReportCommentRequest(mReplyId);
	}

	@Override
	public void finish() {

		// 갱신된 댓글 정보를 결과로 돌려준다
		try {
			// With no P031 reply, no result is set, so the caller gets the default canceled
			// result.
			if (isUpdateCommentInfo == true && mAdapter != null) {
				Intent intent = new Intent();
				intent.putExtra(EXTRAS_REPORT_DETAIL, mReportDetail);
				setResult(RESULT_OK, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.finish();
	}
}
