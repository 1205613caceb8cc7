package com.ixriren.android.gw.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLDecoder;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Note record filled from a cursor, a parcel or Jackson. fileList is not written to the parcel, so
 * an unparceled copy has a null fileList.
 */
public class NoteInfo implements Parcelable {

	/* Note 마스터 아이디 */
	long mid;

	/* 쪽지 유형 */
	String type;

	/* 날짜(YYYYMMDD) */
	String sdate;

	/* 시간(HHmmss) */
	String stime;

	/* 보낸사람(요청자) ID */
	String senderid;

	/* 보낸사람 회사ID */
	String senderCoid;

	/* 보낸사람 이름 */
	String senderName;

	/* 보낸사람 부서ID */
	String senderDeptid;

	/* 보낸사람 전화번호 */
	String num;

	/* 받는사람 회사ID */
	String receiveCoid;

	/* 받는사람 ID */
	String receiveId;

	/* 받는사람 이름 */
	String receiveName;

	/* 받는사람 부서ID */
	String receiveDeptid;

	/* 쪽지 메시지 */
	String mtext;

	/* 파일첨부 여부 */
	String fileYn;

	/* 파일 수신여부 */
	String recYn;

	/* 현재 상태. 0:읽지 않음, 1:읽음 */
	String status;
	
	/* 첨부 파일 정보. 디테일 아이디 */
	String fdid;
	
	/* 첨부 파일 정보. 마스터 아이디 */
	String fmid;

	/* 첨부 파일 정보 . */
	List<NoteFileInfo> fileList;

	/* 쪽지 관련 상수 */
	public static final String NOTE_STATUS_UNREAD = "0";
	
	/**
	 * status is compared against these two strings, and as Strings they must be compared with
	 * equals.
	 */
	public static final String NOTE_STATUS_READ = "1";
	
	/**
	 * Jackson, used through the annotation on setFileList, needs this no-argument constructor to
	 * build instances.
	 */
	public NoteInfo() {
		super();
	}

	@SuppressWarnings("deprecation")
	public NoteInfo(Cursor c) {
		// Column names differ from field names: receiverCoId fills receiveCoid, frecYn fills
		// recYn, and fMid and fDid fill fmid and fdid.
		this.mid = c.getLong(c.getColumnIndex("mId"));
		this.type = c.getString(c.getColumnIndex("type"));
		this.sdate = c.getString(c.getColumnIndex("sDate"));
		this.stime = c.getString(c.getColumnIndex("sTime"));
		this.senderCoid = c.getString(c.getColumnIndex("senderCoId"));
		this.senderName = c.getString(c.getColumnIndex("senderName"));
		this.senderDeptid = c.getString(c.getColumnIndex("senderDeptId"));
		this.num = c.getString(c.getColumnIndex("num"));
		this.senderid = c.getString(c.getColumnIndex("senderId"));
		this.receiveCoid = c.getString(c.getColumnIndex("receiverCoId"));
		this.receiveId = c.getString(c.getColumnIndex("receiverId"));
		this.receiveName = c.getString(c.getColumnIndex("receiverName"));
		this.receiveDeptid = c.getString(c.getColumnIndex("receiverDeptId"));
		// The stored text is URL-encoded: '+' becomes a space and %XX sequences are decoded, so
		// "a+b%21" becomes "a b!". The one-argument decode is deprecated and uses the platform
		// default charset, hence the annotation on this constructor.
		this.mtext = URLDecoder.decode(c.getString(c.getColumnIndex("mText")));
		this.fileYn = c.getString(c.getColumnIndex("fileYn"));
		this.recYn = c.getString(c.getColumnIndex("frecYn"));
		this.status = c.getString(c.getColumnIndex("status"));
		this.fmid = c.getString(c.getColumnIndex("fMid"));
		this.fdid = c.getString(c.getColumnIndex("fDid"));
		
	}

	/**
	 * Reads in the exact order writeToParcel writes, which puts senderid after num rather than in
	 * declaration order. Change both together.
	 */
	public NoteInfo(Parcel in) {
		this.mid = in.readLong();
		this.type = in.readString();
		this.sdate = in.readString();
		this.stime = in.readString();
		this.senderCoid = in.readString();
		this.senderName = in.readString();
		this.senderDeptid = in.readString();
		this.num = in.readString();
		this.senderid = in.readString();
		this.receiveCoid = in.readString();
		this.receiveId = in.readString();
		this.receiveName = in.readString();
		this.receiveDeptid = in.readString();
		this.mtext = in.readString();
		this.fileYn = in.readString();
		this.recYn = in.readString();
		this.status = in.readString();
		this.fmid = in.readString();
		this.fdid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the parcel layout read by the Parcel constructor.
		dest.writeLong(mid);
		dest.writeString(type);
		dest.writeString(sdate);
		dest.writeString(stime);
		dest.writeString(senderCoid);
		dest.writeString(senderName);
		dest.writeString(senderDeptid);
		dest.writeString(num);
		dest.writeString(senderid);
		dest.writeString(receiveCoid);
		dest.writeString(receiveId);
		dest.writeString(receiveName);
		dest.writeString(receiveDeptid);
		dest.writeString(mtext);
		dest.writeString(fileYn);
		dest.writeString(recYn);
		dest.writeString(status);
		dest.writeString(fmid);
		dest.writeString(fdid);
	}

