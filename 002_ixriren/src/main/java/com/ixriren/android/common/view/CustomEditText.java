package com.ixriren.android.common.view;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * EditText
 * <p>
 * 텍스트 입력을 받는 에디트 텍스트를 확장하여 내부적으로 바이트 계산을 수행한다. 텍스트 변화 및 에디터 액션은
 *  {@link OnCustomEditTextListener}로 전달된다.
 * </p>
 * 
 * 
 */
public class CustomEditText extends EditText {

	/**
	 * Byte lengths are counted in this encoding, so the limit is on encoded bytes, not characters.
	 */
	public static final String TEXT_ENCODING = "EUC-KR";

	/** 전체 입력 바이트 제한 */
	private int maxByteLength = 0;
	/** 변경된 문자열 */
	private String mCollectString = "";
	/** 이전 문자열 ({@link #undoChange()}에 사용) */
	private String mOldCollectString = "";
	/** 입력문자열에 대한 바이트 코드 */
	private byte[] mCollectByte;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 데이터 초기화
	 */
	public void reset() {
		mCollectString = "";
	}

	/**
	 * Edit Text의 최대 바이트길이 설정 (설정값 이상의 텍스트를 삭제한다.)
	 * 
	 * @param byteLength
	 */
	public void setMaxByteLength(int byteLength) {
		// Zero or a negative value means no limit.
		this.maxByteLength = byteLength;
		try {
			if (mCollectByte == null) {
				mCollectByte = new byte[0];
			}
			// Text over the new limit is cut to its first byteLength bytes. The bytes are then
			// re-encoded from the cut string so the stored length matches what is shown.
			if (byteLength > 0 && mCollectByte.length > byteLength) {
				// max length 값을 초과하는 경우 앞에서 부터 잘라서 설정한다.
				reset();
				String str = new String(mCollectByte, 0, byteLength, TEXT_ENCODING);
				mCollectByte = str.getBytes(TEXT_ENCODING);
				setText(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Calls that carry the current text are skipped. This includes the setText below that
		// restores the old value, which keeps it from re-entering.
		if (text.toString().equals(mCollectString) == false) { // 텍스트가 변경된 경우
			mOldCollectString = mCollectString;
			mCollectString = text.toString();
			try {
				mCollectByte = mCollectString.getBytes(TEXT_ENCODING);
				// Check max length
				if (maxByteLength > 0 && mCollectByte.length > maxByteLength) {
					// max length 값을 초과하는 경우 변경 전 값으로 되돌린다.
					mCollectString = undoChange();
					// Revert to the previous text and put the caret at its end.
					mCollectByte = mCollectString.getBytes(TEXT_ENCODING);
					setText(mCollectString);
					Selection.setSelection(getText(), mCollectString.length());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (mListener != null) {
				// The byte length is 0 if no text has been encoded yet.
				mListener.onCustomTextChanged(this, mCollectString, mCollectByte == null ? 0 : mCollectByte.length);
			}
		}
	}

	/**
	 * 에디터 액션이 발생하면 리스너에 전달한다.
	 * 
	 * @param lastCommand
	 */
	@Override
	public void onEditorAction(int lastCommand) {
		super.onEditorAction(lastCommand);
		if (mListener != null) {
			mListener.onCustomTextEditorAction(this, lastCommand);
		}
	}

	/**
	 * 변경 전의 이전 문자열을 반환한다.
	 * @return
	 */
	public String undoChange() {
		return mOldCollectString;
	}

	/**
	 * 텍스트 변화 및 액션에 대한 이벤트를 처리한다.
	 * 
	 * 
	 */
	private CustomEditText.OnCustomEditTextListener mListener;

	public void setOnCustomEditTextListener(CustomEditText.OnCustomEditTextListener listener) {
		mListener = listener;
	}

	public interface OnCustomEditTextListener {

		void onCustomTextChanged(TextView view, String text, int byteLength);

		void onCustomTextEditorAction(TextView view, int lastCommand);
	}
}
