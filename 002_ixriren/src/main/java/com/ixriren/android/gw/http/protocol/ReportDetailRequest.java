/*
 * Builds service call P029, which fetches one report by id and kind. Both are given to the
 * constructor as strings. getUrlParam reads the company code and user id from preferences and
 * appends the two values. It ends with a CompanyID/DeptID pair chosen from the session.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 받은 업무보고 / 발신 업무보고 상세정보 Request 처리
 *
 */
public class ReportDetailRequest extends CommonRequest
{
	// 업무보고 일련번호
	private String reportId = null;
	
	// 업무보고 구분
	private String reportKind = null;
	
	/**
	 * 업무보고 타입
	 */
	public enum REPORT_KIND
	{
		/**
		 * The numbers are the kind values used across the report requests. ReportContentSetRequest
		 * compares against SEND's value 1.
		 */
		SEND(1), // 발신
		REV (2), // 수신
		REF (3), // 참조
		SAVED (4) ; // 임시저장함
		
		private int value;
		
		REPORT_KIND(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * toString gives the number, so String.valueOf(REPORT_KIND.REV) is "2", ready to pass as
		 * strReportKind.
		 */
		@Override
		public String toString()
		{
			return Integer.toString(value);
		}
	}
	
	public ReportDetailRequest(Context context, SessionData session, String strReportKind, String strReportId)
	{
		super(context, session);
		reportKind = strReportKind;
		reportId = strReportId;
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		JSONObject data = new JSONObject();
		return data;
	}
	
	@Override
	public String getUrlParam()
	{
		GroupwarePreferences mGwPreference = GroupwarePreferences.getInstance(getContext());
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("mobileGwid=" + mGwPreference.getCompCode());
		sb.append('&');
		sb.append("userid=" + mGwPreference.getId());
		sb.append('&');
		// reportId and reportKind are appended without encoding, and a null one appears as "null".
		sb.append("report_id=" + reportId);
		sb.append('&');
		sb.append("report_kind=" + reportKind);
		
		// The selected company ids are used only when both are non-null. Otherwise the session's
		// own CompanyID and DeptID are sent.
		if( mSession.getSelectedCompanyInfo()!=null )
		{
			if( mSession.getSelectedCompanyInfo().getCompanyId()!=null 
					&& mSession.getSelectedCompanyInfo().getDeptId()!=null )
			{
				sb.append('&');
				sb.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				sb.append('&');
				sb.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			}
			else
			{
				sb.append('&');
				sb.append("CompanyID=" + mSession.getCompanyID());
				sb.append('&');
				sb.append("DeptID=" + mSession.getDeptID());
			}
		}
		else
		{
			sb.append('&');
			sb.append("CompanyID=" + mSession.getCompanyID());
			sb.append('&');
			sb.append("DeptID=" + mSession.getDeptID());
		}
		
		return sb.toString();
	}

	@Override
	public String getServiceCode()
	{
		return "P029";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}
}
