/*
 * Stores mail account settings read from an Intent, writes HTML body text to a fixed cache file
 * for a WebView, and downloads mail attachments on a background thread. Register a listener with
 * setAttachFileDownLoadListener before calling requestFildDownload. The handler forwards
 * ReadMail's start, progress and end callbacks to that listener, and adds a per-item success
 * callback and a final finish callback. Attachments go to DOWNLOAD_CACHE_DIR on external storage
 * unless a save directory is given.
 */
package com.ixriren.bizcomms.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixriren.android.common.ui.dialog.CommonAlertDialog;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.bizcomms.R;
import com.ixriren.bizcomms.common.utils.FileUtils;
import com.ixriren.bizcomms.mail.data.GlobalVariables;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.data.AttachFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 메일 Module Handler
 * 
 */
public class MailHandler {

	/** 파일 byte 단위 */
	public static final byte FILE_BYTE_UNIT = 10;

	/** 메일 웹뷰 캐쉬 파일명 */
	public static final String WEB_CACHE_FILENAME = "mailcontent.htm";

	/** 메일 루트 디렉토리 경로 */
	public static final String MAIL_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BizCommsMail";

	/** 메일 첨부파일 다운로드 캐쉬 디렉토리 경로 */
	public static final String DOWNLOAD_CACHE_DIR = MAIL_ROOT_DIR + File.separator + "DownloadCache";

	/**
	 * Created in the constructor and filled by setGlobalVariablesFromIntent; callers read it
	 * through getMailGlobalObject.
	 */
	private GlobalVariables mailGlobalVars = null;

	/** 다운로드 Listener */
	private AttachFileListDownLoadListener downLoadListener = null;

	/** 실행한 Context */
	private Context mContext;

	/**
	 * The context is kept so the download thread can load string resources and show the
	 * storage-shortage dialog.
	 */
	public MailHandler(Context context) {
		mailGlobalVars = new GlobalVariables(context);
		mContext = context;
	}

	/**
	 * Intent에서 메일 계정 정보를 받아와 세팅합니다.
	 * 
	 * @param intent
	 *            메일 계정 정보가 담긴 Intent
	 */
	public void setGlobalVariablesFromIntent(Intent intent) {
		if (mailGlobalVars != null) {
			// Each string extra falls back to a fixed default when it is absent, so every field of
			// mailGlobalVars is non-null after this method runs.
			String protocol = intent.getStringExtra("email_protocol");

			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			if (protocol != null) {
				mailGlobalVars.setRevMailBoxProtocalKind(protocol);
			} else {
				mailGlobalVars.setRevMailBoxProtocalKind("imap");
			}

			String address = intent.getStringExtra("email_address");

			if (address != null) {
				mailGlobalVars.setUserEmailAddress(address);
			} else {
				mailGlobalVars.setUserEmailAddress("account@gmail.com");
			}

			// getBooleanExtra returns true when the extra is missing, so SSL is on unless the
			// Intent turns it off.
			boolean isSSL = intent.getBooleanExtra("receive_ssl", true);

			mailGlobalVars.setRevSSL(isSSL);

			String revHost = intent.getStringExtra("receive_host");

			if (revHost != null) {
				mailGlobalVars.setRevHost(revHost);
			} else {
				mailGlobalVars.setRevHost("imap.gmail.com");
			}

			String revPort = intent.getStringExtra("receive_port");

			if (revPort != null) {
				mailGlobalVars.setRevPort(revPort);
			} else {
				// Ports are kept as strings. 993 and 465 are the standard ports for IMAP over SSL
				// and SMTP over SSL.
				mailGlobalVars.setRevPort("993");
			}

			// The same local variable is reused for the SMTP SSL flag, which also defaults to
			// true.
			isSSL = intent.getBooleanExtra("smtp_ssl", true);

			mailGlobalVars.setSmtpSSL(isSSL);

			String smtpHost = intent.getStringExtra("smtp_host");

			if (smtpHost != null) {
				mailGlobalVars.setSendHost(smtpHost);
			} else {
				mailGlobalVars.setSendHost("smtp.gmail.com");
			}

			String smtpPort = intent.getStringExtra("smtp_port");

			if (smtpPort != null) {
				mailGlobalVars.setSendPort(smtpPort);
			} else {
				mailGlobalVars.setSendPort("465");
			}

			String password = intent.getStringExtra("email_password");

			if (password != null) {
				mailGlobalVars.setPassword(password);
			} else {
				mailGlobalVars.setPassword("password");
			}

			String userName = intent.getStringExtra("user_name");

			if (userName != null) {
				mailGlobalVars.setUserName(userName);
			} else {
				mailGlobalVars.setUserName("홍길동");
			}
		}
	}

