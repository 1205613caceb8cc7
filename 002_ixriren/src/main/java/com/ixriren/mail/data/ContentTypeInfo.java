/*
 * Parses a MIME Content-Type value into a numeric type code, a charset and a calendar method. The
 * value is split on ';', and each piece is lowercased and trimmed. A piece without '=' is a media
 * type or a bare charset name, while charset= and method= pieces fill the other fields. Type codes
 * are 1 text/plain, 2 text/html, 3 multipart/mixed, 4 multipart/alternative, 5 calendar request, 6
 * calendar reply, and 0 when nothing matched.
 */
package com.ixriren.mail.data;

import java.nio.charset.Charset;

public class ContentTypeInfo {

	private final String KEY_CHARSET = "charset=";
	private final String KEY_METHOD = "method=";

	private int type = 0;
	private String encode = null;
	private String method = null;

	public ContentTypeInfo(String contentType) {
		parsing(contentType);
	}

	public int getType() {
		return type;
	}

	public String getEncode() {
		return encode;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Fields are not reset first, so a repeated call keeps values from earlier calls unless they
	 * are overwritten.
	 */
	public void parsing(String ct) {
		if (ct == null || ct.length() == 0)
			return;
		boolean isCalendar = false;
		String[] attrs = ct.split("\\;");
		for (int i = 0; i < attrs.length; i++) {
			if (attrs[i] == null || attrs[i].length() == 0)
				continue;
			attrs[i] = attrs[i].toLowerCase().trim();
			int idx = attrs[i].indexOf('=');
			if (idx < 0) {
				if (attrs[i].startsWith("text/plain")) {
					type = 1;
				} else if (attrs[i].startsWith("text/html")) {
					type = 2;
				} else if (attrs[i].startsWith("multipart/mixed")) {
					type = 3;
				} else if (attrs[i].startsWith("multipart/alternative")) {
					type = 4;
				} else if (attrs[i].startsWith("text/calendar")) {
					// keep the flag for a following "method=" attribute
					isCalendar = true;
					continue;
				} else {
					// A bare application/octet-stream stops parsing at once. Any other bare token
					// is kept as the charset if none is set yet and the JVM supports that name; an
					// illegal name throws, and the exception is swallowed.
					try {
						if (attrs[i].toLowerCase().trim().equals("application/octet-stream"))
							return;
						if (encode == null)
							if (Charset.isSupported(attrs[i]))
								encode = attrs[i];
					} catch (Exception e) {}
				}
				// Any bare token other than text/calendar clears the flag, so method= only sets a
				// type when text/calendar was the latest bare token.
				isCalendar = false;
			} else {
				if (attrs[i].startsWith(KEY_CHARSET)) {
					// Quotes are stripped, so charset="UTF-8" becomes utf-8 after the earlier
					// lowercasing.
					encode = attrs[i].substring(KEY_CHARSET.length()).trim();
					if (encode != null)
						encode = encode.replaceAll("\"", "");
				}

				else if (attrs[i].startsWith(KEY_METHOD)) {
					method = attrs[i].substring(KEY_METHOD.length()).trim();
					// Example: "text/calendar; method=REQUEST" is lowercased to method=request,
					// which gives type 5.
					if (isCalendar == true && method.equals("request"))
						type = 5;
					else if (isCalendar == true && method.equals("reply"))
						type = 6;
				}
			}
		}
	}

}
