/*
 * Carries the inputs of a page flip from the caller to the effect: the start value and direction,
 * the bitmaps of the previous, current and next page along with the page back, shadow and toolbar
 * images, the toolbar flag, the bar heights and ten corner coordinates. It is a plain holder with
 * no checks or copies: setters store the references they are given and getters hand the same ones
 * back, so the bitmaps stay owned by whoever set them. The corners have no single setters; they
 * are written together through setCorners and read one by one.
 */
package com.ixriren.android.common.graphics.flip.flip;

import android.graphics.Bitmap;

import com.ixriren.android.common.graphics.flip.EffectStub;

/**
 * The pages and the screen corners a page flip is played with.
 */
public class PageFlipStub extends EffectStub {
	private int startPhrase;
	private int direction;
	private Bitmap bitmapBefore;
	private Bitmap bitmapCurrent;
	private Bitmap bitmapAfter;
	private Bitmap bitmapPageBack;
	private Bitmap bitmapPageShadow;
	private Bitmap bitmapToolbar;
	private boolean fullToolbar;
	private int statusBarHeight;
	private int bottomBarHeight;
	private int t_l_x, t_l_y, t_r_x, t_r_y, b_l_x, b_l_y, b_r_x, b_r_y, o_b_l_x, o_b_l_y;

	/**
	 * Each pair below only stores or returns its field; a Bitmap that was never set reads back as
	 * null, and an int reads back as 0.
	 */
	public int getStartPhrase() { return startPhrase; }
	public void setStartPhrase(int startPhrase) { this.startPhrase = startPhrase; }
	public int getDirection() { return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public Bitmap getBitmapBefore() { return bitmapBefore; }
	public void setBitmapBefore(Bitmap bitmap) { this.bitmapBefore = bitmap; }
	public Bitmap getBitmapCurrent() { return bitmapCurrent; }
	public void setBitmapCurrent(Bitmap bitmap) { this.bitmapCurrent = bitmap; }
	public Bitmap getBitmapAfter() { return bitmapAfter; }
	public void setBitmapAfter(Bitmap bitmap) { this.bitmapAfter = bitmap; }
	public Bitmap getBitmapPageBack() { return bitmapPageBack; }
	public void setBitmapPageBack(Bitmap bitmap) { this.bitmapPageBack = bitmap; }
	public Bitmap getBitmapPageShadow() { return bitmapPageShadow; }
	public void setBitmapPageShadow(Bitmap bitmap) { this.bitmapPageShadow = bitmap; }
	public Bitmap getBitmapToolbar() { return bitmapToolbar; }
	public void setBitmapToolbar(Bitmap bitmap) { this.bitmapToolbar = bitmap; }
	public boolean isFullToolbar() { return fullToolbar; }
	public void setFullToolbar(boolean fullToolbar) { this.fullToolbar = fullToolbar; }
	public int getStatusBarHeight() { return statusBarHeight; }
	public void setStatusBarHeight(int height) { this.statusBarHeight = height; }
	public int getBottomBarHeight() { return bottomBarHeight; }
	public void setBottomBarHeight(int height) { this.bottomBarHeight = height; }

	/** Top-left, top-right, bottom-left, bottom-right and the outer bottom-left corner. */
	public void setCorners(int tlx, int tly, int trx, int try_, int blx, int bly, int brx, int bry, int oblx, int obly) {
		// Each argument goes to the field in the same position, so changing one corner means
		// passing all ten values again.
		t_l_x = tlx; t_l_y = tly; t_r_x = trx; t_r_y = try_; b_l_x = blx; b_l_y = bly;
		b_r_x = brx; b_r_y = bry; o_b_l_x = oblx; o_b_l_y = obly;
	}

	/**
	 * Until setCorners is called, every coordinate reads as 0, the int default.
	 */
	public int getT_l_x() { return t_l_x; }
	public int getT_l_y() { return t_l_y; }
	public int getT_r_x() { return t_r_x; }
	public int getT_r_y() { return t_r_y; }
	public int getB_l_x() { return b_l_x; }
	public int getB_l_y() { return b_l_y; }
	public int getB_r_x() { return b_r_x; }
	public int getB_r_y() { return b_r_y; }
	public int getO_b_l_x() { return o_b_l_x; }
	public int getO_b_l_y() { return o_b_l_y; }
}
