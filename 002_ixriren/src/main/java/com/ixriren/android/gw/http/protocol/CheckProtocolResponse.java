/*
 * Parses the protocol-check reply and applies parts of it as side effects. setList turns PROTOCOL
 * entries into a task-code-to-URL map handed to UrlConfig.setProtocol. setFunctionList turns
 * FUNCTION entries into a function-code-to-enabled map handed to MenuConfig.setMenuFunction.
 * CHECK_YN and app are only stored for callers to read, and each nested class is the Jackson
 * target for one entry.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.config.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 
 * 그룹웨어 프로토콜체크 서버 응답
 */
public class CheckProtocolResponse {

	AppInfo app;
	Map<String,String> protocol;
	
	boolean isCheck;
	
	public boolean isCheck() {
		return isCheck;
	}

	
	@JsonProperty("CHECK_YN")
	public void setCheck(String check_yn) {
		// Only the exact string "Y" sets the flag; "y", null or any other value leave it false.
		if("Y".equals(check_yn)) {
			isCheck = true;
		} else {
			isCheck = false;
		}
	}
	
	
	@JsonProperty("PROTOCOL")
	public void setList(List<ProtocolInfo> protocolList) {
		
		// If two entries share a task code, the later one overwrites the earlier one in the map
		// before it is passed on.
		Map<String,String> dataList = new HashMap<String, String>(protocolList.size());
		for(ProtocolInfo data : protocolList) {
			dataList.put(data.getTaskCode(), data.getProtocolUrl());
		}
		UrlConfig.setProtocol(dataList);
	}
	
	@JsonProperty("FUNCTION")
	public void setFunctionList(List<FunctionInfo> functionList) {
		Map<String,Boolean> dataList = new HashMap<String, Boolean>(functionList.size());
		for(FunctionInfo data : functionList) {
			dataList.put(data.getFunctionCode(), data.isEnable());
		}
		MenuConfig.setMenuFunction(dataList);
	}
	
	public static class FunctionInfo {
		String functionCode;
		boolean bEnable = true;
		
		public String getFunctionCode() {
			return functionCode;
		}
		
		@JsonProperty("FUNCTION_CD")
		public void setFunctionCode(String functionCode) {
			this.functionCode = functionCode;
		}
		
		public boolean isEnable() {
			return bEnable;
		}
		
		@JsonProperty("ENABLE_YN")
		public void setEnable(String strEnable) {
			// Any value other than exactly "Y", including null, disables the function. The default
			// of true holds only when ENABLE_YN is absent.
			this.bEnable = "Y".equals(strEnable);
		}
	}
	
	public static class ProtocolInfo {
		String taskCode;
		String protocolUrl;
		
		public String getTaskCode() {
			return taskCode;
		}
		
		@JsonProperty("TASK_CD")
		public void setTaskCode(String taskCode) {
			this.taskCode = taskCode;
		}
		
		public String getProtocolUrl() {
			return protocolUrl;
		}
		
		@JsonProperty("PROTOCOL_URL")
		public void setProtocolUrl(String protocolUrl) {
			this.protocolUrl = protocolUrl;
		}
	}
	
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
