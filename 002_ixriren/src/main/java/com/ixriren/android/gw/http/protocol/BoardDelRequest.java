/*
 * Builds a request that deletes a board post. The constructor stores the board kind, menu id, post
 * id and delete option. getJSONObject merges them with the user's preference values and a company
 * and department pair into one JSON object, and getUrlParam sends that object as the single
 * boardData parameter.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.ServiceCode;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 삭제를 수행한다.
 */

public class BoardDelRequest extends CommonRequest {
	BoardKind boardKind;
	String menu_id;
	String m_id;
	BoardDelOption option;	
	
	/**
	 * Wire codes for the board type, sent in the boardKind field: N for notices and F for
	 * placards.
	 */
	public static enum BoardKind {
		NOTICE("N"),
		PLACARD("F");
		
		private String value;
		
		BoardKind(String value) {
			this.value=value;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Wire codes for the delete option: 0 for DELETE_ONLY and 1 for DELETE_ALL.
	 */
	public static enum BoardDelOption {
		DELETE_ONLY("0"),
		DELETE_ALL("1");
		
		private String value;
		
		BoardDelOption(String value) {
			this.value=value;
		}
		
		public String getValue() {
			return value;
		}		
	}
	
	
	
	public BoardDelRequest(Context context, SessionData session, BoardKind boardKind, String menu_id, String m_id, BoardDelOption option)
	{
		super(context, session);
		this.boardKind=boardKind;
		this.menu_id=menu_id;
		this.m_id=m_id;
		this.option=option;
	}
	
	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_NOTICE_DELETE;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());

		JSONObject jobject = new JSONObject();
		try {
			jobject.put("mobileGwid", gp.getCompCode());
			jobject.put("userid", gp.getId());
			
			// The selected company's ids are sent only if both are non-null; otherwise the
			// session's own CompanyID and DeptID are sent.
			if(mSession.getSelectedCompanyInfo() != null)
			{
				if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null)
				{
					jobject.put("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId());
					jobject.put("DeptID", mSession.getSelectedCompanyInfo().getDeptId());
				}
				else
				{
					jobject.put("CompanyID", mSession.getCompanyID());
					jobject.put("DeptID", mSession.getDeptID());
				}
			}
			else
			{
				jobject.put("CompanyID", mSession.getCompanyID());
				jobject.put("DeptID", mSession.getDeptID());
			}
			
			jobject.put("boardKind", boardKind.getValue());
			jobject.put("menu_id", menu_id);
			jobject.put("m_id", m_id);
			jobject.put("option", option.getValue());		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jobject;
	}
	
	@Override
	public String getUrlParam()
	{
		// The JSON text is rebuilt on every call, so the parameter reflects the session's values
		// at the time of the call.
		String rel = "boardData="+getJSONObject().toString();
		return ""+rel;
	}
}
