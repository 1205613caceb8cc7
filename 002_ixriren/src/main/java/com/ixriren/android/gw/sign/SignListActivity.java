/*
 * Shows the documents of one sign box, which arrives in the intent, as a server-paged list with
 * search, a "more" footer and a batch mode where rows are checked and sent to the server together.
 * onStart fires the first list request once after onCreate. reLoadSendListRequest and searchSign
 * ask for page 1 with one extra row, moreSign asks for later pages, and every list reply comes
 * back through onHttpReceive. Selections live in hmSelectSignRow keyed by aid, filled by row
 * checkboxes and onSelectAll and emptied when batch mode ends. onEditExecute routes by box type
 * into sendRequest, whose reply goes to mExtraResponseHandler, which leaves batch mode and reloads
 * the list.
 */
package com.ixriren.android.gw.sign;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogInputMessage;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.SignBoxResponse;
import com.ixriren.android.gw.http.protocol.SignEnforceAllRequest;
import com.ixriren.android.gw.http.protocol.SignListRequest;
import com.ixriren.android.gw.http.protocol.SignListResponse;
import com.ixriren.android.gw.http.protocol.SignReadAllRequest;
import com.ixriren.android.gw.http.protocol.SignlLineAllRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.view.GWSearchLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 결재 박스 리스트 화면
 */
public class SignListActivity extends CommonActivity {
	
	/** 인텐트 데이터 : 선택한 결재 박스 */
	public static final String EXTRA_SIGN_BOX = "sign_box";
	
	/** 인텐트 데이터 : 결재 리스트 새로 고침 */
	public static final String EXTRA_SIGN_LIST_REFRESH = "sign_box_refresh";
	
	/** 결재 일괄처리 요청 */
	private static final int REQUEST_APPROVAL_ALL = 0x00;
	/**
	 * These codes tell sendRequest which batch request class to build; together with
	 * REQUEST_APPROVAL_ALL they run 0 to 3.
	 */
	private static final int REQUEST_APPROVAL_POST_ALL = 0x01;
	private static final int REQUEST_APPROVAL_ENFORCE_ALL = 0x02;
	private static final int REQUEST_APPROVAL_READ_ALL = 0x03;
	
	/** 결재 상세 조회 화면 요청 */
	private static final int REQUEST_APPROVAL_VIEW = 100;
	
	/** 페이지 당 행 개수 */
	private static final int PAGE_ROW_COUNT = 15;
	
	/** 선택한 결재 박스 */
	private SignBoxResponse.BoxInfo mSignBox;

	/** 결재 리스트 HTTP 요청 */
	private SignListRequest mSignListRequest;

	/** 결재 리스트 페이지 */
	private int mListStartIndext = 1;
	
	/** 더 보기 요청 진행 여부 */
	private boolean mMoreRequesting = false;
	
	/** 결재 검색 */
	private String mSearchWord = null;
	
	/** 결재 더 보기 버튼 */
	private View mListMoreButton = null;

	/** 결재 리스트 어댑터 */
	private SignListAdapter mAdapter = null;

	/** 결재 비밀번호 */
	private String mSignPassword = null;
	
	/** 결재 비밀번호 에러 횟수 */
	private int mSignPwErrorCount = 0;
	
	/** 결재 선택 HashMap */
	private HashMap<String, SignListResponse.SignRow> hmSelectSignRow = new HashMap<String, SignListResponse.SignRow>();

	/** 일괄처리 모드 여부 */
	private boolean isBatchFunction = false;
	
	/** 화면 생성 여부 */
	private boolean isCreate = false;
	
	/** 일괄처리 HTTP 요청 */
	private CommonRequest mSignExtraRequest;
	
	/** 일괄처리 응답 핸들러 */
	private HttpResponseHandler mExtraResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onReceive(String requestCode, Object result) {
			// A successful batch reply resets the failure count, so the next wrong password is
			// treated as a first failure again.
			mSignPwErrorCount = 0;
			
			// Hides the loading view shown by sendRequest before the reply is handled.
			findViewById(R.id.sign_progresss).setVisibility(View.GONE);

			// 일괄처리취소 
			goBatchFunction(findViewById(R.id.btn_title_right_batch_function));
			
			// Only "P099" also hands the entered password to applyAutoSignPassword before
			// reloading; "P101" and "P102" just reload, and any other code leaves the list as it
			// is.
			if ("P099".equals(requestCode)) {
				// 결재완료
				applyAutoSignPassword(mSignPassword);
				
				reLoadSendListRequest();
			} else if ("P101".equals(requestCode)) {
				reLoadSendListRequest();
			} else if ( "P102".equals(requestCode) ) {
				reLoadSendListRequest();
			}

		}
		
