/*
 * Prepares mail account settings and downloads mail attachments. getMailActivityIntent builds a
 * Bundle of account extras from either the external mail preferences or the login response, and
 * setGlobalVariablesFromIntent reads the same keys into the GlobalVariables made in the
 * constructor. For downloads a caller sets an AttachFileListDownLoadListener first, then calls
 * requestFildDownload. That method fetches each attachment on a new thread and reports progress,
 * errors, per-item success and completion to the listener. saveHtmlInCache separately writes HTML
 * to one fixed cache file.
 */
package com.ixriren.android.gw.mail.imap;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.mail.common.dialog.CommonAlertDialog;
import com.ixriren.android.gw.mail.common.utils.FileUtils;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.data.AttachFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MailHandler {

	public static final String MAIL_ROOT_DIR = GroupwareApp.FILE_DIR_PATH;

	public static final String WEB_CACHE_FILENAME = "mailcontent.htm";

	public static final byte FILE_BYTE_UNIT = 10;
	

	private GlobalVariables mailGlobalVars = null;

	private AttachFileListDownLoadListener downLoadListener = null;

	/**
	 * Adds a per-item success callback and an end-of-batch callback to ReadMail's download events;
	 * the ERRMSG strings are the messages of the exceptions passed to downloadError.
	 */
	public interface AttachFileListDownLoadListener extends ReadMail.AttachFileDownloadListener {

		public final static String ERRMSG_STORAGE_SHORTAGE = "Error Storage shortage";
		public final static String ERRMSG_DOWNLOAD_EXCEPTION = "Error Download Item";
		public final static String ERRMSG_CONNECT_EXCEPTION = "Server not Connected";

		abstract public void onItemDownSuccess(AttachFileInfo log);
		abstract public void onFinish();
	}

	private Context mContext;
	
	public MailHandler(Context context) {

		mailGlobalVars = new GlobalVariables(context);
		this.mContext = context;
		
	}

	/**
	 * Each missing string extra falls back to a fixed default and each missing SSL flag to false,
	 * so every field is set after the call; values that are present are used as given, without
	 * checks.
	 */
	public void setGlobalVariablesFromIntent(Intent intentFromGW) {
		
		if (mailGlobalVars == null) {
			return;
		}
		
		String object;
		
		object = intentFromGW.getStringExtra("email_protocol");
		if (object != null) {
			mailGlobalVars.setRevMailBoxProtocalKind(object);
		} else {
			mailGlobalVars.setRevMailBoxProtocalKind("imap");
		}

		object = intentFromGW.getStringExtra("email_address");
		if (object != null) {
			mailGlobalVars.setUserEmailAddress(object);
		} else {
			mailGlobalVars.setUserEmailAddress("account@gmail.com");
		}

		boolean boolObject = intentFromGW.getBooleanExtra("receive_ssl", false);
		mailGlobalVars.setRevSSL(boolObject);

		object = intentFromGW.getStringExtra("receive_host");
		if (object != null) {
			mailGlobalVars.setRevHost(object);
		} else {
			mailGlobalVars.setRevHost("imap.gmail.com");
		}

		object = intentFromGW.getStringExtra("receive_port");
		if (object != null) {
			mailGlobalVars.setRevPort(object);
		} else {
			mailGlobalVars.setRevPort("993");
		}

		boolObject = intentFromGW.getBooleanExtra("smtp_ssl", false);
		mailGlobalVars.setSmtpSSL(boolObject);

		object = intentFromGW.getStringExtra("smtp_host");
		if (object != null) {
			mailGlobalVars.setSendHost(object);
		} else {
			mailGlobalVars.setSendHost("smtp.gmail.com");
		}

		object = intentFromGW.getStringExtra("smtp_port");
		if (object != null) {
			mailGlobalVars.setSendPort(object);
		} else {
			mailGlobalVars.setSendPort("465");
		}

		object = intentFromGW.getStringExtra("email_password");
		if (object != null) {
			mailGlobalVars.setPassword(object);
		} else {
			mailGlobalVars.setPassword("password");
		}

		object = intentFromGW.getStringExtra("user_name");
		if (object != null) {
			mailGlobalVars.setUserName(object);
		} else {
			mailGlobalVars.setUserName("홍길동");
		}
	}

	public GlobalVariables getMailGlobalObject() {

		return mailGlobalVars;
	}

	/**
	 * Writes html to the single cache file under MAIL_ROOT_DIR, creating folders and deleting the
	 * old copy first; getBytes uses the platform default charset. A write error is only printed
	 * and the path is still returned, so the caller cannot tell that it failed.
	 */
	public static String saveHtmlInCache(String html) {
		
		File writeFile = new File(MAIL_ROOT_DIR, WEB_CACHE_FILENAME);
		File parentFile = writeFile.getParentFile();
		if(!parentFile.isDirectory()) {
			parentFile.mkdirs();
		}
		if(writeFile.isFile()) {
			writeFile.delete();
		}
		
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(writeFile));
			out.write(html.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return writeFile.getAbsolutePath();
	}
	
	
	/**
	 * A null saveDir makes the download go to GroupwareApp.DOWNLOAD_CACHE_DIR.
	 */
	public void requestFildDownload(MailHelper mail, String mailFolderName, ArrayList<AttachFileInfo> arrFileInfo) {
		requestFildDownload(mail, mailFolderName, arrFileInfo, null);
	}

	public void requestFildDownload(
			final MailHelper mail, 
			final String mailFolderName, 
			final ArrayList<AttachFileInfo> arrFileInfo,
			final String saveDir) {
		
		// With no mail helper the method returns and the listener gets no callback at all.
		if (mail == null) {
			return;
		}
		// Forwards ReadMail progress to whatever listener the field holds when each event fires.
		// ReadMail's own error event is dropped because the loop below reports each failure once.
		mail.getReadMail().setAttachFileDownloadListener(new ReadMail.AttachFileDownloadListener() {
			@Override
			public void downloadStart(File writeFile) {
				downLoadListener.downloadStart(writeFile);
			}
			@Override
			public void downloadding(File file, int total, int current) throws Exception {
				downLoadListener.downloadding(file, total, current);
			}
			@Override
			public void downloadEnd(File writeFile) {
				downLoadListener.downloadEnd(writeFile);
			}
			@Override
			public void downloadError(Exception e, File writeFailFile) {
				// errors are reported by the download thread below
			}
		});
		
		// Fixed at call time, so a listener set later does not receive this batch's error, success
		// or finish calls.
		final AttachFileListDownLoadListener downloadlistener = downLoadListener;

		File sdCard = new File(GroupwareApp.DOWNLOAD_CACHE_DIR);
		// Empties the cache folder before every request, even when saveDir points somewhere else.
		FileUtils.deleteFileInDirectory(sdCard);
		
		// Items are fetched one after another. The first failure reports downloadError and ends
		// the thread, so later items are skipped and onFinish is not called.
		new Thread(new Runnable() {
			@Override
			public void run() {

				for (AttachFileInfo log : arrFileInfo) {
					String dir = GroupwareApp.DOWNLOAD_CACHE_DIR;
					if (saveDir != null && saveDir.length() != 0) {
						dir = saveDir;
					}
					// Spaces become underscores and getName drops any folder part, e.g.
					// "../docs/my file.pdf" becomes "my_file.pdf"; a name left empty, "." or ".."
					// is rejected below.
					String replaceName = new File(log.getAttachFileName().replace(' ', '_')).getName();
					File writeFile = new File(dir, replaceName);
					if (replaceName.length() == 0 || replaceName.equals(".") || replaceName.equals("..")) {
						downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION), writeFile);
						return;
					}
					// An existing file with the same name is deleted and written again.
					if (writeFile.isFile()) {
						writeFile.delete();
					}

					long storageFreeSize = SystemUtils.getUsableSpace(new File(dir));
					// Compared against the free space of the storage holding the target folder. A
					// size equal to the free space also counts as a shortage.
					if (log.getAttachFileSize() >= storageFreeSize) { 
						String message = String.format(mContext.getString(R.string.error_sdcard_shortage), log.getAttachFileName());
						CommonAlertDialog.showDefaultDialog(
								mContext, 
								mContext.getString(R.string.wrong), 
								message, 
								mContext.getString(R.string.ok));
						downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_STORAGE_SHORTAGE), writeFile);
						return;
					}
					try {
						
						if(!mail.getReadMail().isConnection()) {
							downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_CONNECT_EXCEPTION), writeFile);
							return;
						}
						
						boolean isSuccess = mail.getReadMail().writeAttachFile(mailFolderName, log, writeFile);
						if (!isSuccess) {
							downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION), writeFile);
							return;
						}
						
						// The success record is a new AttachFileInfo that carries the written
						// absolute path; the input entry is not changed.
						downloadlistener.onItemDownSuccess(new AttachFileInfo(
								log.getUid(), 
								log.getAttachFileId(), 
								log.getAttachFileName(), 
								log.getAttachFileSize(), 
								writeFile.getAbsolutePath()
								));
						
					} catch (Exception e) {
						e.printStackTrace();
						downloadlistener.downloadError(new Exception(AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION), writeFile);
						return;
					}
				}
				// Reached only when every item succeeded; an empty list comes straight here.
				downloadlistener.onFinish();
			}
		}).start();
	}

	public void setAttachFileDownLoadListener(AttachFileListDownLoadListener downloadlistener) {
		downLoadListener = downloadlistener;
	}

	/**
	 * Builds the extras that setGlobalVariablesFromIntent reads. With external mail on, all six
	 * preference values must be non-empty, and the account is set to imap with SSL for both
	 * directions. Otherwise the login response must name imap, and its hosts, ports, SSL flags and
	 * address are used along with the saved login password. When a check fails, the Bundle holds
	 * only an error message and an after-action value.
	 */
	public static Bundle getMailActivityIntent(Context context) {
		LoginResponse loginResponse = GroupwareApp.getLoginResponse();
		GroupwarePreferences groupwarePreferences = GroupwarePreferences.getInstance(context);
		Resources resources = context.getResources();
		Bundle intentFromGW = new Bundle();
		if (groupwarePreferences.getExtEmailUseYn()) {
			if (groupwarePreferences.getExtEmailID() == null
					|| groupwarePreferences.getExtEmailID().length() == 0
					|| groupwarePreferences.getExtEmailPassword() == null
					|| groupwarePreferences.getExtEmailPassword().length() == 0
					|| groupwarePreferences.getExtIMapAddress() == null
					|| groupwarePreferences.getExtIMapAddress().length() == 0
					|| groupwarePreferences.getExtIMapPort() == null
					|| groupwarePreferences.getExtIMapPort().length() == 0
					|| groupwarePreferences.getExtSmtpAddress() == null
					|| groupwarePreferences.getExtSmtpAddress().length() == 0
					|| groupwarePreferences.getExtSmtpPort() == null
					|| groupwarePreferences.getExtSmtpPort().length() == 0) {
				// 외부 메일 사용자 정보 확인이 안될경우
				intentFromGW.putString("extra_error_after_action_type",
						"ixriren/groupware");
				intentFromGW.putString("extra_error_message", resources
						.getString(R.string.error_cannot_use_mail));
				return intentFromGW;
			}
			
			intentFromGW.putString("email_protocol", "imap");
			intentFromGW.putBoolean("receive_ssl", true);
			intentFromGW.putString("receive_host",
					groupwarePreferences.getExtIMapAddress());
			intentFromGW.putString("receive_port",
					groupwarePreferences.getExtIMapPort());
			intentFromGW.putString("smtp_host",
					groupwarePreferences.getExtSmtpAddress());
			intentFromGW.putString("smtp_port",
					groupwarePreferences.getExtSmtpPort());
			intentFromGW.putBoolean("smtp_ssl", true);
			intentFromGW.putString("email_address",
					groupwarePreferences.getExtEmailID());
			intentFromGW.putString("email_password",
					groupwarePreferences.getExtEmailPassword());
			intentFromGW.putString("user_name", loginResponse.getMemberName());
		} else {
			if (loginResponse.getEmailProtocal() == null
					|| loginResponse.getEmailProtocal().length() == 0
					|| !loginResponse.getEmailProtocal().equals("imap")) {
				// 내부 메일 사용자 정보 확인이 안될경우
				intentFromGW.putString("extra_error_after_action_type",
						"ixriren/groupware");
				intentFromGW.putString("extra_error_message", resources
						.getString(R.string.error_cannot_use_mail));
				return intentFromGW;
			}
			intentFromGW.putString("email_protocol",
					loginResponse.getEmailProtocal());
			intentFromGW.putBoolean("receive_ssl",
					loginResponse.isSSLReceive());
			intentFromGW.putString("receive_host",
					loginResponse.getReceiveHost());
			intentFromGW.putString("receive_port",
					loginResponse.getReceivePort());
			intentFromGW.putString("smtp_host", loginResponse.getSmtpHost());
			intentFromGW.putString("smtp_port", loginResponse.getSmtpPort());
			intentFromGW.putBoolean("smtp_ssl", loginResponse.isSSLSmtp());
			intentFromGW.putString("email_address",
					loginResponse.getEmailAddress());
			intentFromGW.putString("email_password",
					GroupwarePreferences.getInstance(context).getPassword());
			intentFromGW.putString("user_name", loginResponse.getMemberName());
		}
		return intentFromGW;
	}
}
