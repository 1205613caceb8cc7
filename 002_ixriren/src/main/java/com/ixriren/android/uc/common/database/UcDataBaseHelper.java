/*
 * Keeps one process-wide instance over a SQLiteOpenHelper whose schema comes from TABLES: onCreate
 * builds every table from it, and createTemporaryTable builds a table's copy under the _TEMP
 * suffix. getDatabase opens a writable database on demand, and the search methods are
 * bound-parameter queries that return open cursors, which the caller must close. A background
 * update fills the _TEMP tables, and moveTemporaryTables then swaps their rows into the originals
 * in one transaction.
 */
package com.ixriren.android.uc.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriren.android.uc.common.mygroup.MygroupHelper;

import java.util.Arrays;

/**
 * The local database of the organization chart (COMP, PART, EMPLOYEE, PROFILE), the user's groups
 * (MYGROUP, MYMEMBER) and the notes (NOTE_DATA, NOTE_GROUP, NOTE_FILE, NOTE_RECENT). A background
 * update writes the organization into the "_TEMP" copies, which are moved in later.
 */
public class UcDataBaseHelper {
	private static final String DB_NAME = "uc_common.db";
	/**
	 * Raising this makes the next open run onUpgrade, which drops and recreates every table in
	 * TABLES, so the stored organization, group and note rows are all lost.
	 */
	private static final int DB_VERSION = 5;
	/**
	 * Suffix of the staging copies, e.g. EMPLOYEE_TEMP.
	 */
	public static final String TEMP = "_TEMP";

	/** Table name, then its columns. */
	static final String[][] TABLES = {
			{ "COMP", "cid TEXT", "cname TEXT" },
			{ "PART", "cid TEXT", "parent TEXT", "pid TEXT", "pname TEXT", "member INTEGER", "ptype INTEGER", "path TEXT",
					"path_nm TEXT" },
			{ "EMPLOYEE", "bmark INTEGER", "cid TEXT", "duty TEXT", "eid TEXT", "ekey TEXT", "ename TEXT", "path TEXT",
					"pid TEXT", "pname TEXT", "position TEXT", "tname TEXT", "path_nm TEXT" },
			{ "PROFILE", "eid TEXT", "email TEXT", "phone TEXT", "tel TEXT", "fax TEXT", "address TEXT", "entrance TEXT" },
			{ "MYGROUP", "gid TEXT", "gname TEXT" },
			{ "MYMEMBER", "gid TEXT", "cid TEXT", "eid TEXT" },
			{ "NOTE_DATA", "uId INTEGER PRIMARY KEY AUTOINCREMENT", "mId INTEGER", "type TEXT", "sDate TEXT", "sTime TEXT",
					"senderId TEXT", "senderCoId TEXT", "senderName TEXT", "senderDeptId TEXT", "num TEXT",
					"receiverId TEXT", "receiverCoId TEXT", "receiverName TEXT", "receiverDeptId TEXT", "mText TEXT",
					"fileYn TEXT", "frecYn TEXT", "status TEXT", "fMid TEXT", "fDid TEXT", "secuYn TEXT", "groupId TEXT" },
			{ "NOTE_GROUP", "eids TEXT PRIMARY KEY", "eNames TEXT", "updateDate TEXT", "mText TEXT", "fileYn TEXT",
					"type TEXT" },
			{ "NOTE_FILE", "noteId INTEGER", "id TEXT", "fname TEXT", "finfo TEXT", "fpath TEXT", "ftype TEXT" },
			{ "NOTE_RECENT", "eid TEXT PRIMARY KEY", "updateDate TEXT" } };

	/**
	 * Moved together by changeOrgFromTempTableToOriginalTable; each name must also appear in
	 * TABLES.
	 */
	static final String[] ORG_TABLES = { "COMP", "PART", "EMPLOYEE", "PROFILE" };
	static final String[] MYGROUP_TABLES = { "MYGROUP", "MYMEMBER" };

	private static UcDataBaseHelper instance;

