package com.ixriren.mail;

import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.FolderEvent;
import javax.mail.event.FolderListener;
import javax.mail.event.StoreEvent;
import javax.mail.event.StoreListener;

/**
 * 메일박스 읽기 (POP3, IMAP)
 */
public abstract class ReadMail extends Mail {
	/** 연결 모니터링 리스너 */
	private ConnectionListener connectionListener;
	/** 폴더 모니터링 리스너 */
	private FolderListener folderListener;
	/** 저장소 모니터링 리스너 */
	private StoreListener storeListener;
	protected Session session = null; 
	protected Store store = null;
	protected Folder rootFolder = null;
	protected String storeProtocol = null;
	private static ReadMailStatusListenerAdapter readMailStatusListenerAdapter;
	private String userId = null;
	private String userPwd = null;
	private String server = null;
	private Properties props = null;
	protected String userMailAddress = null;
	protected AttachFileDownloadListener attachFileListener;
	protected ReadMailBoxListener readMailBoxListener;
	protected boolean debug = false;
	private boolean isSearchSubscribed = false; // 구독 폴더만 조회할지 여부
	/** 메일박스 읽기 리스너 인터페이스 */
	public static interface ReadMailBoxListener {
		void readBoxStart(String folderName);
		boolean readBoxMessageListInfo(String folderName, Message message, int no, int size) throws Exception;
		void readBoxError(Exception e);
		void readBoxEnd(String folderName, int count);
	}
	/** 메일첨부파일 다운 리스너 인터페이스 */
	public static interface AttachFileDownloadListener {
		void downloadStart(File saveTempFile);
		void downloadding(File saveTempFile, int partSize, int readSize) throws Exception;
		void downloadError(Exception e, File saveTempFile);
		void downloadEnd(File saveTempFile);
	}
	/**
	 * 기본 생성자
	 * @param storeProtocol 프로토콜(pop3 or imap)
	 * @param userMailAddress 메일 주소 
	 */
	public ReadMail(String storeProtocol, String userMailAddress) {
		setStoreProtocol(storeProtocol);
		setUserEmailAddress(userMailAddress);
		// Each instance builds its own listeners, and every instance reports to the same static
		// adapter.
		connectionListener = new ConnectionListener() {
			public void opened(ConnectionEvent connectionevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.connectionOpened(connectionevent);
			}
			public void disconnected(ConnectionEvent connectionevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.connectionDisconnected(connectionevent);
				// When the server drops the link, local state is torn down too, so isConnection()
				// returns false and reConnection() builds a fresh session instead of reusing a
				// dead store.
				disconnect();
			}
			public void closed(ConnectionEvent connectionevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.connectionClosed(connectionevent);
			}
		};
		storeListener = new StoreListener() {
			public void notification(StoreEvent storeEvent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.storeNotification(storeEvent);
			}
		};
		folderListener = new FolderListener() {
			public void folderRenamed(FolderEvent folderevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.folderRenamed(folderevent);
			}
			public void folderDeleted(FolderEvent folderevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.folderDeleted(folderevent);
			}
			public void folderCreated(FolderEvent folderevent) {
				if (readMailStatusListenerAdapter != null) readMailStatusListenerAdapter.folderCreated(folderevent);
			}
		};
	}
	public void setSearchSubscribed(boolean is) { isSearchSubscribed = is; }
	/**
	 * 메일 프로토콜을 세팅하는 메서드.
	 * @param String storeProtocal : pop3, imap
	 */
	public void setStoreProtocol(String storeProtocol) {
		if (storeProtocol == null) throw new IllegalArgumentException("storeProtocal not Define");
		if (!storeProtocol.equals("pop3") && !storeProtocol.equals("imap")) 
			throw new IllegalArgumentException("storeProtocal is wrong (" + storeProtocol + ")");
		 this.storeProtocol = storeProtocol;
	}
	/**
	 * 사용자 메일주소를 세팅하, 받은 메일 구분에 이용한다.
	 * @param String userMailAddress : 사용자 메일주소
	 */
	public void setUserEmailAddress(String userMailAddress) {
		if (userMailAddress == null || userMailAddress.length() == 0) 
			throw new IllegalArgumentException("userMailAddress not Define"); 
		this.userMailAddress = userMailAddress;
	}
	/** 현재 메일 프로토콜 얻기 */
	public String getStoreProtocol() {
		return this.storeProtocol;
	}
	/** 사용자 메일 주소를 얻기 */
	public String getUserMailAddress() {
		return this.userMailAddress;
	}
	/** 메일 연결 상태 리스너를 세팅한다. */
	public void setReadMailStatusListenerAdapter(ReadMailStatusListenerAdapter adapter) {
		readMailStatusListenerAdapter = adapter;
	}
	/** 첨부파일 다운로드 리스너를 세팅한다. */
	public void setAttachFileDownloadListener(AttachFileDownloadListener attachFileListener) {
		this.attachFileListener = attachFileListener;
	}
	/** 메일박스 리스너를 세팅한다. */
	public void setReadMailBoxListener(ReadMailBoxListener mailBoxListener) {
		this.readMailBoxListener = mailBoxListener;
	}
	/**
	 * 메일서버 접속이 되는지 간단히데스트 한다.
	 * @param Properties mailProperty : 메일 접속을 위한 properties 셋팅 
	 * @param String server : 서버 주소
	 * @param String userId : 사용자 아이디,. 
	 * @param String userPwd : 사용자 패스워드
	 */
	public boolean tryToConnect(Properties mailProperty, String server, String userId, String userPwd) throws Exception {
		Session session;
		session = Session.getInstance(mailProperty);
		if (session == null) return false;
		Store store = session.getStore(storeProtocol);
		if (store == null) return false;
		store.connect(server, userId, userPwd);
		// The probe uses a local session and store and never stores them in this instance; only
		// the probe store is closed here.
		store.close();
		return true;
	}
	/**
	 * 메일서버에 접속을 한후 사용자 default폴더에 접속을 한다.
	 * @param Properties mailProperty : 메일 접속을 위한 properties 셋팅 
	 * @param String server : 서버 주소
	 * @param String userId : 사용자 아이디,. 
	 * @param String userPwd : 사용자 패스워드
	 */
	public boolean connect(Properties mailProperty, String server, String userId, String userPwd) throws Exception {
		if (storeProtocol == null) throw new IllegalArgumentException("storeProtocal not Define");
		// If a store is already connected, it is reused as is: only the default folder is
		// refreshed, and the new properties, server and credentials are ignored.
		if (store != null && store.isConnected()) {
			rootFolder = store.getDefaultFolder();
			if(rootFolder == null) throw new NullPointerException("No default folder");
			return true;
		}
		
		// The arguments are kept so reConnection() can repeat the same login without the caller
		// passing them again.
		this.props = mailProperty;
		this.server = server;
		this.userId = userId;
		this.userPwd = userPwd;
		session = Session.getInstance(props);
		store = session.getStore(storeProtocol);
		if (store == null) return false;
		
		// Listeners are attached before connect() so the adapter also receives the opened event of
		// this connection.
		store.addConnectionListener(connectionListener);
		store.addStoreListener(storeListener);
		store.addFolderListener(folderListener);
		store.connect(server, userId, userPwd);
		
		rootFolder = store.getDefaultFolder();  
		if(rootFolder == null) throw new Exception("No default folder");
		
		return true;
	}
	/**
	 * connect() 메서드로 메일서버를 접속후 메일서버와의 접속이 끊쳐졌을때 
	 * 다시 재접속을 해주는 메서드
	 */
	public boolean reConnection() throws Exception {
		// This only works after a successful connect(); before that the saved properties and
		// credentials are still null.
		if (isConnection()) return true;
		return this.connect(props, server, userId, userPwd);
	}
	/**
	 * 메일서버와의 연결을 끊는다.
	 */
	public void disconnect() {
		System.out.println("===================================");
		System.out.println("ReadMail.disconnect() call!!");
		System.out.println("===================================");
		// close(false) closes the folder without expunging, so messages flagged as deleted stay on
		// the server.
		if (rootFolder != null && rootFolder.isOpen()) { 
			try { rootFolder.close(false); } catch (MessagingException mex) {};
		}
		rootFolder = null;
		if(store != null) {
			// Listeners are removed before the store is closed, so this close does not fire
			// disconnected() back into disconnect() and the adapter gets no closed event for it.
			// The fields hold the listeners built for this instance.
			store.removeConnectionListener(connectionListener);
			store.removeFolderListener(folderListener);
			store.removeStoreListener(storeListener);
			if(store.isConnected()) {
				// 접속이 끊어지지 않아서 오류가 발생되는일이 없도록 try catch 한다.
				try{ store.close(); }catch(MessagingException mex){}
			}
		}
		store = null;
		session = null;
	}

