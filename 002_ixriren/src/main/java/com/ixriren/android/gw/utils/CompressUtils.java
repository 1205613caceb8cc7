/*
 * Decompresses a gzip file fully into memory in 8 KB reads. On any failure, such as a missing file
 * or non-gzip data, it prints the stack trace and returns null.
 */
package com.ixriren.android.gw.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CompressUtils {

	/**
	 * The gunzipped content of a .gz file, or null if it cannot be read.
	 */
	public static byte[] unGZip(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			in = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing the gzip stream also closes the file stream. If the gzip setup failed,
				// in still holds the file stream.
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}
}
