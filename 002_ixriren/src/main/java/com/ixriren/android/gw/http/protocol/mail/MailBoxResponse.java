/*
 * Holds the mail box list returned by the server, which Jackson fills through the "LIST" key, and
 * carries it between Android components as a Parcelable.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.mail.data.ImapMailBoxInfo;
import com.ixriren.android.gw.mail.data.WebMailBoxInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MailBoxResponse implements Parcelable {
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailBoxResponse.class);

	public static final Creator<MailBoxResponse> CREATOR = new Creator<MailBoxResponse>() {
		@Override
		public MailBoxResponse createFromParcel(Parcel source) {
			return new MailBoxResponse(source);
		}

		@Override
		public MailBoxResponse[] newArray(int size) {
			return new MailBoxResponse[size];
		}
	};

	private List<WebMailBoxInfo> list;

	public MailBoxResponse() {
	}

	/**
	 * Rebuilds the list from a Parcel written by writeToParcel. The list is always created here,
	 * so after unparcelling it is never null, though it may be empty.
	 */
	public MailBoxResponse(Parcel parcel) {
		list = new ArrayList<WebMailBoxInfo>();
		parcel.readList(list, ImapMailBoxInfo.class.getClassLoader());
	}

	@JsonProperty("LIST")
	public void setList(List<WebMailBoxInfo> list) {
		this.list = list;
	}

	public List<WebMailBoxInfo> getList() {
		return list;
	}

	/**
	 * Counts boxes without failing when no LIST was set: a null list gives 0.
	 */
	public int getSize() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeList(list);
	}
}
