package com.ixriren.android.gw.http.protocol.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.mail.data.MailMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 우편 리스트 조회 데이타.
 * &lt;JSON DATA&gt;
 * {"LIST":[{메일 정보}, {메일 정보}, ...]}
 * </pre>
 */
public class MailListResponse implements Parcelable {

	/**
	 * Kept for logging, though this class never reads it.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailListResponse.class);
	
	private List<MailMessageInfo>	list;
	
	public MailListResponse () {
		super();
	}

	/**
	 * 생성자.
	 */
	public MailListResponse(Parcel in) {
		// readList adds into an existing list, so the list is created first. A null list written
		// by writeToParcel comes back as an empty list.
		this.list	= new ArrayList<MailMessageInfo>();
		in.readList(this.list, MailMessageInfo.class.getClassLoader());
	}
	
	/**
	 * 데이타를 설정합니다.
	 * @param list 메일 목록.
	 */
	@JsonProperty("LIST")
	public void setList(List<MailMessageInfo> list) {
		this.list = list;
	}
	
	/**
	 * 메일 목록을 가져옵니다.
	 */
	public List<MailMessageInfo> getList() {
		return list;
	}
	
	public int getSize() {
		// getList stays null until setList is called, so this counts a missing list as 0.
		return (list == null ? 0 : list.size());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor, which reads this single list back.
		dest.writeList(list);
	}
	
	/**
	 * Parcel에 save된 데이타를 Data Class로 복원하기 위한 함수, 반드시 static final로 선언해야함.
	 */
	public static final Parcelable.Creator<MailListResponse> CREATOR = new Parcelable.Creator<MailListResponse>() {
		@Override
		public MailListResponse createFromParcel(Parcel in) {
			return new MailListResponse(in);
		}

		@Override
		public MailListResponse[] newArray(int size) {
			return new MailListResponse[size];
		}
	};
}
