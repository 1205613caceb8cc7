/*
 * Maps the phone_reg JSON key into pushRegId, which getPhoneRegId returns.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Push Registartion ID 업데이트 응답
 *
 */
public class SetPushIdUpdateResponse {
	
	private static final String TAG = StringUtils.getTag(SetPushIdUpdateResponse.class);
	
	private String pushRegId;
	
	
	@JsonProperty("phone_reg")
	public void setPhoneRegId(String regId) {
		this.pushRegId = regId;
	}
	
	public String getPhoneRegId() {
		return this.pushRegId;
	}
	
}
