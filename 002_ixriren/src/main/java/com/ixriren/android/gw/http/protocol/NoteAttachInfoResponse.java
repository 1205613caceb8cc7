/*
 * Holds the fields of an attachment-info reply, which Jackson fills through the annotated setters.
 * Each setter maps the JSON key of the same name and keeps the value as a raw string. filenum and
 * partnum have no getters and show up only through toString.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoteAttachInfoResponse {

	private static final String TAG = StringUtils.getTag(NoteAttachInfoResponse.class);

	/**
	 * All six values stay null until Jackson sets them, and numeric ones such as blocksize must be
	 * parsed by the caller.
	 */
	String blocksize;
	String uid;
	String mid;
	String did;
	String filenum;
	String partnum;
	
	@JsonProperty("uid")
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	@JsonProperty("mid")
	public void setMid(String mid) {
		this.mid = mid;
	}
	
	@JsonProperty("did")
	public void setDid(String did) {
		this.did = did;
	}
	
	@JsonProperty("blocksize")
	public void setBlocksize(String blocksize) {
		this.blocksize = blocksize;
	}
	
	@JsonProperty("filenum")
	public void setFilenum(String filenum) {
		this.filenum = filenum;
	}
	
	@JsonProperty("partnum")
	public void setPartnum(String partnum) {
		this.partnum = partnum;
	}
	
	public String getBlocksize() {
		return blocksize;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getMid() {
		return mid;
	}
	
	public String getDid() {
		return did;
	}
	
	@Override
	public String toString() {
		// Writes one "name : value" line per field; an unset field prints as null.
		StringBuffer buff = new StringBuffer();
		buff.append("uid : ").append(uid).append("\n");
		buff.append("mid : ").append(mid).append("\n");
		buff.append("did : ").append(did).append("\n");
		buff.append("blocksize : ").append(blocksize).append("\n");
		buff.append("filenum : ").append(filenum).append("\n");
		buff.append("partnum : ").append(partnum).append("\n");
		return buff.toString();
	}
}
