package com.ixriren.android.gw.mail.common.dialog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Prepares photos for attaching.
 */
public class ImageLoader {
	private static final int MAX_SIDE = 1280;

	private Context context;
	private Handler handler;

	public ImageLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Writes the photo as a JPEG of the given quality, shrunk to at most MAX_SIDE pixels a side,
	 * into the app's cache folder and returns that path; an image that cannot be read keeps its path.
	 */
	public String IncodingImage(String path, int quality) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File dir = new File(context.getCacheDir(), "images/" + Integer.toHexString(new File(path).getAbsolutePath().hashCode()));
		dir.mkdirs();
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
		try (FileOutputStream o = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, o);
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
