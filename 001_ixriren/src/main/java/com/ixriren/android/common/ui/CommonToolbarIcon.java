/*
 * A toolbar icon that stacks an image above a line of text, both centred horizontally, and builds
 * both children in its constructor from the CommonToolbarIcon attributes. Each child gets a fixed
 * id, and setOnClickListener, getImageView and getTextView find the children again through those
 * ids. This means every call depends on the constructor having added both children. The children
 * are the clickable parts, and the layout takes on their pressed and focused state.
 */
package com.ixriren.android.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.common.R;

/**
 * 이미지 아래에 텍스트를 표시하는 툴바 아이콘.
 */
public class CommonToolbarIcon extends RelativeLayout {

	/**
	 * Lookups use findViewById on this layout, so each instance finds its own children even though
	 * every instance gives them the same ids.
	 */
	private static int IMAGE_VIEW_ID = 10;
	private static int TEXT_VIEW_ID = 11;

	public CommonToolbarIcon(Context context) {
		this(context, null);
	}

	public CommonToolbarIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ImageView imageView = new ImageView(getContext());
		TextView textView = new CommonTextView(getContext());
		
		imageView.setId(IMAGE_VIEW_ID);
		textView.setId(TEXT_VIEW_ID);
		
		imageView.setClickable(true);
		imageView.setFocusable(true);
		
		textView.setClickable(true);
		textView.setFocusable(true);
		
		// 넘어온 속성들을 먼저 적용한다.
		Drawable drawable = null;
		// These defaults apply when an attribute is absent. The textSize of 15 is only the
		// fallback for getDimensionPixelSize, so a missing textSize attribute leaves the text view
		// at its own size.
		ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
		CharSequence text = null;
		ColorStateList textColorStateList = null;
		int textSize = 15;
		int typefaceValue = -1;
		int textStyle = -1;

		TypedArray tA = getContext().obtainStyledAttributes(attrs,
				R.styleable.CommonToolbarIcon);

		if (tA != null) {
			final int count = tA.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = tA.getIndex(i);
				switch (attr) {
				case R.styleable.CommonToolbarIcon_src:
					drawable = tA.getDrawable(attr);
					break;

				case R.styleable.CommonToolbarIcon_scaleType:
					// The enum value is mapped by position: 3 gives FIT_CENTER, for example. A
					// value above 7 matches no case, so MATRIX stays the scale type.
					final int index = tA.getInt(attr, -1);
					if (index >= 0) {
						switch (index) {
						case 0:
							scaleType = ImageView.ScaleType.MATRIX;
							break;
						case 1:
							scaleType = ImageView.ScaleType.FIT_XY;
							break;
						case 2:
							scaleType = ImageView.ScaleType.FIT_START;
							break;
						case 3:
							scaleType = ImageView.ScaleType.FIT_CENTER;
							break;
						case 4:
							scaleType = ImageView.ScaleType.FIT_END;
							break;
						case 5:
							scaleType = ImageView.ScaleType.CENTER;
							break;
						case 6:
							scaleType = ImageView.ScaleType.CENTER_CROP;
							break;
						case 7:
							scaleType = ImageView.ScaleType.CENTER_INSIDE;
							break;
						}
					}
					break;

				case R.styleable.CommonToolbarIcon_text:
					text = tA.getText(attr);
					break;

				case R.styleable.CommonToolbarIcon_textSize:
					textSize = tA.getDimensionPixelSize(attr, textSize);
					// getDimensionPixelSize has already turned a value such as "12sp" into pixels,
					// so the size is applied in raw pixel units to avoid scaling it twice.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					break;

				case R.styleable.CommonToolbarIcon_typeface:
					typefaceValue = tA.getInt(attr, typefaceValue);
					break;

				case R.styleable.CommonToolbarIcon_textStyle:
					textStyle = tA.getInt(attr, textStyle);
					break;

				case R.styleable.CommonToolbarIcon_textColor:
					textColorStateList = tA.getColorStateList(attr);
					break;
				}
			}
			// The TypedArray goes back to the system here and must not be read after this call.
			tA.recycle();
		}

		// The scale type only takes effect together with a drawable; without a src attribute the
		// image view stays empty and unscaled.
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			imageView.setScaleType(scaleType);
		}

		if (text != null) {
			textView.setText(text);
		}


		if (textColorStateList != null) {
			textView.setTextColor(textColorStateList);
		}

		Typeface tf = null;
		// Only 1, 2 and 3 choose a typeface. Any other value, including the default -1, leaves tf
		// null, and the text view falls back to its default typeface.
		switch (typefaceValue) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;

		case 2:
			tf = Typeface.SERIF;
			break;

		case 3:
			tf = Typeface.MONOSPACE;
			break;
		}
		textView.setTypeface(tf, textStyle);
		
		
		RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParam1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(imageView, layoutParam1);
		
		RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		addView(textView, layoutParam2);
		
		setClickable(true);
		setFocusable(true);
		// Touches land on the clickable children, so this lets the whole icon show their pressed
		// or focused state.
		setAddStatesFromChildren(true);
	}

	/**
	 * The listener is attached to both children, and the layout itself gets none. A later call
	 * replaces the listener on both children at once.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		View imageView = findViewById(IMAGE_VIEW_ID);
		imageView.setOnClickListener(l);
		
		View textView = findViewById(TEXT_VIEW_ID);
		textView.setOnClickListener(l);
	}
	
	/**
	 * The cast matches the child type added under this id in the constructor.
	 */
	public ImageView getImageView(){
		return (ImageView)findViewById(IMAGE_VIEW_ID);
	}
	
	public TextView getTextView(){
		return (TextView)findViewById(TEXT_VIEW_ID);
	}

}
