/*
 * Builds a paged, filterable contact-list request. The constructors set the contact type, group,
 * page size and page number. setContactType, setGroupId and setSearchOption change the filters,
 * and morePage and previousPage move the page counter. getJSONObject reads all of this state each
 * time it runs, so changes must be made before the body is built. SearchKind maps each search
 * option to the code sent to the server and to a display string resource.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import android.content.Context;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListRequest extends CommonRequest {
    
    /**
     * Same value that getJSONObject sends when the group id is null.
     */
    public static final String DEFAULT_GROUP_ID = "0";

    private String mContactType;

    private String mGroupId;
    
    /**
     * Starts as ALL, so a request without setSearchOption sends searchKind "A".
     */
    private SearchKind mSearchKind = SearchKind.ALL;
    
    private String mSearchWord;
    
    private int mPageSize;

    private int mPageNo;
  
    /**
     * Without a group id, the request starts on DEFAULT_GROUP_ID.
     */
    public ContactListRequest(Context context, SessionData session, String contactType, int pageSize, int pageNo) {
        super(context, session);
        mContactType = contactType;
        
        mGroupId = DEFAULT_GROUP_ID;
        mPageSize = pageSize;
        mPageNo = pageNo;
    }
    
    public ContactListRequest(Context context, SessionData session, String contactType, String groupId, int pageSize, int pageNo) {
        super(context, session);
        
        mContactType = contactType;
        mGroupId = groupId;
        mPageSize = pageSize;
        mPageNo = pageNo;
    }
    
    public void setContactType(String contactType) {
        mContactType = contactType;
    }
    
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
    
    /**
     * searchKind must not be null, because getJSONObject calls getValue on it. A null searchWord
     * is sent as "".
     */
    public void setSearchOption(SearchKind searchKind, String searchWord) {
        mSearchKind = searchKind;
        mSearchWord = searchWord;
    }
    
    public int getCurrentPageNumber() {
        return mPageNo;
    }
    
    /**
     * Advances and returns the new number. For example, from 1 it returns 2, and the next body
     * sends pageNo "2".
     */
    public int morePage() {
        mPageNo++;
        return mPageNo;
    }

    /**
     * Steps back one page, e.g. after a further page failed, so that morePage asks for it again.
     */
    public int previousPage() {
        // Has no lower bound; from 1 it returns 0.
        mPageNo--;
        return mPageNo;
    }

    @Override
    public JSONObject getJSONObject() {

        GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
        
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("mobileGwid", pref.getCompCode());
            paramObj.put("userid", pref.getId());
            // Company and department follow the same rule as the other requests. Selected-company
            // ids are used only when both are non-null, otherwise the session's pair is used.
            if(mSession.getSelectedCompanyInfo() != null){
                if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null){
                    paramObj.put("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId());
                    paramObj.put("DeptID", mSession.getSelectedCompanyInfo().getDeptId());
                }else{
                    paramObj.put("CompanyID", mSession.getCompanyID());
                    paramObj.put("DeptID", mSession.getDeptID());
                }
            }else{
                paramObj.put("CompanyID", mSession.getCompanyID());
                paramObj.put("DeptID", mSession.getDeptID());
            }
            
            // Null fields get defaults: type "A", group "0", search word "". This keeps every key
            // present, since put with null would drop it.
            paramObj.put("div", mContactType==null?"A":mContactType);
            paramObj.put("groupId", mGroupId==null?"0":mGroupId);
            paramObj.put("searchKind", mSearchKind.getValue());
            paramObj.put("searchWord", mSearchWord==null?"":mSearchWord);
            // Page size and number are sent as decimal strings, for example 20 becomes "20".
            paramObj.put("pageSize", Integer.toString(mPageSize));
            paramObj.put("pageNo", Integer.toString(mPageNo));
            System.out.println("paramObj.toString() : "+paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    @Override
    public String getUrlParam() {
        String req = "request=" + getJSONObject().toString();
        String param = "";
        param += req;
        return param;
    }

    @Override
    public String getServiceCode() {
        return "P107";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
    
    
    public static enum SearchKind {
        /** 통합 */
        ALL("A", R.string.bussiness_card_search_total), 
        /** 이름 */
        NAME("B", R.string.bussiness_card_search_name), 
        /** 회사명 */
        COMPNAME("C", R.string.bussiness_card_search_compname), 
        /** 휴대폰 */
        CELLPHONE("D", R.string.bussiness_card_search_cellphone),
        /** 전화번호 */
        PHONE("E", R.string.bussiness_card_search_biznum),
        /** 직위 */
        DUTY("F", R.string.bussiness_card_search_duty);
        
        private String val;
        
        private int strResId;
        
        SearchKind(String val, int nameResId) {
            this.val = val;
            strResId = nameResId;
        }

        public String getValue() {
            return val;
        }
        
        public int getResId() {
            return strResId;
        }
        
        /**
         * Compares codes only. This overload does not replace Object.equals, and a null argument
         * throws.
         */
        public boolean equals(SearchKind kind) {
            return this.val.equals(kind.getValue());
        }
        
        /**
         * Matches on the code, not on a description. For example, "B" gives NAME, and an unknown
         * code such as "Z" gives null.
         */
        public static SearchKind stringToKind(String description) {
            SearchKind[] values = SearchKind.values();
            for (SearchKind kind : values) {
                if (kind.getValue().equals(description)) {
                    return kind;
                }
            }
            return null;
        }
    }
}
