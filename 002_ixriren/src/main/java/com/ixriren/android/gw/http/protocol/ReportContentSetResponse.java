/*
 * Holds the parsed reply for service P030, which is the "report_id" string set by Jackson and read
 * through getReportID.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Service (P030) Response Object
 * 
 */
public class ReportContentSetResponse
{
    private static final String TAG = StringUtils.getTag(ReportContentSetResponse.class);
    
    /**
     * Stays null when the reply has no "report_id" key.
     */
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
