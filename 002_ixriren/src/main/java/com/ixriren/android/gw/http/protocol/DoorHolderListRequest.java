/*
 * Requests the list of door holders available to the current user. The company code and user id
 * are put into a JSON object, and getUrlParam sends it as the value of a single "request"
 * parameter.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DoorHolderListRequest extends CommonRequest {

    public DoorHolderListRequest(Context c, SessionData session) {
        super(c, session);
    }

    @Override
    public JSONObject getJSONObject() {
        GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
        JSONObject param = new JSONObject();
        try{
            param.put("mobileGwid", gp.getCompCode());
            param.put("userid", gp.getId());
        }catch(Exception e) {e.printStackTrace();}
        return param;
    }

    @Override
    public String getUrlParam() {
        StringBuilder param = new StringBuilder();
        param.append("request=");
        // getJSONObject builds a new object on every call, so the parameter reflects the
        // preferences at the moment the URL is made.
        param.append(getJSONObject().toString());
        return param.toString();
    }

    @Override
    public String getServiceCode() {
        return "P093";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
