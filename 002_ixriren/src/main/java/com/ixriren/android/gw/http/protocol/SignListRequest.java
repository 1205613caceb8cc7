/*
 * Builds a paged, searchable list request for one box under service code P011. After construction,
 * setPageInfo and setSearchKeyword supply the page window and the search terms. getUrlParam then
 * combines them with the user values from GroupwarePreferences into a query string. getJSONObject
 * returns an empty object that getUrlParam does not use.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignListRequest  extends CommonRequest {

    /**
     * These are the candidate values for the kind argument of setSearchKeyword, which is sent as
     * Skind.
     */
    public static final String SEARCH_KIND_CONTENTS = "contents";	//  SKind 가 contents = 내용
	
	public static final String SEARCH_KIND_SUBCON = "subcon";		//  SKind 가 subcon = 제목
	public static final String SEARCH_KIND_ALL = "all";				//  SKind 가  all
	
    /**
     * Both stay 0 unless setPageInfo is called before getUrlParam.
     */
    private int mListCount;
    private int mListStartNo;
    private String mSKind;
    private String mSearchWord;
    
    private String mBoxType;
    private String mCompanyId;
    private String mDeptId;

	public SignListRequest( Context context, SessionData sessionData, String companyId, String deptId, String boxType ) {
		super( context, sessionData );
		
		mBoxType = boxType;
		mCompanyId = companyId;
		mDeptId = deptId;
	}
	
	public void setPageInfo( int startNo, int count ) {
		mListStartNo = startNo;
		mListCount = count;
	}

	public void setSearchKeyword( String kind, String word)
	{
		mSKind = kind;
		mSearchWord = word;
	}
	
	public String getCompanyId() {
		return mCompanyId;
	}
	
	public String getDeptId() {
		return mDeptId;
	}

	@Override
	public JSONObject getJSONObject() {
		
		JSONObject json = new JSONObject();
		return json;
	}

	@Override
	public String getUrlParam() {
		
		GroupwarePreferences preferences = new GroupwarePreferences( getContext());
		
		// An unset search word is sent as an empty value. This also overwrites the field, so later
		// calls see the empty string.
		if(mSearchWord == null) { 
			mSearchWord = "";
		}
		
		final String KEY_MOBILE_GWID = "mobileGwid" + "=" + preferences.getCompCode();
		final String KEY_USER_ID = "userid" + "=" + preferences.getId();
		final String KEY_BOX_TYPE = "BoxType" + "=" + mBoxType;
		final String KEY_COMPANY_ID = "CompanyID" + "=" + mCompanyId;
		final String KEY_DEPT_ID = "DeptID" + "=" + mDeptId;

		final String KEY_LIST_START_NO = "ListStartNo" + "=" + mListStartNo;
		final String KEY_LIST_COUNT = "ListCount" + "=" + mListCount;
		// If setSearchKeyword was never called, string concatenation sends Skind=null.
		final String KEY_S_KIND = "Skind=" + mSKind;
		// Only the search word goes through Uri.encode. A word such as a b&c becomes a%20b%26c, so
		// it cannot split the query.
		final String KEY_S_WORD = "SearchWord=" + Uri.encode(mSearchWord);
		return KEY_MOBILE_GWID + "&" + KEY_USER_ID + "&" + KEY_BOX_TYPE + "&" + KEY_COMPANY_ID + "&" + KEY_DEPT_ID + "&" 
				 + KEY_LIST_START_NO + "&" + KEY_LIST_COUNT + "&" + KEY_S_KIND + "&" + KEY_S_WORD;
	}

	@Override
	public String getServiceCode() {
		return "P011";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
