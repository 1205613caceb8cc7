/*
 * Adds one text field to the confirm dialog and passes the field's current text to the confirm
 * listener as its data. The password flag is fixed at construction and is folded into every later
 * setInputType call.
 */
package com.ixriren.android.gw.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.ixriren.android.gw.R;

/**
 * DialogMessageConfirm with one text field; the listener receives the typed text (a String).
 */
public class DialogInputMessage extends DialogMessageConfirm {

	private boolean isPassword;

	public DialogInputMessage(Context context) {
		this(context, false, null);
	}

	/**
	 * isPassword is assigned before setInputType runs because that call reads it.
	 */
	public DialogInputMessage(Context context, boolean isPassword, String defaultText) {
		super(context, R.layout.dialog_common_input_message);
		this.isPassword = isPassword;
		setInputType(InputType.TYPE_CLASS_TEXT);
		setDefaultInputText(defaultText);
	}

	private EditText getEditText() {
		return (EditText) findViewById(R.id.et_input_msg);
	}

	public void setInputType(int type) {
		// With isPassword true, TYPE_CLASS_TEXT becomes TYPE_CLASS_TEXT |
		// TYPE_TEXT_VARIATION_PASSWORD, which masks the typed characters.
		getEditText().setInputType(isPassword ? type | InputType.TYPE_TEXT_VARIATION_PASSWORD : type);
	}

	public void setDefaultInputText(String text) {
		EditText edit = getEditText();
		edit.setText(text);
		// Puts the cursor after the default text, so typing appends to it.
		edit.setSelection(edit.length());
	}

	@Override
	protected Object getConfirmData() {
		return getEditText().getText().toString();
	}
}
