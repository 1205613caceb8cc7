/*
 * Shows one warning dialog that cannot be cancelled for an error, and on confirmation either opens
 * a follow-up action or closes. The error comes from a parcelled error-info extra, else from a
 * plain message extra, else from a default session-terminated string, in that order.
 * onCreateDialog reads this field later, so it must be set before showDialog. The window is shaped
 * as a centered, dimmed, transparent box four fifths of the screen wide.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.R;

/**
 * 에러 정보를 Dialog로 표시하는 Activity.
 */
public class ErrorActivity extends Activity {
	private static final String TAG = "ErrorActivity";

	/**
	 * Extra parameter : Error Message
	 */
	public final static String EXTRA_ERROR_MESSAGE = "extra_error_message";

	/**
	 * Extra parameter : TmozErrorInfo
	 */
	public final static String EXTRA_ERROR_INFO = "extra_error_info";

	/**
	 * Intent Action name
	 */
	public final static String EXTRA_AFTER_ACTION = "extra_error_after_action";
	/**
	 * Action의 Type
	 */
	public final static String EXTRA_AFTER_ACTION_TYPE = "extra_error_after_action_type";

	/**
	 * Used both as the dialog id and as the error code for errors built here from a message.
	 */
	private final static int DIALOG_ERROR = -1000;

	private final static int WIDTH_SPACE = 5;

	private TmozErrorInfo error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_ERROR_INFO)) {
			// 에러정보를 생성함...
			error = intent.getParcelableExtra(EXTRA_ERROR_INFO);
		} else if (intent.hasExtra(EXTRA_ERROR_MESSAGE)) {
			// 에러메시지만 가지고 에러 정보를 생성함...
			error = new TmozErrorInfo(null, DIALOG_ERROR, intent.getStringExtra(EXTRA_ERROR_MESSAGE));
		} else {
			// 아무런 정보도 없는 경우를 생성함...
			error = new TmozErrorInfo(null, DIALOG_ERROR, getString(R.string.error_session_terminate));
		}

		showDialog(DIALOG_ERROR);

		int width = SystemUtils.getPhoneWidth(this);
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		// Four fifths of the screen width: for a phone 1080 px wide, 1080 * 4 / 5 = 864 px.
		params.width = width * (5 - 1) / 5;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, // 흐리게
				WindowManager.LayoutParams.FLAG_DIM_BEHIND //
				);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The attributes are written back last so the width and height set above take effect.
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.sendBroadcast(new Intent("com.ixriren.android.gw.NOTE_NOTI_UNREGISTER"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_ERROR) {
			// The dialog cannot be cancelled, so Back does not dismiss it and the OK button is the
			// way out.
			AlertDialog dialog = new AlertDialog.Builder(this) //
					.setTitle(R.string.warning) //
					.setMessage(error.getDescription()) //
					.setCancelable(false) //
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getIntent();
							String action = intent.getStringExtra(EXTRA_AFTER_ACTION);
							
							String type = intent.getStringExtra(ErrorActivity.EXTRA_AFTER_ACTION_TYPE);
							// With an after-action extra, the named action is started with the
							// given type and no transition animation. Without one, the activity
							// finishes.
							if (action != null) {
								Intent where = IntentBuilder.gotoAction(false, action);
								where.setType(type);
								startActivity(where);
								overridePendingTransition(0, 0);

							} else {
								finish();
							}
						}
					}).create();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

}
