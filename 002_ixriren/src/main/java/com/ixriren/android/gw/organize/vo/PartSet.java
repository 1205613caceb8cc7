/*
 * Models one level of the organisation view: a PartInfo for the current department plus a mixed
 * list of child items, each either an EmployeeInfo or a PartInfo. The cursor constructor reads the
 * department from the row, then asks the database helper for its employees. When the type is
 * VIEW_DEPARTMENT it also asks for the sub-departments and appends them after the employees in the
 * same list. Callers read the list by position or iterator, and can mark one direct child
 * department as selected, tracked by its id.
 */
package com.ixriren.android.gw.organize.vo;

import android.database.Cursor;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class PartSet {
	public static final String ID_DEPT_MEMBER = "-1";
	public static final String ID_DEPT_SEARCH_RESULT = "-2";
	/**
	 * These values are compared against PartInfo.getPtype to decide what loadSubDatas fetches.
	 */
	public static final int VIEW_EMPLOYEE = 0;
	public static final int VIEW_DEPARTMENT = 1;
	
	/** 회사 식별자 */
	private String cId;
	
	/** 현재 subgroup 구성 정보 */
	private PartInfo info;
	
	/** sub view item 정보. PartInfo 또는 EmployeeInfo */
	private ArrayList<Object> subDatas = new ArrayList<Object>();
	/**
	 * Id of the chosen child department; null means there is no selection.
	 */
	private String selectedSubPartId = null;
	public PartSet(String cId, String pid, String pname, ArrayList<Object> subDatas) {
		// Defaults the type to VIEW_EMPLOYEE.
		this(cId, pid, pname, VIEW_EMPLOYEE, subDatas);
		
	}
	public PartSet(String cId, String pid, String pname, int ptype, ArrayList<Object> subDatas) {
		if (cId == null) {
			// exception
			new NullPointerException("cid is null");
		}
		this.cId = cId;
		// The member count is taken from the supplied list size: a list of 5 items gives 5, and a
		// null list gives 0. The list itself is kept by reference.
		info = new PartInfo(cId, pid, pname,(subDatas==null)? 0 : subDatas.size() , ptype);
		this.subDatas = subDatas;
	}
	
	public PartSet(String cid, UcDataBaseHelper helper, Cursor c) {
		if (c == null) {
			// exception
			new NullPointerException("cursor is null");
		}
		if (cid == null) {
			// exception
			new NullPointerException("cid is null");
		}
		this.cId = cid;
		subDatas = new ArrayList<Object>();
		// The department must be read from the row before loadSubDatas runs, because that method
		// switches on its type and queries by its pid.
		info = new PartInfo(c);
		loadSubDatas(helper);
	}
	
	private void loadSubDatas(UcDataBaseHelper helper) {
		loadSubDatas(helper, false);
	}
	
	private void loadSubDatas(UcDataBaseHelper helper, boolean loadAfter) {
		if (helper == null || info == null)
			return;
		if (subDatas == null) {
			subDatas = new ArrayList<Object>();
		}
		
		helper.isOpen();
		
		Cursor c = null;
		Cursor c2 = null;
		
		// A type other than 0 or 1 matches neither case and loads nothing.
		switch(info.getPtype()){
		case PartSet.VIEW_EMPLOYEE :
			// 사원정보를 가져옴
			c = helper.searchEmployeeInDepartment(info.getPid());
			// The one-argument form clears the list first, so the employees replace any earlier
			// contents.
			parsingEmployeeInfos(c);
			break;
		case PartSet.VIEW_DEPARTMENT :
			// 부서 소속 사원정보와 하위 부서정보를 가져옴.
			c = helper.searchEmployeeInDepartment(info.getPid());
			// Passing true appends without clearing, so the employees come first and the
			// sub-departments read next follow them.
			parsingEmployeeInfos(c, true);

			c2 = helper.searchDepartment(cId, info.getPid());
			parsingPartInfos(c2, true);
			break;
		}

		// Both cursors are closed here, whether or not any rows were read.
		if (c != null) {
			c.close();
		}
		if (c2 != null) {
			c2.close();
		}
	}

	public void parsingEmployeeInfos(Cursor cursor) {
		parsingEmployeeInfos(cursor, false);
	}
	
	private void parsingEmployeeInfos(Cursor cursor, boolean loadAfter) {
		if (cursor == null) return;
		
		if (subDatas == null) {
			subDatas = new ArrayList<Object>();
		}
		// Without loadAfter the list is emptied and its capacity trimmed before filling, so the
		// call replaces the contents rather than extending them.
		if(!loadAfter) {
			subDatas.clear();
			subDatas.trimToSize();
		}
		
		if (cursor.moveToFirst()) {
			do {
				EmployeeInfo ei = new EmployeeInfo(cursor);
				subDatas.add(ei);
				
			} while (cursor.moveToNext());
		}
		
	}

	public void parsingPartInfos(Cursor cursor) {
		parsingPartInfos(cursor, false);
	}
	public void parsingPartInfos(Cursor cursor, boolean loadAfter) {
		if (cursor == null) return;
		
		if (subDatas == null) {
			subDatas = new ArrayList<Object>();
		}

		if(!loadAfter) {
			subDatas.clear();
			subDatas.trimToSize();
		}
		
		if (cursor.moveToFirst()) {
			do {
				// Each child takes this department's name as its parent name, because the row does
				// not carry one.
				PartInfo pi = new PartInfo(cursor, info.getPname());
				subDatas.add(pi);
			} while (cursor.moveToNext());
			
			// The cursor is closed here only when it had at least one row.
			cursor.close();
		}
		
	}
	
	/**
	 * 해당 Part 정보 존재 여부를 확인. 
	 * 	sub view 구성시 사원 정보가 담긴 part의 경우, 상위 part의 이름을 제목으로 사용하는데 이때,<br>
	 * 	sub view 에서 다른 부서를 클릭시 이를 구분지어줄 부서 정보가 없는 경우가 발생한다. 
	 * 	이를 위해 이 클래스를 사용하고, 이 함수의 반환값이 false일 경우 별도의 부서 정보를 구성해주도록 한다.
	 * @return true/false.
	 */
	public boolean isPartInfoExsit() {
		return info != null;
	}
	
	public String getPartId() {
		return (info == null)? null : info.getPid();
	}
	
	public String getPartName() {
		return (info == null)? null : info.getPname();
	}

	/**
	 * sub view 구성시 몇 개의 데이터를 가지고 있는지에 대한 정보. 사원정보 또는 부서 정보가 해당한다.
	 * @return subviews 갯수. subdatas == null이면 0을 반환한다.
	 */
	public int getSubPartDataCount() {
		return (subDatas == null)? 0 : subDatas.size();
	}

	public int getViewGroupCount(){
		// Returns the member count stored in the PartInfo, not the size of the loaded list.
		return (info == null)? 0 :info.getMember();
	}
	
	public int getPartState() {
		return (info == null)? 0 : info.getPtype();
	}
	
	public String getPartParentId() {
		return (info==null)? null :info.getParent();
	}

	public Iterator<Object> getSubDatasIterator() {
		return (subDatas == null)? null : subDatas.iterator();
	}
	
	public Object getSubData(int position) {
		// Only a null or empty list is guarded. An out-of-range index on a non-empty list throws
		// from ArrayList.get.
		return (subDatas == null || subDatas.isEmpty())? null : subDatas.get(position);
	}
	
	public boolean isSubDatas() {
		return !(subDatas == null || subDatas.isEmpty());
	}
	
	/**
	 * 회사 정보 반환
	 */
	public String getCompanyId() {
		return cId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("cid : ");
		sb.append(cId);
		sb.append("\n");
		sb.append("==Part Info==\n");
		sb.append(info.toString());
		sb.append("subDatas cnt : ");
		sb.append(subDatas.size());
		sb.append("\n");
		return sb.toString();
	}
	
	public boolean selectSubPartItem(PartInfo info){
		if (info == null){
			return false;
		}
		
		// A selection is accepted only for a direct child, that is, when the item's parent id
		// equals this department's id. It replaces any earlier selection.
		if (getPartId().equals(info.getParent())){
			selectedSubPartId = info.getPid();
			return true;
		}
		else {
			return false;
		}
				
	}
	public void selectClear(){
		selectedSubPartId = null;
	}

	public boolean hasSelectedSubPartItem(){
		return selectedSubPartId != null;
	}
	
	public boolean isSelectedSubPartItem(PartInfo info){
		if (info == null){
			return false;
		}
		
		// Needs a current selection, so hasSelectedSubPartItem must be true. The match is made by
		// department id.
		if (selectedSubPartId.equals(info.getPid())){
			return true;
		}
		else {
			return false;
		}
				
	}

	public PartInfo getPartSetInfo(){
		return info;
	}
}
