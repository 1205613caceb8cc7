/*
 * Requests the details of one board post. Only the board kind, menu id and message id given to the
 * constructor vary. getUrlParam appends them after the user and company/department parameters,
 * while the JSON body stays empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.ServiceCode;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 게시물 상세정보를 요청한다.
 */

public class BoardDetailRequest extends CommonRequest
{
	/**
	 * These constructor values go straight into the query; msgId is the value sent under the m_id
	 * key.
	 */
	private String boardKind;
	private String menuId;
	private String msgId;

	/**
	 * 기본 생성자
	 */
	public BoardDetailRequest(Context context, SessionData session, String boardKind, String menuId, String msgId)
	{
		super(context, session);
		
		this.boardKind=boardKind;
		this.menuId=menuId;
		this.msgId=msgId;
	}

	@Override
	public String getServiceCode()
	{
		return ServiceCode.SERVICE_BOARD_DETAIL;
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
		
		// The selected company's ids are sent only when both exist; otherwise the session's own
		// pair is sent.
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
		// The post identifiers are appended as given, without encoding, so board_kind=N,
		// menu_id=12 and m_id=345 appear in the query exactly like that.
		builder.append('&');
		builder.append("board_kind="+boardKind);
		builder.append('&');
		builder.append("menu_id="+menuId);
		builder.append('&');
		builder.append("m_id="+msgId);

        return builder.toString();
    }
}
