/*
 * Holds one row of a mail box list. Jackson fills it through the annotated setters, which map the
 * capitalised JSON keys to the fields. The Parcelable methods carry it between Android components.
 * writeToParcel and the Parcel constructor must handle the same ten values in the same order.
 */
package com.ixriren.android.gw.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One row of a web mail box list (P078).
 */
public class MailMessageInfo implements Parcelable {
	private String sequence;
	private String index;
	private String code;
	private String subject;
	private String sendDate;
	private String from;
	private String to;
	private boolean check;
	private boolean attach;
	private String mainKey;

	public MailMessageInfo() {
	}

	public MailMessageInfo(Parcel in) {
		sequence = in.readString();
		index = in.readString();
		code = in.readString();
		subject = in.readString();
		sendDate = in.readString();
		from = in.readString();
		to = in.readString();
		// Booleans travel as ints: true is written as 1, and any value read back other than 1
		// becomes false.
		check = in.readInt() == 1;
		attach = in.readInt() == 1;
		mainKey = in.readString();
	}

	public String getSequence() {
		return sequence;
	}

	/**
	 * Only the setters carry the JSON key names, so incoming JSON matches "Seq" rather than the
	 * field name.
	 */
	@JsonProperty("Seq")
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getIndex() {
		return index;
	}

	@JsonProperty("Idx")
	public void setIndex(String index) {
		this.index = index;
	}

	public String getCode() {
		return code;
	}

	@JsonProperty("BoxCode")
	public void setCode(String code) {
		this.code = code;
	}

	public String getSubject() {
		return subject;
	}

	@JsonProperty("Subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendDate() {
		return sendDate;
	}

	@JsonProperty("SendDate")
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getFrom() {
		return from;
	}

	@JsonProperty("From")
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	@JsonProperty("To")
	public void setTo(String to) {
		this.to = to;
	}

	/** false while the mail is unread. */
	public boolean getCheck() {
		return check;
	}

	@JsonProperty("Check")
	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getAttach() {
		return attach;
	}

	@JsonProperty("Attach")
	public void setAttach(boolean attach) {
		this.attach = attach;
	}

	public String getMainKey() {
		return mainKey;
	}

	@JsonProperty("MainKey")
	public void setMainKey(String mainKey) {
		this.mainKey = mainKey;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match the Parcel constructor exactly: seven strings, two ints, then
		// mainKey. Adding a field means changing both places in the same position.
		out.writeString(sequence);
		out.writeString(index);
		out.writeString(code);
		out.writeString(subject);
		out.writeString(sendDate);
		out.writeString(from);
		out.writeString(to);
		out.writeInt(check ? 1 : 0);
		out.writeInt(attach ? 1 : 0);
		out.writeString(mainKey);
	}

	/**
	 * Android finds this static field by name to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<MailMessageInfo> CREATOR = new Parcelable.Creator<MailMessageInfo>() {
		public MailMessageInfo createFromParcel(Parcel in) {
			return new MailMessageInfo(in);
		}

		public MailMessageInfo[] newArray(int size) {
			return new MailMessageInfo[size];
		}
	};
}
