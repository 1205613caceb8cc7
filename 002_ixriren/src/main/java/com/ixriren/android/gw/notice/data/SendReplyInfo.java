/*
 * Collects a comment to register or edit, plus new attachment ids and ids of files to delete, and
 * turns it into the JSON request body. The constructor sets the board kind, post id and text.
 * setReplyId targets an existing comment for editing. toJSONObject sends unset ids as empty
 * strings.
 */
package com.ixriren.android.gw.notice.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 댓글 등록/수정 데이터 (P089 boardData).
 */
public class SendReplyInfo
{
	public static enum BoardKind
	{
		/**
		 * getValue gives the one-letter code sent as boardKind, not the constant name.
		 */
		NOTICE("N"),
		PLACARD("F");

		private String value;

		BoardKind(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private BoardKind boardKind;
	private String msgId;
	private String content;
	private String replyId;
	private ArrayList<String> deleteFileIds = new ArrayList<String>();
	private String attachMid;
	private String attachDid;
	private String attachUid;

	public SendReplyInfo(BoardKind boardKind, String msgId, String content)
	{
		this.boardKind = boardKind;
		this.msgId = msgId;
		this.content = content;
	}

	/**
	 * 수정할 댓글 아이디
	 */
	public void setReplyId(String replyId)
	{
		this.replyId = replyId;
	}

	public void addDeleteFileId(String fileId)
	{
		deleteFileIds.add(fileId);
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

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("boardKind", boardKind.getValue());
		json.put("m_id", msgId);
		json.put("reply_id", replyId == null ? "" : replyId);
		json.put("content", content);
		// Sent as a JSON array in the order the ids were added; it is empty when none were added,
		// and duplicates are kept.
		json.put("del_file_ids", new JSONArray(deleteFileIds));
		json.put("attach_mid", attachMid == null ? "" : attachMid);
		json.put("attach_did", attachDid == null ? "" : attachDid);
		json.put("attach_uid", attachUid == null ? "" : attachUid);
		return json;
	}
}
