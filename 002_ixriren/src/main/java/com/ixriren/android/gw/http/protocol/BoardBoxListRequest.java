/*
 * Builds the request for the board box list. The service code, the transfer value and the empty
 * JSON body are fixed. Everything the server receives comes from the query string that getUrlParam
 * builds from the stored preferences and from the session's company and department.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.ServiceCode;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 게시판 목록 조회
 */
public class BoardBoxListRequest extends CommonRequest
{
	/**
	 * 기본 생성자
	 */
	public BoardBoxListRequest(Context context, SessionData session)
	{
		super(context, session);
	}

	@Override
	public String getServiceCode()
	{
		return ServiceCode.SERVICE_BOARDBOX_LIST;
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}	

	@Override
    public JSONObject getJSONObject()
    {
	    return new JSONObject();
    }
	
	@Override
    public String getUrlParam()
    {
		GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
		StringBuilder builder = new StringBuilder();

		builder.append("mobileGwid=" + gp.getCompCode());
		builder.append('&');
		builder.append("userid=" + gp.getId());
		
		// The selected company info is used only when both its company id and its department id
		// are non-null. Otherwise both values come from the session, so a selection with a company
		// id but no department sends the session's own pair rather than a mix of the two.
		if(mSession.getSelectedCompanyInfo() != null)
		{
			if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null)
			{
				builder.append('&');
				builder.append("CompanyID=" + mSession.getSelectedCompanyInfo().getCompanyId());
				builder.append('&');
				builder.append("DeptID=" + mSession.getSelectedCompanyInfo().getDeptId());
			}
			else
			{
				builder.append('&');
				builder.append("CompanyID=" + mSession.getCompanyID());
				builder.append('&');
				builder.append("DeptID=" + mSession.getDeptID());
			}
		}
		else
		{
			builder.append('&');
			builder.append("CompanyID=" + mSession.getCompanyID());
			builder.append('&');
			builder.append("DeptID=" + mSession.getDeptID());
		}

        return builder.toString();
    }
}
