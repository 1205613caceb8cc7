/*
 * Holds a document list reply as Jackson fills it: the LIST key becomes SignRow objects, and
 * lastnotaid and lastOkaid arrive through their bean setters. SignRow is both a Jackson bean,
 * built through its public no-argument constructor and setters, and an Android Parcelable, so a
 * row can be passed between components in a Parcel. Its constant groups give the known codes for
 * type, state and readState. getCustomDate joins the row's separate date and time strings into one
 * formatted text.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SignListResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag( SignListResponse.class );

	private List<SignRow> list;
	private String lastnotaid;
	private String lastOkaid;
	
	public List<SignRow> getList() {
		return list;
	}
	
	@JsonProperty("LIST")
	public void setList(List<SignRow> list) {
		this.list = list;
	}
	
	public String getLastnotaid() {
		return lastnotaid;
	}

	public void setLastnotaid(String lastnotaid) {
		this.lastnotaid = lastnotaid;
	}
	
	public String getLastOkaid() {
		return lastOkaid;
	}

	public void setLastOkaid(String lastOkaid) {
		this.lastOkaid = lastOkaid;
	}

	public static class SignRow implements Parcelable {
		/**
		 * Known codes for the type field. They are strings, so compare them with equals.
		 */
		public static final String TYPE_SIGN_NO = "001";
		public static final String TYPE_SIGN_AFTER = "005"; 
		public static final String TYPE_SIGN_EXECUTE = "006";
		public static final String TYPE_SIGN_REFERENCE = "007";
		
		/**
		 * Known codes for the state field; as text they match the ENFORCE_TYPE_* numbers in
		 * SignEnforceRequest.
		 */
		public static final String STATE_ENFORCE_NONE = "0";
		public static final String STATE_ENFORCE_ACTIVE = "1";
		public static final String STATE_ENFORCE_RETURN = "2";

		/**
		 * Known codes for the readState field.
		 */
		public static final String STATE_READ_NO = "0";
		public static final String STATE_READ_YES = "1";
		
		private String boxtype;
		private String aid;
		private String eid;
		private String type;
		private String sdate;
		private String stime;
		private String sender;
		private String part;
		private String position;
		private String tit;
		private int file;
		private String preAppYn;
		private String state;
		private String readState;
		private int comentcnt;
		private int filecnt;
		


		public String getBoxtype() {
			return boxtype;
		}
		public void setBoxtype(String boxtype) {
			this.boxtype = boxtype;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getEid() {
			return eid;
		}
		public void setEid(String eid) {
			this.eid = eid;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getSdate() {
			return sdate;
		}
		public void setSdate(String sdate) {
			this.sdate = sdate;
		}
		public String getStime() {
			return stime;
		}
		public void setStime(String stime) {
			this.stime = stime;
		}
		public String getSender() {
			return sender;
		}
		public void setSender(String sender) {
			this.sender = sender;
		}
		public String getPart() {
			return part;
		}
		public void setPart(String part) {
			this.part = part;
		}
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public String getTit() {
			return tit;
		}
		public void setTit(String tit) {
			this.tit = tit;
		}
		public int getFile() {
			return file;
		}
		public void setFile(int file) {
			this.file = file;
		}
		public String getPreAppYn() {
			return preAppYn;
		}
		public void setPreAppYn(String preAppYn) {
			this.preAppYn = preAppYn;
		}
		
		public String getState() {
			return state;
		}
		
		public void setState(String state) {
			this.state = state;
		}
		
		public String getReadState() {
			return readState;
		}
		
		public void setReadState(String readState) {
			this.readState = readState;
		}
		/**
		 * Jackson creates rows through this no-argument constructor; the Parcel constructor below
		 * serves CREATOR.
		 */
		public SignRow() {
		}
		public int getComentcnt() {
			return comentcnt;
		}

		public void setComentcnt(int comentcnt) {
			this.comentcnt = comentcnt;
		}

		public int getFilecnt() {
			return filecnt;
		}

		public void setFilecnt(int filecnt) {
			this.filecnt = filecnt;
		}


		/**
		 * Reads the fields in exactly the order writeToParcel writes them, including the three
		 * ints between tit and preAppYn. A new field must be added at the same position in both
		 * methods, or every later value is read into the wrong field.
		 */
		public SignRow( Parcel parcel) {
			boxtype = parcel.readString();
			aid = parcel.readString();
			eid = parcel.readString();
			type = parcel.readString();
			sdate = parcel.readString();
			stime = parcel.readString();
			sender = parcel.readString();
			part = parcel.readString();
			position =parcel.readString();
			tit = parcel.readString();
			file = parcel.readInt();
			comentcnt = parcel.readInt();
			filecnt = parcel.readInt();
			preAppYn =parcel.readString();
			state =parcel.readString();
			readState = parcel.readString();
		}

		@Override
		public int describeContents() {
			// Returns 0 because no field is a file descriptor.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString( boxtype);
			dest.writeString( aid);
			dest.writeString( eid);
			dest.writeString(type);
			dest.writeString( sdate);
			dest.writeString( stime);
			dest.writeString( sender);
			dest.writeString(part);
			dest.writeString( position);
			dest.writeString( tit);
			dest.writeInt( file);
			dest.writeInt( comentcnt);
			dest.writeInt( filecnt);
			dest.writeString( preAppYn);
			dest.writeString( state);
			dest.writeString( readState);
		}
		
		// yyyyMMdd, HHmmss 를 "yyyy-MM-dd HH:mm:ss" 로 변환
		public String getCustomDate() {
			// For sdate 12345678 and stime 123456 this gives 1234-56-78 12:34:56, and characters
			// past the expected lengths are ignored. If either string is too short, for example
			// stime 1230, a substring call throws. The partial text is then discarded and the raw
			// values come back as 12345678 1230.
			StringBuilder builder = new StringBuilder();
			try {
				builder.append(sdate.substring(0, 4));
				builder.append("-");
				builder.append(sdate.substring(4, 6));
				builder.append("-");
				builder.append(sdate.substring(6, 8));
				builder.append(" ");
				builder.append(stime.substring(0, 2));
				builder.append(":");
				builder.append(stime.substring(2, 4));
				builder.append(":");
				builder.append(stime.substring(4, 6));
			} catch(IndexOutOfBoundsException e) {
				builder.setLength(0);
				builder.append(sdate).append(" ").append( stime);
			}
			return builder.toString();
		}
		
		/**
		 * Android reads this static CREATOR field to rebuild rows from a Parcel; newArray lets it
		 * allocate typed arrays of rows.
		 */
		public static final Parcelable.Creator<SignRow> CREATOR
		 = new Parcelable.Creator<SignRow>() {
			@Override
			public SignRow createFromParcel(Parcel in) {
				return new SignRow(in);
			}

			@Override
			public SignRow[] newArray(int size) {
				return new SignRow[size];
			}
		};
	}
}
