/*
 * Holds the group list parsed from the reply's "LIST" key by Jackson, left null when that key is
 * absent.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.bussinescard.data.BussinesCardGroupInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GroupListResponse {

    private static final String TAG = StringUtils.getTag(GroupListResponse.class);

    List<BussinesCardGroupInfo> list;

    public List<BussinesCardGroupInfo> getList() {
        return list;
    }

    @JsonProperty("LIST")
    public void setList(List<BussinesCardGroupInfo> list) {
        this.list = list;
    }
}
