/*
 * Holds one work report, with its text fields, status, receiver, referrers, comments and attached
 * files, and converts it between JSON, Android Parcels and readable text. Data arrives through
 * setJSONdata or the @JsonProperty setters, is carried between components by writeToParcel and the
 * Parcel constructor, and goes back to JSON through getJSONdata. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them. Most getters hide null or empty fields
 * behind defaults such as "", "0" or the current time, so callers rarely see a null string.
 */
package com.ixriren.android.gw.diary.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getDocType compares the status field with the STATUS_ strings below, so a status must match one
 * of them exactly to map to doc type "1" or "2".
 */
public class ReportDetail implements Parcelable {
	
	/** 업무 보고 상태(유형) : 완료 */
	public static final String STATUS_COMPLETE = "완료";
	/** 업무 보고 상태(유형) : 보고 */
	public static final String STATUS_REPORT = "보고";
	/** 업무 보고 상태(유형) : 저장 */
	public static final String STATUS_SAVE = "저장";
	
	/** 업무보고 ID */
	private String report_id;
	/** 보고 유형(1:일일/4:수시) */
	private String report_tp;
	/** 받는사람ID */
	private String receive_id;
	/** 작성자ID */
	private String send_id;
	/** item1 */
	private String item1;
	/** item2 */
	private String item2;
	/** item3 */
	private String item3;
	/** 보고 제목 */
	private String title;
	/**
	 * The four contents fields are read by getters with different names: contents1 by
	 * getMainSchedule and getReportText, contents2 by getMainBusiness, contents3 by getOldBuisness
	 * and contents4 by getSpecificReport.
	 */
	private String contents1;
	private String contents2;
	private String contents3;
	private String contents4;
	/** 상태("저장" : 1, "보고" : 2, "완료" : 3) */
	private String status;
	/** 확인여부(Y/N) */
	private String review_yn;
	/**
	 * Filled from the JSON key "date" and read as milliseconds by getReportDate and toString; zero
	 * or a negative value counts as unset.
	 */
	private long reportDate;
	boolean bRead = false;
	
	// 받는 사람
	private NotePerson receiver;
	// 참조자 리스트
	private List<NotePerson> referList;
	
	// 댓글 리스트
	private List<CommentList> commentList;
	// 첨부파일 리스트
	private List<NoteFileInfo> fileList;
	
