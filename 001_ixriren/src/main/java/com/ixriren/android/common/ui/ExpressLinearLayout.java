package com.ixriren.android.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.ixriren.android.common.R;

/**
 * LinearLayout that draws a small badge image with a short text at the top-right of its background
 * once setExpressVisible(true) is called.
 */
public class ExpressLinearLayout extends LinearLayout {

	private Drawable mExpressBgDrawable;		  //배경이미지리소스
	private String mExpressStr;	          //표현 문자 스트링
	private int mTextSize = 12;			          //텍스트 사이즈
	private int mTextColor = Color.WHITE;         //칼라
	private ColorStateList mTextColorList = ColorStateList.valueOf(mTextColor);
	private float mShadowRadius;
	private float mShadowDx;
	private float mShadowDy;
	private TextPaint mTextPaint = new TextPaint();
	
	// Size 관련
	private int horizationSpace = 0;
	/**
	 * Offsets of the badge from the right edge and top of the background bounds, in pixels.
	 */
	private int verticalSpace = 2;
	private boolean isExpressVisible = false;
	
	public ExpressLinearLayout(Context context) {
		super(context, null);
	}
	
	public ExpressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		int textColor = 0, color = 0;
		float shadowdx = 0.0f, shadowdy = 0.0f, shadowr = 0.0f;

		TypedArray tA = getResources().obtainAttributes(attrs, R.styleable.ExpressLinearLayout);

