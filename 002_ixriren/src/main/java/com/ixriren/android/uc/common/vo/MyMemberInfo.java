package com.ixriren.android.uc.common.vo;

/**
 * A member of one of the user's groups (P015 "member" row, table MYMEMBER).
 */
public class MyMemberInfo {
	private String gid;
	private String cid;
	private String eid;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
