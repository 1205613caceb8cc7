/*
 * Checks Android runtime permissions and starts permission requests through a fluent builder that
 * forwards every setting to one PermisstionCheckInstance. Static helpers either test permissions
 * on the spot with ContextCompat or build a fully configured request for contacts, camera,
 * microphone or calling and then run check(). A request must be configured before check() is
 * called, and setPermissionListener() is required or check() throws. The listener, not any return
 * value, reports the outcome of a request.
 */
package com.ixriren.android.gw.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.ixriren.android.gw.R;

import java.util.ArrayList;

public class CheckPermission {

	// ApiÆÈ¾Ö¿¡ ÀÇÇØ »ç¿ë
	private static String[] essentialPermissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static String[] getEssentialPermission() {
		return essentialPermissions;
	}

	// ÇÊ¼ö±ÇÇÑ È®ÀÎ
	public static boolean isEssentialPermission(Context context) {
		// True only when every essential permission is currently granted, using the same rule as
		// isSelectedPermission.
		return isSelectedPermission(context, CheckPermission.getEssentialPermission());
	}

	/**
	 * ¿¬¶ôÃ³ ±ÇÇÑ È®ÀÎ
	 *
	 * @param use			: »ç¿ë¸ñÀû(¼Ó¼º)-´ëÈ­»óÀÚ ¸Þ¼¼Áö ÇÊ¼ö
	 * @param listener		: ±ÇÇÑºÎ¿© ¸®½º³Ê
	 */
	public static boolean checkContactPermission(Context context, String use, PermissionListener listener) {
		// Returns false without starting a request when context or listener is missing; otherwise
		// it returns true once the request has been started, which does not mean the permission
		// was granted.
		if (context == null) return false;
		if (listener == null) return false;
		// An empty or null use falls back to a default resource text, which fills the argument of
		// the deny message.
		if (use == null || use.length() == 0) {
			use = context.getString(R.string.permission_search_mail_contact);
		}
		// The request asks only for READ_CONTACTS; use appears in both the notice message and the
		// deny message.
		new CheckPermission(context)
				.setPermissionListener(listener)
				.setPermissions(Manifest.permission.READ_CONTACTS)
				.setNormalPermissionNotiMessageGravity(Gravity.LEFT)
				.setNormalPermissionNotiMessage(context.getString(R.string.permission_contact_check, use))
				.setNormalPermissionNotiConfirmButton(context.getString(R.string.ok))
				.setNormalPermissionNotiCancelButton(context.getString(R.string.cancel))
				.setDenyMessageGravity(Gravity.CENTER)
				.setDenyMessage(context.getString(R.string.permission_deny_msg, use))
				.setDenyConfirmButton(context.getString(R.string.btn_setting))
				.setDenyCancelButton(context.getString(R.string.cancel))
				.check();
		return true;
	}

	/**
	 * Ä«¸Þ¶ó ±ÇÇÑ È®ÀÎ
	 *
	 * @param use			: »ç¿ë¸ñÀû(¼Ó¼º)-´ëÈ­»óÀÚ ¸Þ¼¼Áö ÇÊ¼ö
	 * @param listener		: ±ÇÇÑºÎ¿© ¸®½º³Ê
	 */
	public static boolean checkCameraPermission(Context context, String use, PermissionListener listener) {
		if (context == null) return false;
		if (listener == null) return false;
		if (use == null || use.length() == 0) {
			use = context.getString(R.string.select_camera);
		}
		// Unlike the contacts request, use appears only in the deny message, because the camera
		// notice text takes no argument.
		new CheckPermission(context)
				.setPermissionListener(listener)
				.setPermissions(Manifest.permission.CAMERA)
				.setNormalPermissionNotiMessageGravity(Gravity.LEFT)
				.setNormalPermissionNotiMessage(context.getString(R.string.permission_camera_check))
				.setNormalPermissionNotiConfirmButton(context.getString(R.string.ok))
				.setNormalPermissionNotiCancelButton(context.getString(R.string.cancel))
				.setDenyMessageGravity(Gravity.CENTER)
				.setDenyMessage(context.getString(R.string.permission_deny_msg, use))
				.setDenyConfirmButton(context.getString(R.string.btn_setting))
				.setDenyCancelButton(context.getString(R.string.cancel))
				.check();
		return true;
	}

