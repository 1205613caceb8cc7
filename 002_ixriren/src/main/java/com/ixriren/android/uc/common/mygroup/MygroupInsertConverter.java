/*
 * Turns group and member value objects into ContentValues and replaces the contents of MYGROUP,
 * MYMEMBER or their _TEMP copies with them. The temporary variants drop and recreate the copy from
 * a column list written here, then fill it, ready for changeMyGroupFromTempTableToOriginalTable to
 * move in.
 */
package com.ixriren.android.uc.common.mygroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDbInsertConverter.UcDbInsertConverterListener;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the user's groups and group members of P015 into MYGROUP / MYMEMBER, or into their "_TEMP"
 * copies for a background update, replacing what they held.
 */
public class MygroupInsertConverter {

	public static void processMyGroupDbConverter(Context context, List<MygroupInfo> groups, UcDbInsertConverterListener listener) {
		insert(context, "MYGROUP", groupValues(groups));
	}

	public static void processMyMemberDbConverter(Context context, List<MyMemberInfo> members, UcDbInsertConverterListener listener) {
		insert(context, "MYMEMBER", memberValues(members));
	}

	public static void processMyGroupTempDbConverter(Context context, List<MygroupInfo> groups, UcDbInsertConverterListener listener) {
		// This column list must match MYGROUP in UcDataBaseHelper.TABLES, in the same order,
		// because the move copies with SELECT *.
		createTemporary(context, "MYGROUP (gid TEXT, gname TEXT)");
		insert(context, "MYGROUP" + UcDataBaseHelper.TEMP, groupValues(groups));
	}

	public static void processMyMemberTempDbConverter(Context context, List<MyMemberInfo> members, UcDbInsertConverterListener listener) {
		// Same column order as MYMEMBER in TABLES, for the same reason.
		createTemporary(context, "MYMEMBER (gid TEXT, cid TEXT, eid TEXT)");
		insert(context, "MYMEMBER" + UcDataBaseHelper.TEMP, memberValues(members));
	}

	private static List<ContentValues> groupValues(List<MygroupInfo> groups) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// A null list gives no rows, so insert just empties the table.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("gid", groups.get(i).getGid());
			values.put("gname", groups.get(i).getGname());
			rows.add(values);
		}
		return rows;
	}

	private static List<ContentValues> memberValues(List<MyMemberInfo> members) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; members != null && i < members.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("gid", members.get(i).getGid());
			values.put("cid", members.get(i).getCid());
			values.put("eid", members.get(i).getEid());
			rows.add(values);
		}
		return rows;
	}

	/** tableDef: "NAME (columns)"; the copy is NAME_TEMP. */
	private static void createTemporary(Context context, String tableDef) {
		// The name ends at the first space: "MYMEMBER (gid TEXT, cid TEXT, eid TEXT)" gives
		// MYMEMBER, and the rest of the string is appended after MYMEMBER_TEMP.
		String name = tableDef.substring(0, tableDef.indexOf(' '));
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		// Dropping first lets the plain CREATE TABLE succeed when a copy is left over.
		db.execSQL("DROP TABLE IF EXISTS " + name + UcDataBaseHelper.TEMP);
		db.execSQL("CREATE TABLE " + name + UcDataBaseHelper.TEMP + tableDef.substring(name.length()));
	}

	private static void insert(Context context, String table, List<ContentValues> rows) {
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so the table is replaced as a
			// whole.
			db.delete(table, null, null);
			for (ContentValues values : rows) {
				// Unlike insertOrThrow, insert logs a failed row and returns -1, so that row is
				// skipped and the rest still commit.
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
