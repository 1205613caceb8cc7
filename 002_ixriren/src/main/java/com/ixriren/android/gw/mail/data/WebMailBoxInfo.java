/*
 * Describes one mail box by code, display name and unread count. Jackson fills it from BoxCode,
 * BoxName and UnRead, and it travels between screens as a parcel. The nested ICONS enum turns a
 * box code into the drawable shown next to the box.
 */
package com.ixriren.android.gw.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.R;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One web mail box of the user (P077).
 */
public class WebMailBoxInfo implements Parcelable {

	/** The fixed boxes by code, with their icons; boxes the user made use ICO_NEW. */
	public enum ICONS {
		ICO_RECV("0", R.drawable.icon_mail01),
		ICO_SEND("1", R.drawable.icon_mail02),
		ICO_DEL("2", R.drawable.icon_mail03),
		ICO_TEMP("3", R.drawable.icon_mail04),
		ICO_SPAM("4", R.drawable.icon_mail05),
		/**
		 * Its null code is never matched by of, so this constant is reached only as the fallback.
		 */
		ICO_NEW(null, R.drawable.icon_mail06);

		private final String mailBoxCode;
		private final int icon;

		ICONS(String mailBoxCode, int icon) {
			this.mailBoxCode = mailBoxCode;
			this.icon = icon;
		}

		public String getMailBoxCode() {
			return mailBoxCode;
		}

		public int getIcon() {
			return icon;
		}

		/**
		 * Scans the constants in declaration order and compares codes with equals. For example,
		 * "3" gives ICO_TEMP, while "7" or null gives ICO_NEW.
		 */
		public static ICONS of(String code) {
			for (ICONS i : values()) {
				if (i.mailBoxCode != null && i.mailBoxCode.equals(code)) {
					return i;
				}
			}
			return ICO_NEW;
		}
	}

	private String mailBoxCode;
	private String mailBoxName;
	private int unReadCount;

	public WebMailBoxInfo() {
	}

	/**
	 * Reads in the order writeToParcel writes: code, name, then the int count.
	 */
	public WebMailBoxInfo(Parcel in) {
		mailBoxCode = in.readString();
		mailBoxName = in.readString();
		unReadCount = in.readInt();
	}

	public String getMailBoxCode() {
		return mailBoxCode;
	}

	@JsonProperty("BoxCode")
	public void setMailBoxCode(String mailBoxCode) {
		this.mailBoxCode = mailBoxCode;
	}

	public String getMailBoxName() {
		return mailBoxName;
	}

	@JsonProperty("BoxName")
	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	/**
	 * UnRead is bound as an int, so the JSON value must be numeric.
	 */
	@JsonProperty("UnRead")
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mailBoxCode);
		out.writeString(mailBoxName);
		out.writeInt(unReadCount);
	}

	public static final Parcelable.Creator<WebMailBoxInfo> CREATOR = new Parcelable.Creator<WebMailBoxInfo>() {
		public WebMailBoxInfo createFromParcel(Parcel in) {
			return new WebMailBoxInfo(in);
		}

		public WebMailBoxInfo[] newArray(int size) {
			return new WebMailBoxInfo[size];
		}
	};
}
