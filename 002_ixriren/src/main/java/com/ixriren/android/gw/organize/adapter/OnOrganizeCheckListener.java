/*
 * Lets a screen or adapter report the persons currently checked in the organization chart.
 */
package com.ixriren.android.gw.organize.adapter;

import com.ixriren.android.gw.note.vo.NotePerson;

import java.util.List;

/**
 * 조직도 선택 결과 조회
 */
public interface OnOrganizeCheckListener {
	List<NotePerson> onOrganizeCheckPersons();
}
