/*
 * Holds the board posts that Jackson reads from the LIST key of the list response, kept in the
 * order received without sorting.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.notice.data.BoardInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시판 내용 결과
 */
public class BoardListResponse
{
	private static final String TAG = StringUtils.getTag(BoardListResponse.class);
		
	List<BoardInfo> list;
	
	public List<BoardInfo> getList()
	{
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoardInfo> list)
	{
		this.list = list;
	}
}
