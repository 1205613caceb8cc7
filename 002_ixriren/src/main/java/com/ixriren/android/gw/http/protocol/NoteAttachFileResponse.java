/*
 * Holds the filenum and partnum values from the upload reply as strings. Jackson sets them through
 * the annotated setters, and a field stays null when its key is absent.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 쪽지 첨부 파일 전송 응답<br>
 * 
 */
public class NoteAttachFileResponse
{
	
	private static final String	TAG	= StringUtils.getTag( NoteAttachFileResponse.class );
	
	String						filenum;
	String						partnum;
	
	public NoteAttachFileResponse()
	{
		// Default Constructor
	}
	
	@JsonProperty("filenum")
	public void setFilenum( String filenum )
	{
		this.filenum = filenum;
	}
	
	@JsonProperty("partnum")
	public void setPartnum( String partnum )
	{
		this.partnum = partnum;
	}
	
	public String getFilenum()
	{
		return filenum;
	}
	
	public String getPartnum()
	{
		return partnum;
	}
}
