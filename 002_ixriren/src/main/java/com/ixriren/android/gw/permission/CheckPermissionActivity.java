/*
 * Runs one permission request per launch, set up entirely by intent extras. onCreate decides
 * whether to pass at once, request directly or show the notice first. onRequestPermissionsResult
 * checks again and may show the deny dialog. Every path ends in postResult, which posts once,
 * clears the static popup flag and finishes the activity.
 */
package com.ixriren.android.gw.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.permission.data.PermissionEvent;
import com.ixriren.android.gw.permission.eventbus.EventBusProvider;

import java.util.ArrayList;

/**
 * Shows the notice given in the extras, asks for the permissions not yet granted, and on a refusal
 * shows the deny message whose confirm button opens the app's settings. The result is posted as a
 * PermissionEvent on the event bus. Permissions all granted already pass without a notice.
 */
public class CheckPermissionActivity extends Activity {

	private static final int REQUEST_PERMISSIONS = 10;
	/**
	 * Static so other code can ask through isPopupEnable whether this screen is up; set in
	 * onCreate and cleared only in postResult.
	 */
	private static boolean isPopupShow = false;

	private ArrayList<String> mPermissions;
	/**
	 * Guards postResult so that only the first outcome is posted, even when a dialog cancel and
	 * onDestroy both fire.
	 */
	private boolean mPosted = false;

	public static boolean isPopupEnable() {
		return isPopupShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPopupShow = true;
		mPermissions = getIntent().getStringArrayListExtra("extra_permissions");
		if (mPermissions == null) {
			mPermissions = new ArrayList<String>();
		}

		// An empty list skips this shortcut, so its notice can still show; the request step then
		// finds nothing denied and posts granted.
		if (!mPermissions.isEmpty() && getDeniedPermissions().isEmpty()) {
			postResult(true, mPermissions);
			return;
		}
		String message = getIntent().getStringExtra("extra_normal_permission_noti_message");
		if (message == null || message.length() == 0) {
			requestDeniedPermissions();
			return;
		}
		showMessage(message, getIntent().getIntExtra("extra_normal_permission_noti_message_gravity", 0),
				getIntent().getStringExtra("extra_normal_permission_noti_confirm_text"),
				getIntent().getStringExtra("extra_normal_permission_noti_cancel_text"),
				new OnConfirmDialogListener() {
					public void onConfirmClick(View v, Object data) {
						requestDeniedPermissions();
					}
				}, mPermissions);
	}

	private ArrayList<String> getDeniedPermissions() {
		ArrayList<String> denied = new ArrayList<String>();
		for (String permission : mPermissions) {
			// Below API 23 nothing counts as denied, because permissions are granted at install.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	private void requestDeniedPermissions() {
		ArrayList<String> denied = getDeniedPermissions();
		if (denied.isEmpty()) {
			postResult(true, mPermissions);
		} else {
			requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Checks again with checkSelfPermission rather than grantResults, so the outcome reflects
		// the current state; requestCode is not checked.
		final ArrayList<String> denied = getDeniedPermissions();
		if (denied.isEmpty()) {
			postResult(true, mPermissions);
			return;
		}
		String message = getIntent().getStringExtra("extra_deny_message");
		if (message == null || message.length() == 0) {
			postResult(false, denied);
			return;
		}
		showMessage(message, getIntent().getIntExtra("extra_deny_message_gravity", 0),
				getIntent().getStringExtra("extra_deny_confirm_text"),
				getIntent().getStringExtra("extra_deny_cancel_text"),
				new OnConfirmDialogListener() {
					public void onConfirmClick(View v, Object data) {
						// Opens the system details page of the package named in
						// extra_package_name, then reports denial at once without waiting for the
						// user to return.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + getIntent().getStringExtra("extra_package_name")));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						postResult(false, denied);
					}
				}, denied);
	}

	private void showMessage(String message, int gravity, String confirm, String cancel,
			OnConfirmDialogListener listener, final ArrayList<String> cancelList) {
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setTitle(getIntent().getStringExtra("extra_popup_title"));
		dialog.setMessage(message);
		// Gravity 0 keeps the dialog's own message alignment.
		if (gravity != 0) {
			((TextView) dialog.findViewById(R.id.message)).setGravity(gravity);
		}
		dialog.setButtonGroupSection(1);
		dialog.setConfirmButtonName(confirm != null ? confirm : getString(R.string.ok));
		dialog.setCancelButtonName(cancel != null ? cancel : getString(R.string.cancel));
		dialog.setOnConfirmDialogListener(listener);
		// Cancelling the dialog, for example with the back key, reports denial for cancelList.
		// Touching outside is turned off, so it cannot cancel the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				postResult(false, cancelList);
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void postResult(boolean granted, ArrayList<String> permissions) {
		if (mPosted) return;
		mPosted = true;
		isPopupShow = false;
		// Finishes before posting, so subscribers get the event while the activity is already
		// finishing.
		finish();
		EventBusProvider.getInstance().post(new PermissionEvent(granted, permissions));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without any outcome, for example when the task is closed, reports denial for all
		// requested permissions. A rotation is skipped because the recreated activity runs the
		// flow again.
		if (!mPosted && !isChangingConfigurations()) {
			postResult(false, mPermissions);
		}
	}
}
