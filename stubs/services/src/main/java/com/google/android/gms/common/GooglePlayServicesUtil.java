package com.google.android.gms.common;

import android.app.Activity;
import android.content.DialogInterface;

/** Stand-in for Play services' error helper: no Play services here, so no error is recoverable. */
public class GooglePlayServicesUtil {
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return false;
    }
}
