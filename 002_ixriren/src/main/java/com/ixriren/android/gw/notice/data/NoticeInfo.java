/*
 * Describes one board (menu) from the board list JSON, and passes it between components as a
 * Parcelable. Jackson fills it through the annotated setters. Permission flags arrive as "Y"/"N"
 * strings and are stored as booleans. NoticeNode.makeTree links instances into a tree by menu_id
 * and parent_id. writeToParcel and the Parcel constructor share one order: three strings, two
 * ints, board_kind, the menu type's name, then a four-element boolean array.
 */
package com.ixriren.android.gw.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시판(공지함) 정보. P024 LIST 의 한 행.
 */
public class NoticeInfo implements Parcelable
{
	/**
	 * Constants are matched by name, both when Jackson binds menu_type and when the Parcel
	 * constructor calls valueOf.
	 */
	public static enum MenuType
	{
		MTYPE_F_BASIC,
		MTYPE_F_ANONY
	}

	private String menu_id;
	private String menu_nm;
	private String parent_id;
	private int step;
	private int board_cnt;
	private String board_kind;
	private MenuType menu_type;
	private boolean write_yn;
	private boolean top_reg_yn;
	private boolean reply_add_yn;
	private boolean reply_attach_yn;

	public NoticeInfo() { }

	public NoticeInfo(Parcel in)
	{
		this.menu_id = in.readString();
		this.menu_nm = in.readString();
		this.parent_id = in.readString();
		this.step = in.readInt();
		this.board_cnt = in.readInt();
		this.board_kind = in.readString();
		String type = in.readString();
		// A null menu type is written as a null string and read back as null. The check is needed
		// because valueOf throws on a null name.
		this.menu_type = type == null ? null : MenuType.valueOf(type);
		// Must stay four to match writeToParcel, because readBooleanArray rejects an array of a
		// different length.
		boolean[] flags = new boolean[4];
		in.readBooleanArray(flags);
		this.write_yn = flags[0];
		this.top_reg_yn = flags[1];
		this.reply_add_yn = flags[2];
		this.reply_attach_yn = flags[3];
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

	public String getMenuName()
	{
		return menu_nm;
	}

	@JsonProperty("menu_nm")
	public void setMenuName(String menu_nm)
	{
		this.menu_nm = menu_nm;
	}

	public String getParentId()
	{
		return parent_id;
	}

	@JsonProperty("parent_id")
	public void setParentId(String parent_id)
	{
		this.parent_id = parent_id;
	}

	public int getStep()
	{
		return step;
	}

	@JsonProperty("step")
	public void setStep(int step)
	{
		this.step = step;
	}

	public int getBoardCount()
	{
		return board_cnt;
	}

	@JsonProperty("board_cnt")
	public void setBoardCount(int board_cnt)
	{
		this.board_cnt = board_cnt;
	}

	/**
	 * "N" 공지, "F" 게시판
	 */
	public String getBoardKind()
	{
		return board_kind;
	}

	@JsonProperty("board_kind")
	public void setBoardKind(String board_kind)
	{
		this.board_kind = board_kind;
	}

	public MenuType getMenuType()
	{
		return menu_type;
	}

	@JsonProperty("menu_type")
	public void setMenuType(MenuType menu_type)
	{
		this.menu_type = menu_type;
	}

	public boolean isWriteYn()
	{
		return write_yn;
	}

	@JsonProperty("write_yn")
	public void setWriteYn(String write_yn)
	{
		// Only the exact string "Y" gives true. The other three permission setters follow the same
		// rule.
		this.write_yn = "Y".equals(write_yn);
	}

	public boolean isTopRegYn()
	{
		return top_reg_yn;
	}

	@JsonProperty("top_reg_yn")
	public void setTopRegYn(String top_reg_yn)
	{
		this.top_reg_yn = "Y".equals(top_reg_yn);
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

	@JsonProperty("reply_attach_yn")
	public void setReplyAttachYn(String reply_attach_yn)
	{
		this.reply_attach_yn = "Y".equals(reply_attach_yn);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(menu_id);
		dest.writeString(menu_nm);
		dest.writeString(parent_id);
		dest.writeInt(step);
		dest.writeInt(board_cnt);
		dest.writeString(board_kind);
		// The type is stored by name, so reordering the enum constants does not change parceled
		// values, but renaming one does.
		dest.writeString(menu_type == null ? null : menu_type.name());
		dest.writeBooleanArray(new boolean[] { write_yn, top_reg_yn, reply_add_yn, reply_attach_yn });
	}

	public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
		@Override
		public NoticeInfo createFromParcel(Parcel source) {
			return new NoticeInfo(source);
		}

		@Override
		public NoticeInfo[] newArray(int size) {
			return new NoticeInfo[size];
		}
	};
}
