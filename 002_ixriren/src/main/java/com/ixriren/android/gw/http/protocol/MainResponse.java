/*
 * Holds three counts that Jackson fills from the APPROVAL_CNT, MAIL_CNT and NOTE_CNT keys through
 * the annotated setters.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class MainResponse
{
	
	private static final String	TAG	= StringUtils.getTag( MainResponse.class );
	
	/**
	 * These int fields default to 0, so a key missing from the response leaves its count at 0.
	 */
	int							approvalCnt;
	int							mailCnt;
	int							noteCnt;
	
	public MainResponse()
	{
	}
	
	public int getApprovalCnt()
	{
		return approvalCnt;
	}
	
	@JsonProperty("APPROVAL_CNT")
	public void setApprovalCnt( int approvalCnt )
	{
		this.approvalCnt = approvalCnt;
	}
	
	public int getMailCnt()
	{
		return mailCnt;
	}
	
	@JsonProperty("MAIL_CNT")
	public void setMailCnt( int mailCnt )
	{
		this.mailCnt = mailCnt;
	}
	
	public int getNoteCnt()
	{
		return noteCnt;
	}
	
	@JsonProperty("NOTE_CNT")
	public void setNoteCnt( int noteCnt )
	{
		this.noteCnt = noteCnt;
	}
	
}
