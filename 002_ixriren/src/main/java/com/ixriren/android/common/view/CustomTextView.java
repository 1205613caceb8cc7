package com.ixriren.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * CustomTextView
 * <p>
 * 폰트별로 객체를 다르게 생성하지 않고 하나의 TextView 객체를 활용하여 변경된 폰트 값을 적용할 수있도록 변경한다.
 * </p>
 * 
 * 
 */
public class CustomTextView extends TextView {

	/** 텍스트에 입력가능한 데이터 타입 */
	public static final int INPUTTYPE_NONE = 0x0; // 제한없음 (기본값)
	public static final int INPUTTYPE_NUMBER = 0x1; // 숫자만 입력가능
	public static final int INPUTTYPE_PHONE = 0x2; // 전화번호 입력가능
	public static final int INPUTTYPE_ENGLISH = 0x3; // 영어 입력가능
	public static final int INPUTTYPE_PASSWORD = 0x4; // 패스워드 입력가능
	public static final int INPUTTYPE_BIZ_NUMBER = 0x5; // 사업자번호 (국세청)
	public static final int INPUTTYPE_REGIST_NUMBER = 0x6; // 등록번호 (국세청)
	public static final int INPUTTYPE_AMOUNT_NUMBER = 0x7; // 금액 (숫자만 입력가능)
	public static final int INPUTTYPE_AMOUNT_NUMBER_AND_DECIMAL = 0x8; // 금액 (숫자와 소수점 입력가능)
	/** 속성 값 */
	public static final int NORMAL = 0;
	public static final int BOLD = 1;
	public static final int MIDDLE_BOLD = 4;

	/** DZ폰트 (INDEX, OBJECT) */
	public Map<Integer, Typeface> mTypeface = new HashMap<Integer, Typeface>();
	/** 결정된 폰트 값 */
	private int mTextStyle;
	/** 설정된 입력타입 값 */
	private int inputType;

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		if (a != null) {
			int n = a.getIndexCount();
			for (int i = 0; i < n; i++) {
				int index = a.getIndex(i);
				if (index == R.styleable.CustomTextView_textStyle) {
					// The style value is a key into mTypeface. A key with no entry passes null to
					// super.setTypeface, which gives the platform default.
					mTextStyle = a.getInt(index, NORMAL);
					super.setTypeface(getCustomTypeface(mTextStyle));
				} else if (index == R.styleable.CustomTextView_inputType) {
					// inputType is assigned only after the superclass constructor returns. Text
					// set during that constructor is therefore passed through unformatted.
					inputType = a.getInt(index, INPUTTYPE_NONE);
				}
			}
			a.recycle();
		}
	}

	/**
	 * 해당되는 폰트 타입을 반환한다.
	 * 
	 * @param textStyle
	 * @return
	 */
	private Typeface getCustomTypeface(int textStyle) {
		return mTypeface.get(textStyle);
	}

	/**
	 * The given typeface is ignored. The font for the current mTextStyle always wins.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		if (mTypeface == null) { super.setTypeface(tf); return; }
		// 전달된 폰트 대신 설정된 스타일의 폰트를 적용한다.
		super.setTypeface(getCustomTypeface(mTextStyle));
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (mTypeface == null) { super.setTypeface(tf, style); return; }
		// The style is kept even when mTypeface has no font for it. In that case the style is
		// applied to the default family.
		mTextStyle = style;
		if (mTypeface.containsKey(mTextStyle)) {
			super.setTypeface(getCustomTypeface(mTextStyle));
		} else {
			super.setTypeface(Typeface.defaultFromStyle(style));
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Amount types reformat every text via StringUtils.getCommaNumber. The text must then be
		// non-null, since toString or the helper receives it directly.
		switch (inputType) {
			case INPUTTYPE_AMOUNT_NUMBER : {
				super.setText(StringUtils.getCommaNumber(text.toString(), 0, false), type);
				break;
			}
			case INPUTTYPE_AMOUNT_NUMBER_AND_DECIMAL : {
				super.setText(StringUtils.getCommaNumber(text), type);
				break;
			}
			default : {
				super.setText(text, type);
			}
		}
	}
}
