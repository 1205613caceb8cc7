package com.ixriren.mail.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.mail.util.String2Date;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Holds one mail's headers, body parts and attachment list, and passes them between Android
 * components as a Parcelable. The two maps travel as Bundles, with their integer keys written as
 * strings.
 */
public class MailContentInfo implements Parcelable{

	private String userMailAddress = null;
	private String uid = null;
	private String mailBoxFolderName = null;
	private String subject = null;
	/** {@link AddressInfo} 목록 HashMap (0:FROM, 1:TO, 2:CC, 3:BCC) */
	private HashMap<Integer, ArrayList<AddressInfo>> hmAddress = null;
	/** 본문 HashMap (1:TEXT, 2:HTML) */
	private HashMap<Integer, String> hmContent = null;
	/** 첨부파일 List {@link AttachFileInfo} */
	private ArrayList<AttachFileInfo> attachFiles = null;
	/**
	 * -1 means no received date is known; setDate(null) also stores -1.
	 */
	private long date = -1L;
	/** 읽음 여부 */
	private boolean isRead = false;

	/**
	 * Reads fields in the order writeToParcel writes them. A map written as a null Bundle comes
	 * back as null.
	 */
	public MailContentInfo(Parcel source){
		userMailAddress = source.readString();
		uid = source.readString();
		mailBoxFolderName = source.readString();
		subject = source.readString();
		hmAddress = parsingAddress(source.readBundle());
		hmContent = parsingMailContent(source.readBundle());

		// The list is created before reading, so after unparcelling attachFiles is never null.
		// This differs from an object built by the other constructor, where it starts as null.
		if(attachFiles == null)
			attachFiles = new ArrayList<AttachFileInfo>();
		source.readTypedList(attachFiles, AttachFileInfo.CREATOR);
		date = source.readLong();
		// isRead travels as a byte: 1 for read, 0 otherwise.
		isRead = source.readByte() == 1 ? true : false;
	}
	/**
	 * constructor<br>
	 * 메일 본문 관련 정보를 생성합니다.<br>
	 * @param uid MessageUID
	 * @param userMailAddress 사용자의 메일 주소
	 * @param mailBoxFolderName 사서함 폴더 name
	 * @throws<br>IllegalArgumentException<br>uid가 null 혹은 ""일 경우 예외 발생
	 * @throws<br>IllegalArgumentException<br>userMailAddress가 null 혹은 ""일 경우 예외 발생
	 * @throws<br>IllegalArgumentException<br>mailBoxFolderName가 null 혹은 ""일 경우 예외 발생
	 */
	public MailContentInfo(String uid, String userMailAddress, String mailBoxFolderName) {
		if(uid == null || uid.length() == 0)
			throw new IllegalArgumentException("uid is wrong!! (uid:"+uid+")");
		if(userMailAddress == null || userMailAddress.length() == 0)
			throw new IllegalArgumentException("userMailAddress is wrong!! (userMailAddress:"+userMailAddress+")");
		if(mailBoxFolderName == null || mailBoxFolderName.length() == 0)
			throw new IllegalArgumentException("mailBoxFolderName is wrong!! (mailBoxFolderName:"+mailBoxFolderName+")");

		this.uid = uid;
		this.userMailAddress = userMailAddress;
		this.mailBoxFolderName = mailBoxFolderName;
	}

	/**
	 * 메일 제목을 설정합니다.
	 * @param subject 메일 제목
	 */
	public void setMailSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 메일 제목을 반환합니다.
	 * @return 메일 제목
	 */
	public String getMailSubject() {
		return this.subject;
	}

	/**
	 * 주소 종류별 {@link AddressInfo} 목록 HashMap을 반환합니다.
	 * @return hmAddress {@link AddressInfo} 
	 */
	public HashMap<Integer, ArrayList<AddressInfo>> getHmAddress() {
		return hmAddress;
	}
	/**
	 * 주소 종류별 {@link AddressInfo} 목록 HashMap을 설정합니다.
	 * @param hmAddress {@link AddressInfo} 
	 */
	public void setHmAddress(HashMap<Integer, ArrayList<AddressInfo>> hmAddress) {
		this.hmAddress = hmAddress;
	}

