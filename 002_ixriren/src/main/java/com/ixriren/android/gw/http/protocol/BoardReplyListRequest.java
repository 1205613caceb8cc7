/*
 * Requests the reply list for one board post. The board kind is fixed at construction, either as a
 * BOARD_TYPE or as a code string mapped onto one. getJSONObject assembles user, company,
 * department, board code and post ID into one JSON object, and getUrlParam appends its text as
 * boardData. The nested BOARD_TYPE enum is also imported by the reply-delete request, so both
 * requests share the same kind codes.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공지게시판 답글 목록
 *
 */
public class BoardReplyListRequest extends CommonRequest {
	private BOARD_TYPE mBoardKind = BOARD_TYPE.NOTICE; // 게시판의 종류
	private String m_id = ""; // 게시글 아이디
	
	/**
	 * 공지 답글 목록
	 * @param context Context
	 * @param session SessionData
	 */
	public BoardReplyListRequest(Context context, SessionData session, BOARD_TYPE boardKind, String m_id) {
		super(context, session);
		
		mBoardKind = boardKind;
		this.m_id = m_id;
	}
	
	
	/**
	 * 공지 답글 목록
	 * @param context Context
	 * @param session SessionData
	 * @param boardKind String - 게시판 종류
	 * 								게시판 종류로 사내공지는 N, 사무실 간행물은 F 로 한다.
	 * @param m_id String - 게시글의 ID
	 */
	public BoardReplyListRequest(Context context, SessionData session, String boardKind, String m_id) {
		super(context, session);
		
		mBoardKind = BOARD_TYPE.NOTICE;
		// Only a case-insensitive match of OFFICE_MEMO's code selects that kind; null or any other
		// string yields NOTICE. For example, "f" becomes OFFICE_MEMO and "x" becomes NOTICE.
		if(boardKind != null && boardKind.toUpperCase().equals(BOARD_TYPE.OFFICE_MEMO.getValue())) {
			mBoardKind = BOARD_TYPE.OFFICE_MEMO;
		} else {
			mBoardKind = BOARD_TYPE.NOTICE;
		}
		
		this.m_id = m_id;
	}
	
	/**
	 * Board kinds, each with the one-letter code sent to the server as boardKind.
	 */
	public enum BOARD_TYPE {
		NOTICE("N"),OFFICE_MEMO("F");
		private String value = null;
		BOARD_TYPE(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		JSONObject jobject = new JSONObject();
		
		try {
			jobject.put("mobileGwid", pref.getCompCode());  
			jobject.put("userid", pref.getId());  
			
			// The selected company's IDs are used only when both are non-null. Otherwise company
			// and department both come from the session.
			if(mSession.getSelectedCompanyInfo() != null ) {
				if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null) {
					jobject.put("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId());
					jobject.put("DeptID", mSession.getSelectedCompanyInfo().getDeptId());
				} else {
					jobject.put("CompanyID", mSession.getCompanyID());
					jobject.put("DeptID", mSession.getDeptID());
				}
			} else {
				jobject.put("CompanyID", mSession.getCompanyID());
				jobject.put("DeptID", mSession.getDeptID());
			}
			
			jobject.put("boardKind", mBoardKind.getValue());  
			jobject.put("m_id", m_id);  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jobject;
	}

	@Override
	public String getUrlParam() {
		String urlParam = "";
		
		// The JSON is rebuilt on each call, so it reflects the preferences and session at the
		// moment the parameter string is requested.
		urlParam += "boardData="+getJSONObject().toString();
		return urlParam;
	}

	@Override
	public String getServiceCode() {
		return "P088";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
