/*
 * Holds the fields of one comment (writer, reply id, registration date, content and two Y/N flags)
 * and moves them between a Parcel, JSONObject and Jackson setters. Getters never return null, and
 * the two flags are read only through isEditable and isDeletable.
 */
package com.ixriren.android.gw.diary.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList implements Parcelable {
	
	private String writer;
	private String reply_id;
	private String reg_dt;
	private String content;
	private String edit_yn;
	private String del_yn;
	
	public CommentList() {
	}
	
	/**
	 * Fields must be read in the same order writeToParcel writes them.
	 */
	public CommentList(Parcel in) {
		this.setWriter(in.readString());
		this.setReplyId(in.readString());
		this.setRegDt(in.readString());
		this.setContent(in.readString());
		this.setEditYn(in.readString());
		this.setDelYn(in.readString());
	}
	
	/**
	 * getString throws JSONException when any of the six keys is missing.
	 */
	public CommentList(JSONObject json) throws JSONException {
		this.writer = json.getString("writer");
		this.reply_id = json.getString("reply_id");
		this.reg_dt = json.getString("reg_dt");
		this.content = json.getString("content");
		this.edit_yn = json.getString("edit_yn");
		this.del_yn = json.getString("del_yn");
	}
	
	/**
	 * Null and empty values both come back as "", so callers never see null.
	 */
	public String getWriter() {
		
		if (this.writer == null || this.writer.length() == 0) {
			
			return "";
		}
		
		return this.writer;
	}
	
	/**
	 * Jackson maps the snake_case JSON keys to these setters; it creates the object through the
	 * no-argument constructor.
	 */
	@JsonProperty("writer")
	public void setWriter(String writer) {
		
		this.writer = writer;
	}
	
	public String getReplyId() {
		
		if (this.reply_id == null || this.reply_id.length() == 0) {
			
			return "";
		}
		
		return this.reply_id;
	}
	
	@JsonProperty("reply_id")
	public void setReplyId(String reply_id) {
		
		this.reply_id = reply_id;
	}
	
	public String getRegDt() {
		
		if (this.reg_dt == null || this.reg_dt.length() == 0) {
			
			return "";
		}
		
		return this.reg_dt;
	}
	
	@JsonProperty("reg_dt")
	public void setRegDt(String reg_dt) {
		
		this.reg_dt = reg_dt;
	}
	
	public String getContent() {
		
		if (this.content == null || this.content.length() == 0) {
			
			return "";
		}
		
		return this.content;
	}
	
	@JsonProperty("content")
	public void setContent(String content) {
		
		this.content = content;
	}
	
	private String getEditYn() {
		
		if (this.edit_yn == null || this.edit_yn.length() == 0) {
			
			return "";
		}
		
		return this.edit_yn;
	}
	
	@JsonProperty("edit_yn")
	public void setEditYn(String edit_yn) {
		
		this.edit_yn = edit_yn;
	}
	
	/**
	 * True only for exactly "Y"; "N", "", null and other values such as "y" all give false.
	 */
	public boolean isEditable() {
		
		if (this.getEditYn().equals("Y")) {
			
			return true;
		}
		else if (this.getEditYn().equals("N")) {
			
			return false;
		}
		else {
			
			return false;
		}
	}
	
	private String getDelYn() {
		
		if (this.del_yn == null || this.del_yn.length() == 0) {
			
			return "";
		}
		
		return this.del_yn;
	}
	
	@JsonProperty("del_yn")
	public void setDelYn(String del_yn) {
		
		this.del_yn = del_yn;
	}
	
	/**
	 * Same rule as isEditable: only an exact "Y" gives true.
	 */
	public boolean isDeletable() {
		
		if (this.getDelYn().equals("Y")) {
			
			return true;
		}
		else if (this.getDelYn().equals("N")) {
			
			return false;
		}
		else {
			
			return false;
		}
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The write order here fixes the read order in the Parcel constructor.
		dest.writeString(this.writer);
		dest.writeString(this.reply_id);
		dest.writeString(this.reg_dt);
		dest.writeString(this.content);
		dest.writeString(this.edit_yn);
		dest.writeString(this.del_yn);
	}
	
	/**
	 * Lets Android rebuild CommentList objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CommentList> CREATOR = new Parcelable.Creator<CommentList>() {
		
		public CommentList createFromParcel(Parcel in) {
			
			return new CommentList(in);
		}
		
		public CommentList[] newArray(int size) {
			
			return new CommentList[size];
		}
	};
	
	/**
	 * Uses the raw fields, not the getters, so a null field is left out of the object instead of
	 * being written as "", and the JSON constructor would then reject the result.
	 */
	public JSONObject toJSONObject() throws JSONException {
		
		JSONObject object = new JSONObject();
		object.put("writer", this.writer);
		object.put("reply_id", this.reply_id);
		object.put("reg_dt", this.reg_dt);
		object.put("content", this.content);
		object.put("edit_yn", this.edit_yn);
		object.put("del_yn", this.del_yn);
		
		return object;
	}
	
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		// Prints the normalised values, and for each flag shows the raw text next to its boolean
		// reading.
		builder.append("-writer : " + this.getWriter());
		builder.append("\n-reply_id : " + this.getReplyId());
		builder.append("\n-reg_dt : " + this.getRegDt());
		builder.append("\n-content : " + this.getContent());
		builder.append("\n-edit_yn : " + this.getEditYn() + ", toBoolean : " + this.isEditable());
		builder.append("\n-del_yn : " + this.getDelYn() + ", toBoolean : " + this.isDeletable());
		builder.append("\n");
		
		return builder.toString();
	}
}
