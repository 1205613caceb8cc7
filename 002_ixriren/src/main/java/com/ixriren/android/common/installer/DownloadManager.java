/*
 * Downloads one URL to a file on a Timer thread and reports each stage through a Handler to an
 * optional listener. startDownload schedules a single task while none is pending. The task calls
 * download, which builds an HttpClient, sends a GET, accepts only status 200, and passes the
 * response to putFile. putFile writes a .tmp sibling file and renames it onto the target path. The
 * handler sends DOWNLOAD_PUT_FILE_LOADING to the progress callback, DOWNLOAD_EXCEPTION to the
 * exception callback and every other code to the status callback. clear cancels the timer and
 * drops the listener.
 */
package com.ixriren.android.common.installer;

import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.HttpLackFileStorageSpaceException;
import com.ixriren.android.common.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 다운로드 기능을 수행한다. startDownload(소스, 결과) 를 하면 Timer 스레드로 다운로드를 시작한다
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";

	/** 다운로드 시작  */
	public static final int DOWNLOAD_START = 0;
	/** 다운로드를 위해 다운로드 서버에 접속하였다. */
	public static final int DOWNLOAD_CONNECT_SERVER = 1;
	/** 다운로드 준비를 시작하였다. (파일을 쓰기 시작함)  */
	public static final int DOWNLOAD_PUT_FILE_READY = 10;
	/** 다운로드중 정보를 넘겨 줌  */
	public static final int DOWNLOAD_PUT_FILE_LOADING = 11;
	/** 다운로드를 정상적으로 작업을 마쳤다.  */
	public static final int DOWNLOAD_END_SUCCESS = 100;
	/** 다운로드에 실패하였다. */
	public static final int DOWNLOAD_END_FAIL = 101;
	/** 다운로드 작업중에 예외 발생 */
	public static final int DOWNLOAD_EXCEPTION = 102;
	/** 다운로드 작업을 정지 되었다. */
	public static final int DOWNLOAD_END_STOP = 103;
	
	
	/**
	 * Non-null while a download is scheduled or running; startDownload ignores calls while it is
	 * set, and the finished task clears it.
	 */
	private Timer downThread;

	private OnDownloadListener mDownloadListener;

	/** 다운로드의 결과를 넘겨주는 리스너 */
	public interface OnDownloadListener {
		/** 다운로드 상태
		 * @param status */
		public void OnDownloadStatus(int status);
		/** 다운로드 과정
		 * @param fileSize 다운로드 파일 사이즈
		 * @param downloadSize 다운로드 진행 정도
		 */
		public void OnDownloadingMessage(int fileSize, int downloadSize);
		/** 다운로드 예외 발생 */
		public void OnDownloadException(Exception e);
	}
	
	/** UI변경 핸들러 */
	private Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The listener is read when a message is delivered, not when it is sent, so messages
			// still queued after clear() reach no one.
			if (mDownloadListener != null) {
				switch (msg.what) {
				case DOWNLOAD_PUT_FILE_LOADING:
					mDownloadListener.OnDownloadingMessage(msg.arg1, msg.arg2);
					break;
				case DOWNLOAD_EXCEPTION:
					Exception e = null;
					// A DOWNLOAD_EXCEPTION message without an Exception object is still reported,
					// with null.
					if (msg.obj != null && msg.obj instanceof Exception) {
						e = (Exception)msg.obj;
					}
					mDownloadListener.OnDownloadException(e);
					break;
				default:
					mDownloadListener.OnDownloadStatus(msg.what);
					break;
				}
			}
		}
	};

	
	/**
	 * Timer.cancel drops a task that has not started; a task already in run() keeps going, but its
	 * messages find no listener.
	 */
	public synchronized void clear() {
		if (downThread != null) {
			downThread.cancel();
			downThread.purge();
			downThread = null;
		}
		mDownloadListener = null;
	}
	
	/** 다운로드 작업에 대한 정보를 받을 { @link #OnDownloadListener } 설정 */
	public void setOnDownloadListener(OnDownloadListener listener) {
		mDownloadListener = listener;
	}

	/**
	 * 파일 다운로드 시작 스레드 수행
	 * 
	 * @param sourceUrl
	 *            소스 URL
	 * @param updateFilePath
	 *            결과를 저장할 경로
	 */
	public void startDownload(String sourceUrl, String updateFilePath) {
		// Uses a 500 ms start delay.
		startDownload(sourceUrl, updateFilePath, 500);
	}

	/**
	 * delay is in milliseconds; a call made while a download is pending is ignored, URL and path
	 * included.
	 */
	public synchronized void startDownload(final String sourceUrl, final String result, long delay) {
		if (downThread == null) {
			// The local copy lets the finally block check whether the field still holds this
			// timer; after clear() and a new startDownload it holds another one, which must not be
			// nulled.
			final Timer timer = downThread = new Timer();
			TimerTask mTask = new TimerTask() {
				public void run() {
					try {
						if (download(sourceUrl, result)) {
							mDownloadHandler.sendEmptyMessage(DOWNLOAD_END_SUCCESS);
						} else {
							mDownloadHandler.sendEmptyMessage(DOWNLOAD_END_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mDownloadHandler.sendMessage(Message.obtain(mDownloadHandler, DOWNLOAD_EXCEPTION, e));
					} finally {
						// The download is over, so a later startDownload starts the next one.
						timer.cancel();
						// Uses the same monitor as startDownload and clear, so the check and the
						// reset cannot interleave with them.
						synchronized (DownloadManager.this) {
							if (downThread == timer) downThread = null;
						}
					}
				}
			};
			downThread.schedule(mTask, delay);
		}
	}

	/** URL로 부터 파일을 다운로드 */
	private boolean download(String downUrl, String path) throws Exception {
		mDownloadHandler.sendEmptyMessage(DOWNLOAD_START);
		// Each download gets its own client; its connection manager is shut down in the outer
		// finally on every exit path.
		HttpClient client = MessagingController.getNewHttpClient(new BasicHttpParams());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSocketBufferSize(client.getParams(), 8192);
		HttpConnectionParams.setStaleCheckingEnabled(client.getParams(), true);
		HttpClientParams.setRedirecting(client.getParams(), true);
		// The system default proxy is used only when one is set.
		final String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {
			HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort(), "http");
			client.getParams().setParameter("http.route.default-proxy", proxy);
		}
		try {
			HttpGet get = null;
			HttpResponse res;
			try {
				// Only spaces and square brackets are escaped. A null URL skips the trim but fails
				// on replace; that exception, like one from an invalid URI in HttpGet, is logged,
				// rethrown and reported as DOWNLOAD_EXCEPTION.
				if (downUrl != null) { downUrl = downUrl.trim(); }
			    // url에 space가 있는 경우, %20로 변경 
			    downUrl = downUrl.replace(" ", "%20");
			    // url에 [] 가 있는 경우, %5B, %5D 로 변경
			    downUrl = downUrl.replace("[", "%5B");
			    downUrl = downUrl.replace("]", "%5D");
				get = new HttpGet(downUrl);
				mDownloadHandler.sendEmptyMessage(DOWNLOAD_CONNECT_SERVER);
				res = client.execute(get);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "download failed :: during client execute (" + downUrl + ")", ex);
				// get is null when the failure happened before the request object existed.
				if (get != null) get.abort();
				throw ex;
			}
			if (res == null) {
				Log.e(TAG, "response is null!! (" + downUrl + ")");
				return false;
			}
			StatusLine statusLine = res.getStatusLine();
			int sCode = statusLine.getStatusCode();
			// Any status other than 200, such as 404 or 206, returns false without reading the
			// body.
			if (sCode != HttpStatus.SC_OK) {
				Log.e(TAG, "status: "+sCode+", (" + downUrl + ")");
				return false;
			}
			if (!putFile(res, path)) {
				Log.e(TAG, "putFile failed :: (" + downUrl + ")");
				get.abort();
				return false;
			}
			return true;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 다운로드 inputStream 을 파일에 쓴다
	 * 
	 * @param path
	 *            결과를 저장할 절대 경로
	 */
	private boolean putFile(HttpResponse response, String path) throws Exception {
		// READY is posted even when response is null and false follows.
		mDownloadHandler.sendEmptyMessage(DOWNLOAD_PUT_FILE_READY);
		if (response == null) return false; 
		FileOutputStream fos = null;
		InputStream is = null;
		File f; 
		try {
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// HttpClient reports -1 for an unknown length, which skips both the space check and
			// the header fallback below.
			long length = entity.getContentLength();
			System.out.println("entity.getContentLength() : "+entity.getContentLength());
			System.out.println("is.available() : "+is.available());
			
			long freeSpace = SystemUtils.getUsableSpace(new File(path));
			// Only a known positive length is checked, and equality counts as too little space: 50
			// MB with 50 MB free throws. The exception reaches the task and is reported as
			// DOWNLOAD_EXCEPTION.
			if ( (length > 0) && (length >= freeSpace) ) { // 저장 경로가 있는 저장소의 free space 값 만큼만 받을 수 있다.
				System.out.println("total : "+length);
				System.out.println("freeSpace : "+freeSpace);
				throw new HttpLackFileStorageSpaceException("Lack of storage space (" + freeSpace + ")");
			}
			
			// For a length of 0 the Content-Length header is parsed directly, with a
			// Transfer-Encoding header only when its value is "chunked" in any case. A parse
			// failure leaves length at 0.
			if (length == 0) {
				Header h = response.getFirstHeader("Transfer-Encoding");
				String contentEncoding = null;
				if (h != null) contentEncoding = h.getValue();
				if (contentEncoding != null && contentEncoding.length() > 0) {
					if (contentEncoding.toLowerCase().equals("chunked")) {
						h = response.getFirstHeader("Content-Length");
						if (h != null) {
							try {
								length = Integer.parseInt(h.getValue());
							} catch (Exception e) {}
						}
					}
				} else {
					h = response.getFirstHeader("Content-Length");
					if (h != null) {
						try {
							length = Integer.parseInt(h.getValue());
						} catch (Exception e) {}
					}
				}
			}
			// total below 1 means the size is unknown; progress then uses a 0 to 100 scale,
			// starting with (100, 0) and ending with (100, 100) after the loop.
			int total = (int) length;
			if (total < 1) {
				mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(DOWNLOAD_PUT_FILE_LOADING, 100, 0));
			} else {
				mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(DOWNLOAD_PUT_FILE_LOADING, total, 0));
			}
			// e.g. "/sdcard/app.apk" becomes "/sdcard/app.tmp"; a path without a dot gets ".tmp"
			// appended.
			int lastIdx = path.lastIndexOf(".");
			f = new File((lastIdx >= 0 ? path.substring(0, lastIdx) : path) + ".tmp");
			File file = new File(f.getParent());
			// The stream opens in append mode, so an old temp file is deleted first to start
			// empty; otherwise the parent directories are created if missing.
			if (f.exists()) {
				f.delete();
			} else {
				if (!file.exists()) file.mkdirs();
			}
			fos = new FileOutputStream(f, true);
			byte[] b = new byte[1024];
			long allcnt = 0;
			long cnt = 0;
			// Reads 1024 bytes at a time and skips zero-length reads.
			while ((cnt = is.read(b)) != -1) {
				if (cnt == 0) continue;
				allcnt = allcnt + cnt;
				// With a length of 0 no per-chunk progress is sent; otherwise every chunk posts
				// one message, so a 1 MB file sends about 1024.
				if (length != 0) {
					if (total < 1) {
						mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(DOWNLOAD_PUT_FILE_LOADING, 100, (int)(allcnt/cnt)%100));
					} else {
						mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(DOWNLOAD_PUT_FILE_LOADING, total, (int)allcnt));
					}
				}
				fos.write(b, 0, (int)cnt);
			}
			if (total < 1) {
				mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(DOWNLOAD_PUT_FILE_LOADING, 100, 100));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				// sync pushes the data to storage before close, so the rename below moves a
				// complete file; close runs even if sync throws, and both errors are ignored.
				if (fos != null) {try { fos.getFD().sync(); } finally { fos.close(); }}
			} catch (Exception ex) {}
			try {
				if (is != null) {is.close();}
			} catch (Exception ex) {}
		}
		// 임시 파일을 결과 경로로 옮긴다
		File f2 = new File(path);
		if(f2.exists()) f2.delete();
		return f.renameTo(f2);
	}
	
}
