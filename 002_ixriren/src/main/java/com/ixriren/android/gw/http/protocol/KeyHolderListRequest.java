/*
 * Asks the door service for its key holder list. The request is marked deprecated. The query is
 * fixed at construction as the bizboxid parameter set to the stored user id. getUrl builds the
 * address from the gw.door.url system property, falling back to a default host, and adds the list
 * page name.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

@Deprecated
public class KeyHolderListRequest extends CommonRequest {

    public static final String DEFINE_LIST_PAGENAME = "smart-door-mt2_list.aspx";
    public static final String DEFINE_PARAMETER_BIZBOXID = "bizboxid";

    private String parameter;

    public KeyHolderListRequest(Context context, SessionData session) {
        super(context, session);

        GroupwarePreferences preference = GroupwarePreferences.getInstance(context);

        // Read once here, so a change to the stored id after construction is not picked up by this
        // request.
        this.parameter = DEFINE_PARAMETER_BIZBOXID + "=" + preference.getId();
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrlParam() {
        return parameter;
    }

    @Override
    public String getServiceCode() {
        return "KEY_HOLDER_LIST100";
    }

    @Override
    public int getTransferSystem() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The property is read on each call, so it can be changed at runtime; its value must end
        // with a slash, as the page name is appended directly.
        return System.getProperty("gw.door.url", "http://door.example/") + DEFINE_LIST_PAGENAME;
    }
}
