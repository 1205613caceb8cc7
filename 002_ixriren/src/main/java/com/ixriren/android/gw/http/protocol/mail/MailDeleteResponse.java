/*
 * Turns the server's send_id value into a success flag. Only the exact string "1" means the delete
 * succeeded, and a missing key leaves the flag false.
 */
package com.ixriren.android.gw.http.protocol.mail;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class MailDeleteResponse {
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailDeleteResponse.class);

	private boolean bDeleteOk;

	public boolean isSuccess() {
		return bDeleteOk;
	}

	@JsonProperty("send_id")
	public void setSendId(String value) {
		if("1".equals(value)) {
			bDeleteOk = true;
		} else {
			bDeleteOk = false;
		}
	}
}
