/*
 * Builds a fax-forward payload from a fax detail response: its date, sender and receiver numbers,
 * note, current page and page count, plus a list of image paths filled in afterwards.
 * getMessageText turns these fields into a localized text block framed by separator lines. The
 * object crosses component boundaries as a Parcelable, whose read and write orders must stay
 * aligned.
 */
package com.ixriren.android.gw.fax.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.GetFaxDetailResponse;

import java.util.ArrayList;

public class ForwardData implements Parcelable {
	private String fax_dt = null;
	private String send_num = null;
	private String receive_num = null;
	private String note = null;
	private int curPage = 1;
	private int totalPage = 1;
	private ArrayList<String> mFaxImagePathes = null;
	
	/**
	 * Both constructors create the path list, so the null guards here and in getItem and
	 * getItemCount only matter for an instance whose list was never set.
	 */
	public void addImagePath(String imagePath) {
		if (mFaxImagePathes == null) {
			return ;
		}
		mFaxImagePathes.add(imagePath);
	}
	/**
	 * position must be within 0..getItemCount()-1, otherwise the ArrayList throws.
	 */
	public String getItem(int position) {
		if (mFaxImagePathes == null) {
			return null;
		}
		return mFaxImagePathes.get(position);
	}
	public int getItemCount() {
		if (mFaxImagePathes == null) {
			return 0;
		}
		return mFaxImagePathes.size();
	}
	
	/**
	 * Null fields are appended as the text "null" by StringBuilder. The page line reads
	 * curPage/totalPage; for example, page 2 of a 5-URL fax gives "2/5".
	 */
	public String getMessageText(Context context) {
		StringBuilder sb = new StringBuilder();
		Resources res = context.getResources();
		
		sb.append("=========================\n");
		sb.append(res.getString(R.string.recv_date2));
		sb.append(fax_dt);
		sb.append("\n");
		
		sb.append(res.getString(R.string.send_num2));
		sb.append(send_num);
		sb.append("\n");
		
		sb.append(res.getString(R.string.recv_num2));
		sb.append(receive_num);
		sb.append("\n");
		
		sb.append(res.getString(R.string.fax_memo2));
		sb.append(note);
		sb.append("\n");
		
		sb.append(res.getString(R.string.fax_page));
		sb.append(curPage);
		sb.append("/");
		sb.append(totalPage);
		sb.append("\n");
		
		sb.append("=========================\n");
		
		return sb.toString();
	}
	
	/* Parcelable ********************************************************/
	public ForwardData(Parcel in) {
		fax_dt = in.readString();
		send_num = in.readString();
		receive_num = in.readString();
		note = in.readString();
		curPage = in.readInt();
		totalPage = in.readInt();
		
		// The list has to exist before readStringList, which fills a caller-supplied list rather
		// than returning a new one.
		mFaxImagePathes = new ArrayList<String>();
		in.readStringList(mFaxImagePathes);
	}
	
	public ForwardData(GetFaxDetailResponse response, int curPage) {
		fax_dt = response.getFaxDate();
		send_num = response.getSendNum();
		receive_num = response.getReceiveNum();
		note = response.getFaxNote();
		this.curPage = curPage;
		// If the URL list is missing or the call throws, totalPage keeps its default of 1.
		try {
			this.totalPage = response.getUrlList().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts empty; callers add image paths later through addImagePath.
		mFaxImagePathes = new ArrayList<String>();
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fax_dt);
		dest.writeString(send_num);
		dest.writeString(receive_num);
		dest.writeString(note);
		dest.writeInt(curPage);
		dest.writeInt(totalPage);
		dest.writeStringList(mFaxImagePathes);
	}
	
	public static final Parcelable.Creator<ForwardData> CREATOR = new Parcelable.Creator<ForwardData>() {
		public ForwardData createFromParcel(Parcel in) {
			return new ForwardData(in);
		}
		public ForwardData[] newArray(int size) {
			return new ForwardData[size];
		}
	};
}