	/**
	 * 메일서버와 접속이 되어 있는지 여부를 얻는다.
	 * @return boolean 접속이 되면 true, 접속이 안되면 false.
	 */
	public boolean isConnection() {
		return store != null && store.isConnected();
	}
	/**
	 * 첨부파일 Download를 수행하는 메서드
	 * @param String strUid : 메일메시지 검색시 이용되는 Unigue ID
	 * @param AttachFileInfo saveAttachFileInfo : 저장될 첨부 파일 경로 정보 클레스
	 * @param File saveFile : 저장될 임시파일명(DB에 저장안됨)
	 */
	public abstract boolean writeAttachFile(String strUid, AttachFileInfo saveAttachFileInfo, File saveFile) throws Exception;

	/**
	 * 로그인아이디 또는 주소록id가 소유한 메일폴더 전체의 리스트를 조회한다. 
	 * @return HashMap<String,String> <key(폴더명),value(Parent폴더명)>
	 * HashMap 형태로 전체의 메일폴더가 조회된다. 해당 메일폴더의 Parent폴더명은 value에 들어간다.
	 * 만약, pop3인경우 value에 null값이 들어간다.
	 */
	public HashMap<String, String> getAllFolderNames() throws Exception {
		return getChildAllFolderNames(rootFolder);
	}
	/**HashMap 형태로 전체의 메일폴더가 조회된다. 해당 메일폴더의 Parent폴더명은 value에 들어간다.
	 * 만약, pop3인경우 value에 null값이 들어간다.
	 * @param Folder targetFolder : 하위폴더명을 조회하고자 하는 최상위 메일폴더
	 */
	public HashMap<String,String> getChildAllFolderNames(Folder targetFolder) throws Exception {
		HashMap<String, String> folderInfo = new HashMap<String, String>();
		inputChildFolderName(folderInfo, targetFolder);
		// An empty result is returned as null, not as an empty map, so callers must check for
		// null.
		if(folderInfo.isEmpty()) return null;
		return folderInfo;
	}
	/**
	 * 메일에 등록된 전체의 폴더정보를 조회하는 내부 메서드
	 * @param HashMap<String,String> folderInfo : <key(폴더명),value(Parent폴더명)>
	 * @param Folder targetFolder : 하위폴더명을 조회하고자 하는 최상위 메일폴더
	 */
	private void inputChildFolderName(HashMap<String,String> folderInfo, Folder targetFolder) throws Exception {
		// A null start folder yields no entries.
		if (folderInfo == null || targetFolder == null) return;
		String ParentFolderName;
		String curFolderName;
		Folder[] childList;
		
		// The root folder itself is never stored, and direct children of the root get a null
		// parent value.
		if( !isRootFolder(targetFolder) ) {
			curFolderName = targetFolder.getFullName();
			Folder parentFolder = targetFolder.getParent();
			ParentFolderName = isRootFolder(parentFolder) ? null : parentFolder.getFullName();
			// A folder with an empty full name is skipped together with all of its subfolders.
			if(curFolderName == null || curFolderName.length() == 0) return;
			// If a name is reached twice, the first parent recorded is kept.
			if(!folderInfo.containsKey(curFolderName)) folderInfo.put(curFolderName, ParentFolderName);
		}

		if (isSearchSubscribed) {
			if (!isRootFolder(targetFolder) && !targetFolder.isSubscribed()) return;
			childList = targetFolder.listSubscribed();
		} else {
			childList = targetFolder.list();
		}
		if (childList == null || childList.length == 0) return;
		for (int i = 0; i < childList.length; i++) {
			inputChildFolderName(folderInfo, childList[i]);
		}
	}
	/**
	 * 최상위 폴더인지 여부를 체크한다.
	 * @param  Folder targetFolder : 조회하고자 하는 아이디로 생성된 메일폴더
	 */
	public boolean isRootFolder(Folder targetFolder) {
		// This requires rootFolder to be set by connect(); after disconnect() the comparison below
		// throws.
		if (targetFolder == null || targetFolder.getFullName() == null) return false;
		return rootFolder.getFullName().equals(targetFolder.getFullName());
	}

