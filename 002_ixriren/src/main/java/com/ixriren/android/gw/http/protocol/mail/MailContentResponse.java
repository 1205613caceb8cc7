/*
 * Holds one mail's details and attachment list as Jackson parses them from the server's JSON, and
 * passes them between Android components as a Parcelable. Top-level keys are mapped through
 * annotated setters, while each attachment's keys map straight onto FileInfo fields. Size and
 * Check arrive as strings and are converted when set. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel is read back purely by position.
 */
package com.ixriren.android.gw.http.protocol.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MailContentResponse implements Parcelable {
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(MailContentResponse.class);

	public static final Creator<MailContentResponse> CREATOR = new Creator<MailContentResponse>() {
		@Override
		public MailContentResponse createFromParcel(Parcel source) {
			return new MailContentResponse(source);
		}

		@Override
		public MailContentResponse[] newArray(int size) {
			return new MailContentResponse[size];
		}
	};

	private String boxCode;
	private String mailId;
	private String from;
	private String to;
	private String cc;
	private String bcc;
	private String sendDate;
	private String subject;
	private String contents;
	private long size;
	private boolean check;
	private String regDate;
    private String attachMid;
    private String attachDid;
	List<FileInfo> filelist;

	/**
	 * One attachment entry. Its four strings are parcelled in the order finfo, fname, fpath,
	 * ftype, and the Parcel constructor reads them back in that same order.
	 */
	public static class FileInfo implements Parcelable {

		@JsonProperty("finfo")
		String finfo;
		
		@JsonProperty("fname")
		String fname;
		
		@JsonProperty("fpath")
		String fpath;
		
		@JsonProperty("ftype")
		String ftype;

		public String getFname() {
			return fname;
		}

		public void setFname(String fname) {
			this.fname = fname;
		}
		
		public String getFpath() {
			return fpath;
		}

		public void setFpath(String fpath) {
			this.fpath = fpath;
		}

		public String getFtype() {
			return ftype;
		}

		public void setFtype(String ftype) {
			this.ftype = ftype;
		}

		public String getFinfo() {
			return finfo;
		}

		public void setFinfo(String finfo) {
			this.finfo = finfo;
		}

		public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
			@Override
			public FileInfo createFromParcel(Parcel source) {
				return new FileInfo(source);
			}

			@Override
			public FileInfo[] newArray(int size) {
				return new FileInfo[size];
			}
		};
		
		public FileInfo() {
		}

		public FileInfo(Parcel in) {
			finfo = in.readString();
			fname = in.readString();
			fpath = in.readString();
			ftype = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(finfo);
			out.writeString(fname);
			out.writeString(fpath);
			out.writeString(ftype);
		}
	}
	
	/**
	 * Returns null when the JSON had no FILELIST and the object was not unparcelled; after
	 * unparcelling it is a list, possibly empty.
	 */
	public List<FileInfo> getFileList() {
		return filelist;
	}

	@JsonProperty("FILELIST")
	public void setFileList(List<FileInfo> filelist) {
		this.filelist = filelist;
	}

	public String getBoxCode() {
		return boxCode;
	}

	@JsonProperty("BoxCode")
	public void setBoxCode(String boxCode) {
		this.boxCode = boxCode;
	}

	public String getMailId() {
		return mailId;
	}

	@JsonProperty("MailId")
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getCc() {
		return cc;
	}

	@JsonProperty("Cc")
	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	@JsonProperty("Bcc")
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSendDate() {
		return sendDate;
	}

	@JsonProperty("SendDate")
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSubject() {
		return subject;
	}

	@JsonProperty("Subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	@JsonProperty("Contents")
	public void setContents(String contents) {
		this.contents = contents;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Converts the text size to a long: "1024" gives 1024, null or empty gives 0, and text that is
	 * not a whole number makes Long.valueOf throw NumberFormatException.
	 */
	@JsonProperty("Size")
	public void setSize(String size) {
		if ((size != null) && (size.length() != 0)) {
			this.size = Long.valueOf(size);
		} else {
			this.size = 0;
		}
	}

	public boolean getCheck() {
		return check;
	}

	/**
	 * Case is ignored, so "True" or "TRUE" give true. Any other non-empty text, such as "1" or
	 * "yes", gives false, and so do null and empty.
	 */
	@JsonProperty("Check")
	public void setCheck(String check) {
		if ((check != null) && (check.length() != 0)) {
			this.check = "true".equals(check.toLowerCase());
		} else {
			this.check = false;
		}
	}

	public String getRegDate() {
		return regDate;
	}

	@JsonProperty("RegDate")
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
	public String getAttachMid() {
		return attachMid;
	}
	
	@JsonProperty("AttachMid")
	public void setAttachMid(String attachMid) {
		this.attachMid = attachMid;
	}
	
	public String getAttachDid() {
		return attachDid;
	}

	@JsonProperty("AttachDid")
	public void setAttachDid(String attachDid) {
		this.attachDid = attachDid;
	}
	
	public MailContentResponse() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Check is stored as an int, and
	 * any value above 0 counts as true.
	 */
	public MailContentResponse(Parcel in) {
		boxCode = in.readString();
		mailId = in.readString();
		from = in.readString();
		to = in.readString();
		cc = in.readString();
		bcc = in.readString();
		sendDate = in.readString();
		subject = in.readString();
		contents = in.readString();
		size = in.readLong();
		check = (in.readInt() > 0);
		regDate = in.readString();
		attachMid = in.readString();
		attachDid = in.readString();

		// The list is created before reading, so an unparcelled response never has a null
		// attachment list.
		filelist = new ArrayList<FileInfo>();
		in.readList(filelist, FileInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding or moving a field here needs the same change at the same position in the Parcel
	 * constructor; otherwise every later field is read into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(boxCode);
		out.writeString(mailId);
		out.writeString(from);
		out.writeString(to);
		out.writeString(cc);
		out.writeString(bcc);
		out.writeString(sendDate);
		out.writeString(subject);
		out.writeString(contents);
		out.writeLong(size);
		// The boolean is written as 1 or 0 to match the int that the Parcel constructor reads.
		out.writeInt(check ? 1 : 0);
		out.writeString(regDate);
		out.writeString(attachMid);
		out.writeString(attachDid);
		out.writeList(filelist);
	}
}
