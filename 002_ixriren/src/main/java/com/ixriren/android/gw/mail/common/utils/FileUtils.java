package com.ixriren.android.gw.mail.common.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the files (and sub folders) inside dir; dir itself stays. A missing dir is ignored.
	 */
	public static void deleteFileInDirectory(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFileInDirectory(f);
			}
			f.delete();
		}
	}
}
