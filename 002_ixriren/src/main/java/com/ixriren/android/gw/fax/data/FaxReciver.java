/*
 * Holds one fax recipient's name and number for a fax send request. Jackson serialises it through
 * the annotated getters, and it travels between components as a Parcelable.
 */
package com.ixriren.android.gw.fax.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스 전송 수신자 정보
 */
public class FaxReciver implements Parcelable {
	private String reciverName;
	private String reciverNum;

	public FaxReciver(String name, String num) {
		this.reciverName = name;
		this.reciverNum = num;
	}
	
	/**
	 * The JSON keys are "reciveName" and "reciveNum", not the field names, so the request body
	 * depends on these annotations.
	 */
	@JsonProperty("reciveName")
	public String getReciverName() {
		return reciverName;
	}
	
	@JsonProperty("reciveNum")
	public String getFaxNum() {
		return reciverNum;
	}
	
	/* Parcelable ****************************************************************/
	public FaxReciver(Parcel in) {
		// Reads name then number, the same order writeToParcel uses.
		reciverName = in.readString();
		reciverNum = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(reciverName);
		dest.writeString(reciverNum);
	}
	
	public static final Parcelable.Creator<FaxReciver> CREATOR = new Parcelable.Creator<FaxReciver>() {
		@Override
		public FaxReciver createFromParcel(Parcel in) {
			return new FaxReciver(in);
		}
		
		@Override
		public FaxReciver[] newArray(int size) {
			return new FaxReciver[size];
		}
	};
}
