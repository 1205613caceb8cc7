/*
 * Holds a group of recently contacted employees with a display title. A set is built empty, from a
 * list, from a Parcel, or from a database row. The row constructor reads a string of employee ids
 * from the eid column and splits it. It then loads each employee and their profile through the
 * database helper and builds the title from the loaded names. add keeps the title up to date, and
 * writeToParcel and the Parcel constructor carry both the title and the list.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RecentContactSet implements Parcelable {
	private static final String DATA_SEPERATOR = "|";
	/**
	 * The bar is escaped because String.split takes a regular expression, where a bare | would
	 * match the empty string.
	 */
	private static final String SPLIT_PATTERN = "\\" + DATA_SEPERATOR;
	private String mTitle;
	private List<EmployeeInfo> mList;
	
	public RecentContactSet() {
		mList = new ArrayList<EmployeeInfo>();
	}
	
	public RecentContactSet(List<EmployeeInfo> list) {
		mList = list;
	}
	
	public RecentContactSet(UcDataBaseHelper helper, Cursor c) {
		loadSubData(helper, parseString(c.getString(c.getColumnIndex("eid"))));
		makeTitle();
	} 
	
	private List<String> parseString(String datas) {
		// A value wrapped in bars, such as "|a|b|c|", loses its outer bars and yields [a, b, c] as
		// a fixed-size list backed by the array. Any other non-empty value is taken as one id, so
		// "a" gives [a].
		if(datas.startsWith(DATA_SEPERATOR) && datas.endsWith(DATA_SEPERATOR)) {
			int start;
			int end = datas.lastIndexOf(DATA_SEPERATOR);
			if(end <= -1) end = datas.length()-1;
			start = 1;
			String arrStr = datas.substring(start,end);
			
			String[] eids = arrStr.split(SPLIT_PATTERN);
			List<String> result = Arrays.asList(eids);
			
			return result;
		} else {
			List<String> result = new ArrayList<String>();
			if(datas != null && datas.length() >0) {
				result.add(datas);
			}
			
			return result;
		}
	}
	
	private void loadSubData(UcDataBaseHelper helper, List<String> eids) {
		if(helper == null || eids == null) return;
		
		if(!helper.isOpen()) return;
		if(mList == null) mList = new ArrayList<EmployeeInfo>();
		if(eids.isEmpty()) return;
		
		Cursor c; 
		// Several ids use the array overload and every row is read. A single id uses the string
		// overload, and only its first row is read because the loop condition ends after one pass.
		if(eids.size() > 1) {
			c = helper.searchEmployee(eids.toArray(new String[0]));
		} else {
			c = helper.searchEmployee(eids.get(0));
		}
		
		if(c == null) return;
		if(c.moveToFirst()) {
			do {
				EmployeeInfo info = new EmployeeInfo(c);
				loadProfile(helper, info);
				mList.add(info);
			} while(eids.size() > 1 && c.moveToNext());
		}
		if(c != null) c.close();
	}
	
	private void loadProfile(UcDataBaseHelper helper, EmployeeInfo employee) {
		// Queries only when no profile is attached yet. The cursor is closed in finally, even if
		// building the ProfileInfo throws.
		if(employee.getmProfile() == null) {
			Cursor pc = helper.searchProfile(employee.getEid());
			 try {
				 if (pc.moveToFirst()) {
					ProfileInfo pi = new ProfileInfo(pc);
					employee.setmProfile(pi);
				 }
			 } finally {
				 if (pc != null) {
					 pc.close();
				 }
			 }
		}
	}
	
	private void makeTitle() {
		if(mList == null) return;

		StringBuilder sb = new StringBuilder();
		// Several members give comma-joined names, such as "A,B". A single member gives the name,
		// a space and the position, such as "A P". An empty list gives an empty title.
		if(mList.size() > 1) {
			for(Iterator<EmployeeInfo> iter = mList.iterator(); iter.hasNext();) {
				EmployeeInfo emp = iter.next(); 
				sb.append(emp.getEname());
				if(iter.hasNext()) {
					sb.append(",");
				}
			}
		} else if(mList.size() == 1){
			EmployeeInfo first = mList.get(0);
			sb.append(first.getEname());
			sb.append(" ");
			sb.append(first.getPosition());
		}
		
		mTitle = sb.toString();
	}
	public String getTitle() {
		return mTitle;
	}
	
	public String getPath() {
		// Uses the first member's full path name, or null when the list is empty.
		if(mList.size() > 0) {
			return mList.get(0).getPath_nm();
		}
		return null;
	}
	
 	public int getCount() {
		return mList.size();
	}
	
	public void add(EmployeeInfo employee) {
		if(mList == null) return;
		
		StringBuilder sb = new StringBuilder();
		// Builds the title incrementally: the first member adds name and position, and each later
		// one adds ",name". Adding A then B therefore gives "A P,B", whereas makeTitle on the same
		// two members gives "A,B".
		if(mTitle != null && mTitle.length() > 0) {
			sb.append(mTitle);
			sb.append(",");
			sb.append(employee.getEname());
		} else {
			sb.append(employee.getEname());
			sb.append(" ");
			sb.append(employee.getPosition());
		}
		mTitle = sb.toString();
		
		mList.add(employee);
	}
	
	public List<EmployeeInfo> getList() {
		return mList;
	}

	public RecentContactSet(Parcel in) {
		mTitle = in.readString();
		// Reads the array written by writeToParcel and copies it into a new ArrayList, casting
		// each element back to EmployeeInfo.
		Parcelable[] parcelables = in.readParcelableArray(RecentContactSet.class.getClassLoader());
		
		mList = new ArrayList<EmployeeInfo>();
		for(Parcelable parcelable : parcelables) {
			mList.add((EmployeeInfo)parcelable);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		// A null list is written as an empty array, so the Parcel constructor rebuilds an empty
		// list instead of null.
		dest.writeParcelableArray(mList==null? new EmployeeInfo[0] : mList.toArray(new EmployeeInfo[0]), flags);
	}
	
	public static final Parcelable.Creator<RecentContactSet> CREATOR = new Creator<RecentContactSet>() {

		@Override
		public RecentContactSet createFromParcel(Parcel source) {
			return new RecentContactSet(source);
		}

		@Override
		public RecentContactSet[] newArray(int size) {
			return new RecentContactSet[size];
		}
		
	};
}
