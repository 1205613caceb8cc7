/*
 * Reads organization data (companies, departments, employees, profiles and recent note contacts)
 * from the local SQLite database held by the UcDataBaseHelper singleton, and turns cursor rows
 * into value objects. Most methods get the database from the helper, run one query or a loop of
 * queries, build one object per row, and close the cursor in a finally block without closing the
 * database. Exceptions are caught and printed, so a failure returns whatever was built so far: an
 * empty or partial list, null, or zero. Two methods group employees into NameSet buckets keyed by
 * the upper-cased initial sound of the first name character, and one of them reuses the name
 * search. getProfile stores the profile it finds on the EmployeeInfo, so later calls skip the
 * query.
 */
package com.ixriren.android.gw.organize;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.common.util.HangulUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.vo.CompInfo;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.NameSet;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.PartSet;
import com.ixriren.android.gw.organize.vo.ProfileInfo;
import com.ixriren.android.gw.organize.vo.RecentContactSet;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static lookups; every call fetches the helper again with the given Context.
 */
public class OrganizationUtils {

	/** 그룹웨어 연결 계열사 리스트 매핑 */
	public static List<CompInfo> getCompList(Context context) {

		// Stays empty if COMP has no rows or the query throws.
		List<CompInfo> tempList = new ArrayList<CompInfo>();

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = mDbHelper.getDatabase();

			// Null projection and selection read every column of every COMP row.
			c = db.query("COMP", null, null, null, null, null, null);

			// moveToFirst is false on an empty cursor, so nothing is added; the do-while is needed
			// because moveToFirst already sits on the first row.
			if (c.moveToFirst()) {
				do {
					tempList.add(new CompInfo(c));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return tempList;
	}

	/** 회사ID에 해당하는 회사 상세정보를 가져오기. */
	public static CompInfo getCompInfo( Context context, String gid) {

		// A null or empty id returns null without touching the database.
		if ((null == gid) || (0 == gid.length())) {
			return null;
		}

		CompInfo result = null;
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = mDbHelper.getDatabase();

			c = db.query("COMP", null, "cid=?", new String[]{gid}, null, null, null);

			// Only the first matching row is used if several share the cid.
			if (c.moveToFirst()) {
				result = new CompInfo(c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return result;
	}

	/** 사원 이름으로 사원검색 */ 
	public static List<EmployeeInfo> getSearchEmployeeList(Context context, String cid, String ename){

		List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();

		
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		StringBuilder where = new StringBuilder();
		List<String> whereArgs = new ArrayList<String>();

		// The where clause holds only the filters that were supplied; with neither, the selection
		// is empty and every employee is returned.
		if(StringUtils.isNotNullString(cid)){
			where.append("cid");
			where.append("=?");
			whereArgs.add(cid);
		}

		// Special characters are stripped first, and if nothing is left the name filter is
		// skipped. Example: cid "C1", ename "kim" gives "cid=? and ename like ?" with args ["C1",
		// "%kim%"].
		String delSpecialCharEname = StringUtils.getSpecialCharacterDelete(ename);

		if(StringUtils.isNotNullString(delSpecialCharEname)){
			where.append(where.length()>0 ? " and " : "");
			where.append("ename");
			where.append(" like ?");
			// Wildcards on both sides make this a substring match.
			whereArgs.add("%" + delSpecialCharEname + "%");
		}

		try {

			db = mDbHelper.getDatabase();

			// The ename ascending order is what getSearchEmployeeNameSet groups over.
			c = db.query("EMPLOYEE", null, where.toString() , whereArgs.toArray(new String[0]), null, null, "ename ASC");

			if (c.moveToFirst()) {
				do {

					EmployeeInfo mEmployee = new EmployeeInfo(c);
					result.add(mEmployee);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;
	}

	/** 사원ID 리스트에 해당하는 사원 리스트 */
	public static List<EmployeeInfo> getSearchEmployeeList(Context context, List<String> eids){

		List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		StringBuilder where = new StringBuilder();
		List<String> whereArgs = new ArrayList<String>();

		where.append("eid");
		where.append(" IN (");

		// eids must not be null, because the iterator is taken before the try block. One
		// placeholder is added per id: ["a","b","c"] gives "eid IN (?,?,?)".
		Iterator<String> iter = eids.iterator();

		while(iter.hasNext()){
			where.append("?");
			// String.valueOf turns a null element into the text "null".
			whereArgs.add(String.valueOf(iter.next()));

			if(iter.hasNext()){
				where.append(",");
			}
		}

		where.append(")");

		try {

			db = mDbHelper.getDatabase();

			// No ordering is given, so rows do not follow the order of eids; a duplicate id still
			// matches its row only once.
			c = db.query("EMPLOYEE", null, where.toString() , whereArgs.toArray(new String[0]), null, null, null);

			if (c.moveToFirst()) {
				do {

					EmployeeInfo mEmployee = new EmployeeInfo(c);
					result.add(mEmployee);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;
	}

	/** 그룹ID로 사원 리스트를 가져오기. */
	public static List<EmployeeInfo> getMemberList( Context context, String gid) {

		List<EmployeeInfo> mList = new ArrayList<EmployeeInfo>();
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);

		SQLiteDatabase db = null;
		Cursor c = null;

		try {

			db = mDbHelper.getDatabase();

			// Matches on pid, so gid here is a department id, not a company id.
			c = db.query("EMPLOYEE", null, "pid=?", new String[]{gid}, null, null, null);

			if (c.moveToFirst()) {
				do {
					EmployeeInfo mEmployeeInfo = new EmployeeInfo(c);
					mList.add(mEmployeeInfo);

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return mList;
	}

	/** 사원ID로 해당하는 사원 정보 반환. */
	public static EmployeeInfo getMember( Context context, String memberID) {
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		EmployeeInfo result = null;

		SQLiteDatabase db = null;
		Cursor c = null;

		try {

			db = mDbHelper.getDatabase();

			// Returns the first matching row, or null when none exists or the query fails.
			c = db.query("EMPLOYEE", null, "eid=?", new String[]{memberID}, null, null, null);

			if (c.moveToFirst()) {
				result = new EmployeeInfo(c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return result;
	}

	/** 사원 정보 리스트 반환 */
	public static List<NotePerson> getNoteMember( Context context, String[] memberIDs) {
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);

		SQLiteDatabase db = null;

		List<NotePerson> mList = new ArrayList<NotePerson>();

		// One query per id, so results keep the order of memberIDs, ids with no row are skipped,
		// and a failure on one id skips only that id.
		for(String memberID : memberIDs){
			Cursor c = null;

			try {
				db = mDbHelper.getDatabase();

				// Only these four columns are fetched, so NotePerson(c) has just these to read.
				c = db.query("EMPLOYEE", new String[]{"ename", "cid", "pid", "eid"}, "eid=?", new String[]{memberID}, null, null, null);

				if (c.moveToFirst()) {
					NotePerson note = new NotePerson(c);
					mList.add(note);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c != null){
					c.close();
				}
			}
		}

		return mList;
	}

	/** 사번으로 조직 ID 가져오기 */
	public static String getDepartId(Context context, String eId){

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		String result = null ;

		try {
			db = mDbHelper.getDatabase();

			// The projection has a single column, so index 0 is pid.
			c = db.query("EMPLOYEE", new String[]{"pid"}, "eid" + "=?", new String[]{eId}, null, null, null);

			if (c.moveToFirst()) {
				result = c.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;

	}

	/** 부서ID로 부서 상세 정보 반환. */
	public static PartInfo getDepartmentInfo( Context context, String pid) {

		// A null or empty id returns null without querying.
		if ((null == pid) || (0 == pid.length())) {
			return null;
		}

		PartInfo info = null;

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		try {

			db = mDbHelper.getDatabase();

			c = db.query("PART", null, "pid=?", new String[]{pid}, null, null, null);

			if (c.moveToFirst()) {
				info = new PartInfo(c);
			} else {
				info = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return info;
	}

	/** 회원정보 반환 */
	public static ProfileInfo getProfile(Context mContext, EmployeeInfo mEmployeeInfo){

		if(null == mEmployeeInfo){
			return null;
		}

		// A profile already stored on the employee is returned without a query. If no PROFILE row
		// exists, nothing is stored and every call queries again.
		if(null != mEmployeeInfo.getmProfile())
		{
			return mEmployeeInfo.getmProfile();
		}

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(mContext);
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = mDbHelper.getDatabase();

			// String.valueOf gives the text form of getEid() for the bind argument.
			c = db.query("PROFILE", null, "eid=?", new String[]{String.valueOf(mEmployeeInfo.getEid())}, null, null, null);

			if (c.moveToFirst()) {
				ProfileInfo profile = new ProfileInfo(c);
				mEmployeeInfo.setmProfile(profile);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}

		// Both the found and not-found paths return through the employee's field, which is null
		// when no row was found.
		return  mEmployeeInfo.getmProfile();

	}

	/** 사원ID로 사용자 email 가져오기 */
	public static String getMemberEmail(Context context, String memberID){
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		String result = null ;

		try {
			db = mDbHelper.getDatabase();

			// The email comes from PROFILE, not EMPLOYEE.
			c = db.query("PROFILE", new String[]{"email"}, "eid" + "=?", new String[]{memberID}, null, null, null);

			if (c.moveToFirst()) {
				result = c.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;

	}

	/** 클라이언트 내 모든 사용자 리스트를 이니셜별로 가져오기 */
	public static List<NameSet<EmployeeInfo>> getAllEmployee(Context context, String cid){
		
		List<NameSet<EmployeeInfo>> memberList = new ArrayList<NameSet<EmployeeInfo>>();

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;

		Cursor c = null;

		// Maps each initial to its bucket's index in memberList, so a row joins its bucket in one
		// lookup.
		Map<String, Integer> nameSetIndexMap = new HashMap<String, Integer>();

		String initials = "";

		try {
			db = mDbHelper.getDatabase();

			boolean hasCid = StringUtils.isNotNullString(cid);

			// Without a cid every employee is read; sorting on upper(ename) keeps upper- and
			// lower-case names together.
			c = db.query("EMPLOYEE", null, hasCid ? "cid=?" : null, hasCid ? new String[]{cid} : null, null, null, "upper(ename) ASC");  

			if (c.moveToFirst()) {
				do {
					EmployeeInfo mEmployeeInfo = new EmployeeInfo(c);

					if(StringUtils.isNotNullString(mEmployeeInfo.getEname())) 
					{
						// Only the first character is passed to HangulUtils; employees with no
						// name fall into the "" bucket.
						initials = HangulUtils.getHangulInitialSound(mEmployeeInfo.getEname().substring(0, 1));
					}
					else
					{
						initials = "" ;
					}

					// Upper-casing merges Latin initials, so "Alice" and "amy" share bucket "A".
					initials = initials.toUpperCase();
										
					
					if(nameSetIndexMap.containsKey(initials)){
						memberList.get(nameSetIndexMap.get(initials)).add(mEmployeeInfo);
					}
					else{
						// Inserting at index size() appends, so the stored index always equals the
						// bucket's position.
						int i = memberList.size();
						nameSetIndexMap.put(initials, i);
						NameSet<EmployeeInfo> nameSet = new NameSet<EmployeeInfo>(initials);
						nameSet.add(mEmployeeInfo);
						memberList.add(i, nameSet);
					}

				} while(c.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return memberList;
	}


	/**사원 이름으로 사원 검색 후 이니셜별 사원 리스트 반환*/
	public static List<NameSet<EmployeeInfo>> getSearchEmployeeNameSet(Context context, String cid, String ename){

		List<NameSet<EmployeeInfo>> memberList = new ArrayList<NameSet<EmployeeInfo>>();

		Map<String, Integer> nameSetIndexMap = new HashMap<String, Integer>();

		String initials = "" ;

		// Reuses the name search, whose plain ename sort can put "Bob" between "Alice" and "amy";
		// the map still adds "amy" to the existing "A" bucket, and buckets stay in order of first
		// appearance: A, then B.
		for(EmployeeInfo employee : getSearchEmployeeList(context, cid, ename)){

			if(StringUtils.isNotNullString(employee.getEname())) 
			{
				initials = HangulUtils.getHangulInitialSound(employee.getEname().substring(0, 1));
			}
			else
			{
				initials = "" ;
			}

			initials = initials.toUpperCase();

			if(nameSetIndexMap.containsKey(initials)){
				memberList.get(nameSetIndexMap.get(initials)).add(employee);
			}
			else{
				int i = memberList.size();
				nameSetIndexMap.put(initials, i);
				NameSet<EmployeeInfo> nameSet = new NameSet<EmployeeInfo>(initials);
				nameSet.add(employee);
				memberList.add(i, nameSet);
			}

		}
		return memberList;
	}

	/**최근 사용자 리스트 가져오기*/
	public static List<RecentContactSet> getRecentContact( Context context){
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);

		SQLiteDatabase db = null;
		Cursor c = null;

		List<RecentContactSet> mList = new ArrayList<RecentContactSet>();

		try {

			/* 쪽지DB open */
			mDbHelper.getNoteDB();

			db = mDbHelper.getDatabase();

			c = NoteDBHelper.searchRecenteContact(db, true);

			if (c.moveToFirst()) {
				// The loop stops once 50 entries are collected. Rows skipped for an empty title do
				// not count, and the size check runs before moveToNext.
				do {

					// Entries with a null or empty title are dropped.
					RecentContactSet mNote = new RecentContactSet(mDbHelper, c);

					if(null != mNote.getTitle() && mNote.getTitle().length() > 0)
					{
						mList.add(mNote);
					}

				}while(mList.size() < 50 && c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mList;
	}

	/** 부서부터 상위 부서까지 차례대로 조회하여 부서 리스트 반환 */
	public static List<PartInfo> getDepartmentParentList( Context context, String cid, PartInfo info){
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);

		// A null cid or info returns null, not an empty list.
		if(null != cid && null != info){
			List<PartInfo> fgroupList = new ArrayList<PartInfo>();

			boolean hasParent;

			// The walk starts at the department's own pid, so the first element is that
			// department.
			String pid = info.getPid();

			if(null != pid && pid.length() > 0){	
				do{

					PartSet mPartSet = null;

					Cursor c = null;

					try {
						// A null cursor ends the walk and returns the departments gathered so far.
						c = mDbHelper.searchInfoDepartment(pid);
						
						if(null == c)
						{
							return fgroupList;
						}

						c.moveToFirst();

						mPartSet = new PartSet(cid, mDbHelper, c);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							c.close();
						}
					}

					// If building the PartSet threw, mPartSet is still null and the partial list
					// is returned.
					if(null == mPartSet){
						return fgroupList;
					}

					fgroupList.add(mPartSet.getPartSetInfo());

					// The parent id becomes the next lookup key, and the loop ends at a null or
					// empty parent. Example: team T1 under D1, where D1 has no parent, gives [T1,
					// D1].
					pid = mPartSet.getPartParentId();

					hasParent = mPartSet.getPartParentId() != null && mPartSet.getPartParentId().length() > 0;

				}while(hasParent);

				return fgroupList;
			}
			else{
				return null;
			}

		}
		return null;
	}

	/** 현재 조직 path 로 사원 리스트를 가져오기. */
	public static List<EmployeeInfo> getSearchEmployeeListFromPath( Context context, String path) {

		List<EmployeeInfo> mList = new ArrayList<EmployeeInfo>();
		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);

		SQLiteDatabase db = null;
		Cursor c = null;

		// A null path becomes "", so the pattern "%" matches every row whose path is not NULL.
		if(null == path){
			path = "";
		}

		try {
			db = mDbHelper.getDatabase();

			// Prefix match: "/A/B" matches "/A/B", "/A/B/C" and also "/A/BC".
			c = db.query("EMPLOYEE", null, "path like ?", new String[]{path + "%"}, null, null, null);

			if (c.moveToFirst()) {
				do {
					EmployeeInfo mEmployeeInfo = new EmployeeInfo(c);
					mList.add(mEmployeeInfo);

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return mList;
	}

	/** 회사ID 와 조직 path 로 사원수 가져오기.*/ 
	public static int getSearchEmployeeCountFromPath(Context context, String cid, String path){

		int resultCount = 0 ;

		UcDataBaseHelper mDbHelper = UcDataBaseHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor c = null;

		StringBuilder where = new StringBuilder();
		List<String> whereArgs = new ArrayList<String>();

		if(StringUtils.isNotNullString(cid)){
			where.append("cid");
			where.append("=?");
			whereArgs.add(cid);
		}

		if(StringUtils.isNotNullString(path)){
			where.append(where.length()>0 ? " and " : "");
			where.append("path");
			where.append(" like ?");
			// Same prefix match as getSearchEmployeeListFromPath, combined with the cid filter
			// when both are given.
			whereArgs.add(path + "%");
		}

		try {

			db = mDbHelper.getDatabase();

			c = db.query("EMPLOYEE", null, where.toString() , whereArgs.toArray(new String[0]), null, null, null);

			// The count comes from the cursor, so all columns are fetched only to be counted; on
			// an exception it stays 0.
			resultCount = c.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return resultCount;
	}

	/* NotePerson List로 변환 */
	public static ArrayList<NotePerson> toNotePersonList(ArrayList<EmployeeInfo> emplist)
	{
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if(null == emplist || 0 == emplist.size()){
			return null;
		}

		ArrayList<NotePerson> memberList = new ArrayList<NotePerson>();

		for (EmployeeInfo employeeInfo : emplist){
			// Copies name, cid, pid and eid into each NotePerson, in input order.
			memberList.add(new NotePerson(employeeInfo.getEname(), employeeInfo.getCid(), employeeInfo.getPid(), employeeInfo.getEid()));
		}

		return memberList;
	}
}
