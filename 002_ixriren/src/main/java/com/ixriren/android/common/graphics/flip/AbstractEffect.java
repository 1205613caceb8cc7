package com.ixriren.android.common.graphics.flip;

import com.ixriren.android.common.graphics.flip.flip.PageFlipEffect;

/**
 * Base of the effects: the phase and direction they are in, and the callback they report to.
 */
public abstract class AbstractEffect implements IEffect {
	public static final int EFFECT_PAGE_FLIP = 1;

	protected int phrase;
	protected int direction;
	protected boolean result;
	protected IEffect.Callback callback;

	/** @return the effect of the type, or null for an unknown type */
	public static IEffect getEffect(int effectType, IEffect.Callback callback) {
		IEffect effect = null;
		if (effectType == EFFECT_PAGE_FLIP) {
			effect = new PageFlipEffect();
		}
		if (effect != null) {
			effect.setCallback(callback);
		}
		return effect;
	}

	public void afterPlay() {
	}

	public void setCallback(IEffect.Callback callback) {
		this.callback = callback;
	}
}
