package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.BoardReplyListRequest.BOARD_TYPE;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 간행물 답글삭제
 *
 */
public class BoardReplyDelRequest extends CommonRequest {
	/**
	 * Defaults to NOTICE so the board kind has a value before either constructor sets it.
	 */
	private BOARD_TYPE mBoardKind = BOARD_TYPE.NOTICE; // 게시판의 종류
	private String m_id = ""; // 게시글 아이디
	private String reply_id = ""; // 답글 아이디
	
	/**
	 * 간행물 답글 삭제 요청
	 * @param context Context
	 * @param session SessionData
	 * @param boardKind BOARD_TYPE
	 * @param m_id String
	 * @param reply_id String
	 */
	public BoardReplyDelRequest(Context context, SessionData session, BOARD_TYPE boardKind, String m_id, String reply_id) {
		super(context, session);
		
		mBoardKind = boardKind;
		this.m_id = m_id;
		this.reply_id = reply_id;
	}
	
	/**
	 * 간행물 답글 삭제 요청
	 * @param context Context
	 * @param session SessionData
	 * @param boardKind String - 게시판 종류
	 * 								게시판 종류로 사내공지는 N, 사무실 간행물은 F 로 한다.
	 * @param m_id String - 게시글의 ID
	 * @param reply_id String - 답글의 ID
	 */
	public BoardReplyDelRequest(Context context, SessionData session, String boardKind, String m_id, String reply_id) {
		super(context, session);
		
		mBoardKind = BOARD_TYPE.NOTICE;
		// Matches "F" case-insensitively. A null or any other code falls back to NOTICE.
		if(boardKind != null && boardKind.toUpperCase().equals(BOARD_TYPE.OFFICE_MEMO.getValue())) {
			mBoardKind = BOARD_TYPE.OFFICE_MEMO;
		} else {
			mBoardKind = BOARD_TYPE.NOTICE;
		}
		
		this.m_id = m_id;
		this.reply_id = reply_id;
	}
	
	@Override
	public JSONObject getJSONObject() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		
		JSONObject jobject = new JSONObject();
		
		try {
			jobject.put("mobileGwid", pref.getCompCode());  
			jobject.put("userid", pref.getId());  
			
			// The selected company wins only when it has both IDs. Otherwise both CompanyID and
			// DeptID come from the session.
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
			
			// The board kind is sent as the enum's one-letter code, "N" or "F", not as the enum
			// name.
			jobject.put("boardKind", mBoardKind.getValue());  
			jobject.put("m_id", m_id);  
			jobject.put("reply_id", reply_id);  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jobject;
	}

	@Override
	public String getUrlParam() {
		String urlParam = "";
		
		// getJSONObject is rebuilt on every call, so the preference and session values are read
		// fresh each time.
		urlParam += "boardData="+getJSONObject().toString();
		return urlParam;
	}

	@Override
	public String getServiceCode() {
		return "P090";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
