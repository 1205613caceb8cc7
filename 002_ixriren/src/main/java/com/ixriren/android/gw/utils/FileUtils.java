package com.ixriren.android.gw.utils;

import java.io.File;
import java.util.Arrays;

import android.net.Uri;

public class FileUtils {

	/**
	 * Deletes everything inside dir, keeping dir itself.
	 */
	public static boolean deleteFileInDirectory(File dir) {
		return deleteFileInDirectory(dir, false, null);
	}

	/**
	 * Deletes everything inside dir except the direct children named in keepNames; with
	 * deleteSelf dir itself goes too (when nothing was kept).
	 */
	public static boolean deleteFileInDirectory(File dir, boolean deleteSelf, String[] keepNames) {
		if (dir == null || !dir.exists()) return false;
		boolean result = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (keepNames != null && Arrays.asList(keepNames).contains(file.getName())) continue;
				if (file.isDirectory()) {
					result &= deleteFileInDirectory(file, true, null);
				} else {
					result &= file.delete();
				}
			}
		}
		if (deleteSelf) {
			result &= dir.delete();
		}
		return result;
	}

	/**
	 * The file name of a download URL: the last path segment, or null if there is none.
	 */
	public static String getDownloadUrlFileName(String url) {
		if (url == null) return null;
		String name = Uri.parse(url).getLastPathSegment();
		return name == null || name.length() == 0 ? null : name;
	}
}
