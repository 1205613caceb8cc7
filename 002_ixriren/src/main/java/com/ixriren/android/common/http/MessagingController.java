/*
 * Queues HTTP requests onto a shared background worker and hands their responses to one Android
 * Handler. request() wraps a request handler and a response handler in a MessageWork and passes it
 * to the NetworkRunnable singleton, after first evicting any queued work with the same service
 * code. The worker thread later calls MessageWork.exec(), which builds a client, sends a GET, POST
 * or multipart POST, and posts the filled response handler to mMessageHandler. A Handler must be
 * set through setResMessageControl before any result can be delivered. close() stops the worker,
 * and the next request() starts a new one.
 */
package com.ixriren.android.common.http;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixriren.android.common.util.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MessagingController {
	private static final String TAG = "MessagingController";

	/**
	 * MC
	 */
	private static MessagingController mInstance;

	/** context */
	private Context mContext;

	/** Asynchronous message handler */
	private Handler mMessageHandler;

	/**
	 * Worker that owns the request queue; it is null until the first request() and null again
	 * after close().
	 */
	private NetworkRunnable mRunnable;

	/**
	 * constructor
	 */
	private MessagingController(Context context) {
		// exec() uses the stored context to query running tasks and compare package names when a
		// request has no URL.
		this.mContext = context;
	}

	/**
	 * static getting instance
	 */
	public static synchronized MessagingController getInstance(Context context) {
		// Only the first call's context is kept; later calls return the same instance and ignore
		// their argument.
		if (mInstance == null) {
			mInstance = new MessagingController(context);
		}
		return mInstance;
	}

	/**
	 * Clears queued work but leaves a request that is already executing alone; does nothing if no
	 * worker has been created yet.
	 */
	public void removeAll() {
		if (mRunnable != null) {
			mRunnable.removeAll();
		}
	}

	/**
	 * Drops the queued work with this service code, which fires its removal listener and so marks
	 * its request handler cancelled (see request()).
	 */
	public void remove(String serviceCode) {
		if (mRunnable != null) {
			mRunnable.remove(serviceCode);
		}
	}

	/**
	 * close
	 */
	public void close() {
		// Stops the worker thread and aborts the executing request; the reference is cleared so
		// the next request() obtains and restarts the worker through
		// NetworkRunnable.getInstance().
		if (null != mRunnable) {
			mRunnable.close();
			mRunnable = null;
		}
	}

	/**
	 * <pre>
	 * 현재 실행중인 MessageWork를 반환한다.
	 * </pre>
	 * 
	 * @return 실행중이 아닐경우 null을 반환한다.
	 */
	public MessageWork getCurrentMessageWork() {
		// 현재 동작중인 명령 반환.
		if (mRunnable != null) {
			return mRunnable.getCurrentMessageWork();
		}

		return null;
	}

	/**
	 * Looks at the executing work first, then the queue; returns null when nothing matches or no
	 * worker exists.
	 */
	public MessageWork getMessageWork(String serviceCode) {
		if (mRunnable != null) {
			return mRunnable.getMessageWork(serviceCode);
		}
		return null;
	}

	/**
	 * <pre>
	 * 요청에 대한 응답을 받아서 처리할 핸들러를 설정한다.
	 * </pre>
	 * 
	 * @param messageHandler
	 *            응답 메지세 핸들러
	 */
	public void setResMessageControl(Handler messageHandler) {
		this.mMessageHandler = messageHandler;
	}

	/**
	 * <pre>
	 * 요청에 대한 응답을 받아서 처리할 핸들러를 반환한다.
	 * </pre>
	 * 
	 * @return 응답 메시지 처리 핸들러
	 */
	public Handler getResMessageControl() {
		return this.mMessageHandler;
	}

	/**
	 * 요청 작업을 추가한다.
	 */
	public synchronized void request(final HttpRequestHandler reqHandle, HttpResponseHandler resHandle) {
		// A null request is ignored silently and nothing is queued.
		if (reqHandle == null) {
			return;
		}

		// getInstance() also restarts the worker thread if close() had stopped it.
		if (mRunnable == null) {
			mRunnable = NetworkRunnable.getInstance();
		}

		// add
		MessageWork message = null;
		// remove the old one
		mRunnable.remove(reqHandle.getServiceCode());
		// Order matters: if the evicted work was queued with this same handler object, remove()
		// fires its listener and sets the cancel flag, so the flag is reset only after eviction;
		// otherwise exec() would drop the new response as cancelled.
		reqHandle.setCancel(false);
		message = new MessageWork(reqHandle, resHandle);
		// put() returns false and queues nothing when work with the same service code is already
		// executing or queued; the listener marks the handler cancelled if this work is later
		// removed from the queue.
		mRunnable.put(message, new NetworkRunnable.OnNetworkListener() {
			public void onNetworkRemove() {
				reqHandle.setCancel(true);
			}
		});
	}

	/**
	 * Builds a client with HTTP/1.1, a UTF-8 content charset, plain sockets on port 80 and
	 * MySSLSocketFactory on 443, pooled by a thread-safe connection manager that uses the caller's
	 * timeout parameters.
	 */
	public static final DefaultHttpClient getNewHttpClient(HttpParams params) {
		try {
			// The key store is loaded empty (null stream and password) and handed to the socket
			// factory as its trust store.
			KeyStore trustStore = KeyStore.getInstance("BKS");
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any failure while setting up the key store or factory falls back to a default
			// client, which is built without the supplied timeout parameters.
			return new DefaultHttpClient();
		}
	}

	/**
	 * Socket factory for the https scheme; it creates sockets from the platform default SSL
	 * factory and then enables TLS 1.1 and 1.2 where a socket supports them but has not enabled
	 * them.
	 */
	static class MySSLSocketFactory extends SSLSocketFactory {
		private javax.net.ssl.SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			SSLContext context = SSLContext.getInstance("TLS");

			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(truststore);

			context.init(null, tmf.getTrustManagers(), null);
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			// Layered socket over an existing connection, as used for https.
			return enableTLSOnSocket(sslFactory.createSocket(socket, host, port, autoClose));
		}

		public Socket createSocket() throws IOException {
			return enableTLSOnSocket(sslFactory.createSocket());
		}

		/**
		 * Null or non-SSL sockets pass through unchanged. Example: supported {TLSv1, TLSv1.1,
		 * TLSv1.2} and enabled {TLSv1} yields enabled {TLSv1, TLSv1.2, TLSv1.1}.
		 */
		private Socket enableTLSOnSocket(Socket socket) {
			if (socket != null && (socket instanceof SSLSocket)) {
				SSLSocket sslSock = (SSLSocket) socket;
				ArrayList<String> supportedProtocols = new ArrayList<String>();
				String[] protocolArr = sslSock.getSupportedProtocols();
				for (String protocol : protocolArr) {
					supportedProtocols.add(protocol);
				}
				ArrayList<String> enabledProtocols = new ArrayList<String>();
				protocolArr = sslSock.getEnabledProtocols();
				for (String protocol : protocolArr) {
					enabledProtocols.add(protocol);
				}
				//toggle TLS protocols
				if (supportedProtocols.contains("TLSv1.2") && !enabledProtocols.contains("TLSv1.2")) {
					enabledProtocols.add("TLSv1.2");
				}
				if (supportedProtocols.contains("TLSv1.1") && !enabledProtocols.contains("TLSv1.1")) {
					enabledProtocols.add("TLSv1.1");
				}

				// The enabled list is only ever extended, so it is written back whenever it is
				// non-empty.
				protocolArr = new String[enabledProtocols.size()];
				enabledProtocols.toArray(protocolArr);
				if (protocolArr != null && protocolArr.length > 0) {
					sslSock.setEnabledProtocols(protocolArr);
				}
			}
			return socket;
		}

	}

	/**
	 * One queued request. exec() runs on the worker thread while close() may be called from
	 * another thread, which is why the in-flight connection fields and the stop flag are volatile.
	 */
	public class MessageWork {
		private HttpRequestHandler reqHandle;
		private HttpResponseHandler resHandle;
		/**
		 * Set only while a GET or POST is in progress, so close() can shut down its connection
		 * manager; null otherwise.
		 */
		private volatile DefaultHttpClient httpClient = null;
		private volatile URLConnection httpUrlConn = null;
		/**
		 * Set by close(); once true, exec() finishes without delivering its response.
		 */
		private volatile boolean isStop = false;

		MessageWork(HttpRequestHandler reqHandle, HttpResponseHandler resHandle) {
			this.reqHandle = reqHandle;
			this.resHandle = resHandle;
		}

		@SuppressWarnings("deprecation")
		public void exec() {
			HttpClient client = null;
			HttpResponse httpResponse = null;

			try {
				StringBuilder url = new StringBuilder();

				Log.v(TAG, "Request===>(CODE: " + reqHandle.getServiceCode() + " )");
				if (reqHandle.isDebug()) {
					Log.d(TAG, "*************Request(" + reqHandle.getServiceCode() + ")***************");
					Log.d(
							TAG,
							"Transfer:"
									+ (1 == reqHandle.getTransferSystem() ? "GET"
											: (2 == reqHandle.getTransferSystem() ? "POST" : "ETC")));
					Log.d(TAG, "Url:" + reqHandle.getUrl());
					Log.d(TAG, "Param:" + reqHandle.getUrlParam());
					Log.d(TAG, "************************************");
				}

				// Connection and read timeouts are both 60 000 ms. They apply only to the GET and
				// POST paths, which build their client from these parameters.
				BasicHttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established. The default value is zero, that means the timeout is
				// not used.
				int timeoutConnection = 60 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds which
				// is the timeout for waiting for data.
				int timeoutSocket = 60 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// This HttpClient performs the calls and builds error responses; it is distinct
				// from the Apache DefaultHttpClient held in httpClient.
				client = new HttpClient();

				// check url
				if (reqHandle.getUrl() == null || reqHandle.getUrl().length() == 0) {
					Log.e(TAG, "Request===> URL NULL !!!!!!!!");
					ActivityManager activityManager = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Only the top running task is checked. A missing URL counts as an expired
					// session only when this app's package is in front.
					List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);
					if (taskList != null && !taskList.isEmpty()) {
						ComponentName cn = taskList.get(0).baseActivity;
						if (cn.getPackageName().equals(mContext.getPackageName())) {
							// Thrown on purpose so the NullPointerException handler below turns it
							// into the -1 SESSION TIMEOUT response.
							throw new NullPointerException();
						}
					}
					// When the app is not in front, the request ends here and nothing is sent to
					// the response handler.
					return;
				}

				// perform a request based on the transfer control method (1: GET, 2: POST, 4: multipart POST)
				switch (reqHandle.getTransferSystem()) {
				// Transfer type 1 is GET: any parameters are appended after '?'. Example: URL path
				// /list with param page=2 requests /list?page=2.
				case 1:

					httpClient = getNewHttpClient(httpParameters);
					url.append(reqHandle.getUrl());
					if (StringUtils.isNotNullString(reqHandle.getUrlParam())) {
						url.append('?');
						url.append(reqHandle.getUrlParam());
					}
					httpResponse = client.get(httpClient, URI.create(url.toString()), reqHandle.getHeaders());
					// Cleared after the call so a later close() does not shut down a finished
					// client.
					httpClient = null;
					break;

				// Type 2 is POST: the parameter string is sent as the body to the unchanged URL.
				case 2:
					httpClient = getNewHttpClient(httpParameters);
					if (StringUtils.isNotNullString(reqHandle.getUrlParam())) {
						url.append(reqHandle.getUrlParam());
					}
					httpResponse = client.post(httpClient, URI.create(reqHandle.getUrl()), url.toString(), reqHandle
							.getHeaders());
					httpClient = null;
					break;
				// Type 4 is a multipart POST over URLConnection with a fixed boundary string; the
				// request's data info and data handler supply the parts. Any other type sends
				// nothing and delivers a null response.
				case 4:
					if (StringUtils.isNotNullString(reqHandle.getUrlParam())) {
						url.append(reqHandle.getUrlParam());
					}
					URI uri = URI.create(reqHandle.getUrl());
					try {
						httpUrlConn = new URLConnection(uri, "----WebKitFormBoundary4YdmS2WHmYAq9m4z");
					} catch (Exception e) {
						e.printStackTrace();
						// Wrapped as an IOException so it reaches the generic handler below.
						throw new IOException(e);
					}
					httpResponse = client.multiPartPost(httpUrlConn, uri, url.toString(), reqHandle.getHeaders(), reqHandle
							.getDataInfo(), reqHandle.getDataHandler());
					httpUrlConn = null;
					break;
				}

			} catch (NullPointerException ne) {
				ne.printStackTrace();
				// Any NullPointerException raised while building or sending the request, not only
				// the one thrown above, produces this -1 response.
				httpResponse = client.getCommonErrorResponse("-1", "SESSION TIMEOUT");
			} catch (Exception e) {
				e.printStackTrace();
				String exceptionMsg = e.getMessage();
				// Only exceptions whose message mentions TLS or SSL produce a -2 response; other
				// failures leave httpResponse null, and that null is what gets delivered.
				if (exceptionMsg != null && (exceptionMsg.indexOf("TLS") >= 0 || exceptionMsg.indexOf("SSL") >= 0)) {
					httpResponse = client.getCommonErrorResponse("-2", e.getMessage());
				}
			}

			// Checked before delivery so work aborted by close() never reaches the handler.
			if (this.isStop) {
				return;
			}

			if (resHandle != null) {
				// Response Handler setting
				resHandle.setRequestId(reqHandle.getServiceCode());

				// The cancel flag is consumed here: it is reset to false and the response is
				// dropped.
				if (reqHandle.isCancel()) {
					// Response Handler Cancel
					reqHandle.setCancel(false);
					return;
				}

				// Response Handler setting
				resHandle.setHttpRequestHandler(reqHandle);
				// A null response is still delivered, as message what=0 with resHandle as obj;
				// nothing is sent if setResMessageControl was never called.
				resHandle.setResponse(httpResponse);

				// message transfer
				if (mMessageHandler != null)
					mMessageHandler.sendMessage(Message.obtain(mMessageHandler, 0, resHandle));
			}

			// -1 stands for no response or no status line; this logging runs even when delivery
			// was skipped because resHandle is null.
			int statusCode = -1;
			if (httpResponse != null && httpResponse.getStatusLine() != null) {
				statusCode = httpResponse.getStatusLine().getStatusCode();
			}

			if (HttpStatus.SC_OK == statusCode)
				Log.v(TAG, "Response===>( SUCCESS )");
			else
				Log.v(TAG, "Response===>( FAIL:" + statusCode + " )");

			if (statusCode == -1) {
				Log.v(TAG, "Response ===> ( FAIL:-1 )");
				if (httpResponse == null)
					Log.v(TAG, "httpResponse : null"); else if (httpResponse.getStatusLine() == null)
					Log.v(TAG, "httpResponse.getStatusLine() : null");
			}
		}

		public HttpRequestHandler getHttpRequestHandler() {
			return reqHandle;
		}

		public HttpResponseHandler getHttpResponseHandler() {
			return resHandle;
		}

		/**
		 * Called from NetworkRunnable.close() on another thread: it sets the stop flag first, then
		 * tears down whichever connection is open so the blocking call in exec() can return.
		 */
		public void close() {
			this.isStop = true;

			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				System.out.println("httpUrlConn : " + httpUrlConn);
			}

			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
		}
	}
}