	public static final Parcelable.Creator<NoteInfo> CREATOR = new Parcelable.Creator<NoteInfo>() {
		public NoteInfo createFromParcel(Parcel in) {
			return new NoteInfo(in);
		}

		public NoteInfo[] newArray(int size) {
			return new NoteInfo[size];
		}
	};

	/**
	 * 쪽지 마스터 아이디를 반환한다.
	 * @return : [long]쪽지 마스터 아이디
	 */
	public long getMid() {
		return mid;
	}
	
	/**
	 * 쪽지 마스터 아이디를 설정한다.
	 * @param mid : [long]쪽지 마스터 아이디
	 */
	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	/**
	 * 정해진 커스텀 형태로 날짜/시간 변환
	 */
	public String getCustomDate() {
		// Formats an 8-character date and a 6-character time as "YYYY-MM-DD HH:mm:ss". For
		// example, "12345678" and "123456" give "1234-56-78 12:34:56". Characters beyond those
		// lengths are ignored.
		StringBuilder date = new StringBuilder();
		try {
			// substring throws IndexOutOfBoundsException when a string is shorter than the end
			// index it is asked for.
			date.append(sdate.substring(0, 4)).append("-").append(sdate.substring(4, 6)).append("-").append(sdate.substring(6, 8)).append(" ");
			date.append(stime.substring(0, 2)) .append(":").append(stime.substring(2, 4)).append(":").append(stime.substring(4, 6));
		} catch(IndexOutOfBoundsException e) {
			// 날짜/시간 길이가 짧으면 받은 값을 그대로 이어 붙인다.
			date.setLength(0);
			date.append(sdate).append(" ").append(stime);
		}
		return date.toString();
	}

	/**
	 * 보낸 사람 회사 아이디를 반환한다.
	 * @return : [String] 보낸 사람 회사 아이디
	 */
	public String getSenderCoid() {
		return senderCoid;
	}

	/**
	 * 보낸 사람 회사 아이디를 설정한다.
	 * @param senderCoid : [String] 보낸 사람 회사 아이디
	 */
	public void setSenderCoid(String senderCoid) {
		this.senderCoid = senderCoid;
	}

	/**
	 * 보낸 사람 이름을 반환한다.
	 * @return : [String] 보낸 사람 이름
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * 보낸 사람 이름을 설정한다.
	 * @param senderName : [String] 보낸 사람 이름
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * 보낸 사람 부서 아이디를 반환한다.
	 * @return : [String] 보낸 사람 부서 아이디
	 */
	public String getSenderDeptid() {
		return senderDeptid;
	}

	/**
	 * 보낸 사람 부서 아이디를 설정한다.
	 * @param senderDeptid : [String] 보낸 사람 부서 아이디
	 */
	public void setSenderDeptid(String senderDeptid) {
		this.senderDeptid = senderDeptid;
	}

	/**
	 * 보낸 사람 전화번호를 반환한다.
	 * @return : [String] 보낸 사람 전화번호
	 */
	public String getNum() {
		return num;
	}

	/**
	 * 보낸 사람 전화번호를 설정한다.
	 * @param num : [String] 보낸 사람 전화번호
	 */
	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * 보낸 사람 사원 아이디를 반환한다.
	 * @return senderid : [String] 보낸 사람 사원 아이디
	 */
	public String getSenderid() {
		return senderid;
	}

	/**
	 * 보낸 사람 사원 아이디를 설정한다.
	 * @param senderid : [String] 보낸 사람 사원 아이디
	 */
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	/**
	 * 수신대상 회사 아이디를 반환한다.
	 * @return receiveCoid : [String] 수신대상 회사 아이디
	 */
	public String getReceiveCoid() {
		return receiveCoid;
	}

	/**
	 * 수신대상 회사 아이디를 설정한다. 
	 * @param receiveCoid ; [String] 수신대상 회사 아이디
	 */
	public void setReceiveCoid(String receiveCoid) {
		this.receiveCoid = receiveCoid;
	}

	/**
	 * 수신대상 사원 아이디를 반환한다.
	 * @return receiveId : [String] 수신대상 사원 아이디
	 */
	public String getReceiveId() {
		return receiveId;
	}

