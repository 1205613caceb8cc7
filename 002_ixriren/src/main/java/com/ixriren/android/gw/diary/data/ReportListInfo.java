package com.ixriren.android.gw.diary.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One row of the work report list. The annotated String setters take the server's "Y"/"N" flags
 * and numeric report_tp. The boolean overloads are for setting values from code.
 */
public class ReportListInfo {

	public final static int REPORT_TYPE_DAILY = 1;	// 일일
	public final static int REPORT_TYPE_SPOT = 4;	// 수시
	
	private String reportID;
	private String title1;	// 상단 - 좌측
	private String title2;	// 상단 - 중앙
	private String title3;	// 상단 - 우측
	
	private int reportType;	// 업무보고 종류 (1:일일/ 4:수시 등)
	private boolean bComment;	// 댓글 유무
	private boolean bRead;	// 읽음 유무
	private boolean bAttach;	// 첨부 유무
	
	/**
	 * @return the reportType
	 */
	public int getReportType() {
		return reportType;
	}

	/**
	 * @param reportType the reportType to set
	 */
	@JsonProperty("report_tp")
	public void setReportType(String reportType) {
		// An empty, null or non-numeric report_tp leaves reportType at 0, which matches neither
		// REPORT_TYPE_DAILY nor REPORT_TYPE_SPOT.
		if (reportType == null || reportType.length() == 0) {
			this.reportType = 0;
		} else {
			try {
				this.reportType = Integer.parseInt(reportType);
			} catch (Exception e) {
				e.printStackTrace();
				this.reportType = 0;
			}
		}
	}

	/**
	 * @return the reportID
	 */
	public String getReportID() {
		return reportID;
	}

	/**
	 * @param reportID the reportID to set
	 */
	@JsonProperty("report_id")
	public void setReportID(String reportID) {
		this.reportID = reportID;
	}

	/**
	 * @return the title1
	 */
	public String getTitle1() {
		return title1;
	}

	/**
	 * @param title1 the title1 to set
	 */
	@JsonProperty("item1")
	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	/**
	 * @return the title2
	 */
	public String getTitle2() {
		return title2;
	}

	/**
	 * @param title2 the title2 to set
	 */
	@JsonProperty("item2")
	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	/**
	 * @return the title3
	 */
	public String getTitle3() {
		return title3;
	}

	/**
	 * @param title3 the title3 to set
	 */
	@JsonProperty("item3")
	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	/**
	 * @return the isComment
	 */
	public boolean isComment() {
		return bComment;
	}

	/**
	 * @param bComment the isComment to set
	 */
	public void setComment(boolean bComment) {
		this.bComment = bComment;
	}

	/**
	 * The bound JSON key is "commnet_yn". Only an exact "Y" sets true; any other value, including
	 * lowercase "y", empty or null, gives false.
	 */
	@JsonProperty("commnet_yn")
	public void setComment(String comment_yn) {
		if (comment_yn == null || comment_yn.length() == 0) {
			bComment = false;
		} else {
			if (comment_yn.equals("Y"))
				bComment = true;
			else
				bComment = false;
		}
	}
	/**
	 * @return the isRead
	 */
	public boolean isRead() {
		return bRead;
	}

	/**
	 * @param review_yn the isRead to set (Y/N)
	 */
	@JsonProperty("review_yn")
	public void setRead(String review_yn) {
		// Same rule as the comment flag: only an exact "Y" marks the row as read.
		if (review_yn == null || review_yn.length() == 0) {
			bRead = false;
		} else {
			if (review_yn.equals("Y"))
				bRead = true;
			else
				bRead = false;
		}		
	}
	
	public void setRead(boolean bRead) {
		this.bRead = bRead;
	}
	/**
	 * @return the isAttach
	 */
	public boolean isAttachYn() {
		return bAttach;
	}

	/**
	 * @param attach_yn the isAttach to set (Y/N)
	 */
	@JsonProperty("attach_yn")
	public void setAttachYn(String attach_yn) {
		// Same rule again: only an exact "Y" marks an attachment as present.
		if (attach_yn == null || attach_yn.length() == 0) {
			bAttach = false;
		} else {
			if (attach_yn.equals("Y"))
				bAttach = true;
			else
				bAttach = false;
		}
	}
	
	public void setAttachYn(boolean bAttach) {
		this.bAttach = bAttach;
	}
}
