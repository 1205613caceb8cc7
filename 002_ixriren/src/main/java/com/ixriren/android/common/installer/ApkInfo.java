package com.ixriren.android.common.installer;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * An APK file and how its version stands to the installed one.
 */
public class ApkInfo {
	public File file;
	public long size;
	public String sizeString;
	public String version;
	/** 1 newer than installed, 2 same, 3 older */
	public int installed;
	public CharSequence label;
	public Drawable icon;
}
