/*
 * A toolbar icon that shows a weekday label and a day label side by side inside an inner
 * horizontal layout, over an optional background drawable. The constructor reads the drawable and
 * both strings from the ScheduleToolBarIcon attributes, then builds the inner layout and the two
 * text views. Each setter stores its value in a field and pushes it to the matching view, and each
 * getter returns that field. Clicks are handled by the inner layout, which fills this view, while
 * this view only mirrors the children's state.
 */
package com.ixriren.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.R;

/**
 * 요일과 날짜를 표시하는 툴바 아이콘.
 *  
 */
public class ScheduleToolBarIcon extends LinearLayout {
	//뷰
	private LinearLayout linearLayout;
	/**
	 * The child views are kept as fields so the setters can update the text directly without a
	 * view lookup.
	 */
	private TextView weekendTextView;
    private TextView dayTextView;
	
	//안드로이드 XML에서 쓰이는 Attr
    private Drawable drawable;
    /**
     * Both strings start empty, so the getters return "" until an attribute or a setter supplies a
     * value.
     */
    private String currentWeekend;
    private String currentDay;
    
	public ScheduleToolBarIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linearLayout = null;
		this.weekendTextView = null;
		this.dayTextView = null;
		this.drawable = null;
		this.currentWeekend = "";
		this.currentDay = "";
		
        // 속성들 가져오기
        TypedArray scheduleToolBarIconTypedArray = getResources().obtainAttributes(attrs, R.styleable.ScheduleToolBarIcon);

        if (scheduleToolBarIconTypedArray != null) {
			final int count = scheduleToolBarIconTypedArray.getIndexCount();
			for (int i = 0; i < count; i++) {
				// The cases use raw positions in the styleable array instead of the generated
				// constants. They therefore depend on the declared attribute order: 0 is the
				// drawable, 1 the weekday, 2 the day.
				int indexNr = scheduleToolBarIconTypedArray.getIndex(i);
				switch (indexNr) {
				case 0:
					this.drawable = scheduleToolBarIconTypedArray.getDrawable(indexNr);
					break;
				case 1:
					this.currentWeekend = scheduleToolBarIconTypedArray.getString(indexNr);
					break;
				case 2:
					this.currentDay = scheduleToolBarIconTypedArray.getString(indexNr);
					break;
				}
			}
			// The TypedArray is returned to the system and must not be read after this call.
			scheduleToolBarIconTypedArray.recycle();
		}    

        // LinearLayout 세팅
        this.linearLayout = new LinearLayout(context);
        this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.linearLayout.setClickable(true);
        this.linearLayout.setFocusable(true);
        // The background is set only when the attribute supplied a drawable; otherwise the inner
        // layout keeps no background.
        if (this.drawable != null) {
            this.linearLayout.setBackgroundDrawable(this.drawable);
        }
        
        // 요일 세팅
        this.weekendTextView = new TextView(context);
        this.weekendTextView.setText(this.currentWeekend);
        // setTextSize with a plain float is measured in scaled pixels, so 11 and 13 follow the
        // user's font-size setting.
        this.weekendTextView.setTextSize(11);
        this.weekendTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        
        // 날짜(일) 세팅
        this.dayTextView = new TextView(context);
        this.dayTextView.setText(this.currentDay);
        this.dayTextView.setTextSize(13);
        // This is a fully opaque ARGB colour for the day label only; the weekday label keeps the
        // default text colour.
        this.dayTextView.setTextColor(0xfffdfec8);
        this.dayTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        
        // 레이아웃 설정
        LinearLayout.LayoutParams weekendTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        weekendTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        weekendTextViewLayoutParams.rightMargin = 2;
        weekendTextViewLayoutParams.bottomMargin = 4;
        // The equal weights split any spare width evenly between the two labels. With right and
        // left gravity, the weekday and day text meet at the centre line.
        weekendTextViewLayoutParams.weight = 50.0f;
        this.linearLayout.addView(this.weekendTextView, weekendTextViewLayoutParams);
        
        LinearLayout.LayoutParams dayTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        dayTextViewLayoutParams.leftMargin = 2;
        dayTextViewLayoutParams.bottomMargin = 4;
        dayTextViewLayoutParams.weight = 50.0f;
        this.linearLayout.addView(this.dayTextView, dayTextViewLayoutParams);
        
        // The inner layout fills this view, so its clickable area covers the whole icon.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        this.addView(this.linearLayout, layoutParam);
        
        // 포커스 가능하고 클릭 가능하게 설정
		setClickable(true);
		setFocusable(true);
		
        // 자식 뷰의 상태를 이 뷰에 반영한다.
        setAddStatesFromChildren(true);
    }


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener goes to the inner layout, which receives the touches; this view's own click
		// listener is never set.
		this.linearLayout.setOnClickListener(listener);
	}
	
    /**
     * @return the drawable
     */
    public Drawable getDrawable() {
        return this.drawable;
    }


    /**
     * @param drawable the drawable to set
     */
    public void setDrawable(Drawable drawable) {
		// Passing null clears the inner layout's background as well as the field.
		this.drawable = drawable;
		this.linearLayout.setBackgroundDrawable(this.drawable);
	}
    
    /**
     * @return the currentWeekend
     */
    public String getCurrentWeekend() {
        return this.currentWeekend;
    }
    
    /**
     * @param currentWeekend the currentWeekend to set
     */
    public void setCurrentWeekend(String currentWeekend) {
		// The field and the label are updated together, so getCurrentWeekend always matches what
		// is shown.
		this.currentWeekend = currentWeekend;
		this.weekendTextView.setText(this.currentWeekend);
		this.weekendTextView.invalidate();
	}
    
    /**
     * @return the currentDay
     */
    public String getCurrentDay() {
        return this.currentDay;
    }
    
    /**
     * @param currentDay the currentDay to set
     */
    public void setCurrentDay(String currentDay) {
		this.currentDay = currentDay;
		this.dayTextView.setText(this.currentDay);
		this.weekendTextView.invalidate();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void drawableStateChanged() {
		// Only the default handling runs; the pressed and focused state comes from the children
		// through setAddStatesFromChildren.
		super.drawableStateChanged();
	}
	

}
