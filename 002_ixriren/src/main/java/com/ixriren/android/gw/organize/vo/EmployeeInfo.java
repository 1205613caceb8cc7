/*
 * Carries one employee record as strings plus an int mark and an optional ProfileInfo, filled
 * either from the current row of a database cursor or from a Parcel. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order, ending with the profile, so
 * Android can pass instances between components. CREATOR is what the framework calls to rebuild
 * them. Only the name and the profile have setters; the other fields do not change after
 * construction.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class EmployeeInfo implements Parcelable {

	private String ekey; // KEY
	private String eid; // 사원아이디
	private String cid; // 사원이 속한 회사 ID
	private String pid; // 사원 직속 부서 ID
	private String path; // 전체 경로
	private String pname; // 부서명
	private String tname; // 회사명
	private String ename; // 사원명
	private String position; // 직위(대리...)
	private String duty; // 직급(사원/팀원...)
	private int bmark; // 사원 중요도 표시 
	private String path_nm; // 전체 경로명
	
	private ProfileInfo mProfile; // 프로파일
	
	/**
	 * Reads each column by name from the cursor's current row, so the caller must position the
	 * cursor first and the query must select all twelve columns named here. The profile is not
	 * part of the row and stays null until setmProfile is called.
	 */
	public EmployeeInfo(Cursor cursor) {
		bmark = cursor.getInt(cursor.getColumnIndex("bmark"));
		cid = cursor.getString(cursor.getColumnIndex("cid"));
		duty = cursor.getString(cursor.getColumnIndex("duty"));
		eid = cursor.getString(cursor.getColumnIndex("eid"));
		ekey = cursor.getString(cursor.getColumnIndex("ekey"));
		ename = cursor.getString(cursor.getColumnIndex("ename"));
		path = cursor.getString(cursor.getColumnIndex("path"));
		pid = cursor.getString(cursor.getColumnIndex("pid"));
		pname = cursor.getString(cursor.getColumnIndex("pname"));
		position = cursor.getString(cursor.getColumnIndex("position"));
		tname = cursor.getString(cursor.getColumnIndex("tname"));
		path_nm = cursor.getString(cursor.getColumnIndex("path_nm"));
	}

	/**
	 * Reads values in exactly the sequence writeToParcel wrote them. The profile is read last with
	 * ProfileInfo's class loader and comes back null if null was written.
	 */
	public EmployeeInfo(Parcel in) {
		ekey = in.readString();
		eid = in.readString();
		cid = in.readString();
		pid = in.readString();
		path = in.readString();
		pname = in.readString();
		tname = in.readString();
		ename = in.readString();
		position = in.readString();
		duty = in.readString();
		bmark = in.readInt();
		path_nm = in.readString();
		mProfile = in.readParcelable(ProfileInfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The numbered order must match the Parcel constructor, so a new field has to be inserted
		// at the same position in both.
		dest.writeString(ekey);			// 0
		dest.writeString(eid);			// 1
		dest.writeString(cid);			// 2
		dest.writeString(pid);			// 3
		dest.writeString(path);			// 4
		dest.writeString(pname);		// 5
		dest.writeString(tname);		// 6
		dest.writeString(ename);		// 7
		dest.writeString(position);		// 8
		dest.writeString(duty);			// 9
		dest.writeInt(bmark);			// 10
		dest.writeString(path_nm);		// 11
		// Written last with flags 0; a null profile round-trips as null.
		dest.writeParcelable(mProfile, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The framework uses this to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<EmployeeInfo> CREATOR = new Creator<EmployeeInfo>() {

		@Override
		public EmployeeInfo createFromParcel(Parcel source) {
			return new EmployeeInfo(source);
		}

		@Override
		public EmployeeInfo[] newArray(int size) {
			return new EmployeeInfo[size];
		}
		
	};
	public String getEkey() {
		return ekey;
	}

	public String getEid() {
		return eid;
	}

	public String getCid() {
		return cid;
	}

	public String getPid() {
		return pid;
	}

	public String getPath() {
		return path;
	}

	public String getPname() {
		return pname;
	}

	public String getTname() {
		return tname;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}
	
	public String getEname() {
		return ename;
	}

	public String getPosition() {
		return position;
	}

	public String getDuty() {
		return duty;
	}

	public int getBmark() {
		return bmark;
	}
	
	public String getPath_nm() {
		return path_nm;
	}

	public void setmProfile(ProfileInfo mProfile) {
		this.mProfile = mProfile;
	}

	public ProfileInfo getmProfile() {
		return mProfile;
	}

	@Override
	public String toString() {
		// Builds a multi-line debug dump framed by separator lines; the profile is not included.
		StringBuilder sb = new StringBuilder();
		sb.append("=================================\n- bmark : ");
		sb.append(bmark);
		sb.append("\n");
		sb.append("- cid : ");
		sb.append(cid);
		sb.append("\n");
		sb.append("- duty : ");
		sb.append(duty);
		sb.append("\n");
		sb.append("- eid : ");
		sb.append(eid);
		sb.append("\n");
		sb.append("- ekey : ");
		sb.append(ekey);
		sb.append("\n");
		sb.append("- ename : ");
		sb.append(ename);
		sb.append("\n");
		sb.append("- path : ");
		sb.append(path);
		sb.append("\n");
		sb.append("- pid : ");
		sb.append(pid);
		sb.append("\n");
		sb.append("- pname : ");
		sb.append(pname);
		sb.append("\n");
		sb.append("- position : ");
		sb.append(position);
		sb.append("\n");
		sb.append("- tname : ");
		sb.append(tname);
		sb.append("\n");
		sb.append("- path_nm : ");
		sb.append(path_nm);
		sb.append("\n");
		sb.append("=================================\n");
		return sb.toString();
	}

}
