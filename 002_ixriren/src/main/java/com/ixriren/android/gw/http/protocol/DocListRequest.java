/*
 * Builds a paged request for the document list of one box type. It sends the company code, user
 * id, box type, page number and page size as URL parameters, with an empty JSON body.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocListRequest extends CommonRequest {
    private String boxtype;

    /**
     * The page number and page size stay 0 until setPage is called. setPage must therefore run
     * before getUrlParam for the server to receive real paging values.
     */
    private int page_num;

    private int page_size;

    public DocListRequest(Context c, SessionData session, String boxtype) {
        super(c, session);
        this.boxtype = boxtype;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    public void setPage(int page_num, int page_size) {
        this.page_num = page_num;
        this.page_size = page_size;
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences gp = GroupwarePreferences.getInstance(getContext());
        String param = "mobileGwid=" + gp.getCompCode();
        param += "&" + "userid=" + gp.getId();
        param += "&" + "boxtype=" + boxtype;
        // For setPage(2, 20), the query ends with "&page_no=2&page_size=20".
        param += "&" + "page_no=" + page_num;
        param += "&" + "page_size=" + page_size;
        return param;
    }

    @Override
    public String getServiceCode() {
        return "P045";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
