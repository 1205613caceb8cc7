/*
 * Builds a delete request for one document, sending every value as a URL parameter with an empty
 * JSON body. The company code and user id are read from GroupwarePreferences when getUrlParam
 * runs, while docid and mode are fixed when the object is constructed.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocDeleteRequest extends CommonRequest {

    private String docid;
    private String mode;

    public DocDeleteRequest(Context c, SessionData session, String docid, String mode) {
        super(c, session);
        this.docid = docid;
        this.mode = mode;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences gp = new GroupwarePreferences(getContext());
        String param =  "mobileGwid=" + gp.getCompCode();
        param += "&" + "userid=" + gp.getId();
        // A null docid or mode is appended as the text "null" by string concatenation.
        param += "&" + "docid=" + docid;
        param += "&" + "mode=" + mode;
        return param;
    }

    @Override
    public String getServiceCode() {
        return "P046";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
