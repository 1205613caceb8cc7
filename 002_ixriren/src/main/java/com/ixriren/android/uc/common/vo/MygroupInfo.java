package com.ixriren.android.uc.common.vo;

/**
 * One of the user's own member groups (P015 "mygroup" row, table MYGROUP).
 */
public class MygroupInfo {
	private String gid;
	private String gname;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}
}