	public ReportDetail() {	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; a change to either method's order
	 * shifts every later value into the wrong field.
	 */
	public ReportDetail(Parcel source) {
		setReportId(source.readString());
		setReportTp(source.readString());
		setReceiveId(source.readString());
		setSendId(source.readString());
		setItem1(source.readString());
		setItem2(source.readString());
		setItem3(source.readString());
		setTitle(source.readString());
		setContents1(source.readString());
		setContents2(source.readString());
		setContents3(source.readString());
		setContents4(source.readString());
		setStatus(source.readString());
		setReviewYn(source.readString());
		setReportDate(source.readLong());
		// setReceiver ignores null, so if no receiver was parcelled, receive_id keeps the string
		// read above.
		setReceiver(source.<NotePerson>readParcelable(NotePerson.class.getClassLoader()));
		// The three lists are created here, so they are never null after unparcelling, even when
		// they were written as null.
		referList = new ArrayList<NotePerson>();
		source.readList(referList, NotePerson.class.getClassLoader());
		commentList = new ArrayList<CommentList>();
		source.readList(commentList, CommentList.class.getClassLoader());
		fileList = new ArrayList<NoteFileInfo>();
		source.readList(fileList, NoteFileInfo.class.getClassLoader());
	}

	/**
	 * JSONObject 데이터 설정
	 */
	public void setJSONdata(JSONObject dataObj) {
		// Only keys present in dataObj overwrite fields; absent keys leave the current values
		// untouched, so this can merge into an already filled object.
		try {
			if (dataObj.has("report_id"))
				report_id = dataObj.getString("report_id");
			if (dataObj.has("report_tp"))
				report_tp = dataObj.getString("report_tp");
			// The JSON key is spelled "recive_id"; getJSONdata and the setter annotation use the
			// same spelling, so all three must change together.
			if (dataObj.has("recive_id"))
				receive_id = dataObj.getString("recive_id");
			if (dataObj.has("send_id"))
				send_id = dataObj.getString("send_id");
			if (dataObj.has("item1"))
				item1 = dataObj.getString("item1");
			if (dataObj.has("item2"))
				item2 = dataObj.getString("item2");
			if (dataObj.has("item3"))
				item3 = dataObj.getString("item3");
			if (dataObj.has("title"))
				title = dataObj.getString("title");
			if (dataObj.has("contents1"))
				contents1 = dataObj.getString("contents1");
			if (dataObj.has("contents2"))
				contents2 = dataObj.getString("contents2");
			if (dataObj.has("contents3"))
				contents3 = dataObj.getString("contents3");
			if (dataObj.has("contents4"))
				contents4 = dataObj.getString("contents4");
			if (dataObj.has("status"))
				status = dataObj.getString("status");
			if (dataObj.has("review_yn"))
				review_yn = dataObj.getString("review_yn");
			if (dataObj.has("status"))
				status = dataObj.getString("status");
			if (dataObj.has("date"))
				reportDate = dataObj.getLong("date");
			if (dataObj.has("receiver")) {
				// Assigns the field directly rather than through setReceiver, so receive_id is not
				// overwritten with the receiver's userId here.
				receiver = new NotePerson(dataObj.getJSONObject("receiver"));
			}
			
			if (referList == null) {
				referList = new ArrayList<NotePerson>();
			}
			// Referrers load only while the list is empty, so a second call neither duplicates nor
			// refreshes them.
			if (dataObj.has("REFERLIST") && referList.isEmpty()) {
				JSONArray referArray = dataObj.getJSONArray("REFERLIST");
				int count = referArray.length();
				
				for (int i = 0; i < count; i++) {
					JSONObject obj = referArray.getJSONObject(i);
					referList.add(new NotePerson(obj));
				}
			}
			
			// 댓글 리스트 추출
			if (commentList == null) {
				commentList = new ArrayList<CommentList>();
			}
			
			// Like the referrer list, comments load only into an empty list, so an object that
			// already has comments keeps them.
			if (dataObj.has("COMMENTLIST") && commentList.isEmpty()) {
				JSONArray commentArray = dataObj.getJSONArray("COMMENTLIST");
				int count = commentArray.length();
				
				for (int i = 0; i < count; i++) {
					JSONObject obj = commentArray.getJSONObject(i);
					commentList.add(new CommentList(obj));
				}
			}
			
			// The file list is cleared on every call, so files, unlike referrers and comments, are
			// replaced by the latest JSON each time.
			if (fileList == null) {
				fileList = new ArrayList<NoteFileInfo>();
			} else {
				fileList.clear();
			}
			
			if (dataObj.has("FILELIST") && fileList.isEmpty()) {
				JSONArray fileArray = dataObj.getJSONArray("FILELIST");
				int count = fileArray.length();
				
				for (int i = 0; i < count; i++) {
					JSONObject obj = fileArray.getJSONObject(i);
					String id = null;
					String finfo = null;
					String fname = null;
					String fpath = null;
					String ftype = null;
					
					// A file key that is missing or JSON null leaves that argument as null for
					// NoteFileInfo.
					if (obj.has("finfo") && !obj.isNull("finfo"))
						finfo = obj.getString("finfo");
					if (obj.has("fname") && !obj.isNull("fname"))
						fname = obj.getString("fname");
					if (obj.has("fpath") && !obj.isNull("fpath"))
						fpath = obj.getString("fpath");
					if (obj.has("ftype") && !obj.isNull("ftype"))
						ftype = obj.getString("ftype");
					if (obj.has("id") && !obj.isNull("id"))
						id = obj.getString("id");
					
					fileList.add(new NoteFileInfo(id, finfo, fname, fpath, ftype));
				}
			}
		} catch (JSONException e) {
			// A JSONException ends parsing at that point; fields set before the failure stay set,
			// so the object may be partly updated.
			e.printStackTrace();
		}
	}

	/**
	 * @return the reportId
	 */
	public String getReportId() {
		return report_id;
	}

	/**
	 * @param reportId the reportId to set
	 */
	@JsonProperty("report_id")
	public void setReportId(String reportId) {
		this.report_id = reportId;
	}

	private String getReportTp() {
		return report_tp;
	}

	@JsonProperty("report_tp")
	public void setReportTp(String reportTp) {
		this.report_tp = reportTp;
	}
	
	public String getReceiveId() {
		// An empty or null receiver id is reported as "0", never as null.
		if (receive_id == null || receive_id.length() == 0) return "0";
		return receive_id;
	}

	@JsonProperty("recive_id")
	public void setReceiveId(String receiveId) {
		this.receive_id = receiveId;
	}

	public String getSendId() {
		if (send_id == null || send_id.length() == 0) return "0";
		return send_id;
	}

	@JsonProperty("send_id")
	public void setSendId(String sendId) {
		this.send_id = sendId;
	}

	public int getReportKind() {
		// A null report_tp counts as "1"; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException, which also reaches toString.
		return Integer.valueOf(getReportTp() != null ? getReportTp() : "1");
	}

	public String getDateStr() {
		if (item1 == null || item1.length() == 0) return "";
		return item1;
	}

	@JsonProperty("item1")
	public void setItem1(String item1) {
		this.item1 = item1;
	}

	public long getReportDate() {
		// With no date set, each call returns the current time, so two calls can return different
		// values.
		if (reportDate <= 0) return System.currentTimeMillis();
		
		return reportDate;
	}

	public void setReportDate(long reportDate) {
		this.reportDate = reportDate;
	}

	/**
	 * 작성자(item2)
	 */
	public String getReporterStr() {
		if (item2 == null || item2.length() == 0) return "";
		return item2;
	}
	
	@JsonProperty("item2")
	public void setItem2(String reporterStr) {
		this.item2 = reporterStr;
	}

	public String getPositionStr() {
		if (item3 == null || item3.length() == 0) return "";
		return item3;
	}

	@JsonProperty("item3")
	public void setItem3(String positionStr) {
		this.item3 = positionStr;
	}

	public String getSubject() {
		if (title == null || title.length() == 0) return "";
		return title;
	}

	@JsonProperty("title")
	public void setTitle(String subject) {
		this.title = subject;
	}	

	public String getMainSchedule() {
		if (contents1 == null || contents1.length() == 0) return "";
		return contents1;
	}

	@JsonProperty("contents1")
	public void setContents1(String contents1) {
		this.contents1 = contents1;
	}

	public String getMainBusiness() {
		if (contents2 == null || contents2.length() == 0) return "";
		return contents2;
	}

	@JsonProperty("contents2")
	public void setContents2(String contents2) {
		this.contents2 = contents2;
	}

	public String getOldBuisness() {
		if (contents3 == null || contents3.length() == 0) return "";
		return contents3;
	}

	@JsonProperty("contents3")
	public void setContents3(String contents3) {
		this.contents3 = contents3;
	}

	public String getSpecificReport() {
		if (contents4 == null || contents4.length() == 0) return "";
		return contents4;
	}

	@JsonProperty("contents4")
	public void setContents4(String contents4) {
		this.contents4 = contents4;
	}

	public String getReportText() {
		// Returns contents1, the same field getMainSchedule reads; toString uses this getter for
		// non-daily reports.
		if (contents1 == null || contents1.length() == 0) return "";
		return contents1;
	}

	public String getStatus() {
		if (status == null || status.length() == 0)
			return "";
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 업무보고 저장여부(doc_type)<br>
	 * params<br>
	 * - doc_type<br>
	 * - 1 : 저장, 2 : 보고, 3 : 완료<br>
	 * @return the doc_type
	 */
	public String getDocType() {
		// "저장" maps to "1" and "보고" to "2"; any other status, including "완료" or empty, maps to
		// "3".
		if (getStatus().equals(STATUS_SAVE)) {
			return "1";
		} else if (getStatus().equals(STATUS_REPORT)) {
			return "2";
		}
		return "3";
	}

	private String getReviewYn() {
		if (review_yn == null || review_yn.length() == 0) return "";
		return review_yn;
	}

	@JsonProperty("review_yn")
	public void setReviewYn(String reviewYn) {
		this.review_yn = reviewYn;
	}

	public boolean isRead() {
		// Only an explicit "N" counts as unread: "Y", an empty or missing value, or any other text
		// all return true.
		if (getReviewYn().equals("Y"))
			return true;
		else if (!getReviewYn().equals("N"))
			return true;
		else
			return false;
	}

	/**
	 * 받는 사람
	 */
	public NotePerson getReceiver() {
		return receiver;
	}

	public void setReceiver(NotePerson receiver) {
		// A null receiver is ignored and the previous one is kept; otherwise receive_id is also
		// replaced with the receiver's userId so the two stay in step.
		if (receiver == null) return;
		
		setReceiveId(receiver.userId);
		this.receiver = receiver;
	}

	/**
	 * 참조자 리스트
	 */
	public List<NotePerson> getReferList() {
		return referList;
	}

	@JsonProperty("REFERLIST")
	public void setReferList(List<NotePerson> referList) {
		this.referList = referList;
	}
	
	/**
	 * 참조자 추가
	 * @param refer
	 */
	public void addReportRefer(NotePerson refer) {
		if (referList == null) referList = new ArrayList<NotePerson>();
		
		referList.add(refer);
	}

	/**
	 * Creates the list lazily so the clear and add methods below can run before any referrers
	 * exist.
	 */
	private void initReportReferList() {
		if (referList == null) referList = new ArrayList<NotePerson>();
	}

	/**
	 * 참조자 목록 비우기
	 */
	public void clearReportReferList() {
		initReportReferList();
		referList.clear();
	}
	
	public void addReportReferList(List<NotePerson> referList) {
		initReportReferList();
		
		// A null argument adds nothing; entries are appended after the existing referrers, not in
		// place of them.
		if (referList != null) this.referList.addAll(referList);
	}

	/**
	 * <pre>
	 * 참조자
	 * [userId]|[compId]/[userId]|[compId] ..
	 * </pre>
	 * @return the reportRefers
	 */
	public String getReportRefers() {
		// Returns "" for no referrers; for two referrers with userId u1, compId c1 and userId u2,
		// compId c2 the loop builds "u1|c1/u2|c2".
		if (referList == null || (referList != null && referList.size() == 0)) return "";
		
		StringBuilder refers = new StringBuilder();
		NotePerson refer = null;

		for (int i = 0; i < referList.size(); i++) {
			if (i != 0) {
				refers.append("/");
			}
			
			refer = referList.get(i);
			refers.append(refer.userId);
			refers.append("|");
			refers.append(refer.compId);
		}

		return refers.toString();
	}

	/**
	 * 댓글 목록
	 */
	public List<CommentList> getCommentList() {
		return commentList;
	}

	@JsonProperty("COMMENTLIST")
	public void setCommentList(List<CommentList> commentList) {
		this.commentList = commentList;
	}

	public boolean isCommented() {
		// A null list and an empty list both count as no comments.
		return (getCommentList() != null && getCommentList().size() != 0)
				? true : false;
	}
	
	public String getCommentCount() {
		// The count is returned as a string, "0" when the list is null.
		return getCommentList() == null ? "0" : String.valueOf(getCommentList().size());
	}

	/**
	 * 첨부된 파일 정보 목록
	 * @return the fileList
	 */
	public List<NoteFileInfo> getFileList() {
		return fileList;
	}

	/**
	 * @param fileList the fileList to set
	 */
	@JsonProperty("FILELIST")
	public void setFileList(List<NoteFileInfo> fileList) {
		this.fileList = fileList;
	}
	
	public boolean hasAttachFile() {
		return (getFileList() != null && getFileList().size() != 0) ? true : false;
	}

	/**
	 * JSONObject 데이터 리턴
	 */
	public JSONObject getJSONdata() {
		// org.json drops a key when put is given null, so unset string fields are left out of the
		// result rather than written as null.
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("report_id", report_id);
			dataObj.put("report_tp", report_tp);
			dataObj.put("recive_id", receive_id);
			dataObj.put("send_id", send_id);
			dataObj.put("item1", item1);
			dataObj.put("item2", item2);
			dataObj.put("item3", item3);
			dataObj.put("title", title);
			dataObj.put("contents1", contents1);
			dataObj.put("contents2", contents2);
			dataObj.put("contents3", contents3);
			dataObj.put("contents4", contents4);
			dataObj.put("status", status);
			dataObj.put("review_yn", review_yn);
			dataObj.put("status", status);
			dataObj.put("date", reportDate);
			if (receiver != null)
				dataObj.put("receiver", receiver.toJSONObject());
			if (referList != null) {
				JSONArray referArray = new JSONArray();
				
				for (NotePerson refer : referList) {
					if (refer != null) referArray.put(refer.toJSONObject());
				}
				dataObj.put("REFERLIST", referArray);
			}
			if (commentList != null) {
				JSONArray commentArray = new JSONArray();
				
				for (CommentList comment : commentList) {
					if (comment != null) commentArray.put(comment.toJSONObject());
				}
				dataObj.put("COMMENTLIST", commentArray);
			}
			if (fileList != null) {
				JSONArray fileArray = new JSONArray();
				
				for (NoteFileInfo file : fileList) {
					// Each file is turned into a JSON string through JSONUtils and parsed back
					// into a JSONObject; null entries are skipped, as they are for referrers and
					// comments.
					if (file != null) fileArray.put(new JSONObject(JSONUtils.toJsonString(file)));
				}
				dataObj.put("FILELIST", fileArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataObj;
	}

	/**
	 * Android builds Parcelable objects through this static CREATOR field, which hands the Parcel
	 * to the constructor above.
	 */
	public static final Creator<ReportDetail> CREATOR = new Creator<ReportDetail>() {
		public ReportDetail createFromParcel(Parcel source) {
			return new ReportDetail(source);
		}

		public ReportDetail[] newArray(int size) {
			return new ReportDetail[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Write order must stay identical to the read order in the Parcel constructor.
		dest.writeString(report_id);
		dest.writeString(report_tp);
		dest.writeString(receive_id);
		dest.writeString(send_id);
		dest.writeString(item1);
		dest.writeString(item2);
		dest.writeString(item3);
		dest.writeString(title);
		dest.writeString(contents1);
		dest.writeString(contents2);
		dest.writeString(contents3);
		dest.writeString(contents4);
		dest.writeString(status);
		dest.writeString(review_yn);
		dest.writeLong(reportDate);
		// The receiver is written with writeParcelable, which also accepts null; the constructor
		// reads it back with NotePerson's class loader.
		dest.writeParcelable(receiver, flags);
		dest.writeList(referList);
		dest.writeList(commentList);
		dest.writeList(fileList);
	}

	@Override
	public String toString() {
		StringBuilder builer = new StringBuilder();
		
		builer.append("-report_id : ").append(getReportId()).append("\n");
		// Calls getReportKind, so a non-numeric report_tp makes toString throw.
		builer.append("-report_tp : ").append(getReportTp()).append(", kind : ").append(getReportKind()).append("\n");
		builer.append("-receive_id : ").append(getReceiveId()).append("\n");
		builer.append("-send_id : ").append(getSendId()).append("\n");
		builer.append("-item1 : ").append(getDateStr()).append("\n");
		builer.append("-item2 : ").append(getReporterStr()).append("\n");
		builer.append("-item3 : ").append(getPositionStr()).append("\n");
		builer.append("-title : ").append(getSubject()).append("\n");
		
		// Daily reports print all four contents fields; any other kind prints only contents1 and
		// contents4.
		if (getReportKind() == ReportListInfo.REPORT_TYPE_DAILY) {
			builer.append("-contents1 : ").append(getMainSchedule()).append("\n");
			builer.append("-contents2 : ").append(getMainBusiness()).append("\n");
			builer.append("-contents3 : ").append(getOldBuisness()).append("\n");
			builer.append("-contents4 : ").append(getSpecificReport()).append("\n");
		} else {
			builer.append("-contents1 : ").append(getReportText()).append("\n");
			builer.append("-contents2 : ").append(getSpecificReport()).append("\n");
		}
		
		builer.append("-status : ").append(getStatus()).append("\n");
		builer.append("-review_yn : ").append(getReviewYn()).append(", isRead : ").append(isRead()).append("\n");
		builer.append("-doc_type : ").append(getDocType()).append("\n");
		// Prints the raw milliseconds followed by the date formatted as yyyyMMdd.
		builer.append("-reportDate : ").append(getReportDate()).append("(").append(DateFormat.format("yyyyMMdd", getReportDate())).append(")").append("\n");
		builer.append("-receiver : ").append(getReceiver()).append("\n");
		
		NotePerson refer;
		
		if (getReferList() != null && !getReferList().isEmpty()) {
			builer.append("----------------Refer List-----------------").append("\n");
			
			for (int i = 0; i < getReferList().size(); i++) {
				refer = getReferList().get(i);
				if (refer == null) continue;
				
				builer.append(refer).append("\n");
			}
			builer.append("----------------Refer List-----------------").append("\n");
		}
		
		CommentList comment;
		
		if (getCommentList() != null && !getCommentList().isEmpty()) {
			builer.append("----------------Comment List-----------------").append("\n");
			
			for (int i = 0; i < getCommentList().size(); i++) {
				comment = getCommentList().get(i);
				if (comment == null) continue;
				
				builer.append(comment.toString()).append("\n");
			}
			builer.append("----------------Comment List-----------------").append("\n");
		}
		
		NoteFileInfo file;
		
		if (getFileList() != null && !getFileList().isEmpty()) {
			builer.append("----------------File List-----------------").append("\n");
			
			for (int i = 0; i < getFileList().size(); i++) {
				file = getFileList().get(i);
				if (file == null) continue;
				
				builer.append(file.toString()).append("\n");
			}
			builer.append("----------------File List-----------------").append("\n");
		}
		
		return builer.toString();
	}
	
}
