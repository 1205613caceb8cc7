package com.ixriren.android.gw.mail.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that turn mail bodies into pages a WebView shows.
 */
public class EmailHtmlUtil {

	private static final Pattern TAG = Pattern.compile("<(!|/?[a-zA-Z][a-zA-Z0-9]*(?=[\\s/>]))[^>]*>");
	private static final Pattern BODY_OPEN = Pattern.compile("<body[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern BODY_CLOSE = Pattern.compile("</body\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HEAD_OPEN = Pattern.compile("<head[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_OPEN = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE);

	/**
	 * A body without any tag is plain text: its special characters are escaped and its line breaks
	 * become <br>. Markup is returned as it is. An address in angle brackets is no tag.
	 */
	public static String escapeCharacterToHtml(String content) {
		if (content == null) {
			return "";
		}
		if (TAG.matcher(content).find()) {
			return content;
		}
		return content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\r\n", "\n").replace("\n", "<br>");
	}

	/**
	 * Makes the page declare the charset: a meta tag goes into head, or a page is built around the
	 * content.
	 */
	public static String setEncodingDataToHtml(String charset, String content) {
		if (content == null) {
			return null;
		}
		String meta = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">";
		Matcher m = HEAD_OPEN.matcher(content);
		if (m.find()) {
			return content.substring(0, m.end()) + meta + content.substring(m.end());
		}
		m = HTML_OPEN.matcher(content);
		if (m.find()) {
			return content.substring(0, m.end()) + "<head>" + meta + "</head>" + content.substring(m.end());
		}
		return "<html><head>" + meta + "</head><body>" + content + "</body></html>";
	}

	/**
	 * position 1 puts text at the top of the body, any other value at its end.
	 */
	public static String insertTextToHtml(byte position, String html, String text) {
		if (html == null) {
			return text;
		}
		if (position == 1) {
			Matcher m = BODY_OPEN.matcher(html);
			int at = m.find() ? m.end() : 0;
			return html.substring(0, at) + text + html.substring(at);
		}
		Matcher m = BODY_CLOSE.matcher(html);
		int at = m.find() ? m.start() : html.length();
		return html.substring(0, at) + text + html.substring(at);
	}
}
