package com.ixriren.android.gw.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.c2dm.PushYnData;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The login JSON's IMAP_PORT and IMAP_IP keys are skipped when mapping, since this class has no
 * setters for them.
 */
@JsonIgnoreProperties(value = { "IMAP_PORT", "IMAP_IP" })
public class LoginResponse implements Parcelable
{
	
	private static final String	TAG								= StringUtils.getTag( LoginResponse.class );
	
	/** M2 문서함 열람권한 없음 */
	public static final int		M2_DOOR_AUTH_NOT_PERMISSION		= 0;
	
	/** M2 문서함 열람권한 일반 */
	public static final int		M2_DOOR_AUTH_NORMAL				= 1;
	
	/** M2 문서함 열람권한 임원 */
	public static final int		M2_DOOR_AUTH_OFFICERS			= 2;
	
	/** M2 문서함 열람권한 사장 */
	public static final int		M2_DOOR_AUTH_PRESIDENT			= 3;
	
	/** 회사 아이디 */
	private String				companyID;
	
	/** 부서 아이디 */
	private String				deptID;
	
	/** Email 아이디 */
	private String				emailId;
	
	/** 그룹 아이디 */
	private String				groupId;
	
	/** 사용자 아이디 */
	private String				userId;
	
	/** 문서 업데이트 여부 */
	private boolean				isUpdateDoc;
	
	/** 쪽지 업데이트 여부 */
	private boolean				isUpdateNote;
	
	/** 조직도 업데이트 여부 */
	private boolean				isUpdateOrganiz;
	
	/** 회사명 */
	private String				companyName;
	
	/** 직위명 */
	private String				positionName;
	
	/** 직원명 */
	private String				memberName;
	
	/** 회사 정보 리스트 */
	private List<CompanyInfo>	compList;
	
	/** 컨텐츠 버전 정보 리스트 */
	private List<ContentVersion> contentVersionList;
	
	/** 데이터 버전 정보 리스트 */
	private List<DataVersion>	dataVersionList;
	
	/** 이메일 주소 */
	private String				emailAddress;
	
	/** 이메일  프로토콜 */
	private String				emailProtocal;
	
	/** 수신 서버 Host */
	private String				receiveHost;
	
	/** 수신 서버 Port */
	private String				receivePort;
	
	/** 발신 서버 Host */
	private String				smtpHost;
	
	/** 발신 서버 Port */
	private String				smtpPort;
	
	/** 수신 서버 SSL 사용 여부 */
	private boolean				isSSL_Receive;
	
	/** 발신 서버 SSL 사용 여부 */
	private boolean				isSSL_Smtp;
	
	/** 마이문서 동기화 사용 여부*/
	private boolean 			isPush;
	
	/** EA 연계 사용 여부 */
	private String				eaYn;
	
	/** 푸시 등록 아이디 */
	private String				regPushId;
	
	/** 토큰ID */
	private String				tokenID;
	
	/** 로그인 응답 Json 데이터  */
	private String			loginResponseJsonData;
	
	/** 푸시설정 값 */
	private PushYnData			pushYnData;
	
	/** 문서함 권한 */
	private int m2DoorAuthPermission = M2_DOOR_AUTH_NOT_PERMISSION;
	
	/** 로고 관련 데이터 리스트 */
	private List<LogoData> 		logoDataList;

	
	public LoginResponse()
	{
		
	}
	
	// Parcelable 관련 구현 ----------------------------------------------------


