/*
 * Holds one document's detail as Jackson fills it from the reply: sender and receiver names,
 * display date, subject, content, read and attachment flags, and the attached files under
 * "FILELIST". Each entry of that list becomes a DocAttachInfo with name, info, path and sequence
 * strings. The yes/no flags are kept as raw strings and become booleans only when isRead or
 * isAttachFile is called.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocDetailResponse {

    private static final String TAG = StringUtils.getTag(DocDetailResponse.class);

    String docid = null;
    String seq = null;
    String send_nm = null;
    String receive_nm = null;
    String display_dt = null;
    String subject = null;
    String content = null;
    String read_yn = null;
    String attach_yn = null;

    List<DocAttachInfo> list = null;

    @JsonProperty("FILELIST")
    public void setList(java.util.List<DocAttachInfo> list){
        this.list = list;
    }

    /**
     * Throws instead of returning null when "FILELIST" was absent or null in the reply, so callers
     * must catch the exception. An empty list is returned normally.
     */
    public List<DocAttachInfo> getFileList() throws Exception {
        if (this.list == null) {
            throw new Exception("List<DocAttachInfo> list read Fail");
        } else {
            return this.list;
        }
    }

    @JsonProperty("docid")
    public void setDocId(String docid) {
        this.docid = docid;
    }

    public String getDocId() {
        return docid;
    }

    @JsonProperty("seq")
    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getSeq() {
        return seq;
    }

    @JsonProperty("send_nm")
    public void setSendName(String send_nm){
        this.send_nm = send_nm;
    }

    public String getSendName(){
        return send_nm;
    }

    @JsonProperty("receive_nm")
    public void setReceiveName(String receive_nm){
        this.receive_nm = receive_nm;
    }

    public String getReceiveName(){
        return receive_nm;
    }

    @JsonProperty("display_dt")
    public void setDisplayDate(String display_dt){
        // A null or empty date is ignored, so the field keeps its previous value. That value is
        // null unless an earlier non-empty date was set.
        if (display_dt != null && display_dt.length() > 0) {
            this.display_dt = display_dt;
        }
    }

    public String getDisplayDate() {
        return display_dt;
    }

    @JsonProperty("subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @JsonProperty("read_yn")
    public void setReadYn(String read_yn){
        this.read_yn = read_yn;
    }

    public boolean isRead(){
        // Only a non-null value other than exactly "N" counts as read. "Y" gives true and "N" or
        // null gives false, while "" and a lowercase "n" also give true.
        return (read_yn != null) && (!read_yn.equals("N")) ? true : false;
    }

    /**
     * Jackson binds the "attach_yn" key here through the annotation, so this setter is what feeds
     * isAttachFile.
     */
    @JsonProperty("attach_yn")
    public void setReceiveNum(String attach_yn){
        this.attach_yn = attach_yn;
    }

    public boolean isAttachFile(){
        // Same rule as isRead: any non-null value except "N" means the document has attachments.
        return (attach_yn != null) && (!attach_yn.equals("N")) ? true : false;
    }

    /**
     * One attached file, filled by Jackson from the fname, finfo, fpath and fseq keys. All values
     * stay strings.
     */
    public static class DocAttachInfo {

        String fname;
        String finfo;
        String fpath;
        String fseq;

        @JsonProperty("fname")
        public void setFileName(String fname) {
            this.fname = fname;
        }

        public String getFileName() {
            return fname;
        }

        @JsonProperty("finfo")
        public void setFileInfo(String finfo) {
            this.finfo = finfo;
        }

        public String getFileInfo() {
            return finfo;
        }

        @JsonProperty("fpath")
        public void setFilePath(String fpath) {
            this.fpath = fpath;
        }

        public String getFilePath() {
            return fpath;
        }

        @JsonProperty("fseq")
        public void setFileSeq(String fseq) {
            this.fseq = fseq;
        }

        public String getFileSeq() {
            return fseq;
        }
    }

}