	private final Context context;
	private final OpenHelper openHelper;
	private SQLiteDatabase database;
	private UcDataBaseUpgradeListener upgradeListener;
	private MygroupHelper mygroupHelper;

	private UcDataBaseHelper(Context context) {
		// Keeps the application context, which getInstance compares by reference to decide whether
		// to rebuild.
		this.context = context.getApplicationContext();
		openHelper = new OpenHelper(this.context);
	}

	public static synchronized UcDataBaseHelper getInstance(Context context) {
		// A different application context closes the old instance and replaces it; any context of
		// the same application gets the existing one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null) {
				instance.close();
			}
			instance = new UcDataBaseHelper(context);
		}
		return instance;
	}

	public void setUcDataBaseUpgradeListener(UcDataBaseUpgradeListener listener) {
		upgradeListener = listener;
	}

	public synchronized void open() {
		if (!isOpen()) {
			// The first open may run onCreate or onUpgrade, and so the upgrade listener, on the
			// calling thread.
			database = openHelper.getWritableDatabase();
		}
	}

	public synchronized void close() {
		openHelper.close();
		// Cleared so that the next getDatabase reopens rather than returning a closed handle.
		database = null;
	}

	public synchronized boolean isOpen() {
		return database != null && database.isOpen();
	}

	/** The database, opened when needed. */
	public synchronized SQLiteDatabase getDatabase() {
		open();
		return database;
	}

	public SQLiteDatabase getNoteDB() {
		return getDatabase();
	}

	public MygroupHelper getMyGroup() {
		if (mygroupHelper == null) {
			mygroupHelper = new MygroupHelper();
		}
		return mygroupHelper;
	}

	public Cursor rawQuery(String sql) {
		return getDatabase().rawQuery(sql, null);
	}

	private Cursor query(String table, String[] columns, String selection, String[] args, String orderBy) {
		return getDatabase().query(table, columns, selection, args, null, null, orderBy);
	}

	/**
	 * Builds one placeholder per value: in("eid", 3) gives "eid IN (?,?,?)".
	 */
	private static String in(String column, int count) {
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(')').toString();
	}

	public Cursor searchEmployee(String[] eids) {
		// The array is bound as the arguments, so there is exactly one placeholder per id; rows
		// are sorted by name.
		return query("EMPLOYEE", null, in("eid", eids.length), eids, "ename ASC");
	}

	public Cursor searchEmployee(String eid) {
		return searchEmployee(eid, false);
	}

	public Cursor searchEmployee(String eid, boolean like) {
		if (like) {
			// Substring match sorted by name: "12" also finds "A120".
			return query("EMPLOYEE", null, "eid like ?", new String[] { "%" + eid + "%" }, "ename ASC");
		}
		return query("EMPLOYEE", null, "eid=?", new String[] { eid }, null);
	}

	public Cursor searchEmployeeInDepartment(String pid) {
		// pid=NULL never matches in SQL, so null selects the employees whose pid is NULL instead.
		if (pid == null) {
			return query("EMPLOYEE", null, "pid is null", null, "ename ASC");
		}
		return query("EMPLOYEE", null, "pid=?", new String[] { pid }, "ename ASC");
	}

	public Cursor searchProfile(String eid) {
		return query("PROFILE", null, "eid=?", new String[] { eid }, null);
	}

	public Cursor searchProfileInfoFromEmail(String[] emails) {
		return query("PROFILE", new String[] { "eid", "email" }, in("email", emails.length), emails, null);
	}

	public Cursor searchCompany(String cid) {
		return query("COMP", null, "cid=?", new String[] { cid }, null);
	}

	public Cursor searchRootDepartment(String cid) {
		// Roots are the company's departments whose parent is NULL or empty.
		return query("PART", null, "cid=? and (parent is null or parent='')", new String[] { cid }, "path ASC");
	}

	/** The sub-departments of parentPid; with no parent, the company's root departments. */
	public Cursor searchDepartment(String cid, String parentPid) {
		if (parentPid == null) {
			return searchRootDepartment(cid);
		}
		// Without a company, the parent id alone decides, across all companies.
		if (cid == null) {
			return query("PART", null, "parent=?", new String[] { parentPid }, "path ASC");
		}
		return query("PART", null, "cid=? and parent=?", new String[] { cid, parentPid }, "path ASC");
	}

	public Cursor searchInfoDepartment(String pid) {
		return query("PART", null, "pid=?", new String[] { pid }, null);
	}

	public Cursor searchDepartmentFromPartName(String cid, String keyword) {
		String like = "%" + keyword + "%";
		if (cid == null) {
			return query("PART", null, "pname like ?", new String[] { like }, "path ASC");
		}
		return query("PART", null, "cid=? and pname like ?", new String[] { cid, like }, "path ASC");
	}

	/**
	 * Finds a definition by exact table name; an unknown name throws IllegalArgumentException
	 * before any SQL runs.
	 */
	static String[] table(String name) {
		for (String[] t : TABLES) {
			if (t[0].equals(name)) {
				return t;
			}
		}
		throw new IllegalArgumentException(name);
	}

	static String createSql(String[] table, String name) {
		// Skips the name and strips Arrays.toString's brackets: {"COMP","cid TEXT","cname TEXT"}
		// with name COMP_TEMP gives CREATE TABLE IF NOT EXISTS COMP_TEMP (cid TEXT, cname TEXT).
		return "CREATE TABLE IF NOT EXISTS " + name + " ("
				+ Arrays.toString(Arrays.copyOfRange(table, 1, table.length)).replaceAll("^\\[|\\]$", "") + ")";
	}

	/** Creates the empty "_TEMP" copy of a table for a background update. */
	void createTemporaryTable(String name) {
		SQLiteDatabase db = getDatabase();
		// Dropping first discards rows left by an earlier run, so the copy starts empty.
		db.execSQL("DROP TABLE IF EXISTS " + name + TEMP);
		db.execSQL(createSql(table(name), name + TEMP));
	}

	/**
	 * Drops every staging copy of the organization and group tables; IF EXISTS skips the missing
	 * ones.
	 */
	public void dropTemporaryTable() {
		SQLiteDatabase db = getDatabase();
		for (String name : ORG_TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + name + TEMP);
		}
		for (String name : MYGROUP_TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + name + TEMP);
		}
	}

	public boolean changeOrgFromTempTableToOriginalTable() {
		return moveTemporaryTables(ORG_TABLES);
	}

	public boolean changeMyGroupFromTempTableToOriginalTable() {
		return moveTemporaryTables(MYGROUP_TABLES);
	}

	private boolean moveTemporaryTables(String[] names) {
		SQLiteDatabase db = getDatabase();
		// All listed tables move in one transaction: if any step throws, e.g. on a missing _TEMP
		// table, nothing is committed, the originals keep their rows and false is returned.
		db.beginTransaction();
		try {
			for (String name : names) {
				db.execSQL("DELETE FROM " + name);
				// SELECT * copies by position, so each _TEMP copy needs the original's columns in
				// the same order.
				db.execSQL("INSERT INTO " + name + " SELECT * FROM " + name + TEMP);
				// The drop is inside the transaction, so a failed move leaves the copy in place as
				// well.
				db.execSQL("DROP TABLE " + name + TEMP);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inner class so that onUpgrade can reach the outer upgradeListener.
	 */
	private class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String[] t : TABLES) {
				db.execSQL(createSql(t, t[0]));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (upgradeListener != null) {
				upgradeListener.upgradeStart(oldVersion, newVersion);
			}
			// Upgrade is a full rebuild between the start and end callbacks: every listed table is
			// dropped, then onCreate recreates them empty.
			for (String[] t : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + t[0]);
			}
			onCreate(db);
			if (upgradeListener != null) {
				upgradeListener.upgradeEnd(oldVersion, newVersion);
			}
		}
	}
}
