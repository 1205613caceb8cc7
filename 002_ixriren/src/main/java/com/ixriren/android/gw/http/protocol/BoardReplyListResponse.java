/*
 * Response holder for a post's reply list. Jackson fills it from the LIST field via setList, and
 * getList returns that list as given, or null if no LIST field was set.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.notice.data.BoardReplyInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 
 * 공지 답글 목록 응답
 */
public class BoardReplyListResponse {
	private static final String TAG = StringUtils.getTag(BoardReplyListResponse.class);
	List<BoardReplyInfo> list;

	public BoardReplyListResponse() {
	}
	
	public List<BoardReplyInfo> getList() {
		return list;
	}

	/**
	 * 공지 답글 정보 리스트
	 * @param list List<BoardReplyInfo>
	 */
	@JsonProperty("LIST")
	public void setList(List<BoardReplyInfo> list) {
		this.list = list;
	}
}
