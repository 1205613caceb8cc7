/*
 * Process-wide string cache whose entries expire after a configurable keep time. One shared
 * instance is handed out by getInstance; the keyed overload sets the keep time and starts a
 * background thread. Every 20 seconds that thread removes entries older than the keep time. close
 * stops the thread, empties the map and drops the shared instance, so the next getInstance call
 * builds a fresh cache.
 */
package com.ixriren.android.gw.http;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 처리내용 : Http Request & Response Caching 관리 클래스
 * 
 */
public class HttpMessageCache {
	private static HttpMessageCache httpMessageCache = null;

	private Hashtable<String, CacheValue> hmCache = new Hashtable<String, CacheValue>();

	private CheckTimerThread checkTimerThread = null;
	/**
	 * -1 turns expiry off, so the sweeper keeps running but removes nothing. It is volatile
	 * because the sweeper thread reads it.
	 */
	private volatile long keepTime = -1L;
	/**
	 * Only used for wait/notify between the sweeper's sleep and checkStop.
	 */
	private Object lockObj = new Object();

	class CacheValue {
		private String value;
		private long inputTime;

		public CacheValue(String value, long inputTime) {
			this.value = value;
			this.inputTime = inputTime;
		}

		public String getValue() {
			return value;
		}

		public long getInputTime() {
			return inputTime;
		}
	}

	class CheckTimerThread extends Thread {
		private boolean bRun = true;
		private final long checkTime = 20 * 1000;

		@Override
		public void run() {
			try {
				while (bRun) {
					if (!hmCache.isEmpty() && keepTime > -1) {

						// The Hashtable is locked during the sweep so puts from other threads do
						// not break the iteration.
						synchronized (hmCache) {
							Set<String> keys = hmCache.keySet();
							Iterator<String> iKey = keys.iterator();

							while (iKey.hasNext()) {
								String key = iKey.next();
								CacheValue cacheValue = hmCache.get(key);
								if (cacheValue != null
										&& ((System.currentTimeMillis() - cacheValue.getInputTime()) >= keepTime)) {
									iKey.remove();
								}
							}
						}
					}

					synchronized (lockObj) {
						// Sleeps up to 20 s, but checkStop's notify wakes it at once so the loop
						// can exit.
						lockObj.wait(checkTime);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Marks the thread as stopped even after an exception, so checkTimerStart will
				// start a new one.
				bRun = false;
			}
		}

		public boolean isRun() {
			return bRun;
		}

		public void checkStop() {
			synchronized (lockObj) {
				bRun = false;
				lockObj.notify();
			}
		}

		public void destroy() {
			checkStop();
		}
	}

	private HttpMessageCache() {
	}

	public static HttpMessageCache getInstance() {
		if (httpMessageCache == null) {
			httpMessageCache = new HttpMessageCache();
		}

		return httpMessageCache;
	}

	/**
	 * Calling this again replaces the keep time for the shared instance; it starts a sweeper only
	 * if none is running.
	 */
	public static HttpMessageCache getInstance(long keepTime) {
		if (httpMessageCache == null) {
			httpMessageCache = new HttpMessageCache();
		}
		httpMessageCache.setKeepTime(keepTime);
		httpMessageCache.checkTimerStart();

		return httpMessageCache;
	}

	public void close() {
		if (checkTimerThread != null) {
			checkTimerThread.checkStop();
		}

		if (hmCache != null) {
			hmCache.clear();
		}

		if (httpMessageCache == this) {
			httpMessageCache = null;
		}
	}

	private void checkTimerStart() {
		// Prevents a second sweeper while one is alive; a stopped one is replaced.
		if (checkTimerThread != null && checkTimerThread.isRun()) {
			return;
		}

		checkTimerThread = new CheckTimerThread();
		checkTimerThread.start();
	}

	private void setKeepTime(long keepTime) {
		this.keepTime = keepTime;
	}

	public String getValue(String key) {
		if (!hmCache.containsKey(key)) {
			return null;
		}
		CacheValue cacheValue = hmCache.get(key);
		if (cacheValue == null) {
			return null;
		}

		return cacheValue.getValue();
	}

	public boolean isValue(String key) {
		if (!hmCache.containsKey(key)) {
			return false;
		}

		return true;
	}

	/**
	 * Replacing a key resets its input time, so the expiry countdown restarts. Each put also
	 * restarts the sweeper if it has stopped.
	 */
	public void putValue(String key, String value) {
		if (hmCache.containsKey(key)) {
			hmCache.remove(key);
		}

		hmCache.put(key, new CacheValue(value, System.currentTimeMillis()));
		checkTimerStart();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}
}
