/*
 * Holds the document list reply as NoticeInfo entries from the "LIST" key, sorted by step when
 * Jackson sets the list.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.notice.data.NoticeInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocListResponse {

    private static final String TAG = StringUtils.getTag(DocListResponse.class);

    List<NoticeInfo> list;

    public List<NoticeInfo> getList() {
        return list;
    }

    @JsonProperty("LIST")
    public void setList(List<NoticeInfo> list) {
        // Sorts the received list in place by ascending step, so steps 3, 1, 2 become 1, 2, 3.
        // Entries with equal steps keep their order because Collections.sort is stable.
        Collections.sort(list, comaprator);
        this.list = list;
    }

    private Comparator<NoticeInfo> comaprator = new Comparator<NoticeInfo>() {
        public int compare(NoticeInfo info, NoticeInfo otherInfo) {
            return info.getStep() - otherInfo.getStep();
        }
    };

}
