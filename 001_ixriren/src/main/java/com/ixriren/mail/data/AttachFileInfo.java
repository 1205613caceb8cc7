package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.mail.Mail;

import javax.mail.Part;

/**
 * 첨부파일정보 클래스
 */
public class AttachFileInfo implements Parcelable {
	/** 첨부파일 Uid(파일내용 다운로드시 필요) */
	private String uid;
	/** 첨부파일 id */
	private String attachFileId;
	/** 첨부파일 name */
	private String attachFileName;
	/** 첨부파일 size */
	private int attachFileSize;
	/** 첨부파일 Download시 다운로드된 첨부파일 <b>전체 경로</b> */
	private String attachDownloadPath;

	/**
	 * constructor<br>
	 * 첨부파일 관련 정보를 생성합니다.
	 * @param uid 첨부파일 Uid(파일내용 다운로드시 필요)
	 * @param attachFileId 첨부파일 id
	 * @param attachFileName 첨부파일 name
	 * @param attachFileSize 첨부파일 size
	 */
	public AttachFileInfo(String uid, String attachFileId, String attachFileName, int attachFileSize) {
		// The download path starts as null. It is filled in later through setAttachDownloadPath,
		// once the file has been saved.
		this(uid, attachFileId, attachFileName, attachFileSize, null);
	}

	/**
	 * constructor<br>
	 * 첨부파일 관련 정보를 생성합니다.
	 * @param uid 첨부파일 Uid(파일내용 다운로드시 필요)
	 * @param attachFileId 첨부파일 id
	 * @param attachFileName 첨부파일 name
	 * @param attachFileSize 첨부파일 size
	 * @param attachDownloadPath 첨부파일 Download시 다운로드된 첨부파일 <b>전체 경로</b>
	 */
	public AttachFileInfo(String uid, String attachFileId, String attachFileName, int attachFileSize, String attachDownloadPath) {
		this.uid = uid;
		this.attachFileId = attachFileId;
		this.attachFileName = attachFileName;
		this.attachFileSize = attachFileSize;
		this.attachDownloadPath = attachDownloadPath;
	}

	/**
	 * constructor<br>
	 * Parcel에서 첨부파일 정보를 읽어 생성합니다.
	 * @param source Parcel
	 */
	public AttachFileInfo(Parcel source) {
		// Fields are read in exactly the order writeToParcel writes them: uid, id, name, size,
		// path. Changing one side without the other shifts every later field.
		this.uid = source.readString();
		this.attachFileId = source.readString();
		this.attachFileName = source.readString();
		this.attachFileSize = source.readInt();
		this.attachDownloadPath = source.readString();
	}

	/**
	 * 첨부파일 Uid(파일내용 다운로드시 필요)를 반환합니다.
	 * @return uid 첨부파일 Uid(파일내용 다운로드시 필요)
	 */
	public String getUid() {
		return this.uid;
	}

	/**
	 * 첨부파일 id를 반환합니다.
	 * @return attachFileId 첨부파일 id
	 */
	public String getAttachFileId() {
		return this.attachFileId;
	}

	/**
	 * 첨부파일 name을 반환합니다.
	 * @return attachFileName 첨부파일 name
	 */
	public String getAttachFileName() {
		return this.attachFileName;
	}

	/**
	 * 첨부파일 size를 반환합니다.
	 * @return 첨부파일 size
	 */
	public int getAttachFileSize() {
		return this.attachFileSize;
	}

	/**
	 * 첨부파일 Download시 다운로드된 첨부파일 <b>전체 경로</b>를 설정합니다.
	 * @param attachDownloadPath 첨부파일 Download시 다운로드된 첨부파일 <b>전체 경로</b>
	 */
	public void setAttachDownloadPath(String attachDownloadPath) {
		this.attachDownloadPath = attachDownloadPath;
	}

