/*
 * Holds one message as the app shows it: uid, owning account address, folder, subject, addresses
 * and bodies keyed by integer type, attachments, date in milliseconds and the read flag. The
 * static helpers get dates from a javax.mail Message, and setRead(Message) reads its SEEN flag.
 * For parcelling, the Integer-keyed maps are turned into Bundles with decimal string keys and
 * parsed back. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ixriren.mail.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.mail.util.String2Date;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

public class MailContentInfo implements Parcelable {

	private String userMailAddress = null;
	private String uid = null;
	private String mailBoxFolderName = null;
	private String subject = null;
	/**
	 * toString reads keys 0 to 3 as FROM, TO, CC and BCC.
	 */
	private HashMap<Integer, ArrayList<AddressInfo>> hmAddress = null;
	/**
	 * toString reads key 1 as text and key 2 as HTML, the same numbers ContentTypeInfo gives
	 * text/plain and text/html.
	 */
	private HashMap<Integer, String> hmContent = null;
	private ArrayList<AttachFileInfo> attachFiles = null;
	/**
	 * Milliseconds since the epoch, or -1 when no date is known.
	 */
	private long date = -1;
	private boolean isRead = false;

	/**
	 * All three identifiers are required and non-empty; otherwise IllegalArgumentException is
	 * thrown before any field is set.
	 */
	public MailContentInfo(String uid, String userMailAddress, String mailBoxFolderName) {
		if (uid == null || uid.length() == 0)
			throw new IllegalArgumentException("uid is wrong!! (uid:" + uid + ")");
		if (userMailAddress == null || userMailAddress.length() == 0)
			throw new IllegalArgumentException("userMailAddress is wrong!! (userMailAddress:" + userMailAddress + ")");
		if (mailBoxFolderName == null || mailBoxFolderName.length() == 0)
			throw new IllegalArgumentException("mailBoxFolderName is wrong!! (mailBoxFolderName:" + mailBoxFolderName
					+ ")");
		this.uid = uid;
		this.userMailAddress = userMailAddress;
		this.mailBoxFolderName = mailBoxFolderName;
	}

	/**
	 * Skips the validation done by the other constructor and reads fields in writeToParcel's
	 * order.
	 */
	public MailContentInfo(Parcel in) {
		this.userMailAddress = in.readString();
		this.uid = in.readString();
		this.mailBoxFolderName = in.readString();
		this.subject = in.readString();
		this.hmAddress = parsingAddress(in.readBundle());
		this.hmContent = parsingMailContent(in.readBundle());
		// attachFiles is always null at this point, so a fresh list is created for readTypedList
		// to fill; a null list written to the parcel therefore comes back as an empty list.
		if (this.attachFiles == null)
			this.attachFiles = new ArrayList<AttachFileInfo>();
		in.readTypedList(this.attachFiles, AttachFileInfo.CREATOR);
		this.date = in.readLong();
		this.isRead = in.readByte() == 1 ? true : false;
	}

	public void setMailSubject(String subject) {
		this.subject = subject;
	}

	public String getMailSubject() {
		return subject;
	}

	public HashMap<Integer, ArrayList<AddressInfo>> getHmAddress() {
		return hmAddress;
	}

	public void setHmAddress(HashMap<Integer, ArrayList<AddressInfo>> hmAddress) {
		this.hmAddress = hmAddress;
	}

	public HashMap<Integer, String> getHmContent() {
		return hmContent;
	}

	public void setHmContent(HashMap<Integer, String> hmContent) {
		this.hmContent = hmContent;
	}

	public ArrayList<AttachFileInfo> getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(ArrayList<AttachFileInfo> attachFiles) {
		this.attachFiles = attachFiles;
	}

	/**
	 * Returns null both when no address map is set and when the type has no entry.
	 */
	public ArrayList<AddressInfo> getMailAddressInfo(int addrType) {
		if (hmAddress != null && hmAddress.containsKey(addrType))
			return hmAddress.get(addrType);
		return null;
	}

	public void setDate(Date date) {
		// A null date is stored as -1, the same value as "no date".
		if (date == null) {
			this.date = -1;
			return;
		}
		this.date = date.getTime();
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDate() {
		return date;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setRead(Message msg) {
		if (msg == null)
			return;
		isRead = isRead(msg);
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * True only when at least one attachment entry exists.
	 */
	public boolean isAttachFile() {
		return !(attachFiles == null || attachFiles.isEmpty());
	}

	public String getMailBoxFolderName() {
		return this.mailBoxFolderName;
	}

	public String getMailContent(int contentType) {
		if (hmContent != null && hmContent.containsKey(contentType))
			return hmContent.get(contentType);
		return null;
	}

	public String getUid() {
		return this.uid;
	}

	public String getUserMailAddress() {
		return userMailAddress;
	}

	/**
	 * Tries the server received date first, then the Received headers in order. The first header
	 * that parses wins. Failures are swallowed, and the result is null if nothing parses.
	 */
	public static Date getMessageReceiveDate(Message msg) {
		if (msg == null)
			return null;
		Date date = null;
		try {
			date = msg.getReceivedDate();
		} catch (Exception e) {
			date = null;
		}
		if (date == null) {
			try {
				String[] receiveds = msg.getHeader("Received");
				if (receiveds != null) {
					String dt = null;
					for (int i = 0; i < receiveds.length; i++) {
						dt = String2Date.getDateString(receiveds[i]);
						if (dt != null) {
							try {
								String2Date s2d = new String2Date(dt);
								date = s2d.getDate();
								// Stops at the first Received header whose date parses; later
								// headers are not tried.
								if (date != null)
									break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Uses only the first Date header; a missing header or a parse failure gives null.
	 */
	public static Date getHeaderDate(Message msg) {
		if (msg == null)
			return null;
		Date date = null;
		try {
			String[] dates = msg.getHeader("Date");
			if (dates != null && dates[0] != null)
				date = new String2Date(dates[0]).getDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Reports false when the message is null or its flags cannot be read.
	 */
	private boolean isRead(Message msg) {
		if (msg == null)
			return false;
		boolean isRead = false;
		try {
			isRead = msg.getFlags().contains(Flags.Flag.SEEN);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return isRead;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("============== Mail Content info Start ==============");
		sb.append('\n');

		sb.append("uid=");
		sb.append(this.uid);
		sb.append('\n');

		sb.append("userMailAddress=");
		sb.append(this.userMailAddress);
		sb.append('\n');

		sb.append("mailBoxFolderName=");
		sb.append(this.mailBoxFolderName);
		sb.append('\n');

		sb.append("subject=");
		sb.append(this.subject);
		sb.append('\n');

		/**
		 * Address Info
		 */
		if (hmAddress != null && !hmAddress.isEmpty()) {
			if (hmAddress.containsKey(0)) {
				sb.append("FROM : ");
				sb.append(getAddressString(0));
				sb.append('\n');
			}
			if (hmAddress.containsKey(1)) {
				sb.append("TO : ");
				sb.append(getAddressString(1));
				sb.append('\n');
			}
			if (hmAddress.containsKey(2)) {
				sb.append("CC : ");
				sb.append(getAddressString(2));
				sb.append('\n');
			}
			if (hmAddress.containsKey(3)) {
				sb.append("BCC : ");
				sb.append(getAddressString(3));
				sb.append('\n');
			}
		}

		/**
		 * Mail Content Info
		 */
		if (hmContent != null && !hmContent.isEmpty()) {
			if (hmContent.containsKey(1)) {
				sb.append("TEXT ==> ");
				sb.append(hmContent.get(1));
				sb.append('\n');
			}
			if (hmContent.containsKey(2)) {
				sb.append("HTML ==> ");
				sb.append(hmContent.get(2));
				sb.append('\n');
			}
		}

		/**
		 * Attach File Info
		 */
		if (attachFiles != null && !attachFiles.isEmpty()) {
			for (AttachFileInfo afi : attachFiles) {
				if (afi == null)
					continue;
				sb.append("AttachFile => ");
				sb.append(afi.toString());
				sb.append('\n');
			}
		}

		sb.append("==================Mail Content info End==================");
		sb.append('\n');

		return sb.toString();
	}

	/**
	 * Requires hmAddress to be non-null. Entries without an address are skipped, and each kept
	 * entry is written as its display name (or its address when the name is empty) followed by the
	 * address in angle brackets, with commas between entries.
	 */
	public String getAddressString(int addressType) {
		if (!hmAddress.containsKey(addressType))
			return null;
		ArrayList<AddressInfo> addressInfoList = hmAddress.get(addressType);
		if (addressInfoList == null || addressInfoList.isEmpty())
			return null;
		StringBuffer sb = new StringBuffer();
		Iterator<AddressInfo> iterator = addressInfoList.iterator();
		AddressInfo addressInfo = null;
		while (iterator.hasNext()) {
			addressInfo = iterator.next();
			if (addressInfo == null || addressInfo.getMailAddress() == null
					|| addressInfo.getMailAddress().length() == 0)
				continue;
			if (addressInfo.getName() != null && addressInfo.getName().length() != 0)
				sb.append(addressInfo.getName());
			else
				sb.append(addressInfo.getMailAddress());
			sb.append('<');
			sb.append(addressInfo.getMailAddress());
			sb.append('>');
			if (iterator.hasNext())
				sb.append(',');
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Maps go through Bundles because Parcel has no Integer-keyed typed map; a null map is written
	 * as a null Bundle and read back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userMailAddress);
		dest.writeString(uid);
		dest.writeString(mailBoxFolderName);
		dest.writeString(subject);
		dest.writeBundle(parsingBundleAddress(hmAddress));
		dest.writeBundle(parsingBundleMailContent(hmContent));
		dest.writeTypedList(attachFiles);
		dest.writeLong(date);
		dest.writeByte((byte)(isRead ? 1 : 0));
	}

	public static final Parcelable.Creator<MailContentInfo> CREATOR = new Parcelable.Creator<MailContentInfo>() {

		public MailContentInfo createFromParcel(Parcel in) {
			return new MailContentInfo(in);
		}

		public MailContentInfo[] newArray(int size) {
			return new MailContentInfo[size];
		}

	};

	/**
	 * Works on the hmAddress field and turns each Integer key into its decimal string, so key 1
	 * becomes "1".
	 */
	private Bundle parsingBundleAddress(HashMap<Integer, ArrayList<AddressInfo>> aInfos) {
		if (hmAddress == null)
			return null;
		Bundle outMap = new Bundle();
		for (Integer key : hmAddress.keySet()) {
			if (key == null)
				continue;
			outMap.putParcelableArrayList(String.valueOf(key), hmAddress.get(key));
		}
		return outMap;
	}

	private Bundle parsingBundleMailContent(HashMap<Integer, String> aInfos) {
		if (hmContent == null)
			return null;
		Bundle outMap = new Bundle();
		for (Integer key : hmContent.keySet()) {
			if (key == null)
				continue;
			outMap.putString(String.valueOf(key), hmContent.get(key));
		}
		return outMap;
	}

	@SuppressWarnings("unchecked")
	private HashMap<Integer, ArrayList<AddressInfo>> parsingAddress(Bundle bundle) {
		if (bundle == null)
			return null;
		// Without AddressInfo's class loader the Bundle could not recreate the AddressInfo entries
		// it holds.
		bundle.setClassLoader(AddressInfo.class.getClassLoader());
		HashMap<Integer, ArrayList<AddressInfo>> map = new HashMap<Integer, ArrayList<AddressInfo>>();
		ArrayList<AddressInfo> aInfo = null;
		System.out.println("bundle.keySet() >>> " + bundle.keySet().toString());
		for (String key : bundle.keySet()) {
			if (key == null)
				continue;
			aInfo = bundle.getParcelableArrayList(key);
			// Integer.parseInt reverses String.valueOf from parsingBundleAddress; a key that is
			// not a number would throw NumberFormatException here.
			map.put(Integer.parseInt(key), aInfo);
		}
		return map;
	}

	/**
	 * Mirrors parsingAddress for the body map: "2" becomes key 2 with its string.
	 */
	private HashMap<Integer, String> parsingMailContent(Bundle bundle) {
		if (bundle == null)
			return null;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String content = null;
		for (String key : bundle.keySet()) {
			if (key == null)
				continue;
			content = bundle.getString(key);
			map.put(Integer.parseInt(key), content);
		}
		return map;
	}

}