	/**
	 * GlobalVariables 객체 반환
	 * 
	 * @return GlobalVariables
	 */
	public GlobalVariables getMailGlobalObject() {
		return mailGlobalVars;
	}

	/**
	 * WebView에 문자열을 로드하기 위한 파일을 저장함
	 * 
	 * @param content
	 *            저장할 본문 html 문자열
	 * @return html 캐쉬파일 절대 파일경로
	 */
	public String saveHtmlInCache(String content) {
		// 웹뷰 로딩 데이터 캐쉬 파일 저장 부분
		String saveTargetDir = MAIL_ROOT_DIR;

		// The file name is fixed, so each call overwrites the previous body. Only one cached body
		// exists at a time.
		File writeFile = new File(saveTargetDir, WEB_CACHE_FILENAME);
		File parentFile = writeFile.getParentFile();

		if (!parentFile.isDirectory()) {
			parentFile.mkdirs();
		}

		if (writeFile.isFile()) {
			writeFile.delete();
		}

		BufferedOutputStream bufferedOutputStream = null;

		try {
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(writeFile));
			// getBytes uses the platform default charset.
			bufferedOutputStream.write(content.getBytes());
		} catch (IOException e) {
			// Write failures are only logged. The path is still returned, so the caller may load a
			// missing or partial file.
			e.printStackTrace();
		} finally {
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return writeFile.getAbsolutePath();
	}

	/**
	 * @param mail
	 *            MailHelper 객체
	 * @param mailFolderName
	 *            메일폴더명
	 * @param fInfoList
	 *            첨부파일 정보
	 */
	public void requestFildDownload(MailHelper mail,
			String mailFolderName,
			ArrayList<AttachFileInfo> fInfoList) {
		// Passing a null save directory makes the worker thread use DOWNLOAD_CACHE_DIR.
		requestFildDownload(mail, mailFolderName, fInfoList, null);
	}

