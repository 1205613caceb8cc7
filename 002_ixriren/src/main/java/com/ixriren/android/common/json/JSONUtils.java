package com.ixriren.android.common.json;

import android.util.Log;

import java.util.Iterator;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text to beans and back (Jackson). Keys a bean does not map are skipped.
 */
public class JSONUtils {
	private static final String TAG = "JSONUtils";

	private static final ObjectMapper mapper = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * @return the bean, or null when the text cannot be read as one
	 */
	public static <T> T toBeanObject(String json, Class<T> cls) {
		if (json == null) return null;
		try {
			return mapper.readValue(json, cls);
		} catch (Exception e) {
			Log.e(TAG, "toBeanObject " + cls.getSimpleName(), e);
			return null;
		}
	}

	/**
	 * @return the bean as JSON text, or null when it cannot be written
	 */
	public static String toJsonString(Object bean) {
		try {
			return mapper.writeValueAsString(bean);
		} catch (Exception e) {
			Log.e(TAG, "toJsonString", e);
			return null;
		}
	}

	/**
	 * Copies every key of source into target, replacing the values target had.
	 */
	public static void pasteJSONObject(JSONObject target, JSONObject source) throws JSONException {
		Iterator<String> keys = source.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			target.put(key, source.get(key));
		}
	}
}
