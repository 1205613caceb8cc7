/*
 * Brings local web content up to date. It queues each ContentVersion whose directory under
 * WEB_HTML_DIR is missing or whose version differs from the path-to-version JSON kept in
 * preferences. Then it downloads the queued zips one at a time, unpacks each into its directory
 * and records the new version. The chain runs requestHtmlContentDownload, then the DownloadManager
 * success callback, then ZipFileUnCompress, then ZipFileProcessApdater.processZipEnd, which calls
 * requestHtmlContentDownload again until downloadStack is empty. downloadStack,
 * currentProcessIndex and totalProcessCount are shared by the outer object and all its callbacks.
 */
package com.ixriren.android.gw;

import android.app.Activity;
import android.widget.Toast;

import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.gw.http.protocol.LoginResponse.ContentVersion;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.provider.ZipFileHelper;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import org.apache.tools.zip.ZipEntry;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모바일 웹(html) 업데이트를 위한 클래스
 * 전달 받은 content version 정보를 이용하여 html zip 파일을 download 하고 압축 해제한다
 */
public class HtmlContentUpdateProcess {
	private static final String TAG = "ContentUpdateProcess";
	
	public static final int PROCESS_START = 0X0000;
	public static final int PROCESS_ING = 0X0001;
	public static final int PROCESS_END = 0X0002;
	public static final int PROCESS_EXCEPTION = 0X0003;
	
	private Activity processActivity = null;
	private GroupwarePreferences preferences = null;
	/**
	 * Pending entries; after sorting, peek() returns the one whose content URL sorts last, so
	 * downloads run from the highest URL down.
	 */
	private Stack<ContentVersion> downloadStack = new Stack<ContentVersion>();
	
	/**
	 * currentProcessIndex counts downloads started since the last full completion;
	 * totalProcessCount is the stack size after the latest setHtmlDownloadInfo.
	 */
	private int currentProcessIndex = 0, totalProcessCount = 0;
	
	private OnHtmlContentUpdateProcessListener listener = null;
	
	public HtmlContentUpdateProcess(Activity activity, List<ContentVersion> listContentVersion) {
		if(activity == null) throw new NullPointerException("activity is null");
		if(listContentVersion == null || listContentVersion.isEmpty()) throw new NullPointerException("listContentVersion is null");
		
		// preferences must be set before setHtmlDownloadInfo, which reads the stored version JSON
		// from it.
		preferences = GroupwarePreferences.getInstance(activity);
		setHtmlDownloadInfo(listContentVersion, false);
		
		processActivity = activity;
	}
	
	public void setContentUpdateProcessListener(OnHtmlContentUpdateProcessListener listener) {
		this.listener = listener;
	}

