package com.ixriren.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

/**
 * Facts about the device and the installed package.
 */
public class SystemUtils {
	private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

	/**
	 * The device's ANDROID_ID; where it has none, an id made once and kept in the app's preferences.
	 */
	public static String getUniqueDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtils.isNotNullString(id)) return id;
		SharedPreferences pref = context.getSharedPreferences("system_utils", Context.MODE_PRIVATE);
		id = pref.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			pref.edit().putString("device_id", id).commit();
		}
		return id;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static int getPackageVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getPackageVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** The Wi-Fi MAC address; never null. */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return StringUtils.isNotNullString(mac) ? mac : DEFAULT_MAC_ADDRESS;
	}

	public static int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPhoneHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Free bytes of the internal storage. */
	public static long getAvailableInternalMemorySize() {
		return new android.os.StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	/** Free space of the storage that holds the path: that of its nearest existing folder, 0 if none. */
	public static long getUsableSpace(File path) {
		File existing = path.getAbsoluteFile();
		while (existing != null && !existing.exists()) {
			existing = existing.getParentFile();
		}
		return existing != null ? existing.getUsableSpace() : 0;
	}
}
