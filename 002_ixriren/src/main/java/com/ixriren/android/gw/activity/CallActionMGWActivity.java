/*
 * Routes a launch that carries a separator code to the matching groupware screen, then closes
 * itself. With no session, the code is handed to the login action under the push separator extra,
 * so login can continue the route. With a session, each known code goes through the home-redirect
 * helper, and any other code opens home. uriToPath is a standalone helper that turns a content or
 * file URI into a file-system path.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.ActionConfig;

/**
 * Mobile GW Action을 가로채 잘 처리할 수 있도록 만들어진 Activity
 * 
 */
public class CallActionMGWActivity extends Activity {
	private static final String TAG = "CallActionMGWActivity";

	public static final String EXTRA_CALL_ACTIVITY = "EXTRA_CALL_ACTIVITY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c2dm);
		
		GroupwareApp.settingStickMode();
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// Without this extra, nothing is started and the activity just finishes.
		if (intent.hasExtra(EXTRA_CALL_ACTIVITY)) {
			String moveSeperator = intent.getStringExtra(EXTRA_CALL_ACTIVITY);
			Log.i(TAG, "moveSeperator : " + moveSeperator);
			// A null session means the user is not logged in, so the target screen cannot be
			// opened yet.
			if(GroupwareApp.getSessionData() == null){	
				Intent loginIntent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.LOGIN");
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				loginIntent.putExtra(C2dmActivity.EXTRA_PUSH_SEPERATOR, moveSeperator);
				loginIntent.setType("ixriren/groupware");
				startActivity(loginIntent);
			}else{
				// Comparisons are exact string matches, and both "03" and "102" lead to the diary
				// screen.
				if (moveSeperator.equals("01")) {
					// 쪽 지
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.NOTE_MAIN", null);
				}else if(moveSeperator.equals("06")){
					//공용 웹 메일
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.WEB_MAIL_LIST", null);
				}else if(moveSeperator.equals("05")){
					// 게시
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.NOTICE_GROUP", null);
				} else if (moveSeperator.equals("03")
						|| moveSeperator.equals("102")) {
					// 주요업무일지
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.DIARY_MAIN", null);
				}  else if (moveSeperator.equals("04")) {
					// 전자결재
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.SIGN_MAIN", null);
				}
				else if (moveSeperator.equals("101")) {
					// FAX
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.FAX_MAIN", null);
				}
				else if (moveSeperator.equals("103")) {
					// 설정
					ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.SETTING_MAIN", null);
				}else{
					goMain();
				}
			}
		}
		// Reached on every path after the intent check, so this activity does not stay on the
		// stack.
		finish();
	}

	/**
	 * Main으로 이동한다.
	 */
	public void goMain() {
		Intent intent = new Intent("com.ixriren.android.gw.action.HOME");
		// CLEAR_TOP together with SINGLE_TOP reuses an existing home instance and drops the
		// activities above it instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	/**
	 * URI를 String의 Path로 변환 시켜준다.
	 * 
	 * @param uri
	 * @return
	 */
	public String uriToPath(Uri uri) {
		String path = null;
		if (uri == null) {
			return path;
		}
		// For content URIs the path comes from the first row's _data column, and an empty cursor
		// leaves it null. The cursor is closed in finally even if the column lookup throws.
		if (uri.getScheme().equalsIgnoreCase("content")) {
			String[] projection = { "_data" };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow("_data");
					path = cursor.getString(columnIndex);
				}
			} finally {
				cursor.close();
			}
		} else if (uri.getScheme().equalsIgnoreCase("file")) {
			path = uri.getPath();
		}
		return path;
	}
}
