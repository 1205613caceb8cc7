package com.ixriren.android.gw.http.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 새 버전 존재여부 체크 서버 응답 (P000)
 */
public class CheckVersionResponse {

	AppInfo app;

	/** The same app entry as the protocol check's (url, ver). */
	public static class AppInfo extends CheckProtocolResponse.AppInfo {
	}

	public AppInfo getApp() {
		return app;
	}

	@JsonProperty("app")
	public void setApp(AppInfo app) {
		this.app = app;
	}
}
