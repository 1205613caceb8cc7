/*
 * Holds one request's outcome for its caller: subclasses implement onReceive for the data and
 * onResponsError for a TmozErrorInfo, and may override onProgress, which does nothing by default.
 * The request id, the originating HttpRequestHandler and the raw HttpResponse are plain fields set
 * from outside. reset clears only the response and leaves the id and request in place.
 */
package com.ixriren.android.common.http;

import com.ixriren.android.common.http.error.TmozErrorInfo;

import org.apache.http.HttpResponse;

/**
 * Receives the reply of one request on the main thread.
 */
public abstract class HttpResponseHandler {
	private String requestId;
	private HttpRequestHandler httpRequestHandler;
	private HttpResponse response;

	public abstract void onReceive(String requestId, Object data);

	public abstract void onResponsError(TmozErrorInfo errorInfo);

	public void onProgress(int percent) {
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public HttpRequestHandler getHttpRequestHandler() {
		return httpRequestHandler;
	}

	public void setHttpRequestHandler(HttpRequestHandler httpRequestHandler) {
		this.httpRequestHandler = httpRequestHandler;
	}

	public HttpResponse getResponse() {
		return response;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}

	/** Drops the delivered reply. */
	public void reset() {
		response = null;
	}
}
