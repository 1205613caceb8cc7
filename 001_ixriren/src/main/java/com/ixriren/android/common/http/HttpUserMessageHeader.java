package com.ixriren.android.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same response contract as HttpUserMessage, but request parameters come from getUriParam() and
 * there is no type value.
 */
public interface HttpUserMessageHeader {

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
	 * @throws URISyntaxException 
	 * @throws UnsupportedEncodingException 
	 */
	public String getUriParam() throws URISyntaxException, UnsupportedEncodingException;

}
