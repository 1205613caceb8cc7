/*
 * Builds service call P030, which adds, updates or deletes report content. The state is fixed at
 * construction. setReportData must follow with a non-null ReportDetail, and the attachment setters
 * are optional. getUrlParam reads that data and the attachment keys into UTF-8 form-encoded pairs.
 * Send kind fills four content fields and other kinds fill two. A CompanyID/DeptID pair from the
 * session comes last.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.text.format.DateFormat;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.diary.data.ReportDetail;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 업무보고 관련 요청 수행을 위한 Reqeust
 *
 */
public class ReportContentSetRequest extends CommonRequest
{
	/**
	 * 업무보고 상태
	 */
	public enum REQUST_STATE
	{
		/**
		 * Each constant's letter is sent as the "state" parameter: ADD is "I", UPDATE is "U" and
		 * DELETE is "D".
		 */
		ADD("I"), // 신규 추가
		UPDATE("U"), // 업데이트
		DELETE("D") ; // 삭제
		
		private String value;
		
		REQUST_STATE(String value)
		{
			this.value = value;
		}
		
		public String getValue()
		{
			return value;
		}
	}
	
	// 요청 타입
	private REQUST_STATE state = null;
	
	// 업무보고 고유번호
	private String report_id = "0";
	
	// 요청 내용
	private ReportDetail mReportData = null;
		
	// 첨부파일 고유번호
	private String attachMid = "0";
	
	// 첨부파일 고유번호
	private String attachDid = "0";
	
	// 첨부파일 업로드번호
	private String attachUid = "";
		
	// 삭제할 첨부파일명
	private String attachDel = "";
		
	/**
	 * 기본 생성자
	 * 
	 * @param context
	 * @param session
	 */
	public ReportContentSetRequest(Context context, SessionData session, REQUST_STATE type)
	{
		super(context, session);
		// type must be non-null, because getValue is called on it at once.
		state = type;
		if( state.getValue().equals(REQUST_STATE.ADD) )
		{
			report_id = "0";
		}
	}
	
	/**
	 * 등록 할 보고서 내용 설정
	 */
	public void setReportData(ReportDetail data)
	{
		mReportData = data;
		// Only UPDATE and DELETE take report_id from the data, and a null or empty id becomes "0".
		// ADD keeps the default "0".
		if( !state.getValue().equals(REQUST_STATE.ADD.getValue())  )
		{
			report_id = mReportData.getReportId();
			if( report_id==null || report_id.length() == 0 )
			{
				report_id = "0";
			}
		}
	}
	
	/**
	 * 수정 할 첨부파일 설정
	 * @param keyData 수정 할 첨부파일 Key
	 */
	public void setAttachMid(String keyData)
	{
		// Attachment keys default to "0" for ids and "" for the upload number and deleted name.
		// Sending without setting them still gives every attachment parameter a value.
		attachMid = keyData;
	}
	
	/**
	 * 수정 할 첨부파일Detail 설정
	 * @param keyData 수정 할 첨부파일Detail Key
	 */
	public void setAttachDid(String keyData)
	{
		attachDid = keyData;
	}
	
	/**
	 * 수정 할 첨부파일 업로드번호 설정
	 * @param keyData 수정 할 첨부파일 업로드번호
	 */
	public void setAttachUid(String keyData)
	{
		attachUid = keyData;
	}
	
	/**
	 * 삭제 할 첨부파일명 설정
	 * @param keyData 삭제할 첨부파일명
	 */
	public void setAttachDel( String keyData )
	{
		attachDel = keyData;
	}
	
	@Override
	public JSONObject getJSONObject() {
		JSONObject data = new JSONObject();
		return data;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getUrlParam()
	{
		GroupwarePreferences mGwPreference = GroupwarePreferences.getInstance(getContext());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// mReportData is dereferenced here, so setReportData must have been called with non-null
		// data.
		params.add(new BasicNameValuePair("mobileGwid", mGwPreference.getCompCode()));
    	
    	params.add(new BasicNameValuePair("userid", mGwPreference.getId()));
    	
    	params.add(new BasicNameValuePair("state", state.getValue()));
    
    	// The int kind is sent as text, for example 1 becomes "1".
    	params.add(new BasicNameValuePair("kind", String.valueOf(mReportData.getReportKind())));
    	
    	params.add(new BasicNameValuePair("recive_id", mReportData.getReceiveId()));
    	
    	params.add(new BasicNameValuePair("report_id", report_id));
    	
    	// 업무보고 타입
    	params.add(new BasicNameValuePair("report_sts", mReportData.getDocType()));
    	
    	// 업무보고 연계자
    	params.add(new BasicNameValuePair("report_ref", mReportData.getReportRefers()));
    	
    	// 업무보고 작성일
    	Date dateTemp = new Date(mReportData.getReportDate());
    	// getReportDate is taken as epoch milliseconds and formatted as yyyyMMdd in the device's
    	// default time zone.
    	params.add(new BasicNameValuePair("report_dt", DateFormat.format("yyyyMMdd", dateTemp).toString()));
    	
    	// 업무보고 제목
    	params.add(new BasicNameValuePair("title", mReportData.getSubject()));
    	
    	// 업무보고 내용
    	if( mReportData.getReportKind() == ReportDetailRequest.REPORT_KIND.SEND.getValue() )
    	{
	    	// When the kind equals SEND's value 1, four content fields are sent, from contents1
	    	// through contents4.
	    	params.add(new BasicNameValuePair("contents1", mReportData.getMainSchedule()));
	    	params.add(new BasicNameValuePair("contents2", mReportData.getMainBusiness()));
	    	params.add(new BasicNameValuePair("contents3", mReportData.getOldBuisness()));
	    	params.add(new BasicNameValuePair("contents4", mReportData.getSpecificReport()));
    	}
    	else
    	{
    		// Any other kind sends only two fields, with the report text in contents1 and the
    		// specific report in contents2.
    		params.add(new BasicNameValuePair("contents1", mReportData.getReportText()));
	    	params.add(new BasicNameValuePair("contents2", mReportData.getSpecificReport()));
    	}
    	
    	// 첨부파일 고유번호
    	params.add(new BasicNameValuePair("attachMid", attachMid));
    	
    	// 첨부파일 고유번호
    	params.add(new BasicNameValuePair("attachDid", attachDid));
    	
    	// 첨부파일 업로드번호
    	params.add(new BasicNameValuePair("attachUid", attachUid));
    		
    	// 삭제할 첨부파일명
    	params.add(new BasicNameValuePair("attachDel", attachDel));
    	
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
		return "P030";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}
}
