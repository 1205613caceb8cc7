/*
 * Holds one short-dial entry: an id, a position, a name and five short message texts, plus a
 * selection flag that stays inside the app. The annotated setters fill the API fields from JSON
 * keys of the same names. Every field except the selection flag can travel between Android
 * components as a Parcel: writeToParcel writes them, and CREATOR rebuilds them through the Parcel
 * constructor in the same order. init resets an entry to default texts read from the string
 * resources of the given Context.
 */
package com.ixriren.android.gw.keyphone.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.R;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 단축다이얼 데이터 모델
 */
public class ShortDialData implements Parcelable {

	/**
	 * The five values equal the JSON keys and field names of shortMessage1 to shortMessage5.
	 */
	public final static String	TYPE_SHORT_MESSAGE_01		= "shortMessage1";
	public final static String	TYPE_SHORT_MESSAGE_02		= "shortMessage2";
	public final static String	TYPE_SHORT_MESSAGE_03		= "shortMessage3";
	public final static String	TYPE_SHORT_MESSAGE_04		= "shortMessage4";
	public final static String	TYPE_SHORT_MESSAGE_05		= "shortMessage5";

	// API Data
	private String					eid;
	private int						mPosition;
	private String					mName;
	private String					shortMessage1;
	private String					shortMessage2;
	private String					shortMessage3;
	private String					shortMessage4;
	private String					shortMessage5;

	// Application Data
	private boolean					isSelect;

	/**
	 * Leaves every field null, zero or false until the JSON setters or init fill it.
	 */
	public ShortDialData() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: eid, position, name, then
	 * messages 1 to 5. Changing one order without the other shifts every later value. isSelect is
	 * not in the Parcel, so a rebuilt copy starts unselected.
	 */
	public ShortDialData(Parcel in) {
		eid = in.readString();
		mPosition = in.readInt();
		mName = in.readString();
		shortMessage1 = in.readString();
		shortMessage2 = in.readString();
		shortMessage3 = in.readString();
		shortMessage4 = in.readString();
		shortMessage5 = in.readString();
	}

	public String getEid() {
		return eid;
	}

	@JsonProperty("eid")
	public void setEid(String eid) {
		this.eid = eid;
	}

	public int getPosition() {
		return mPosition;
	}

	@JsonProperty("position")
	public void setPosition(int position) {
		this.mPosition = position;
	}

	public String getName() {
		return mName;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.mName = name;
	}

	public String getShortMessage1() {
		return shortMessage1;
	}

	@JsonProperty("shortMessage1")
	public void setShortMessage1(String shortMessage1) {
		this.shortMessage1 = shortMessage1;
	}

	public String getShortMessage2() {
		return shortMessage2;
	}

	@JsonProperty("shortMessage2")
	public void setShortMessage2(String shortMessage2) {
		this.shortMessage2 = shortMessage2;
	}

	public String getShortMessage3() {
		return shortMessage3;
	}

	@JsonProperty("shortMessage3")
	public void setShortMessage3(String shortMessage3) {
		this.shortMessage3 = shortMessage3;
	}

	public String getShortMessage4() {
		return shortMessage4;
	}

	@JsonProperty("shortMessage4")
	public void setShortMessage4(String shortMessage4) {
		this.shortMessage4 = shortMessage4;
	}

	public String getShortMessage5() {
		return shortMessage5;
	}

	@JsonProperty("shortMessage5")
	public void setShortMessage5(String shortMessage5) {
		this.shortMessage5 = shortMessage5;
	}

	public boolean isSelected() {
		return isSelect;
	}

	public void setSelected(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Resets the entry: eid becomes "-1", the name is empty and the entry is not selected. The
	 * first three messages come from string resources and the last two are empty. The position
	 * keeps its current value. context must be non-null, since the resources are read through it.
	 */
	public void init(Context context) {
		eid = "-1";
		mPosition = getPosition();
		mName = "";
		isSelect = false;
		shortMessage1 = context.getString(R.string.keyphone_short_message_default_one);
		shortMessage2 = context.getString(R.string.keyphone_short_message_default_two);
		shortMessage3 = context.getString(R.string.keyphone_short_message_default_three);
		shortMessage4 = "";
		shortMessage5 = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeInt(mPosition);
		dest.writeString(mName);
		dest.writeString(shortMessage1);
		dest.writeString(shortMessage2);
		dest.writeString(shortMessage3);
		dest.writeString(shortMessage4);
		dest.writeString(shortMessage5);
	}

	/**
	 * Android looks up this static field to rebuild ShortDialData from a Parcel; newArray returns
	 * an array of nulls of the given size.
	 */
	public final static Parcelable.Creator<ShortDialData>	CREATOR	= new Parcelable.Creator<ShortDialData>() {
																		@Override
																		public ShortDialData createFromParcel(Parcel source) {
																			return new ShortDialData(source);
																		}

																		@Override
																		public ShortDialData[] newArray(int size) {
																			return new ShortDialData[size];
																		}
																	};

}
