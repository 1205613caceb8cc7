/*
 * Text-entry screen: it shows an optional title and starting text from the launching intent and,
 * on confirm, returns the edited text. For the SINGLE_LINE input type it swaps the default field
 * for a second one, focuses it and opens the soft keyboard. The result is put back into the
 * launching intent itself, so any other extras the caller sent come back with it.
 */
package com.ixriren.android.gw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;

/**
 * <pre>
 * 1. 개요 : 확장입력하는  액티비티
 * 
 * </pre>
 */

public class WideWriteActivity extends CommonActivity {
	
	/** 화면 제목 */
	public static final String EXTRA_SUBJECT = "subject";
	
	/** 대상에 대한 입력정보 */
	public static final String EXTRA_WRITE = "write_text"; 
	public static final String EXTRA_INPUT_TYPE = "input_type";
	
	/**
	 * The field whose text is read on confirm; it starts as the default field and is replaced only
	 * for SINGLE_LINE.
	 */
	private EditText mCurrentEditText = null;
	
	public static enum InputType {
		SINGLE_LINE,
		WIDE_INPUT
	}

	/* (non-Javadoc)
	 * @see com.ixriren.android.gw.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		super.setGWContent(R.layout.view_edittext);
		
		if( GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME") ) return;
		
		String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
		// A missing or empty subject falls back to the wide_write string.
		if (subject != null && subject.length() > 0)		super.setGWTitle(subject);
		else												super.setGWTitle(R.string.wide_write);
		
		mCurrentEditText = (EditText) findViewById( R.id.edittext);
		
		InputType type = (InputType) getIntent().getSerializableExtra(EXTRA_INPUT_TYPE);
		if (type != null) {
			// Only SINGLE_LINE changes the layout; WIDE_INPUT or no type keeps the default field.
			if (type.equals(InputType.SINGLE_LINE)) {
				// 한줄 입력
				findViewById(R.id.edittext).setVisibility(View.GONE);
				findViewById(R.id.edittext2).setVisibility(View.VISIBLE);
				mCurrentEditText = (EditText) findViewById( R.id.edittext2 );
				
				mCurrentEditText.setFocusable(true);
				mCurrentEditText.requestFocus();
				KeyboardUtils.softKeyboardLuncher(this, true, mCurrentEditText);
				
			}
		}
		
		String write_text = getIntent().getStringExtra(EXTRA_WRITE);
		// A missing or empty text clears the field explicitly.
		if (write_text != null && write_text.length() > 0) {
			mCurrentEditText.setText( write_text );
		} else {
			mCurrentEditText.setText("");
		}
	}

	@Override
	protected void onHttpReceive(String methodName, Object result) {
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 확인버튼
	 * </pre>
	 * @method goConfirm
	 * @param v
	 */
	public void goConfirm(View v) {
		Intent intent = getIntent();
		// The text goes back under the same EXTRA_WRITE key it arrived in, replacing the original
		// value in that intent.
		intent.putExtra( EXTRA_WRITE, mCurrentEditText.getText().toString() );
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
