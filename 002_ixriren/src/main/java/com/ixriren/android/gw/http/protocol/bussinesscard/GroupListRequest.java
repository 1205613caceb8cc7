/*
 * Builds a request for the contact groups. The body carries only the caller's ids from
 * GroupwarePreferences and the company and department from the session. getUrlParam wraps that
 * JSON as a "request=" parameter, rebuilt from current state on each call. The service code and
 * transfer system are constants handed to CommonRequest.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListRequest extends CommonRequest {
    
    public GroupListRequest(Context c, SessionData session) {
        super(c, session);
    }

    @Override
    public JSONObject getJSONObject() {

        GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
        
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobileGwid", pref.getCompCode());
            obj.put("userid", pref.getId());
            // Selected-company ids are sent only when both company and dept ids are non-null.
            // Otherwise the session's own pair is sent, so the two keys never mix sources.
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
            
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        
        return obj;
    }

    
    @Override
    public String getUrlParam() {
        // Rebuilds the body on every call instead of caching it.
        String req = "request=" + getJSONObject().toString();
        String param = "";
        param += req;
        return param;
    }

    @Override
    public String getServiceCode() {
        return "P106";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
}
