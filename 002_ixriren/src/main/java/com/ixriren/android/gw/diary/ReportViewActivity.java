/*
 * Shows one report's details, fetched from the server, with buttons to comment on it, list its
 * attachments, update it or delete it. onCreate reads the box type and the report type from the
 * launching intent, builds the detail request and chooses whether the daily or the general section
 * is visible. onStart sends that request once and shows a progress view until onHttpReceive parses
 * the reply into mReportData, sets update and delete visibility by box type, fills the views and
 * shows the detail layout. Another response id marks the report as deleted in the result intent
 * and goes back. A comment result replaces mReportData and refreshes the shared views, and
 * long-pressing a text field copies its text.
 */
package com.ixriren.android.gw.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.diary.data.ReportDetail;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.ReportContentSetRequest;
import com.ixriren.android.gw.http.protocol.ReportDetailRequest;
import com.ixriren.android.gw.http.protocol.ReportDetailResponse;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportViewActivity extends CommonActivity {

	/**
	 * Intent extra keys; EXTRA_DELETE is put as true on the result intent once the delete response
	 * arrives.
	 */
	public static final String	EXTRA_REPORT_TYPE	= "extra_type";
	public static final String	EXTRA_REPORTBOX_TYPE= "extra_boxtype";
	public static final String	EXTRA_DELETE 		= "extra_delete";
	public static final String	EXTRAS_REPORT_ID	= "extra_report_id";
	
	/**
	 * Box-type codes compared against mViewType; REPORT_SAVE gets no title in initReportType and
	 * only changes comment button visibility in setCommonViews.
	 */
	public static final int		REPORT_SEND			= 1;
	public static final int		REPORT_REV			= 2;
	public static final int		REPORT_REF			= 3;
	public static final int		REPORT_SAVE			= 4;
	
	/**
	 * Null until the detail response (or a comment result) fills it; setCommonViews, the click
	 * handlers and the clipboard setup all dereference it.
	 */
	private ReportDetail mReportData;
	private int mViewType;
	private int mReportType;
	/**
	 * The request that onStart sends; it is replaced by the delete request and set to null after
	 * any response is handled.
	 */
	private CommonRequest	curRequestObject;
	/**
	 * Guards onStart so the detail request is sent only on the first start, not again when
	 * returning from the comment or file screens.
	 */
	private boolean bCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_report_view);
		// When this check returns true, setup stops here and the extras, the request and the
		// section visibility below are never set.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		// Defaults to 2 (REPORT_REV) and report type 1 (daily) when the extras are missing; the
		// box type is also sent to the server as a string, so 1 becomes "1".
		mViewType		= getIntent().getIntExtra(EXTRA_REPORTBOX_TYPE, 2);								// 보고함 종류 (발신, 수신, 참조)
		mReportType		= getIntent().getIntExtra(EXTRA_REPORT_TYPE, 1);		// 일일 보고인지 일반 보고인지 구분
		String strDocId	= getIntent().getStringExtra(EXTRAS_REPORT_ID);
		curRequestObject= new ReportDetailRequest(this, sessionData, String.valueOf(mViewType), strDocId);
		initReportType();
	}
	
	/**
	 * 데이터 획득 중 Progress 보여주고 데이터 셋팅 완료 후 보여주기
	 * 
	 * @param bThread true면 Progress 표시, false면 상세 화면 표시
	 */
	private void updateStart(boolean bThread) {
		if (bThread) {
			findViewById(R.id.view_progresss).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_report_detail).setVisibility(View.GONE);
		} else {
			findViewById(R.id.view_progresss).setVisibility(View.GONE);
			findViewById(R.id.layout_report_detail).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the progress view right after sending, so the detail layout stays hidden until
		// onHttpReceive calls updateStart(false).
		if (bCreated == false) {
			MessagingController controller = MessagingController.getInstance(this);
			controller.request(curRequestObject, getResponseHandler());
			bCreated = true;
			updateStart(true);
		}
	}

	private void initReportType() {
		// Delete starts hidden; only the sent-box branch of onHttpReceive can show it again.
		findViewById(R.id.delete).setVisibility(View.GONE);
		
		switch (mViewType) {
		case REPORT_SEND:
			super.setGWTitle(R.string.report_send);
			break;
		case REPORT_REV:
			super.setGWTitle(R.string.report_recv);
			break;
		case REPORT_REF:
			super.setGWTitle(R.string.report_refer);
			break;
		default:
			break;
		}
		
		// 출력 화면 분기
		if (1 == mReportType) {
			// Report type 1 shows the daily section and any other value shows the general one;
			// onHttpReceive uses the same test to pick which setter fills the views.
			findViewById(R.id.report_day).setVisibility(View.VISIBLE);
			findViewById(R.id.report_any).setVisibility(View.GONE);
		} else {
			findViewById(R.id.report_day).setVisibility(View.GONE);
			findViewById(R.id.report_any).setVisibility(View.VISIBLE);
		}
		
		
		
	}
	
	/**
	 * Fills the fields shared by both report types and wires the comment and attachment buttons;
	 * it is called again after a comment result so the counts refresh.
	 */
	private void setCommonViews() {
		TextView tv = (TextView) findViewById(R.id.tv_recipt_date);
		tv.setText(mReportData.getDateStr());
		
		tv = (TextView) findViewById(R.id.tv_recipt_person);
		tv.setText(mReportData.getReporterStr());
		tv = (TextView) findViewById(R.id.tv_recipt_position);
		tv.setText(mReportData.getPositionStr());
		tv = (TextView) findViewById(R.id.tv_subject);
		tv.setText(mReportData.getSubject());
		
		tv = (TextView) findViewById(R.id.tv_report_specific);
		tv.setText(mReportData.getSpecificReport());
		
		// The click starts the comment screen with this button's own view id as the request code,
		// which onActivityResult matches against R.id.comment.
		Button btn = (Button) findViewById(R.id.comment);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.REPORT_COMMENT");
				intent.setType("ixriren/groupware");
				intent.putExtra("extra_report_detail", mReportData);
				intent.putExtra("extra_report_type", mViewType);
				startActivityForResult(intent, v.getId());
			}
		});
		
		// The count is formatted into the label's pattern; an uncommented report shows "0" instead
		// of calling getCommentCount.
		if (mReportData.isCommented()) {
			btn.setText(String.format(getString(R.string.btn_report_comment), mReportData.getCommentCount()));
		} else {
			btn.setText(String.format(getString(R.string.btn_report_comment), "0"));
		}
		
		
		btn = (Button) findViewById(R.id.attach);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.ixriren.android.gw.action.REPORT_FILE_LIST");
				intent.setType("ixriren/groupware");
				// The cast needs getFileList to return an ArrayList at runtime, or the click
				// throws ClassCastException.
				intent.putParcelableArrayListExtra("file_list", (ArrayList<? extends Parcelable>) mReportData.getFileList());
				startActivity(intent);
			}
		});
		
		if (mReportData.hasAttachFile()) {
			// The label shows the file list size, so three files give "3".
			btn.setText(String.format(getString(R.string.btn_report_attach), String.valueOf(mReportData.getFileList().size())));
		} else {
			btn.setText(String.format(getString(R.string.btn_report_attach), "0"));
		}
		
		// Only REPORT_SAVE hides the comment button; the other listed types keep it visible as set
		// above.
		switch (mViewType) {
		case REPORT_SEND:
			findViewById(R.id.comment).setVisibility(View.VISIBLE);
			break;
		case REPORT_REV:
			findViewById(R.id.comment).setVisibility(View.VISIBLE);
			break;
		case REPORT_REF:
			findViewById(R.id.comment).setVisibility(View.VISIBLE);
			break;
		case REPORT_SAVE:
			findViewById(R.id.comment).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Runs after the texts are set; it covers fields from both sections, and the null checks
		// skip any view not found.
		setClipboardSetting();
	}
	
	private void setDailyReportViews() {
		
		setCommonViews();
		
		TextView tv = (TextView) findViewById(R.id.tv_main_schedule);
		tv.setText(mReportData.getMainSchedule());
		tv = (TextView) findViewById(R.id.tv_business);
		tv.setText(mReportData.getMainBusiness());
		tv = (TextView) findViewById(R.id.tv_old_business);
		tv.setText(mReportData.getOldBuisness());
	}
	
	private void setAnyReportViews() {
		
		setCommonViews();
		
		TextView tv = (TextView) findViewById(R.id.tv_report_text);
		tv.setText(mReportData.getReportText());
	}
	
	public void onUpdateClick(View v) {
		Intent intent = new Intent("com.ixriren.android.gw.action.REPORT_UPDATE");
		intent.setType("ixriren/groupware");
		intent.putExtra("extra_report_detail", mReportData);
		startActivity(intent);
		// Finishing here means backing out of the update screen does not return to this detail
		// view.
		finish();
	}

	/**
	 * Nothing is sent until the user confirms; the delete request then goes through the same
	 * response handler as the detail request.
	 */
	public void onDeleteClick(View v) {
		final DialogMessageConfirm deleteConfirmDialog = new DialogMessageConfirm(this);
		deleteConfirmDialog.setButtonGroupSection(1);
		deleteConfirmDialog.setMessage(getString(R.string.delete_yn));
		deleteConfirmDialog.setCancelButtonName(getString(R.string.cancel));
		deleteConfirmDialog.setConfirmButtonName(getString(R.string.ok));
		deleteConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object obj) {

				ReportContentSetRequest request = new ReportContentSetRequest(ReportViewActivity.this, sessionData, ReportContentSetRequest.REQUST_STATE.DELETE);
				request.setReportData(mReportData);
				MessagingController.getInstance(ReportViewActivity.this).request(request, getResponseHandler());
				// Records the delete request as current; onHttpReceive clears it again.
				curRequestObject = request;
				deleteConfirmDialog.dismiss();
			}
		});
		deleteConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				deleteConfirmDialog.dismiss();
			}
		});
		deleteConfirmDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result for the comment request replaces mReportData with the returned
		// detail; every other result goes to the superclass.
		if(resultCode == RESULT_OK && requestCode == R.id.comment) {
			mReportData = (ReportDetail) data.getParcelableExtra("extra_report_detail");

			// Only the shared views are refreshed; the daily or general fields keep their earlier
			// text.
			setCommonViews();
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onHttpReceive(String requestId, Object result) {
		// The P029 response is parsed as a ReportDetailResponse, and its detail becomes the data
		// every view reads.
		if ("P029".equals(requestId)) {
			
			ReportDetailResponse res = JSONUtils.toBeanObject(result.toString(), ReportDetailResponse.class);
			mReportData = res.getReportDetailData(this);

			View update = findViewById(R.id.update);
			View del = findViewById(R.id.delete);
			// In the sent box, update and delete appear only while the report is unread; in the
			// reference box they are always hidden; other boxes leave update as the layout set it
			// and delete hidden from initReportType.
			if(mViewType == REPORT_SEND) {
				if(mReportData.isRead()) {
					update.setVisibility(View.GONE);
					del.setVisibility(View.GONE);
				} else {
					update.setVisibility(View.VISIBLE);
					del.setVisibility(View.VISIBLE);
				}
			} else if(mViewType == REPORT_REF) {
				update.setVisibility(View.GONE);
				del.setVisibility(View.GONE);
			}
			if (1 == mReportType) {
				setDailyReportViews();
			} else {
				setAnyReportViews();
			}
			// Swaps the progress view for the filled detail layout.
			updateStart(false);
			
		} else if ("P030".equals(requestId)) {
			// Reuses the launching intent as the result, adding EXTRA_DELETE true, then goes back
			// so the caller receives RESULT_OK.
			final Intent intent = getIntent();
			intent.putExtra(EXTRA_DELETE, true);
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
		// Cleared for every response id, including ones neither branch handles.
		curRequestObject = null;
	}

	@Override
	protected void onHttpError(TmozErrorInfo err) {
		super.onHttpError(err);
	}
	
	@Deprecated
	public void onInsertOpinionClick(View v) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.REPORT_COMMENT");
		intent.setType("ixriren/groupware");
		intent.putExtra("extra_report_detail", mReportData);
		intent.putExtra("extra_report_type", mViewType);
		startActivityForResult(intent, v.getId());
	}
	
	@Deprecated
	public void onAttachClick(View v) {
		// Does nothing when the file list is null or empty.
		if(mReportData.getFileList() == null || mReportData.getFileList().size() == 0) return;
		
		Intent intent = new Intent("com.ixriren.android.gw.action.REPORT_FILE_LIST");
		intent.setType("ixriren/groupware");
		intent.putParcelableArrayListExtra("file_list", (ArrayList<? extends Parcelable>) mReportData.getFileList());
		startActivity(intent);
	}
	
	@Deprecated
	private void setAttachFileText() {
		// Shows the first file name plus the count of the rest, so three files give the first
		// name, the except string, 2 and the piece2 string; with no files the text is left
		// unchanged.
		TextView tv = (TextView) findViewById(R.id.tv_attach_file);
		List<NoteFileInfo> files = mReportData.getFileList();
		if(files != null && files.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.setLength(0);
			sb.append(files.get(0).getFname());
			if(files.size() > 1) {
				sb.append(getString(R.string.except));
				sb.append(files.size() - 1);
				sb.append(getString(R.string.piece2));
			}
			tv.setText(sb.toString());
		}
	}
	
	/**
	 * Copies the long-pressed view's text to the clipboard, vibrates for 100 ms and shows a toast;
	 * returning false leaves the long click unconsumed.
	 */
	private View.OnLongClickListener textClipboardCopyListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			TextView txtview = (TextView)v;
			if(txtview == null) return false;
			
			ClipboardManager cm = (ClipboardManager)ReportViewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(txtview.getText());
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			
			Toast.makeText(ReportViewActivity.this, getString(R.string.text_copy_succed_message), Toast.LENGTH_LONG).show();
			return false;
		}
	};
	
	private void setClipboardSetting() {
		TextView subject = (TextView)findViewById(R.id.tv_subject);
		TextView mainSchedule = (TextView)findViewById(R.id.tv_main_schedule);
		TextView business = (TextView)findViewById(R.id.tv_business);
		TextView oldBusiness = (TextView)findViewById(R.id.tv_old_business);
		TextView reportText = (TextView)findViewById(R.id.tv_report_text);
		TextView reportSpecific = (TextView)findViewById(R.id.tv_report_specific);
		
		if(subject != null) subject.setOnLongClickListener(textClipboardCopyListener);
		if(mainSchedule != null) mainSchedule.setOnLongClickListener(textClipboardCopyListener);
		if(business != null) business.setOnLongClickListener(textClipboardCopyListener);
		if(oldBusiness != null) oldBusiness.setOnLongClickListener(textClipboardCopyListener);
		if(reportText != null) reportText.setOnLongClickListener(textClipboardCopyListener);
		if(reportSpecific != null) reportSpecific.setOnLongClickListener(textClipboardCopyListener);
	}
}
