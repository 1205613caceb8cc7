/*
 * Carries the details of one board post. Jackson fills it through the annotated setters from the
 * keys of the detail response, and it is passed between Android components as a Parcelable. On the
 * way in, the server's Y/N flags become booleans and the attachment count becomes an int.
 * writeToParcel and the Parcel constructor must keep their field order in step, because the Parcel
 * holds no field names.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시물 상세 내용 응답
 */
public class BoardDetailResponse implements Parcelable
{
	private static final String TAG = StringUtils.getTag(BoardDetailResponse.class);
		
	/**
	 * Recreates instances through the Parcel constructor when this type is unparcelled.
	 */
	public static final Creator<BoardDetailResponse> CREATOR = new Creator<BoardDetailResponse>() {
		
		@Override
		public BoardDetailResponse[] newArray(int size) {
			return new BoardDetailResponse[size];
		}
		
		@Override
		public BoardDetailResponse createFromParcel(Parcel source) {
			return new BoardDetailResponse(source);
		}
	};
	
	private String m_id;
	private String menu_id;
	private String subject;
	private String content;
	private String user_nm;
	private String reg_dt;
	private boolean del_yn;
	private boolean update_yn;
	private boolean reply_add_yn;
	private boolean reply_attach_yn;
	private boolean answer_yn;
	private int attach_cnt;
	
	private List<NoteFileInfo> filelist;

	public List<NoteFileInfo> getFileList()
	{
		return filelist;
	}

	@JsonProperty("FILELIST")
	public void setFileList(List<NoteFileInfo> list)
	{
		this.filelist = list;
	}

	public String getMsgid()
	{
		return m_id;
	}

	@JsonProperty("m_id")
	public void setMsgid(String m_id)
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
	
	public String getSubject()
	{
		return subject;
	}
	
	@JsonProperty("subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public int getAttachCount()
	{
		return attach_cnt;
	}
	
	/**
	 * An absent or empty count becomes 0. Any other text goes to Integer.parseInt, so "3" gives 3
	 * and non-numeric text throws NumberFormatException.
	 */
	@JsonProperty("attach_cnt")
	public void setAttachCount(String no) {
		if (no == null || no.length() == 0) {
			this.attach_cnt = 0;
		} else {
			this.attach_cnt = Integer.parseInt(no);
		}
	}
	
	public String getContent() {
		return content;
	}
	
	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getUserName() {
		return user_nm;
	}
	
	@JsonProperty("user_nm")
	public void setUserName(String user_nm) {
		this.user_nm=user_nm;
	}	
	
	/**
	 * Only the exact string Y gives true; N, lowercase y or anything else gives false. The other
	 * yn setters below follow the same rule.
	 */
	@JsonProperty("del_yn")
	public void setDeleteable(String del_yn) {
		if (del_yn.equals("Y")) {
			this.del_yn = true;
		} else {
			this.del_yn = false;
		}
	}	
	
	public boolean getDeleteable() {
		return del_yn;
	}	
	
	public String getRegDate() {
		return reg_dt;
	}	
	
	@JsonProperty("reg_dt")
	public void setRegDate(String reg_dt) {
		this.reg_dt=reg_dt;
	}	
	
	@JsonProperty("update_yn")
	public void setModifiable(String update_yn) {
		if (update_yn.equals("Y")) {
			this.update_yn =true;
		} else {
			this.update_yn =false;
		}
	}	
	
	public boolean getModifiable() {
		return update_yn;
	}	
	
	@JsonProperty("reply_add_yn")
	public void setReplyAddable(String reply_add_yn) {
		if (reply_add_yn.equals("Y")) {
			this.reply_add_yn = true;
		} else {
			this.reply_add_yn =false;
		}
	}	
	
	public boolean getReplyAddable() {
		return reply_add_yn;
	}	
	
	@JsonProperty("reply_attach_yn")
	public void setReplyAttachable(String reply_attach_yn) {
		if (reply_attach_yn.equals("Y")) {
			this.reply_attach_yn = true;
		} else {
			this.reply_attach_yn = false;
		}
	}	
	
	public boolean getReplyAttachable() {
		return reply_attach_yn;
	}	
	
	@JsonProperty("answer_yn")
	public void setAnswerWriteable(String answer_yn) {
		if (answer_yn.equals("Y")) {
			this.answer_yn = true;	
		} else {
			this.answer_yn = false;
		}
	}	
	
	public boolean getAnswerWriteable() {
		return answer_yn;
	}
	

	public BoardDetailResponse(Parcel in)
	{
		this.m_id=in.readString();
		this.menu_id=in.readString();
		this.subject=in.readString();
		this.content=in.readString();
		this.user_nm = in.readString();
		this.reg_dt=in.readString();
		// The five flags are read as one array, in the order writeToParcel wrote them: delete,
		// update, reply add, reply attach, answer.
		boolean[] boolbox = new boolean[5];
		in.readBooleanArray(boolbox);
		this.del_yn=boolbox[0];
		this.update_yn=boolbox[1];
		this.reply_add_yn=boolbox[2];
		this.reply_attach_yn=boolbox[3];
		this.answer_yn=boolbox[4];
		
		this.attach_cnt=in.readInt();
		// The file list is always rebuilt as a new ArrayList, so a list that was null or empty
		// before parcelling comes back as an empty list, not null.
		this.filelist= new ArrayList<NoteFileInfo>();
		Parcelable[] list=in.readParcelableArray(NoteFileInfo.class.getClassLoader());
		for (Parcelable o : list) {
			this.filelist.add((NoteFileInfo)o);
		}
	}
	
	/**
	 * Used by Jackson, which then fills the fields through the setters.
	 */
	public BoardDetailResponse() { }
	
	@Override
	public int describeContents()
	{
   		// No file descriptors are written, so no special content flags are reported.
   		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_id);
		dest.writeString(menu_id);
		dest.writeString(subject);
		dest.writeString(content);
		dest.writeString(user_nm);
		dest.writeString(reg_dt);
		dest.writeBooleanArray(new boolean[] { del_yn,update_yn,reply_add_yn,reply_attach_yn,answer_yn });
		dest.writeInt(this.attach_cnt);
		// A null or empty file list is written as an empty array, so the reader always finds an
		// array to iterate.
		dest.writeParcelableArray((filelist==null||filelist.size()==0)?new NoteFileInfo[0]: filelist.toArray(new NoteFileInfo[0]), 0);
	}

}
