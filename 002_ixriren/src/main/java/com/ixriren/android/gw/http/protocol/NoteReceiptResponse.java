/*
 * Holds a note-receipt reply. Jackson fills the list from the "LIST" array and maps each entry's
 * rec_* keys onto a ReceiptInfo. getCustomDate joins the separate date and time strings into one
 * display string.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoteReceiptResponse {

	private static final String TAG = StringUtils.getTag(NoteReceiptResponse.class);

	List<ReceiptInfo> list;
	
	public List<ReceiptInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<ReceiptInfo> list) {
		this.list = list;
	}

	/**
	 * 쪽지확인 정보(사용자, 확인일자)
	 */
	public static class ReceiptInfo {
	
		String date;
		String time;
		String userid;
		String usernm;
		String yn;
		
		/**
		 * Cache for getCustomDate: null until its first call and never reset, so setting date or
		 * time afterwards does not change the cached text.
		 */
		String customDate;

		public String getDate() {
			return date;
		}
		
		@JsonProperty("rec_date")
		public void setDate(String date) {
			this.date = date;
		}
		
		public String getTime() {
			return time;
		}
		
		@JsonProperty("rec_time")
		public void setTime(String time) {
			this.time = time;
		}
		
		public String getUserid() {
			return userid;
		}
		
		@JsonProperty("rec_userid")
		public void setUserid(String userid) {
			this.userid = userid;
		}
		
		public String getUsernm() {
			return usernm;
		}
		
		@JsonProperty("rec_usernm")
		public void setUsernm(String usernm) {
			this.usernm = usernm;
		}
		
		public String getYn() {
			return yn;
		}
		
		@JsonProperty("rec_yn")
		public void setYn(String yn) {
			this.yn = yn;
		}
		
		public String getCustomDate() {
			if(customDate == null) {
				StringBuilder sb = new StringBuilder();
				try {
					// yyyy-MM-dd HH:mm:ss 형식
                    sb.append(date.substring(0, 4));
                    sb.append("-");
                    sb.append(date.substring(4, 6));
                    sb.append("-");
                    sb.append(date.substring(6, 8));
                    sb.append(" ");
                    sb.append(time.substring(0, 2));
                    sb.append(":");
                    sb.append(time.substring(2, 4));
                    sb.append(":");
                    sb.append(time.substring(4, 6));
				} catch(IndexOutOfBoundsException e) {
					// 형식이 맞지 않으면 원본 값을 그대로 사용
					sb.setLength(0);
					// A date shorter than 8 characters or a time shorter than 6 lands here and
					// yields the raw "date time". A null date or time throws NullPointerException
					// instead, which this catch does not handle.
					sb.append(date).append(" ").append(time);
				}
				customDate = sb.toString();
			}
			return customDate;
		}
	}
}
