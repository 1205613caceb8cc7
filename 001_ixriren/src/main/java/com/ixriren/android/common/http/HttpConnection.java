package com.ixriren.android.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.ixriren.android.common.http.error.HttpLackFileStorageSpaceException;
import com.ixriren.android.common.http.exception.HttpFileDownloadFileNotExsitException;
import com.ixriren.android.common.util.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Runs one request per create() call. create() stores method, url and data and pushes this object
 * to ConnectionManager. run() reports to the handler with what = START, PROGERSS, SUCCEED or
 * ERROR, whose values are 0, 3, 2 and 1, not declaration order. All instances share the stored
 * Set-Cookie headers, kept per host with the latest per cookie name, and each host gets back only
 * its own; cookieValue holds those of the host that sent the last ones. The 4 KB buffer
 * belongs to the instance and is reused by both download paths.
 */
public class HttpConnection implements Runnable {
	
	/** TAG for Log - Message */
	private static final String TAG                           = "[HttpConnection]";
	/** Http Request - Method(GET) */
	private static final int GET                              = 0;
	/** Http Request - Method(POST) */
	private static final int POST                             = 1;
	/** Http Request - Method(PUT) */
	private static final int PUT                              = 2;
	/** Http Request - Method(DELETE) */
	private static final int DELETE                           = 3;
	/** Http Request - Method(BITMAP) */
	private static final int BITMAP                           = 4;
	/** Http Request - Method(FILE_DOWNLOAD) */
	private static final int FILE_DOWNLOAD                    = 5;
	/** Http Request - Method(BINARY_DOWNLOAD) */
	private static final int BINARY                           = 6;
	
	/** Use HttpResponse Session Key Name */
	public static final String resCookieKeyName               = "Set-Cookie";
	/** Http Response Session Set Value */
	private static Header[] cookieValue                       = null;
	/** Http Response Session Set Values by the host that sent them */
	private static final Map<String, Header[]> hostCookies    = Collections.synchronizedMap(new HashMap<String, Header[]>());
	/** Use HttpRequest Session Key Name */
	public static final String reqCookieKeyName               = "Cookie";

	/**
	 * For FILE_DOWNLOAD, data holds the save path rather than a request body.
	 */
	private int method;
	private String url;
	private String data;
	
	private HttpUserMessage reqMessage;
	private HttpUserMessage resMessage;
	
	/**
	 * Set by stopLoading(). The read loops test it between chunks, and create() clears it for the
	 * next request.
	 */
	private boolean cancel;
	
	/**
	 * Non-null only while run() is inside a request. reload() and stopLoading() use it to tell
	 * whether one is in progress.
	 */
	private HttpRequestBase httpRequestBase                   = null;
	
	/** Callback Handler Message Param(START) */
	public static final int START                             = 0;
	/** Callback Handler Message Param(SUCCEED) */
	public static final int SUCCEED                           = 2;
	/** Callback Handler Message Param(ERROR) */
	public static final int ERROR                             = 1;
	/** Callback Handler Message Param(HANDLER_REMOVE) */
	public static final int HANDLER_REMOVE                    = 4;
	/** Callback Handler Message Param(PROGRESS) */
	public static final int PROGERSS                          = 3;
	
	/** [File Download] File Download Buffer(byte) */
	private final int FileDownlaodBufferSize = 1024 * 4;
	/** Byte Buffer */
	private byte buffer[] = new byte[FileDownlaodBufferSize];
	
	/** Server Connection TimeOut Limited Time(millisecond) */
	private int iTimeout = 20000;
	
	private Handler handler;
	
	public HttpConnection(Handler _handler) {
		handler = _handler;
	}
	
