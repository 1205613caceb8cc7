/*
 * Response holder for the rolling board list. Jackson passes the LIST field to setList, and
 * getList returns that list unchanged, or null when no LIST field was set.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.notice.data.BoardRollingInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 롤링 게시판 목록
 */
public class BoardRollingResponse {
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(BoardRollingResponse.class);
	
	List<BoardRollingInfo> list;

	public BoardRollingResponse() {
	}
	
	public List<BoardRollingInfo> getList() {
		return list;
	}

	/**
	 * 롤링 게시판 정보 리스트
	 * @param list List<BoardRollingInfo>
	 */
	@JsonProperty("LIST")
	public void setList(List<BoardRollingInfo> list) {
		this.list = list;
	}
}
