/*
 * Holds the board box entries that Jackson reads from the LIST key of the response, reordered by
 * step at the moment they are set.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.notice.data.NoticeInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시판 목록 결과
 */
public class BoardBoxListResponse
{
	private static final String TAG = StringUtils.getTag(BoardBoxListResponse.class);
	
	List<NoticeInfo> list;
	
    /**
     * Orders entries by ascending step. Collections.sort is stable, so entries with equal steps
     * keep their server order; for example, steps 3, 1, 3 become 1, 3, 3.
     */
    private Comparator<NoticeInfo> comaprator = new  Comparator<NoticeInfo>()
                                    {
                                        @Override
                                        public int compare(NoticeInfo entry1, NoticeInfo entry2)
                                        {
                                            return entry1.getStep()- entry2.getStep();
                                        }
                                    };
	
	public List<NoticeInfo> getList()
	{
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<NoticeInfo> list)
	{
	     // step 순으로 정렬
	     Collections.sort(list,comaprator);
		this.list = list;
	}

	
}
