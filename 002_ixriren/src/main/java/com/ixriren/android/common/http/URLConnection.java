/*
 * Wraps one java.net.URLConnection set up for a multipart/form-data POST to a fixed URI and
 * boundary. getConnection creates it lazily and reuses it until asked for a new one. The other
 * methods act on that stored connection, so getConnection must run before setRequestProperty,
 * getOutputStream or getInputStream. The response getters and disconnect use the HTTP subclasses
 * through instanceof checks. For a missing or non-HTTP connection, the response code is -1 and the
 * message is null.
 */
package com.ixriren.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

public class URLConnection {

	/**
	 * Null until getConnection runs; getConnection(true) replaces it without disconnecting the
	 * previous one.
	 */
	private java.net.URLConnection httpUrlConn = null;
	private URI uri = null;
	private String boundary = null;
	
	public URLConnection(URI uri, String boundary) throws Exception {
		this.uri = uri;
		this.boundary = boundary;
	}
	
	/**
	 * Returns this so calls can chain, e.g. getConnection(false).getOutputStream(); with isNew
	 * false, repeated calls keep the same connection.
	 */
	public URLConnection getConnection(boolean isNew) throws Exception {
		if (httpUrlConn == null || isNew) {
			httpUrlConn = getMultipartURLConnection(uri, boundary); // java.net.URLConnection 로 생성
		}
		return this;
	}
	
	/**
	 * Only opens the connection; all settings here must be applied before the first stream or
	 * response call, since a connected URLConnection rejects them. The boundary put into
	 * Content-Type must match the one the caller writes between body parts.
	 */
	public java.net.URLConnection getMultipartURLConnection(URI uri, String boundary) throws Exception {
		java.net.URLConnection conn = uri.toURL().openConnection();
		
		// HTTP POST 설정
		conn.setDoInput(true);
		conn.setDoOutput(true);
		
		// Connect timeout is 60 s, read timeout 20 s.
		conn.setConnectTimeout(60 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setUseCaches(false);
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setRequestMethod("POST");
		} else if (conn instanceof HttpURLConnection) {
			((HttpURLConnection) conn).setRequestMethod("POST");
		}
		conn.setRequestProperty("Connection", "Keep-Alive");
		// Multipart 헤더 설정
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		return conn;
	}
	
	/**
	 * Ignores a null or non-HTTP connection and leaves the field set, so getConnection(false)
	 * afterwards returns the same disconnected object.
	 */
	public void disconnect() {
		if (httpUrlConn != null) {
			if (httpUrlConn instanceof HttpsURLConnection) {
				((HttpsURLConnection) httpUrlConn).disconnect();
			} else if (httpUrlConn instanceof HttpURLConnection) {
				((HttpURLConnection) httpUrlConn).disconnect();
			}
		}
	}
	
	public void setRequestProperty(String field, String newValue) {
		httpUrlConn.setRequestProperty(field, newValue);
	}
	
	public OutputStream getOutputStream() throws IOException {
		return httpUrlConn.getOutputStream();
	}
	public InputStream getInputStream() throws IOException {
		return httpUrlConn.getInputStream();
	}
	
	/**
	 * For an HTTP connection this sends the request if it has not been sent yet.
	 */
	public int getResponseCode() throws IOException {
		
		if (httpUrlConn != null) {
			if (httpUrlConn instanceof HttpsURLConnection) {
				return ((HttpsURLConnection) httpUrlConn).getResponseCode();
			} else if (httpUrlConn instanceof HttpURLConnection) {
				return ((HttpURLConnection) httpUrlConn).getResponseCode();
			}
		}
		return -1;
	}
	
	public String getResponseMessage() throws IOException {
		if (httpUrlConn != null) {
			if (httpUrlConn instanceof HttpsURLConnection) {
				return ((HttpsURLConnection) httpUrlConn).getResponseMessage();
			} else if (httpUrlConn instanceof HttpURLConnection) {
				return ((HttpURLConnection) httpUrlConn).getResponseMessage();
			}
		}
		return null;
	}
}
