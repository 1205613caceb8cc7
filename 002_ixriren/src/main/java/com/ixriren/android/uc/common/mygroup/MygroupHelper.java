/*
 * Reads group data through a database handle the caller passes in: all groups in rowid order, and
 * the members of one group as EmployeeInfo built from the joined EMPLOYEE rows. Both close their
 * cursor in finally and return an empty list when nothing matches.
 */
package com.ixriren.android.uc.common.mygroup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's groups (MYGROUP) and their members (MYMEMBER joined to EMPLOYEE).
 */
public class MygroupHelper {

	public List<MygroupInfo> getMyGroups(SQLiteDatabase db) {
		List<MygroupInfo> groups = new ArrayList<MygroupInfo>();
		// Sorted by rowid, the order in which the rows were written.
		Cursor c = db.query("MYGROUP", null, null, null, null, null, "rowid ASC");
		try {
			while (c.moveToNext()) {
				MygroupInfo info = new MygroupInfo();
				info.setGid(c.getString(c.getColumnIndex("gid")));
				info.setGname(c.getString(c.getColumnIndex("gname")));
				groups.add(info);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	public List<EmployeeInfo> getMyMembers(SQLiteDatabase db, String gid) {
		List<EmployeeInfo> members = new ArrayList<EmployeeInfo>();
		// Inner join: a member whose eid has no EMPLOYEE row is left out of the result.
		Cursor c = db.rawQuery("SELECT EMPLOYEE.* FROM MYMEMBER JOIN EMPLOYEE ON MYMEMBER.eid=EMPLOYEE.eid"
				+ " WHERE MYMEMBER.gid=? ORDER BY EMPLOYEE.ename ASC", new String[] { gid });
		try {
			while (c.moveToNext()) {
				members.add(new EmployeeInfo(c));
			}
		} finally {
			c.close();
		}
		return members;
	}
}
