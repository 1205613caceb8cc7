/*
 * Keeps one process-wide instance that decodes thumbnails on a single background thread and caches
 * them in memory by absolute path. Results are stored and shown through a main-looper handler, so
 * the cache map and the image views are updated on the main thread. The view's tag records which
 * file it last asked for, so a late result for a reused view is cached but not shown.
 */
package com.ixriren.android.gw.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Decodes small thumbnails of image files off the main thread and shows them in image views. A
 * view shows the thumbnail of the file it was last asked for; other files keep its placeholder.
 */
public class ThumnailManager {

	private static final int THUMNAIL_SIZE = 96;
	private static ThumnailManager instance;

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService exec = Executors.newSingleThreadExecutor();

	public static ThumnailManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThumnailManager();
		}
		return instance;
	}

	public void displayThumnail(final File file, final ImageView imageView) {
		final String key = file.getAbsolutePath();
		imageView.setTag(key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		exec.execute(new Runnable() {
			public void run() {
				final Bitmap thumb = decode(file);
				// Files that cannot be decoded are neither cached nor shown, so they are tried
				// again on the next request.
				if (thumb == null) return;
				handler.post(new Runnable() {
					public void run() {
						cache.put(key, thumb);
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(thumb);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;
		int sample = 1;
		// Doubles the sample while both halved sides stay at least 96: a 1000x800 image stops at 8
		// and decodes to 125x100.
		while (options.outWidth / (sample * 2) >= THUMNAIL_SIZE && options.outHeight / (sample * 2) >= THUMNAIL_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public void clear() {
		// Interrupts queued and running decodes and starts a new thread, because a shut-down
		// executor accepts no more tasks.
		exec.shutdownNow();
		exec = Executors.newSingleThreadExecutor();
		cache.clear();
	}
}
