package com.ixriren.android.common.http;

/**
 * 파일 다운로드 등의 데이터 수신시 진행도 및 Progress Bar 제어를 위한 객체
 */
public class ProgressInfo {
	/** 다운로드 파일 이름(파일 다운로드시에만 유효한 필드) */
	private String fileName;
	/** 다운로드 파일 URL(파일 다운로드시에만 유효한 필드) */
	private String downloadFileUrl;
	/** 데이터 사이즈 */
	private long totalLength;
	/** 진행 완료된 데이터 사이즈 */
	private long progressLength;
	
	/**
	 * 생성자
	 * @param _downloadFileUrl  다운로드 파일 URL(String.replaceAll 에서 오류를 방지하기 위해 항상 초기값은 null 방지용도("" 로 설정나타냄)
	 * @param _totalLength
	 */
	public ProgressInfo(String _downloadFileUrl, long _totalLength) {
		downloadFileUrl = _downloadFileUrl;
		if (downloadFileUrl == null) downloadFileUrl = "";
		if (downloadFileUrl.length() > 0) {
			final int index = downloadFileUrl.lastIndexOf("/");
			if (index >= 0) {
				fileName = downloadFileUrl.substring(index);
				fileName = fileName.replaceAll("/", "");
			} else {
				fileName = "";
			}
		}
		setTotalLength(_totalLength);
	}

	
	public long getTotalLength() {
		return totalLength;
	}
	/**
	 * May be -1 when the server sends no content length.
	 */
	public void setTotalLength(long _totalLength) {
		totalLength = _totalLength;
	}

	public long getProgressLength() {
		return progressLength;
	}
	public void setProgressLength(long _progressLength) {
		progressLength = _progressLength;
	}

	@Override
	public String toString() {
		// For example "2048/8192", progress first.
		return String.valueOf(progressLength) + "/" + String.valueOf(totalLength);
	}

	/**
	 * 다운로드 파일 URL
	 * @return
	 */
	public String getDownloadFileUrl() {
		return downloadFileUrl;
	}
	
	/**
	 * 다운로드 파일 이름
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

}
