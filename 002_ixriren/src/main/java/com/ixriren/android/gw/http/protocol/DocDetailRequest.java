/*
 * Builds the request for one document's details. It returns an empty JSON body and puts the
 * company code, user id, box type, document id and sequence in the URL query. It uses the same
 * service code as DocDeleteRequest, and the two differ only in the query parameters they send.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocDetailRequest extends CommonRequest {

    private String docId;
    private String docType;
    private String seq;

    /**
     * Note the argument order: docType comes before docId, while the fields are declared the other
     * way round.
     */
    public DocDetailRequest(Context c, SessionData session, String docType, String docId, String seq) {
        super(c, session);
        this.docId = docId;
        this.docType = docType;
        this.seq = seq;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
        String param = "mobileGwid=" + gp.getCompCode();
        param += "&" + "userid=" + gp.getId();
        param += "&" + "boxtype=" + docType;
        param += "&" + "docid=" + docId;
        param += "&" + "seq=" + seq;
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
