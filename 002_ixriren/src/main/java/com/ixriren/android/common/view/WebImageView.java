/*
 * Loads the picture on a new thread for each call and posts the decoded bitmap back to the view's
 * thread. mUrl holds the latest requested URL, so a slow earlier load that finishes after a newer
 * call is dropped instead of replacing the newer picture. A null URL starts no load and makes any
 * load still running be dropped.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows a picture loaded from a URL; what it showed before stays until the
 * picture arrives, and stays if none can be loaded.
 */
public class WebImageView extends ImageView {
	private static final String TAG = "WebImageView";

	private volatile String mUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageFromURL(final String url) {
		mUrl = url;
		if (url == null) return;
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) return;
				post(new Runnable() {
					public void run() {
						// This check runs on the view's thread when the bitmap is delivered;
						// because mUrl is volatile, it sees the latest setImageFromURL call.
						if (url.equals(mUrl)) setImageBitmap(bitmap);
					}
				});
			}
		}, TAG).start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Any status other than 200 gives null without reading the body; connect and read each
			// time out after 20 seconds, which bounds how long the thread waits.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "load " + url, e);
			return null;
		} finally {
			// The inner finally closes the stream before this disconnect runs.
			if (conn != null) conn.disconnect();
		}
	}
}
