/*
 * Builds a message dialog from a layout holding title, message, confirm and cancel views.
 * Subclasses pass their own layout and override getConfirmData to supply what the confirm listener
 * receives. The title starts hidden, and only the confirm button shows until
 * setButtonGroupSection(1).
 */
package com.ixriren.android.gw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;

/**
 * Message dialog with a confirm button (section 0) or confirm and cancel buttons (section 1).
 * Confirm calls the listener and then dismisses; cancel cancels the dialog.
 */
public class DialogMessageConfirm extends Dialog {

	private OnConfirmDialogListener listener;

	public DialogMessageConfirm(Context context) {
		this(context, R.layout.dialog_common_message_confirm);
	}

	/**
	 * The layout passed in needs the ids title, btn_confirm and btn_cancel, since the constructor
	 * looks them up and uses them directly.
	 */
	protected DialogMessageConfirm(Context context, int layoutId) {
		super(context, R.style.alert_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		findViewById(R.id.title).setVisibility(View.GONE);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// getConfirmData is read before dismiss, so a subclass still reads its field
					// values while the dialog is open.
					listener.onConfirmClick(v, getConfirmData());
				}
				dismiss();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() rather than dismiss(), so an OnCancelListener set on the dialog also
				// runs.
				cancel();
			}
		});
		setButtonGroupSection(0);
	}

	protected Object getConfirmData() {
		return null;
	}

	public void setButtonGroupSection(int section) {
		// Any section other than 1, including 0, hides the cancel button.
		findViewById(R.id.btn_cancel).setVisibility(section == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
		// A null title hides the title view again.
		tv.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public void setConfirmButtonName(String name) {
		((TextView) findViewById(R.id.btn_confirm)).setText(name);
	}

	public void setCancelButtonName(String name) {
		((TextView) findViewById(R.id.btn_cancel)).setText(name);
	}

	public void setOnConfirmDialogListener(OnConfirmDialogListener l) {
		listener = l;
	}
}
