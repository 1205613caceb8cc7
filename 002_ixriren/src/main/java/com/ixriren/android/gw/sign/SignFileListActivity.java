/*
 * Lists the attachments of a sign document and opens one when tapped. onCreate chooses one of two
 * requests from the intent extras, and onHttpReceive turns the "P020" or "P061" response into a
 * new FileAdapter each time. Each row shows the local copy's modification time only when that file
 * exists. Tapping a row starts the file-load activity with request code 0; on return,
 * onActivityResult redraws the list so the rows reflect any newly saved file.
 */
package com.ixriren.android.gw.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.SignExpensionFileRequest;
import com.ixriren.android.gw.http.protocol.SignFileRequest;
import com.ixriren.android.gw.http.protocol.SignFileResponse;
import com.ixriren.android.gw.http.protocol.SignListResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.view.ProgressListFrameLayout;

import java.io.File;
import java.util.List;

public class SignFileListActivity extends CommonActivity {

	/**
	 * Either the body-attach id or the sign row must be supplied; onCreate checks for the attach
	 * id first.
	 */
	public static final String EXTRA_SIGN_DATA = "sign_data";
	public static final String EXTRA_SIGN_BODY_ATTACH_ID = "sign_body_attach_id";
	
	private ProgressListFrameLayout mFrameLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.frame_progress_list);

		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		mFrameLayout = (ProgressListFrameLayout) findViewById(R.id.frame_progress_list);
		SignListResponse.SignRow signDetInfo = getIntent().getParcelableExtra(EXTRA_SIGN_DATA);
		LoginResponse.CompanyInfo companyInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();

		mFrameLayout.startProgress();
		
		CommonRequest requestInfo = null;
		// When an attach id is present, the sign row is not used; otherwise the sign row's box
		// type and aid identify the attachments, so it must not be null.
		if(getIntent().hasExtra(EXTRA_SIGN_BODY_ATTACH_ID)) {
			requestInfo = new SignExpensionFileRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), getIntent().getStringExtra(EXTRA_SIGN_BODY_ATTACH_ID));
		} else {
			requestInfo = new SignFileRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), signDetInfo.getBoxtype(), signDetInfo.getAid());
		}
		if(requestInfo != null) {
			MessagingController.getInstance(this).request(requestInfo, getResponseHandler());
		}
	}

	/**
	 * 
	 * <pre>
	 * 1. 개요 : 전자결재 첨부 파일 목록 호출 결과값 처리 함수
	 * </pre>
	 * @Method Name : onHttpReceive
	 * @param request
	 * @param response
	 */
	@Override
	protected void onHttpReceive(String request, Object response) {
		mFrameLayout.stopProgress();
		// Both response codes share the SignFileResponse format, and each one replaces the list
		// with a fresh adapter.
		if("P020".equals(request) || "P061".equals(request)) {
			SignFileResponse resInfo = JSONUtils.toBeanObject(String.valueOf(response), SignFileResponse.class);
			FileAdapter adapter = new FileAdapter(this, R.layout.view_list_row_note_file, resInfo.getList());
			mFrameLayout.setListAdapter(adapter);
		}
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 파일 열기 화면에서 돌아온 후 목록 갱신
	 * </pre>
	 * @Method Name : onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 matches the row click below; the result code is ignored, and the redraw rechecks
		// each row's local file.
		if(requestCode == 0) {
			((FileAdapter)mFrameLayout.getListAapter()).notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <pre>
	 * 1. 개요 : 첨부 파일 어댑터
	 * </pre>
	 */
	class FileAdapter extends ListArrayAdapter<SignFileResponse.SignAttachInfo> {

		public FileAdapter(Context context, int resId, List<SignFileResponse.SignAttachInfo> list) {
			super(context, resId, list);
		}

		/**
		 * <pre>
		 * 1. 개요 : 첨부 파일 행 표시
		 * </pre>
		 * @Method Name : onDrawListView
		 */
		@Override
		public void onDrawListView(int position, final SignFileResponse.SignAttachInfo object, View parent) {
			// A row whose file exists locally is unselected and shows its modification time; a
			// missing file marks the row selected and hides the time.
			View layout = parent.findViewById(R.id.view_touch_layout);
			File file = object.getFileData();
			TextView txtFileTime = (TextView)layout.findViewById(R.id.note_file_time);
			
			if(file.isFile()) {
				layout.setSelected(false);
				txtFileTime.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				if(txtFileTime.getVisibility() != View.VISIBLE) {
					txtFileTime.setVisibility(View.VISIBLE);
				}
			} else {
				layout.setSelected(true);
				if(txtFileTime.getVisibility() != View.GONE) {
					txtFileTime.setVisibility(View.GONE);
				}
			}
			
			((TextView)layout.findViewById(R.id.note_file_title)).setText(object.getAttachName());
			// The size must be a decimal integer string, or parseInt throws; integer division
			// rounds down, so "2047" shows 1 KB and "500" shows 0 KB.
			int size = Integer.parseInt(object.getAttachSize()) / 1024;
			((TextView)layout.findViewById(R.id.note_file_info)).setText(StringUtils.getCommaNumber(String.valueOf(size), true)+" KB");
			
			// The name, size and directory are passed as extras to the file-load activity.
			layout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_FILE_LOAD");
					intent.setType("ixriren/groupware");
					intent.putExtra("file_name", object.getAttachName());
					intent.putExtra("file_size", object.getAttachSize());
					intent.putExtra("file_path", object.getAttachDir());
					startActivityForResult(intent, 0);
				}
			});
		}
	}
}
