package com.ixriren.mail.data;

import java.nio.charset.Charset;

/**
 * Content Type을 parsing하여 Type 를 반환합니다.
 */
public class ContentTypeInfo {
	/** Content-Type 을 기록하는 부분인 "charset=" 을 검색할 키*/
	private final String KEY_CHARSET = "charset=";
	/** Content-Type 을 기록하는 부분인 "method=" 을 검색할 키*/
	private final String KEY_METHOD = "method=";

	/** Content-Type */
	private int type		= 0;
	/** encode */
	private String encode	= null;
	/** Calendar method(request, reply)*/
	private String method	= null;

	/**
	 * constructor<br>
	 * Content Type을 parsing해서 정보를 반환한다.
	 */
	public ContentTypeInfo(String strContentType) {
		parsing(strContentType);
	}

	/**
	 * 현재 parsing 된 Content-Type 값을 반환한다.
	 * @return Content-Type 값 (1:text/plain, 2:text/html, 3:multipart/mixed, 4:multipart/alternative, 5:calendar request, 6:calendar reply, 0:그 외)
	 */
	public int getType() {
		return type;
	}

	/**
	 * 현재 parsing 된 encode값을 반환한다.
	 * @return encode 값
	 */
	public String getEncode() {
		return encode;
	}

	/**
	 * request, reply등의 Calendar method 값을 반환한다.
	 * @return Calendar method
	 */
	public String getMethod(){
		return method;
	}
	
	/**
	 * Content Type을 parsing해서 정보를 설정한다.
	 */
	public void parsing(String strContentType) {
		// Fields are never reset, so a null or empty string keeps whatever an earlier call set. On
		// a fresh object that means type 0 with null encode and method.
		if(strContentType != null && strContentType.length() != 0) {
			boolean bText = false;
			// Tokens containing '=' are parameters and the rest are media types. Every token is
			// lowercased first, so encode and method come out lowercase.
			String strs[] = strContentType.split("\\;");
			for(int i=0; i<strs.length; i++) {
				if(strs[i] == null || strs[i].length() == 0) continue;
				String str = strs[i];
				str = str.toLowerCase().trim();
				int index = str.indexOf('=');
				if(index >= 0) {
					if(str.startsWith(KEY_CHARSET)) {
						encode = str;
						// Quotes are dropped, so 'charset="UTF-8"' becomes "utf-8".
						encode = encode.substring(KEY_CHARSET.length()).trim();
						if(encode != null)
							encode = encode.replaceAll("\"", "");
					} else if(str.startsWith(KEY_METHOD)){
						method = str.substring(KEY_METHOD.length()).trim();
						// Types 5 and 6 are set only when method= follows a text/calendar token.
						// Any other method value leaves type unchanged.
						if(bText && method.equals("request")){
							type = 5;
						} else if(bText && method.equals("reply")){
							type = 6;
						} 
					} 
				} else {
					bText = false;
					if(str.startsWith("text/plain")) {
						type = 1;
					} else if(str.startsWith("text/html")) {
						type = 2;
					} else if(str.startsWith("multipart/mixed")) {
						type = 3;
					} else if(str.startsWith("multipart/alternative")) {
						type = 4;
					} else if(str.startsWith("text/calendar")) {
						bText = true;
					} else {
						try {
							// A bare token naming a supported charset becomes the encoding only if
							// no charset= was seen before it. Illegal names make isSupported
							// throw, which is caught here.
							if(encode == null && Charset.isSupported(str))
								encode = str;
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}//end for
		}// end if
	}
}// end class