	/**
	 * ¸¶ÀÌÅ© ±ÇÇÑ È®ÀÎ
	 *
	 * @param use			: »ç¿ë¸ñÀû(¼Ó¼º)-´ëÈ­»óÀÚ ¸Þ¼¼Áö ÇÊ¼ö
	 * @param listener		: ±ÇÇÑºÎ¿© ¸®½º³Ê
	 */
	public static boolean checkMicPermission(Context context, String use, PermissionListener listener) {
		if (context == null) return false;
		if (listener == null) return false;
		if (use == null || use.length() == 0) {
			use = context.getString(R.string.select_voice_note);
		}
		// Same flow as the camera request, but for RECORD_AUDIO; use appears only in the deny
		// message.
		new CheckPermission(context)
				.setPermissionListener(listener)
				.setPermissions(Manifest.permission.RECORD_AUDIO)
				.setNormalPermissionNotiMessageGravity(Gravity.LEFT)
				.setNormalPermissionNotiMessage(context.getString(R.string.permission_voice_check))
				.setNormalPermissionNotiConfirmButton(context.getString(R.string.ok))
				.setNormalPermissionNotiCancelButton(context.getString(R.string.cancel))
				.setDenyMessageGravity(Gravity.CENTER)
				.setDenyMessage(context.getString(R.string.permission_deny_msg, use))
				.setDenyConfirmButton(context.getString(R.string.btn_setting))
				.setDenyCancelButton(context.getString(R.string.cancel))
				.check();
		return true;
	}

	/**
	 * Àü¼Û ±ÇÇÑ È®ÀÎ
	 *
	 * @param use			: »ç¿ë¸ñÀû(¼Ó¼º)-´ëÈ­»óÀÚ ¸Þ¼¼Áö ÇÊ¼ö
	 * @param listener		: ±ÇÇÑºÎ¿© ¸®½º³Ê
	 */
	public static boolean checkCallPermission(Context context, String use, PermissionListener listener) {
		if (context == null) return false;
		if (listener == null) return false;
		if (use == null || use.length() == 0) {
			use = context.getString(R.string.call_send);
		}
		// Same flow for CALL_PHONE; the notice confirm button uses the confirm resource rather
		// than ok.
		new CheckPermission(context)
				.setPermissionListener(listener)
				.setPermissions(Manifest.permission.CALL_PHONE)
				.setNormalPermissionNotiMessageGravity(Gravity.LEFT)
				.setNormalPermissionNotiMessage(context.getString(R.string.permission_call_check))
				.setNormalPermissionNotiConfirmButton(context.getString(R.string.confirm))
				.setNormalPermissionNotiCancelButton(context.getString(R.string.cancel))
				.setDenyMessageGravity(Gravity.CENTER)
				.setDenyMessage(context.getString(R.string.permission_deny_msg, use))
				.setDenyConfirmButton(context.getString(R.string.btn_setting))
				.setDenyCancelButton(context.getString(R.string.cancel))
				.check();
		return true;
	}

