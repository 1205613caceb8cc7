/*
 * Holds the detail of one fax read from a JSON reply. Jackson calls the annotated setters for the
 * keys faxid, fax_dt, send_num, receive_num, note and URL_LIST, and callers then read the values
 * through the getters. Each URL_LIST entry becomes a FaxUrls object.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetFaxDetailResponse {
	private static final String TAG = StringUtils.getTag(GetFaxDetailResponse.class);
	
    /**
     * One URL_LIST entry; only its faxurl key is mapped, and toString hands that value back so a
     * list of these can be shown or joined directly.
     */
    public static class FaxUrls {
    	String faxurl;	
    	

        public FaxUrls() {
            super();
        }

        @JsonProperty("faxurl")
        public void setFaxUrl(String faxurl) {
        	this.faxurl = faxurl;
        } 
        
        public String toString() {
	        return faxurl;	
        }
    }
    
    String faxid = null;    
    String fax_dt = null; 
    String send_num = null;
    String receive_num = null;
    String note = null;
    List<FaxUrls> list = null;
	
	public GetFaxDetailResponse() {
        super();
    }

    @JsonProperty("URL_LIST")
    public void setList(List<FaxUrls> list) {
    	this.list = list;
    }

    /**
     * Throws instead of returning null when URL_LIST was missing or null in the reply, so callers
     * must catch Exception; an empty list is returned as is.
     */
    public List<FaxUrls> getUrlList() throws Exception {    
        if (list == null) {
        	throw new Exception("List<FaxUrls> list read Fail");
        }
        
        return list;
    }

    @JsonProperty("note")
    public void setFaxNote(String note) {
    	this.note = note;
    }
    
    public String getFaxNote() {
    	return note;
    }
    
    @JsonProperty("receive_num")
    public void setReceiveNum(String receive_num) {
    	this.receive_num = receive_num;
    }
    
    public String getReceiveNum() {
    	return receive_num;
    }
    
    @JsonProperty("send_num")
    public void setSendNum(String send_num) {
    	this.send_num = send_num;
    }
    
    public String getSendNum() {
    	return send_num;
    }
    
    @JsonProperty("fax_dt")
    public void setFaxDate(String fax_dt) {
    	// A null or empty fax_dt is ignored and the current value is kept, which is null unless an
    	// earlier call set one.
    	if (fax_dt != null && fax_dt.length() > 0) {
    		this.fax_dt = fax_dt;
    	}
    }
    
    public String getFaxDate() {
    	return fax_dt;
    }
    
    @JsonProperty("faxid")
    public void setFaxId(String faxid) {
    	this.faxid = faxid;
    }
    
    public String getFaxId() {
    	return faxid;
    }
    
}
