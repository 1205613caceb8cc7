/*
 * Holds one rolling-board entry parsed from JSON: the board menu id, the post id and its subject.
 * Jackson sets each one through the annotated setter for its JSON key.
 */
package com.ixriren.android.gw.notice.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 롤링 게시판 항목. P033 LIST 의 항목.
 */
public class BoardRollingInfo
{
	private String menu_id;
	private String m_id;
	private String subject;

	public String getMenuId()
	{
		return menu_id;
	}

	@JsonProperty("menu_id")
	public void setMenuId(String menu_id)
	{
		this.menu_id = menu_id;
	}

	public String getBoardId()
	{
		return m_id;
	}

	@JsonProperty("m_id")
	public void setBoardId(String m_id)
	{
		this.m_id = m_id;
	}

	public String getSubject()
	{
		return subject;
	}

	@JsonProperty("subject")
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
}
