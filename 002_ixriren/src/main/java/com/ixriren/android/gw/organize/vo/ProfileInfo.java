/*
 * Carries one employee's contact fields, built from a PROFILE cursor row or from a parcel and
 * passed between components as a Parcelable. Both constructors fill all seven string fields. There
 * are no setters, so the values stay fixed once the object is built.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An employee's contact details, a row of the local PROFILE table.
 */
public class ProfileInfo implements Parcelable {
	private String eid;
	private String email;
	private String phone;
	private String tel;
	private String fax;
	private String address;
	private String entrance;

	public ProfileInfo() {
	}

	/**
	 * Reads the columns by name, so the query must select eid, email, phone, tel, fax, address and
	 * entrance.
	 */
	public ProfileInfo(Cursor c) {
		eid = c.getString(c.getColumnIndex("eid"));
		email = c.getString(c.getColumnIndex("email"));
		phone = c.getString(c.getColumnIndex("phone"));
		tel = c.getString(c.getColumnIndex("tel"));
		fax = c.getString(c.getColumnIndex("fax"));
		address = c.getString(c.getColumnIndex("address"));
		entrance = c.getString(c.getColumnIndex("entrance"));
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them, so adding a field means
	 * changing both in step.
	 */
	public ProfileInfo(Parcel in) {
		eid = in.readString();
		email = in.readString();
		phone = in.readString();
		tel = in.readString();
		fax = in.readString();
		address = in.readString();
		entrance = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(tel);
		dest.writeString(fax);
		dest.writeString(address);
		dest.writeString(entrance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances from parcels.
	 */
	public static final Parcelable.Creator<ProfileInfo> CREATOR = new Parcelable.Creator<ProfileInfo>() {
		public ProfileInfo createFromParcel(Parcel in) {
			return new ProfileInfo(in);
		}

		public ProfileInfo[] newArray(int size) {
			return new ProfileInfo[size];
		}
	};

	public String getEid() {
		return eid;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getAddress() {
		return address;
	}

	public String getEntrance() {
		return entrance;
	}
}