		if (tA != null) {
			final int count = tA.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = tA.getIndex(i);
				// Cases follow the styleable index order: 0 badge drawable, 1 text, 2 size, 3
				// color, 4 shadow radius, 5 shadow color, 6 dx, 7 dy.
				switch (attr) {
				case 0:
					setExpressBgDrawable(tA.getDrawable(attr));
					break;
				case 2:
					setExpressTextSize(tA.getDimensionPixelSize(attr, mTextSize));
					break;
				case 3:
					setExpressTextColor(tA.getColorStateList(attr));
					break;
				case 1:
					setExpressText(tA.getString(attr));
					break;
				case 5:
					// A shadow color of 0 counts as absent.
					textColor = tA.getInt(attr, 0);
					if (textColor != 0) 
						color = textColor;
					break;
				case 6:
					shadowdx = tA.getFloat(attr, 0f);
					break;
				case 7:
					shadowdy = tA.getFloat(attr, 0f);
					break;
				case 4:
					shadowr = tA.getFloat(attr, 0f);
					break;
				}
			}
			// The shadow is set after the loop, so radius and offsets are all read whatever their
			// order in XML.
			if (color != 0)
				setShadowLayer(shadowr, shadowdx, shadowdy, color);
		}
	}

	public void setSpace(int left, int top){
		horizationSpace = left;
		verticalSpace = top;
	}
	
	/**
	 * 오른쪽 위에 붙이는 표현글 배경 이미지를 설정한다.
	 * @param expressBgDrawable	Drawable
	 */
	public void setExpressBgDrawable(Drawable expressBgDrawable) {
		// The same instance needs no rebinding or redraw.
		if(expressBgDrawable != mExpressBgDrawable) { 
			updateDrawable(expressBgDrawable);
	        this.invalidate(); 
		}
	}
	
	/**
	 * 오른쪽 위에 붙이는 표현글 배경 이미지를 설정한다.
	 * @param resId 배경이미지리소스
	 */
	public void setExpressBgDrawable(int resId) {
		
		Resources rsrc = getResources();
        if (rsrc == null) {
            return;
        }
		
		Drawable d = null;
		
		if (resId != 0) {
			try {
				d = rsrc.getDrawable(resId);
				setExpressBgDrawable(d);
			} catch (Exception e) {
				Log.w("DashboardLinearLayout", "Unable to find resource: " + resId, e);
			}
			updateDrawable(d);
	        this.invalidate();
		}
	}
	
	/**
	 * 배경이미지 위에 표현할 글자를 설정한다.
	 * 글자는 한글자가 모든 문자열을 대표 해야하기 때문에 한글자만 설정할것을 권장한다.
	 * @param expressText String|'+','3','7',... 
	 */
	public void setExpressText(String expressText) {
		
		if (mExpressStr != null && mExpressStr.equals(expressText))
			return;
		
		mExpressStr = expressText;
		invalidate();
	}
	
	/**
	 * 표현글의 색상을 설정한다.( Integer color 형식) 
	 * @param color Integer color
	 */
	public void setExpressTextColor(int color) {
		mTextColorList = ColorStateList.valueOf(color);
		updateTextColors(); 
	}
	
	/**
	 * 표현글의 색상을 설정한다.( ColorStateList 형식)
	 * @param textColor
	 */
	public void setExpressTextColor(ColorStateList textColor) {
		mTextColorList = textColor;
		updateTextColors();
	}
	
	/**
	 * 표현글의 사이즈를 설정한다.
	 * @param textSize
	 */
	public void setExpressTextSize(int textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * 글의 색을 적용한다.
	 */
	private void updateTextColors() {
        boolean inval = false;
        // Resolves the list against the current drawable state. Gives 0 when no entry matches.
        int color = mTextColorList.getColorForState(getDrawableState(), 0);
        if (color != mTextColor) {
            mTextColor = color;
            inval = true;
        }
        if (inval) {
            invalidate(); // 변화가 있을 시에만 다시 그린다.
        }
    }
	
	/**
	 * 배경이미지를 적용한다.
	 * @param d
	 */
	private void updateDrawable(Drawable d) {
		// The old drawable is detached so it no longer calls back into this view or keeps
		// scheduled frames.
		if (mExpressBgDrawable != null) {
			mExpressBgDrawable.setCallback(null);
			unscheduleDrawable(mExpressBgDrawable);
		}
		mExpressBgDrawable = d;
		if (d != null) {
			// The callback lets the drawable request redraws. Stateful drawables are synced to the
			// current state at once.
			d.setCallback(this);
			if (d.isStateful()) {
				d.setState(getDrawableState());
			}
		}
	}
	
	
	/**
	 * Drawable 의 상태가 변화할 경우 호출 된다.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable d = mExpressBgDrawable;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}

		// Only a stateful color list can change with the view state.
		if (mTextColorList != null && mTextColorList.isStateful()) {
			updateTextColors(); // 상태 변화가 없으면 다시 그리지 않는다.
		}
	}
	
	/**
	 * 글자에 그림자를 적용할 때 사용한다.
	 * 
	 * @param radius
	 *            그림자의 반경이다.
	 * @param dx
	 *            X 축에서의 그림자의 오프셋이다.
	 * @param dy
	 *            Y 축에서의 그림자의 오프셋이다.
	 * @param color
	 *            그림자 색상이다.
	 */
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		mTextPaint.setShadowLayer(radius, dx, dy, color);
		mShadowRadius = radius;
		mShadowDx = dx;
		mShadowDy = dy;
		invalidate();
	}
	
	/**
	 * 맨 우측 상단에 표현문자의 표출 여부를 설정한다.
	 * @param isExpressVisible
	 */
	public void setExpressVisible(boolean isExpressVisible){
		this.isExpressVisible = isExpressVisible;
		invalidate();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The badge is drawn only when visible with both image and text set, and only if the
		// layout has a background, whose bounds position it.
		if( isExpressVisible && mExpressBgDrawable != null && mExpressStr != null){
			Drawable backgroundDrawable = this.getBackground();
			if( backgroundDrawable != null){
				
				// 이미지 그리기
				Rect R = backgroundDrawable.getBounds();
				// Right-aligned. For example, background right 200, badge width 30 and horizontal
				// space 0 give l 170 and r 200.
				int l = R.right-mExpressBgDrawable.getIntrinsicWidth() - horizationSpace;
				int r = l + mExpressBgDrawable.getIntrinsicWidth();
				int t = R.top + verticalSpace;
				int b = t + mExpressBgDrawable.getIntrinsicHeight();
				mExpressBgDrawable.setBounds(l, t, r, b);
				mExpressBgDrawable.draw(canvas);
				
				 
				// 글자 그리기
				if (mExpressStr.length() == 0) {
					// Empty text keeps the badge image but draws no text.
					return;
				}
				
				mTextPaint.setAntiAlias(true);
				mTextPaint.setTextSize(mTextSize);
				mTextPaint.setColor(mTextColor);
				
				// h is the text box height: ascent plus descent.
				int ascent = Math.abs((int)mTextPaint.ascent());
				float w = mTextPaint.measureText(mExpressStr);
				float h = -(int)mTextPaint.ascent() + mTextPaint.descent();
				
				float left,top;
				
				left = mExpressBgDrawable.getBounds().left;
		        top = mExpressBgDrawable.getBounds().top;
		        
		        // With a shadow, the box grows by the shadow extent so that text and shadow are
		        // centred together.
		        if (mShadowRadius != 0.0f) {
		            left += Math.min(0, mShadowDx - mShadowRadius);
		            w += Math.max(0, mShadowDx + mShadowRadius);

		            top += Math.min(0, mShadowDy - mShadowRadius);
		            h += Math.max(0, mShadowDy + mShadowRadius);
		        }
		        
		        // Centres the box in the badge. For example, badge width 30 and text width 10 give
		        // a left offset of 10. Top is then nudged up 2 px.
		        left += (mExpressBgDrawable.getBounds().width() - w)/2;
		        top -= 2;
		        top += (mExpressBgDrawable.getBounds().height() - h)/2;
				
				// drawText takes the baseline, so the ascent is added to the top of the box.
				canvas.drawText(mExpressStr, left, ascent + top, mTextPaint);
			}
		}
		
	}
}
