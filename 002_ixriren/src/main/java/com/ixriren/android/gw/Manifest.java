/*
 * Groups the package's custom permission names as string constants under a nested permission
 * class.
 */
package com.ixriren.android.gw;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.ixriren.android.gw.permission.C2D_MESSAGE";
        public static final java.lang.String manifestReceiver="com.ixriren.android.gw.permission.manifestReceiver";
    }
}
