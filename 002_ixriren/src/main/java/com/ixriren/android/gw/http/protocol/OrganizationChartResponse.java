/*
 * Receives the organization chart reply through Jackson's annotated setters. LAST_DT becomes
 * lastDate, and the profile, part, employee and comp arrays become lists of ProfileInfo, PartInfo,
 * EmployeeInfo and CompInfo. Any key absent from the reply leaves its field null, so callers must
 * check each list before use.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.organize.vo.CompInfo;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.ProfileInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrganizationChartResponse {

	private static final String TAG = StringUtils.getTag(OrganizationChartResponse.class);

	String lastDate;
	List<ProfileInfo> profileList;
	List<PartInfo> partList;
	List<EmployeeInfo> employeList;
	List<CompInfo> compList;
	
	public String getLastDate() {
		return lastDate;
	}

	@JsonProperty("LAST_DT")
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * 프로필 정보 리스트
	 */
	public List<ProfileInfo> getProfileList() {
		return profileList;
	}

	@JsonProperty("profile")
	public void setProfileList(List<ProfileInfo> profileList) {
		this.profileList = profileList;
	}

	/**
	 * 부서리스트
	 */
	public List<PartInfo> getPartList() {
		return partList;
	}

	@JsonProperty("part")
	public void setPartList(List<PartInfo> partList) {
		this.partList = partList;
	}

	/**
	 * 사원정보 리스트
	 */
	public List<EmployeeInfo> getEmployeList() {
		return employeList;
	}

	/**
	 * The setter is spelled setEmployeeList while the field and getter use employeList; the
	 * annotation ties it to the employee key regardless.
	 */
	@JsonProperty("employee")
	public void setEmployeeList(List<EmployeeInfo> employeList) {
		this.employeList = employeList;
	}

	/**
	 * 회사정보 리스트
	 */
	public List<CompInfo> getCompList() {
		return compList;
	}

	@JsonProperty("comp")
	public void setCompList(List<CompInfo> compList) {
		this.compList = compList;
	}

}
