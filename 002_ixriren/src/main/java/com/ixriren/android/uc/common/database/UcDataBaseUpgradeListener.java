package com.ixriren.android.uc.common.database;

/**
 * Told when the local database is upgraded from an older version.
 */
public interface UcDataBaseUpgradeListener {
	void upgradeStart(int oldVersion, int newVersion);

	void upgradeEnd(int oldVersion, int newVersion);
}