	/**
	 * Handles the top entry only; the next entry is requested from processZipEnd once this one is
	 * unzipped, or straight away when this entry has no URL.
	 */
	public void requestHtmlContentDownload() {
		if(downloadStack.isEmpty()) {
			currentProcessIndex = 0;
			flagReset();
			if(listener != null) listener.downloadAllComplete();
			return;
		}
		
		final ContentVersion contentVersion = downloadStack.peek();
		
		String path = contentVersion.getPath();
		// Content paths may arrive with or without a leading separator; they are normalised so
		// that joining them to WEB_HTML_DIR gives one separator.
		if(!path.startsWith(File.separator)) path = File.separator+path;
		
		File webHtmlRootDirctory = new File(GroupwareApp.WEB_HTML_DIR);
		if(!webHtmlRootDirctory.exists()) webHtmlRootDirctory.mkdirs();
		final File htmlDirectory = new File(GroupwareApp.WEB_HTML_DIR+path);
		
		// An entry without a URL is dropped and its directory emptied, with no download; the
		// queue goes on with the next entry.
		if(contentVersion.getContentUrl() == null || contentVersion.getContentUrl().length() == 0) {
			downloadStack.remove(contentVersion);
			
			// 첨부된 zip 파일이 없을 경우 기존 파일 제거
			FileUtils.deleteFileInDirectory(htmlDirectory, false, null);	
			requestHtmlContentDownload();
			return;
		}
		
		final String fileName = FileUtils.getDownloadUrlFileName(contentVersion.getContentUrl());
		if(fileName == null) {
			// A URL from which no file name can be derived stops the whole chain with an
			// exception.
			throw new NullPointerException("fileName is null~! (contentVersion.getContentUrl() : "+contentVersion.getContentUrl()+")");
		}
		
		if(!htmlDirectory.isDirectory()) {
			htmlDirectory.mkdirs();
		}
		
		// The zip is saved loose in the root directory, not in the content directory; processUnZip
		// deletes it, and flagReset removes any loose root files left over at the end.
		final String saveFilePath = GroupwareApp.WEB_HTML_DIR + File.separator + fileName;
		// Rejects file names that contain parent references or separators which would land the zip
		// outside WEB_HTML_DIR.
		if(!isInsideWebHtmlDir(saveFilePath)) {
			throw new IllegalArgumentException("fileName is wrong~! (contentVersion.getContentUrl() : "+contentVersion.getContentUrl()+")");
		}
		DownloadManager dm = new DownloadManager();
		dm.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			// Captured per download so that each callback reports the file of its own entry.
			private String downloadFilePath = saveFilePath;
			private String donwloadFileName = fileName;
			
			@Override
			public void OnDownloadingMessage(int fileSize, int downloadSize) {
				
			}
			
			@Override
			public void OnDownloadStatus(int statusCode) {
				switch (statusCode) {
					case DownloadManager.DOWNLOAD_START: // download 시작
						if(listener != null) listener.downloadingStart(new File(downloadFilePath), currentProcessIndex, totalProcessCount);
						break;
					case DownloadManager.DOWNLOAD_END_SUCCESS: // download 완료
						// Removes the entry that was peeked when this download was started,
						// wherever it now sits in the stack.
						downloadStack.remove(contentVersion);
						ContentVersion downloadedVersion = contentVersion;
						processHtmlUnZip(downloadedVersion, downloadFilePath);
						if(listener != null) listener.downloadingEnd(new File(downloadFilePath));
						break;
					case DownloadManager.DOWNLOAD_END_FAIL: // download 실패
						// On failure the entry stays on the stack and no further download is
						// requested, so the listener is never told downloadAllComplete.
						String errorMessage = processActivity.getString(R.string.error_download_fail)+"("+donwloadFileName+")";
						if(listener != null) {
							listener.downloadError(new File(downloadFilePath), new IllegalArgumentException(errorMessage));
						} else {
							Toast.makeText(processActivity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
						}
						break;
				}
				
			}
			
			@Override
			public void OnDownloadException(Exception e) {
				// A null exception falls back to the same download-failed message used for
				// DOWNLOAD_END_FAIL.
				String errorMessage = ((e == null) ? 
						(processActivity.getString(R.string.error_download_fail)+"("+donwloadFileName+")") : 
						e.getMessage());
				
				if(listener != null) {
					listener.downloadError(new File(downloadFilePath), new IllegalArgumentException(errorMessage));
				} else {
					Toast.makeText(processActivity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Incremented before starting, so the first download reports index 1 out of
		// totalProcessCount.
		++currentProcessIndex;
		dm.startDownload(contentVersion.getContentUrl(), saveFilePath, 20L);
	}
	
	/**
	 * Without append mode the queue is rebuilt from scratch. In append mode new entries join the
	 * old ones, and totalProcessCount then counts both.
	 */
	public void setHtmlDownloadInfo(List<ContentVersion> listContentVersion, boolean isAppendMode) {
		if(listContentVersion == null || listContentVersion.isEmpty()) return;
		
		if(!isAppendMode) {
			downloadStack.clear();
		}
		
		String htmlFileInfo = preferences.getHtmlFileVersionInfo();
		// An empty stored string is treated like no record, so every existing directory counts as
		// out of date.
		if(htmlFileInfo == null || htmlFileInfo.length() == 0) htmlFileInfo = null;
		try {
			JSONObject json = (htmlFileInfo == null) ? null : new JSONObject(htmlFileInfo);
			String path = null;
			String version = null;
			for (ContentVersion contentVersion : listContentVersion) {
				if(contentVersion.getPath() == null || contentVersion.getPath().length() == 0) continue;
				
				String contentPath = contentVersion.getPath();
				if(!contentPath.startsWith(File.separator)) contentPath = File.separator+contentPath;
				// Entries whose path resolves outside WEB_HTML_DIR, such as "../x", are silently
				// skipped.
				if(!isInsideWebHtmlDir(GroupwareApp.WEB_HTML_DIR+contentPath)) continue;
				
				if(isVerificationHtmlContent(contentVersion.getPath())) {
					version = contentVersion.getVersion();
					if(version == null) version = "";
					// The JSON key is the raw path as given, without the leading-separator
					// normalisation, so "a" and "/a" are tracked as separate keys.
					path = (json != null && json.has(contentVersion.getPath())) ? json.getString(contentVersion.getPath()) : null;
					
					// Example: stored {"mail":"3"} with incoming version "3" skips the entry; "4"
					// or a missing key queues it. A null incoming version becomes "", which never
					// equals a null lookup, so it is queued.
					if(!version.equals(path)) {
						downloadStack.push(contentVersion);
					}
				} else {
					downloadStack.push(contentVersion);
				}
			}
		} catch (JSONException e) {
			// A malformed stored JSON stops the loop at the point of failure, but the entries
			// pushed so far are still sorted and counted.
			e.printStackTrace();
		}
		
		Collections.sort(downloadStack, new Comparator<ContentVersion>() {
			@Override
			public int compare(ContentVersion lhs, ContentVersion rhs) {
				// Null entries or URLs compare as less, so their final position depends on the
				// sort order of the pairs.
				if(lhs == null || rhs == null) return -1;
				
				String lhsContentUrl = lhs.getContentUrl();
				String rhsContentUrl = rhs.getContentUrl();
				
				if(lhsContentUrl == null || rhsContentUrl == null) return -1;
				return lhsContentUrl.compareTo(rhsContentUrl);
			}
		});
		
		totalProcessCount = downloadStack.size();
	}

	/**
	 * Despite the name, this only checks that the content directory exists, creating WEB_HTML_DIR
	 * itself if needed. An empty path checks the root.
	 */
	private boolean isVerificationHtmlContent(String path) {
		File webHtmlDirctory = new File(GroupwareApp.WEB_HTML_DIR);
		if(!webHtmlDirctory.exists()) webHtmlDirctory.mkdirs();
		
		String newPath = GroupwareApp.WEB_HTML_DIR;
		if(path != null && path.length() > 0) {
			if(!path.startsWith(File.separator)) path = File.separator+path;
			newPath = GroupwareApp.WEB_HTML_DIR+path;
		}
		
		File contentDirectory = new File(newPath);
		if(!contentDirectory.isDirectory()) return false;
		
		return true;
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks before comparing. The trailing separator in the
	 * prefix keeps "/base/webx" from matching a base of "/base/web".
	 */
	private static boolean isInsideWebHtmlDir(String path) {
		try {
			String base = new File(GroupwareApp.WEB_HTML_DIR).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if(target.equals(base)) return true;
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}
	
	
	public void close() {
	}
	
	public void flagReset() {
		removeFile();
	}
	
	/**
	 * Deletes only plain files directly in WEB_HTML_DIR, such as downloaded zips; the extracted
	 * content directories are left in place.
	 */
	private void removeFile() {
		File folder = new File(GroupwareApp.WEB_HTML_DIR);
		if(!folder.isDirectory()) return;
		
		File[] files = folder.listFiles();
		if(files == null) return;
		
		for(int i = 0; i < files.length; i++) {
			if(files[i].isFile()) {
				if(files[i].delete() == false) {
					// A file that cannot be deleted now is queued for deletion when the JVM exits.
					files[i].deleteOnExit();
				}
			}
		}
	}
	
	private void processHtmlUnZip(ContentVersion contentVersion, String downloadZipFileSavePath) {
		ZipFileUnCompress zipFileUnCompress = new ZipFileUnCompress(contentVersion, downloadZipFileSavePath);
		zipFileUnCompress.processUnZip();
	}
	
	/**
	 * Turns ZipFileHelper callbacks into listener events. processZipEnd also drives the next
	 * download, so each unzip needs a fresh instance.
	 */
	class ZipFileProcessApdater implements ZipFileHelper.ZipFileProcessListener {
		long zipFileLength = 0;
		long unCompressLength = 0;
		int percent = 0;
		String message = "";
		File zipFilePath = null;
		
		@Override
		public void processZipException(Exception e, File filePath) {
			e.printStackTrace();
			if(listener != null) listener.processZipError(e, filePath);
		}

		@Override
		public void processZipEnd(File filePath) {
			if(listener != null) listener.processZipEnd(filePath);
			
			if(!downloadStack.isEmpty()) {
				requestHtmlContentDownload();
			} else {
				currentProcessIndex = 0;
				flagReset();
				if(listener != null) listener.downloadAllComplete();
			}
		}

		@Override
		public void processZipStart(File filePath) {
			unCompressLength = 0;
			zipFilePath = filePath;
			zipFileLength = zipFilePath.length();
			if(listener != null) listener.processZipStart(filePath);
		}

		@Override
		public void processingZipEachFile(ZipEntry unCompressEntry, String filePath) {
			if(unCompressEntry == null) return;
			
			// Progress sums the compressed sizes of entries against the zip file's length.
			// Example: a 200-byte zip with entries of 50 and 50 bytes reports 25, then 50, and a
			// listener call fires only when the percent changes.
			unCompressLength += unCompressEntry.getCompressedSize();
			int calc = (int) (unCompressLength*100/zipFileLength);
			if(percent != calc) {
				percent = (int) (unCompressLength*100/zipFileLength);
				if(listener != null) listener.processZipIng(zipFilePath, percent, 100);
			}
		}

		@Override
		public void processingZipEachWriteBinary(ZipEntry unCompressEntry, long writeLength) {
		}
	}
	
	
	class ZipFileUnCompress {
		private String downloadZipFileVersion = null;
		private String downloadPath = null;
		private String unCompressDirectory = null;
		private File zipFilePath = null;
		
		/**
		 * Builds the target directory from the entry path and rejects empty paths or paths that
		 * resolve outside WEB_HTML_DIR, before anything is deleted or extracted.
		 */
		ZipFileUnCompress(ContentVersion contentVersion, String downloadZipFileSavePath) {
			this.downloadZipFileVersion = contentVersion.getVersion();
			this.downloadPath = contentVersion.getPath();
			
			if(downloadZipFileVersion == null) downloadZipFileVersion = "";
			if(downloadPath == null || downloadPath.length() == 0) 
				throw new IllegalArgumentException("contentVersion.getPath() is wrong~!!");
			
			File webHtmlDirctory = new File(GroupwareApp.WEB_HTML_DIR);
			if(!webHtmlDirctory.exists()) webHtmlDirctory.mkdirs();
			if(downloadPath.startsWith(File.separator)) {
				unCompressDirectory = GroupwareApp.WEB_HTML_DIR+downloadPath;
			} else {
				unCompressDirectory = GroupwareApp.WEB_HTML_DIR+File.separator+downloadPath;
			}
			if(!isInsideWebHtmlDir(unCompressDirectory))
				throw new IllegalArgumentException("contentVersion.getPath() is wrong~!!");
			
			zipFilePath = new File(downloadZipFileSavePath);
		}
		
		public void processUnZip() {
			if(zipFilePath == null || !zipFilePath.isFile()) return;
			
			// Clears the target directory before extracting, except for a file with the zip's own
			// name, so files dropped from the new version do not remain.
			FileUtils.deleteFileInDirectory(new File(unCompressDirectory), false, new String[]{zipFilePath.getName()});
			
			// Entry names in the zip are decoded as EUC-KR.
			ZipFileHelper zipFileHelper = new ZipFileHelper("EUC-KR");
			zipFileHelper.setOnZipFileProcessListener(new ZipFileProcessApdater());
			
			// The version is recorded only after a successful extraction, so a failed unzip leaves
			// the path out of date and it is queued again next time.
			if(zipFileHelper.unZipExec(zipFilePath, new File(unCompressDirectory))) {
				
				String htmlFileInfo = preferences.getHtmlFileVersionInfo();
				try {
					JSONObject json = (htmlFileInfo == null || htmlFileInfo.length() == 0) ?
							new JSONObject() : new JSONObject(htmlFileInfo);
				
					if(json.has(downloadPath)) {
						json.remove(downloadPath);
					}
					json.put(downloadPath, downloadZipFileVersion);
					preferences.setHtmlFileVersionInfo(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The downloaded zip is removed whether or not extraction succeeded.
			if(zipFilePath.delete() == false) {
				zipFilePath.deleteOnExit();
			}
		}
	}
	
	public interface OnHtmlContentUpdateProcessListener {
		/**
		 * Zip파일 압축 해제 시작
		 * @param filePath 압축 해제 zip파일 또는 Download zip파일 경로
		 */
		public void processZipStart(File filePath);
		
		/**
		 * Zip파일 압축 해제 중
		 * @param filePath 압축 해제 zip파일 또는 Download zip파일 경로
		 * @param process zip파일 압축 해제 퍼센트
		 * @param max zip파일 압축 해제 퍼센트 max
		 */
		public void processZipIng(File filePath, int process, int max);
		
		/**
		 * Zip파일 압축 해제 완료
		 * @param filePath 압축 해제 zip파일 또는 Download zip파일 경로
		 */
		public void processZipEnd(File filePath);
		
		/**
		 * Zip파일 압축 해제 예외
		 * @param e 예외 객체
		 * @param filePath 압축 해제 zip파일 또는 Download zip파일 경로
		 */
		public void processZipError(Exception e, File filePath);
		
		/**
		 * html 전체 파일 download 완료
		 */
		public void downloadAllComplete();
	
		/**
		 * html 파일 download 시작
		 * @param filePath download zip파일 경로
		 * @param process 현재 download index
		 * @param max 전체 download 개수
		 */
		public void downloadingStart(File filePath, int process, int max);
		    
		/**
		 * html 파일 download 중
		 * @param filePath download zip파일 경로
		 * @param process 현재 downlodProgress percent
		 * @param max 100
		 */
		public void downloading(File filePath, int process, int max);
		    
		/**
		 * html 파일 download 종료
		 * @param filePath download zip파일 경로
		 */
		public void downloadingEnd(File filePath);
		    
		/**
		 * download 시 발생한 에러
		 * @param filePath download zip파일 경로
		 * @param e 에러 exception
		 */
		public void downloadError(File filePath, Exception e);
	}
}
