/*
 * Builds service call P036. The body is an empty JSON object, and every value goes in the URL
 * query. The query holds the company code, user id and stored last-order value, all read from
 * GroupwarePreferences when getUrlParam runs.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class OrganizationZipFileRequest extends CommonRequest
{

    public OrganizationZipFileRequest(Context context, SessionData session)
    {
        super(context, session);
    }

    @Override
    public JSONObject getJSONObject()
    {
        JSONObject data = new JSONObject();
        // Returns an empty object, because getUrlParam builds all the data this request carries.
        return data;
    }

    @Override
    public String getUrlParam()
    {
        // Builds a new preferences object for each call instead of using getInstance as the other
        // requests in this package do.
        GroupwarePreferences mGwPreference = new GroupwarePreferences(getContext());
        
        StringBuilder sb = new StringBuilder();
        
        sb.append("mobileGwid=" + mGwPreference.getCompCode());
        sb.append("&");
        sb.append("userid=" + mGwPreference.getId());
        sb.append("&");
        // The value comes from getLastorderdt(), so the query name and the getter name differ.
        sb.append("LastUp_dt=" + mGwPreference.getLastorderdt());
        
        return sb.toString();
    }

    @Override
    public String getServiceCode()
    {
        return "P036";
    }

    @Override
    public int getTransferSystem()
    {
        // Uses the same transfer system value, 2, as every other request in this package.
        return 2;
    }
    


}
