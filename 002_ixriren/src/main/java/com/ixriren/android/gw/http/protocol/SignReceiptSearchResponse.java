/*
 * Holds the receivers of an approval document, filled by Jackson from the reply's LIST array; each
 * row gives a person's name with company, department and user ids.
 */
package com.ixriren.android.gw.http.protocol;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재 수신처 목록 (P103)
 */
public class SignReceiptSearchResponse {

	/**
	 * Empty by default, so getList is never null when the reply has no LIST.
	 */
	private List<SignReceiptRow> list = new ArrayList<SignReceiptRow>();

	public List<SignReceiptRow> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignReceiptRow> list) {
		this.list = list;
	}

	/**
	 * These setters carry no JsonProperty, so Jackson matches the reply keys to the bean names
	 * userName, coId, deptId and userId.
	 */
	public static class SignReceiptRow {
		private String userName;
		private String coId;
		private String deptId;
		private String userId;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCoId() {
			return coId;
		}

		public void setCoId(String coId) {
			this.coId = coId;
		}

		public String getDeptId() {
			return deptId;
		}

		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
