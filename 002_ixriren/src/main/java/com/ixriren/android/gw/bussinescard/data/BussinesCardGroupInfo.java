/*
 * Holds one business-card group (a type code, an id and a name), filled either by Jackson from the
 * JSON keys "div", "groupId" and "groupNm" or from a Parcel. The Parcel constructor must read the
 * three strings in the same order that writeToParcel writes them: type, id, name.
 */
package com.ixriren.android.gw.bussinescard.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BussinesCardGroupInfo implements Parcelable {

	/**
	 * 개인 분류입니다
	 */
	public static final String GROUP_TYPE_PRIVATE = "A";

	/**
	 * 회사 공용 분류입니다
	 */
	public static final String GROUP_TYPE_PUBLIC = "B";

	/**
	 * 분류에 대한 구분
	 */
	@JsonProperty("div")
	private String mGroupType;
	/**
	 * 분류에 대한 아이디
	 */
	@JsonProperty("groupId")
	private String mGroupId;
	/**
	 * 분류에 대한 이름
	 */
	@JsonProperty("groupNm")
	private String mGroupName;

	public BussinesCardGroupInfo() {
	}

	public BussinesCardGroupInfo(String groupType, String groupId,
			String groupName) {
		this.mGroupType = groupType;
		this.mGroupId = groupId;
		this.mGroupName = groupName;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
	 * would put the id into the type field, and so on.
	 */
	public BussinesCardGroupInfo(Parcel src) {
		mGroupType = src.readString();
		mGroupId = src.readString();
		mGroupName = src.readString();
	}

	public String getGroupType() {
		return mGroupType;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public static final Parcelable.Creator<BussinesCardGroupInfo> CREATOR = new Parcelable.Creator<BussinesCardGroupInfo>() {
		public BussinesCardGroupInfo createFromParcel(Parcel in) {
			return new BussinesCardGroupInfo(in);
		}

		public BussinesCardGroupInfo[] newArray(int size) {
			return new BussinesCardGroupInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mGroupType);
		dest.writeString(mGroupId);
		dest.writeString(mGroupName);

	}
}
