/*
 * Holds the parsed reply that lists document boxes with their counts. Jackson fills the outer list
 * from the "LIST" key and each DocBoxInfo from the "BoxType", "BoxNM" and "DocCount" keys.
 * DocBoxInfo is Parcelable, so entries can pass through Android Parcels, and fields are written
 * and read in one fixed order.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocBoxCountResponse {
	
	private static final String TAG = StringUtils.getTag(DocBoxCountResponse.class);
	
	List<DocBoxInfo> list;
	
	public List<DocBoxInfo> getList() {
		return list;
	}
	
	@JsonProperty("LIST")
	public void setList(List<DocBoxInfo> list) {
		this.list = list;
	}

	public static class DocBoxInfo implements Parcelable {

		private String boxType;
		private String boxName;
		private int count;

		public DocBoxInfo() {
		}
		
		public DocBoxInfo(String boxType, String boxName, int count) {
			this.boxType = boxType;
			this.boxName = boxName;
			this.count = count;
		}

		/**
		 * Reads the fields in the order writeToParcel writes them: boxType, boxName, then count.
		 * Changing one order without the other swaps or corrupts the values.
		 */
		public DocBoxInfo(Parcel in) {
			this.boxType = in.readString();
			this.boxName = in.readString();
			this.count = in.readInt();
		}
		
		@JsonProperty("BoxType")
		public void setBoxType(String boxType){
			this.boxType = boxType;
		}
	
		public String getBoxType(){
			return boxType;
			
		}
		
		@JsonProperty("BoxNM")
		public void setBoxName(String boxName){
			this.boxName = boxName;
		}
		
		public String getBoxName(){
			return boxName;
		}

        /**
         * The count arrives as a string and is stored as an int. Null or "" gives 0, and "12"
         * gives 12. Any text Integer.valueOf cannot parse throws NumberFormatException out of
         * deserialization.
         */
        @JsonProperty("DocCount")
		public void setCount(String count){
			if(count == null || count.length() == 0) {
                this.count = 0;
            } else {
                this.count = Integer.valueOf(count);
            }
		}
		
		public int getCount(){
			return count;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			dest.writeString(boxType);
			dest.writeString(boxName);
			dest.writeInt(count);
		}

        /**
         * Android uses this to rebuild DocBoxInfo objects and arrays from a Parcel through the
         * Parcel constructor.
         */
        public static Parcelable.Creator<DocBoxInfo> CREATOR = new Parcelable.Creator<DocBoxInfo>() {
            @Override
            public DocBoxInfo createFromParcel(Parcel in) {
                return new DocBoxInfo(in);
            }

            @Override
            public DocBoxInfo[] newArray(int size) {
                return new DocBoxInfo[size];
            }
        };

	}
	
}
