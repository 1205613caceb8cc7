/*
 * Pairs a File with a checked flag for a list row; the one-argument constructor leaves the flag at
 * its default, false.
 */
package com.ixriren.bizcomms.common.dialog;

import java.io.File;

public class FileInfo {

	private File file;
	private boolean isCheck;

	public FileInfo(File f, boolean isChecked) {
		file = f;
		isCheck = isChecked;
	}
	public FileInfo(File f) {
		file = f;
	}

	public void setChecked(boolean isChecked) {
		isCheck = isChecked;
	}

	public boolean isChecked() {
		return isCheck;
	}
	public File getFile() {
		return file;
	}
}
