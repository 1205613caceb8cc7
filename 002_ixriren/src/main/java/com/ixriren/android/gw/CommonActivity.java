/*
 * Supplies the shared base for the app's screens. onCreate sets the common frame layout, reads the
 * session, and looks up the title bar and content area that the other helpers rely on. When the
 * essential permissions are missing, any screen other than the login screen finishes itself and
 * goes to login. HTTP results come in through an HttpResponseHandler that forwards to the abstract
 * onHttpReceive and to onHttpError. Subclasses show progress and warning dialogs through the
 * managed-dialog ids defined here.
 */
package com.ixriren.android.gw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.activity.LoginActivity;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.view.GwTitleLayout;

public abstract class CommonActivity extends Activity {

	/**
	 * Ids handled by onCreateDialog. DIALOG_WARN expects an args bundle holding a "msg" string.
	 */
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_WARN = 1;

	protected SessionData sessionData = null;

	/**
	 * Forwards HTTP callbacks to the overridable methods below, so subclasses only override
	 * onHttpReceive and onHttpError.
	 */
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {

		@Override
		public void onReceive(String requestId, Object object) {
			CommonActivity.this.onHttpReceive(requestId, object);
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			CommonActivity.this.onHttpError(errorInfo);

		}
	};

	private GwTitleLayout mTitleView;
	private ViewGroup mContentView;

	private static final String TAG = "CommonActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frame_main);

		// The permission check below runs after this, so sessionData and the views are set even on
		// a screen about to close.
		sessionData = GroupwareApp.getSessionData();
		 
		mTitleView = (GwTitleLayout) findViewById(R.id.gw_title);
		mContentView =  (ViewGroup) findViewById(R.id.gw_contents);

