/*
 * Maps a fax list JSON reply: the LIST array is turned into FaxListInfo rows, each filled through
 * its annotated setters. The rows are Parcelable so they can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order. getSize gives a count
 * that is safe to use before LIST is set.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetFaxListResponse {
        
    public GetFaxListResponse() {
        super();
    }

    /**
     * One row of LIST; the JSON key read_yn feeds readYn, and the other keys match the field
     * names.
     */
    public static class FaxListInfo implements Parcelable {
    	String faxid = null;
    	String fax_dt = null;
    	String send_num = null;
    	String receive_num = null;
    	String note = null;
    	String readYn = null;
    	
        
        public FaxListInfo() {
            super();
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them (faxid, fax_dt,
         * send_num, receive_num, note, readYn); adding a field means putting it at the same
         * position in both methods, or every later field shifts.
         */
        public FaxListInfo(Parcel inParcel) {

        	faxid = inParcel.readString();
        	fax_dt = inParcel.readString();
        	send_num = inParcel.readString();
        	receive_num = inParcel.readString();
        	note = inParcel.readString();
        	readYn = inParcel.readString();
        }

        @JsonProperty("faxid")
        public void setFaxId(String faxid) {
        	this.faxid = faxid;
        }
        
        public String getFaxId() {
        	return faxid;
        }
        
        @JsonProperty("fax_dt")
        public void setFaxDate(String fax_dt) {
        	// A null or empty fax_dt leaves the field unchanged, null by default.
        	if (fax_dt != null && fax_dt.length() > 0) {
        		this.fax_dt = fax_dt;
        	}
        }
        
        public String getFaxDate() {
        	return fax_dt;
        }

        @JsonProperty("send_num")
        public void setSendNum(String send_num) {
        	this.send_num = send_num;
        }

        public String getSendNum() {
        	return send_num;
        }

		@JsonProperty("receive_num")
        public void setRecvNum(String receive_num) {
        	this.receive_num = receive_num;
        }

        public String getRecvNum() {
        	return receive_num;
        }
        
        @JsonProperty("note")
        public void setNote(String note) {
        	this.note = note;
        }

        public String getNote() {
        	return note;
        }

        @JsonProperty("read_yn")
        public void setReadYn(String readYn) {
        	this.readYn = readYn;
        }
        
        public String getReadYn() {
        	return readYn;
        }
        
		@Override
		public int describeContents() {

			// No file descriptors or other special objects are written, so no content flags are
			// reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel writeParcel, int flags) {
			writeParcel.writeString(faxid);
			writeParcel.writeString(fax_dt);
			writeParcel.writeString(send_num);
			writeParcel.writeString(receive_num);
			writeParcel.writeString(note);
			writeParcel.writeString(readYn);
		}
		
	    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	    public static final Parcelable.Creator<FaxListInfo> CREATOR = new Parcelable.Creator<FaxListInfo>() {
	        // Rebuilds a row through the Parcel constructor, which reads the fields back in write
	        // order.
	        public FaxListInfo createFromParcel(Parcel pc) {
	            return new FaxListInfo(pc);
	        }
	        
	        // Returns an array of the given size with every slot null, as Parcel fills it
	        // afterwards.
	        public FaxListInfo[] newArray(int size) {
	            return new FaxListInfo[size];
	        }
	    };
	    
    }
	    
    private List<FaxListInfo> list;

    @JsonProperty("LIST")
    public void setList(List<FaxListInfo> list) {
    	this.list = list;
    }

    public List<FaxListInfo> getList() {
            return list;
    }

    public int getSize() {
            // Gives 0 when LIST was absent, so callers can size or loop without a null check;
            // getList itself can still return null.
            return (list == null) ? 0 : list.size();
    }
}
