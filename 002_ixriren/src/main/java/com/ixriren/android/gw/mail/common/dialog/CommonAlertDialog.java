package com.ixriren.android.gw.mail.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixriren.android.common.ui.DialogOnClickEventHandle;

/**
 * Static helpers that build and show an AlertDialog at once. Every method returns the dialog from
 * Builder.show(), so a caller can keep it and dismiss it later.
 */
public class CommonAlertDialog {


	/**
	 * default dialog 보여주기.
	 * @param context
	 * @param title
	 * @param msg
	 * @param confirmButtonText
	 * @return
	 */
	public static AlertDialog showDefaultDialog(Context context, String title, String msg,
			String confirmButtonText) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title);

		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton(confirmButtonText, DialogOnClickEventHandle.CLOSE);

		return alertDialogBuilder.show();
	}


	/**
	 * default dialog보여주기.
	 * @param context
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @return
	 */
	public static AlertDialog showDefaultDialog (Context context, int title, int msg,
			int resIdConfirmButtonText) {

		// An invalid resource id throws Resources.NotFoundException here, before any dialog is
		// built.
		String sTitle = context.getString(title);
		String sMessage = context.getString(msg);
		String confirmButtonText = context.getString(resIdConfirmButtonText);

		return showDefaultDialog(context, sTitle, sMessage,confirmButtonText );
	}


	/**
	 * default dialog보여주기.
	 * @param context
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @return
	 */
	public static AlertDialog showDefaultDialog (Context context, String title, String msg,
			int resIdConfirmButtonText) {

		String confirmButtonText = context.getString(resIdConfirmButtonText);

		return showDefaultDialog(context, title, msg, confirmButtonText);
	}

	


	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @return
	 */
	public static AlertDialog showDefaultDialogAndFinish(final Activity activity, String title,
			String msg, String resIdConfirmButtonText) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		// The dialog is not cancelable, so the back key or a touch outside cannot close it. The
		// button is the only way out, and it always finishes the activity.
		alertDialogBuilder.setCancelable(false);

		// Despite its name, this argument is the label text itself, not a resource id.
		alertDialogBuilder.setPositiveButton(resIdConfirmButtonText,
				new DialogInterface.OnClickListener() {
					/* (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
		return alertDialogBuilder.show();
	}

	
	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @return
	 */

	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int title, int msg,
			int resIdConfirmButtonText) {
		// Resolves the ids to strings and hands off to the String overload, which does the actual
		// work.
		String sTitle = activity.getString(title);
		String sMessage = activity.getString(msg);
		String confirmButtonText = activity.getString(resIdConfirmButtonText);
		
		return showDefaultDialogAndFinish(activity, sTitle, sMessage, confirmButtonText);
	}
	


	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @param startActivityIntent
	 * @return
	 */
	public static AlertDialog showDefaultDialogAndFinish(final Activity activity, String title,
			String msg, String resIdConfirmButtonText, final Intent startActivityIntent) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		// For the same reason, the dialog closes only through the button, which always starts the
		// intent and finishes the activity.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(resIdConfirmButtonText,
				new DialogInterface.OnClickListener() {
					/* (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The next screen starts first and then this activity finishes, so the
						// user lands on the new activity and does not return here.
						activity.startActivity(startActivityIntent);
						activity.finish();
					}
				});
		return alertDialogBuilder.show();
	}

	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdOkButtonText
	 * @param confirmStartActivityIntent
	 * @param resIdcancelButtonText
	 * @param cancelActivityFinish
	 * @return
	 */

	public static AlertDialog showDefaultDialogAndFinish(final Activity activity, String title,
			String msg, String resIdOkButtonText, final Intent confirmStartActivityIntent,
			String resIdcancelButtonText, final boolean cancelActivityFinish) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);

		// When cancelling should finish the activity, the dialog is made non-cancelable so the
		// back key cannot skip the finish. Otherwise the back key only closes the dialog, much
		// like the negative button.
		if (cancelActivityFinish) {
			alertDialogBuilder.setCancelable(false);
		}

		alertDialogBuilder.setNegativeButton(resIdcancelButtonText,
				new DialogInterface.OnClickListener() {

					/* (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (cancelActivityFinish) {
							activity.finish();
						}

					}
				});

		alertDialogBuilder.setPositiveButton(resIdOkButtonText,
				new DialogInterface.OnClickListener() {
					/* (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm always starts the intent and finishes, whatever
						// cancelActivityFinish says.
						activity.startActivity(confirmStartActivityIntent);
						activity.finish();
					}
				});
		return alertDialogBuilder.show();

	}
	

	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @param startActivityIntent
	 * @param resIdCancelButtonText
	 * @param cancelActivityFinish
	 * @return
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int title, int msg,
			int resIdConfirmButtonText, Intent startActivityIntent,
			int resIdCancelButtonText, boolean cancelActivityFinish) {
		
		String sTitle = activity.getString(title);
		String sMessage = activity.getString(msg);
		String confirmButtonText = activity.getString(resIdConfirmButtonText);
		String cancelButtonText = activity.getString(resIdCancelButtonText);
		
		return showDefaultDialogAndFinish(activity, sTitle, sMessage, confirmButtonText, startActivityIntent, cancelButtonText, cancelActivityFinish);
	}

	/**
	 * default dialog 보여주기.
	 * @param activity
	 * @param title
	 * @param msg
	 * @param resIdConfirmButtonText
	 * @param startActivityIntent
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int title, int msg,
			int resIdConfirmButtonText, final Intent startActivityIntent) {
		
		String sTitle = activity.getString(title);
		String sMessage = activity.getString(msg);
		String confirmButtonText = activity.getString(resIdConfirmButtonText);
		
		return showDefaultDialogAndFinish(activity, sTitle, sMessage, confirmButtonText, startActivityIntent);
	}


}
