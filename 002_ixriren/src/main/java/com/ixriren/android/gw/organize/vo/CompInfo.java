/*
 * Holds a company id and name, filled through the setters or from a cursor row that must have cid
 * and cname columns.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;

/**
 * A company row of the local COMP table.
 */
public class CompInfo {
	private String cid;
	private String cname;

	public CompInfo() {
	}

	public CompInfo(Cursor c) {
		cid = c.getString(c.getColumnIndex("cid"));
		cname = c.getString(c.getColumnIndex("cname"));
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
