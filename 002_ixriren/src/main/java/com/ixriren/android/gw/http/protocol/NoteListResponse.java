/*
 * Holds a note-list reply as deserialized by Jackson, where the "LIST" array becomes Note objects.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.note.vo.Note;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoteListResponse {
	private static final String TAG = StringUtils.getTag(NoteListResponse.class);
	
	List<Note> list;
	String sendlastmid;
	String recivelastmid;
	
	public NoteListResponse() {
	}
	
	public List<Note> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<Note> list) {
		this.list = list;
	}

	public String getSendlastmid() {
		return sendlastmid;
	}

	/**
	 * Without an annotation, Jackson matches this setter and setRecivelastmid to the keys
	 * sendlastmid and recivelastmid, derived from their setter names.
	 */
	public void setSendlastmid(String sendlastmid) {
		this.sendlastmid = sendlastmid;
	}

	public String getRecivelastmid() {
		return recivelastmid;
	}

	public void setRecivelastmid(String recivelastmid) {
		this.recivelastmid = recivelastmid;
	}
	
}