	/**
	 * 첨부파일 Download시 다운로드된 첨부파일 정보를 반환합니다.
	 * @return 다운로드된 첨부파일 <b>전체 경로</b>
	 */
	public String getAttachDownloadPath() {
		return this.attachDownloadPath;
	}

	/**
	 * 객체를 비교합니다.<br>
	 * 일치여부는 첨부파일명으로 비교합니다. 첨부파일명과 Object객체의 첨부파일명과 같으면 true, 그렇치 않으면 false를 반환합니다.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		// Equality rests on the file name alone, so two attachments with the same name are equal
		// even if they come from different mails. A null name is never equal to anything, not even
		// to the same object.
		if (o != null && o instanceof AttachFileInfo) {
			AttachFileInfo data = (AttachFileInfo) o;
			if (attachFileName != null)
				isEqual = attachFileName.equals(data.getAttachFileName());
		}
		return isEqual;
	}

	/**
	 * 첨부파일정보를 반환한다.
	 * @param uid 메일 Uid
	 * @param attachPart 첨부파일 Part
	 * @return 첨부파일정보, 파일명을 얻을 수 없으면 null
	 */
	public static AttachFileInfo getAttachFileInfo(String uid, Part attachPart) throws Exception {
		AttachFileInfo info = null;

		// A null or empty uid, or a null part, yields null without touching the part.
		if(uid != null && uid.length() != 0 && attachPart != null) {
			String strContentType = attachPart.getContentType();
			String strFileName = attachPart.getFileName();
			// JavaMail reports -1 here when the size cannot be determined, and that value is
			// stored as is.
			int iSize = attachPart.getSize();
			if(strFileName != null) {
				// Only names in RFC 2047 encoded-word form ("=?...") are passed to Mail.decode.
				// Plain names are used unchanged.
				if(strFileName.startsWith("=?"))
					strFileName = Mail.decode(strFileName, "=?");
			} else {
				// 파일명이 없으면 Content-Type의 name= 값에서 추출한다.
				int index = strContentType.lastIndexOf("name=");
				if(index == -1)
					strFileName = null;
				else {
					// Skips the five characters of "name=" and then cuts at the first ';'. For
					// example, 'application/pdf; name="a.pdf"' gives '"a.pdf"' before decoding.
					strFileName = strContentType.substring(index + 5);
					index = strFileName.indexOf(';');
					if(index != -1) strFileName = strFileName.substring(0, index);
					strFileName = Mail.decode(strFileName, "\"=?");
				}
			}
			// A part whose name cannot be found produces no info, so the caller gets null rather
			// than a nameless entry.
			if (strFileName != null) {
				String headerValue[] = attachPart.getHeader("X-Attachment-Id");
				String attachId = "";
				// Only the first X-Attachment-Id value is used. Without that header the id is ""
				// rather than null.
				if(headerValue != null && headerValue.length > 0) {
					attachId = headerValue[0];
				}

				info = new AttachFileInfo(uid, attachId, strFileName, iSize);
			}
		}
		return info;
	}

	/**
	 * 데이터를 출력합니다.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("uid=").append(uid)
			.append(", attachFileId=").append(attachFileId)
			.append(", attachFileName=").append(attachFileName)
			.append(", attachFileSize=").append(attachFileSize)
			.append(", attachDownloadPath=").append(attachDownloadPath);
		return buf.toString();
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
		dest.writeString(uid);
		dest.writeString(attachFileId);
		dest.writeString(attachFileName);
		dest.writeInt(attachFileSize);
		dest.writeString(attachDownloadPath);
	}

	public static final Parcelable.Creator<AttachFileInfo>	CREATOR			= new Parcelable.Creator<AttachFileInfo>(){

		@Override
		public AttachFileInfo createFromParcel(Parcel source) {
			return new AttachFileInfo(source);
		}

		@Override
		public AttachFileInfo[] newArray(int size) {
			return new AttachFileInfo[size];
		}

	};
	//===============================================================================================
	//	android.os.Parcelable implement method END
	//===============================================================================================
}