	/**
	 * @param in
	 */
	public LoginResponse(Parcel in) {
		
		// The read order must match writeToParcel exactly, field by field. Adding, removing or
		// reordering a field on one side only shifts every later read.
		companyID = in.readString();
		deptID	= in.readString();
		emailId	= in.readString();
		groupId	= in.readString();
		userId	= in.readString();
		
		// The length must be 3, the same as the array written in writeToParcel. readBooleanArray
		// throws when the stored length differs from the array passed in.
		boolean flags[] = new boolean[3];
		in.readBooleanArray(flags);
		isUpdateDoc	= flags[0];
		isUpdateNote = flags[1];
		isUpdateOrganiz	= flags[2];
		
		companyName = in.readString();
		positionName = in.readString();
		memberName = in.readString();
		
		// Each list is created fresh before readList fills it. writeToParcel replaces null lists
		// with empty ones, so after unparceling these lists are never null.
		compList = new ArrayList<CompanyInfo>();
		in.readList( compList, CompanyInfo.class.getClassLoader());
		
		contentVersionList = new ArrayList<ContentVersion>();
		in.readList( contentVersionList, ContentVersion.class.getClassLoader());
		
		dataVersionList = new ArrayList<DataVersion>();
		in.readList( dataVersionList, DataVersion.class.getClassLoader());
		
		emailAddress = in.readString();
		emailProtocal = in.readString();
		receiveHost	= in.readString();
		receivePort	= in.readString();
		smtpHost = in.readString();
		smtpPort = in.readString();
		
		// The third slot holds isPush, not an SSL flag. The order is receive SSL, SMTP SSL, push,
		// as written by writeToParcel.
		boolean flagsSslHostInfo[] = new boolean[3];
		in.readBooleanArray(flagsSslHostInfo);
		
		isSSL_Receive = flagsSslHostInfo[0];
		isSSL_Smtp = flagsSslHostInfo[1];
		isPush = flagsSslHostInfo[2];
		// regPushId is not parceled, so it is null on an unparceled instance even if setRegPushId
		// had set it before writing.
		eaYn = in.readString();
		
		tokenID = in.readString();
		
		loginResponseJsonData = in.readString();
		
		m2DoorAuthPermission = in.readInt();
		
		// May be null. writeParcelable writes a null marker for a null value, and readParcelable
		// returns null for it.
		pushYnData = (PushYnData) in.readParcelable(PushYnData.class.getClassLoader());
		
		// logoDataList is read last because it is written last.
		logoDataList = new ArrayList<LoginResponse.LogoData>();
		in.readList( logoDataList, LogoData.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator< LoginResponse >() {
		
		public LoginResponse createFromParcel(Parcel in) {
			return new LoginResponse(in);
		}
		
		public LoginResponse[] newArray(int size) {
			return new LoginResponse[size];
		}
	};
	
	
	/**
	 * 로그인 응답을 받은 리스폰스 BaseData 데이터 반환<br>
	 * @return
	 */
	public String getLoginWebHybridBaseData() {
		// This is the raw "BaseData" value as received, kept as a string.
		return loginResponseJsonData;
	}
	
	/**
	 * 로그인 응답받은 리스폰스 baseData 데이터 설정
	 * @param data
	 */
	@JsonProperty("BaseData")
	public void setLoginWebHybridBaseData( String data ){
		loginResponseJsonData = data;
	}
	
	/**
	 * 회사 아이디 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getCompanyID() {
		return companyID;
	}
	
	/**
	 * 회사 아이디 setter 메소드<br>
	 * 
	 * @param companyID
	 */
	@JsonProperty("LoginCompanyID")
	public void setCompanyID( String companyID ) {
		this.companyID = companyID;
	}
	
	/**
	 * 부서  아이디 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getDeptID() {
		return deptID;
	}
	
	/**
	 * 부서 아이디 setter 메소드<br>
	 * 
	 * @param deptID
	 */
	@JsonProperty("LoginDeptID")
	public void setDeptID( String deptID ) {
		this.deptID = deptID;
	}
	
	/**
	 * Email 아이디 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getEmailId() {
		return emailId;
	}
	
	/**
	 * Email 아이디 setter 메소드<br>
	 * 
	 * @param emailId
	 */
	@JsonProperty("emailid")
	public void setEmailId( String emailId ) {
		this.emailId = emailId;
	}
	
	/**
	 * 그룹 아이디 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getGroupId() {
		return groupId;
	}
	
	/**
	 * 그룹 아이디 setter 메소드<br>
	 * 
	 * @param groupId
	 */
	@JsonProperty("grpid")
	public void setGroupId( String groupId ) {
		this.groupId = groupId;
	}
	
	/**
	 * 사용자 아이디 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * 사용자 아이디 setter 메소드<br>
	 * 
	 * @param userId
	 */
	@JsonProperty("userid")
	public void setUserId( String userId ) {
		this.userId = userId;
	}
	
	/**
	 * 문서 업데이트 설정 여부 getter 메소드<br>
	 * @return
	 */
	public boolean isUpdateDoc() {
		return isUpdateDoc;
	}
	
	/**
	 * 문서 업데이트 설정 여부 setter 메소드<br>
	 * 
	 * @param isUpdateDoc
	 */
	@JsonProperty("UPDOC_YN")
	public void setUpdateDoc( String isUpdateDoc ) {
		// Only the exact string "1" counts as true. Null, "0", "Y" and any other value all give
		// false.
		this.isUpdateDoc = "1".equals( isUpdateDoc );
	}
	
	/**
	 * 쪽지 업데이트 설정 여부 getter 메소드<br>
	 * 
	 * @return
	 */
	public boolean isUpdateNote() {
		return isUpdateNote;
	}
	
	/**
	 * 쪽지 업데이트 설정 여부 setter 메소드<br>
	 * 
	 * @param isUpdateNote
	 */
	@JsonProperty("UPNOTE_YN")
	public void setUpdateNote( String isUpdateNote ) {
		// Only the exact string "1" counts as true. A missing key leaves the field false.
		this.isUpdateNote = "1".equals( isUpdateNote );
	}
	
	// This overload has no JSON annotation. Mapping of UPNOTE_YN goes through the String overload
	// above.
	public void setUpdateNote( boolean onoff )
	{
		this.isUpdateNote = onoff;
	}

	/**
	 * 조직도 업데이트 여부 getter 메소드<br>
	 * 
	 * @return
	 */
	public boolean isUpdateOrganiz() {
		return isUpdateOrganiz;
	}
	
	/**
	 * 조직도 업데이트 여부 setter 메소드<br>
	 * 
	 * @param isUpdateOrganiz
	 */
	@JsonProperty("UPORGANIZTION_YN")
	public void setUpdateOrganiz( String isUpdateOrganiz ) {
		// Only the exact string "1" counts as true.
		this.isUpdateOrganiz = "1".equals( isUpdateOrganiz );
	}

	// This overload has no JSON annotation. Mapping of UPORGANIZTION_YN goes through the String
	// overload above.
	public void setUpdateOrganiz( boolean onoff )
	{
		this.isUpdateOrganiz = onoff;
	}
	
	
	/**
	 * 회사명 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getCompanyName() {
		return companyName;
	}
	
	/**
	 * 회사명 setter 메소드<br>
	 * 
	 * @param companyName
	 */
	@JsonProperty("NM_COM")
	public void setCompanyName( String companyName ) {
		this.companyName = companyName;
	}
	
	/**
	 * 직위명 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getPositionName() {
		return positionName;
	}
	
	/**
	 * 직위명 setter 메소드<br>
	 * 
	 * @param positionName
	 */
	@JsonProperty("NM_POSITION")
	public void setPositionName( String positionName ) {
		this.positionName = positionName;
	}
	
	/**
	 * 직원명  getter 메소드<br>
	 * 
	 * @return
	 */
	public String getMemberName() {
		return memberName;
	}
	
	/**
	 * 직원명 setter 메소드<br>
	 * 
	 * @param memberName
	 */
	@JsonProperty("MEM_NM")
	public void setMemberName( String memberName ) {
		this.memberName = memberName;
	}
	
	/**
	 * 회사 정보 리스트 getter 메소드<br>
	 * 
	 * @return
	 */
	public List<CompanyInfo> getCompList() {
		return compList;
	}
	
	/**
	 * 회사 정보 리스트 setter 메소드<br>
	 * 
	 * @param compList
	 */
	@JsonProperty("COMPANY")
	public void setCompList( List<CompanyInfo> compList ) {
		this.compList = compList;
	}
	
	/**
	 * 컨텐츠 버전 정보 리스트를 반환<br>
	 * 
	 * @return
	 */
	public List<ContentVersion> getContentVersionList() {
		return contentVersionList;
	}
	
	/**
	 * 컨텐츠 버전 리스트 설정<br>
	 * 
	 * @param contentVersionList
	 */
	@JsonProperty("contentVersion")
	public void setContentVersionList( List<ContentVersion> contentVersionList ) {
		this.contentVersionList = contentVersionList;
	}
	
	/**
	 * 데이터 버전 정보 리스트 getter 메소드<br>
	 * 
	 * @return
	 */
	public List<DataVersion> getDataVersionList() {
		return dataVersionList;
	}
	
	/**
	 * 데이터 버전 정보 리스트 setter 메소드<br>
	 * 
	 * @param dataVersionList
	 */
	@JsonProperty("DataVersion")
	public void setDataVersionList( List<DataVersion> dataVersionList ) {
		this.dataVersionList = dataVersionList;
	}
	
	/**
	 * Email 주소 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getEmailAddress() {
		return emailAddress;
	}
	
	/**
	 * Email 주소 setter 메소드<br>
	 * 
	 * @param emailAddress
	 */
	@JsonProperty("Email_Address")
	public void setEmailAddress( String emailAddress ) {
		this.emailAddress = emailAddress;
	}
	
	/**
	 * Email 프로토콜 getter 메소드<br>
	 * 
	 * @return
	 */
	public String getEmailProtocal() {
		return emailProtocal;
	}
	
	/**
	 * Email 프로토콜 setter 메소드<br>
	 * 
	 * @param emailProtocal
	 */
	@JsonProperty("Email_Protocol")
	public void setEmailProtocal( String emailProtocal ) {
		this.emailProtocal = emailProtocal;
	}
	
	/**
	 * 수신 서버 Host getter 메소드<br>
	 * 
	 * @return
	 */
	public String getReceiveHost() {
		return receiveHost;
	}
	
	/**
	 * 수신 서버 Host setter 메소드<br>
	 * 
	 * @param receiveHost
	 */
	@JsonProperty("Receive_Host")
	public void setReceiveHost( String receiveHost ) {
		this.receiveHost = receiveHost;
	}
	
	/**
	 * 수신 서버 Port getter 메소드<br>
	 * 
	 * @return
	 */
	public String getReceivePort() {
		return receivePort;
	}
	
	/**
	 * 수신 서버 Port setter 메소드<br>
	 * 
	 * @param receivePort
	 */
	@JsonProperty("Receive_Port")
	public void setReceivePort( String receivePort ) {
		this.receivePort = receivePort;
	}
	
	/**
	 * 발신 서버 Host getter 메소드<br>
	 * 
	 * @return
	 */
	public String getSmtpHost() {
		return smtpHost;
	}
	
	/**
	 * 발신 서버 Host setter 메소드<br>
	 * 
	 * @param smtpHost
	 */
	@JsonProperty("Smtp_Host")
	public void setSmtpHost( String smtpHost ) {
		this.smtpHost = smtpHost;
	}
	
	/**
	 * 발신 서버 Port getter 메소드<br>
	 * 
	 * @return
	 */
	public String getSmtpPort() {
		return smtpPort;
	}
	
	/**
	 * 발신 서버 Port setter 메소드<br>
	 * 
	 * @param smtpPort
	 */
	@JsonProperty("Smtp_Port")
	public void setSmtpPort( String smtpPort ) {
		this.smtpPort = smtpPort;
	}
	
	/**
	 * 수신 서버 SSL 사용 여부<br>
	 * 
	 * @return
	 */
	public boolean isSSLReceive() {
		return isSSL_Receive;
	}
	
	/**
	 * 수신 서버 SSL 사용 여부<br>
	 * 
	 * @param isSSL_Receive
	 */
	@JsonProperty("Receive_is_SSL")
	public void setSSLReceive( boolean isSSL_Receive ) {
		this.isSSL_Receive = isSSL_Receive;
	}
	
	/**
	 * 발신 서버 SSL 사용 여부<br>
	 * 
	 * @return
	 */
	public boolean isSSLSmtp() {
		return isSSL_Smtp;
	}
	
	/**
	 * 발신 서버 SSL 사용 여부<br>
	 * 
	 * @param isSSL_Smtp
	 */
	@JsonProperty("Smtp_is_SSL")
	public void setSSLSmtp( boolean isSSL_Smtp ) {
		this.isSSL_Smtp = isSSL_Smtp;
	}
	
	/**
	 * EA 연계 사용 여부<br>
	 * 
	 * @return
	 */
	public boolean isEaYn() {
		
		// Only an exact "N" disables EA. Null, an empty string, lowercase "n" or any other value
		// return true, so a response without EA_YN counts as enabled.
		if( "Y".equals( eaYn ) )
		{
			return true;
		}
		else if( "N".equals( eaYn ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * EA 연계 사용 여부 설정<br>
	 * 
	 * @param eaYn
	 */
	@JsonProperty("EA_YN")
	public void setEaYn( String eaYn ) {
		this.eaYn = eaYn;
	}
	
	/**
	 * 마이문서 푸시동기화 사용 여부 반환<br>
	 * @return
	 */
	public boolean isPush() {
		return isPush;
	}
	
	/**
	 * 마이문서 푸시동기화 사용 여부를 isPush 로 설정<br>
	 * 
	 * @param isPush
	 */
	@JsonProperty("is_Push")
	public void setPush( boolean isPush ) {
		this.isPush = isPush;
	}
	
	/**
	 * @return the regPushId
	 */
	public String getRegPushId( )
	{
		return regPushId;
	}

	/**
	 * @param regPushId the regPushId to set
	 */
	@JsonProperty("phone_reg")
	public void setRegPushId( String regPushId )
	{
		// This normalizes both a null value and the literal text "null" to an empty string. After
		// this setter runs, getRegPushId never returns null.
		this.regPushId = regPushId;
		
		if (this.regPushId == null) {
			this.regPushId = "";
		} else if (this.regPushId.equals("null")) {
			this.regPushId = "";
		}
	}
	
	/**
	 * 토큰 아이디 설정<br>
	 * @param tokenID
	 */
	@JsonProperty("TOKEN")
	public void setToken( String tokenID )
	{
		this.tokenID = tokenID;
	}
	
	/**
	 * 토큰 아이디 반환<br>
	 * @return
	 */
	public String getToken()
	{
		return this.tokenID;
	}

	// True when compList holds at least one entry. A null or empty list gives false.
	public boolean isKindOfCompany(){
		if( compList != null && compList.size() >= 1){
			return true;
		}else {
			return false;
		}
	}
	
	@JsonProperty( "pushYnData")
	public void setPushYnData( PushYnData pushYnData )
	{
		this.pushYnData = pushYnData;
	}
	
	/**
	 * 푸시 설정 데이터 반환
	 * @return
	 */
	public PushYnData getPushYnData()
	{
		return this.pushYnData;
	}
	
	// Expected to be one of the M2_DOOR_AUTH_* constants, 0 to 3, but the value is stored without
	// a range check. A missing key leaves M2_DOOR_AUTH_NOT_PERMISSION.
	@JsonProperty("MT2_Auth")
	public void setM2DoorAuthPermission( int auth ){
		m2DoorAuthPermission = auth;
	}
	
	/**
	 * 문서함 권한 반환
	 * @return the m2DoorAuthPermission
	 */
	public int getM2DoorAuthPermission( )
	{
		return m2DoorAuthPermission;
	}
	
	public List<LogoData> getLogoList()
	{
		return logoDataList;
	}
	
	@JsonProperty( "logoData" )
	public void setLogoList( List<LogoData> list )
	{
		this.logoDataList = list;
	}


	// Parcelable 관련 메소드 --------------------------------------------------
	
	public int describeContents() {
		return 0;
	}


	// Writing has a side effect: null lists on this object are replaced with empty lists before
	// they are written. The sequence below is the exact order the Parcel constructor reads back.
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( companyID );
		dest.writeString( deptID );
		dest.writeString( emailId );
		dest.writeString( groupId );
		dest.writeString( userId);
		
		// The order of the three update flags must stay doc, note, organiz to match the
		// constructor.
		final boolean flags1[] = new boolean[3];
		flags1[0] = isUpdateDoc;
		flags1[1] = isUpdateNote;
		flags1[2] = isUpdateOrganiz;
		dest.writeBooleanArray( flags1 );
		
		dest.writeString( companyName );
		dest.writeString( positionName );
		dest.writeString( memberName );
		
		// An empty list is written in place of null, so the reader always gets a list.
		if( compList == null ){
			compList = new ArrayList<CompanyInfo>();
		}
		dest.writeList( compList);
		
		
		
		if( contentVersionList == null ){
			contentVersionList = new ArrayList<ContentVersion>();
		}
		dest.writeList( contentVersionList );
		
		if( dataVersionList == null ){
			dataVersionList = new ArrayList<DataVersion>();
		}
		dest.writeList( dataVersionList );
		
		dest.writeString( emailAddress );
		dest.writeString( emailProtocal );
		dest.writeString( receiveHost );
		dest.writeString( receivePort );
		dest.writeString( smtpHost );
		dest.writeString( smtpPort );
		
		// isPush shares this array with the SSL flags. Its slot index 2 must match the
		// constructor.
		final boolean flags2[] = new boolean[3];
		flags2[0] = isSSL_Receive;
		flags2[1] = isSSL_Smtp;
		flags2[2] = isPush;
		dest.writeBooleanArray( flags2 );
		
		// eaYn is written raw, not through isEaYn, so null or unknown values keep the default-true
		// behaviour after unparceling.
		dest.writeString( eaYn );
		dest.writeString( tokenID );
		
		dest.writeString( loginResponseJsonData );
		
		dest.writeInt( m2DoorAuthPermission );
		
		// A null pushYnData is allowed and comes back as null.
		dest.writeParcelable( pushYnData, 0 );
		
		if( logoDataList == null ){
			logoDataList = new ArrayList<LoginResponse.LogoData>();
		}
		dest.writeList( logoDataList );
	}
	
	/**
	 * 회사 정보<br>
	 * 
	 */
	public static class CompanyInfo implements Parcelable
	{
		/** 회사 아이디*/
		private String	companyId;
		
		/** 회사명 */
		private String	companyName;
		
		/** 부서  아이디 */
		private String	deptId;
		
		/** 부서 명 */
		private String	deptName;

		/** URL 도메인 */
		private String domain;
		
		/** URL 도메인 인덱스 */
		private int domainIdx;
		
		/** Email ID */
		private String	emailId;

		/**
		 * 회사 정보<br>
		 * 
		 */
		public CompanyInfo()
		{
			
		}
		
		/**
		 * The read order must match writeToParcel below. domainIdx is the only int, read between
		 * domain and emailId.
		 */
		public CompanyInfo( Parcel in )
		{
			this.companyId = in.readString();
			this.companyName = in.readString();
			this.deptId = in.readString();
			this.deptName = in.readString();
			this.domain = in.readString();
			this.domainIdx = in.readInt();
			this.emailId = in.readString();
		}
		
		/**
		 * 회사 아이디 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getCompanyId() {
			return companyId;
		}
		
		/**
		 * 회사 아이디 setter 메소드<br>
		 * 
		 * @param companyId
		 */
		@JsonProperty("CompanyID")
		public void setCompanyId( String companyId ) {
			this.companyId = companyId;
		}
		
		/**
		 * 회사명 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getCompanyName() {
			return companyName;
		}
		
		/**
		 * 회사명 setter 메소드<br>
		 * 
		 * @param companyName
		 */
		@JsonProperty("CompanyNM")
		public void setCompanyName( String companyName ) {
			this.companyName = companyName;
		}
		
		/**
		 * 부서 아이디 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getDeptId() {
			return deptId;
		}
		
		/**
		 * 부서 아이디 setter 메소드<br>
		 * 
		 * @param deptId
		 */
		@JsonProperty("DeptID")
		public void setDeptId( String deptId ) {
			this.deptId = deptId;
		}
		
		/**
		 * 부서 명 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getDeptName() {
			return deptName;
		}
		
		/**
		 * 부서 명 setter 메소드<br>
		 * 
		 * @param deptName
		 */
		@JsonProperty("deptNm")
		public void setDeptName( String deptName ) {
			this.deptName = deptName;
		}
		
		/**
		 * URL 도메인  getter 메소드<br>
		 * 
		 * @return
		 */
		public String getDomain() {
			return domain;
		}
		
		/**
		 * URL 도메인  setter 메소드<br>
		 * 
		 * @param domain
		 */
		@JsonProperty("domain")
		public void setDomain( String domain ) {
			this.domain = domain;
		}
		
		/**
		 * URL 도메인 인덱스 getter 메소드<br>
		 * 
		 * @return
		 */
		public int getDomainIdx() {
			return domainIdx;
		}
		
		/**
		 * URL 도메인 인덱스 setter 메소드<br>
		 * 
		 * @param domainIdx
		 */
		@JsonProperty("domainIdx")
		public void setDomainIdx	( String domainIdx ) {
			// The JSON value arrives as text, for example "7" becomes 7. A null or non-numeric
			// value throws NumberFormatException.
			this.domainIdx = Integer.valueOf( domainIdx );
		}
		
		/**
		 * Email ID  getter 메소드<br>
		 * 
		 * @return
		 */
		public String getEmailId() {
			return emailId;
		}
		
		/**
		 * Email ID setter 메소드<br>
		 * 
		 * @param emailId
		 */
		@JsonProperty("emailId")
		public void setEmailId( String emailId ) {
			this.emailId = emailId;
		}
		
		/*
		 * ------------------------------ Parcelable 구현부분
		 */
		public int describeContents() {
			return 0;
		}

		
		@Override
		public String toString()
		{
			StringBuilder compInfoSb = new StringBuilder();
			
			compInfoSb.append( "--------------CompanyInfo---------------" ).append( "\n" );
			
			compInfoSb.append( "companyId : " + companyId ).append( "\n" );
			compInfoSb.append( "companyName : " + companyName ).append( "\n" );
			compInfoSb.append( "deptId : " + deptId ).append( "\n" );
			compInfoSb.append( "deptName : " + deptName ).append( "\n" );
			compInfoSb.append( "emailId : " + emailId ).append( "\n" );
			compInfoSb.append( "domain : " + domain ).append( "\n" );
			compInfoSb.append( "domainIdx : " + domainIdx ).append( "\n" );
			
			return compInfoSb.toString();
		}

		/**
		 * The write order must match the Parcel constructor above.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString( companyId );
			dest.writeString( companyName );
			dest.writeString( deptId);
			dest.writeString( deptName );
			dest.writeString( domain );
			dest.writeInt( domainIdx );
			dest.writeString( emailId );
		}
		
		public static final Parcelable.Creator<CompanyInfo> CREATOR = new Parcelable.Creator<CompanyInfo>() {
			
			public CompanyInfo createFromParcel(Parcel source) {
				return new CompanyInfo( source );
			}
			
			public CompanyInfo[] newArray(int size) {
				return new CompanyInfo[size];
			}
		};

	}
	
	/** 컨텐츠 버전 정보 */
	public static class ContentVersion implements Parcelable {
		
		/** 컨텐츠 유형 */
		private String contentType;
		
		/** 버전 */
		private String version;
		
		/** 경로 */
		private String path;
		
		/** 컨텐츠 링크 */
		private String contentUrl;
		
		public ContentVersion() {
			
		}
		
		
		/**
		 * Parcel 로부터 컨텐츠 버전 정보 복원<br>
		 * @param in
		 */
		public ContentVersion( Parcel in ) {
			// The read order must match writeToParcel: contentType, version, path, contentUrl.
			contentType = in.readString();
			version	= in.readString();
			path = in.readString();
			contentUrl = in.readString();
		}
		
		/**
		 * 컨텐츠 유형 반환<br>
		 * @return
		 */
		public String getContentType() {
			return contentType;
		}
		
		/**
		 * 컨텐츠 유형 설정<br>
		 * @param contentType
		 */
		@JsonProperty("contentType")
		public void setCompanyId( String contentType ) {
			// This sets contentType despite its name. It is bound to the JSON key contentType.
			this.contentType = contentType;
		}
		
		/**
		 * 버전 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getVersion() {
			return version;
		}
		
		/**
		 * 버전 setter 메소드<br>
		 * 
		 * @param version
		 */
		@JsonProperty("version")
		public void setVersion( String version ) {
			this.version = version;
		}
		
		/**
		 * 경로 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getPath() {
			return path;
		}
		
		/**
		 * 경로 setter 메소드<br>
		 * 
		 * @param path
		 */
		@JsonProperty("path")
		public void setPath( String path ) {
			this.path = path;
		}
		
		/**
		 * 컨텐츠 링크 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getContentUrl() {
			return contentUrl;
		}
		
		/**
		 * 컨텐츠 링크 setter 메소드<br>
		 * 
		 * @param contentUrl
		 */
		@JsonProperty("contentUrl")
		public void setContentUrl( String contentUrl ) {
			this.contentUrl = contentUrl;
		}
		
		/*
		 * ------------------------------ Parcelable 구현부분
		 */
		public int describeContents() {
			return 0;
		}
		
		
		public static final Parcelable.Creator<ContentVersion> CREATOR = new Parcelable.Creator<ContentVersion>() {
			
			public ContentVersion createFromParcel(Parcel source) {
				return new ContentVersion( source );
			}
			
			public ContentVersion[] newArray(int size) {
				return new ContentVersion[size];
			}
		};
		
		/**
		 * The write order must match the Parcel constructor.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString( contentType );
			dest.writeString( version );
			dest.writeString( path );
			dest.writeString( contentUrl );
		}
	}
	
	/** 데이터 버전 정보 */
	public static class DataVersion implements Parcelable {
		
		/** 데이터 유형 */
		private String	dataType;
		
		/** 버전 */
		private String	version;
		
		/** 데이터 링크 */
		private String	dataUrl;
		
		public DataVersion() {
			
		}
		
		
		/**
		 * Parcel 로부터 데이터 버전 정보 복원<br>
		 * @param in
		 */
		public DataVersion( Parcel in ) {
			// The read order must match writeToParcel: dataType, version, dataUrl.
			dataType = in.readString();
			version	= in.readString();
			dataUrl = in.readString();
		}
		
		/**
		 * 데이터 유형 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getDataType() {
			return dataType;
		}
		
		/**
		 * 데이터 유형 setter 메소드<br>
		 * 
		 * @param dataType
		 */
		@JsonProperty("dataType")
		public void setDataType( String dataType ) {
			this.dataType = dataType;
		}
		
		/**
		 * 버전 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getVersion() {
			return version;
		}
		
		/**
		 * 버전 setter 메소드<br>
		 * 
		 * @param version
		 */
		@JsonProperty("version")
		public void setVersion( String version ) {
			this.version = version;
		}
		
		/**
		 * 데이터 링크 getter 메소드<br>
		 * 
		 * @return
		 */
		public String getDataUrl() {
			return dataUrl;
		}
		
		/**
		 * 데이터 링크 setter 메소드<br>
		 * 
		 * @param dataUrl
		 */
		@JsonProperty("dataUrl")
		public void setDataUrl( String dataUrl ) {
			this.dataUrl = dataUrl;
		}
		
		/*
		 * ------------------------------ Parcelable 구현부분
		 */
		public int describeContents() {
			return 0;
		}
		
		
		public static final Parcelable.Creator<DataVersion> CREATOR = new Parcelable.Creator<DataVersion>() {
			
			public DataVersion createFromParcel(Parcel source) {
				return new DataVersion( source );
			}
			
			public DataVersion[] newArray(int size) {
				return new DataVersion[size];
			}
		};
		
		/**
		 * The write order must match the Parcel constructor.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString( dataType );
			dest.writeString( version );
			dest.writeString( dataUrl );
		}
	}
	
	/**
	 * 로고 데이터
	 *
	 */
	public static class LogoData implements Parcelable {
		
		/** 로고 표시 유형 */
		@JsonProperty
		private String displayType;
		
		/** 로고 URL */
		@JsonProperty
		private String url;
		
		/** 로고 버전정보 */
		@JsonProperty
		private String version;
		
		/**
		 * There are no setters. Jackson fills the three annotated fields directly.
		 */
		public LogoData()
		{
			
		}
		
		public LogoData( Parcel source )
		{
			// The read order must match writeToParcel: displayType, url, version.
			this.displayType = source.readString();
			this.url = source.readString();
			this.version = source.readString();
		}
		
		public String getDisplayType()
		{
			return displayType;
		}
		
		public String getLogoURL()
		{
			return url;
		}
		
		public String getLogoVersion()
		{
			return version;
		}
		
		@Override
		public int describeContents( )
		{
			return 0;
		}


		@Override
		public void writeToParcel( Parcel dest, int flags )
		{
			// The write order must match the Parcel constructor.
			dest.writeString( displayType );
			dest.writeString( url );
			dest.writeString( version );
		}
		
	    public static final Parcelable.Creator<LogoData> CREATOR = new Parcelable.Creator<LogoData>() {
			
			public LogoData createFromParcel(Parcel source) {
				return new LogoData( source );
			}
			
			public LogoData[] newArray(int size) {
				return new LogoData[size];
			}
		};
	}
}
