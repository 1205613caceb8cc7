/*
 * Holds one fax personal-address-book entry that is linked to a device contact: its ID, display
 * name and fax number. Instances can be passed between Android components as a Parcelable. The
 * Parcel constructor reads the three strings in the same order that writeToParcel writes them.
 */
package com.ixriren.android.gw.fax.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 팩스개인주소록 중에서 연락처에 동기화 되어 있는 정보
 */
public class FaxContacts implements Parcelable {
	/** 팩스개인주소록 아이디 */
	private String mContactsID = null;
	/** 본인의 개인주소록에 입력된 대표이름 */
	private String mDisplayName = null;
	/** 개인주소록 - mContactsID를 이용하여 연결한 연락처 팩스번호 */
	private String mFaxNumber = null;

	public FaxContacts(String inContasctsID, String inDisplayName, String inFaxNumber) {
		this.mContactsID = inContasctsID;
		this.mDisplayName = inDisplayName;
		this.mFaxNumber = inFaxNumber;
	}
	
	/**
	 * The ID is set only by the constructors, because there is no setter, while the name and fax
	 * number can change afterwards.
	 */
	public String getContactsID() {
		return mContactsID;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setFaxNumber(String mFaxNumber) {
		this.mFaxNumber = mFaxNumber;
	}

	public String getFaxNumber() {
		return mFaxNumber;
	}

	/* Parcelable ****************************************************************/
	public FaxContacts(Parcel in) {
		// Order must stay ID, name, number, matching writeToParcel; swapping any two lines would
		// silently swap field values on the receiving side.
		this.mContactsID = in.readString();
		this.mDisplayName = in.readString();
		this.mFaxNumber = in.readString();
	}

	public static final Parcelable.Creator<FaxContacts> CREATOR = new Parcelable.Creator<FaxContacts>() {
		public FaxContacts createFromParcel(Parcel in) {
			return new FaxContacts(in);
		}

		public FaxContacts[] newArray(int size) {
			return new FaxContacts[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mContactsID);
		dest.writeString(this.mDisplayName);
		dest.writeString(this.mFaxNumber);
	}
}
