package com.ixriren.android.gw.c2dm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a push and keeps the CPU awake until released (at most 10 s).
 */
public class PushWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	@SuppressWarnings("deprecation")
	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "gw:push");
		sCpuWakeLock.acquire(10000);
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld()) sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
