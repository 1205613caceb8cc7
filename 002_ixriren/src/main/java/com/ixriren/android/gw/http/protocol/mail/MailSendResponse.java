/*
 * Records a mail send result: Jackson passes the "send_id" value to setSendId, and isSuccess stays
 * false until that is called.
 */
package com.ixriren.android.gw.http.protocol.mail;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 메일 발송 결과.
 */
public class MailSendResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailSendResponse.class);
	
	private boolean bSendOk;
	
	public MailSendResponse() {
	}

	@JsonProperty("send_id")
	public void setSendId(String res) {
		// Only "1" sets success; null or any other value gives false.
		if("1".equals(res)) {
			bSendOk = true;
		} else {
			bSendOk = false;
		}
	}
	
	public boolean isSuccess() {
		return bSendOk;
	}
}
