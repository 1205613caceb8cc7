/*
 * Builds the request body for fetching one contact's details. The caller's ids come from
 * GroupwarePreferences, the company and department come from the session, and the contact and
 * group ids are fixed at construction. getUrlParam wraps the JSON from getJSONObject as a
 * "request=" parameter, so each call rebuilds the body from the current preferences and session.
 * The service code and transfer system are constants handed to CommonRequest.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailRequest extends CommonRequest {
    
    private String mContactId;
    
    private String mGroupId;
    
    public ContactDetailRequest(Context context, SessionData session, String contactId, String groupId) {
        super(context, session);
        mContactId = contactId;
        mGroupId = groupId;
    }

    @Override
    public JSONObject getJSONObject() {
        
        GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
        
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobileGwid", pref.getCompCode());
            obj.put("userid", pref.getId());
            // The selected company's ids are used only when both its company id and its dept id
            // are non-null. Otherwise both keys fall back to the session's own ids, so CompanyID
            // and DeptID always come from the same source. For example, a selected company with an
            // id but a null dept sends the session's pair.
            if(mSession.getSelectedCompanyInfo() != null){
                if(mSession.getSelectedCompanyInfo().getCompanyId() != null && mSession.getSelectedCompanyInfo().getDeptId() != null){
                    obj.put("CompanyID", mSession.getSelectedCompanyInfo().getCompanyId());
                    obj.put("DeptID", mSession.getSelectedCompanyInfo().getDeptId());
                }else{
                    obj.put("CompanyID", mSession.getCompanyID());
                    obj.put("DeptID", mSession.getDeptID());
                }
            }else{
                obj.put("CompanyID", mSession.getCompanyID());
                obj.put("DeptID", mSession.getDeptID());
            }

            // Null ids are sent as empty strings, because org.json's put with a null value removes
            // the key instead of sending it.
            obj.put("contactId", mContactId==null?"":mContactId);
            obj.put("groupId", mGroupId==null?"":mGroupId);
            
        } catch (JSONException e) {
            // On failure the object built so far is returned, which may lack the later keys.
            e.printStackTrace();
        }
        
        return obj;
    }

    
    @Override
    public String getUrlParam() {
        StringBuilder sb = new StringBuilder();
        // Calls getJSONObject again, so the parameter reflects the state at this call.
        sb.append("request=" + getJSONObject().toString());
        System.out.println(" req : " + sb.toString());
        return sb.toString();
    }

    @Override
    public String getServiceCode() {
            return "P108";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
}
