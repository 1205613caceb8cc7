/*
 * Requests the detail of one fax. It sends the company code, user id, fax id, box type, CompanyID
 * and DeptID as URL parameters, with an empty JSON body. CompanyID and DeptID are chosen the same
 * way as in GetFaxBoxCountRequest.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스 상세 정보
 *
 */
public class GetFaxDetailRequest extends CommonRequest {

    private String faxId;
    private String faxType;

    /**
     * The boxType argument is stored as faxType and sent as the "boxtype" parameter. Note that it
     * comes before faxId in the argument list.
     */
    public GetFaxDetailRequest(Context c, SessionData session, String boxType,
                               String faxId) {
        super(c, session);
        this.faxId = faxId;
        this.faxType = boxType;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrlParam() {
        GroupwarePreferences gp = GroupwarePreferences
                .getInstance(getContext());
        StringBuilder sb = new StringBuilder();

        sb.append("mobileGwid=" + gp.getCompCode());
        sb.append('&');
        sb.append("userid=" + gp.getId());
        sb.append('&');
        // faxid and boxtype are appended as given, so a null value becomes the text "null".
        sb.append("faxid=" + faxId);
        sb.append('&');
        sb.append("boxtype=" + faxType);

        // Both ids come from the selected company only when a selection exists and neither id is
        // null. In every other case the session's own CompanyID and DeptID are sent, so the pair
        // always comes from one source.
        if (mSession.getSelectedCompanyInfo() != null) {
            if (mSession.getSelectedCompanyInfo().getCompanyId() != null
                    && mSession.getSelectedCompanyInfo().getDeptId() != null) {
                sb.append('&');
                sb.append("CompanyID="
                        + mSession.getSelectedCompanyInfo().getCompanyId());
                sb.append('&');
                sb.append("DeptID="
                        + mSession.getSelectedCompanyInfo().getDeptId());
            } else {
                sb.append('&');
                sb.append("CompanyID=" + mSession.getCompanyID());
                sb.append('&');
                sb.append("DeptID=" + mSession.getDeptID());
            }
        } else {
            sb.append('&');
            sb.append("CompanyID=" + mSession.getCompanyID());
            sb.append('&');
            sb.append("DeptID=" + mSession.getDeptID());
        }

        return sb.toString();
    }

    @Override
    public String getServiceCode() {
        return "P039";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
}
