/*
 * Callback pair that receives the permission names that ended up granted or denied.
 */
package com.ixriren.android.gw.permission;

import java.util.List;

public interface PermissionListener {
	void onPermissionGranted(List<String> permissions);

	void onPermissionDenied(List<String> permissions);
}
