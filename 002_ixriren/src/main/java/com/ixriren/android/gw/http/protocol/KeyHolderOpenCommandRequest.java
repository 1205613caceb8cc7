/*
 * Sends an open command to the door service for one terminal. The request is marked deprecated.
 * The device MAC address is encoded and the preferences are loaded at construction. setRqeustInfo
 * must then be called, as it builds the query from the terminal code, the stored user id and the
 * MAC. The URL is built from the gw.door.url system property plus the open page name.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.net.URLEncoder;

import org.json.JSONObject;

@Deprecated
public class KeyHolderOpenCommandRequest extends CommonRequest {

    public static final String DEFINE_OPEN_PAGENAME = "smart-door-open_bizbox_ios.aspx";
    public static final String DEFINE_PARAMETER_CDTERMINAL = "cdterminal";
    public static final String DEFINE_PARAMETER_BIZBOXID = "bizboxid";
    public static final String DEFINE_PARAMETER_MACADDRESS = "ma";

    private String macAddress = "";

    private GroupwarePreferences preference = null;

    /**
     * urlParam stays null until setRqeustInfo runs, so getUrlParam returns null if it is skipped.
     */
    private String urlParam, url;

    public KeyHolderOpenCommandRequest(Context context, SessionData session) {

        super(context, session);

        // Encoded once so the MAC's colons are escaped inside the query string.
        macAddress = URLEncoder.encode(SystemUtils.getMacAddress(getContext()));

        preference = GroupwarePreferences.getInstance(getContext());

        url = System.getProperty("gw.door.url", "http://door.example/") + DEFINE_OPEN_PAGENAME;
    }

    public void setRqeustInfo(String CdTerminal) {
        // Rebuilds the URL too, so a gw.door.url property changed after construction takes effect;
        // CdTerminal and the user id are appended without encoding.
        this.url = System.getProperty("gw.door.url", "http://door.example/") + DEFINE_OPEN_PAGENAME;
        this.urlParam =
                DEFINE_PARAMETER_CDTERMINAL + "=" + CdTerminal + "&" +
                        DEFINE_PARAMETER_BIZBOXID + "=" + preference.getId()
                        + "&" + DEFINE_PARAMETER_MACADDRESS + "=" + macAddress;
    }

    @Override
    public JSONObject getJSONObject() {
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUrlParam() {
        return urlParam;
    }

    @Override
    public String getServiceCode() {
        return "KEY_HOLDER_OPEN100";
    }

    @Override
    public int getTransferSystem() {
        return 1;
    }
}
