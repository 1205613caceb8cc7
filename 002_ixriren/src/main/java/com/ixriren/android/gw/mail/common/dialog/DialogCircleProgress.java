/*
 * Shows a dialog with the circle_progress layout and an optional message, and lets callers replace
 * that message later. The shorter show overloads pass null for the message and cancel listener.
 * setProgressMessage does nothing for a null dialog.
 */
package com.ixriren.android.gw.mail.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixriren.android.gw.R;

public class DialogCircleProgress {
	public static Dialog show(Context context) {
		return DialogCircleProgress.show(context, null);
	}
	public static Dialog show(Context context, String message){
		return DialogCircleProgress.show(context, message, null);
	}
	public static Dialog show(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context);
		
		Context wrapper = dialog.getWindow().getContext();
		wrapper.setTheme(R.style.alert_dialog_style);
		
		dialog.setContentView(R.layout.circle_progress);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		
		// Without a message the layout's own text stays.
		if (message != null) {
			TextView tv = (TextView) dialog.findViewById(R.id.message);
			tv.setText(message);
		}

		return dialog;
	}


	public static void setProgressMessage(Dialog dialog, String message) {
		if (dialog == null) return;
		TextView tv = (TextView) dialog.findViewById(R.id.message);
		if(tv!=null){
			tv.setText(message);
			// The 200 ms sleep blocks whichever thread calls this, and an interrupt is swallowed.
			tv.postInvalidate();
			// short pause after requesting the redraw
			try {Thread.sleep(200);} catch (InterruptedException e) {}
		}
	}
}