	 /**
	 * Create Http Connection Info and Connection Request<br>
	 * By Message Type callback results.<br>
	 * START   : Download is started.<br>
	 * SUCCEED : Message obj is result value. Value type is String, Bitmap, byte[] or HttpUserMessage.<br>
	 *           (If String data is returned, user want to Text or Json value. Return Json have to try "resMessage" function)<br>
	 * ERROR   : Message obj is an exception.<br>
	 * PROGRESS: It is a logic for file download ratio.<br>
	 *           Message obj is ProgressInfo.<br>
	 *           < ProgressInfo Request/Response method >
	 *           reqMessage - Request Parameter Class Interface
	 *           resMessage - Response Parsing Class Interface 
	 * @param _method
	 * @param _url
	 * @param _data
	 */
	public synchronized void create(int _method, String _url, String _data) {
		// Fields are overwritten on each call. cancel is reset, so a stop issued before this call
		// does not cancel the new request.
		method = _method;
		url = _url;
		data = _data;
		cancel = false;
		ConnectionManager.getInstance().push(this);
	}
	/**
	 * Http Connection Request - Method(GET)
	 * @param _url
	 */
	public void get(String _url) {
		// reqMessage and resMessage are not cleared here. Values from an earlier call on this
		// instance still apply to START and to response parsing.
		create(GET, _url, null);
	}
	/**
	 * Http Connection Request - Method(GET) with Parameter
	 * @param serverFullPageName - http://~~?aa=value&bb=value2
	 * @param reqParam
	 * @param resParser
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public void get(String serverFullPageName, HttpUserMessage reqParam, HttpUserMessage resParser) throws UnsupportedEncodingException, URISyntaxException {
		// The message fields are assigned before the null check, so a null reqParam still replaces
		// them before the exception.
		reqMessage = reqParam;
		resMessage = resParser;
		if (reqParam == null) throw new NullPointerException("reqMessage is null!");
		
		final String reqData = reqParam.getRequestUrl();
		if (reqData == null || reqData.length() == 0) {
			create(GET, serverFullPageName, null);
		} else {
			final String getUrl = serverFullPageName + "?" + reqData;
			create(GET, getUrl, null);
		}
	}
	
	/**
	 * Http Connection Request - Method(POST)
	 * @param _url
	 * @param _data
	 */
	public void post(String _url, String _data) {
		create(POST, _url, _data);
	}
	
	public void post(String _url, String _data, HttpUserMessage _resMessage){
		// reqMessage is cleared, so START is sent without an object.
		reqMessage = null;
		resMessage = _resMessage;
		create(POST, _url, _data);
	}
	/**
	 * Http Connection Request - Method(POST)
	 * @param _reqMessage
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public void post(String _url, HttpUserMessage _reqMessage) throws UnsupportedEncodingException, URISyntaxException {
		post(_url, _reqMessage, null);
	}
	/**
	 * Http Connection Request - Method(POST)
	 * @param _reqMessage
	 * @param _resMessage
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public void post(String serverFullPageName, HttpUserMessage _reqMessage, HttpUserMessage _resMessage) throws UnsupportedEncodingException, URISyntaxException {
		reqMessage = _reqMessage;
		resMessage = _resMessage;
		if (_reqMessage == null) throw new NullPointerException("reqMessage is null!");
		
		// The parameter string becomes the POST body, which run() sends as UTF-8.
		create(POST, serverFullPageName, _reqMessage.getRequestUrl());
	}
	
	/**
	 * Http Connection Request - Method(PUT)
	 * @param _url
	 * @param _data
	 */
	public void put(String _url, String _data) {
		create(PUT, _url, _data);
	}
	
	/**
	 * Http Connection Request - Method(DELETE)
	 * @param _url
	 */
	public void delete(String _url) {
		create(DELETE, _url, null);
	}
	
	/**
	 * Http Connection Request - Method(BITMAP)<br>
	 * Image Download
	 * @param _url
	 */
	public void bitmap(String _url) {
		create(BITMAP, _url, null);
	}
	