		// Without the essential permissions, every activity other than the login screen goes back to login.
		if(!CheckPermission.isEssentialPermission(CommonActivity.this)){
			Log.w(TAG, "CommonActivity onCreate .isEssentialPermission false  GO LOGIN!!!~!!");
			
			// The login screen is left open so it can deal with missing permissions itself; other
			// screens close before starting login.
			if(!(this instanceof LoginActivity)){
				finish();
				ActionConfig.goLogin(CommonActivity.this);
			}
			
			return;
		}
	}

	/**
	 * Passes along the request handler held by the response handler, so replies reach
	 * onHttpReceive.
	 */
	protected HttpRequestHandler getHttpRequestHandler() {
		if (mResponseHandler == null)
			return null;

		return mResponseHandler.getHttpRequestHandler();
	}

	protected HttpResponseHandler getResponseHandler()
	{
		return mResponseHandler;
	}

	protected abstract void onHttpReceive(String requestId, Object object);

	/**
	 * The default error handling only closes the progress dialog. Subclasses that want to show the
	 * error must override this.
	 */
	protected void onHttpError(TmozErrorInfo errorInfo) {
		removeDialog(DIALOG_PROGRESS);
	}

	// custom method
	protected void removeNotification(int id)
	{
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	// common event
	public void goBack(View v)
	{
		onBackPressed();
	}

	public void goHome(View v) {
		goHome(v, null);
	}
	/**
	 * The extras are copied only when non-empty. The MIME type set below is part of how the HOME
	 * action is matched.
	 */
	public void goHome(View v, Bundle extras) {
		
		if (extras != null) {
			System.out.println("CommonActivity.extras.size() : " + extras.size());
		}
		

		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
		
		if (extras != null &&  !extras.isEmpty()) {
			intent.putExtras(extras);
		}
		
		intent.setType("ixriren/groupware");
		startActivity(intent);

	}


	/*
	 * 타이틀 로고 설정
	 */
	protected void setGWTitle(Object title) {
		setGWTitle(title, null);
	}

	/*
	 * 타이틀 로고 설정
	 */
	protected void setGWTitle(Object title, View.OnClickListener listener) {

		// Title helpers need onCreate to have run first. Calling one earlier throws here.
		if (mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");

		if (title instanceof String)
			mTitleView.setTitleText((String) title);
		else if (title instanceof Integer) {
			int resID = (Integer) title;
			// An Integer title is a resource id whose type picks the display. For example, a
			// drawable id sets an image and a string id sets text. Other types change nothing but
			// the listener. An unknown id makes getResourceTypeName throw.
			String typeName = getResources().getResourceTypeName(resID).toLowerCase();
			if (typeName == null)
				return;

			if (typeName.equals("drawable"))
				mTitleView.setTitleImage(resID);
			else if (typeName.equals("string"))
				mTitleView.setTitleText(resID);
		}

		// Always applied, so passing null replaces any earlier click listener on the title.
		mTitleView.setOnClickListener(listener);
	}
	
	protected void setGWTitleProgressBar(String title, int progress)
	{
		if(mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");
		
		mTitleView.setTilteProgressbarHeorizontal(title, progress);
	}
	
	protected void setGWTitleProgressBar(String title, int progress, int max)
	{
		if(mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");
		
		mTitleView.setTilteProgressbarHeorizontal(title, progress, max);
	}
	
	protected void setGWTitleButton(String buttonName, View.OnClickListener listener)
	{
		if(mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");
		
		mTitleView.setTilteButton(buttonName, listener);
	}

	protected View getGWTitle()
	{
		return mTitleView;
	}

	// title button common event

	protected void setGWTitleButton(int left, int right) {
		// Each call leaves at most one button visible on each side.
		setGWTitleLeftButton(left);
		setGWTitleRightButton(right);
	}

	protected void setGWTitleLeftButton(int id) {
		ViewGroup group = (ViewGroup) findViewById(R.id.layout_title_left);
		int childCount = group.getChildCount();
		// Shows the child whose id matches and hides the rest. An id that matches no child hides
		// the whole left group.
		for (int i = 0; i < childCount; i++) {
			if (group.getChildAt(i).getId() == id) {
				group.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				group.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	public void setGWTitleRightButton(int id) {
		ViewGroup group = (ViewGroup) findViewById(R.id.layout_title_right);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (group.getChildAt(i).getId() == id) {
				group.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				group.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same show-one-hide-others rule as above, and it also relabels the chosen child when it is a
	 * Button.
	 */
	protected void setGWTitleRightButton(int id, String buttonName) {
		ViewGroup group = (ViewGroup) findViewById(R.id.layout_title_right);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = group.getChildAt(i);
			if (childView.getId() == id) {
				childView.setVisibility(View.VISIBLE);
				if(childView instanceof Button)
					((Button) childView).setText(buttonName);
				
			} else {
				childView.setVisibility(View.GONE);
			}
		}
	}

	protected void setGWContent(int layoutId) {
		// Inflates into the content container, adding to any views already there rather than
		// replacing them.
		View.inflate(this, layoutId, mContentView);
	}

	protected ViewGroup getGWContent() {
		return mContentView;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The single-argument form passes null args, so the progress dialog falls back to its
		// default message.
		return onCreateDialog(id, null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		if (id == DIALOG_PROGRESS)
		{
			ProgressDialog dialog = new ProgressDialog(this);
			// Without a "msg" extra, the progress text falls back to "loading...".
			if (args != null && args.containsKey("msg"))
				dialog.setMessage(args.getString("msg"));
			else
				dialog.setMessage("loading...");

			dialog.setCancelable(true);
			return dialog;
		} 
		else if (id == DIALOG_WARN)
		{
			// The warning can't be cancelled with back. OK removes it, so the next showDialog
			// builds it again with new args.
			return new AlertDialog.Builder(this)
				.setMessage(args.getString("msg"))
	               .setCancelable(false)
	               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(id);
					}
				})
				.create();
		}

		// Ids other than the two above go to the framework's default.
		return super.onCreateDialog(id);
	}
}
