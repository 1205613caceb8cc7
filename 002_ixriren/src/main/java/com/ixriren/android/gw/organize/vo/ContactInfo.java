/*
 * Holds a display name and an address string for one contact, built either from explicit values or
 * from the current row of a cursor.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;

public class ContactInfo {
	String mailAddr;
	String name;
	
	public ContactInfo(String name, String email) {
		// An empty or null name falls back to the email, so ("", "a@b") gives the name "a@b".
		if(name != null && name.length() != 0) {
			this.name = name;
		} else {
			this.name = email;
		}
		this.mailAddr = email;
	}
	public ContactInfo(Cursor c) {
		this.name = c.getString(c.getColumnIndex("display_name"));
		this.mailAddr = c.getString(c.getColumnIndex("_id"));
	}
	
	public String getName() {
		return name;
	}
	
	public String getEmail() {
		return mailAddr;
	}
}
