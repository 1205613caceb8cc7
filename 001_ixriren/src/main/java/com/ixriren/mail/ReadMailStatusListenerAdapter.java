package com.ixriren.mail;

import javax.mail.event.ConnectionEvent;
import javax.mail.event.FolderEvent;
import javax.mail.event.StoreEvent;

/**
 * Connection, Store, Folder 상태 변경 event를 받는 감시자 클래스.
 * <br>
 * 필요한 메소드만 재정의하여 사용한다.
 *
 */
public class ReadMailStatusListenerAdapter {
	
	/**
	 * connection open(connect)되었을때 동작된다.<br>
	 * @param cevent
	 */
	public void connectionOpened ( ConnectionEvent cevent ) {
	}
	
	/**
	 * connection이 끊어졌을때 동작된다.<br>
	 * @param cevent
	 */
	public void connectionDisconnected ( ConnectionEvent cevent ) {
	}
	
	/**
	 * connection close되었을때 동작된다.<br>
	 * @param cevent
	 */
	public void connectionClosed ( ConnectionEvent cevent ) {
	}
	
	/**
	 * Store에 대한 notification이 발생했을때 동작된다.<br>
	 * 
	 * @param sevent
	 */
	public void storeNotification ( StoreEvent sevent ) {
	}
	
	/**
	 * Folder의 이름이 바뀌었을때 동작된다.<br>
	 * @param fevent
	 */
	public void folderRenamed ( FolderEvent fevent ) {
	}
	
	/**
	 * Folder가 삭제되었을때 동작된다.<br>
	 * @param fevent
	 */
	public void folderDeleted ( FolderEvent fevent ) {
	}
	
	/**
	 * Folder가 생성되었을때 동작된다.<br>
	 * @param fevent
	 */
	public void folderCreated ( FolderEvent fevent ) {
	}
}
