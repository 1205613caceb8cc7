/*
 * Hosts one effect at a time: prepareEffect picks it by type and prepares it, each onDraw then
 * plays a frame, and once play returns true the view runs afterPlay, hides itself and drops the
 * effect; touches go to the current effect.
 */
package com.ixriren.android.common.graphics.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EffectView extends View
{
  private IEffect mEffect;
  public static final boolean EFFECT_FINISHED = true;

  public EffectView(Context context)
  {
    super(context);
  }

  public EffectView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public boolean prepareEffect(int effectType, EffectStub stub, IEffect.Callback callback) {
    mEffect = AbstractEffect.getEffect(effectType, callback);
    // False when getEffect yields null or beforePlay rejects the stub; in the latter case mEffect
    // stays set.
    return (mEffect != null) && (mEffect.beforePlay(stub));
  }

  protected void onDraw(Canvas canvas)
  {
    if (mEffect == null) return;
    // Keep redrawing until the effect reports that it has finished.
    if (mEffect.play(canvas))
    {
      mEffect.afterPlay();
      release();
    } 
    else
    {
      invalidate();
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    getDrawingRect(new Rect());
  }

  public boolean onTouchEvent(MotionEvent event) {
    try {
      // Any throwable from the effect counts as unhandled.
      return mEffect != null ? mEffect.onTouchEvent(event) : false;
    }
    catch (Throwable ignored) {
    }
    return false;
  }

  private void release()
  {
    // A finished effect frees its layout space and stops drawing.
    setVisibility(View.GONE);
    setFocusable(false);
    mEffect = null;
  }

  public void setCallback(IEffect.Callback callback)
  {
    // Requires a prepared effect that has not yet finished, since release clears mEffect.
    mEffect.setCallback(callback);
  }
}
