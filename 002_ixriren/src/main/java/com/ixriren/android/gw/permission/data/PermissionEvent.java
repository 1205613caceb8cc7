/*
 * Immutable-in-practice carrier of a check outcome: a granted flag plus the permission names it
 * applies to, read by onPermissionResult to choose the granted or denied callback.
 */
package com.ixriren.android.gw.permission.data;

import java.util.List;

public class PermissionEvent {

    private boolean isPermission;
    private List<String> listPermissionNames;

    public PermissionEvent(boolean isPermission, List<String> listPermissionNames) {
        setPermission(isPermission, listPermissionNames);
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setPermission(boolean isPermission, List<String> listPermissionNames) {
        this.isPermission = isPermission;
        this.listPermissionNames = listPermissionNames;
    }

    public boolean isPermission() {
        return isPermission;
    }

    public List<String> getListPermissionNames(){
        return listPermissionNames;
    }
}
