/*
 * Picks the first logo whose display type matches from the login response's logo list, then either
 * reuses the saved copy or downloads the logo again. The saved record comes from savedLogoData and
 * the server record from the chosen logo. They must agree on company id, user id, download url and
 * version under same(), and the saved file must exist; then downloadingEnd fires at once with that
 * file. Otherwise a DownloadManager writes the logo under diskDir, and its start, progress, end
 * and exception callbacks go to the listener. Early exits make no callback.
 */
package com.ixriren.android.gw;

import android.app.Activity;

import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.gw.data.LocalSaveLogoData;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Picks the server logo for this display type and downloads it when the saved one (same company,
 * user, url and version, file present) does not match; a saved matching file is reported as
 * downloaded at once.
 */
public class CustomLogoUpdateProcess {

	public interface OnCustomLogoUpdateProcessListener {
		void downloadingStart(LoginResponse.LogoData logoData, File disk);

		void downloading(LoginResponse.LogoData logoData, File disk, int totalCount, int currentCount);

		void downloadingEnd(LoginResponse.LogoData logoData, File disk);

		void downloadError(LoginResponse.LogoData logoData, File disk, Exception errEx);
	}

	private SessionData sessionData;
	private OnCustomLogoUpdateProcessListener listener;

	public CustomLogoUpdateProcess(Activity activity, SessionData sessionData, OnCustomLogoUpdateProcessListener listener) {
		this.sessionData = sessionData;
		this.listener = listener;
	}

	public void execCustomLogoUpdateProcess(String displayType, String diskDir, String savedLogoData,
			List<LoginResponse.LogoData> logoList) {
		// A null list, session or listener ends the call with no listener callback.
		if (logoList == null || sessionData == null || listener == null) return;
		LoginResponse.LogoData logo = null;
		// Only the first entry with an equal display type is used, and a null displayType matches
		// nothing.
		for (LoginResponse.LogoData data : logoList) {
			if (displayType != null && displayType.equals(data.getDisplayType())) {
				logo = data;
				break;
			}
		}
		if (logo == null) return;
		String fileName = FileUtils.getDownloadUrlFileName(logo.getLogoURL());
		// A url with no file name found by getDownloadUrlFileName also stops here without a
		// callback.
		if (fileName == null) return;

		LocalSaveLogoData saved = new LocalSaveLogoData(sessionData, savedLogoData);
		LocalSaveLogoData server = new LocalSaveLogoData(sessionData, logo, null);
		// Reuse needs the saved path to name an existing file and all four fields to agree; null
		// and empty strings count as equal.
		if (saved.getLocalFilePath() != null && new File(saved.getLocalFilePath()).isFile()
				&& same(saved.getCompanyId(), server.getCompanyId()) && same(saved.getUserId(), server.getUserId())
				&& same(saved.getDownloadUrl(), server.getDownloadUrl()) && same(saved.getVersion(), server.getVersion())) {
			listener.downloadingEnd(logo, new File(saved.getLocalFilePath()));
			return;
		}

		File dir = new File(diskDir);
		if (!dir.isDirectory()) dir.mkdirs();
		// The file name gets a logo_ prefix: a url ending in a.png is written as
		// diskDir/logo_a.png.
		final File disk = new File(dir, "logo_" + fileName);
		final LoginResponse.LogoData logoData = logo;
		DownloadManager dm = new DownloadManager();
		dm.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			public void OnDownloadStatus(int status) {
				if (status == DownloadManager.DOWNLOAD_START) {
					listener.downloadingStart(logoData, disk);
				} else if (status == DownloadManager.DOWNLOAD_END_SUCCESS) {
					listener.downloadingEnd(logoData, disk);
				} else if (status == DownloadManager.DOWNLOAD_END_FAIL) {
					// A failed end status carries no exception from the manager, so a new
					// IllegalStateException is created for the listener.
					listener.downloadError(logoData, disk, new IllegalStateException("logo download failed"));
				}
			}

			// fileSize is passed as totalCount and downloadSize as currentCount, in that order.
			public void OnDownloadingMessage(int fileSize, int downloadSize) {
				listener.downloading(logoData, disk, fileSize, downloadSize);
			}

			public void OnDownloadException(Exception e) {
				listener.downloadError(logoData, disk, e);
			}
		});
		dm.startDownload(logo.getLogoURL(), disk.getAbsolutePath());
	}

	/**
	 * null and empty count as equal. same(null, "") and same("", null) are true, and same("a",
	 * null) is false because b becomes "" before equals.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null || b.length() == 0 : a.equals(b == null ? "" : b);
	}
}