	/**
	 * @param mail
	 *            MailHelper 객체
	 * @param mailFolderName
	 *            메일폴더명
	 * @param fInfoList
	 *            첨부파일 정보
	 * @param saveDir
	 *            첨부파일 저장경로 (NULL 이면 디폴트 경로 사용)
	 */
	public void requestFildDownload(final MailHelper mail,
			final String mailFolderName,
			ArrayList<AttachFileInfo> fInfoList, final String saveDir) {

		// With a null MailHelper nothing happens and no listener callback fires.
		if (mail != null) {

			// This adapter reads the downLoadListener field at callback time. The worker thread
			// below instead uses the listener captured when the request was made.
			mail.getReadMail().setAttachFileDownloadListener(new ReadMail.AttachFileDownloadListener() {

				@Override
				public void downloadStart(File writeFile) {
					System.out.println("downloadStart");
					downLoadListener.downloadStart(writeFile);
				}

				// ReadMail's own error callback is not forwarded. Errors reach the caller only
				// through the downloadError calls in the worker thread.
				@Override
				public void downloadError(Exception e, File writeFile) {
				}

				@Override
				public void downloadding(File writeFile, int totalLength, int downloadLength) throws Exception {
					System.out.println("downloading");
					downLoadListener.downloadding(writeFile, totalLength, downloadLength);
				}

				@Override
				public void downloadEnd(File writeFile) {
					System.out.println("downloadEnd");
					downLoadListener.downloadEnd(writeFile);
				}

			});

			final AttachFileListDownLoadListener downloadlistener = downLoadListener;
			final ArrayList<AttachFileInfo> arrFileInfo = fInfoList;

			FileUtils.deleteFileInDirectory(new File(DOWNLOAD_CACHE_DIR));

			// Every listener callback from here runs on this background thread, not on the thread
			// that called the method.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Files are processed in order. Any failure returns at once, which skips the
					// remaining files and onFinish. An empty list reaches onFinish immediately.
					for (AttachFileInfo info : arrFileInfo) {
						String saveTargetDir;

						if (saveDir == null || saveDir.length() == 0) {
							saveTargetDir = DOWNLOAD_CACHE_DIR;
						} else {
							saveTargetDir = saveDir;
						}

						// 파일명의 공백을 '_'로 치환
						String strWriteName = info.getAttachFileName().replace(' ', '_');

						// Only the last path component is kept. For example, "docs/my report.pdf"
						// becomes "docs/my_report.pdf", then "my_report.pdf".
						strWriteName = new File(strWriteName).getName();

						final File writeFile = new File(saveTargetDir, strWriteName);

						// This check rejects names that resolve outside the target directory. For
						// example, a name of ".." resolves to the parent directory, fails the
						// check and aborts the batch.
						if (!isInsideDirectory(new File(saveTargetDir), writeFile)) {
							downloadlistener.downloadError(new java.lang.Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION),
									writeFile);
							return;
						}

						System.out.println("write file path : " + writeFile.getPath());

						// Any earlier file with the same name is removed before writing.
						if (writeFile.isFile()) {
							writeFile.delete();
						}

						long lFileSize = info.getAttachFileSize();
						long freeSpaceInternalMemorySize = SystemUtils.getUsableSpace(new File(saveTargetDir));
						// Equal sizes also count as a shortage. A 5 MB attachment with exactly 5
						// MB of usable space fails.
						if (lFileSize >= freeSpaceInternalMemorySize) {
							String errorMessage = String.format(mContext.getString(R.string.message_sdcard_shortage),
									info.getAttachFileName());
							CommonAlertDialog.showDefaultDialog(mContext, mContext.getString(R.string.wrong),
									errorMessage,
									mContext.getString(R.string.ok));
							downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_STORAGE_SHORTAGE),
									writeFile);

							return;
						}

						try {

							// The connection is checked before each file, so a dropped connection
							// stops the batch at the next item.
							if (!mail.getReadMail().isConnection()) {
								downloadlistener.downloadError(new java.lang.Exception(AttachFileListDownLoadListener.ERRMSG_CONNECT_EXCEPTION),
										writeFile);
								return;
							}

							boolean downloadSuccess = mail.getReadMail().writeAttachFile(mailFolderName, info,
									writeFile);

							if (downloadSuccess) {
								System.out.println("download Success");
								// The success report copies the uid, id, name and size, and adds
								// the absolute path where the file was written.
								downloadlistener.onItemDownSuccess(new AttachFileInfo(info.getUid(), info
										.getAttachFileId(), info.getAttachFileName(), info.getAttachFileSize(),
										writeFile.getAbsolutePath()));
							} else {
								System.out.println("download Error");
								downloadlistener.downloadError(new java.lang.Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION),
										writeFile);
								return;
							}

						} catch (Exception e) {
							// Any exception from ReadMail is reported with the same message as a
							// failed write.
							e.printStackTrace();
							downloadlistener.downloadError(new java.lang.Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION),
									writeFile);
							return;
						}
					}

					downloadlistener.onFinish();
				}
			}).start();

		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. An IOException
	 * counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so a sibling such as DownloadCache2 does not match the
			// prefix of DownloadCache. The directory itself also fails the check.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Extends ReadMail's listener, so one object receives start, progress, end and error events,
	 * plus the per-item success and final finish events. The message constants travel as Exception
	 * messages, so a listener can tell the failure causes apart.
	 */
	public interface AttachFileListDownLoadListener extends ReadMail.AttachFileDownloadListener {

		public static final String ERRMSG_DOWNLOAD_EXCEPTION = "Error Download Item";

		public static final String ERRMSG_CONNECT_EXCEPTION = "Server not Connected";

		public static final String ERRMSG_STORAGE_SHORTAGE = "Error Storage shortage";

		public void onItemDownSuccess(AttachFileInfo AttachFileInfo);

		public void onFinish();

	}

	/**
	 * Must be set before requestFildDownload, because the worker thread captures the listener when
	 * the request starts.
	 */
	public void setAttachFileDownLoadListener(AttachFileListDownLoadListener listener) {
		this.downLoadListener = listener;
	}
}
