/*
 * Holds the result of a reply deletion. Jackson passes the send_id field to setSendId, and
 * isSuccess is true only when that value is exactly the string "1".
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 
 * 간행물 답글삭제 응답
 */
public class BoardReplyDelResponse {
	private static final String TAG = StringUtils.getTag(BoardReplyDelResponse.class);
	private boolean bDeleteOk;

	public BoardReplyDelResponse() {
	}
	
	public boolean isSuccess() {
		return bDeleteOk;
	}

	
	@JsonProperty("send_id")
	public void setSendId(String send_id) {
		if ("1".equals(send_id)) {
			bDeleteOk = true;
		} else {
			bDeleteOk = false;
		}
	}
}