	/**
	 * 수신대상 사원 아이디를 설정한다.
	 * @param receiveId : [String] 수신대상 사원 아이디
	 */
	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	/**
	 * 수신대상 사원 이름을 반환한다.
	 * @return receiveName : [String] 수신대상 사원 이름
	 */
	public String getReceiveName() {
		return receiveName;
	}

	/**
	 * 수신대상 사원 이름을 설정한다.
	 * @param receiveName : [String] 수신대상 사원 이름
	 */
	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	/**
	 * 수신대상 부서 아이디를 반환한다.
	 * @return receiveDeptid : [String] 수신대상 부서 아이디
	 */
	public String getReceiveDeptid() {
		return receiveDeptid;
	}

	/**
	 * 수신대상 부서 아이디를 설정한다.
	 * @param receiveDeptid : [String] 수신대상 부서 아이디
	 */
	public void setReceiveDeptid(String receiveDeptid) {
		this.receiveDeptid = receiveDeptid;
	}

	/**
	 * 쪽지 메시지 내용을 반환한다.
	 * @return : [String] 쪽지 메시지 내용
	 */
	public String getMtext() {
		return mtext;
	}

	/**
	 * 쪽지 메시지 내용을 설정한다.
	 * @param mtext : [String] 쪽지 메시지 내용
	 */
	public void setMtext(String mtext) {
		this.mtext = mtext;
	}

	/**
	 * 첨부파일 여부를 반환한다.
	 * @return : [String]첨부파일 여부
	 */
	public String getFileYn() {
		return fileYn;
	}

	/**
	 * 첨부파일 여부를 설정한다.
	 * @param fileYn : [String]첨부파일 여부
	 */
	public void setFileYn(String fileYn) {
		this.fileYn = fileYn;
	}

	/**
	 * 쪽지 읽음 상태를 반환한다.
	 * @return : [String] 쪽지 읽음 상태 값
	 */
	public String getStatus() {
		// Holds "0" or "1" as in NOTE_STATUS_UNREAD and NOTE_STATUS_READ. The value is taken from
		// its source without checks.
		return status;
	}

	/**
	 * 쪽지 읽음 상태를 설정한다.(0=읽지 않음, 1=읽음)
	 * @param status : [String] 쪽지 읽음 상태
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 파일 수신여부를 반환한다.
	 */
	public String getRecYn() {
		return recYn;
	}

	/**
	 * 파일 수신여부를 설정한다.
	 */
	public void setRecYn(String recYn) {
		this.recYn = recYn;
	}
	
	/**
	 * 첨부파일의 마스터 아이디를 반환한다.
	 * @return : [String]첨부파일의 마스터 아이디
	 */
	public String getFmid() {
		return fmid;
	}

	/**
	 * 첨부파일의 마스터 아이디를 설정한다.
	 * @param fmid : [String]첨부파일 마스터 아이디
	 */
	public void setFmid(String fmid) {
		this.fmid = fmid;
	}

	/**
	 * 첨부파일의 디테일 아이디를 반환한다.
	 * @return : [String]첨부파일의 디테일 아이디
	 */
	public String getFdid() {
		return fdid;
	}

	/**
	 * 첨부파일의 디테일 아이디를 설정한다.
	 * @param fdid : [String]첨부파일 디테일 아이디 
	 */
	public void setFdid(String fdid) {
		this.fdid = fdid;
	}

	/**
	 * 첨부파일 목록을 반환한다.
	 * @return : [List] 첨부파일 목록
	 */
	public List<NoteFileInfo> getFileList() {
		return fileList;
	}

	/**
	 * The incoming JSON key is upper-case FILELIST, not the field name.
	 */
	@JsonProperty(value="FILELIST")
	public void setFileList(List<NoteFileInfo> fileList) {
		this.fileList = fileList;
	}

	@Override
	public String toString() {
		// Omits type and fileList.
		StringBuilder info = new StringBuilder();
		info.append("-mid:").append(mid).append("\n")
		.append("-sdate:").append(sdate).append("\n")
		.append("-stime:").append(stime).append("\n")
		.append("-senderid:").append(senderid).append("\n")
		.append("-senderCoid:").append(senderCoid).append("\n")
		.append("-senderName:").append(senderName).append("\n")
		.append("-senderDeptid:").append(senderDeptid).append("\n")
		.append("-num:").append(num).append("\n")
		.append("-receiveCoid:").append(receiveCoid).append("\n")
		.append("-receiveId:").append(receiveId).append("\n")
		.append("-receiveName:").append(receiveName).append("\n")
		.append("-receiveDeptid:").append(receiveDeptid).append("\n")				
		.append("-mtext:").append(mtext).append("\n")
		.append("-fileYn:").append(fileYn).append("\n")
		.append("-recYn:").append(recYn).append("\n")
		.append("-status:").append(status).append("\n")
		.append("-fmid:").append(fmid).append("\n") 
		.append("-fdid:").append(fdid).append("\n");
		return info.toString();
	}
}
