/*
 * Turns JSON row arrays into table rows, taking the columns from UcDataBaseHelper.TABLES, so JSON
 * keys must match the column names. Each public method picks a table and either writes it directly
 * or first recreates its _TEMP copy and fills that. insert clears the target and adds the rows in
 * one transaction, reporting progress to an optional listener.
 */
package com.ixriren.android.uc.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes the rows of the organization file (arrays "comp", "part", "employee", "profile", keys named
 * as the columns) into the local tables, replacing what they held.
 */
public class UcDbInsertConverter {

	/** Progress of one table's rows. */
	public interface UcDbInsertConverterListener {
		void dbInsertStart(int maxTableLen);

		/**
		 * bError tells whether this row failed; idx counts from 1, so the last call has idx equal
		 * to max.
		 */
		void rowInsertting(boolean bError, JSONObject json, int idx, int max);

		void dbInsertEnd();

		void rowInsertError(Exception e, JSONObject json);
	}

	public static void processCompanyDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insert(context, "COMP", "COMP", rows, listener);
	}

	public static void processPartDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insert(context, "PART", "PART", rows, listener);
	}

	public static void processEmployeeDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insert(context, "EMPLOYEE", "EMPLOYEE", rows, listener);
	}

	public static void processProfileDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insert(context, "PROFILE", "PROFILE", rows, listener);
	}

	public static void processCompanyTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insertTemporary(context, "COMP", rows, listener);
	}

	public static void processPartTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insertTemporary(context, "PART", rows, listener);
	}

	public static void processEmployeeTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insertTemporary(context, "EMPLOYEE", rows, listener);
	}

	public static void processProfileTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		insertTemporary(context, "PROFILE", rows, listener);
	}

	private static void insertTemporary(Context context, String table, JSONArray rows, UcDbInsertConverterListener listener) {
		// Recreating the copy first leaves it empty, so the staged rows are exactly this array.
		UcDataBaseHelper.getInstance(context).createTemporaryTable(table);
		insert(context, table, table + UcDataBaseHelper.TEMP, rows, listener);
	}

	/** Replaces the rows of target (a table shaped as table) by one row per JSON object. */
	static void insert(Context context, String table, String target, JSONArray rows, UcDbInsertConverterListener listener) {
		String[] columns = UcDataBaseHelper.table(table);
		// A null array counts as zero rows: the target is still emptied and the listener sees
		// start(0) and then end.
		int max = rows == null ? 0 : rows.length();
		if (listener != null) {
			listener.dbInsertStart(max);
		}
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		db.beginTransaction();
		try {
			// The delete shares the transaction with the inserts, so the clear and the new rows
			// are committed together.
			db.delete(target, null, null);
			for (int i = 0; i < max; i++) {
				JSONObject row = rows.optJSONObject(i);
				boolean error = false;
				// A failing row is reported and skipped; the loop goes on and the transaction
				// still commits the other rows.
				try {
					db.insertOrThrow(target, null, values(columns, row));
				} catch (Exception e) {
					error = true;
					if (listener != null) {
						listener.rowInsertError(e, row);
					}
				}
				if (listener != null) {
					listener.rowInsertting(error, row, i + 1, max);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// Commits only if setTransactionSuccessful ran; if the delete or a listener throws,
			// nothing is committed, the exception propagates and dbInsertEnd is not called.
			db.endTransaction();
		}
		if (listener != null) {
			listener.dbInsertEnd();
		}
	}

	/** The row's values for the table's columns (by name; an absent key stays NULL). */
	static ContentValues values(String[] columns, JSONObject row) {
		ContentValues values = new ContentValues();
		for (int i = 1; i < columns.length; i++) {
			// The column name is the text before the first space: "member INTEGER" gives "member";
			// index 0 holds the table name and is skipped.
			String name = columns[i].substring(0, columns[i].indexOf(' '));
			if (row != null && row.has(name) && !row.isNull(name)) {
				// Values are stored as strings; SQLite's column affinity turns numeric text into
				// numbers for INTEGER columns.
				values.put(name, row.optString(name));
			}
		}
		return values;
	}

	/**
	 * Puts the companies of the login's company list (the group's affiliates) into COMP when the
	 * organization file did not hold them.
	 */
	public static void fillGroupCompTable(Context context) {
		try {
			// A parse failure or any later error is printed, and the companies inserted before it
			// stay.
			JSONObject login = new JSONObject(GroupwarePreferences.getInstance(context).getLoginData());
			JSONArray companies = login.optJSONArray("COMPANY");
			SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
			for (int i = 0; companies != null && i < companies.length(); i++) {
				JSONObject comp = companies.getJSONObject(i);
				String cid = comp.optString("CompanyID");
				// A company is added only when no COMP row has its id, so a second run adds no
				// duplicates.
				if (DatabaseUtils.queryNumEntries(db, "COMP", "cid=?", new String[] { cid }) == 0) {
					ContentValues values = new ContentValues();
					values.put("cid", cid);
					values.put("cname", comp.optString("CompanyNM"));
					db.insert("COMP", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
