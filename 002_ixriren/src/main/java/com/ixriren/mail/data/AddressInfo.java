/*
 * Holds one address entry as kind, address and display name, turns it into a JavaMail
 * InternetAddress on demand, and carries it between Android components through a Parcel. The
 * Parcel constructor reads the fields in the order writeToParcel writes them (an int, then two
 * strings), and CREATOR hands that constructor to Android, so the three must change together.
 */
package com.ixriren.mail.data;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.InternetAddress;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mail address with its personal name. kind: 0 From, 1 To, 2 Cc, 3 Bcc.
 */
public class AddressInfo implements Parcelable {

	private int kind = 0;
	private String mailAddress = null;
	private String name = null;

	public AddressInfo(int kind, String mailAddress, String name) {
		this.kind = kind;
		this.mailAddress = mailAddress;
		this.name = name;
	}

	/**
	 * Reads in the order writeToParcel writes; swapping either side would mix up the address and
	 * the name.
	 */
	public AddressInfo(Parcel in) {
		this.kind = in.readInt();
		this.mailAddress = in.readString();
		this.name = in.readString();
	}

	public int getKind() {
		return kind;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public String getName() {
		return name;
	}

	/**
	 * InternetAddress encodes the personal name in the given charset and throws
	 * UnsupportedEncodingException when it cannot.
	 */
	public InternetAddress getInternetAddress(String charset) throws UnsupportedEncodingException {
		return new InternetAddress(mailAddress, name, charset);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(kind);
		dest.writeString(mailAddress);
		dest.writeString(name);
	}

	/**
	 * Android looks up this static field to rebuild instances, for example from an Intent extra;
	 * newArray only allocates, leaving null slots.
	 */
	public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {

		public AddressInfo createFromParcel(Parcel in) {
			return new AddressInfo(in);
		}

		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}

	};
}
