/*
 * Carries the identifiers a session needs: token, device, groupware, user, company and department
 * IDs, the logged-in company and user, and the selected company info. String getters turn null
 * into "", so callers can use the values without null checks. As a Parcelable it can be passed in
 * Intents and Bundles. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.ixriren.android.gw.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.gw.http.protocol.LoginResponse;

/**
 * <PRE>
 * 세션 연결 시 사용하는 기본 정보를 담는 클래스
 * </PRE>
 */
public class SessionData implements Parcelable {
	
	private String mToken;			// 토큰
	private String mDeviceID;		// 단말기 ID
	private String mGwID;
	private String mUserID;  		// 사용자 계정 아이디
	private String CompanyID;
	private String DeptID;	 		
	private String mLoginCompanyId;	// 로그인한 기업의 아이디
	private String mLoginUserId;
	private LoginResponse.CompanyInfo selectedCompanyInfo;
	
	/**
	 * Starts every string as "", so a new session has no nulls until a setter stores one.
	 */
	public SessionData() {
		mToken = "";
		mDeviceID = "";
		mGwID = "";
		mUserID = "";
		CompanyID = "";
		DeptID = "";
		mLoginCompanyId = "";
		mLoginUserId = "";
	}
	
	public void setToken(String _token) {
		mToken = _token;
	}
	
	public String getToken() {
		// Setters accept null, so each getter maps null back to "".
		return (mToken == null) ? "" : mToken;
	}
	
	public void setDeviceID(String _deviceID) {
		mDeviceID = _deviceID;
	}
	
	public String getDeviceID() {
		return (mDeviceID == null) ? "" : mDeviceID;
	}
	
	public void setGwID(String _gwID) {
		mGwID = _gwID;
	}
	
	public String getGwID() {
		return (mGwID == null) ? "" : mGwID;
	}
	
	public void setUserID(String __userID) {
		mUserID = __userID;
	}
	
	public String getUserID() {
		return (mUserID == null) ? "" : mUserID;
	}
	
	public void setCompanyID(String _comopanyID) {
		CompanyID = _comopanyID;
	}
	
	public String getCompanyID() {
		return (CompanyID == null) ? "" : CompanyID;
	}
	
	public void setDeptID(String _deptID) {
		DeptID = _deptID;
	}
	
	public String getDeptID() {
		return (DeptID == null) ? "" : DeptID;
	}
	
	public void setLoginCompanyId(String loginCompanyId) {
		this.mLoginCompanyId = loginCompanyId;
	}
	
	public String getLoginCompanyId() {
		return (mLoginCompanyId == null) ? "" : mLoginCompanyId;
	}
	
	public void setLoginUserId(String loginUserId) {
		this.mLoginUserId = loginUserId;
	}
	
	public String getLoginUserId() {
		return (mLoginUserId == null) ? "" : mLoginUserId;
	}
	
	public void setSelectedCompanyInfo(LoginResponse.CompanyInfo selectedCompanyInfo) {
		this.selectedCompanyInfo = selectedCompanyInfo;
	}
	
	public LoginResponse.CompanyInfo getSelectedCompanyInfo() {
		return selectedCompanyInfo;
	}
	
	/**
	 * Reads the eight strings and then the company info in exactly the order writeToParcel writes
	 * them; any change to one side must be mirrored on the other.
	 */
	public SessionData(Parcel in) {
		mToken = in.readString();
		mDeviceID = in.readString();
		mGwID = in.readString();
		mUserID = in.readString();
		CompanyID = in.readString();
		DeptID = in.readString();
		mLoginCompanyId = in.readString();
		mLoginUserId = in.readString();
		
		selectedCompanyInfo = new LoginResponse.CompanyInfo();
		// The CompanyInfo class loader lets the Parcel rebuild that type.
		selectedCompanyInfo = (LoginResponse.CompanyInfo) in.readParcelable(LoginResponse.CompanyInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mToken);
		dest.writeString(mDeviceID);
		dest.writeString(mGwID);
		dest.writeString(mUserID);
		dest.writeString(CompanyID);
		dest.writeString(DeptID);
		dest.writeString(mLoginCompanyId);
		dest.writeString(mLoginUserId);
		// A null company info is replaced with an empty one before writing. After writing, this
		// object and the receiver both hold a non-null CompanyInfo.
		if(selectedCompanyInfo == null) {
			selectedCompanyInfo = new LoginResponse.CompanyInfo();
		}
		dest.writeParcelable(selectedCompanyInfo, 0);
	}
	
	/**
	 * Required by Parcelable; the platform calls it to rebuild SessionData objects and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {

		@Override
		public SessionData createFromParcel(Parcel source) {
			return new SessionData(source);
		}

		@Override
		public SessionData[] newArray(int size) {
			return new SessionData[size];
		}
	};
}
