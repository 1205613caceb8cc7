/*
 * Builds the command that asks the server to open a door holder. The constructor captures the
 * device MAC address, URL-encoded, and the given mt2Num. getJSONObject packs these with the
 * company code and user id, and getUrlParam sends that JSON as the single "request" URL parameter.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorHolderCommandOpenRequest extends CommonRequest {

    private String macAddress;
    private String mt2Num;

    public DoorHolderCommandOpenRequest(Context c, SessionData session, String mt2Num) {
        super(c, session);
        macAddress = SystemUtils.getMacAddress(getContext());
        macAddress = URLEncoder.encode(macAddress);
        this.mt2Num = mt2Num;


        // Null fields become empty strings because org.json removes a key when put is given null.
        // Without this step, macAddr or mt2Num would be left out of the request.
        if (macAddress == null) {
            macAddress = "";
        }
        if (this.mt2Num == null) {
            this.mt2Num = "";
        }

    }

    @Override
    public JSONObject getJSONObject() {
        GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
        JSONObject param = new JSONObject();
        try{
            param.put("mobileGwid", gp.getCompCode());
            param.put("userid", gp.getId());
            param.put("macAddr", macAddress);
            param.put("mt2Num", mt2Num);
        }
        catch(JSONException e){e.printStackTrace();}
        return param;
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences.getInstance(getContext());
        StringBuilder param = new StringBuilder();
        param.append("request=");
        param.append(getJSONObject().toString());
        return param.toString();
    }

    @Override
    public String getServiceCode() {
        return "P094";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
