/*
 * Groups items of any type under a first-character key and appends them in insertion order.
 */
package com.ixriren.android.gw.organize.vo;

import java.util.ArrayList;
import java.util.List;

public class NameSet<T> {
	private String mFirstChar;
	private List<T> mList;
	
	public NameSet(String firstChar) {
		mFirstChar = firstChar;
		mList = new ArrayList<T>();
	}
	
	public NameSet(String firstChar, List<T> list) {
		mFirstChar = firstChar;
		// The given list is stored by reference, so later changes by the caller show here. A null
		// list makes add do nothing and getList return null.
		mList = list;
	}

	public String getFirstChar() {
		return mFirstChar;
	}
	
	public void add(T t) {
		if(mList == null) return;
		
		mList.add(t);
	}
	
	/**
	 * 리스트 반환. 
	 * @return List 객체. 초기화되지 않은 경우 null을 반환
	 */
	public List<T> getList() {
		
		return mList;
	}

	public T getListItem(int postion){
		
		if(mList == null) return null;
		
		// A position at or past the size returns null instead of throwing.
		if(postion < mList.size()) 
			return mList.get(postion);

		return null;
	}
}
