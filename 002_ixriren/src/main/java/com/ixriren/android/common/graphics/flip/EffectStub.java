package com.ixriren.android.common.graphics.flip;

/**
 * What an effect is played with; each effect has its own kind.
 */
public class EffectStub {
}
