package com.ixriren.android.common.http.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error of a request: the service code, the error code (the server's CD_ERR, or a number of the
 * client such as -800) and the text shown to the user.
 */
public class TmozErrorInfo implements Parcelable {
	private String requestId;
	private String errorCode;
	private String description;

	public TmozErrorInfo(String requestId, int code, String description) {
		this(requestId, String.valueOf(code), description);
	}

	public TmozErrorInfo(String requestId, String code, String description) {
		this.requestId = requestId;
		this.errorCode = code == null ? "" : code;
		this.description = description;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/** The code as a number; -1000 where the server's code is not one. */
	public int getCode() {
		try {
			return Integer.parseInt(errorCode);
		} catch (NumberFormatException e) {
			return -1000;
		}
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestId);
		dest.writeString(errorCode);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<TmozErrorInfo> CREATOR = new Parcelable.Creator<TmozErrorInfo>() {
		public TmozErrorInfo createFromParcel(Parcel in) {
			return new TmozErrorInfo(in.readString(), in.readString(), in.readString());
		}

		public TmozErrorInfo[] newArray(int size) {
			return new TmozErrorInfo[size];
		}
	};
}
