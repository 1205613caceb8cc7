/*
 * Reads name, size, version, label and icon from an APK file through PackageManager. It compares
 * the file's version code with the installed package of the same name. getApplicationInfo returns
 * null when the archive cannot be parsed, and getPackageVersionCode returns 0 for a package that
 * is not installed.
 */
package com.ixriren.android.common.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.ixriren.android.common.util.StringUtils;

import java.io.File;

public class PackageUtil {

	private static final String TAG = StringUtils.getTag(PackageUtil.class);
	
	/**
	 * When the package is not installed, NameNotFoundException is caught and installed is left
	 * unset.
	 */
	public static ApkInfo getApplicationInfo(Context context, String filePath) {
		
		PackageManager pm = context.getPackageManager();
		File file = new File(filePath);
		PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
		ApkInfo apk = null;
		if (pi != null) {
			apk = new ApkInfo();
			apk.file = file;
			apk.size = file.length();
			apk.sizeString = Formatter.formatFileSize(context, apk.size);
			// Falls back to the version code as text, e.g. "12" when versionName is null.
			apk.version = pi.versionName == null ? String.valueOf(pi.versionCode) : pi.versionName;
			if (pi.packageName != null) {
				try {
					PackageInfo installed = pm.getPackageInfo(pi.packageName, 0);
					// 1: 설치된 버전보다 높음, 2: 같은 버전, 3: 설치된 버전보다 낮음
					if (installed.versionCode < pi.versionCode) {
						apk.installed = 1;
					} else if (installed.versionCode == pi.versionCode) {
						apk.installed = 2;
					} else {
						apk.installed = 3;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (pi.applicationInfo != null) {
				apk.label = pm.getApplicationLabel(pi.applicationInfo);
				apk.icon = pm.getApplicationIcon(pi.applicationInfo);
			}
		}
		
		return apk;
	}
	

	/**
	 * <pre>
	 *  해당 패키지의 설치된 버전 코드 추출 
	 *  @param context
	 *  @param pkgName
	 *  @return pkgVersionCode 패키지버전코드 (설치되지 않았다면 '0')
	 * </pre>
	 */
	public static int getPackageVersionCode(Context context, String pkgName) {
		// 0 also stands for "not installed", so an installed package with version code 0 looks the
		// same.
		int pkgVersionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
			pkgVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pkgVersionCode = 0;
		}
		return pkgVersionCode;
	}
	
}
