/*
 * Shows one approval document. It reads the list row passed in the launching intent and requests
 * the document detail. The detail's HTML body is written to a cached file for the web view, and
 * then the attachment list is requested. The detail response decides which action buttons appear
 * in the top menu: most buttons open the write screen for a result, while hold sends a write
 * request directly. Responses to requests sent with the shared response handler arrive in
 * onHttpReceive, keyed by transaction code. Errors go to onHttpError, which picks its handling
 * from the last request stored in currentRequest.
 */
package com.ixriren.android.gw.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.web.PageView;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.SignDetailRequest;
import com.ixriren.android.gw.http.protocol.SignDetailResponse;
import com.ixriren.android.gw.http.protocol.SignFileRequest;
import com.ixriren.android.gw.http.protocol.SignFileResponse;
import com.ixriren.android.gw.http.protocol.SignListResponse;
import com.ixriren.android.gw.http.protocol.SignReceiptEditRequest;
import com.ixriren.android.gw.http.protocol.SignReceiptSearchRequest;
import com.ixriren.android.gw.http.protocol.SignReceiptSearchResponse;
import com.ixriren.android.gw.http.protocol.SignWriteRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.sign.data.ReferenceDocList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignViewActivity extends CommonActivity {

	private static final String TAG = "SignViewActivity";
	
	/**
	 * Intent extra key under which a parcelable list row is read at creation and passed on to the
	 * file screen and to nested document views.
	 */
	public static final String EXTRA_SIGN_DATA = "sign_data";
	
	/**
	 * Request codes that separate results in onActivityResult: action screens use 100 and
	 * receipt-change selection uses 101. The comment screen and the reference screen both use 102,
	 * so a reference result is handled by the comment-count branch.
	 */
	private static final int REQUEST_SIGN = 100;
	private static final int REQUEST_RECIEPT_MODIFY = 101;
	private static final int REQUEST_COMMENT = 102;
	
	/**
	 * Tag values stored on the detail toggle button. ON means the lower detail view is visible and
	 * OFF means it is hidden; setHiddenLayer ignores any other tag.
	 */
	private static final String BTN_HIDDEN_OFF = "OFF";
	private static final String BTN_HIDDEN_ON = "ON";
	
	private SignListResponse.SignRow mSignRow;
	private LoginResponse.CompanyInfo mSignComInfo;
	
	/**
	 * Last orientation reported by onConfigurationChanged. onHttpReceive reads it so that a
	 * response arriving in landscape does not re-show the files bar that landscape hides.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	private Button mBtnHidden;
	private View mHiddenView;
	
	private PageView mPageView;
	
	/**
	 * Most recent request sent through the shared response handler. onHttpError shows the
	 * process-failure dialog only while this holds a SignWriteRequest; otherwise it closes the
	 * screen.
	 */
	private CommonRequest currentRequest;
	/**
	 * Null until the first detail response arrives. It is set in onHttpReceive and read by the
	 * action click handlers and by onReferenceDocClick.
	 */
	private SignDetailResponse signDetailResponse;
	
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it run on the
	 * main thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.sign_view);
		super.setGWContent(R.layout.activity_sign_view);
		
		// When the basic-data check returns true, the method stops here, before any view or
		// request is set up.
		if( GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME") ) {
			return;
		}
		
		Intent intent = this.getIntent();
		// A missing extra or a null row leaves mSignRow null, and creation stops before any
		// request is sent.
		if( intent.hasExtra(EXTRA_SIGN_DATA) ) {
			mSignRow = (SignListResponse.SignRow)intent.getParcelableExtra(EXTRA_SIGN_DATA);
		}
		
		if( mSignRow == null ) {
			return;
		}
		
		// The company and department ids from preferences are sent with every request this screen
		// builds.
		mSignComInfo = GroupwarePreferences.getInstance(this).getCompanyInfo();
		
		// The detail request is kept in currentRequest so its URL can seed the web view cookie
		// below, and so an error on it takes the closing path in onHttpError.
		currentRequest = new SignDetailRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getBoxtype(), mSignRow.getAid());
		
		mPageView = (PageView)findViewById(R.id.webview);
		
		mPageView.getSettings().setSupportZoom(true);
		mPageView.getSettings().setBuiltInZoomControls(true);
		
		mPageView.setInitialScale(100);
		// Wide viewport is turned off from API 19 and on below it, with the initial scale fixed at
		// 100 percent.
		if (Build.VERSION.SDK_INT >= 19) {
			mPageView.getSettings().setUseWideViewPort(false);
		} else {
			mPageView.getSettings().setUseWideViewPort(true);
		}
		
		// Cookies are set for the detail URL before any page loads.
		mPageView.createCookie(((SignDetailRequest)currentRequest).getUrl());
		
		mPageView.setProgressBar((ProgressBar)findViewById(R.id.progresss));
		
		mPageView.setOnPageViewListener(new PageView.OnWebPageViewListener() {
			
			// URL prefixes the document page uses to ask the app for the attachment screen or for
			// a linked document.
			private static final String WEBVIEW_REQ_ATTACHFILE = "app:attach;";
			private static final String WEBVIEW_REQ_RELAYDOC = "app:relaydoc;";
			
			@Override
			public void onWebPageFinished(PageView pageView, String url) {
				
			}
			
			@Override
			public void onWebPageStarted(PageView pageView, String url) {
				
			}
			
			// Returns true for empty, tel:, mailto:, sms: and linked-document URLs without acting
			// on them. Any other URL is judged by its extension: PDFs are downloaded and opened,
			// and everything else gets a toast and false.
			@Override
			public boolean onValidationUrl(WebView view, String tmpUrl) {
				
				if( tmpUrl == null || tmpUrl.length() == 0 ) {
					
					return true;
				}
				
				if( tmpUrl.startsWith("tel:") ) {
					
					return true;
				}
				
				if( tmpUrl.startsWith("mailto:") ) {
					
					return true;
				}
				
				if( tmpUrl.startsWith("sms:") ) {
					
					return true;
				}
				
				if ( tmpUrl.startsWith(WEBVIEW_REQ_RELAYDOC) ) {
					
					return true;
				}
				
				// The extension is the text after the last dot. For a URL ending in /doc/a.PDF it
				// is PDF, lowercased to pdf before the MIME lookup; a URL without a dot yields the
				// whole URL.
				String extention = tmpUrl.substring(tmpUrl.lastIndexOf(".") + 1, tmpUrl.length());
				
				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				
				String mimeType = myMime.getMimeTypeFromExtension(extention.toLowerCase());

				// PDF 는 다운로드 폴더에 받은 뒤 외부 뷰어로 연다.
				if("application/pdf".equals(mimeType)){
					
					// The download is posted to the handler, so it runs later on the main thread,
					// and the method returns true right away.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							// The same progress bar given to the page view is shown for the
							// duration of the copy.
							View progressView = findViewById(R.id.progresss);
							if( progressView != null ) progressView.setVisibility(View.VISIBLE);
							
							InputStream input = null;
							OutputStream output = null;
							
							try {
								
								// The file name is everything from the last separator on. Any
								// earlier download with that name in the public Downloads folder
								// is deleted and recreated empty.
								int indexFile = tmpUrl.lastIndexOf(File.separator);
								String fileName = tmpUrl.substring(indexFile);
								File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName);
								if(file.exists()){
									file.delete();
								}
								
								file.createNewFile();
								
								URL url = new URL(tmpUrl);
								
								input = url.openConnection().getInputStream();
								output = new FileOutputStream(file);
								
								byte[] buffer = new byte[8192];
								int bytesRead = 0;
								// Copies in 8 KB chunks until read returns -1 at end of stream.
								while( (bytesRead = input.read(buffer)) > -1 ) {
									output.write(buffer, 0, bytesRead);
								}
								output.flush();
								
								// Streams are closed before the viewer starts. The finally block
								// repeats the close so that streams left open by an exception are
								// also closed.
								output.close();
								input.close();
								
								// An app that handles ACTION_VIEW for application/pdf receives a
								// file Uri pointing to the downloaded copy.
								Intent target = new Intent(Intent.ACTION_VIEW);
								target.addCategory(Intent.CATEGORY_DEFAULT);
								Uri filePath = Uri.fromFile(file);
								target.setDataAndType(filePath, "application/pdf");
								
								SignViewActivity.this.startActivity(target);
								
							} catch (IOException e){
								// On an I/O failure no viewer is opened, but the progress bar is
								// still hidden below.
								e.printStackTrace();
							} finally {
								try{
									if(input != null) input.close();
									if(output != null) output.close();
								}catch(IOException e){
									e.printStackTrace();
								}
							}
							
							if( progressView != null ) progressView.setVisibility(View.GONE);
						}
					});
					
					return true;
				} else {
					
					Toast.makeText(SignViewActivity.this, getString(R.string.error_nosupport_file), Toast.LENGTH_LONG).show();
				}
				
				return false;
			}
			
			// Handles app: URLs sent by the page. The attachment form opens the file screen for
			// this row, and the linked-document form opens a view for a row built from the URL.
			@Override
			public void onWebPageAppUrlLoading(WebView view, String url) {
				
				if( url == null || url.length() == 0 ) {
					
					return;
				}
				
				if( url.startsWith(WEBVIEW_REQ_ATTACHFILE) ) {
					
					// For app:attach;X the split gives [app:attach, X], and X is passed as the
					// body attachment id alongside the current row.
					String[] process = url.split(";");
					
					if( process == null || process.length == 0 ) {
						
						return;
					}
					
					String boxtype = process[1];
					
					Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_FILE");
					intent.setType("ixriren/groupware");
					intent.putExtra(EXTRA_SIGN_DATA, mSignRow);
					intent.putExtra("sign_body_attach_id", boxtype);
					SignViewActivity.this.startActivity(intent);
				} else if( url.startsWith(WEBVIEW_REQ_RELAYDOC) ) {
					
					// 파싱 (limit -1 keeps empty trailing counts, which are read as 0 below)
					String[] process = url.split(";", -1);
					
					if( process == null || process.length == 0 ) {
						
						return;
					}
					
					// Fields are read by position. app:relaydoc;B1;A9;2; yields box type B1, id
					// A9, 2 files and 0 comments, because the last field is empty.
					String boxtype = process[1];
					String aid = process[2];
					String filecntStr = process[3];
					String commentcntStr = process[4];
					
					int filecnt = 0;
					int commentcnt = 0;
					
					// A count that is not a number is logged and stays 0, so a bad count does not
					// stop the linked document from opening.
					try {
						
						if( filecntStr != null && filecntStr.length() > 0 ) {
							
							filecnt = Integer.parseInt(filecntStr);
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					try {
						
						if( commentcntStr != null && commentcntStr.length() > 0 ) {
							
							commentcnt = Integer.parseInt(commentcntStr);
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					// 파라미터 세팅
					SignListResponse.SignRow mSignDocRow = new SignListResponse.SignRow();
					// Only these four values, all taken from the URL, are set on the new row.
					mSignDocRow.setAid(aid);
					mSignDocRow.setBoxtype(boxtype);
					mSignDocRow.setFile(filecnt);
					mSignDocRow.setComentcnt(commentcnt);
					
					// 연계문서 초이스
					Intent intent = new Intent("com.ixriren.android.gw.action.SIGN_VIEW");
					// The row goes under EXTRA_SIGN_DATA, the key onCreate reads, with the same
					// type used for the other groupware screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(EXTRA_SIGN_DATA, mSignDocRow);
					intent.setType("ixriren/groupware");
					SignViewActivity.this.startActivity(intent);
				}
			}
			
		});
		
		// The file-area progress stays visible until onHttpReceive or onHttpError hides it.
		findViewById(R.id.sign_view_file_progress).setVisibility(View.VISIBLE);
		
		MessagingController.getInstance(this).request((SignDetailRequest)currentRequest, this.getResponseHandler());
		
		// The toggle button and detail view are looked up before setHiddenLayer runs. The button's
		// tag from the layout decides whether the detail view starts shown or hidden.
		mBtnHidden = (Button)this.findViewById(R.id.sign_btn_hidden);
		mHiddenView = this.findViewById(R.id.sign_view_hidden);
		
		// 최초값 설정.
		this.setHiddenLayer(String.valueOf(mBtnHidden.getTag()));
		
		// init fills the comment and file indicators from the row passed in, before any response
		// arrives.
		init();
	}

	/**
	 * Landscape hides the files bar and the title, and portrait shows them again. Other
	 * orientation values only update mOrientation.
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		this.mOrientation = newConfig.orientation;
		
		switch (newConfig.orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				findViewById(R.id.sign_view_files_layout).setVisibility(View.VISIBLE);
				super.getGWTitle().setVisibility(View.VISIBLE);
				break;
				
			case Configuration.ORIENTATION_LANDSCAPE:
				findViewById(R.id.sign_view_files_layout).setVisibility(View.GONE);
				super.getGWTitle().setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Marks the comment and attachment areas as selected when the row reports at least one of
	 * each, and writes the counts into their titles. Selection follows getFile while the file
	 * title shows getFilecnt. It runs again when the comment screen returns a new count.
	 */
	private void init() {
		
		// 세팅값이 없으면 리턴함.
		if( mSignRow == null ) { return; }
		
		// 댓글 유무 표시.
		if( mSignRow.getComentcnt() > 0 ){
			
			findViewById(R.id.sign_view_comment_touch_layout).setSelected(true);
		}
		else {
			
			findViewById(R.id.sign_view_comment_touch_layout).setSelected(false);
		}
		
		// 첨부 유무 표시.
		if( mSignRow.getFile() > 0 ){
			
			findViewById(R.id.sign_view_file_touch_layout).setSelected(true);
		}
		else {
			
			findViewById(R.id.sign_view_file_touch_layout).setSelected(false);
		}
		
		((TextView)findViewById(R.id.sign_file_title)).setText( getString(R.string.attach_file) + "(" + mSignRow.getFilecnt() + ")");
		((TextView)findViewById(R.id.sign_comment_title)).setText( getString(R.string.sign_comment) + "(" + mSignRow.getComentcnt() + ")");
	}

	/**
	 * Hides the whole menu when none of the nine permission flags is set. Otherwise the confirm
	 * button becomes approval with tag 1 or, failing that, agree with tag 22; onConfirmClick sends
	 * that tag as the action type. When both flags are set, approval wins.
	 */
	private void initTopMenu(SignDetailResponse response) {
		
		View view = findViewById(R.id.sign_view_top_menu);
		
		if(! (response.isApprovalEnable()	|| response.isAgreeEnable() 	|| response.isBeforeEnable() 	|| response.isAfterEnable() 
				|| response.isReturnEnable() || response.isHoldEnable() 	|| response.isCancelEnable() 	|| response.isOperEnable() || response.isReceipEditEnable())) {
			
			view.setVisibility(View.GONE);
		}
		else {
			
			view.setVisibility(View.VISIBLE);
			
			Button btn_confirm = ((Button)view.findViewById(R.id.sign_confirm));
			
			if ( response.isApprovalEnable() ){
				
				btn_confirm.setVisibility(View.VISIBLE);
				btn_confirm.setText(R.string.btn_approval);
				btn_confirm.setTag(Integer.valueOf(1));
			}
			else if ( response.isAgreeEnable() ) {
				
				btn_confirm.setVisibility(View.VISIBLE);
				btn_confirm.setText(R.string.btn_agree);
				btn_confirm.setTag(Integer.valueOf(22));
			}
			else {
				
				btn_confirm.setVisibility(View.GONE);
			}
			
			if( response.isBeforeEnable() ){
			
				view.findViewById(R.id.sign_before).setVisibility(View.VISIBLE);
			}
			else{
			
				view.findViewById(R.id.sign_before).setVisibility(View.GONE);
			}
			
			if ( response.isAfterEnable() ){
				
				view.findViewById(R.id.sign_after).setVisibility(View.VISIBLE);
			}
			else{
				
				view.findViewById(R.id.sign_after).setVisibility(View.GONE);
			}
			
			// When a main action (approval, agree, before or after) is offered, unavailable reject
			// and hold buttons are disabled rather than hidden, and cancel is hidden. Without one,
			// reject and hold are hidden while cancel and enforce are disabled. Disabling leaves
			// visibility as the layout set it.
			if (response.isApprovalEnable() || response.isAgreeEnable() || response.isBeforeEnable() || response.isAfterEnable() )
			{
				if (response.isReturnEnable())
					view.findViewById(R.id.sign_reject).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.sign_reject).setEnabled(false);
				
				if (response.isHoldEnable())
					view.findViewById(R.id.sign_hold).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.sign_hold).setEnabled(false);
				
				view.findViewById(R.id.sign_approval_cancle).setVisibility(response.isCancelEnable() ? View.VISIBLE:View.GONE);
				
				if (response.isOperEnable()) {
					
					view.findViewById(R.id.sign_enforce_mgr).setVisibility(View.VISIBLE);
					// The operation memo rides on the button tag so onEnforceManagerClick can pass
					// it on.
					view.findViewById(R.id.sign_enforce_mgr).setTag(response.getOperMemo());
				}
				else{
					
					view.findViewById(R.id.sign_enforce_mgr).setVisibility(View.GONE);
				}
			}
			else
			{
				view.findViewById(R.id.sign_reject).setVisibility(response.isReturnEnable() ? View.VISIBLE:View.GONE);
				view.findViewById(R.id.sign_hold).setVisibility(response.isHoldEnable() ? View.VISIBLE:View.GONE);
				
				if ( response.isCancelEnable() ){
					
					view.findViewById(R.id.sign_approval_cancle).setVisibility(View.VISIBLE);
				}
				else{
					
					view.findViewById(R.id.sign_approval_cancle).setEnabled(false);
				}
				
				if (response.isOperEnable())
				{
					view.findViewById(R.id.sign_enforce_mgr).setVisibility(View.VISIBLE);
					view.findViewById(R.id.sign_enforce_mgr).setTag(response.getOperMemo());
				}
				else
				{

					view.findViewById(R.id.sign_enforce_mgr).setEnabled(false);
				}
			}
			// In either branch, receipt editing is disabled rather than hidden when it is not
			// allowed.
			if (response.isReceipEditEnable())
			{
				view.findViewById(R.id.sign_referer_modify).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.sign_referer_modify).setEnabled(false);
			}
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The page view exists only when onCreate got past its early returns, hence the null
		// check. Cookie syncing starts here and stops in onPause.
		if ( mPageView != null ) {
			mPageView.startCookie();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if ( mPageView != null ) {
			mPageView.stopCookie();
		}
	}
	
	/**
	 * 하단 상세정보 숨기기. 
	 */
	public void onHiddenClick(View v) {
		
		// Toggles based on the tag of the clicked button, which setHiddenLayer keeps current.
		String tag = String.valueOf(v.getTag());
		
		if( BTN_HIDDEN_OFF.equals(tag) ) {
			
			this.setHiddenLayer(BTN_HIDDEN_ON);
		}
		else if( BTN_HIDDEN_ON.equals(tag) ){
			
			this.setHiddenLayer(BTN_HIDDEN_OFF);
		}
	}

	/**
	 * Opens the write screen with the action type taken from the confirm button tag, 1 or 22 as
	 * set by initTopMenu. A RESULT_OK from that screen closes this one with the refresh flag.
	 */
	public void onConfirmClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", Integer.valueOf(v.getTag().toString()) );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		this.startActivityForResult(intent, REQUEST_SIGN);
	}

	/**
	 * Same as onConfirmClick but with the fixed action type 4. The other write-screen handlers
	 * below differ only in their type: 3, 5, 20 and 21.
	 */
	public void onRejectClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", 4 );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		SignViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
	}
	
	/**
	 * Unlike the other actions, hold sends the write request at once with type 8 and an empty
	 * string argument. Wait dialog 0 is shown until onHttpReceive or onHttpError removes it.
	 */
	public void onHoldClick(View v) {
		/* processing wait */
		Bundle bundle = new Bundle();
		bundle.putString("msg", getString(R.string.message_sign_wait_process)); 
		showDialog(0, bundle);
		
		// Storing the request in currentRequest makes a failure show the process-failure dialog,
		// whose confirm closes the screen.
		currentRequest = new SignWriteRequest(this, sessionData, "", mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), 
						mSignRow.getAid(), mSignRow.getBoxtype(), 8);
		
		MessagingController.getInstance(this).request((SignWriteRequest)currentRequest, getResponseHandler());
	}

	public void onAfterClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", 3 );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		SignViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
	}

	public void onBeforeClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", 5 );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		SignViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
	}
	public void onApprovalCancleClick(View v)
	{

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", 20 );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		SignViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
	}
	public void onEnforceManagerClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_WRITE");
		intent.setType("ixriren/groupware");

		intent.putExtra("sign_type", 21 );// ActionType
		intent.putExtra("sign_data", mSignRow);
		intent.putExtra("sign_is_show_decide_view", signDetailResponse.isApprovalPreEnable());
		// The tag holds the operation memo from initTopMenu; a null or non-string tag just leaves
		// out the enforce extra.
		Object tag=v.getTag();
		if (tag!=null && tag instanceof String)
			intent.putExtra("sign_enforce_data", (String)v.getTag());
		SignViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
	}

	/**
	 * Keeps the button tag, the label and the detail view visibility in step, so the next click
	 * toggles from the stored tag.
	 */
	public void setHiddenLayer(String tag) {

		if( BTN_HIDDEN_OFF.equals(tag) ) {

			mBtnHidden.setTag(BTN_HIDDEN_OFF);
			mBtnHidden.setText(R.string.btn_detail);
			mHiddenView.setVisibility(View.GONE);
		}
		else if( BTN_HIDDEN_ON.equals(tag) ) {

			mBtnHidden.setTag(BTN_HIDDEN_ON);
			mBtnHidden.setText(R.string.btn_hidden);
			mHiddenView.setVisibility(View.VISIBLE);
		}
	}

	public void onFileClick(View v) {

		// A getFile value below 1 means there is no attachment, so a toast is shown instead of the
		// file screen.
		if ( mSignRow.getFile() < 1) {
			Toast.makeText(this, R.string.attachfile_no_include, Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_FILE");
		intent.setType("ixriren/groupware");
		intent.putExtra(EXTRA_SIGN_DATA, mSignRow);
		this.startActivity(intent);
	}

	public void onCommentClick(View v) {

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_COMMENT");
		intent.setType("ixriren/groupware");
		// Only the document id is passed. A count returned under sign_comment_count is handled in
		// onActivityResult.
		intent.putExtra("sign_id", mSignRow.getAid());
		this.startActivityForResult(intent, REQUEST_COMMENT);
	}
	
	public void onReferenceDocClick(View v) {
		/* 연계문서 불러오기. */
		
		if( signDetailResponse == null ) {
			Log.e(TAG, "signDetailResponse is null~!!");
			return;
		}
		
		// Null and empty lists are logged separately, and neither opens anything.
		ArrayList<ReferenceDocList> listReferenceDocLists = signDetailResponse.getRelayDoclist();
		
		if( listReferenceDocLists == null || listReferenceDocLists.isEmpty() ) {
			if( listReferenceDocLists == null )
				Log.e(TAG, "listReferenceDocLists is null~!!");
			else
				Log.e(TAG, "listReferenceDocLists.isEmpty()~!!");
			
			return;
		}
		
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.SIGN_REFERENCE");
		intent.setType("ixriren/groupware");
		intent.putExtra("reference_data", listReferenceDocLists);
		this.startActivityForResult(intent, REQUEST_COMMENT);
	}

	public void onRefModifyClick(View v) {
		
		 // This request has its own handler and is not stored in currentRequest. Its errors show a
		 // search-failure dialog here and never reach onHttpError.
		 CommonRequest request = new SignReceiptSearchRequest(SignViewActivity.this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid());
		 MessagingController.getInstance(this).request(request,
				 new HttpResponseHandler() {
					@Override
					public void onResponsError(TmozErrorInfo error) {
						findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
						try {
							DialogMessageConfirm con =  new DialogMessageConfirm(SignViewActivity.this);
							con.setButtonGroupSection(0);
							con.setMessage(SignViewActivity.this.getString(R.string.error_sign_reciept_search_fail));
							con.setConfirmButtonName(SignViewActivity.this.getString(R.string.ok));
							con.show();
						}catch(Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onReceive(String requestId, Object data) {
						findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
						// Each current receipt row becomes a NotePerson of name, company,
						// department and user id, and the list is handed to the organization
						// selector. A RESULT_OK from the selector starts the receipt edit in
						// onActivityResult.
						SignReceiptSearchResponse response = JSONUtils.toBeanObject(String.valueOf(data), SignReceiptSearchResponse.class);
						Iterator<SignReceiptSearchResponse.SignReceiptRow> it = response.getList().iterator();
						ArrayList<NotePerson> arrylt = new ArrayList<NotePerson>();
						while(it.hasNext()) {
							SignReceiptSearchResponse.SignReceiptRow row = it.next();
							arrylt.add(new NotePerson(row.getUserName(),
									row.getCoId(),row.getDeptId(), row.getUserId()));
							
						}
						Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_SIGN");
						intent.putExtra("select_recipient_info", arrylt);
						intent.setType("ixriren/groupware");
						SignViewActivity.this.startActivityForResult(intent, REQUEST_RECIEPT_MODIFY);
					}
				}
		 );
	}
	
	/**
	 * 결재 처리가 완료 되었을 경우 목록 갱신 설정.
	 */
	private void setListRefreshResult() {
		
		// Only sets the result. Both callers finish the screen themselves, right after the call or
		// on dialog confirm.
		Intent intent = new Intent();
		intent.putExtra("sign_box_refresh", true);
		this.setResult(Activity.RESULT_OK, intent);
	}
	
	@Override
	protected void onHttpReceive(String tr_no, Object data) {
		
		// Every response hides the file-area progress and, in portrait, shows the files bar before
		// dispatching on the transaction code.
		findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
		
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			findViewById(R.id.sign_view_files_layout).setVisibility(View.VISIBLE);
		}
		
		if( "P020".equals(tr_no) ) { // 첨부 파일 정보.
			
			SignFileResponse response = JSONUtils.toBeanObject(String.valueOf(data), SignFileResponse.class);
			
			if( response == null ) { return; }
			
			List<SignFileResponse.SignAttachInfo> list = response.getList();
			// The list size replaces the row's file count. For files a.doc, b.doc and c.doc the
			// title becomes a.doc followed by the except string, 2 and the piece string; an empty
			// list leaves the title that init wrote.
			mSignRow.setFilecnt(list.size());
			
			TextView attachTitle = (TextView)findViewById(R.id.sign_file_title);
			
			StringBuilder sb = new StringBuilder();
			int fileCount = list.size();
			if (fileCount > 0)
			{
				sb.append(list.get(0).getAttachName());
				if (fileCount > 1)
				{
					sb.append(this.getString(R.string.except))
					.append(fileCount-1)
					.append(this.getString(R.string.piece));
				}
				attachTitle.setText(sb.toString());
			}
		}
		else if( "P012".equals(tr_no) || "P062".equals(tr_no) || "P060".equals(tr_no) ) { // 결재 문서 상세 정보.

			// The detail body is wrapped in a UTF-8 HTML page, written to SignView.html in the
			// download cache (replacing any earlier copy), and loaded from there by file URL.
			signDetailResponse = JSONUtils.toBeanObject(String.valueOf(data), SignDetailResponse.class);
			initTopMenu(signDetailResponse);
			
			StringBuffer htmlBuf = new StringBuffer();
			htmlBuf.append("<html>\n");
			htmlBuf.append("<head>\n");
			htmlBuf.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" >\n");
			htmlBuf.append("</head>\n");
			htmlBuf.append("<body bgcolor='#f3f1e9'>\n");
			htmlBuf.append(signDetailResponse.getContent());
			htmlBuf.append("</body>\n");
			htmlBuf.append("</html>");
			
			File file = new File(GroupwareApp.DOWNLOAD_CACHE_DIR, "SignView.html");
			File descrFolder = file.getParentFile();
			// Missing parent folders are created. A write failure is only logged, and the load
			// below still runs.
			if( !descrFolder.isDirectory() ) {
				descrFolder.mkdirs();
			}
			if( file.isFile() ) {
				file.delete();
			}
			
			BufferedOutputStream writer = null;
			try {
				writer = new BufferedOutputStream(new FileOutputStream(file));
				writer.write(htmlBuf.toString().getBytes("UTF-8"));
			}
			catch(IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					if( writer != null ) { writer.close(); }
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
			
			mPageView.loadUrl("file://" + file.getAbsolutePath());
			
			// The attachment list is requested only after a detail response, so each detail reload
			// also refreshes the file title through the P020 branch.
			MessagingController.getInstance(this).request(new SignFileRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getBoxtype(), mSignRow.getAid()), getResponseHandler());
		}
		else if("P013".equals(tr_no) || "P074".equals(tr_no)) {  // 처리 요청 성공
	        // Removes wait dialog 0. Confirming the success dialog sets the refresh result and
	        // closes the screen.
	        removeDialog(0);
			try{
				DialogMessageConfirm con =  new DialogMessageConfirm(this);
				con.setButtonGroupSection(0);
				con.setMessage(getString(R.string.sign_wait_proc_complete));
				con.setConfirmButtonName(getString(R.string.ok));
				con.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object obj) {
						setListRefreshResult();
						SignViewActivity.this.finish();
					}
				});
				con.show();
			}catch(Exception e) {
				e.printStackTrace();
			}
		} else if("P104".equals(tr_no)) {  // 수신처 변경 완료
	        // After the receipt change succeeds, the detail is requested again so the menu and the
	        // page are rebuilt, and currentRequest points back at the detail request.
	        removeDialog(0);
			try{
				DialogMessageConfirm con =  new DialogMessageConfirm(this);
				con.setButtonGroupSection(0);
				con.setMessage(getString(R.string.message_sign_reciept_edit_complete));
				con.setConfirmButtonName(getString(R.string.ok));
				con.show();
			}catch(Exception e) {
				e.printStackTrace();
			}
			findViewById(R.id.sign_view_file_progress).setVisibility(View.VISIBLE);
			currentRequest = new SignDetailRequest(SignViewActivity.this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getBoxtype(), mSignRow.getAid());
			MessagingController.getInstance(this).request((SignDetailRequest)currentRequest, this.getResponseHandler());
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		// The path depends on currentRequest, the last request this screen stored. A write request
		// shows a failure dialog whose confirm closes the screen. Anything else, including a
		// failed SignReceiptEditRequest, gets the base error handling and closes at once.
		if ( currentRequest instanceof SignWriteRequest) {
			removeDialog(0);
			try {
				DialogMessageConfirm con =  new DialogMessageConfirm(this);
				con.setButtonGroupSection(0);
				con.setMessage(getString(R.string.error_sign_wait_proc_fail));
				con.setConfirmButtonName(getString(R.string.ok));
				con.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object obj) {
						SignViewActivity.this.finish();
					}
				});
				con.show();
			}catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
			super.onHttpError(error);
			this.finish();	
		}
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 결재 수행의 결과로 목록화면을 갱신해야 하는 경우.
        if( requestCode == REQUEST_SIGN ) {

            // A completed action closes this screen with the refresh flag; other result codes keep
            // it open.
            if( resultCode == Activity.RESULT_OK ) {
                this.setListRefreshResult();
                this.finish();
            }
        }
        else if(requestCode == REQUEST_RECIEPT_MODIFY) {
        	if(resultCode == Activity.RESULT_OK) {
        		Bundle bundle = new Bundle();
        		bundle.putString("msg", String.format(getString(R.string.message_sign_enforce_process), 
        				getString(R.string.btn_referer_modify))); 
        		showDialog(0, bundle);
        		// The selector returns the chosen recipients under receiver_note. They are sent as
        		// the new receipt list while wait dialog 0 shows, and the P104 branch in
        		// onHttpReceive handles success.
        		ArrayList<NotePerson> returnArr = data.getParcelableArrayListExtra("receiver_note");
        		currentRequest = new SignReceiptEditRequest(this, sessionData, mSignComInfo.getCompanyId(),
        					mSignComInfo.getDeptId(), mSignRow.getAid(), returnArr);
        		MessagingController.getInstance(SignViewActivity.this).request(currentRequest, getResponseHandler());
        	}
        }
        /*
         * 댓글 카운트 반영.
         */
        else if(requestCode == REQUEST_COMMENT) {
        	if(resultCode == Activity.RESULT_OK) {
        		if( data != null ) {
        			if( data.hasExtra("sign_comment_count") ) {
        				
        				// A value of -1 stands for a missing count. A real count updates the row,
        				// and init redraws the indicator and title.
        				int commentCount = data.getIntExtra("sign_comment_count", -1);
        				
        				if( mSignRow == null || commentCount == -1 ) { return; }
        				
        				mSignRow.setComentcnt(commentCount);
        				init();
        			}
        		}
        	}
        }
    }
}
