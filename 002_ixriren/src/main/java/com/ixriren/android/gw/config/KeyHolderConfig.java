/*
 * Holds a fixed list of per-login permission entries and looks up the first one matching a company
 * and login id. The static initializer fills the list once. getUseKeyHolderPermissionInfo walks it
 * in insertion order and returns the first entry whose isUseKeyHolder passes, or null. Each entry
 * pairs a login id with a flag that isUseHomeActivityKey reports only after passing the same
 * company and id check.
 */
package com.ixriren.android.gw.config;

import java.util.ArrayList;

public class KeyHolderConfig {

    /**
     * Order matters here: the lookup returns the first match, so a later entry with a repeated
     * login id is never returned.
     */
    private static final ArrayList<KeyHolderPermissionInfo> DOOR_PERMISSION_LIST;

    static {
        DOOR_PERMISSION_LIST = new ArrayList<KeyHolderPermissionInfo>();
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user01", true));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user02", true));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user03", true));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user04", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user05", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user06", false));

        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user07", true));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user08", true));

        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user09", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user10", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user11", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user12", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user13", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user14", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user15", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user16", false));

        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user17", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user18", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user19", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user20", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user21", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user22", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user23", false));
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user24", false));
        // This second "user01" entry comes after the first one, which holds true. A lookup for
        // user01 always returns the earlier entry, so this false flag is never reached.
        DOOR_PERMISSION_LIST.add(new KeyHolderPermissionInfo("user01", false));
    }

    public static KeyHolderPermissionInfo getUseKeyHolderPermissionInfo(String company, String id) {
        // A null company or id returns null at once; otherwise a null result means no entry
        // matched.
        if(company == null || id == null) return null;

        for(KeyHolderPermissionInfo info : DOOR_PERMISSION_LIST) {
            // Null entries are skipped rather than failing the loop.
            if(info == null) continue;
            if(info.isUseKeyHolder(company, id)) return info;
        }

        return null;
    }

    /**
     * Both fields are set only in the constructor and have no setters, so an entry does not change
     * after creation.
     */
    public static class KeyHolderPermissionInfo {

        private String loginId = null;
        private boolean isUseHomeActivityKey = false;

        public KeyHolderPermissionInfo(String loginId, boolean isFirstView) {
            super();
            this.loginId = loginId;
            this.isUseHomeActivityKey = isFirstView;
        }

        /**
         * Returns the stored flag only when isUseKeyHolder passes for the same arguments. For
         * example, the "user04" entry with company "admin" and id "user04" returns its false flag,
         * and any other company also gives false.
         */
        public boolean isUseHomeActivityKey(String company, String id) {
            if(!isUseKeyHolder(company, id)) return false;

            return isUseHomeActivityKey;
        }

        /**
         * Passes only for company "ixriren" or "admin" with an id exactly equal to loginId. The
         * comparison is case-sensitive. A null loginId, company or id always fails.
         */
        public boolean isUseKeyHolder(String company, String id) {

            if(loginId == null) {
                return false;
            }

            if(company != null && id != null) {
                if(!company.equals("ixriren") && !company.equals("admin")) {
                    return false;
                }

                if(!id.equals(loginId)) {
                    return false;
                }

                return true;
            }

            return false;
        }

    }

}
