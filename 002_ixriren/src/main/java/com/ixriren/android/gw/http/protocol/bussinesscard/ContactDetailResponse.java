/*
 * Holds one contact's details as read from the server's JSON by Jackson 1.x. Each private field is
 * bound to a JSON key by @JsonProperty, so Jackson fills the fields directly without setters. Any
 * field whose key is absent from the reply stays null. The getters only expose these values;
 * callers must handle null for any of them.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContactDetailResponse {

    private static final String TAG = StringUtils.getTag(ContactDetailResponse.class);
    
    //이름
    @JsonProperty("userNm")
    private String mUserName;
    
    //회사명
    @JsonProperty("companyNm")
    private String mCompanyName;
    
    //직위
    @JsonProperty("dutyNm")
    private String mDutyName;
    
    //주소록 id
    @JsonProperty("contactId")
    private String mContactId;

    // 이메일
    @JsonProperty("email")
    private String mEmail;
    
    // 전화번호(휴대폰)
    @JsonProperty("phoneNum")
    private String mPhoneNum;
    
    // 사업자번호
    @JsonProperty("bizNum")
    private String mBizNum;
    
    // 부서명
    @JsonProperty("deptNm")
    private String mDeptName;
    
    // 팩스번호
    @JsonProperty("faxNum")
    private String mFaxName;
    
    // 우편번호
    @JsonProperty("zipCode")
    private String mZipCode;
    
    // 주소
    @JsonProperty("address")
    private String mAddress;
    
    // 사진url
    @JsonProperty("photoUrl")
    private String mPhotoUrl;
    
    // 개인항목1
    @JsonProperty("etc1")
    private String mEtc1;
    
    // 개인항목2
    @JsonProperty("etc2")
    private String mEtc2;
    
    // 메모
    @JsonProperty("note")
    private String mNote;
    
    public String getUserName() {
        return mUserName;
    }
    
    public String getCompanyName() {
        return mCompanyName;
    }
    
    public String getDutyName() {
        return mDutyName;
    }
    
    public String getContactId() {
        return mContactId;
    }
    
    /**
     * Returns the value of the "email" key.
     */
    public String getEmailId() {
        return mEmail;
    }
    
    public String getPhoneNumber() {
        return mPhoneNum;
    }
    
    public String getBizNumber() {
        return mBizNum;
    }
    
    public String getDeptName() {
        return mDeptName;
    }
    
    /**
     * Returns the value of the "faxNum" key, not a name.
     */
    public String getFaxName() {
        return mFaxName;
    }
    
    public String getZipCode() {
        return mZipCode;
    }
    
    public String getAddress() {
        return mAddress;
    }
    
    /**
     * Returns the "photoUrl" string as received; nothing here checks or loads it.
     */
    public String getPhotoUrl() {
        return mPhotoUrl;
    }
    
    public String getEtc1() {
        return mEtc1;
    }
    
    public String getEtc2() {
        return mEtc2;
    }
    
    public String getNote() {
        return mNote;
    }
}
