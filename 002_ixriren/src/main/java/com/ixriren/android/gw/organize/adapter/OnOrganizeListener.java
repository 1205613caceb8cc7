/*
 * Callbacks from organization lists for a row click and a checkbox change.
 */
package com.ixriren.android.gw.organize.adapter;

/**
 * 조직도 목록 이벤트 리스너
 */
public interface OnOrganizeListener<T> {
	void onListClick(T item);

	void onCheckMode(T item, int selectType, int selectMode, boolean isCheck);
}
