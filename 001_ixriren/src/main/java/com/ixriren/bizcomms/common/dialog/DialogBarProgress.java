/*
 * Shows and updates a dialog holding a horizontal progress bar. show builds the Dialog, themes its
 * window context, inflates the bar_progress layout, shows it, then fills it through
 * setProgressMessage with max 100 and progress 0. Callers keep the returned Dialog and call
 * setProgressMessage again to refresh the title, message, bar and counter text; a null dialog is
 * ignored.
 */
package com.ixriren.bizcomms.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.bizcomms.R;

public class DialogBarProgress {
	public static Dialog show(Context context, String title, String message) {
		return DialogBarProgress.show(context, title, message, null);
	}

	public static Dialog show(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context);
		
		// The theme is set before setContentView so the inflated layout picks it up.
		Context wrapper = dialog.getWindow().getContext();
		wrapper.setTheme(R.style.alert_dialog_style);
		
		dialog.setContentView(R.layout.bar_progress);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		// Runs after show; with an empty unit the counter starts as (0/100).
		setProgressMessage(dialog, title, message, 100, 0, "");
		return dialog;
	}

	public static void setProgressMessage(Dialog dialog, String title, String message, int max, int progress, String unit) {
		if (dialog == null) return;

		TextView tv;
		tv = (TextView) dialog.findViewById(R.id.title);
		if(title != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		} else
			tv.setVisibility(View.GONE);

		// A null message keeps the text already shown.
		if (message != null) {
			tv = (TextView) dialog.findViewById(R.id.message);
			tv.setText(message);
		}

		ProgressBar pb;
		pb = (ProgressBar) dialog.findViewById(R.id.progressbar_horizontal);
		if (pb != null) {
			pb.setMax(max);
			pb.setProgress(progress);
		}

		tv = (TextView) dialog.findViewById(R.id.progressbar_text);
		if (tv != null) {
			// A "%" unit gives e.g. 40%; any other unit gives e.g. (40/100)MB for unit MB.
			if("%".equals(unit))
				tv.setText(progress + unit);
			else {
				StringBuffer buf = new StringBuffer();
				buf.append('(').append(progress).append('/').append(max).append(')').append(unit);
				tv.setText(buf.toString());
			}
		}

	}
	
	
}
