/*
 * Sends HTTP requests and uploads files. GET and POST go through an Apache DefaultHttpClient that
 * adds default User-Agent and Content-Type headers, resolves redirects with CustomRedirectHandler
 * and stores the first Set-Cookie value in a static field shared by all instances. File uploads go
 * through multiPartPost, which fills the static attachFiles list and hands off to
 * executeMultiPartPost. That method sends each block of each file as its own multipart POST,
 * reports to a FileUploadListener, and can resume from the file and part indexes held in an
 * UploadFileInfo. putFile streams one file over a raw socket, and getCommonErrorResponse builds a
 * JSON error body.
 */
package com.ixriren.android.common.http;

import android.net.Proxy;
import android.util.Log;

import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.UploadFailException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClient {
	private static final String TAG = "HttpClient";

	/**
	 * Marks the start of each field in every multipart body written by executeMultiPartPost and,
	 * with a trailing "--", the end of the body, so it must not appear inside any field value or
	 * file block.
	 */
	public static final String STR_BOUNDARY = "----WebKitFormBoundary4YdmS2WHmYAq9m4z";

	public static final String DEFAULT_HTTP_HEADER_USERAGENT = "IXRIREN-Android";
	public static final String DEFAULT_HTTP_HEADER_CONTENTTYPE = "application/x-www-form-urlencoded";
	public static final String DEFAULT_HTTP_HEADER_CONNECTION = "Close";

	public static final String DEFAULT_ENCODING_TYPE = "UTF-8";

	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_HTTPS_PORT = 443;

	public static final String DEFAULT_ERROR_RESPONSE_CODE = "-1";
	public static final String DEFAULT_ERROR_SSL_CODE = "-2";

	/**
	 * Guards writes to mHttpCookie made by concurrent sendRequest calls.
	 */
	private static Object objLock = new Object();
	/**
	 * Holds the value of the first Set-Cookie header from the most recent sendRequest response; it
	 * stays null until a response carries one.
	 */
	private static String mHttpCookie = null;

	public static final int TRANSFER_GET = 1;
	public static final int TRANSFER_POST = 2;
	public static final int TRANSFER_PUT_FILE = 3;
	public static final int TRANSFER_MULTIPART = 4;

	public static final int DEFAULT_TIMEOUT_MILLI = 60 * 1000;

	// Kept across instances (one per request), so a resume finds the files of the failed upload.
	private static List<File> attachFiles = null;

	/**
	 * Set per call by multiPartPost and cleared only after a fully successful upload, so callbacks
	 * go to the listener of the current upload.
	 */
	private FileUploadListener fileUploadListener = null;

	public HttpClient() {
		super();
	}

	public static String getHttpCookie() {
		return mHttpCookie;
	}

	/**
	 * Delegates to sendRequest with TRANSFER_GET, so the request has no body.
	 */
	public HttpResponse get(DefaultHttpClient httpClient, URI Url, HttpMessage headers) throws Exception {
		return sendRequest(httpClient, TRANSFER_GET, Url, null, headers);
	}

	/**
	 * Delegates to sendRequest with TRANSFER_POST; requestData is sent as a UTF-8 string entity.
	 */
	public HttpResponse post(DefaultHttpClient httpClient, URI Url, String requestData, HttpMessage headers)
			throws Exception {
		return sendRequest(httpClient, TRANSFER_POST, Url, requestData, headers);
	}

	/**
	 * Selects between a new upload and a resume before delegating to executeMultiPartPost; the
	 * listener is only used if it implements FileUploadListener.
	 */
	public HttpResponse multiPartPost(URLConnection urlConnection, URI Url, String requestData, HttpMessage headers,
			Object[] data, Object fileUploadListener) {

		if (attachFiles == null) {
			attachFiles = new ArrayList<File>();
		}

		if (fileUploadListener instanceof FileUploadListener) {
			this.fileUploadListener = (FileUploadListener) fileUploadListener;
		}
		UploadFileInfo uploadFileInfo = null;
		// Only data[0] decides the mode: a File array replaces the shared list, and every element
		// is cast to File; an UploadFileInfo leaves the list from the earlier call in place so the
		// upload resumes from its saved indexes.
		if (data != null && data.length > 0) {
			if (data[0] instanceof File) {
				attachFiles.clear();
				for (int i = 0; i < data.length; i++) {
					attachFiles.add((File) data[i]);
				}
			} else if (data[0] instanceof UploadFileInfo) {
				uploadFileInfo = (UploadFileInfo) data[0];
			}
		}
		// headers must be non-null here, since its headers are read unconditionally.
		return executeMultiPartPost(urlConnection, Url, headers.getAllHeaders(), requestData, uploadFileInfo);
	}

	/**
	 * Sends the caller's headers followed by the raw file bytes over a plain socket and parses
	 * whatever the server sends back. Any exception yields null instead of a response.
	 */
	public HttpResponse putFile(URI Url, HttpMessage headers, File putFile, HttpResponseHandler responseHandler) {

		InputStream putFileInput = null;
		DataOutputStream requestStream = null;
		Socket socket = null;
		InputStream socketInput = null;
		StringBuffer responseBuffer = new StringBuffer();

		try {
			int port = Url.getPort();
			InetAddress address = InetAddress.getByName(Url.getHost());
			// The Socket(host, port) constructor connects to the proxy at once, so the isConnected
			// check below skips connecting to the target address whenever a default proxy is set.
			if (Proxy.getDefaultHost() != null) {
				socket = new Socket(Proxy.getDefaultHost(), Proxy.getDefaultPort());
			} else {
				socket = new Socket();
			}
			SocketAddress socketAddress = new InetSocketAddress(address, port);
			if (!socket.isConnected()) {
				socket.connect(socketAddress, DEFAULT_TIMEOUT_MILLI);
			}
			requestStream = new DataOutputStream(socket.getOutputStream());
			if (headers != null) {
				Header[] httpHeader = headers.getAllHeaders();
				StringBuilder sb = new StringBuilder();
				int headerLength = httpHeader.length;
				for (int i = 0; i < headerLength; i++) {
					sb.append(httpHeader[i].getName()).append(": ").append(httpHeader[i].getValue()).append("\r\n");
				}
				// A blank line ends the header block; the file's bytes follow as the body.
				sb.append("\r\n");
				requestStream.write(sb.toString().getBytes(DEFAULT_ENCODING_TYPE));
			}

			putFileInput = new FileInputStream(putFile.getPath());

			byte[] buffer = new byte[1024];
			int readCount;
			// Progress is bytes written over available(); for a 2048-byte file, after two
			// 1024-byte reads readLength is 2048 and onProgress gets 2048/2048*100 = 100, after
			// the first 50.
			double totalLength = (double) putFileInput.available();
			double readLength = 0;
			while ((readCount = putFileInput.read(buffer)) != -1) {
				requestStream.write(buffer, 0, readCount);
				readLength += readCount;
				responseHandler.onProgress((int) ((readLength / totalLength) * 100));
			}
			requestStream.flush();

			socketInput = socket.getInputStream();

			byte[] readBuf = new byte[1024];
			int readBufCount;
			// keep reading until the server closes the connection
			while ((readBufCount = socketInput.read(readBuf)) > 0) {
				responseBuffer.append(new String(readBuf, 0, readBufCount, DEFAULT_ENCODING_TYPE));
			}

			// The accumulated text, status line and headers included, is turned into an
			// HttpResponse by HttpUtils.
			return HttpUtils.gethttpResponse(responseBuffer.toString());
		} catch (Exception e) {
			return null;
		} finally {
			if (requestStream != null) {
				try {
					requestStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socketInput != null) {
				try {
					socketInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (putFileInput != null) {
				try {
					putFileInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Uploads every file in attachFiles in blocks of blockSize bytes, one POST per block, through
	 * a fresh connection from conn each time. On success it returns the response to the last
	 * block. On failure it reports an UploadFailException to the listener and returns a response
	 * built from the open connection's status or a 409.
	 */
	public HttpResponse executeMultiPartPost(URLConnection conn, URI Url, Header[] header, String data, UploadFileInfo uploadFileInfo) {
		URLConnection urlConn = null;
		DataOutputStream requestStream = null;
		FileInputStream fileInputStream = null;
		InputStream responseStream = null;
		HttpResponse response = null;

		// With no connection source nothing is sent and no listener callback runs.
		if (conn == null) return null;

		int fileCount = attachFiles.size();
		// A supplied UploadFileInfo carries the fileIndex and filePartIndex to restart from;
		// otherwise a new one is created and sized here.
		boolean isResume = uploadFileInfo != null;
		if (!isResume) {
			uploadFileInfo = new UploadFileInfo();
		}

		try {

			if (!isResume) {
				uploadFileInfo.setBlockSize(1024768);
				uploadFileInfo.setTotalFileCount(fileCount);
			}

			// An empty list ends in UploadFailException code -100, which reaches the listener
			// through the catch below.
			if (attachFiles != null && attachFiles.size() > 0) {
				long totalFileLength = 0;
				for (int i = 0; i < attachFiles.size(); i++) {
					totalFileLength += attachFiles.get(i).length();
				}

				int blockSize = 1024768;
				// The form fields come from the query-style data string; a "blocksize" field
				// overrides the default block size for both reading and skipping.
				List<NameValuePair> listDatas = makeKeyValueList(data);

				for (int i = 0; i < listDatas.size(); i++) {
					if (listDatas.get(i).getName().equals("blocksize")) {
						blockSize = Integer.parseInt(listDatas.get(i).getValue());
						break;
					}
				}

				if (fileUploadListener != null) {
					fileUploadListener.onUploadBegin(uploadFileInfo);
				}

				long totalSendSize = 0;
				for (int i = 0; i < fileCount; i++) {
					// On resume, files before the saved index are not re-sent but their full
					// length is added so that the percentage stays relative to all files.
					if (isResume && (i < uploadFileInfo.getFileIndex())) {
						totalSendSize += attachFiles.get(i).length();
						continue;
					}
					if (fileInputStream != null) {
						fileInputStream.close();
					}
					fileInputStream = new FileInputStream(attachFiles.get(i).getPath());
					// Parts per file is ceil(bytes / blockSize); for example 2,500,000 bytes at a
					// block size of 1,000,000 gives 3 parts, the last carrying 500,000 bytes.
					int totalNum = (int) Math.ceil((double) fileInputStream.available() / (double) blockSize);
					uploadFileInfo.setFileIndex(i);
					uploadFileInfo.setCurrentFile(attachFiles.get(i));
					uploadFileInfo.setTotalFilePartCount(totalNum);

					if (fileUploadListener != null) {
						fileUploadListener.onFileUploadStart(uploadFileInfo);
					}
					for (int j = 0; j < totalNum; j++) {
						// Parts before the saved part index are skipped and counted as a full
						// blockSize each.
						if (isResume && (j < uploadFileInfo.getFilePartIndex())) {
							// Skipping keeps the stream aligned so the next read starts at the
							// first byte of the saved part.
							totalSendSize += blockSize;
							fileInputStream.skip(blockSize);
							continue;
						}
						uploadFileInfo.setFilePartIndex(j);

						if (fileUploadListener != null) {
							fileUploadListener.onFilePartUploadStart(uploadFileInfo);
						}
						StringBuffer postDataBuf;

						// Each part opens its own connection; the caller's Content-Type header is
						// not copied onto it, while all other headers are.
						urlConn = conn.getConnection(true); // HTTP connection processing
						postDataBuf = new StringBuffer();

						if (header != null) {
							for (Header h : header) {
								if (!h.getName().equals(HTTP.CONTENT_TYPE)) urlConn.setRequestProperty(h.getName(), h.getValue());
							}
						}

						requestStream = new DataOutputStream(urlConn.getOutputStream());

						// The body starts with a boundary line, then each form field as a
						// Content-Disposition line, a blank line, its value and another boundary
						// line.
						postDataBuf.append("--").append(HttpClient.STR_BOUNDARY).append("\r\n");
						for (int c = 0; c < listDatas.size(); c++) {
							postDataBuf.append("Content-Disposition: form-data; name=\"").append(listDatas.get(c)
									.getName()).append("\"").append("\r\n");
							postDataBuf.append("\r\n");
							// The filenum and partnum fields are overwritten with 1-based indexes,
							// so the first part of the second file sends filenum 2 and partnum 1,
							// whatever the caller passed.
							if (listDatas.get(c).getName().equals("filenum")) postDataBuf.append(i + 1);
							else if (listDatas.get(c).getName().equals("partnum")) postDataBuf.append(j + 1);
							else postDataBuf.append(listDatas.get(c).getValue());
							postDataBuf.append("\r\n");
							postDataBuf.append("--").append(HttpClient.STR_BOUNDARY).append("\r\n");
						}

						// send fileName to POST Data
						postDataBuf.append("Content-Disposition: form-data; name=\"userfile\"; filename=\"").append(attachFiles.get(i).getName()).append("\"").append("\r\n");
						postDataBuf.append("Content-Type: Application/octet-stream");
						postDataBuf.append("\r\n");
						postDataBuf.append("\r\n");

						requestStream.write(postDataBuf.toString().getBytes(DEFAULT_ENCODING_TYPE));

						// One read of up to blockSize bytes fills the file part, so each request
						// carries at most one block.
						byte[] buffer = new byte[blockSize];
						int numRead;

						numRead = fileInputStream.read(buffer);
						if (numRead > 0) {
							requestStream.write(buffer, 0, numRead);
							totalSendSize += numRead;
						}

						// Percent is cumulative across all files; with 1,000,000 bytes sent of
						// 4,000,000 total it is 100,000,000 / 4,000,000 = 25.
						int percent = (int) ((totalSendSize * 100) / totalFileLength);
						if (this.fileUploadListener != null) {
							this.fileUploadListener.onProgress(percent);
						}

						postDataBuf.setLength(0);
						// The closing boundary, ending in "--", terminates the multipart body
						// after the file bytes.
						postDataBuf.append("\r\n").append("--").append(HttpClient.STR_BOUNDARY).append("--").append("\r\n");

						requestStream.write(postDataBuf.toString().getBytes(DEFAULT_ENCODING_TYPE));

						requestStream.flush();
						// The output stream is closed before getInputStream so the request is
						// complete before its response is read.
						requestStream.close();
						requestStream = null;

						// handle response stream
						responseStream = urlConn.getInputStream();
						StringBuffer responseBuffer = new StringBuffer();
						if (responseStream.available() < 0) throw new IOException("Response Read Fail");
						while ((numRead = responseStream.read(buffer)) > 0) {
							responseBuffer.append(new String(buffer, 0, numRead, DEFAULT_ENCODING_TYPE));
						}
						responseStream.close();
						responseStream = null;

						// Only HTTP 200 counts as success; any other status aborts the whole
						// upload with code -101, leaving uploadFileInfo at the failed file and
						// part for a later resume.
						if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							response = new BasicHttpResponse(HttpVersion.HTTP_1_1, urlConn.getResponseCode(), urlConn.getResponseMessage());
							HttpEntity httpEntity = new StringEntity(responseBuffer.toString());
							response.setEntity(httpEntity);
							urlConn.disconnect();
							urlConn = null;
						} else {
							throw new UploadFailException(-101, uploadFileInfo);
						}

						if (this.fileUploadListener != null) {
							this.fileUploadListener.onFilePartUploadEnd(uploadFileInfo);
						}
					}
					if (this.fileUploadListener != null) {
						this.fileUploadListener.onFileUploadEnd(uploadFileInfo);
					}
					// Resume skipping applies only to the first file processed; later files start
					// from part 0.
					isResume = false;
				}

				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					fileInputStream = null;
				}
				try {
					if (this.fileUploadListener != null) {
						this.fileUploadListener.onUploadFinish(uploadFileInfo);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Clearing the listener means a later call must pass it again.
				this.fileUploadListener = null;
			} else {
				throw new UploadFailException(-100, uploadFileInfo);
			}
		} catch (Exception e) {
			// Maps the failure to a listener error: an UploadFailException is passed as is, other
			// IOExceptions become -102 and other exceptions -103, each carrying uploadFileInfo
			// with the indexes reached.
			e.printStackTrace();
			if (this.fileUploadListener != null) {
				if (e instanceof UploadFailException) {
					this.fileUploadListener.onFileUploadError((UploadFailException) e);
				} else if (e instanceof IOException) {
					this.fileUploadListener.onFileUploadError(new UploadFailException(-102, uploadFileInfo));
				} else {
					this.fileUploadListener.onFileUploadError(new UploadFailException(-103, uploadFileInfo));
				}
			}
			// If a connection is still open its status becomes the returned response; if reading
			// it fails, or none is open, a 409 "Client Internal Error" response is returned.
			if (urlConn != null) {
				try {
					response = new BasicHttpResponse(HttpVersion.HTTP_1_1, urlConn.getResponseCode(), urlConn.getResponseMessage());
				} catch (IOException e1) {
					e1.printStackTrace();
					response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 409, "Client Internal Error");
				}
			} else {
				response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 409, "Client Internal Error");
			}
		} finally {
			if (requestStream != null) {
				try {
					requestStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
				urlConn = null;
			}

		}

		return response;
	}

	/**
	 * Returns a 200 response whose JSON body has one ERROR entry with the given code and text and
	 * null money and date fields, so callers can parse it like a server error reply.
	 */
	public HttpResponse getCommonErrorResponse(String errorCode, String errorText) {
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, null);

		try {
			// Backslashes are escaped before quotes so that the backslashes added for quotes are
			// not doubled; a null errorText becomes the text "null" via String.valueOf.
			StringEntity entity = new StringEntity("{\"ERROR\":[{" + "\"CD_ERR\":\"" + errorCode + "\"," + "\"CD_MONEY\":null," + "\"DA_DATE\":null," + "\"TX_ERR\":\"" + String.valueOf(errorText).replace("\\", "\\\\").replace("\"", "\\\"") + "\""
					+ "}]}", "utf-8");

			response.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Builds a GET or POST for methodType, merges the caller's headers with defaults, executes it
	 * with a new context and records the first Set-Cookie header of the response.
	 */
	private HttpResponse sendRequest(DefaultHttpClient httpclient, int methodType, URI Url, String reqData, HttpMessage headers) throws Exception {

		HttpUriRequest currentHttpMethod = null;
		HttpResponse response = null;

		if (httpclient == null) {
			return null;
		}
		// Installs the space-tolerant redirect handler on the shared client for this and later
		// requests made with it.
		httpclient.setRedirectHandler(new CustomRedirectHandler());
		switch (methodType) {
		case TRANSFER_GET:
			currentHttpMethod = new HttpGet(Url);
			break;
		case TRANSFER_POST: {
			HttpPost postMethod = new HttpPost(Url);
			StringEntity se = null;

			try {
				// If the entity cannot be built the error is only logged, and the POST is sent
				// with a null entity.
				se = new StringEntity(reqData, DEFAULT_ENCODING_TYPE);
			} catch (UnsupportedEncodingException uee) {
				Log.e(TAG, "UnsupportedEncodingException : " + uee);
			} catch (Exception e) {
				Log.e(TAG, "Exception : " + e);
			}

			postMethod.setEntity(se);

			currentHttpMethod = postMethod;
			break;
		}
		}

		if (headers != null) {
			Header[] httpHeader = headers.getAllHeaders();
			for (Header header : httpHeader) {
				currentHttpMethod.addHeader(header);
			}
		}

		// Defaults are applied only when the caller supplied no such header, so caller values
		// always win.
		if (!currentHttpMethod.containsHeader(HTTP.USER_AGENT)) {
			currentHttpMethod.setHeader(HTTP.USER_AGENT, DEFAULT_HTTP_HEADER_USERAGENT);
		}

		if (!currentHttpMethod.containsHeader(HTTP.CONTENT_TYPE)) {
			currentHttpMethod.setHeader(HTTP.CONTENT_TYPE, DEFAULT_HTTP_HEADER_CONTENTTYPE);
		}

		HttpContext httpContext = new BasicHttpContext();
		response = httpclient.execute(currentHttpMethod, httpContext);

		Header[] responseHeaders = response.getAllHeaders();
		// Only the first Set-Cookie header is kept, replacing any earlier value; a response
		// without one leaves the stored cookie unchanged.
		synchronized (objLock) {
			for (Header header : responseHeaders) {
				if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
					mHttpCookie = header.getValue();
					break;
				}
			}
		}

		return response;
	}

	/**
	 * Resolves redirect targets the same way the default handler does, except that spaces in the
	 * Location header are encoded before parsing.
	 */
	static class CustomRedirectHandler extends DefaultRedirectHandler {
		/** Redirect locations */
		private static final String REDIRECT_LOCATIONS = "http.protocol.redirect-locations";

		public URI getLocationURI(final HttpResponse response, final HttpContext context) throws ProtocolException {

			if (response == null) {
				throw new IllegalArgumentException("HTTP response may not be null");
			}

			// get the location header to find out where to redirect to
			Header locationHeader = response.getFirstHeader("location");
			if (locationHeader == null) {
				// got a redirect response, but no location header
				throw new ProtocolException("Received redirect response " + response.getStatusLine()
						+ " but no location header");
			}
			String location = locationHeader.getValue();
			// Replacing spaces with %20 lets a Location with literal spaces parse; for example "/a
			// b" becomes "/a%20b" instead of failing with URISyntaxException.
			location = location.replaceAll(" ", "%20");

			URI uri;
			try {
				uri = new URI(location);
			} catch (URISyntaxException ex) {
				throw new ProtocolException("Invalid redirect URI: " + location, ex);
			}

			HttpParams params = response.getParams();
			// A relative location is resolved against the current request URI, first made absolute
			// with the target host from the context, unless relative redirects are rejected by
			// parameter.
			if (!uri.isAbsolute()) {
				if (params.isParameterTrue(ClientPNames.REJECT_RELATIVE_REDIRECT)) {
					throw new ProtocolException("Relative redirect location '" + uri + "' not allowed");
				}

				// Resolve location URI
				HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				if (target == null) {
					throw new IllegalStateException("Target host not available in the HTTP context");
				}

				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);

				try {
					URI requestURI = new URI(request.getRequestLine().getUri());
					URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
					uri = URIUtils.resolve(absoluteRequestURI, uri);
				} catch (URISyntaxException ex) {
					throw new ProtocolException(ex.getMessage(), ex);
				}
			}

			/*********************
			 * check circular redirects
			 *********************/
			if (params.isParameterFalse(ClientPNames.ALLOW_CIRCULAR_REDIRECTS)) {
				// Visited targets are kept in the execution context, so the check spans all
				// redirects of one request; sendRequest uses a fresh context each time.
				RedirectLocations redirectLocations = (RedirectLocations) context.getAttribute(REDIRECT_LOCATIONS);
				if (redirectLocations == null) {
					redirectLocations = new RedirectLocations();
					context.setAttribute(REDIRECT_LOCATIONS, redirectLocations);
				}
				URI redirectURI;
				if (uri.getFragment() != null) {
					try {
						HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
						// rewriteURI with dropFragment true strips the fragment, so "/x#a" and
						// "/x#b" are treated as the same location.
						redirectURI = URIUtils.rewriteURI(uri, target, true);
					} catch (URISyntaxException ex) {
						throw new ProtocolException(ex.getMessage(), ex);
					}
				} else {
					redirectURI = uri;
				}

				if (redirectLocations.contains(redirectURI)) {
					throw new CircularRedirectException("Circular redirect to '" + redirectURI + "'");
				} else {
					redirectLocations.add(redirectURI);
				}
			}

			return uri;

		}

	}

	/**
	 * Parses "a=1&b=2", optionally after a "?", into ordered name/value pairs; each pair needs an
	 * "=" followed by a value, since value[1] is read for every pair.
	 */
	private List<NameValuePair> makeKeyValueList(String keyValueString) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		int start = keyValueString.indexOf("?");
		if (start != -1) keyValueString = keyValueString.substring(start + 1);

		String[] keys = keyValueString.split("&");

		for (int i = 0; i < keys.length; i++) {
			String[] value = keys[i].split("=");
			list.add(new BasicNameValuePair(value[0], value[1]));
		}
		return list;
	}
}
