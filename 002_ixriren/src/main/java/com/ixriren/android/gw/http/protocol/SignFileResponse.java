/*
 * Holds the attachment reply as Jackson reads it: attachCnt and LIST map through annotated
 * setters, and each LIST entry becomes a SignAttachInfo filled through its bean setters.
 * SignAttachInfo also works out where an attachment's local copy lives.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.gw.GroupwareApp;

import java.io.File;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 전자결재 첨부파일
 *
 */
public class SignFileResponse {

    /**
     * 본문 첨부파일 수
     */
	int attachCnt;
	public int getAttachCnt() {
		return attachCnt;
	}

	@JsonProperty("attachCnt")
	public void setAttachCnt(int attachCnt) {
		this.attachCnt = attachCnt;
	}

	List<SignAttachInfo> list;
	public List<SignAttachInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignAttachInfo> list) {
		this.list = list;
	}

	public static class SignAttachInfo {
		int attachSeq;
		String attachName;
		String attachSize;
		String attachDir;
		
		File attachData;
		
		/**
		 * Until attachData is set, the path is built under GroupwareApp.FILE_DIR_PATH from the
		 * last segment of attachName. A name like docs/report.pdf therefore maps to report.pdf in
		 * that directory, and a new File object is made on each call.
		 */
		public File getFileData() {
			if( attachData == null) {
				return new File( GroupwareApp.FILE_DIR_PATH, new File( attachName).getName());
			}
			
			return attachData;
		}

		public int getAttachSeq() {
			return attachSeq;
		}

		public void setAttachSeq(int attachSeq) {
			this.attachSeq = attachSeq;
		}

		public String getAttachName() {
			return attachName;
		}

		public void setAttachName(String attachName) {
			this.attachName = attachName;
		}

		public String getAttachSize() {
			return attachSize;
		}

		public void setAttachSize(String attachSize) {
			this.attachSize = attachSize;
		}

		public String getAttachDir() {
			return attachDir;
		}

		public void setAttachDir(String attachDir) {
			this.attachDir = attachDir;
		}
		
	}
}
