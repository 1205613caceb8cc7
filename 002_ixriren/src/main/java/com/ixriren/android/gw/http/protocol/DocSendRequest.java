/*
 * Builds the request that sends a document. The SendDoc object is serialized to JSON and sent with
 * the company code and user id as URL parameters, while the JSON body stays empty.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.doc.data.SendDoc;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DocSendRequest extends CommonRequest {

    private SendDoc sendDoc;

    public DocSendRequest(Context c, SessionData session, SendDoc sendDoc) {
        super(c, session);
        this.sendDoc = sendDoc;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("mobileGwid", gp.getCompCode()));
        param.add(new BasicNameValuePair("userid", gp.getId()));
        param.add(new BasicNameValuePair("SendDoc", JSONUtils.toJsonString(sendDoc)));
        // URLEncodedUtils.format joins the pairs with "&" and form-encodes names and values in
        // UTF-8. Characters in the JSON such as "{", quotes and spaces therefore arrive
        // percent-encoded, with a space sent as "+", and they cannot split the query string.
        return URLEncodedUtils.format(param, "UTF-8");
    }

    @Override
    public String getServiceCode() {
        return "P047";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
