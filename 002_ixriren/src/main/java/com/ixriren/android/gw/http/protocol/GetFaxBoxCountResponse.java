/*
 * Holds the fax box count reply. Jackson fills the list from "LIST" and each FaxBoxInfo from the
 * "BoxType", "BoxNM" and "FaxCount" keys, with the count kept as a string. FaxBoxInfo is
 * Parcelable, so entries can pass through Android Parcels.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스 메일함 갯수 리스트 응답
 *
 */
public class GetFaxBoxCountResponse {
	private List<FaxBoxInfo> list;

	@JsonProperty("LIST")
	public void setList(List<FaxBoxInfo> list){
		this.list = list;
	}
	
	public List<FaxBoxInfo> getList() {
		return list;
	}

	/**
	 * Returns 0 when no list was set, so callers need no null check to size a display.
	 */
	public int getSize(){
		if(list == null){
			return 0;
		}else{
			return list.size();
		}
	}
	
	public static class FaxBoxInfo implements Parcelable{
		String boxType = null;
		String boxName = null;
		String boxCount = null;
		
		public FaxBoxInfo(){
			
			
		}
		
		/**
		 * Reads name, type, then count, the same order in which writeToParcel writes them. Both
		 * orders must change together.
		 */
		public FaxBoxInfo(Parcel in) {
			boxName = in.readString();
			boxType = in.readString();
			boxCount = in.readString();
		}

		/**
		 * Starts the count at the string "0" rather than null, so getFaxCount returns a number
		 * string.
		 */
		public FaxBoxInfo(String aBoxType, String aBoxName) {
			this.boxName = aBoxName;
			this.boxType = aBoxType;
			this.boxCount = "0";
		}
		
		@JsonProperty("BoxType")
		public void setFaxType(String aBoxType){
			boxType = aBoxType;
		}
		
		public String getFaxType(){
			return boxType;
			
		}
		
		@JsonProperty("BoxNM")
		public void setBoxName(String aBoxName){
			boxName = aBoxName;
		}
		
		public String getBoxName(){
			return boxName;
		}
		

		@JsonProperty("FaxCount")
		public void setFaxCount(String aBoxCount){
			boxCount = aBoxCount;
		}
		
		public String getFaxCount(){
			return boxCount;
		}
		
	
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flag) {
			dest.writeString(boxName);
			dest.writeString(boxType);
			dest.writeString(boxCount);
		}
	
		public static final Parcelable.Creator<FaxBoxInfo> CREATOR = new Parcelable.Creator<FaxBoxInfo>() 
		{
			public FaxBoxInfo createFromParcel(Parcel in) 
			{
			    return new FaxBoxInfo(in);
			 }
			  
			 @Override
			 public FaxBoxInfo[] newArray(int size) {
			     return new FaxBoxInfo[size];
			 }
		};
	}

}
