/*
 * Posts a new notice. The SendNotice given at construction is serialized to JSON and extended with
 * the stored group code, user ID and a company/department pair. getUrlParam sends it as a single
 * UTF-8 form-encoded boardData parameter. getJSONObject returns an empty object, so the payload
 * exists only in the parameter string.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.notice.data.SendNotice;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공지사항 글쓰기 요청 클래스
 *
 */
public class BoardSendRequest extends CommonRequest {
	/**
	 * Notice content to send. getUrlParam calls toJSONObject on it, so it must be non-null before
	 * that call.
	 */
	SendNotice noticeData = null;
	
	/**
	 * BoardSendRequest 생성자..
	 * @param context
	 * @param session
	 * @param noticeData
	 */
	public BoardSendRequest(Context context, SessionData session, SendNotice noticeData) {
		super(context, session);
		this.noticeData = noticeData;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject result = new JSONObject();
		return result;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		JSONObject jobj = null;
		try {
			jobj = noticeData.toJSONObject();
			jobj.put("mobileGwid", pref.getCompCode());
			jobj.put("userid", pref.getId());
			
			// Both IDs come from the selected company only if it exists and neither ID is null.
			// Otherwise both come from the session, which keeps the pair consistent.
			if(mSession.getSelectedCompanyInfo() != null ) {
				if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
					jobj.put("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId());
					jobj.put("DeptID", mSession.getSelectedCompanyInfo().getDeptId());
				} else {
					jobj.put("CompanyID", mSession.getCompanyID());
					jobj.put("DeptID", mSession.getDeptID());
				}
			} else {
				jobj.put("CompanyID", mSession.getCompanyID());
				jobj.put("DeptID", mSession.getDeptID());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("boardData", jobj.toString()));
		String paramString = URLEncodedUtils.format(params, "UTF-8");
		return paramString;
	}

	@Override
	public String getServiceCode() {
		return "P086";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
	
	

}
