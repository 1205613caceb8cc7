/*
 * Jackson fills the comments on an approval document from the reply's LIST array, one
 * SignCommentInfo per entry. The server's Y/N flags become booleans as they are set, and the
 * compact registration time is formatted only when getCustomDate is called.
 */
package com.ixriren.android.gw.http.protocol;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 전자결재 의견 목록 (P021)
 */
public class SignCommentResponse {

	/**
	 * Starts as an empty list, so getList does not return null when the reply has no LIST at all.
	 */
	private List<SignCommentInfo> list = new ArrayList<SignCommentInfo>();

	public List<SignCommentInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignCommentInfo> list) {
		this.list = list;
	}

	public static class SignCommentInfo {
		private String reid;
		private String userName;
		private String companyName;
		private String deptName;
		private String comment;
		private String regDate;
		private boolean editable;
		private boolean deleteable;

		public String getReid() {
			return reid;
		}

		@JsonProperty("reid")
		public void setReid(String reid) {
			this.reid = reid;
		}

		public String getUserName() {
			return userName;
		}

		@JsonProperty("userName")
		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCompanyName() {
			return companyName;
		}

		@JsonProperty("companyName")
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getDeptName() {
			return deptName;
		}

		@JsonProperty("deptName")
		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}

		public String getComment() {
			return comment;
		}

		@JsonProperty("comment")
		public void setComment(String comment) {
			this.comment = comment;
		}

		/** "yyyyMMddHHmmss" */
		@JsonProperty("regDate")
		public void setRegDate(String regDate) {
			this.regDate = regDate;
		}

		/** regDate as "yyyy-MM-dd HH:mm:ss"; a shorter value is shown as it is. */
		public String getCustomDate() {
			// A null value, or one shorter than 14 characters, is returned unchanged so that
			// substring cannot throw. For example, an 8-character value comes back as it is; a
			// longer value is cut at fixed positions, and anything after the 14th character is
			// dropped.
			if (regDate == null || regDate.length() < 14) {
				return regDate;
			}
			return regDate.substring(0, 4) + "-" + regDate.substring(4, 6) + "-" + regDate.substring(6, 8) + " "
					+ regDate.substring(8, 10) + ":" + regDate.substring(10, 12) + ":" + regDate.substring(12, 14);
		}

		public boolean isEditable() {
			return editable;
		}

		@JsonProperty("editYn")
		public void setEditYn(String editYn) {
			// Only the exact string "Y" enables editing; "y", "N", null or a missing key all leave
			// the flag false.
			editable = "Y".equals(editYn);
		}

		public boolean isDeleteable() {
			return deleteable;
		}

		@JsonProperty("delYn")
		public void setDelYn(String delYn) {
			// Same rule as editYn: any value other than exactly "Y" means the comment cannot be
			// deleted.
			deleteable = "Y".equals(delYn);
		}
	}
}
