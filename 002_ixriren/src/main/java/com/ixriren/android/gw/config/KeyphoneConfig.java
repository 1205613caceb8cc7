/*
 * Keeps a fixed, in-memory list of login IDs allowed to open the keyphone view and looks up
 * whether a given account may use it. A static block fills the list once, when the class loads.
 * getKeyphonePermissionInfo walks the list in order and asks each KeyphonePermissionInfo whether
 * it accepts the account type and user ID, returning the first match or null. Nothing changes the
 * list after loading, so callers only read it.
 */
package com.ixriren.android.gw.config;

import java.util.ArrayList;

public class KeyphoneConfig {


	/**
	 * Shared by every caller and read only by getKeyphonePermissionInfo; list order decides which
	 * entry is returned when more than one would match.
	 */
	static private final ArrayList<KeyphonePermissionInfo> KEYPHONE_PERMISSION_LIST = new ArrayList<KeyphonePermissionInfo>();
	
	/**
	 * Adds 33 entries, "user01" through "user33"; adding an ID here is the only way to grant the
	 * view.
	 */
	static
	{
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user01"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user02"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user03"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user04"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user05"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user06"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user07"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user08"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user09"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user10"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user11"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user12"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user13"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user14"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user15"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user16"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user17"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user18"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user19"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user20"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user21"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user22"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user23"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user24"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user25"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user26"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user27"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user28"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user29"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user30"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user31"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user32"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("user33"));
	}
	
	/**
	 * Returns the first entry that accepts both arguments, or null when none does; for example
	 * ("Admin", "USER05") returns the "user05" entry, while ("guest", "user05") returns null
	 * because the account type is rejected.
	 */
	static public KeyphonePermissionInfo getKeyphonePermissionInfo(String accountType, String userId)
	{
		// A null argument could never match, so the scan is skipped.
		if(accountType == null || userId == null) return null;
		
		KeyphonePermissionInfo info = null;
		for(KeyphonePermissionInfo permissionInfo : KEYPHONE_PERMISSION_LIST)
		{
			// The null check guards the loop even though the static block adds no null entries.
			if(permissionInfo != null && permissionInfo.isAvailableKeyphoneView(accountType, userId)==true)
			{
				info = permissionInfo;
				break;
			}
		}
		
		return info;
	}
	

	/**
	 * Pairs one login ID with the rule that decides access; the ID is set once in the constructor.
	 */
	static public class KeyphonePermissionInfo
	{
		private String loginId = null;
		
		public KeyphonePermissionInfo(String loginId)
		{
			this.loginId = loginId;
		}
		
		public boolean isAvailableKeyphoneView(String accountType, String userId)
		{
			if(loginId == null) return false;
			if(accountType == null || userId == null) return false;
			
			// Only account types "ixriren" or "admin", in any letter case, can pass; every other
			// type is refused whatever the user ID.
			if(accountType.equalsIgnoreCase("ixriren") || accountType.equalsIgnoreCase("admin"))
			{
				// The user ID comparison also ignores case, so "USER12" matches the entry
				// "user12".
				return (userId.equalsIgnoreCase(loginId)==true);
			}
			
			return false;
		}
	}
}
