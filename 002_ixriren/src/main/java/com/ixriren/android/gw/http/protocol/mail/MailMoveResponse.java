/*
 * Records a mail move result: Jackson passes the "send_id" value to setSendId, and isSuccess stays
 * false if that value never arrives.
 */
package com.ixriren.android.gw.http.protocol.mail;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 메일 이동 결과.
 */
public class MailMoveResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailMoveResponse.class);
	
	private boolean bMoveOk;
	
	public MailMoveResponse() {
	}

	/**
	 * send_id가 "1"이면 성공입니다.
	 */
	@JsonProperty("send_id")
	public void setSendId(String res) {
		// Only the exact string "1" counts as success; null or any other value gives false.
		if("1".equals(res)) {
			bMoveOk = true;
		} else {
			bMoveOk = false;
		}
	}
	
	public boolean isSuccess() {
		return bMoveOk;
	}
}
