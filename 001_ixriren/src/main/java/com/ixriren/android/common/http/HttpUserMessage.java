package com.ixriren.android.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getRequestUrl() output is appended after '?' for GET and file requests, or sent as the POST
 * body. readToHttp() receives the whole response body parsed as one JSONObject.
 */
public interface HttpUserMessage {
	
	/**
	 * GSON Json Type.<br>
	 * If Http Response data type is Json, Return value.
	 * @return
	 */
	public int getType();

	/**
	 * Json Create<br>
	 * [Json Create] Response Json Object(params -> Response String data parse Json object. params value use fromJson function.)
	 * @param params
	 * @throws JSONException
	 */
	public void readToHttp(JSONObject params) throws JSONException;
	
	/**
	 * http Request Url Parameter<br>
	 * HttpRequest Url(POST case Param, other case Url param) 
	 * @return mRequestUrl
	 * @throws UnsupportedEncodingException
	 * @throws URISyntaxException
	 */
	public String getRequestUrl() throws UnsupportedEncodingException, URISyntaxException;
}
