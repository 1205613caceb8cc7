/*
 * Builds service call P019, a password change. The old and new passwords travel in the URL query
 * with the user id and company id. Those two ids come from the SessionData captured by the
 * constructor, not from preferences.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PasswordRequest extends CommonRequest
{
    String oldpasswd;
    String newpasswd;
    /**
     * Defaults to "" so that a null session still yields "mobileGwid=" and "userid=" with empty
     * values.
     */
    private String mobileGwid = "";
    private String userid = ""; 
    
    public PasswordRequest(Context context, String oldpasswd, String newpasswd, SessionData session)
    {
        super(context, session);
        this.oldpasswd = oldpasswd;
        this.newpasswd = newpasswd;
        // With a null session both ids keep their empty defaults.
        if (session != null) {
            mobileGwid = session.getLoginCompanyId();
            userid = session.getLoginUserId();
        }
    }
    

    @Override
    public JSONObject getJSONObject()
    {
        JSONObject data = new JSONObject();
        return data;
    }

    @Override
    public String getUrlParam()
    {
        StringBuilder sb = new StringBuilder();
        
        // One-argument URLEncoder.encode uses the platform default charset and throws
        // NullPointerException on null, so both passwords must be non-null.
        sb.append("oldpasswd=" + URLEncoder.encode(oldpasswd));
        sb.append("&");
        sb.append("newpasswd=" + URLEncoder.encode(newpasswd));
        sb.append("&");
        // The user id and company id are appended without encoding.
        sb.append("userid=" + userid);
        sb.append("&");
        sb.append("mobileGwid=" + mobileGwid);
        
        return sb.toString();
    }

    @Override
    public String getServiceCode()
    {
        return "P019";
    }

    @Override
    public int getTransferSystem()
    {
        return 2;
    }

}