	/**
	 * 최상위 폴더의 1depth 하위 폴더리스트를 조회한다. 
	 * @return  Folder[] : 최상위폴더의 1depth block folderList
	 */
	public Folder[] getRootFolderLists() throws Exception {
		// This returns null when called before connect() or after disconnect(), because rootFolder
		// is null then.
		return getChildFolderLists(rootFolder);
	}
	/**
	 * targetFolder 하위폴더 리스트를 조회한다. 
	 * @param  Folder targetFolder : 조회하고자 하는 상위 폴더
	 * @return  Folder[] : 상위 폴더의 1depth block folderList
	 */
	public Folder[] getChildFolderLists(Folder targetFolder) throws Exception {
		if (targetFolder == null) return null;
		return isSearchSubscribed ? targetFolder.listSubscribed() : targetFolder.list();
	}
	/**
	 * 로그인아이디 또는 주소록id가 소유한 메일의 폴더.
	 *  @param folderName 폴더명
	 * @return 폴더
	 */
	public Folder getFolder(String folderName) throws Exception {
		if (folderName == null || folderName.length() == 0) return null;
		// The folder type follows the store protocol (pop3 or imap).
		return rootFolder.getFolder(folderName);
	}
	/**
	 * 메일서버와의 접속후 메일메시지를 읽어들이는데 어떤 메일메시지인지 판단하기 위한 Unique Id를 넘긴다.
	 * @param Message message
	 * @param String storeProtocal
	 * @param Folder folder : 분류폴더
	 * @return 메세지 번호 또는 메세지 아이디
	 */
	public String getUid(Message msg, String _storeProtocal, Folder folder) throws Exception {
		// The protocol comes from the parameter, not the field, and folder must be the matching
		// POP3 or IMAP folder type. An IMAP UID is numeric and is turned into a string. Any other
		// protocol gives null, and a null protocol throws.
		if (_storeProtocal.equals("pop3")) {
			return ((POP3Folder)folder).getUID(msg);
		} else if (_storeProtocal.equals("imap")) {
			return String.valueOf(((IMAPFolder)folder).getUID(msg));
		}
		return null;
	}
	/**
	 * 메일서버로 부터 부모폴더에 속한 모든 메일폴더의 메세지를 읽는다.
	 * @param String parentFolderName
	 */
	public int readMailBox(String parentFolderName) throws Exception {
		// This passes no current folder name and -1 as maxCount.
		return readMailBox(parentFolderName, null, -1);
	}
	
