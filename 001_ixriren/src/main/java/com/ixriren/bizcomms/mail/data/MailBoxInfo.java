/*
 * Holds one mail box's parent name, own name, selection flag and unread count, all set by the
 * constructor; only the selection flag can change afterwards, through setSelect.
 */
package com.ixriren.bizcomms.mail.data;

/**
 * mail box 정보를 저장할 객체
 */
public class MailBoxInfo {
	private String mParentName = null;
	private String mCurBoxName = null;
	private boolean isSelect = false;
	private int mUnreadCount = 0;
	
	public MailBoxInfo (String parent, String name, boolean bSelected, int unreadCnt){
		mParentName = parent ;
		mCurBoxName = name ;
		isSelect = bSelected;
		mUnreadCount = unreadCnt;
	}
	public String getMailBoxName(){
		return mCurBoxName;
	}
	public void setSelect(boolean select){
		isSelect = select;
	}
	public int getMailUnReadCount() {
		return mUnreadCount;
	}
	public boolean isSelect() {
		return isSelect;
	}
}
