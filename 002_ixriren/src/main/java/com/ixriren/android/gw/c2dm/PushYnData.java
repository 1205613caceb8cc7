/*
 * Holds six push on/off flags, one each for mail, note, approval, report, notice and free board.
 * Jackson fills them through the annotated setters from string values in which only "1" means
 * enabled. For Parcel transport the flags are packed into one boolean array of length 6.
 */
package com.ixriren.android.gw.c2dm;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PushYnData implements Parcelable {
	
	/**
	 * true일 경우의 플래그 표시 
	 */
	public static final String ENABLE_PUSH = "1";
	
	/**
	 * 메일 푸시 예약 상태
	 */
	private boolean mail;
	/**
	 * 쪽지 푸시 예약 상태
	 */
	private boolean note;
	/**
	 * 결재 푸시 예약 상태
	 */
	private boolean approval;
	/**
	 * 보고 푸시 예약 상태
	 */
	private boolean report;
	/**
	 * 공지 푸시 예약 상태
	 */
	private boolean notice;
	/**
	 * FREE 푸시 예약 상태
	 */
	private boolean free;
	
	public PushYnData() {
		
	}
	
	public PushYnData(Parcel src) {
		// The array size and index order must match writeToParcel: mail, note, approval, report,
		// notice, free.
		boolean[] b = new boolean[6];
		src.readBooleanArray(b);
		mail     = b[0];
		note     = b[1];
		approval = b[2];
		report   = b[3];
		notice   = b[4];
		free     = b[5];
	}
	
	/**
	 * Only the exact string "1" gives true; null, "0", "Y" and " 1" all give false.
	 */
	private boolean parseBooleanData(String data) {
		if(data == null) 
			return false;
		
		if(ENABLE_PUSH.equals(data)) {
			return true;
		} else {
			return false;
		}
	}
	
	@JsonProperty("mail")
	public void setMailPushYn(String yn) {
		mail = parseBooleanData(yn);
	}
	public boolean getMailPushYn() {
		return mail;
	}
	
	@JsonProperty("note")
	public void setNotePushYn(String yn) {
		note = parseBooleanData(yn);
	}
	public boolean getNotePushYn() {
		return note;
	}
	
	@JsonProperty("approval")
	public void setApprovalPushYn(String yn) {
		approval = parseBooleanData(yn);
	}
	public boolean getApprovalPushYn() {
		return approval;
	}
	
	@JsonProperty("report")
	public void setReportPushYn(String yn) {
		report = parseBooleanData(yn);
	}
	public boolean getReportPushYn() {
		return report;
	}
	
	@JsonProperty("notice")
	public void setNoticePushYn(String yn) {
		notice = parseBooleanData(yn);
	}
	public boolean getNoticePushYn() {
		return notice;
	}
	
	@JsonProperty("free")
	public void setBoardPushYn(String yn) {
		free = parseBooleanData(yn);
	}
	public boolean getBoardPushYn() {
		return free;
	}
	
	public static final Parcelable.Creator<PushYnData> CREATOR = new Parcelable.Creator<PushYnData>() {
		public PushYnData createFromParcel(Parcel in) {
			return new PushYnData(in);
		}

		public PushYnData[] newArray(int size) {
			return new PushYnData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as one array in the order the Parcel constructor reads it back. Adding a flag
		// means changing both sides and the array length of 6.
		dest.writeBooleanArray(new boolean[] {mail, note, approval, report, notice, free });
	}
	
	@Override
	public String toString() {
		// The parts are joined without newlines, so the result is a single line.
		return "=====================================" 
				+ "- mail push : " + mail 
				+ "- note push : " + note 
				+ "- approval push : " + approval 
				+ "- report push : " + report 
				+ "- notice push : " + notice 
				+ "- free board push : " + free 
				+ "=====================================";
	}	

}
