/*
 * Holds the reply to a document send. Jackson copies the "sendid" key into a string, which stays
 * null if the key is missing.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocSendResponse {

    private static final String TAG = StringUtils.getTag(DocSendResponse.class);

    String sendid = null;

    @JsonProperty("sendid")
    public void setSendId(String sendid){
        this.sendid = sendid;
    }

    public String getSendId(){
        return sendid;
    }

}