	public abstract int readMailBox(String parentFolderName, String nowFolderName, int maxCount) throws Exception;
	/**
	 * 메일서버와의 접속후 메일메시지를 읽어들이는데 어떤 메일메시지인지 판단하기 위한 Unique Id를 넘긴다.
	 * @param String parentFolderName(부모폴더명)
	 * @param String nowReadMessageUid(현재읽고있는 메세지의 아이디(message id or uid))
	 * @return Message
	 */
	public abstract Message getMessage(String parentFolderName, String nowReadMessageUid) throws Exception;
	/**
	 * 페이지에 뿌려줄 한 메일 메세지의 내용을 얻는,
	 * @param String parentFolderName(부모폴더명)
	 * @param String nowReadMessageUid(현재읽고있는 메세지의 아이디(message id or uid))
	 * @param boolean messageView : 메세지를 읽었을때 읽음에 대한 처리 유무 true = 읽음 처리 false = 읽음처리 안됨
	 * @return MailContentInfo 메일컨텐츠 정보
	 */
	public abstract MailContentInfo getMessageContent(String parentFolderName, String nowReadMessageUid, boolean parseOldMailAddr, boolean messageView) throws Exception;
	/**
	 * 페이지에 뿌려줄 한 메일 메세지의 내용을 얻는,
	 * @param String parentFolderName(부모폴더명)
	 * @param Message message(현재 메세지 정보인터페이스 객체)
	 * @param boolean messageView : 메세지를 읽었을때 읽음에 대한 처리 유무 true = 읽음 처리 false = 읽음처리 안됨
	 * @return MailContentInfo 메일컨텐츠 정보
	 */
	public abstract MailContentInfo getMessageContent(String parentFolderName, Message message, boolean parseOldMailAddr, boolean messageView) throws Exception;
	/**
	 * IMAP일때는 댓글을 달고 POP3일때는 reply로 의미가 같아 통합시키기위한 메서드이다.
	 * @param String parentFolderName(부모폴더명)
	 * @param String nowReadMessageUid(현재읽고있는 메세지의 아이디(message id or uid))
	 * @param boolean commentOrReply(true = IMAP-> 댓글을 달때, false = POP3 ->답장을 달때)
	 */
	public abstract Message getReplyMessage(String parentFolderName, String nowReadMessageUid, boolean commentOrReply) throws Exception;
	/**
	 * 메일삭제 메서드
	 * @param String folderName(폴더명)
	 * @param String[] strUids(삭제할 메세지의 아이디(message id or uid))
	 */
	public abstract int deleteMessage(String folderName, String[] strUids) throws Exception;
	/**
	 * 메일삭제 메서드
	 * @param String folderName(폴더명)
	 * @param String strUid(삭제할 메세지의 아이디(message id or uid))
	 * @return boolean = true : 메일삭제가 성공적, false : 메일삭제가 실패
	 */
	public abstract boolean deleteMessage(String folderName, String strUid) throws Exception;
	/**
	 * 메일이동 메서드
	 * @param String folderName(폴더명)
	 * @param String[] strUid : 이동할 메세지의 아이디(message id or uid)
	 * @param String destFolder : 이동할 분류 폴더명
	 * @return String[] 이동성공한 메세지의 UID배열 
	 */
	public abstract String[] moveMessage(String folderName, String[] strUid, String destFolder) throws Exception;
	/**
	 * 메일이동 메서드
	 * @param String folderName(폴더명)
	 * @param Message[] message : 메일메시지 배열
	 * @param String destFolder : 이동할 분류 폴더명
	 * @return boolean true : 이동 성공, false : 이동 실패
	 */
	public abstract boolean moveMessage(String folderName, Message[] message, String destFolder) throws Exception;
}
