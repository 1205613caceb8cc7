/*
 * Holds one page of contact summaries parsed by Jackson 1.x. setList is bound to the "LIST" key of
 * the reply, so the list stays null when that key is absent. Each element is a BussinesCardSummery
 * whose private fields Jackson fills from the row's keys.
 */
package com.ixriren.android.gw.http.protocol.bussinesscard;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContactListResponse {

    private static final String TAG = StringUtils.getTag(ContactListResponse.class);

    List<BussinesCardSummery> list;

    public List<BussinesCardSummery> getList() {
        return list;
    }

    /**
     * The annotation sits on the setter, so Jackson routes the "LIST" array through this method.
     */
    @JsonProperty("LIST")
    public void setList(List<BussinesCardSummery> list) {
        this.list = list;
    }

    /**
     * One row of the list. It has fewer fields than ContactDetailResponse but adds the group id,
     * so a row can be passed on to a detail request.
     */
    public static class BussinesCardSummery {
        // 사용자 이름
        @JsonProperty("userNm")
        private String mUserName;

        // 회사명
        @JsonProperty("companyNm")
        private String mCompanyName;

        // 직위
        @JsonProperty("dutyNm")
        private String mDutyName;

        // 주소록 id
        @JsonProperty("contactId")
        private String mContactId;
        
        // 그룹 id
        @JsonProperty("groupId")
        private String mGroupId;

        // 이메일
        @JsonProperty("email")
        private String mEmail;

        // 전화번호(휴대폰)
        @JsonProperty("phoneNum")
        private String mPhoneNum;

        // 사업자번호
        @JsonProperty("bizNum")
        private String mBizNum;

        public String getUserName() {
            return mUserName;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public String getDutyName() {
            return mDutyName;
        }

        /**
         * Returns the value of the "contactId" key.
         */
        public String getId() {
            return mContactId;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getPhoneNum() {
            return mPhoneNum;
        }

        public String getBizNum() {
            return mBizNum;
        }
        
        public String getGroupId() {
            return mGroupId;
        }
    }
}
