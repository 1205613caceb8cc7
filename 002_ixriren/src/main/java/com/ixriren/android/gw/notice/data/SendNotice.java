/*
 * Collects what the app sends when writing, editing or replying to a post, and carries it across
 * screens as a Parcelable. A constructor seeds it from a board (NoticeInfo), a list row
 * (BoardInfo) or a fetched post (BoardDetailResponse). Setters then add text, options and
 * attachment ids, and toJSONObject builds the request body. Unset strings are sent as empty
 * strings and booleans as "Y"/"N". writeToParcel and the Parcel constructor share a fixed field
 * order.
 */
package com.ixriren.android.gw.notice.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.ixriren.android.gw.http.protocol.BoardDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 작성/수정/답글 전송 데이터 (P086 boardData).
 */
public class SendNotice implements Parcelable
{
	public static enum BoardKind
	{
		NOTICE,
		PLACARD,
		MODIFY,
		REPLY
	}

	private BoardKind boardKind;
	private String menuId;
	/** 답글의 원글, 수정할 글의 아이디 */
	private String mId;
	private String subject;
	private String content;
	private long topDate;
	private boolean noteSendAlarm;
	private boolean messengerAlarm;
	private boolean repliable;
	private boolean printable;
	private String attachMid;
	private String attachDid;
	private String attachUid;

	/**
	 * Seeds a new post in a board. Only the menu id and the board's reply permission are copied,
	 * so mId stays null and is sent as an empty string.
	 */
	public SendNotice(BoardKind boardKind, NoticeInfo info)
	{
		this.boardKind = boardKind;
		this.menuId = info.getMenuId();
		this.repliable = info.isReplyAddYn();
	}

	/**
	 * mId takes the row's post id, which, per the field comment, serves as the original post for a
	 * reply or the post being edited.
	 */
	public SendNotice(BoardKind boardKind, BoardInfo info)
	{
		this.boardKind = boardKind;
		this.menuId = info.getMenuId();
		this.mId = info.getBoardId();
		this.repliable = info.isReplyAddYn();
	}

	/**
	 * With a null detail, id, subject and content stay null and are sent as empty strings, and
	 * repliable stays false.
	 */
	public SendNotice(BoardKind boardKind, String menuId, BoardDetailResponse detail)
	{
		this.boardKind = boardKind;
		this.menuId = menuId;
		if (detail != null) {
			this.mId = detail.getMsgid();
			this.subject = detail.getSubject();
			this.content = detail.getContent();
			this.repliable = detail.getReplyAddable();
		}
	}

	public SendNotice(Parcel in)
	{
		this.boardKind = BoardKind.valueOf(in.readString());
		this.menuId = in.readString();
		this.mId = in.readString();
		this.subject = in.readString();
		this.content = in.readString();
		this.topDate = in.readLong();
		// Must stay four to match the array written by writeToParcel.
		boolean[] flags = new boolean[4];
		in.readBooleanArray(flags);
		this.noteSendAlarm = flags[0];
		this.messengerAlarm = flags[1];
		this.repliable = flags[2];
		this.printable = flags[3];
		this.attachMid = in.readString();
		this.attachDid = in.readString();
		this.attachUid = in.readString();
	}

	public BoardKind getBoardKind()
	{
		return boardKind;
	}

	public String getMenuId()
	{
		return menuId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setAttachMid(String attachMid)
	{
		this.attachMid = attachMid;
	}

	public void setAttachDid(String attachDid)
	{
		this.attachDid = attachDid;
	}

	public void setAttachUid(String attachUid)
	{
		this.attachUid = attachUid;
	}

	/**
	 * Clears all three attachment ids together, so toJSONObject sends each of them as an empty
	 * string.
	 */
	public void clearAttachFileInfo()
	{
		this.attachMid = null;
		this.attachDid = null;
		this.attachUid = null;
	}

	/**
	 * 중요게시 기한 (0 이면 중요게시 안함)
	 */
	public void setTopDate(long topDate)
	{
		this.topDate = topDate;
	}

	public long getTopDate()
	{
		return topDate;
	}

	public boolean hasTopDate()
	{
		// Zero or any negative value means no top posting, and toJSONObject then sends an empty
		// top_date.
		return topDate > 0;
	}

	public void setEnableNoteSendAlarm(boolean enable)
	{
		this.noteSendAlarm = enable;
	}

	public boolean isEnabledNoteSendAlarm()
	{
		return noteSendAlarm;
	}

	public void setEnableMessengerAlarm(boolean enable)
	{
		this.messengerAlarm = enable;
	}

	public boolean isEnableMessengerAlarm()
	{
		return messengerAlarm;
	}

	public void setRepliable(boolean repliable)
	{
		this.repliable = repliable;
	}

	public boolean isRepliable()
	{
		return repliable;
	}

	public void setPrintable(boolean printable)
	{
		this.printable = printable;
	}

	public boolean isPrintable()
	{
		return printable;
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("kind", boardKind.name());
		json.put("menu_id", menuId);
		json.put("m_id", mId == null ? "" : mId);
		json.put("subject", subject == null ? "" : subject);
		json.put("content", content == null ? "" : content);
		// topDate is read as a millisecond timestamp and formatted in the device's default time
		// zone into an eight-digit year-month-day string.
		json.put("top_date", hasTopDate() ? DateFormat.format("yyyyMMdd", topDate).toString() : "");
		json.put("note_alarm_yn", noteSendAlarm ? "Y" : "N");
		json.put("messenger_alarm_yn", messengerAlarm ? "Y" : "N");
		json.put("reply_yn", repliable ? "Y" : "N");
		json.put("print_yn", printable ? "Y" : "N");
		json.put("attach_mid", attachMid == null ? "" : attachMid);
		json.put("attach_did", attachDid == null ? "" : attachDid);
		json.put("attach_uid", attachUid == null ? "" : attachUid);
		return json;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order: kind name, four strings, the long, four flags, then the three attachment ids. The
		// Parcel constructor reads in this exact order.
		dest.writeString(boardKind.name());
		dest.writeString(menuId);
		dest.writeString(mId);
		dest.writeString(subject);
		dest.writeString(content);
		dest.writeLong(topDate);
		dest.writeBooleanArray(new boolean[] { noteSendAlarm, messengerAlarm, repliable, printable });
		dest.writeString(attachMid);
		dest.writeString(attachDid);
		dest.writeString(attachUid);
	}

	public static final Creator<SendNotice> CREATOR = new Creator<SendNotice>() {
		@Override
		public SendNotice createFromParcel(Parcel source) {
			return new SendNotice(source);
		}

		@Override
		public SendNotice[] newArray(int size) {
			return new SendNotice[size];
		}
	};
}
