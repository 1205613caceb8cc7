/*
 * Describes one department node: its ids, name, parent id, member count, type, hierarchy path and
 * path name, plus a parent name and a selection flag. Instances come from explicit values, from a
 * cursor row through init, or from a Parcel, and writeToParcel and the Parcel constructor share
 * one field order. The parent name and the selection flag are not parceled, so an unparceled copy
 * has a null parent name and is unselected.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PartInfo implements Parcelable {
	private String cid; // 회계 아이디
	private String pid; // 부서 아이디
	private String pname; // 부서명
	private int ptype; // 타입 : 0 - 사원 , 1 - 조직
	private String parent; // 상위 부서 아이디
	private int member; // 하위 adapter의 사원수 표시할때 사용
	private String path;	 // 계층구조
	private String pathName;	// 계층구조의 이름
	private String parentName; // 직속상위부서 이름
	
	/**
	 * UI selection state, changed only through setSelected; it starts as false.
	 */
	private boolean isSelected = false;

	public PartInfo(String cid, String pid, String pname, int member, int type) {
		// Delegates with a null parent id. path and pathName stay null in both explicit-value
		// constructors.
		this(cid, pid, pname, null, member, type);
	}

	public PartInfo(String cid, String pid, String pname, String parent, int member, int type) {
		this.cid = cid;
		this.pid = pid;
		this.pname = pname;
		this.parent = parent;
		this.member = member;
		this.ptype = type;
	}

	/**
	 * init fills every column-backed field first. The parent name is not in the row, so the caller
	 * supplies it.
	 */
	public PartInfo(Cursor cursor, String parentName) {
		init(cursor);
		this.parentName = parentName;
	}
	public PartInfo(Cursor cursor) {
		init(cursor);
		this.parentName = null;
	}
	
	/**
	 * Reads in the order writeToParcel wrote: four strings, then member and ptype as ints, then
	 * path and pathName.
	 */
	public PartInfo(Parcel in) {
		cid = in.readString();
		pid = in.readString();
		pname = in.readString();
		parent = in.readString();
		member = in.readInt();
		ptype = in.readInt();
		path = in.readString();
		pathName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cid); // 1
		dest.writeString(pid); // 2
		dest.writeString(pname); // 3
		dest.writeString(parent); // 4
		dest.writeInt(member); // 5
		dest.writeInt(ptype); // 6
		dest.writeString(path);
		dest.writeString(pathName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PartInfo> CREATOR = new Creator<PartInfo>() {

		@Override
		public PartInfo createFromParcel(Parcel source) {
			return new PartInfo(source);
		}

		@Override
		public PartInfo[] newArray(int size) {
			return new PartInfo[size];
		}
	};
	
	
	/**
	 * Public, so a row can be reread into an existing instance. It overwrites every parceled field
	 * but leaves parentName and isSelected unchanged. pathName comes from the path_nm column.
	 */
	public void init(Cursor cursor) {
		cid = cursor.getString(cursor.getColumnIndex("cid")); // 회계아이디
		parent = cursor.getString(cursor.getColumnIndex("parent")); // 상위부서아이디
		pid = cursor.getString(cursor.getColumnIndex("pid")); // 부서 아이디
		pname = cursor.getString(cursor.getColumnIndex("pname")); // 부서명
		member = cursor.getInt(cursor.getColumnIndex("member")); // 사원수
		ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
		path = cursor.getString(cursor.getColumnIndex("path"));
		pathName = cursor.getString(cursor.getColumnIndex("path_nm"));
	}
	
	
	public String getPid() {
		return pid;
	}

	public String getCid() {
		return cid;
	}
	
	public String getPname() {
		return pname;
	}
	
	public int getPtype() {
		return ptype;
	}
	
	public String getParent() {
		return parent;
	}
	
	public String getParentName() {
		return parentName;
	}
	
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	public int getMember() {
		return member;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getPathName() {
		return pathName;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	@Override
	public String toString() {
		// Debug dump of the parceled fields only; parentName and the selection flag are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("=================================\n- cid : ");
		sb.append(cid);
		sb.append("\n");
		sb.append("- member : ");
		sb.append(member);
		sb.append("\n");
		sb.append("- parent : ");
		sb.append(parent);
		sb.append("\n");
		sb.append("- pid : ");
		sb.append(pid);
		sb.append("\n");
		sb.append("- pname : ");
		sb.append(pname);
		sb.append("\n");
		sb.append("- ptype : ");
		sb.append(ptype);
		sb.append("\n");
		sb.append("- path : ");
		sb.append(path);
		sb.append("\n");
		sb.append("- pathName : ");
		sb.append(pathName);
		sb.append("\n=================================\n");
		
		return sb.toString();
	}
}
