package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' security provider installer: the JVM's own security provider is current,
 * so it reports the provider as installed.
 */
public class ProviderInstaller {
    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        listener.onProviderInstalled();
    }
}
