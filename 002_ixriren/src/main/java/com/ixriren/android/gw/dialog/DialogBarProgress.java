package com.ixriren.android.gw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.gw.R;

/**
 * Dialog with a title, a message, a horizontal progress bar and a "(progress/max)" counter.
 */
public class DialogBarProgress {

	public static Dialog show(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.alert_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bar_progress);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		setProgressMessage(dialog, title, null, message, 100, 0);
		return dialog;
	}

	/**
	 * A null title hides the title; a null message keeps the previous one; subMessage, if given,
	 * is shown above the message.
	 */
	public static void setProgressMessage(Dialog dialog, String title, String subMessage, String message,
			int max, int progress) {
		if (dialog == null) return;
		TextView tv = (TextView) dialog.findViewById(R.id.title);
		tv.setVisibility(title == null ? View.GONE : View.VISIBLE);
		tv.setText(title);
		if (message != null) {
			tv = (TextView) dialog.findViewById(R.id.message);
			tv.setText(subMessage == null ? message : subMessage + "\n" + message);
		}
		ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.progressbar_horizontal);
		pb.setMax(max);
		pb.setProgress(progress);
		tv = (TextView) dialog.findViewById(R.id.progressbar_text);
		tv.setText("(" + progress + "/" + max + ")");
	}
}
