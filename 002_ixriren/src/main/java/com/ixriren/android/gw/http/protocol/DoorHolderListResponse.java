/*
 * Holds the door holder list reply. Jackson fills the list from the "LIST" key, and each
 * KeyListData entry from the "cd_terminal", "nm_terminal" and "remark" keys.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DoorHolderListResponse {

    private static final String TAG = StringUtils.getTag(DoorHolderListResponse.class);

    /**
     * One terminal entry. Each field is a string that stays null when its key is absent from the
     * entry.
     */
    public static class KeyListData
    {
        private String sCdTerminal;
        private String sNmTerminal;
        private String sRemark;
        private String sUrl;

        @JsonProperty("cd_terminal")
        public void setCdTerminal(String sCdTerminal) {
            this.sCdTerminal = sCdTerminal;
        }

        public String getCdTerminal() {
            return sCdTerminal;
        }

        @JsonProperty("nm_terminal")
        public void setNmTerminal(String sNmTerminal) {
            this.sNmTerminal = sNmTerminal;
        }

        public String getNmTerminal() {
            return sNmTerminal;
        }

        @JsonProperty("remark")
        public void setRemark(String sRemark) {
            this.sRemark = sRemark;
        }

        public String getRemark() {
            return sRemark;
        }

    }

    List<KeyListData> list;

    public List<KeyListData> getList() {
        return list;
    }

    /**
     * The list is stored as given, so it stays null when the reply carries no "LIST" key.
     */
    @JsonProperty("LIST")
    public void setList(List<KeyListData> list) {
        this.list = list;
    }

}