	/**
	 * [Non-Parameter] Http File Download(When use Sd-Card, permission is needed)
	 * @param _url
	 * @param _savFilePath
	 */
	public void file(String _url, String _savFilePath) {
		create(FILE_DOWNLOAD, _url, _savFilePath);
	}
	/**
	 * [With Parameter] Http File Download(When use Sd-Card, permission is needed)
	 * @param _url
	 * @param _param
	 * @param _savFilePath
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public void file(String _url, HttpUserMessage _param, String _savFilePath) throws UnsupportedEncodingException, URISyntaxException {
		reqMessage = _param;
		resMessage = null;
		if (_param == null) throw new NullPointerException("reqMessage is null!");
		String reqUrl = _url;
		// As in get(), the '?' is added only for a non-empty parameter string.
		if (_param.getRequestUrl() != null && _param.getRequestUrl().length() > 0) {
			reqUrl += ("?" + _param.getRequestUrl());
		}
		create(FILE_DOWNLOAD, reqUrl, _savFilePath);
	}
	
	/**
	 * Binary Data Download
	 * @param _url
	 */
	public void binary(String _url) {
		create(BINARY, _url, null);
	}
	/**
	 * [With Parameter] Binary Data Download
	 * @param _url
	 * @param _param
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public void binary(String _url, HttpUserMessage _param) throws UnsupportedEncodingException, URISyntaxException {
		String reqUrl = _url;
		// reqMessage is not set here, so START carries whatever an earlier call left.
		if (_param.getRequestUrl() != null && _param.getRequestUrl().length() > 0) {
			reqUrl += ("?" + _param.getRequestUrl());
		}
		create(BINARY, reqUrl, null);
	}
	
	/**
	 * Set Session Value from Http Response Session Key Name
	 * @param res
	 */
	public synchronized void setSessionValue(HttpResponse res) {
		// Only a response with at least one Set-Cookie header updates the host's stored cookies,
		// each replacing a stored one of the same name. Responses without one keep the previous set.
		if (res != null) {
			Header resHeader[] = res.getHeaders(resCookieKeyName);
			if (resHeader != null && resHeader.length > 0) {
				String host = httpRequestBase.getURI().getHost();
				cookieValue = mergeCookies(hostCookies.get(host), resHeader);
				hostCookies.put(host, cookieValue);
			}
		}
	}
	
	private static Header[] mergeCookies(Header[] stored, Header[] received) {
		ArrayList<Header> merged = new ArrayList<Header>();
		if (stored != null) merged.addAll(Arrays.asList(stored));
		for (Header header : received) {
			String name = cookieName(header);
			for (int i = merged.size() - 1; i >= 0; i--) {
				if (cookieName(merged.get(i)).equals(name)) merged.remove(i);
			}
			merged.add(header);
		}
		return merged.toArray(new Header[merged.size()]);
	}
	
	private static String cookieName(Header header) {
		String value = header.getValue() == null ? "" : header.getValue();
		int end = value.indexOf('=');
		return (end < 0 ? value : value.substring(0, end)).trim();
	}
	
	/**
	 * Http Request Header Setting(Session ID)
	 * @param httpReq
	 */
	public synchronized void setHttpRequestHeaderSession(HttpRequestBase httpReq) {
		if (httpReq != null) {
			
			// Every request, GET and DELETE included, gets the form content type.
			httpReq.setHeader("Content-Type", "application/x-www-form-urlencoded");
			Header[] cookies = hostCookies.get(httpReq.getURI().getHost());
			if (cookies != null) {
				for (int i=0; i<cookies.length; i++) {
					if (cookies[i].getName() != null && cookies[i].getName().equals(resCookieKeyName)) {
						// The name=value part of each Set-Cookie value that this host sent is
						// sent as its own Cookie header, in stored order.
						String value = cookies[i].getValue();
						int end = value == null ? -1 : value.indexOf(';');
						httpReq.addHeader(reqCookieKeyName, end < 0 ? value : value.substring(0, end));
					}
				}
			}
		}
	}
	
	/**
	 * Server Connection TimeOut Limited Time
	 * @param time
	 */
	public void setTimeout(int time) {
		// In milliseconds. Used for both connection setup and socket reads from the next run() on.
		iTimeout = time;
	}
	
