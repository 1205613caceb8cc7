/*
 * Repeats the base screen setup for screens that sit inside a tab container, and adds no-op
 * defaults for the tab and organize-check callbacks. It extends CommonActivity, then sets the
 * frame layout again and keeps its own title and content references. It also keeps its own
 * response handler, which getResponseHandler returns. Title handling is simpler here: no click
 * listener, and any non-string resource id is shown as an image.
 */
package com.ixriren.android.gw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.activity.OnTabCallActivityGroupListener;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.gw.organize.adapter.OnOrganizeCheckListener;
import com.ixriren.android.gw.view.GwTitleLayout;

public abstract class CommonTabActivity extends CommonActivity implements
		OnTapListener, OnOrganizeCheckListener
{
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_WARN = 1;

	/**
	 * Returned by getResponseHandler. The parent's own handler, used by getHttpRequestHandler,
	 * forwards to the same overridden methods.
	 */
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler()
	{
		@Override
		public void onReceive(String requestId, Object object)
		{
			CommonTabActivity.this.onHttpReceive(requestId, object);
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo)
		{
			CommonTabActivity.this.onHttpError(errorInfo);
		}
	};

	private GwTitleLayout mTitleView;
	private ViewGroup mContentView;
	protected OnTabCallActivityGroupListener onTabCallActivityGroupListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The parent's onCreate runs first, including its permission check and login redirect,
		// before this layout is set again.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame_main);

		mTitleView = (GwTitleLayout) findViewById(R.id.gw_title);
		mContentView = (ViewGroup) findViewById(R.id.gw_contents);
	}

	@Override
	protected HttpResponseHandler getResponseHandler()
	{
		return mResponseHandler;
	}

	protected abstract void onHttpReceive(String requestId, Object object);

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo)
	{
		removeDialog(DIALOG_PROGRESS);
	}

	// ///////////////common event/////////////////////////
	public void goBack(View v)
	{
		onBackPressed();
	}

	/**
	 * Unlike the parent, it takes no extras and always sends a bare HOME action with the groupware
	 * MIME type.
	 */
	public void goHome(View v)
	{
		Intent intent = IntentBuilder.gotoAction(false,
				"com.ixriren.android.gw.action.HOME");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	// /////////////// title control ////////////////////
	/*
	 * 타이틀 로고 설정
	 */
	protected void setGWTitle(Object title)
	{
		if (mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");

		if (title instanceof String)
			mTitleView.setTitleText((String) title);
		else if (title instanceof Integer)
		{
			int drawable = (Integer) title;
			// Any resource type other than "string" is treated as an image. A string id sets text
			// only when its value resolves.
			if (!"string".equals(getResources().getResourceTypeName(drawable)))
				mTitleView.setTitleImage(drawable);
			else if (getResources().getString(drawable) != null)
				mTitleView.setTitleText(drawable);
		}
	}

	protected View getGWTitle()
	{
		return mTitleView;
	}

	protected void setGWTitleButton(int left, int right)
	{
		setGWTitleLeftButton(left);
		setGWTitleRightButton(right);
	}

	protected void setGWTitleLeftButton(int id)
	{
		// Shows the child with the matching id and hides every other child; an unmatched id hides
		// all.
		ViewGroup group = (ViewGroup) findViewById(R.id.layout_title_left);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			if (group.getChildAt(i).getId() == id)
			{
				group.getChildAt(i).setVisibility(View.VISIBLE);
			}
			else
			{
				group.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	public void setGWTitleRightButton(int id)
	{
		ViewGroup group = (ViewGroup) findViewById(R.id.layout_title_right);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			if (group.getChildAt(i).getId() == id)
			{
				group.getChildAt(i).setVisibility(View.VISIBLE);
			}
			else
			{
				group.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same selection as above, and a chosen Button also gets its label set to buttonName.
	 */
	public void setGWTitleRightButton(int id, String buttonName) {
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

	protected void setGWContent(int layoutId)
	{
		// Adds the inflated layout to the content area; earlier children stay.
		View.inflate(this, layoutId, mContentView);
	}

	protected ViewGroup getGWContent()
	{
		return mContentView;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return onCreateDialog(id, null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{

		if (id == DIALOG_PROGRESS)
		{
			ProgressDialog dialog = new ProgressDialog(this);
			// The progress dialog uses the "msg" extra when given, otherwise "loading...", and can
			// be cancelled.
			if (args != null && args.containsKey("msg"))
				dialog.setMessage(args.getString("msg"));
			else
				dialog.setMessage("loading...");

			dialog.setCancelable(true);
			return dialog;
		}
		else if (id == DIALOG_WARN)
		{
			// DIALOG_WARN reads "msg" from args, so it must be shown with a bundle. Its OK button
			// removes it so later calls rebuild it.
			return new AlertDialog.Builder(this).setMessage(args.getString("msg"))
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							removeDialog(id);
						}
					}).create();
		}

		return super.onCreateDialog(id, args);
	}

	/**
	 * The tab callbacks do nothing by default; subclasses override the ones they use.
	 */
	@Override
	public void callTabSelect()
	{
	}

	@Override
	public void removeTabSelect()
	{
	}

	@Override
	public void setTabData(Object data)
	{
	}

	@Override
	public Object getTabData()
	{
		// No tab data is kept unless a subclass overrides this.
		return null;
	}

	@Override
	public void setOnTabCallActivityGroupListener(OnTabCallActivityGroupListener tabCallActivityGroupListener)
	{
		// Stored for subclasses, which can use it to reach the enclosing tab group.
		onTabCallActivityGroupListener = tabCallActivityGroupListener;
		
	}
}