	public HashMap<Integer, String> getHmContent() {
		return hmContent;
	}
	public void setHmContent(HashMap<Integer, String> hmContent) {
		this.hmContent = hmContent;
	}

	/**
	 * 첨부파일 정보까지 불러올 경우  {@link AttachFileInfo} ArrayList
	 * @return 첨부파일 목록 {@link AttachFileInfo} 
	 */
	public ArrayList<AttachFileInfo> getAttachFiles() {
		return attachFiles;
	}

	/**
	 * 첨부파일 정보까지 불러올 경우  {@link AttachFileInfo} ArrayList
	 */
	public void setAttachFiles(ArrayList<AttachFileInfo> attachFiles) {
		this.attachFiles = attachFiles;
	}
	
	/**
	 * 주소 종류에 맞는 주소 목록을 반환합니다.
	 * @param contentType 주소 종류 (0:FROM, 1:TO, 2:CC, 3:BCC)
	 * @return 주소 목록, 없으면 null
	 */
	public ArrayList<AddressInfo> getMailAddressInfo(int contentType) {
		if(hmAddress != null && hmAddress.containsKey(contentType))
			return hmAddress.get(contentType);
		return null;
	}

	/**
	 * 해당 메일의 받은날짜(Date)를 설정합니다.
	 * @param date 받은날짜, {@link Date} 객체
	 */
	public void setDate(Date date) {
		if(date == null)
			this.date = -1L;
		else this.date = date.getTime();
	}
	/**
	 * 해당 메일의 받은날짜를 설정합니다.
	 * @param date 받은날짜
	 */
	public void setDate(long date) {
		this.date = date;
	}
	/**
	 * 해당 메일의 받은날짜를 반환합니다.
	 * @return date 받은날짜
	 */
	public long getDate() {
		return this.date;
	}

	public void setRead(boolean isRead){
		this.isRead = isRead;
	}
	
	/**
	 * 해당 메일의 읽음 여부를 반환합니다.
	 * @return 읽음 여부 true:읽음, false:읽지않음
	 */
	public boolean isRead() {
		return isRead;
	}
	/**
	 * 첨부파일 여부를 반환합니다.
	 * @return 첨부 여부 true:첨부파일있음, false:첨부파일없음
	 */
	public boolean isAttachFile() {
		// An empty list counts as no attachment, the same as null.
		return (attachFiles != null && !attachFiles.isEmpty());
	}

	/**
	 * mailBoxFolderName 반환합니다.
	 * @return mailBoxFolderName
	 */
	public String getMailBoxFolderName() {
		return this.mailBoxFolderName;
	}
	
	/**
	 * contentType에 맞는 내용을 반환합니다.
	 * @param contentType 1:TEXT, 2:HTML
	 * @return 내용
	 */
	public String getMailContent(int contentType) {
		if(hmContent != null && hmContent.containsKey(contentType))
			return hmContent.get(contentType);
		return null;
	}
	
	/**
	 * MessageUID을 반환합니다.
	 * @return MessageUID
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 메일계정을 반환합니다.
	 * @return UserMailAddress
	 */
	public String getUserMailAddress(){
		return this.userMailAddress;
	}
	
