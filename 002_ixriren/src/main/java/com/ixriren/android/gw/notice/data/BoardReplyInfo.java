/*
 * Holds one comment on a post as parsed from JSON, together with its edit and delete rights and
 * its attached files. Jackson fills it through the annotated setters. "Y" strings become booleans,
 * the attachment count string becomes an int, and the file list comes from the upper-case FILELIST
 * key.
 */
package com.ixriren.android.gw.notice.data;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시글의 댓글. P088 LIST 의 항목.
 */
public class BoardReplyInfo
{
	private String reply_id;
	private String user_nm;
	private String reg_dt;
	private String content;
	private int attach_cnt;
	private boolean update_yn;
	private boolean del_yn;
	private List<NoticeFileInfo> filelist;

	public String getBoardReplyId()
	{
		return reply_id;
	}

	@JsonProperty("reply_id")
	public void setBoardReplyId(String reply_id)
	{
		this.reply_id = reply_id;
	}

	public String getWriter()
	{
		return user_nm;
	}

	@JsonProperty("user_nm")
	public void setWriter(String user_nm)
	{
		this.user_nm = user_nm;
	}

	public String getRegistDate()
	{
		return reg_dt;
	}

	@JsonProperty("reg_dt")
	public void setRegistDate(String reg_dt)
	{
		this.reg_dt = reg_dt;
	}

	public String getContent()
	{
		return content;
	}

	@JsonProperty("content")
	public void setContent(String content)
	{
		this.content = content;
	}

	public int getAttachFileCount()
	{
		return attach_cnt;
	}

	@JsonProperty("attach_cnt")
	public void setAttachFileCount(String attach_cnt)
	{
		// A null or empty string becomes 0, and non-numeric text throws NumberFormatException.
		this.attach_cnt = (attach_cnt == null || attach_cnt.length() == 0) ? 0 : Integer.parseInt(attach_cnt);
	}

	public boolean getEditable()
	{
		return update_yn;
	}

	@JsonProperty("update_yn")
	public void setEditable(String update_yn)
	{
		// Only the exact string "Y" gives true; any other value, including null, gives false. The
		// delete flag below uses the same rule.
		this.update_yn = "Y".equals(update_yn);
	}

	public boolean getDeleteable()
	{
		return del_yn;
	}

	@JsonProperty("del_yn")
	public void setDeleteable(String del_yn)
	{
		this.del_yn = "Y".equals(del_yn);
	}

	public List<NoticeFileInfo> getFileList()
	{
		return filelist;
	}

	@JsonProperty("FILELIST")
	public void setFileList(List<NoticeFileInfo> filelist)
	{
		this.filelist = filelist;
	}
}
