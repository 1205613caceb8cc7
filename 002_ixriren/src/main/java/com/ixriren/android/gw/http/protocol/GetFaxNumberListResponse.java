/*
 * Maps a fax number list JSON reply: the LIST array becomes FaxNumberListInfo rows filled through
 * setters for the keys type, faxnum, faxname and faxinfo. Rows implement Parcelable so they can
 * move between Android components. Their Parcel constructor reads fields in the order
 * writeToParcel writes them. getSize reports zero when no list arrived.
 */
package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetFaxNumberListResponse {
        
    public GetFaxNumberListResponse() {
        super();
    }

    /**
     * One row of LIST; all four fields start null and stay null when their key is missing from the
     * JSON.
     */
    public static class FaxNumberListInfo implements Parcelable {
    	private String type = null;
    	private String faxnum = null;
    	private String faxname = null;
    	private String faxinfo = null;
    	
        
        public FaxNumberListInfo() {
            super();
        }

        /**
         * Reads type, faxnum, faxname and faxinfo in the same order writeToParcel writes them; a
         * field added to one method must be added at the same position in the other, or every
         * later field is read into the wrong slot.
         */
        public FaxNumberListInfo(Parcel inParcel) {

        	type = inParcel.readString();
        	faxnum = inParcel.readString();
        	faxname = inParcel.readString();
        	faxinfo = inParcel.readString();
        }

        @JsonProperty("type")
        public void setType(String _type) {
        	this.type = _type;
        }
        
        public String getType() {
        	return type;
        }
        
        @JsonProperty("faxnum")
        public void setFaxNum(String _faxnum) {
        	this.faxnum = _faxnum;
        }
        
        public String getFaxNum() {
        	return faxnum;
        }
        
        @JsonProperty("faxname")
        public void setFaxName(String _faxname) {
        	this.faxname = _faxname;
        }
        
        public String getFaxName() {
        	return faxname;
        }
        
        @JsonProperty("faxinfo")
        public void setFaxInfo(String _faxinfo) {
        	this.faxinfo = _faxinfo;
        }
        
        public String getFaxInfo() {
        	return faxinfo;
        }
        
		@Override
		public int describeContents() {

			// No file descriptors are written, so no special content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel writeParcel, int flags) {
			writeParcel.writeString(type);
			writeParcel.writeString(faxnum);
			writeParcel.writeString(faxname);
			writeParcel.writeString(faxinfo);
		}
		
	    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	    public static final Parcelable.Creator<FaxNumberListInfo> CREATOR = new Parcelable.Creator<FaxNumberListInfo>() {
	        // Delegates to the Parcel constructor, so the read order stays defined in one place.
	        public FaxNumberListInfo createFromParcel(Parcel pc) {
	            return new FaxNumberListInfo(pc);
	        }
	        
	        // Returns an array of nulls of the requested size for Parcel to fill.
	        public FaxNumberListInfo[] newArray(int size) {
	            return new FaxNumberListInfo[size];
	        }
	    };
    }
	    
    private List<FaxNumberListInfo> list;

    @JsonProperty("LIST")
    public void setList(List<FaxNumberListInfo> list) {
    	this.list = list;
    }

    public List<FaxNumberListInfo> getList() {
            return list;
    }

    public int getSize() {
            // Gives 0 when LIST was never set, while getList returns null in that case, so callers
            // that loop should check getSize first.
            return (list == null) ? 0 : list.size();
    }
}
