/*
 * Builds the URLs the app loads, which are asset pages and groupware server addresses. It also
 * keeps a shared table of protocol URLs that can be filled from a map or a Bundle and read back by
 * key or as a Bundle. getGWUrl picks a base server by the device locale, then appends a server
 * type segment and the service path.
 */
package com.ixriren.android.gw.config;

import android.os.Bundle;

import com.ixriren.android.common.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * UrlConfig.
 * 
 */
public class UrlConfig {
	public static final String GW_URL_KEY_HOLDER = "http://mt2.gw.example";
	public static final String URL_QUBER = "http://b.qrw.kr/e/";
	public static final String GW_SERVER_UC = "UC";
	public static final String GW_SERVER_INTRO = "Intro";

	private static final String ASSET_ROOT = "file:///android_asset";

	private static final String GW_URL_TEST = "http://203.0.113.10:8940";
	// The system property "gw.url" points the app at another groupware server (the replacement on this machine).
	private static final String GW_URL_REAL = System.getProperty("gw.url", "http://mobile.gw.example");
	private static final String GW_URL_JAPAN = "http://mobile.gw.example:8181";

	/**
	 * Shared static table; it stays null until one of the setProtocol overloads is called.
	 */
	private static Map<String, String> mProtocol;

	/**
	 * Get asset url.
	 * 
	 * @param path asset url path
	 * @return asset root url + asset url path
	 */
	public static String getUrl(String path) {
		return ASSET_ROOT + path;
	}

	public static void setProtocol(Map<String, String> protocolMap) {
		mProtocol = protocolMap;
	}

	/**
	 * Replaces the table's contents with the Bundle's entries; Bundle.getString gives null for a
	 * value that is not a String, so such keys are stored with null.
	 */
	public static void setProtocol(Bundle bundle) {

		if (mProtocol == null) {
			mProtocol = new HashMap<String, String>();
		}

		mProtocol.clear();
		for (int i = 0; i < bundle.size(); i++) {
			Iterator<String> iter = bundle.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = bundle.getString(key);
				mProtocol.put(key, value);
			}
		}
	}

	public static String getProtocolUrl(String key) {
		if (mProtocol == null) {
			return null;
		}
		if (key == null) {
			return null;
		}

		return mProtocol.get(key);
	}

	/**
	 * Returns null, not an empty Bundle, while no table has been set.
	 */
	public static Bundle getProtocolUrls() {
		if (mProtocol == null) {
			return null;
		}

		Bundle b = new Bundle();

		Iterator<String> iter = mProtocol.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = mProtocol.get(key);
			b.putString(key, value);
		}
		return b;
	}

	/**
	 * 그룹웨어 URL을 반환함
	 */
	public static String getGWUrl(String serverType, String serviceUrl) {
		StringBuilder sb = new StringBuilder();

		// Locale.toString has the form language_COUNTRY, so only an exact "ja_JP" picks the Japan
		// server; plain "ja" or a locale with a variant does not.
		String locale = Locale.getDefault().toString();
		if (locale.equals("ja_JP")) {
			sb.append(GW_URL_JAPAN);
		} else {
			sb.append(GW_URL_REAL);
		}

		if (StringUtils.isNotNullString(serverType)) {
			sb.append("/");
			sb.append(serverType);
			sb.append("/");
		} else {
			sb.append("/");
			sb.append(GW_SERVER_UC);
			sb.append("/");
		}
		sb.append(serviceUrl);

		return sb.toString();
	}
	
	public static String getMainUrl() {
		return "file:///android_asset/html/main.html";
	}
}
