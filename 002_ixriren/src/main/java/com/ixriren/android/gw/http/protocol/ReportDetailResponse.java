/*
 * Holds the report detail that Jackson fills from the server's JSON through the annotated setters,
 * then converts it into a ReportDetail through getReportDetailData. That method first resolves the
 * people. When status equals a fixed string literal, it reads the receiver from item1 and the
 * references from item2 as '|'-separated employee ids; otherwise it looks up receive_id. Every
 * lookup goes through getEmployeeInfo, which reads the local EMPLOYEE table. The REFERLIST setter
 * builds references straight from JSON ids, and the item2 parse can later replace that list. Call
 * getReportDetailData only after deserialization, because it reads status and the items.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.database.Cursor;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.diary.data.CommentList;
import com.ixriren.android.gw.diary.data.ReportDetail;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * 보고서 상세 페이지
 *
 */
public class ReportDetailResponse {
	private static final String TAG = StringUtils.getTag(ReportDetailResponse.class);
	
	
	/**
	 * A single ReportDetail is created per response and filled in place by getReportDetailData, so
	 * repeated calls return the same object with its fields overwritten.
	 */
	private ReportDetail reportDetail = new ReportDetail();
	
	private String report_id;
	private String report_tp;
	private String receive_id;
	private String send_id;
	
	private String item1;
	private String item2;
	private String item3;
	
	private String title;
	
	private String contents1;
	private String contents2;
	private String contents3;
	private String contents4;
	
	private String status;
	private String review_yn;
	
	private NotePerson receiver;
	private List<NotePerson> referList;
	private List<NoteFileInfo> fileList;
	private List<CommentList> commentList;
	
	public String getReportId() {
		return this.report_id;
	}
	@JsonProperty("report_id")
	public void setReportId(String reportId) {
		this.report_id = reportId;
	}
	
	public String getReportTp() {
		return this.report_tp;
	}
	@JsonProperty("report_tp")
	public void setReportTp(String reportTp) {
		this.report_tp = reportTp;
	}
	
	public String getReceiveId() {
		return this.receive_id;
	}
	/**
	 * Reads the JSON key "recive_id" into the receive_id field, which getReceiveId and
	 * getReportDetailData use.
	 */
	@JsonProperty("recive_id")
	public void setReceiveId(String receiveId) {
		this.receive_id = receiveId;
	}
	
	public String getSendId() {
		return this.send_id;
	}
	@JsonProperty("send_id")
	public void setSendId(String sendId) {
		this.send_id = sendId;
	}
	
	public String getItem1() {
		return this.item1;
	}
	@JsonProperty("item1")
	public void setItem1(String item1) {
		this.item1 = item1;
	}
	
	public String getItem2() {
		return this.item2;
	}
	@JsonProperty("item2")
	public void setItem2(String item2) {
		this.item2 = item2;
	}
	
	public String getItem3() {
		return this.item3;
	}
	@JsonProperty("item3")
	public void setItem3(String item3) {
		this.item3 = item3;
	}
	
	public String getTitle() {
		return this.title;
	}
	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContents1() {
		return this.contents1;
	}
	@JsonProperty("contents1")
	public void setContents1(String contents1) {
		this.contents1 = contents1;
	}
	
	public String getContents2() {
		return this.contents2;
	}
	@JsonProperty("contents2")
	public void setContents2(String contents2) {
		this.contents2 = contents2;
	}
	
	public String getContents3() {
		return this.contents3;
	}
	@JsonProperty("contents3")
	public void setContents3(String contents3) {
		this.contents3 = contents3;
	}
	
	public String getContents4() {
		return this.contents4;
	}
	@JsonProperty("contents4")
	public void setContents4(String contents4) {
		this.contents4 = contents4;
	}
	
	public String getStatus() {
		return this.status;
	}
	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getReviewYn() {
		return this.review_yn;
	}
	@JsonProperty("review_yn")
	public void setReviewYn(String reviewYn) {
		this.review_yn = reviewYn;
	}
	
	public NotePerson getReceiver() {
		return receiver;
	}
	
	/**
	 * Looks up receive_id in the local employee table; if no row matches, getEmployeeInfo yields
	 * null and that null is passed to the NotePerson constructor.
	 */
	public void setReceiver(Context context) {
		EmployeeInfo empInfo = getEmployeeInfo(context, this.getReceiveId());
		this.receiver = new NotePerson(empInfo);
	}
	
	/**
	 * The first '|'-separated field of item1 is the receiver's employee id, and at least two
	 * fields are required. For example, "E100|X" looks up E100, while a value with no '|' leaves
	 * receiver unchanged. String.split drops trailing empty strings, so "E100|" gives one field
	 * and is skipped too.
	 */
	public void setSavedReportReceiver(Context context) {
		String tmpStr = this.getItem1();
		String[] receiverStr = tmpStr.split("\\|");
		if(receiverStr.length >= 2) {
			EmployeeInfo empInfo = getEmployeeInfo(context, receiverStr[0]);
			this.receiver = new NotePerson(empInfo);
		}
	}
	
