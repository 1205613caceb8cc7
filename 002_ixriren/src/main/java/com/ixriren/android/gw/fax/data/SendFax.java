/*
 * Models an outgoing fax request: subject, sender number, optional reservation time, three ID
 * strings and a recipient list. Jackson turns it into the request JSON through the annotated
 * getters, and it crosses components as a Parcelable. Both constructors call init first, so the
 * recipient list exists before anything is added.
 */
package com.ixriren.android.gw.fax.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SendFax implements Parcelable {
	/** 제목 */
	private String subject;
	/** 발신번호 */
	private String send_num; 
	/** 예약시간(timemillis) */
	private long reserve_dt;
	private String Mid;
	private String Did; 
	private String Uid; 
	/** 수신자 목록 */
	private ArrayList<FaxReciver> recivers;

	public SendFax() {
		init();
	};
	
	/**
	 * Shared by both constructors so the recipient list is never null before fields are read or
	 * recipients added.
	 */
	private void init() {
		recivers = new ArrayList<FaxReciver>();
		reserve_dt = 0;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	@JsonProperty("subject")
	public String getSubject() {
		return subject;
	}
	
	public void setSendNum(String sendNum) {
		this.send_num = sendNum;
	}
	@JsonProperty("send_num")
	public String getSendNum() {
		return send_num;
	}
	
	public void setReserveDate(long time) {
		this.reserve_dt = time;
	}
	/**
	 * A value of zero means no reservation and is sent as an empty string. Otherwise the millis
	 * are formatted as yyyy-MM-dd kk:mm:ss (24 h) in the device's default time zone.
	 */
	@JsonProperty("reserve_dt")
	public String getReserveDate() {
		if (reserve_dt == 0) {
			return "";
		}
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", reserve_dt).toString();
	}
	
	public void addRecivers(FaxReciver recivers) {
		this.recivers.add(recivers);
	}
	
	/**
	 * Replaces the contents in place rather than swapping the list, so a list already obtained
	 * from getReciverList sees the new entries.
	 */
	public void setRecivers(List<FaxReciver> recivers) {
		if (this.recivers == null) {
			return ;
		}
		this.recivers.clear();
		this.recivers.addAll(recivers);
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers alter this request.
	 */
	@JsonProperty("receivelist")
	public List<FaxReciver> getReciverList() {
		return recivers;
	}
	
	public void setMid(String Mid) {
		this.Mid = Mid;
	}
	@JsonProperty("Mid")
	public String getMid() {
		return Mid;
	}
	
	public void setDid(String Did) {
		this.Did = Did;
	}
	@JsonProperty("Did")
	public String getDid() {
		return Did;
	}
	
	public void setUid(String Uid) {
		this.Uid = Uid;
	}
	@JsonProperty("Uid")
	public String getUid() {
		return Uid;
	}

	/* Parcelable ****************************************************************/
	public SendFax(Parcel in) {
		// init must run first because the loop below adds into recivers.
		init();
		
		subject = in.readString();
		send_num  = in.readString();
		reserve_dt = in.readLong();
		Mid = in.readString();
		Did = in.readString();
		Uid = in.readString();
		
		// Passing FaxReciver's class loader lets the Parcel rebuild FaxReciver objects; each
		// element is then cast back.
		for (Parcelable item : in.readParcelableArray(FaxReciver.class.getClassLoader())) {
			this.recivers.add((FaxReciver) item);
		}
	}
	
	public static final Parcelable.Creator<SendFax> CREATOR = new Parcelable.Creator<SendFax>() {
		public SendFax createFromParcel(Parcel in) {
			return new SendFax(in);
		}

		public SendFax[] newArray(int size) {
			return new SendFax[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(send_num);
		dest.writeLong(reserve_dt);
		dest.writeString(Mid);
		dest.writeString(Did);
		dest.writeString(Uid);
		// A null list is written as an empty array, so the reading constructor always gets an
		// array to loop over.
		dest.writeParcelableArray(recivers == null ? new FaxReciver[0] : recivers.toArray(new FaxReciver[0]), 0);
	}
}