	/** ¼±ÅÃµÈ ±ÇÇÑ »óÅÂ È®ÀÎ */
	public static boolean isSelectedPermission(Context context, String... string) {
		// An empty or null query counts as not granted rather than vacuously granted.
		if (string == null || string.length == 0) return false;
		// Stops at the first denied permission; for example, with READ_PHONE_STATE granted and
		// WRITE_EXTERNAL_STORAGE denied, the second pass returns false.
		for (int i = 0; i < string.length; i++) {
			if ( ContextCompat.checkSelfPermission(context, string[i]) == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Holds every setting made through the builder and performs the permission check itself; each
	 * CheckPermission owns exactly one, created with the context.
	 */
	private PermisstionCheckInstance instance;

	public CheckPermission(Context context) {
		instance = new PermisstionCheckInstance(context);
	}

	/**
	 * listener
	 * @param listener
	 */
	public CheckPermission setPermissionListener(PermissionListener listener) {
		// Each setter forwards to the instance and returns this so the calls can be chained before
		// check().
		instance.setPermissionListener(listener);
		return this;
	}

	/**
	 * permissions to check; null or empty entries are skipped
	 *
	 * @param permissions
	 */
	public CheckPermission setPermissions(String... permissions) {
		// Null or zero-length input leaves the list null, which check() treats the same as an
		// empty list.
		ArrayList<String> listPermissions = null;
		if (permissions != null && permissions.length > 0) {
			listPermissions = new ArrayList<>();
			for (String permission : permissions) {
				// Null and empty names are dropped, so ("CAMERA", "", null) becomes [CAMERA], and
				// ("", null) becomes an empty list rather than null.
				if (permission == null || permission.length() == 0) continue;
				listPermissions.add(permission);
			}
		}
		return setListPermissions(listPermissions);
	}

	/**
	 * Stores the caller's list as it is, with no filtering of null or empty entries.
	 */
	public CheckPermission setListPermissions(ArrayList<String> permissions) {
		instance.setPermission(permissions);
		return this;
	}

	/**
	 * popup title
	 * @param  popupTitle
	 */
	public CheckPermission setPopupTitle(String popupTitle) {
		instance.setPopupTitle(popupTitle);
		return this;
	}
	public CheckPermission setPopupTitle(@StringRes int popupTitle) {
		// Resource ids of zero or below are rejected before being resolved to text through the
		// instance's context; every int overload below follows this rule.
		if (popupTitle <= 0) throw new IllegalArgumentException("Invalid value for popupTitle");
		return setPopupTitle(instance.getContext().getString(popupTitle));
	}


	/**
	 * Alter Message Gravity
	 * @param gravity {@see Gravity}
	 */
	public CheckPermission setNormalPermissionNotiMessageGravity(int gravity) {
		// The gravity value is a android.view.Gravity constant, such as LEFT for the notice
		// message in the static helpers.
		instance.setNormalPermissionNotiMessageGravity(gravity);
		return this;
	}
	/**
	 * Alter Message
	 * @param  message
	 */
	public CheckPermission setNormalPermissionNotiMessage(String message) {
		// In check(), a non-empty notice message is the only thing that makes a popup appear when
		// no permissions are set.
		instance.setNormalPermissionNotiMessage(message);
		return this;
	}
	public CheckPermission setNormalPermissionNotiMessage(@StringRes int message) {
		if (message <= 0) throw new IllegalArgumentException("Invalid value for normalPermissionNotiMessage");
		return setNormalPermissionNotiMessage(instance.getContext().getString(message));
	}

	/**
	 * AlterMsg Confirm Button Text
	 * @param  normalPermissionNotiConfirmButton
	 */
	public CheckPermission setNormalPermissionNotiConfirmButton(String normalPermissionNotiConfirmButton) {
		instance.setNormalPermissionNotiConfirmButton(normalPermissionNotiConfirmButton);
		return this;
	}
	public CheckPermission setNormalPermissionNotiConfirmButton(@StringRes int normalPermissionNotiConfirmButton) {
		if (normalPermissionNotiConfirmButton <= 0) throw new IllegalArgumentException("Invalid value for normalPermissionNotiConfirmButtonText");
		return setNormalPermissionNotiConfirmButton(instance.getContext().getString(normalPermissionNotiConfirmButton));
	}

	/**
	 * AlterMsg Cancel Button Text
	 * @param normalPermissionNotiCancelButton
	 */
	public CheckPermission setNormalPermissionNotiCancelButton(String normalPermissionNotiCancelButton) {
		instance.setNormalPermissionNotiCancelButton(normalPermissionNotiCancelButton);
		return this;
	}
	public CheckPermission setNormalPermissionNotiCancelButton(@StringRes int normalPermissionNotiCancelButton) {
		if (normalPermissionNotiCancelButton <= 0) throw new IllegalArgumentException("Invalid value for normalPermissionNotiCancelButtonText");
		return setNormalPermissionNotiCancelButton(instance.getContext().getString(normalPermissionNotiCancelButton));
	}

	/**
	 * Deny Message Gravity
	 * @param gravity {@see Gravity}
	 */
	public CheckPermission setDenyMessageGravity(int gravity) {
		// The static helpers centre the deny message, unlike the left-aligned notice message.
		instance.setDenyMessageGravity(gravity);
		return this;
	}

	/**
	 * Deny Message
	 * @param  message
	 */
	public CheckPermission setDenyMessage(String message) {
		// The static helpers fill the deny message from permission_deny_msg with the use text and
		// pair it with a settings button.
		instance.setDenyMessage(message);
		return this;
	}
	public CheckPermission setDenyMessage(@StringRes int message) {
		if (message <= 0) throw new IllegalArgumentException("Invalid value for denyMessage");
		return setDenyMessage(instance.getContext().getString(message));
	}

	/**
	 * Deny Confirm Button Text
	 * @param  denyConfirmButton
	 */
	public CheckPermission setDenyConfirmButton(String denyConfirmButton) {
		instance.setDenyConfirmButton(denyConfirmButton);
		return this;
	}
	public CheckPermission setDenyConfirmButton(@StringRes int denyConfirmButton) {
		if (denyConfirmButton <= 0) throw new IllegalArgumentException("Invalid value for denyConfirmButton");
		return setDenyConfirmButton(instance.getContext().getString(denyConfirmButton));
	}

	/**
	 * Deny Cancle Button Text
	 * @param denyCancelButton
	 */
	public CheckPermission setDenyCancelButton(String denyCancelButton) {
		instance.setDenyCancelButton(denyCancelButton);
		return this;
	}
	public CheckPermission setDenyCancelButton(@StringRes int denyCancelButton) {
		if (denyCancelButton <= 0) throw new IllegalArgumentException("Invalid value for denyCancelButton");
		return setDenyCancelButton(instance.getContext().getString(denyCancelButton));
	}

	/**
	 * Alert Window Message Gravity
	 * @param gravity {@see Gravity}
	 */
	public CheckPermission setAlertWindowMessageGravity(int gravity) {
		// The alert window settings below are only stored on the instance; the static helpers
		// never set them.
		instance.setAlertWindowMessageGravity(gravity);
		return this;
	}

	/**
	 * Alert Window Message
	 * @param  alertWindowMessage
	 */
	public CheckPermission setAlertWindowMessage(String alertWindowMessage) {
		instance.setAlertWindowMessage(alertWindowMessage);
		return this;
	}

	/**
	 * Alert Window Message
	 * @param  alertWindowMessage string resource id
	 */
	public CheckPermission setAlertWindowMessage(@StringRes int alertWindowMessage) {
		if (alertWindowMessage <= 0) throw new IllegalArgumentException("Invalid value for alertWindowMessage");
		return setAlertWindowMessage(instance.getContext().getString(alertWindowMessage));
	}

	/**
	 * AlertWindow Confirm Button Text
	 * @param  setAlertWindowNotiConfirmButton
	 */
	public CheckPermission setAlertWindowNotiConfirmButton(String setAlertWindowNotiConfirmButton) {
		instance.setAlertWindowNotiConfirmButton(setAlertWindowNotiConfirmButton);
		return this;
	}
	public CheckPermission setAlertWindowNotiConfirmButton(@StringRes int setAlertWindowNotiConfirmButton) {
		if (setAlertWindowNotiConfirmButton <= 0) throw new IllegalArgumentException("Invalid value for alertWindowNotiConfirmButtonText");
		return setAlertWindowNotiConfirmButton(instance.getContext().getString(setAlertWindowNotiConfirmButton));
	}

	/**
	 * Alert Window Cancel Button Text
	 * @param alertWindowNotiCancelButton
	 */
	public CheckPermission setAlertWindowNotiCancelButton(String alertWindowNotiCancelButton) {
		instance.setAlertWindowNotiCancelButton(alertWindowNotiCancelButton);
		return this;
	}
	public CheckPermission setAlertWindowNotiCancelButton(@StringRes int alertWindowNotiCancelButton) {
		if (alertWindowNotiCancelButton <= 0) throw new IllegalArgumentException("Invalid value for alertWindowNotiCancelButtonText");
		return setAlertWindowNotiCancelButton(instance.getContext().getString(alertWindowNotiCancelButton));
	}



	public void check() {
		// The listener is checked first because every branch below reports through it.
		PermissionListener permission = instance.getPermissionListener();
		if ( permission == null ) {
			// Raised instead of failing silently so a request built without a listener surfaces at
			// once.
			throw new NullPointerException("You must setPermissionListener() on CheckPermission");
		}

		// Despite its name, this is the full configured list; which entries are actually denied is
		// decided by the instance.
		ArrayList<String> deniedPermissions = instance.getPermission();
		boolean allGranted = false;
		// A null list and an empty list both mean no permissions are set.
		if ( deniedPermissions == null || deniedPermissions.isEmpty() == true ) {
			allGranted = true;
		}

		if ( allGranted == false ) {
			// Below Android M (API 23) permissions are granted at install time, so the listener is
			// told at once that the whole list is granted, with no dialog.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
				permission.onPermissionGranted(deniedPermissions);
			}
			else {
				// On M and later, the instance decides what to show and how to call back.
				instance.showPermissionsCheck();
			}
		}
		else {
			// no permissions set: only show the notice popup if a message was given
			if ( instance.getNormalPermissionNotiMessage() != null && instance.getNormalPermissionNotiMessage().length() > 0 ) {
				instance.showPermissionsCheck();
			}
			else {
				permission.onPermissionGranted(deniedPermissions);
			}
		}
	}
}