	/**
	 * Example: "E1|a|b|E2|c|d" has six fields, so count is 2 and ids E1 and E2 are looked up. A
	 * seventh field is dropped by the integer division. Fewer than three fields leave referList as
	 * it was, such as the list built from REFERLIST.
	 */
	public void setSavedReportReferList(Context context) {
		List<NotePerson> referList = new ArrayList<NotePerson>();
		
		String referListStr = this.getItem2();
		String[] referStr = referListStr.split("\\|");
		// each reference takes three '|'-separated fields, the first is the employee id
		if(referStr.length >= 3) {
			int count = referStr.length / 3;
			for(int i = 0; i < count; i++) {
				EmployeeInfo empInfo = getEmployeeInfo(context, referStr[(i * 3) + 0]);
				referList.add(new NotePerson(empInfo));
			}
			this.referList = referList;
		}
	}
	
	/**
	 * Queries EMPLOYEE by eid and builds EmployeeInfo from the first matching row only. A query
	 * exception is printed and yields null, and the cursor is closed in finally on both paths. The
	 * profile is fetched only when an employee was found.
	 */
	private EmployeeInfo getEmployeeInfo(Context context, String receiveId) {
		EmployeeInfo empInfo = null;
		UcDataBaseHelper ucDbHelper = UcDataBaseHelper.getInstance(context);
		Cursor c = null;
		try {
			c = ucDbHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { receiveId }, null, null, null);
			if(c.moveToFirst()) {
				empInfo = new EmployeeInfo(c);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		if(empInfo != null) {
			OrganizationUtils.getProfile(context, empInfo);
		}
		return empInfo;
	}
	
	public List<NotePerson> getReferList() {
		return referList;
	}
	
	@JsonProperty("REFERLIST")
	public void setReferList(List<ReferList> list) {
		List<NotePerson> refList = new ArrayList<NotePerson>();
		
		for(int i = 0; i < list.size(); i++) {
			// reference id: {personId}|{deptId}
			String id = list.get(i).getId();
			String personId = id.substring(0, id.indexOf("|"));
			String deptId = id.substring(id.indexOf("|") + 1, id.length());
			refList.add(new NotePerson(list.get(i).getName(), deptId, null, personId));
		}
		
		this.referList = refList;
	}
	/**
	 * One element of the REFERLIST JSON array, with id and name; it is used only as input to
	 * setReferList.
	 */
	public static class ReferList {
		private String id;
		private String name;
		
		public String getId() {
			return id;
		}
		
		@JsonProperty("id")
		public void setId(String id) {
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		
		@JsonProperty("name")
		public void setName(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			System.out.println("-ReferList id : "+ getId() );
			System.out.println("-ReferList name : "+ getName() );
			return super.toString();
		}
	}
	
	public List<CommentList> getCommentList() {
		return commentList;
	}
	
	@JsonProperty("COMMENTLIST")
	public void setCommentList(List<CommentList> commentList) {
		this.commentList = commentList;
	}
	
	public List<NoteFileInfo> getFileList() {
		return fileList;
	}
	
	@JsonProperty("FILELIST")
	public void setFileList(List<NoteFileInfo> fileList) {
		this.fileList = fileList;
	}
	
	public ReportDetail getReportDetailData(Context context) {
		// If status equals the literal, the saved-report path parses item1 and item2 and
		// receive_id is not looked up. Otherwise only the receiver comes from receive_id, and
		// referList keeps whatever REFERLIST set.
		if(this.getStatus().equals("\uc800\uc7a5")) {
			this.setSavedReportReceiver(context);
			this.setSavedReportReferList(context);
		} else {
			this.setReceiver(context);
		}
		
		reportDetail.setReportId(this.getReportId());
		reportDetail.setReportTp(this.getReportTp());
		reportDetail.setReceiveId(this.getReceiveId());
		reportDetail.setSendId(this.getSendId());
		
		reportDetail.setItem1(this.getItem1());
		reportDetail.setItem2(this.getItem2());
		reportDetail.setItem3(this.getItem3());
		
		reportDetail.setTitle(this.getTitle());
		// The kind is read from reportDetail after the report type and items have been copied onto
		// it. Kinds 0 and 1 copy all four contents in order. Any other kind copies contents1 and
		// moves this response's contents2 into contents4, leaving contents2 and contents3 as they
		// were on reportDetail.
		if(1 == reportDetail.getReportKind() || (reportDetail.getReportKind() == 0)) {
			reportDetail.setContents1(this.getContents1());
			reportDetail.setContents2(this.getContents2());
			reportDetail.setContents3(this.getContents3());
			reportDetail.setContents4(this.getContents4());
		} else {
			reportDetail.setContents1(this.getContents1());
			reportDetail.setContents4(this.getContents2());
		}
		
		reportDetail.setStatus(this.getStatus());
		reportDetail.setReviewYn(this.getReviewYn());
		
		// The receiver and referList copied here are the ones resolved at the top of this method,
		// so those lookups must run before these copies.
		reportDetail.setReceiver(this.getReceiver());
		reportDetail.setReferList(this.getReferList());
		reportDetail.setCommentList(this.getCommentList());
		reportDetail.setFileList(this.getFileList());
		
		return reportDetail;
	}
}