		// Two error codes are treated as a wrong password and counted; every other error goes to
		// the shared onHttpError dialog.
		@Override
		public void onResponsError(TmozErrorInfo error) {
			findViewById(R.id.sign_progresss).setVisibility(View.GONE);
			
			// 비밀번호 오류
			if(error.getErrorCode().equals("UC0069")
					|| error.getErrorCode().equals("UC0154")){
				
				// Counts wrong passwords in a row. The first one shows a message that depends on
				// the auto-password setting, and from the second on (count 2 or more) the same
				// message shows either way. For example, with auto-password on, a first failure
				// shows error_sign_auto_input_password and a second shows error_sign_password2.
				mSignPwErrorCount++;
				
				if( GroupwarePreferences.getInstance(SignListActivity.this).isSignAutoPw() ){
					if( 2 <= mSignPwErrorCount ){
						showErrorDialog(getString(R.string.error_sign_password2));
					}else{
						showErrorDialog(getString(R.string.error_sign_auto_input_password));
					}
				}else{
					if( 2 <= mSignPwErrorCount ){
						showErrorDialog(getString(R.string.error_sign_password2));
					}else{
						showErrorDialog(getString(R.string.error_sign_password));
					}
				}
			}else{
				// Errors that are not password errors also pass through onHttpError's page
				// rollback, which only acts when mMoreRequesting is set.
				onHttpError(error);
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 설정값 생성이 되었는지 유효값 체크
		if (GroupwareApp.isValidationBasicData(SignListActivity.this, "com.ixriren.android.gw.action.HOME")) {
			// Returning here skips reading the intent and building the views, and isCreate stays
			// false, so onStart never sends a list request.
			return;
		}
		
		// mSignBox is read at once for the title and box type, so the intent must carry
		// EXTRA_SIGN_BOX.
		mSignBox = getIntent().getParcelableExtra(EXTRA_SIGN_BOX);
		
		// 상위 타이틀 변경
		setGWTitle(mSignBox.getBoxName());
		// 화면 객체를 참조 한다.
		setGWContent(R.layout.activity_sign_list);
		
		String boxType = mSignBox.getBoxType();
		
		Button mExecute = (Button) findViewById(R.id.btn_execute);
		
		// Only box types "001", "005", "006" and "007" get the batch-function title button and
		// their own execute label. Any other type skips setGWTitleButton here and keeps the label
		// from the layout.
		if( "001".equals(boxType) ){
			setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_batch_function);
			mExecute.setText(R.string.btn_approval_all);
		}else if( "005".equals(boxType) ){
			setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_batch_function);
			mExecute.setText(R.string.btn_approval_post_all);
		}else if( "006".equals(boxType) ){
			setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_batch_function);
			mExecute.setText(R.string.btn_enforce_all);
		}else if( "007".equals(boxType) ){
			setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_batch_function);
			mExecute.setText(R.string.btn_view_all);
		}
		
		GWSearchLayout mSearchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
		mSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			@Override
			public void onGwSearch(String text) {
				// Hides the soft keyboard before searching, so the list below is not covered while
				// the reply loads.
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				searchSign(text);
			}
			@Override
			public void onGwSearchTextChanged(String text) {
			}
			@Override
			public void onGwCancelClick() {
				// Cancel searches with an empty word, which resets to page 1 and stores "" as the
				// keyword for later reloads.
				searchSign("");
			}
			@Override
			public void onGwDeleteClick() {
			}
		});

		// The footer is inflated without a parent and starts hidden; only moreViewVisible shows
		// it, once a reply proves there are more rows.
		mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				moreSign();
			}
		});
		
		ListView mListView = (ListView) findViewById(R.id.list);
		mListView.addFooterView(mListMoreButton);
		
		mSignPwErrorCount = 0;
		isBatchFunction = false;
		// Passing false clears any selection, hides the edit layout and sets the title button
		// label. The view must be a Button because settingBatchFunction casts it.
		settingBatchFunction(findViewById(R.id.btn_title_right_batch_function), isBatchFunction);
		// Tells onStart to load the list exactly once. Later onStart calls, such as on returning
		// from the detail screen, do not reload; onActivityResult decides that instead.
		isCreate = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if( isCreate ){
			reLoadSendListRequest();
			isCreate=false;
		}
	}
	
	/**
	 * Adds every row the adapter's list yields to the selection. Keys already present are kept, so
	 * tapping it again adds nothing twice. Before the first list reply there is no adapter and
	 * nothing happens.
	 */
	public void onSelectAll(View view) {
		
		// 리스트가 아직 없으면 선택할 항목이 없다.
		if( mAdapter == null ){
			return;
		}
		
		Iterator<SignListResponse.SignRow> iterator = mAdapter.getIterator();
		while(iterator.hasNext()){
			SignListResponse.SignRow signRow = iterator.next();
			String aid = signRow.getAid();
			if( !hmSelectSignRow.containsKey(aid) ){
				hmSelectSignRow.put(aid, signRow);
			}
		}
		
		// Redraws the rows so every checkbox reflects the filled map.
		mAdapter.notifyDataSetChanged();
		
	}
	
	public void onEditExecute(View view){
		// With auto-password on, the stored password becomes the dialog's default text; otherwise
		// the dialog starts empty.
		GroupwarePreferences pre = GroupwarePreferences.getInstance(this);
		if( pre.isSignAutoPw() ){
			mSignPassword = pre.getSignPassword();
		}else{
			mSignPassword = null;
		}
		
		// Box types "001" and "005" ask for a password first, and confirming with empty text stops
		// at validationSignPassword. "006" and "007" send at once without a password, and any
		// other type does nothing.
		if( "001".equals(mSignBox.getBoxType()) ){
			DialogInputMessage dialogMessage = new DialogInputMessage(this, true, null);
			dialogMessage.setMessage(getString(R.string.password));
			dialogMessage.setButtonGroupSection(1);
			dialogMessage.setInputType(InputType.TYPE_CLASS_TEXT);
			dialogMessage.setDefaultInputText(mSignPassword);
			dialogMessage.setConfirmButtonName(getString(R.string.ok));
			dialogMessage.setCancelButtonName(getString(R.string.cancel));
			dialogMessage.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				
				@Override
				public void onConfirmClick(View view, Object extra) {
					// The typed text replaces mSignPassword so that applyAutoSignPassword later
					// compares what was actually sent.
					mSignPassword = (String) extra;
					if (false == validationSignPassword(mSignPassword)) {
						return;
					}
					sendRequest(REQUEST_APPROVAL_ALL, extra);
				}
			});
			dialogMessage.show();
		}else if( "005".equals(mSignBox.getBoxType()) ){
			DialogInputMessage dialogMessage = new DialogInputMessage(this, true, null);
			dialogMessage.setMessage(getString(R.string.password));
			dialogMessage.setButtonGroupSection(1);
			dialogMessage.setInputType(InputType.TYPE_CLASS_TEXT);
			dialogMessage.setDefaultInputText(mSignPassword);
			dialogMessage.setConfirmButtonName(getString(R.string.ok));
			dialogMessage.setCancelButtonName(getString(R.string.cancel));
			dialogMessage.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				
				@Override
				public void onConfirmClick(View view, Object extra) {
					mSignPassword = (String) extra;
					if (false == validationSignPassword(mSignPassword)) {
						return;
					}
					sendRequest(REQUEST_APPROVAL_POST_ALL, extra);
				}
			});
			dialogMessage.show();
		}else if( "006".equals(mSignBox.getBoxType()) ){
			sendRequest(REQUEST_APPROVAL_ENFORCE_ALL, null);
		}else if( "007".equals(mSignBox.getBoxType()) ){
			sendRequest(REQUEST_APPROVAL_READ_ALL, null);
		}
	}
	
	/**
	 * Flips batch mode. The view must be the title batch button, because settingBatchFunction
	 * casts it and rewrites its label.
	 */
	public void goBatchFunction(View view){
		if( !isBatchFunction ){
			isBatchFunction = true;
		}else{
			isBatchFunction = false;
		}
		
		settingBatchFunction(view, isBatchFunction);
	}
	
	private void settingBatchFunction(View view, boolean isBatch){
		
		Button mRightBatchBtn = (Button)view;
		
		View mEditLayout = findViewById(R.id.edit_layout);
		// Entering batch mode hides the more footer and the search bar and shows the edit layout.
		// Leaving it does not show the footer again; the next list reply's moreViewVisible decides
		// that.
		if( isBatch ){
			mRightBatchBtn.setText(getString(R.string.cancel));
			mListMoreButton.setVisibility(View.GONE);
			findViewById(R.id.gw_search).setVisibility(View.GONE);
			mEditLayout.setVisibility(View.VISIBLE);
		}else{
			// Leaving batch mode always drops the selection, so hidden checkboxes never carry rows
			// into a later batch.
			hmSelectSignRow.clear();
			mRightBatchBtn.setText(getString(R.string.batch_function));
			findViewById(R.id.gw_search).setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);

		}
		
		// Rows are redrawn so their checkboxes appear or disappear with the mode; there is nothing
		// to redraw before the first reply.
		if( mAdapter != null ){
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Returns false for a null or empty password after showing a notice. If the dialog cannot be
	 * shown, the exception is only printed and the result is still false.
	 */
	private boolean validationSignPassword(String json_sign_pw) {
		if (null == json_sign_pw || json_sign_pw.length() <= 0) {
			try {
				DialogMessageConfirm dialogMessageConfirm = new DialogMessageConfirm(this);
				dialogMessageConfirm.setButtonGroupSection(0);
				dialogMessageConfirm.setMessage(getString(R.string.error_sign_pw));
				dialogMessageConfirm.setConfirmButtonName(getString(R.string.ok));
				dialogMessageConfirm.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View view, Object extra) {
					}
				});
				dialogMessageConfirm.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}
	
	private void applyAutoSignPassword(String password) {
		GroupwarePreferences pre = GroupwarePreferences.getInstance(this);
		String signPassword = pre.getSignPassword();
		// A null stored password is treated as "", so the equals check below cannot throw.
		if( signPassword == null){
			signPassword = "";
		}
		// Saves only when auto-password is on and the password differs from the stored one. For
		// example, stored "" and sent "abc" saves "abc" and shows the notice, while sending "abc"
		// again saves nothing.
		if( pre.isSignAutoPw() && !signPassword.equals(password) ){
			pre.setSignPassword(password);
			try {
				DialogMessageConfirm dialog = new DialogMessageConfirm(SignListActivity.this);
				dialog.setButtonGroupSection(0);
				dialog.setMessage(getString(R.string.sign_password_auto_save));
				dialog.setConfirmButtonName(getString(R.string.ok));
				dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View view, Object extra) {
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				// If the dialog cannot be shown, the same notice appears as a toast, so the user
				// still learns the password was saved.
				Toast.makeText(SignListActivity.this, R.string.sign_password_auto_save, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * HTTP 에러 처리
	 */
	@Override
	protected void onHttpError(TmozErrorInfo error) {
		// When a more-page request fails, the page index is rolled back, so the next tap asks for
		// the same page again; for example, index 3 goes back to 2.
		findViewById(R.id.sign_progresss).setVisibility(View.GONE);
		if (mMoreRequesting) {
			mMoreRequesting = false;
			mListStartIndext--;
		}
		// Removes the activity-managed dialog with id 0, if one is showing, before the error
		// dialog appears.
		removeDialog(0);
		try {
			// A null error still produces a dialog, just with a null message.
			String descriptionString = error == null ? null : error.getDescription();
			DialogMessageConfirm dialog = new DialogMessageConfirm(SignListActivity.this);
			dialog.setButtonGroupSection(0);
			dialog.setMessage(descriptionString);
			dialog.setConfirmButtonName(getString(R.string.ok));
			dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

				@Override
				public void onConfirmClick(View view, Object extra) {
				}

			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reLoadSendListRequest() {

		// 사용자 정보
		GroupwarePreferences pre = GroupwarePreferences.getInstance(this);
		LoginResponse.CompanyInfo companyInfo = pre.getCompanyInfo();

		// The request object is rebuilt on every reload from the stored company info and the box
		// type. moreSign and searchSign reuse it, so they rely on this method having run first.
		mSignListRequest = new SignListRequest(this, sessionData, companyInfo.getCompanyId(), companyInfo.getDeptId(), mSignBox.getBoxType());

		// 로딩을 보여준다.
		findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);

		// 서버에서 1부터 시작
		mListStartIndext = 1;
		mMoreRequesting = false;

		// Page 1 asks for one row more than a page (16). The extra row only tells onHttpReceive
		// whether a more button is needed.
		mSignListRequest.setPageInfo(mListStartIndext, PAGE_ROW_COUNT + 1);
		// Reuses mSearchWord, so a reload after a search keeps the list filtered.
		mSignListRequest.setSearchKeyword("all", mSearchWord);

		// Http 요청
		MessagingController.getInstance(this).request(mSignListRequest, getResponseHandler());
	}
	
	private void sendRequest(int from, Object extra){
		
		LoginResponse.CompanyInfo companyInfo = GroupwarePreferences.getInstance(SignListActivity.this).getCompanyInfo();
		
		ArrayList<String> arrAid = new ArrayList<String>();
		
		// Aids come from the map's values, so their order follows the HashMap, not the list.
		Collection<SignListResponse.SignRow> cSignRow = hmSelectSignRow.values();
		Iterator<SignListResponse.SignRow> iterator = cSignRow.iterator();
		while(iterator.hasNext()){
			SignListResponse.SignRow signRow = iterator.next();
			arrAid.add(signRow.getAid());
		}
		
		// With nothing selected it returns quietly, showing no progress and no message.
		if( arrAid.isEmpty() ){ // 선택된 결재가 없을 경우
			return;
		}
		
		switch(from){
		case REQUEST_APPROVAL_ALL:
			mSignExtraRequest = new SignlLineAllRequest(SignListActivity.this,
					sessionData,
					companyInfo.getCompanyId(),
					companyInfo.getDeptId(),
					(String)extra,
					mSignBox.getBoxType(),
					arrAid,
					SignlLineAllRequest.ApprovalType.APPROVAL_ALL);
			break;
		case REQUEST_APPROVAL_POST_ALL:
			mSignExtraRequest = new SignlLineAllRequest(SignListActivity.this,
					sessionData,
					companyInfo.getCompanyId(),
					companyInfo.getDeptId(),
					(String)extra,
					mSignBox.getBoxType(),
					arrAid,
					SignlLineAllRequest.ApprovalType.APPROVAL_POST);
			break;
		case REQUEST_APPROVAL_ENFORCE_ALL:
			mSignExtraRequest = new SignEnforceAllRequest(SignListActivity.this,
					sessionData,
					companyInfo.getCompanyId(),
					companyInfo.getDeptId(),
					arrAid);
			break;
		case REQUEST_APPROVAL_READ_ALL:
			mSignExtraRequest = new SignReadAllRequest(SignListActivity.this,
					sessionData,
					companyInfo.getCompanyId(),
					companyInfo.getDeptId(),
					arrAid);
			break;
		}
		
		// 로딩을 보여준다.
		findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
		// The reply goes to mExtraResponseHandler rather than the list handler, so onHttpReceive
		// never sees batch results.
		MessagingController.getInstance(SignListActivity.this).request(mSignExtraRequest, mExtraResponseHandler);
	}
	
	
	private void moreSign() {

		// 로딩을 보여준다.
		findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);

		// The pre-increment moves from page 1 to 2 on the first tap. Later pages ask for exactly
		// PAGE_ROW_COUNT rows with no probe row, and the keyword already set on the request is
		// kept.
		mSignListRequest.setPageInfo(++mListStartIndext, PAGE_ROW_COUNT);
		// Set so onHttpError can undo the increment if this request fails.
		mMoreRequesting = true;

		// Http 요청
		MessagingController.getInstance(this).request(mSignListRequest, getResponseHandler());
	}
	
	private void searchSign(String text) {
		if( text == null ){
			text = "";
		}

		// Stored so that later reloads, including the one after a batch reply, keep the same
		// filter.
		mSearchWord = text;
		
		// 첫번 째 페이지부터
		mListStartIndext = 1;
		mMoreRequesting = false;

		// 로딩을 보여준다.
		findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);

		// Like reLoadSendListRequest, it asks for 16 rows on page 1, so the probe row decides the
		// more button.
		mSignListRequest.setPageInfo(mListStartIndext, PAGE_ROW_COUNT + 1);
		mSignListRequest.setSearchKeyword("all", text);

		// Http 요청
		MessagingController.getInstance(this).request(mSignListRequest, getResponseHandler());
	}
	
	@Override
	protected void onHttpReceive(String requestCode, Object result) {

		// Both are cleared before parsing, so an empty reply still stops the loading view and ends
		// a pending more request.
		findViewById(R.id.sign_progresss).setVisibility(View.GONE);
		mMoreRequesting = false;

		// 결재리스트
		if ("P011".equals(requestCode)) {
			SignListResponse mSignListResponse = JSONUtils.toBeanObject(String.valueOf(result), SignListResponse.class);

			ListView mListView = (ListView) findViewById(R.id.list);
			// An empty or missing first page shows the empty view and hides the list; an empty later
			// page only hides the more button. The adapter is left unchanged.
			if (mSignListResponse.getList() == null || mSignListResponse.getList().size() < 1) {
				// An empty later page means the previous page was the last, so only the footer is
				// hidden and the rows already shown stay.
				if (mListStartIndext > 1) {
					moreViewVisible(0);
					return;
				}
				findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				return;
			}
			findViewById(R.id.sign_empty).setVisibility(View.GONE);

			List<SignListResponse.SignRow> mList = mSignListResponse.getList();
			// Later pages carry no probe row, so a full one may have more after it.
			moreViewVisible(mListStartIndext == 1 ? mList.size() : mList.size() + 1);

			// 한 페이지 분량만 보여준다.
			if (mSignListResponse.getList().size() > PAGE_ROW_COUNT) {
				// Drops the probe row. For example, a 16-row first page shows the button through
				// moreViewVisible(16) and keeps rows 0 to 14; a full 15-row later page also counts
				// as 16 and shows it.
				mList = mSignListResponse.getList().subList(0, PAGE_ROW_COUNT);
			}

			// The first reply creates the adapter. A later page-1 reply (reload or search) clears
			// it before adding, and later pages append.
			if (mAdapter == null) {
				mAdapter = new SignListAdapter(this, R.layout.view_list_row_sign, mList);
				mListView.setAdapter(mAdapter);
			} else {
				if (mListStartIndext == 1) {
					mAdapter.clear();
				}
				mAdapter.addAllItems(mList);
			}

			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 더 보기 버튼이 보일지 유무를 설정한다.
	 */
	private void moreViewVisible(long size) {
		// The more button shows only when size is more than a page, e.g. 16 > 15.
		if (PAGE_ROW_COUNT >= size) {
			// GONE removes the footer from the layout, so no blank row stays under the list.
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 결재 상세 조회 화면으로 이동한다.
	 */
	private void gotoSignView(SignListResponse.SignRow row) {
		// Opens the detail screen through an implicit intent matched by action and type, with the
		// row as the "sign_data" extra. REQUEST_APPROVAL_VIEW routes the result back to
		// onActivityResult.
		Intent intent = new Intent("com.ixriren.android.gw.action.SIGN_VIEW");
		intent.putExtra("sign_data", row);
		intent.setType("ixriren/groupware");
		startActivityForResult(intent, REQUEST_APPROVAL_VIEW);
	}
	
	/**
	 * Unlike the other dialogs here it sets no confirm listener; if the dialog cannot be shown,
	 * the error is only printed.
	 */
	private void showErrorDialog(String msg) {
		try {
			DialogMessageConfirm dialog = new DialogMessageConfirm(SignListActivity.this);
			dialog.setButtonGroupSection(0);
			dialog.setMessage(msg);
			dialog.setConfirmButtonName(getString(R.string.ok));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Activity 종료 후 실행 메서드
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the detail screen that carries the refresh extra reloads from
		// page 1; the search word is kept.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_APPROVAL_VIEW : {
					if (data.hasExtra(EXTRA_SIGN_LIST_REFRESH)) {
						reLoadSendListRequest();
					}
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 결재 리스트 어댑터
	 */
	private class SignListAdapter extends ListArrayAdapter<SignListResponse.SignRow> {
		
		private Context mContext = null;
		/**
		 * Holds the list given at construction, and getIterator walks this same list for
		 * onSelectAll.
		 */
		private List<SignListResponse.SignRow> items = null;

		public SignListAdapter(Context context, int textViewResourceId, List<SignListResponse.SignRow> objects) {
			super(context, textViewResourceId, objects);
			this.mContext = context;
			this.items = objects;
		}

		@Override
		public void onDrawListView(int position, final SignListResponse.SignRow row, View convertView) {

			// Every field is looked up inside view_touch_layout, which also takes the tap that
			// opens the detail screen.
			View mContentView = convertView.findViewById(R.id.view_touch_layout);

			TextView titleText = ((TextView) mContentView.findViewById(R.id.note_list_title));
			titleText.setText(row.getTit());

			TextView dateText = ((TextView) mContentView.findViewById(R.id.note_list_date));
			dateText.setText(row.getCustomDate());
			
			TextView stateText = ((TextView) mContentView.findViewById(R.id.note_list_state));
			stateText.setText(String.format("[%s]", row.getState()));

			try {
				// The state text is compared with two fixed strings to pick one of three color
				// selectors; any other state, null included, gets the default selector. A parse
				// failure is only printed and leaves the view's earlier color in place.
				if( "\ubcf4\ub958".equals(row.getState()) ){
					XmlResourceParser parser = mContext.getResources().getXml(R.drawable.text_list_selector_blue);
					ColorStateList cList = ColorStateList.createFromXml(mContext.getResources(), parser);
					parser.close();
					stateText.setTextColor(cList);
				}else if( "\ubc18\ub824".equals(row.getState()) ){
					XmlResourceParser parser = mContext.getResources().getXml(R.drawable.text_list_selector_red);
					ColorStateList cList = ColorStateList.createFromXml(mContext.getResources(), parser);
					parser.close();
					stateText.setTextColor(cList);
				}else{
					XmlResourceParser parser = mContext.getResources().getXml(R.drawable.text_list_selector);
					ColorStateList cList = ColorStateList.createFromXml(mContext.getResources(), parser);
					parser.close();
					stateText.setTextColor(cList);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			TextView memberText = ((TextView) mContentView.findViewById(R.id.note_list_member));
			memberText.setText(row.getSender() + " " + row.getPosition());

			View fileView = mContentView.findViewById(R.id.note_list_file);
			if (row.getFile() > 0) {
				fileView.setVisibility(View.VISIBLE);
			} else {
				fileView.setVisibility(View.GONE);
			}
			
			// The row is stored on the checkbox, so the listener acts on the row last bound to it
			// even after the view is recycled.
			CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.list_check);
			mCheckBox.setTag(row);
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SignListResponse.SignRow signRow = (SignListResponse.SignRow) buttonView.getTag();
					String aid = signRow.getAid();
					if( isChecked ){
						if( !hmSelectSignRow.containsKey(aid) ){
							hmSelectSignRow.put(aid, signRow);
						}
					}else{
						if( hmSelectSignRow.containsKey(aid) ){
							hmSelectSignRow.remove(aid);
						}
					}
					
					notifyDataSetChanged();
				}
			});
			
			// The listener above is already attached, so this setChecked runs it whenever the
			// state changes. Because the new state matches the map, the map itself is left
			// unchanged.
			if( hmSelectSignRow.containsKey(row.getAid()) ){
				mCheckBox.setChecked(true);
			}else{
				mCheckBox.setChecked(false);
			}
			
			// Checkboxes show only in batch mode; settingBatchFunction redraws the list when the
			// mode flips.
			if( isBatchFunction ){
				mCheckBox.setVisibility(View.VISIBLE);
			}else{
				mCheckBox.setVisibility(View.GONE);
			}
			
			// Tapping the row body opens the detail screen even in batch mode; only the checkbox
			// changes the selection.
			mContentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gotoSignView(row);
				}
			});
		}
		
		/**
		 * Iterates the construction-time list, which onSelectAll uses to pick up every shown row.
		 */
		public Iterator<SignListResponse.SignRow> getIterator(){
			return items.iterator();
		}

		@Override
		public boolean addItem(SignListResponse.SignRow row) {
			return super.addItem(row);
		}

		@Override
		public boolean addAllItems(List<SignListResponse.SignRow> collection) {
			return super.addAllItems(collection);
		}
	}
}
