/*
 * Holds one row of a board's post list as parsed from JSON, and passes it between Android
 * components as a Parcelable. Jackson fills the fields through the annotated setters. Those
 * setters turn "Y" strings into booleans and numeric strings into ints. The reply-attach flag has
 * no JSON key here and is set only through its plain boolean setter. writeToParcel and the Parcel
 * constructor must use the same order: six strings, three ints, then one five-element boolean
 * array.
 */
package com.ixriren.android.gw.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시글 목록의 한 행. P025 LIST 의 항목.
 */
public class BoardInfo implements Parcelable
{
	private String m_id;
	private String menu_id;
	private String subject;
	private String user_nm;
	private String job_nm;
	private String reg_dt;
	private int depth;
	private int reply_cnt;
	private int read_cnt;
	private boolean file_yn;
	private boolean new_yn;
	private boolean top_yn;
	private boolean reply_add_yn;
	private boolean reply_attach_yn;

	public BoardInfo() { }

	/**
	 * Reads back what writeToParcel wrote, in the same order. A field added to one side and not
	 * the other shifts every later value.
	 */
	public BoardInfo(Parcel in)
	{
		this.m_id = in.readString();
		this.menu_id = in.readString();
		this.subject = in.readString();
		this.user_nm = in.readString();
		this.job_nm = in.readString();
		this.reg_dt = in.readString();
		this.depth = in.readInt();
		this.reply_cnt = in.readInt();
		this.read_cnt = in.readInt();
		// The length must stay five to match the array written by writeToParcel, because
		// readBooleanArray rejects an array of a different length.
		boolean[] flags = new boolean[5];
		in.readBooleanArray(flags);
		this.file_yn = flags[0];
		this.new_yn = flags[1];
		this.top_yn = flags[2];
		this.reply_add_yn = flags[3];
		this.reply_attach_yn = flags[4];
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

	public String getMenuId()
	{
		return menu_id;
	}

	@JsonProperty("menu_id")
	public void setMenuId(String menu_id)
	{
		this.menu_id = menu_id;
	}

	public String getMenuSubject()
	{
		return subject;
	}

	@JsonProperty("subject")
	public void setMenuSubject(String subject)
	{
		this.subject = subject;
	}

	public String getUserName()
	{
		return user_nm;
	}

	@JsonProperty("user_nm")
	public void setUserName(String user_nm)
	{
		this.user_nm = user_nm;
	}

	public String getUserJobName()
	{
		return job_nm;
	}

	@JsonProperty("job_nm")
	public void setUserJobName(String job_nm)
	{
		this.job_nm = job_nm;
	}

	/**
	 * reg_dt (yyyy-MM-dd HH:mm:ss) 의 날짜 부분
	 */
	public String getCustomDate()
	{
		// Example: a 19-character value yields its first 10 characters. A value of 10 characters
		// or fewer, or null, is returned unchanged.
		if (reg_dt != null && reg_dt.length() > 10) {
			return reg_dt.substring(0, 10);
		}
		return reg_dt;
	}

	@JsonProperty("reg_dt")
	public void setRegDate(String reg_dt)
	{
		this.reg_dt = reg_dt;
	}

	public int getDepth()
	{
		return depth;
	}

	@JsonProperty("depth")
	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public int getReplyCount()
	{
		return reply_cnt;
	}

	@JsonProperty("reply_cnt")
	public void setReplyCount(String reply_cnt)
	{
		// A null or empty string counts as 0. Any other non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		this.reply_cnt = (reply_cnt == null || reply_cnt.length() == 0) ? 0 : Integer.parseInt(reply_cnt);
	}

	public int getReadCount()
	{
		return read_cnt;
	}

	@JsonProperty("read_cnt")
	public void setReadCount(String read_cnt)
	{
		// Same rule as the reply count: null or empty gives 0, and non-numeric text throws.
		this.read_cnt = (read_cnt == null || read_cnt.length() == 0) ? 0 : Integer.parseInt(read_cnt);
	}

	public boolean getFileYn()
	{
		return file_yn;
	}

	@JsonProperty("file_yn")
	public void setFileYn(String file_yn)
	{
		// Only the exact string "Y" gives true; "y", "N", null or anything else gives false. The
		// other "Y"/"N" setters in this class follow the same rule.
		this.file_yn = "Y".equals(file_yn);
	}

	public boolean isNewNotiYn()
	{
		return new_yn;
	}

	@JsonProperty("new_yn")
	public void setNewNotiYn(String new_yn)
	{
		this.new_yn = "Y".equals(new_yn);
	}

	public boolean isTopNotiYn()
	{
		return top_yn;
	}

	@JsonProperty("top_yn")
	public void setTopNotiYn(String top_yn)
	{
		this.top_yn = "Y".equals(top_yn);
	}

	public boolean isReplyAddYn()
	{
		return reply_add_yn;
	}

	@JsonProperty("reply_add_yn")
	public void setReplyAddYn(String reply_add_yn)
	{
		this.reply_add_yn = "Y".equals(reply_add_yn);
	}

	public boolean isReplyAttachYn()
	{
		return reply_attach_yn;
	}

	/**
	 * 게시판(NoticeInfo)의 댓글 첨부 권한을 적용한다.
	 */
	public void setReplyAttachYn(boolean reply_attach_yn)
	{
		this.reply_attach_yn = reply_attach_yn;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_id);
		dest.writeString(menu_id);
		dest.writeString(subject);
		dest.writeString(user_nm);
		dest.writeString(job_nm);
		dest.writeString(reg_dt);
		dest.writeInt(depth);
		dest.writeInt(reply_cnt);
		dest.writeInt(read_cnt);
		// The position of each flag here fixes the index the Parcel constructor reads it from.
		dest.writeBooleanArray(new boolean[] { file_yn, new_yn, top_yn, reply_add_yn, reply_attach_yn });
	}

	/**
	 * Used by the Android framework to rebuild a BoardInfo, or an array of them, from a Parcel.
	 */
	public static final Creator<BoardInfo> CREATOR = new Creator<BoardInfo>() {
		@Override
		public BoardInfo createFromParcel(Parcel source) {
			return new BoardInfo(source);
		}

		@Override
		public BoardInfo[] newArray(int size) {
			return new BoardInfo[size];
		}
	};
}