	public void run() {
		final HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), iTimeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), iTimeout);
		
		Log.d(TAG, "url : " + url);
		Log.d(TAG, "data : " + data);
		
		try {
			if (handler != null) {
				if (reqMessage == null) {
					// START carries reqMessage as obj when one is set, otherwise no obj.
					handler.sendMessage(Message.obtain(handler, START));
				} else {
					handler.sendMessage(Message.obtain(handler, START, reqMessage));
				}
			}
			
			HttpResponse response = null;
			int statusCode = 0;
			
			switch (method) {
				case GET:	
					httpRequestBase = new HttpGet(url);
					setHttpRequestHeaderSession(httpRequestBase);
					// For GET, POST, PUT, DELETE and BITMAP the body is processed whatever the
					// status code. Only FILE_DOWNLOAD and BINARY require 200.
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					processMessageEntity(response.getEntity());
					break;
					
				case POST:
					httpRequestBase = new HttpPost(url);
					setHttpRequestHeaderSession(httpRequestBase);
					StringEntity strEntity = null;
					try {
						// If building the entity fails, strEntity stays null and the POST is sent
						// without a body.
						strEntity = new StringEntity(data, HTTP.UTF_8);
					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, "url : " + url);
						Log.e(TAG, "data : " + data);
						e.printStackTrace();
					} catch (Exception e) {
						Log.e(TAG, "url : " + url);
						Log.e(TAG, "data : " + data);
						e.printStackTrace();
					}
					((HttpPost)httpRequestBase).setEntity(strEntity);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					processMessageEntity(response.getEntity());
					break;
					
				case PUT:
					httpRequestBase = new HttpPut(url);
					setHttpRequestHeaderSession(httpRequestBase);
					// No charset is passed, unlike POST, so StringEntity's default applies. A null
					// data throws here into the outer catch.
					HttpEntity httpEntity = new StringEntity(data);
					((HttpPut)httpRequestBase).setEntity(httpEntity);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					processMessageEntity(response.getEntity());
					break;
					
				case DELETE:
					httpRequestBase = new HttpDelete(url);
					setHttpRequestHeaderSession(httpRequestBase);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					processMessageEntity(response.getEntity());
					break;
					
				case BITMAP:
					httpRequestBase = new HttpGet(url);
					setHttpRequestHeaderSession(httpRequestBase);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					processBitmapEntity(response.getEntity());
					break;
					
				case FILE_DOWNLOAD:
					httpRequestBase = new HttpGet(url);
					setHttpRequestHeaderSession(httpRequestBase);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					statusCode = response.getStatusLine().getStatusCode();
					// Any non-200 status is sent as ERROR carrying an HttpResponseException with
					// the code, and nothing is written.
					if (statusCode == HttpStatus.SC_OK) {
						processFileDownloadEntity(response.getEntity(), data);
					} else if (handler != null) {
						Log.e(TAG, "url : " + url);
						Log.e(TAG, "data : " + data);
						handler.sendMessage(Message.obtain(handler, ERROR, new HttpResponseException(statusCode, "Http Response Error(" + statusCode + ")")));
					}
					break;
				
				case BINARY:
					httpRequestBase = new HttpGet(url);
					setHttpRequestHeaderSession(httpRequestBase);
					response = httpClient.execute(httpRequestBase);
					setSessionValue(response);
					statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						processBinaryDownloadEntity(response.getEntity());
					} else if (handler != null) {
						Log.e(TAG, "url : " + url);
						Log.e(TAG, "data : " + data);
						handler.sendMessage(Message.obtain(handler, ERROR, new HttpResponseException(statusCode, "Http Response Error(" + statusCode + ")")));
					}
					break;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "url : " + url);
			Log.e(TAG, "data : " + data);
			// A BadTokenException is not reported as ERROR. Pending HANDLER_REMOVE messages are
			// removed instead.
			if (e instanceof WindowManager.BadTokenException) {
				if (handler != null) {
					handler.removeMessages(HANDLER_REMOVE);
				}
			} else if (handler != null) {
				handler.sendMessage(Message.obtain(handler, ERROR, e));
			}
		} finally {
			// Cleared on every exit, so reload() can queue again and stopLoading() no longer
			// aborts. didComplete runs even after an exception.
			httpClient.getConnectionManager().shutdown();
			httpRequestBase = null;
			ConnectionManager.getInstance().didComplete(this);
		}
		
	}
	
	/**
	 * Message Data Process
	 * @param httpEntity
	 */
	private void processMessageEntity(HttpEntity httpEntity) throws Exception {
		Message message = null;
		// A missing body is reported as ERROR, not thrown.
		if (httpEntity == null) {
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, ERROR, new NullPointerException("HttpEntity값이 존재하지 않습니다.")));
			}
		} else {
			// getContentLength() is -1 when the server sends no length.
			ProgressInfo progressInfo = new ProgressInfo(url, httpEntity.getContentLength());
			BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()), 4096);
			StringBuffer sb = new StringBuffer();
			String temp;
			
			try {
				long readLen = 0;
				// The text is read in chunks, so line breaks are kept. readLen counts bytes of the
				// text in the default charset, so it can differ from the content length.
				char[] cbuf = new char[4096];
				int cbufLen;
				while ((cbufLen = br.read(cbuf, 0, cbuf.length)) != -1) {
					if (cancel) {
						// A cancel returns without any SUCCEED or ERROR message.
						return;
					}
					temp = new String(cbuf, 0, cbufLen);
					sb.append(temp);
					readLen += temp.getBytes().length;
					progressInfo.setProgressLength(readLen);
					if (handler != null) {
						// The same ProgressInfo object is sent each time. A receiver reading it
						// later sees the newest count, not the value at send time.
						handler.sendMessage(Message.obtain(handler, PROGERSS, progressInfo));
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (br != null) {
					br.close();
				}
			}
			
			// With resMessage set, the whole body must parse as one JSONObject. A parse or
			// readToHttp failure is sent as ERROR instead of SUCCEED.
			if (resMessage != null) {
				try {
					JSONObject jsonObj = new JSONObject(sb.toString());
					resMessage.readToHttp(jsonObj);
					if (handler != null) {
						message = Message.obtain(handler, SUCCEED, resMessage);
					}
				} catch (Exception e) {
					if (handler != null) {
						message = Message.obtain(handler, ERROR, e);
					}
				} finally {
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			} else {
				Log.d(TAG, "resMessage is null");
				if (handler != null) {
					// Without resMessage, the raw text is the SUCCEED obj.
					message = Message.obtain(handler, SUCCEED, sb.toString());
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Bitmap Result Process
	 * @param httpEntity
	 * @throws IOException
	 */
	private void processBitmapEntity(HttpEntity httpEntity) throws IOException {
		if (httpEntity == null) {
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, ERROR, new NullPointerException("HttpEntity값이 존재하지 않습니다.")));
			}
		} else {
			// BufferedHttpEntity reads the whole body into memory before decoding.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
			// decodeStream returns null for data it cannot decode, so SUCCEED may carry a null
			// bitmap.
			Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, SUCCEED, bm));
			}
		}
	}
	
	/**
	 * File Download Process
	 * @param httpEntity
	 * @param _savFilePath
	 */
	private void processFileDownloadEntity(HttpEntity httpEntity, String _savFilePath) throws Exception {
		if (httpEntity == null) {
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, ERROR, new NullPointerException("HttpEntity값이 존재하지 않습니다.")));
			}
		} else {
			final long totalLength = httpEntity.getContentLength();
			// A zero content length is reported as a missing file.
			if (totalLength == 0) {
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, ERROR, new HttpFileDownloadFileNotExsitException()));
				}
			} else {
				// The size is compared with the free space of the storage that holds the save path
				// (its nearest existing directory). A size equal to the free space already counts
				// as too little.
				if (totalLength >= SystemUtils.getUsableSpace(new File(_savFilePath))) {
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, ERROR, new HttpLackFileStorageSpaceException("Lack of storage space (" + _savFilePath + ")")));
					}
				} else {
					final File originalFile = new File(_savFilePath);
					final String originalFilePath = originalFile.getParentFile().getAbsolutePath();
					// Data goes to a temp file named by the current time in the target's
					// directory. The existing target stays until the download completes, and the
					// rename stays within one directory.
					final File tempFile = new File(originalFilePath + File.separator + System.currentTimeMillis());
					FileOutputStream		fileOut		= new FileOutputStream(tempFile);
					BufferedInputStream		in			= new BufferedInputStream(httpEntity.getContent());
					
					boolean isError = false;
					Exception exception = null;
					long readLen = 0;
					int readErrLen = 0;
					try {
						ProgressInfo progressInfo = new ProgressInfo(url, totalLength);
						for (;;) {
							// With a known length, reading stops once totalLength bytes are in,
							// even if the stream has more.
							if (totalLength >= 0 && readLen >= totalLength) break;
							if (cancel == true) break;
							
							int bufReadLen = in.read(buffer, 0, buffer.length);
							// With an unknown length, -1 ends the download. Otherwise up to 10
							// consecutive -1 reads are retried, and the 11th throws
							// IOException. Any successful read resets the count.
							if (bufReadLen == -1) {
								if (totalLength < 0) break;
								readErrLen++;
								if (readErrLen > 10) {
									throw new IOException();
								}
								continue;
							}
							
							readLen += bufReadLen;
							readErrLen = 0;
							progressInfo.setProgressLength(readLen);
							if (handler != null) {
								handler.sendMessage(Message.obtain(handler, PROGERSS, progressInfo));
							}
							
							fileOut.write(buffer, 0, bufReadLen);
						}
						
					} catch (Exception e) {
						isError = true;
						exception = e;
						e.printStackTrace();
						// Without a handler to report to, the error goes to the caller
						if (handler == null) {
							throw e;
						}
						
					} finally {
						// The body is consumed and both streams closed on every path. The temp
						// file is deleted after an error or cancel.
						if (httpEntity != null) httpEntity.consumeContent();
						if (in != null) in.close();
						if (fileOut != null) {
							fileOut.flush();
							fileOut.close();
						}
						if (isError == true || cancel == true) {
							tempFile.delete();
						}
					}
					
					if (isError == true && handler != null) {
						handler.sendMessage(Message.obtain(handler, ERROR, exception));
					} else {
						// The target is replaced unless canceled. The result path is sent only
						// when a handler is set.
						if (cancel == false) {
							if (originalFile.isFile()) {
								originalFile.delete();
							}
							String filePath;
							// If the rename fails, the temp file's path is reported, and that file
							// is deleted when the process exits.
							if (tempFile.renameTo(originalFile)) {
								filePath = originalFile.getAbsolutePath();
							} else {
								filePath = tempFile.getAbsolutePath();
								tempFile.deleteOnExit();
							}
							if (handler != null) {
								handler.sendMessage(Message.obtain(handler, SUCCEED, filePath));
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * Binary Data Process
	 * @param httpEntity
	 */
	private void processBinaryDownloadEntity(HttpEntity httpEntity) throws Exception {
		if (httpEntity == null) {
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, ERROR, new NullPointerException("HttpEntity값이 존재하지 않습니다.")));
			}
		} else {
			final long totalLength = httpEntity.getContentLength();
			if (totalLength == 0) {
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, ERROR, new HttpFileDownloadFileNotExsitException()));
				}
			} else {
				BufferedInputStream		in			= new BufferedInputStream(httpEntity.getContent());
				// The whole body is held in memory, in a buffer that starts at 1 KB and grows.
				final ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1024);
				boolean isError = false;
				Exception exception = null;
				long readLen = 0;
				int readErrLen = 0;
				try {
					ProgressInfo progressInfo = new ProgressInfo(url, totalLength);
					for (;;) {
						if (totalLength >= 0 && readLen >= totalLength) break;
						if (cancel == true) break;
						
						int bufReadLen = in.read(buffer, 0, buffer.length);
						if (bufReadLen == -1) {
							if (totalLength < 0) break;
							readErrLen++;
							if (readErrLen > 10) {
								throw new IOException();
							}
							continue;
						}
						
						readLen += bufReadLen;
						readErrLen = 0;
						progressInfo.setProgressLength(readLen);
						if (handler != null) {
							handler.sendMessage(Message.obtain(handler, PROGERSS, progressInfo));
						}
						
						byteOut.write(buffer, 0, bufReadLen);
					}
					
				} catch (Exception e) {
					isError = true;
					exception = e;
					// Without a handler to report to, the error goes to the caller
					if (handler == null) {
						throw e;
					}
				} finally {
					if (httpEntity != null) httpEntity.consumeContent();
					if (in != null) in.close();
					if (byteOut != null) {
						byteOut.flush();
						// Closing a ByteArrayOutputStream has no effect, so toByteArray() below
						// still returns the data.
						byteOut.close();
					}
				}

				if (isError == true && handler != null) {
					handler.sendMessage(Message.obtain(handler, ERROR, exception));
				} else {
					if (handler != null && cancel == false) {
						// A canceled download sends no message.
						handler.sendMessage(Message.obtain(handler, SUCCEED, byteOut.toByteArray()));
					}
				}
			}
		}
		
	}
	
	/**
	 * 현재 URL 을 재요청한다.
	 */
	public void reload() {
		// Queues the stored method, url and data again, but only when no request is in progress. A
		// url changed via setUrl() is used.
		if (httpRequestBase == null) {
			create(method, url, data);
		}
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getMethod() {
		return method;
	}

	public String getData() {
		return data;
	}
	
	public static Header[] getCookieValue(){
		return cookieValue;
	}
	
	/**
	 * 현재 접속 중이면 중단한다.
	 */
	public void stopLoading() {
		if (httpRequestBase != null) {
			try {
				// abort() breaks a blocked execute or read, which then ends in run()'s error
				// handling. cancel stops the read loops at the next chunk.
				httpRequestBase.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cancel = true;
	}
	
	public void close() {
		// The handler is cleared first, so later handler checks in run() find none and send
		// nothing further.
		handler = null;
		stopLoading();
	}
	
}
