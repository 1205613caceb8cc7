/*
 * Builds alert dialogs with a title, a message and up to two buttons, from either strings or
 * resource ids, and builds translucent progress dialogs from a layout. Both button handlers
 * forward clicks to one OnDialogButtonListener and pass it the DialogInterface. The createDialog
 * methods return the unshown builder, so callers can still change it before showing. The
 * showDialog methods build and show at once, and they keep no reference to the dialog.
 */
package com.ixriren.android.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * 다이얼로그 생성 유틸
 * 
 * 
 */
public class DialogUtils {

	/**
	 * A null positive or negative text leaves that button out. A null listener still adds the
	 * buttons, but then a click only closes the dialog, as every AlertDialog button does.
	 */
	public static AlertDialog.Builder createDialog(Context context, String title, String message, String positive, String negative,
			final OnDialogButtonListener onDialogButtonListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);

		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (onDialogButtonListener != null) {
						onDialogButtonListener.onDialogPositiveClick(dialog);
					}
				}
			});
		}

		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (onDialogButtonListener != null) {
						onDialogButtonListener.onDialogNegativeClick(dialog);
					}
				}
			});
		}

		return builder;
	}

	/**
	 * Resource의 String 파일을 토대로 하여 생성한다.
	 * @param context
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 * @param onDialogButtonListener
	 * @return
	 */
	public static AlertDialog.Builder createDialog(Context context, int title, int message, int positive, int negative,
			final OnDialogButtonListener onDialogButtonListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);

		// Only a value greater than zero adds a button, so passing 0 leaves that button out. The
		// title and message ids are always passed to the builder.
		if (positive > 0) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (onDialogButtonListener != null) {
						onDialogButtonListener.onDialogPositiveClick(dialog);
					}
				}
			});
		}

		if (negative > 0) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (onDialogButtonListener != null) {
						onDialogButtonListener.onDialogNegativeClick(dialog);
					}
				}
			});
		}

		return builder;
	}

	public static void showDialog(Context context, String title, String message, String positive, String negative,
			OnDialogButtonListener onDialogButtonListener) {

		// Nothing is returned, so after this call the dialog can be reached only through the
		// DialogInterface handed to the listener.
		createDialog(context, title, message, positive, negative, onDialogButtonListener).show();
	}

	public static void showDialog(Context context, int title, int message, int positive, int negative, OnDialogButtonListener onDialogButtonListener) {

		createDialog(context, title, message, positive, negative, onDialogButtonListener).show();
	}

	/**
	 * 다이얼로그 내부의 버튼 클릭에 대한 콜백 인터페이스 정의
	 */
	public interface OnDialogButtonListener {
		/**
		 * Both callbacks run after the click, and the dialog then closes on its own. The receiver
		 * does not need to dismiss it.
		 */
		void onDialogPositiveClick(final DialogInterface dialog);

		void onDialogNegativeClick(final DialogInterface dialog);
	}

	// ///////////////////////////////////////////////////////
	// Progress Dialog
	// ///////////////////////////////////////////////////////
	public static Dialog createProgressDialog(Context context, int layoutId) {

		Dialog dialog = new Dialog(context);

		Window window = dialog.getWindow();
		Context c = window.getContext();
		// The theme is set on the window's context before setContentView, so layoutId is inflated
		// under the translucent, no-title theme.
		c.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(layoutId);

		return dialog;
	}

	public static Dialog showProgressDialog(Context context, int layoutId) {

		// Each call creates a separate dialog. The caller dismisses the returned instance.
		Dialog dialog = createProgressDialog(context, layoutId);
		// Each call creates a separate dialog, and the caller must keep the returned one to
		// dismiss it.
		dialog.show();
		return dialog;
	}

}
