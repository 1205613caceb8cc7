/*
 * Holds the parsed reply for the report list. The "report_count" string is turned into an int,
 * with 0 as the fallback. The "LIST" entries are kept as given. getSize reports how many entries
 * arrived.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.gw.diary.data.ReportListInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 받은 업무보고 목록 정보  Object
 *
 */
public class ReceiveReportListResponse
{
	// 확인 안한 보고서의 합계를 구한다.
	private int unReadReportCount = 0;
	
	//업무보고 리스트 목록
	private List<ReportListInfo> list;
	
	@JsonProperty("report_count")
	public void setUnReadReportCount(String strUnReadReportCount)
	{
		try
		{
			// A null or empty count is treated as "0" rather than left to fail in parsing.
			if(strUnReadReportCount == null || strUnReadReportCount.length() == 0)
			{
				strUnReadReportCount = "0";
			}
			
			// Non-numeric text such as "3a" throws NumberFormatException. The catch logs the trace
			// and sets the count to 0.
			unReadReportCount = Integer.parseInt(strUnReadReportCount);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			unReadReportCount = 0;
		}
		return;
		
	}
	
	public int getUnReadReportCount()
	{		
		return unReadReportCount;
	}
	
	@JsonProperty("LIST")
	public void setList(List<ReportListInfo> list)
	{
		this.list = list;
	}
	
	public List<ReportListInfo> getList()
	{
		return list;
	}
	
	public int getSize()
	{
		// Returns 0 when "LIST" was absent and the list was never set.
		if (list == null)
        {
            return 0;
        }

        return list.size();
	}
}