	/**
	 * 받은시간을 반환합니다.
	 * @param message
	 * @return 받은시간, {@link Date} 객체
	 */
	public static Date getMessageReceiveDate(Message message) {
		Date dt = null;
		if(message == null)
			return null;
		try {
			// Any failure reading the received date is ignored, and the method falls through to
			// the Received headers.
			dt = message.getReceivedDate();
		} catch (Exception e) { }

		try {
			// 받은시간이 없으면 Received 헤더에서 날짜를 추출한다.
			if(dt == null) {
				String ds[] = message.getHeader("Received");
				if(ds != null) {
					// Received headers are tried in order, and the first one that parses wins.
					// A header that fails to parse is skipped.
					for(int i=0; i<ds.length; i++) {
						String s = String2Date.getDateString(ds[i]);
						if(s != null) {
							try {
								String2Date s2D = new String2Date(s);
								dt = s2D.getDate();
								if(dt != null)
									break;
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
		return dt;
	}

	/**
	 * Date 헤더의 시간을 반환합니다.
	 * @param mesasge
	 * @return Date
	 */
	public static Date getHeaderDate(Message mesasge) {
		Date dt = null;
		if(mesasge == null)
			return null;

		try {
			String headerDate[] = mesasge.getHeader("Date");
			// Only the first Date header is used. If String2Date throws while parsing it, the
			// result is null.
			if(headerDate != null && headerDate[0] != null) {
				String2Date s2D = new String2Date(headerDate[0]);
				dt = s2D.getDate();
			}
		} catch(Exception e) { e.printStackTrace(); }
		return dt;
	}

	/**
	 * 읽음 여부 반환합니다.
	 * @param message
	 * @return true:읽음, false:안읽음
	 */
	public static boolean isRead(Message message){
		if(message == null)
			return false;
		
		boolean isRead = false;
		// A null message and a MessagingException both report the mail as unread.
		try {
			Flags flags = message.getFlags();
			isRead = flags.contains(Flags.Flag.SEEN);
		} catch (MessagingException e) {
			e.printStackTrace();
			isRead = false;
		}
		return isRead;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("============== Mail Content info Start ==============").append('\n');
		buf.append("uid=").append(uid).append('\n');

		buf.append("userMailAddress=").append(userMailAddress).append('\n');
		buf.append("mailBoxFolderName=").append(mailBoxFolderName).append('\n');
		buf.append("subject=").append(subject).append('\n');

		if(hmAddress != null && !hmAddress.isEmpty()){
			if(hmAddress.containsKey(0))
				buf.append("FROM : ").append(getAddressString(0)).append('\n');
			if(hmAddress.containsKey(1))
				buf.append("TO : ").append(getAddressString(1)).append('\n');
			if(hmAddress.containsKey(2))
				buf.append("CC : ").append(getAddressString(2)).append('\n');
			if(hmAddress.containsKey(3))
				buf.append("BCC : ").append(getAddressString(3)).append('\n');
		}

		if(hmContent != null && !hmContent.isEmpty()){
			if(hmContent.containsKey(1))
				buf.append("TEXT ==> ").append((hmContent.get(1))).append('\n');
			if(hmContent.containsKey(2))
				buf.append("HTML ==> ").append(hmContent.get(2)).append('\n');
		}

		if(attachFiles != null && !attachFiles.isEmpty()) {
			Iterator<AttachFileInfo> iter = attachFiles.iterator();
			while(iter.hasNext()) {
				AttachFileInfo info = iter.next();
				if(info != null)
					buf.append("AttachFile => ").append(info.toString()).append('\n');
			}// end while

		}

		buf.append("==================Mail Content info End==================").append('\n');
		return buf.toString();
	}

	public String getAddressString(int addressType){
		String strTo = null;
		if(hmAddress.containsKey(addressType)){
			ArrayList<AddressInfo> toList = hmAddress.get(addressType);
			if(toList != null && !toList.isEmpty()){
				StringBuffer fromBuf = new StringBuffer();
				Iterator<AddressInfo> itTo = toList.iterator();
				while(itTo.hasNext()) {
					AddressInfo toInfo = itTo.next();
					if(toInfo != null) {
						if(toInfo.getMailAddress() != null && toInfo.getMailAddress().length() != 0) {
							if(toInfo.getName() != null && toInfo.getName().length() > 0)
								fromBuf.append(toInfo.getName());
							else fromBuf.append(toInfo.getMailAddress());
							fromBuf.append('<').append(toInfo.getMailAddress()).append('>');
							if(itTo.hasNext())
								fromBuf.append(',');
						}// end if
					}// end if
				}// end while
				strTo = fromBuf.toString();
			}// end if
		}// end if
		return strTo;
	}

	//===============================================================================================
	//	android.os.Parcelable implement method START
	//===============================================================================================
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag){
		dest.writeString(userMailAddress);
		dest.writeString(uid);
		dest.writeString(mailBoxFolderName);
		dest.writeString(subject);
		dest.writeBundle(parsingBundleAddress(hmAddress));
		dest.writeBundle(parsingBundleMailContent(hmContent));
		dest.writeTypedList(attachFiles);
		dest.writeLong(date);
		dest.writeByte((byte) (isRead ? 1 : 0));
	}

	public static final Parcelable.Creator<MailContentInfo>	CREATOR			= new Parcelable.Creator<MailContentInfo>(){

		@Override
		public MailContentInfo createFromParcel(
				Parcel source) {
			return new MailContentInfo(source);
		}

		@Override
		public MailContentInfo[] newArray(int size) {
			return new MailContentInfo[size];
		}
	};

	private Bundle parsingBundleAddress(HashMap<Integer, ArrayList<AddressInfo>> hmData){
		// A null address map is written as a null Bundle, which parsingAddress turns back into
		// null. Keys become strings because Bundle keys are strings.
		if(hmAddress == null)
			return null;
		Bundle bMap = new Bundle();
		Set<Integer> set = hmAddress.keySet();
		Iterator<Integer> it = set.iterator();
		while(it.hasNext()){
			Integer i = it.next();
			if(i != null)
				bMap.putParcelableArrayList(String.valueOf(i), hmAddress.get(i));
		}
		return bMap;
	}

	private Bundle parsingBundleMailContent(HashMap<Integer, String> hmData){
		if(hmContent == null)
			return null;
		Bundle bMap = new Bundle();
		Set<Integer> set = hmContent.keySet();
		Iterator<Integer> it = set.iterator();
		while(it.hasNext()){
			Integer i = it.next();
			if(i != null)
				bMap.putString(String.valueOf(i), hmContent.get(i));
		}
		return bMap;
	}

	private HashMap<Integer, ArrayList<AddressInfo>> parsingAddress(Bundle bData){
		if(bData == null)
			return null;
		// The Bundle needs the AddressInfo class loader to unparcel these entries; without it,
		// reading the lists fails with a class-not-found error.
		bData.setClassLoader(AddressInfo.class.getClassLoader());
		HashMap<Integer, ArrayList<AddressInfo>> hmData = new HashMap<Integer, ArrayList<AddressInfo>>();

		System.out.println("bundle.keySet() >>> "+bData.keySet().toString());
		Set<String> keySet = bData.keySet();
		Iterator<String> keyIterator = keySet.iterator();

		while(keyIterator.hasNext()){
			String key = keyIterator.next();
			if(key != null){
				ArrayList<AddressInfo> value = bData.getParcelableArrayList(key);
				// Every key must be a decimal integer string, as parsingBundleAddress writes it.
				// Any other key makes parseInt throw NumberFormatException.
				hmData.put(Integer.parseInt(key), value);
			}
		}
		return hmData;
	}

	private HashMap<Integer, String> parsingMailContent(Bundle bData){
		if(bData == null)
			return null;
		HashMap<Integer, String> hmData = new HashMap<Integer, String>();

		Set<String> keySet = bData.keySet();
		Iterator<String> keyIterator = keySet.iterator();

		while(keyIterator.hasNext()){
			String key = keyIterator.next();
			if(key != null){
				String value = bData.getString(key);
				// Keys must be numeric here as well, matching what parsingBundleMailContent
				// writes.
				hmData.put(Integer.parseInt(key), value);
			}
		}
		return hmData;
	}
	//===============================================================================================
	//	android.os.Parcelable implement method END
	//===============================================================================================
}
