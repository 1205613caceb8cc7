/*
 * Holds a parsed server reply with three values: a sequence number, a list of MygroupInfo entries
 * and a list of MyMemberInfo entries. Jackson fills them through the setters, and callers read
 * them back through the getters. A key missing from the JSON leaves its field null.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrganizationMyGroupResponse
{
    private static final String TAG = StringUtils.getTag(OrganizationMyGroupResponse.class);
    
    String sqnum;
    /**
     * Filled from the JSON key "mygroup" through the annotated setter, not from this field's name.
     */
    List<MygroupInfo> mygroupList;
    /**
     * Filled from the JSON key "member" through the annotated setter.
     */
    List<MyMemberInfo> memberList;
    
    public String getSqnum()
    {
        return sqnum;
    }
    public void setSqnum(String sqnum)
    {
        this.sqnum = sqnum;
    }
    /**
     * @return mygroupList
     */
    public List<MygroupInfo> getMygroupList()
    {
        return mygroupList;
    }
    /**
     * @param mygroupList 설정할 mygroupList
     */
    @JsonProperty("mygroup")
    public void setMygroupList(List<MygroupInfo> mygroupList)
    {
        this.mygroupList = mygroupList;
    }
    /**
     * @return memberList
     */
    public List<MyMemberInfo> getMemberList()
    {
        return memberList;
    }
    /**
     * @param memberList 설정할 memberList
     */
    @JsonProperty("member")
    public void setMemberList(List<MyMemberInfo> memberList)
    {
        this.memberList = memberList;
    }
    
    
}
