/*
 * Records the position of a block upload: the block size, how many files there are and which one
 * is current, and how many parts the current file has and which part is being sent. It is a bare
 * holder with no checks, so keeping each index within its count is up to whoever fills it in.
 * UploadFailException carries one so the caller learns the place where the upload stopped.
 */
package com.ixriren.android.common.http.data;

import java.io.File;

/**
 * Where a block upload stands: the file and the part being sent. Handed back to resume.
 */
public class UploadFileInfo {
	private int blockSize;
	private int totalFileCount;
	private int fileIndex;
	private File currentFile;
	private int totalFilePartCount;
	private int filePartIndex;

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getTotalFileCount() {
		return totalFileCount;
	}

	public void setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public File getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
	}

	public int getTotalFilePartCount() {
		return totalFilePartCount;
	}

	public void setTotalFilePartCount(int totalFilePartCount) {
		this.totalFilePartCount = totalFilePartCount;
	}

	public int getFilePartIndex() {
		return filePartIndex;
	}

	public void setFilePartIndex(int filePartIndex) {
		this.filePartIndex = filePartIndex;
	}
}
