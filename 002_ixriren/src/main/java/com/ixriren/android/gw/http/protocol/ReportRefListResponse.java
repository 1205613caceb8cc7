/*
 * Receives one page of reference-box report entries from the LIST key, plus a report_count total
 * that arrives as text and is parsed to an int.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.gw.diary.data.ReportListInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * 보고서 참조함 리스트
 *
 */
public class ReportRefListResponse {
	
	private List<ReportListInfo> list;
	private int unReadReportCount = 0;
	
	@JsonProperty("report_count")
	public void setUnReadReportCount(String count) {
		if(count == null || count.length() == 0) {
			this.unReadReportCount = 0;
		} else {
			try {
				this.unReadReportCount = Integer.parseInt(count);
			} catch(Exception e) {
				e.printStackTrace();
				this.unReadReportCount = 0;
			}
		}
	}
	public int getUnReadReportCount() {
		return this.unReadReportCount;
	}
	
	
	@JsonProperty("LIST")
	public void setList(List<ReportListInfo> reportListInfo) {

		this.list = reportListInfo;
	}
	
	public List<ReportListInfo> getList() {
		return this.list;
	}
	
	/**
	 * Returns 0 when LIST was absent or null, so callers can size views without a null check.
	 */
	public int getSize() {
		if(list == null) {
			return 0;
		} else {
			return list.size();
		}
	}
	
}
