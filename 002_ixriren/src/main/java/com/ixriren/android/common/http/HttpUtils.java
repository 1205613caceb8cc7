/*
 * Turns the raw text of an HTTP reply into an HttpResponse, splitting the head from the body at
 * the first blank line.
 */
package com.ixriren.android.common.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

public class HttpUtils {

	/**
	 * Parses a raw HTTP/1.x reply (status line, headers, blank line, body) into an HttpResponse.
	 */
	public static HttpResponse gethttpResponse(String raw) throws UnsupportedEncodingException {
		int end = raw.indexOf("\r\n\r\n");
		String head = end < 0 ? raw : raw.substring(0, end);
		String[] lines = head.split("\r\n");
		// Splitting into at most three parts keeps a reason phrase with spaces whole: "HTTP/1.1
		// 404 Not Found" gives the code 404 and the reason "Not Found". A status line without a
		// space, or with a non-numeric code, throws.
		String[] status = lines[0].split(" ", 3);
		// The version is set to HTTP/1.1 whatever the status line says.
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, Integer.parseInt(status[1]),
				status.length > 2 ? status[2] : null);
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			// colon > 0 skips lines that have no colon or start with one, so each header has a
			// non-empty name.
			if (colon > 0) {
				response.addHeader(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
			}
		}
		// With no blank line, the whole text counts as head and no entity is set; otherwise the
		// body starts 4 characters after the separator.
		if (end >= 0) {
			response.setEntity(new StringEntity(raw.substring(end + 4), HttpClient.DEFAULT_ENCODING_TYPE));
		}
		return response;
	}
}
