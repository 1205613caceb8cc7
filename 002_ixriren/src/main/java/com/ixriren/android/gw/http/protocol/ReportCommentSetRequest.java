/*
 * Builds service call P031, which adds, changes or deletes a comment on the report passed to the
 * constructor. Exactly one of the three setters picks the mode. Each setter overwrites comment,
 * type and comment id, so the last call wins. getUrlParam sends the values as UTF-8 form-encoded
 * pairs, with a CompanyID/DeptID pair taken from the session.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 업무보고에 대한 댓글 작성 관련 Request
 *
 */
public class ReportCommentSetRequest extends CommonRequest
{
	// 업무보고 일련번호
	private String reportId = null;
	
	// 의견
	private String comment = null;
	
	// 업무보고 CRUD 구분자
	private String commentType = null;
	
	// 의견 고유번호
	private String commentId = null;
	
	/**
	 * Starts in insert mode ("I") with an empty comment and comment id "0". A request sent without
	 * calling any setter therefore adds an empty comment.
	 */
	public ReportCommentSetRequest(Context context, SessionData session, String strReportId)
	{
		super(context, session);
		reportId = strReportId;
		comment = "";
		commentType = "I";
		commentId = "0";
	}
	
	/**
	 * 신규 의견을 추가하기 위한 정보 설정
	 */
	public void setAddReportComment(String comment)
	{
		// An insert always sends comment_id "0", because no comment id exists yet.
		this.comment = comment;
		commentType = "I";
		commentId = "0";
	}
	
	/**
	 * 기존 의견을 수정하기 위한 정보 설정
	 */
	public void setModifyReportComment(String comment, String commentId)
	{
		this.comment = comment;
		commentType = "U";
		// Update mode ("U") sends both the new text and the id of the comment being changed.
		this.commentId = commentId;
	}
	
	/**
	 * 기존 의견을 삭제하기 위한 정보 설정
	 */
	public void setDeleteReportComment(String commentId)
	{
		// Delete mode ("D") clears the text, so only comment_id identifies the target.
		comment = "";
		commentType = "D";
		this.commentId = commentId;
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		JSONObject data = new JSONObject();
		return data;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getUrlParam()
	{
		GroupwarePreferences mGwPreference = GroupwarePreferences.getInstance(getContext());
		
		// URLEncodedUtils.format encodes every name and value in UTF-8 and joins the pairs with
		// '&'. Values added here need no escaping beforehand.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileGwid", mGwPreference.getCompCode()));
		
        params.add(new BasicNameValuePair("userid", mGwPreference.getId()));
        	
    	params.add(new BasicNameValuePair("report_id", reportId));
    	
    	params.add(new BasicNameValuePair("comment", comment));
        		
        params.add(new BasicNameValuePair("type", commentType));
        
    	params.add(new BasicNameValuePair("comment_id", commentId));
    	
    	// The selected company ids are used only when both are non-null. Otherwise the session's
    	// own CompanyID and DeptID are sent.
    	if( mSession.getSelectedCompanyInfo()!=null )
		{
			if( mSession.getSelectedCompanyInfo().getCompanyId()!=null 
					&& mSession.getSelectedCompanyInfo().getDeptId()!=null )
			{
		    	params.add(new BasicNameValuePair("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId()));
		    	
		    	params.add(new BasicNameValuePair("DeptID", mSession.getSelectedCompanyInfo().getDeptId()));
			}
			else
			{
				params.add(new BasicNameValuePair("CompanyID", mSession.getCompanyID()));
		    	
		    	params.add(new BasicNameValuePair("DeptID", mSession.getDeptID()));
			}
		}
		else
		{
			params.add(new BasicNameValuePair("CompanyID", mSession.getCompanyID()));
	    	
	    	params.add(new BasicNameValuePair("DeptID", mSession.getDeptID()));
		}
    	
    	return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public String getServiceCode()
	{
		return "P031";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}
}
