/*
 * Jackson fills a list of approval boxes from the "LIST" array of the server reply, with each
 * setter mapped to one key of the reply. BoxInfo is Parcelable, so a box can be handed between
 * Android components, and the Parcel constructor reads back the same layout that writeToParcel
 * writes.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 전자결재 보관함 목록과 문서 수 (P010)
 */
public class SignBoxResponse {

	/**
	 * Stays null when the reply has no LIST, because Jackson then never calls setList, so callers
	 * must check before iterating.
	 */
	private List<BoxInfo> list;

	public List<BoxInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoxInfo> list) {
		this.list = list;
	}

	/**
	 * One approval box: its type ("001" waiting, ...), name, the count shown and the box total.
	 */
	public static class BoxInfo implements Parcelable {
		private String boxType;
		private String boxName;
		/**
		 * Kept as the text the server sends, while totalDocCount must arrive as something Jackson
		 * can read as an int.
		 */
		private String docCount;
		private int totalDocCount;

		public BoxInfo() {
		}

		/**
		 * Reads the four fields in exactly the order writeToParcel writes them; changing one order
		 * without the other shifts every value into the wrong field.
		 */
		public BoxInfo(Parcel in) {
			boxType = in.readString();
			boxName = in.readString();
			docCount = in.readString();
			totalDocCount = in.readInt();
		}

		public String getBoxType() {
			return boxType;
		}

		@JsonProperty("BoxType")
		public void setBoxType(String boxType) {
			this.boxType = boxType;
		}

		public String getBoxName() {
			return boxName;
		}

		@JsonProperty("BoxNM")
		public void setBoxName(String boxName) {
			this.boxName = boxName;
		}

		public String getDocCount() {
			return docCount;
		}

		@JsonProperty("DocCount")
		public void setDocCount(String docCount) {
			this.docCount = docCount;
		}

		public int getTotalDocCount() {
			return totalDocCount;
		}

		@JsonProperty("TotalDocCount")
		public void setTotalDocCount(int totalDocCount) {
			this.totalDocCount = totalDocCount;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(boxType);
			dest.writeString(boxName);
			dest.writeString(docCount);
			dest.writeInt(totalDocCount);
		}

		public static final Parcelable.Creator<BoxInfo> CREATOR = new Parcelable.Creator<BoxInfo>() {
			@Override
			public BoxInfo createFromParcel(Parcel in) {
				return new BoxInfo(in);
			}

			@Override
			public BoxInfo[] newArray(int size) {
				return new BoxInfo[size];
			}
		};
	}
}
