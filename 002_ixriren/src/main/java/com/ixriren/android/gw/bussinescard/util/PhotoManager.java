/*
 * Loads contact photos into ImageViews through two caches: an in-memory MemoryCache keyed by id,
 * and PNG files named "<id>.png" in a cache directory. displayPhoto serves only from those caches.
 * loadPhotoUrl deletes the old file, downloads on a pooled background thread, writes the PNG,
 * fills the memory cache and can post the bitmap to a view. Views are updated through a Handler
 * via ThumnailLoader, so each ImageView change runs on that Handler's thread. getInstance creates
 * one shared instance with the first Context passed in.
 */
package com.ixriren.android.gw.bussinescard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.mail.common.dialog.utils.MemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoManager {
	private static final String TAG = "PhotoManager";
	private static PhotoManager instance = null;
	MemoryCache mMemoryCache = new MemoryCache();
	/**
	 * Context객체
	 */
	private Context mContext = null;
	private File cacheDir;
	/**
	 * The Handler is bound to the looper of the thread that constructs the manager, and background
	 * downloads post their view updates through it.
	 */
	final Handler handler = new Handler();
	/**
	 * Cached pool: each download reuses an idle thread or gets a new one, and there is no limit on
	 * concurrent downloads.
	 */
	public ExecutorService exec = Executors.newCachedThreadPool();

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static PhotoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoManager(context);
		}
		return instance;
	}

	private PhotoManager(Context context) {
		mContext = context;

		// Uses a folder on external storage when it is mounted, otherwise the app's internal cache
		// dir. The choice is made once, so a later mount or unmount does not move the cache.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"ixriren/bizbox/bzcardcache");
		else
			cacheDir = context.getCacheDir();
		System.out.println("mkdirs : " + cacheDir.getAbsolutePath()
				+ " is exists " + cacheDir.exists());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

	}

	public void displayPhoto(String id, ImageView imgView) {
		if (id == null) {
			System.out.println("contact id is null");
			return;
		}

		try {
			System.out.println("load memory cache");
			Bitmap memCache = mMemoryCache.get(id);
			if (memCache == null) {
				// The placeholder is shown first so the view has an image even when no cached file
				// exists. If the file does exist, the decoded bitmap replaces it once the posted
				// runnable runs.
				imgView.setImageResource(R.drawable.no_img_men);
				System.out.println("load file cache");
				File cacheFile = new File(cacheDir, id + ".png");
				cacheFile.setReadable(true);
				System.out.println("cacheFile.isFile() : " + cacheFile.isFile());
				System.out.println("cacheFile.isDirectory() : " + cacheFile.isDirectory());
				System.out.println("cacheFile.isHidden() : " + cacheFile.isHidden());
				System.out.println("cacheFile.isAbsolute() : " + cacheFile.isAbsolute());
				System.out.println(cacheFile.getAbsolutePath() + " Exists : " + cacheFile.exists());
				if (cacheFile.exists()) { // cache Thumbnail exist
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					memCache = BitmapFactory.decodeFile(
							cacheFile.getAbsolutePath(), options);
					// Stored under the bare id, so the next call for the same id skips the file
					// read.
					mMemoryCache.put(id, memCache);
					System.out.println("image put");

					handler.post(new ThumnailLoader(memCache, imgView));
					System.out.println("image load done" );
				}
			} else {
				handler.post(new ThumnailLoader(memCache, imgView));
				System.out.println("image load done from memcache" );
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public boolean loadPhotoUrl(String url, String id) {
		return loadPhotoUrl(url, id, null);
	}

	public boolean loadPhotoUrl(String url, String id, final ImageView imgView) {
		if (url != null && id != null) {
			final File cacheFile = new File(cacheDir, id + ".png");

			// Removes the old file so displayPhoto does not serve the previous picture while the
			// new one downloads. Returning true only means the URL parsed and the task was queued,
			// not that the download worked.
			if (cacheFile.exists())
				cacheFile.delete();

			try {
				fetchBitmapOnThread(new URL(url), cacheFile, imgView);
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	private void fetchBitmapOnThread(final URL url, final File file,
			final ImageView imgView) {
		exec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap tempBitmap = null;
					InputStream is = null;
					try {
						is = (InputStream) url.getContent();
						tempBitmap = BitmapFactory.decodeStream(is);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					} finally {
						try {
							if (is != null)
								is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (tempBitmap == null)
						return;
					
					// The file name passed is "<id>.png", which is the name saveCacheData writes
					// to in cacheDir.
					saveCacheData(tempBitmap, file.getName());
					// Strips ".png" so the memory key matches the bare id that displayPhoto looks
					// up; for example, "123.png" becomes "123".
					mMemoryCache.put(file.getName().replaceFirst("\\.png$", ""), tempBitmap);
					if(imgView != null) 
						handler.post(new ThumnailLoader(tempBitmap, imgView));
				} catch (Throwable e) {
					e.printStackTrace();
					// On OutOfMemoryError all cached bitmaps are dropped to free memory; other
					// errors are only logged.
					if (e instanceof OutOfMemoryError) {
						mMemoryCache.clear();
					}
				}
			}
		});
	}

	public void saveCacheData(Bitmap tempBitmap, String fileName) {
		mMemoryCache.put(fileName, tempBitmap);
		File file = new File(cacheDir, fileName);
		if (file.exists()) {
			file.delete();
		}
		OutputStream os = null;
		try {
			file.createNewFile();
			os = new FileOutputStream(file);
			// PNG is lossless, so the quality value 70 has no effect on the output.
			tempBitmap.compress(Bitmap.CompressFormat.PNG, 70, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clear() {
		try {
			mMemoryCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike clear, this also deletes every file in the cache directory. listFiles returns null if
	 * the directory cannot be listed, hence the check.
	 */
	public void clearAll() {
		try {
			mMemoryCache.clear();
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File file : files)
					file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class ThumnailLoader implements Runnable {
		private Bitmap mBitmap;
		private ImageView mView;

		public ThumnailLoader(Bitmap bitmap, ImageView imgView) {
			mBitmap = bitmap;
			mView = imgView;
		}

		public void run() {
			mView.setImageBitmap(mBitmap);
		}
	}
}
