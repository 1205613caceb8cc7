package com.ixriren.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixriren.android.common.R;

/**
 * 메세지카운트가 있는 아이콘 클래스
 * 
 */
public class MessageImageView extends ImageView {

	/**
	 * Plain and alternate icon bitmaps. Each gets the count drawn on it, and they alternate as
	 * animation frames.
	 */
	private Bitmap originalBitmap;
	private Bitmap reversalBitmap;
	private Drawable originalDrawable;
	
	private Bitmap numberBgBitmap;
	
	private CustomAnimationDrawable ani;
	
	private int frameIndex = -1;
	private int messageCount;

	/* 숫자 폰트 위치 */
	private float numberLocX = 80;
	/**
	 * Top-left of the number background inside the icon bitmap, in pixels. Attributes 2 and 3
	 * override it.
	 */
	private float numberLocY = 5;

	public MessageImageView(Context context) {
		super(context);
	}
	
	public MessageImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.originalDrawable = this.getDrawable();
		BitmapDrawable tempOriginalBitmapDrawable = null;

		// Only a StateListDrawable's current frame or a BitmapDrawable supplies the base bitmap.
		// With any other drawable it stays null and yields no frame.
		if (this.originalDrawable != null && this.originalDrawable instanceof StateListDrawable) {
				StateListDrawable temp = (StateListDrawable) originalDrawable;
			tempOriginalBitmapDrawable = (BitmapDrawable) temp.getCurrent();
		} else if (this.originalDrawable != null && this.originalDrawable instanceof BitmapDrawable) {
			tempOriginalBitmapDrawable = (BitmapDrawable) this.getDrawable();
			}
		setClickable(true);
		setFocusable(true);
		
		if (tempOriginalBitmapDrawable != null) {
			setOriginalBitmap(tempOriginalBitmapDrawable.getBitmap());
		}
		
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MessageImageView);

		if( typedArray != null){
		final int count = typedArray.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			// Cases follow the styleable index order: 0 alternate bitmap, 1 number background, 2
			// x, 3 y.
			switch (attr) {
			case 0:
				BitmapDrawable tempBitmapDrawable = (BitmapDrawable) typedArray.getDrawable(attr);
				if (tempBitmapDrawable != null) {
					reversalBitmap = tempBitmapDrawable.getBitmap();
				}
				break;

			case 1:
				BitmapDrawable numberBgDrawable = (BitmapDrawable) typedArray.getDrawable(attr);
				if (numberBgDrawable != null) {
					numberBgBitmap = numberBgDrawable.getBitmap();
				}
				break;
				
			case 2:
				numberLocX = typedArray.getFloat(attr, numberLocX);
				break;
			case 3:
				numberLocY = typedArray.getFloat(attr, numberLocY);
				break;
			}
		}
	}
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		// Same count: only an existing animation that has stopped is restarted.
		if( this.messageCount == messageCount){
			if(messageCount > 0 && ani != null && !ani.isRunning()){
					this.post(ani);
				}
		}else {
			this.messageCount = messageCount;
			if (ani != null && ani.isRunning()) {
				ani.stop();
			}
			
			// The old animation is dropped, and a new one is built with the new number.
			ani = null;

			// A zero or negative count restores the original drawable with no badge.
			if (messageCount <= 0) {
				setImageDrawable(originalDrawable);
				
				return;
			}
			
			BitmapDrawable aniDrawable1 =  makeBitmapDrawable(this.originalBitmap, messageCount); 
			BitmapDrawable aniDrawable2 =  makeBitmapDrawable(this.reversalBitmap, messageCount);

			// Frames of 500 ms loop forever. With only one bitmap there is a single frame, and
			// with none there are no frames.
			ani = new CustomAnimationDrawable();
			if( aniDrawable1 != null){
				ani.addFrame(aniDrawable1, 500);
			}

			if( aniDrawable2 != null){
				ani.addFrame(aniDrawable2, 500);
			}

			ani.setOneShot(false);
			ani.selectDrawable(0);
			frameIndex = 0;

			this.setImageDrawable(ani);
			// Posting runs the AnimationDrawable, which starts it, after it has been set as the
			// image.
			this.post(ani);
		}
	}
	
	private BitmapDrawable makeBitmapDrawable(Bitmap bitmap, int count){
		if( bitmap == null)
			return null;
		// A fresh ARGB bitmap of the source size, so the source bitmap is never drawn on.
		Bitmap _bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(_bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if(count <= 0){
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}else{
			paint.setTextSize(12);	
			paint.setColor(Color.WHITE);
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// Without a number background, no number is drawn either.
			if( numberBgBitmap != null){
				float left=numberLocX; //px 크기 적용 시 
				float top= numberLocY;	//px 크기 적용 시 
				canvas.drawBitmap(numberBgBitmap, left, top, paint);
				int ascent = Math.abs((int) paint.ascent());
				String text = String.valueOf(count);
				
				float w = paint.measureText(text);
				float h = -(int) paint.ascent() + paint.descent();
				
				// Centres the text in the background. For example, a 20 px background and 8 px of
				// text give an offset of 6.
				left += (numberBgBitmap.getWidth() - w) / 2;
				top -= 2;	//픽셀 보정
				top += (numberBgBitmap.getHeight() - h) / 2;
				// Baseline equals box top plus ascent.
				canvas.drawText(String.valueOf(count), left, top + ascent, paint);
			}
		}
		BitmapDrawable returnDrawable = new BitmapDrawable(getContext().getResources(), _bitmap);

		returnDrawable.setVisible(true, true);
		
		return returnDrawable;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	/**
	 * Intrinsic size follows the current frame, and is -1 when there is none.
	 */
	class CustomAnimationDrawable extends AnimationDrawable {

		@Override
		public int getIntrinsicWidth() {

			final Drawable d = getCurrent();
			return d != null ?  d.getIntrinsicWidth() : -1;
		}
		@Override
		public int getIntrinsicHeight() {
			final Drawable d = getCurrent();
			return d != null ? d.getIntrinsicHeight() : -1;
		}
	}/*END CUSTOM AnimationDrawable CLASS */

}
