/*
 * Holds the parsed reply for the comment call, which is only the "report_id" string, set by
 * Jackson and read through getReportID.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class ReportCommentSetResponse 
{	
	private static final String TAG = StringUtils.getTag(ReportCommentSetResponse.class);
	
	String report_id;
	  
	@JsonProperty("report_id")
	public void setReportID(String report_id)
	{
		this.report_id = report_id;
	}
	
	public String getReportID()
	{
		return this.report_id;
	}
}
