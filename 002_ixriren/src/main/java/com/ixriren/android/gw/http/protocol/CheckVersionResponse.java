package com.ixriren.android.gw.http.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 새 버전 존재여부 체크 서버 응답 (P000)
 */
public class CheckVersionResponse {

	AppInfo app;

	public static class AppInfo {
		String url;
		int ver;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getVer() {
			return ver;
		}

		public void setVer(int ver) {
			this.ver = ver;
		}
	}

	public AppInfo getApp() {
		return app;
	}

	@JsonProperty("app")
	public void setApp(AppInfo app) {
		this.app = app;
	}
}
