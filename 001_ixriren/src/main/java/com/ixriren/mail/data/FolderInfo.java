package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 메일폴더정보 클래스
 */
public class FolderInfo implements Parcelable{
	/** 폴더 Full Name */
	private String folderFullName;
	/** 부모 폴더 Full Name */
	private String parentFolderFullName;
	/** unread 메일 갯수 */
	private int unReadMailCount;

	/**
	 * constructor<br>
	 * 폴더 관련 정보를 생성합니다.<br>
	 * parentFolderFullName이 ""이면 null로 설정합니다.
	 * @param folderFullName 폴더 Full Name
	 * @param parentFolderFullName 부모 폴더 Full Name
	 * @param unReadMailCount unread 메일 갯수
	 */
	public FolderInfo(String folderFullName, String parentFolderFullName, int unReadMailCount) {
		this.folderFullName = folderFullName;
		this.parentFolderFullName = parentFolderFullName;
		this.unReadMailCount = unReadMailCount;
		// An empty parent name is stored as null, so a top-level folder built here always reports
		// a null parent.
		if(this.parentFolderFullName != null && this.parentFolderFullName.length() == 0)
			this.parentFolderFullName = null;
	}

	/**
	 * constructor<br>
	 * Parcel에서 폴더 관련 정보를 읽어 생성합니다.<br>
	 * @param source Parcel
	 */
	public FolderInfo(Parcel source){
		// The read order must match writeToParcel: full name, parent name, unread count. A null
		// parent written there comes back as null.
		this.folderFullName = source.readString();
		this.parentFolderFullName = source.readString();
		this.unReadMailCount = source.readInt();
	}

	/**
	 * 폴더명을 반환한다.<br>
	 * full name에서 폴더명만 추출하여 반환한다.
	 * @return 폴더명
	 */
	public String getFolderName() {
		String strFolderName = null;
		if(folderFullName == null)
			strFolderName = null;
		else {
			//폴더의 구분자가 / 이면 폴더명을 추출한다.
			final String strDelimeter = "/";
			// Only '/' is treated as the hierarchy delimiter. "INBOX/Work" gives "Work", a name
			// without '/' is returned whole, and a name ending in '/' gives "".
			int index = folderFullName.lastIndexOf(strDelimeter);
			if(index >= 0) {
				strFolderName = folderFullName.substring(index+1, folderFullName.length());
			} else strFolderName = folderFullName;
		}
		return strFolderName;
	}

	/**
	 * Full Name을 반환한다.<br>
	 * @return full name
	 */
	public String getFolderFullName() {
		return this.folderFullName;
	}

	/**
	 * 부모폴더 Full Name을 반환한다.
	 * @return 부모폴더 full name
	 */
	public String getParentFolderFullName() {
		return this.parentFolderFullName;
	}

	/**
	 * UnReadMailCount을 반환한다.<br>
	 * @return UnReadMailCount
	 */
	public int getUnReadMailCount() {
		return unReadMailCount;
	}

	/**
	 * 데이터를 출력한다.<br>
	 * 폴더의 데이터를 출력한다.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("folderFullName : ").append(folderFullName).append('\n');
		buf.append("parentFolderFullName : ").append(parentFolderFullName).append('\n');
		buf.append("unReadMailCount : ").append(unReadMailCount);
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
		// Keep this order in step with the Parcel constructor.
		dest.writeString(folderFullName);
		dest.writeString(parentFolderFullName);
		dest.writeInt(unReadMailCount);
	}

	public static final Parcelable.Creator<FolderInfo>	CREATOR			= new Parcelable.Creator<FolderInfo>(){

		@Override
			public FolderInfo createFromParcel(Parcel source) {
				return new FolderInfo(source);
			}

		@Override
			public FolderInfo[] newArray(int size) {
				return new FolderInfo[size];
			}
	};
	//===============================================================================================
	//	android.os.Parcelable implement method END
	//===============================================================================================
}
