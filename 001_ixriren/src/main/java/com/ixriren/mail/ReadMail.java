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
 * 메일 수신(pop3, imap) 기능의 공통 부분을 구현하는 추상 클래스
 */
public abstract class ReadMail extends Mail {
	
	protected Session	session		= null;
	
	protected Store		store		= null;
	
	protected Folder	rootFolder	= null;
	
	protected String		storeProtocol	= null;
	
	protected String		userMailAddress	= null;
	private String			userId			= null;
	private String			userPwd			= null;
	private String			server			= null;
	private Properties		props			= null;
	
	/**
	 * One per instance. connect() registers this instance's listener, and its disconnected()
	 * calls disconnect() on this instance.
	 */
	private ConnectionListener					connectionListener				= null;
	
	private StoreListener						storeListener					= null;
	
	private FolderListener						folderListener					= null;
	
	/**
	 * Static and shared by all instances, so setReadMailStatusListenerAdapter on any one instance
	 * changes the target of every listener.
	 */
	private static ReadMailStatusListenerAdapter	readMailStatusListenerAdapter	= null;
	
	protected AttachFileDownloadListener				attachFileListener				= null;
	
	protected ReadMailBoxListener						readMailBoxListener				= null;
	
	private boolean											isSearchSubscribed				= false;
	
	protected boolean											debug							= false;
	
	/**
	 * @param storeProtocal
	 * @param userMailAddress
	 */
	public ReadMail ( String storeProtocal, String userMailAddress ) {
		// Both setters throw IllegalArgumentException, so a bad protocol or an empty address fails
		// construction before any listener is created.
		setStoreProtocol( storeProtocal );
		setUserEmailAddress( userMailAddress );
		
		/* Connection event를 받기 위한 event 처리 클래스 */
		connectionListener = new ConnectionListener ( ) {
			
			public void opened ( ConnectionEvent cevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.connectionOpened ( cevent );
				}
			}
			
			public void disconnected ( ConnectionEvent cevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.connectionDisconnected ( cevent );
				}
				// A dropped connection clears store, session and root folder here. Callers must
				// call reConnection() or connect() before the next folder operation; the saved
				// credentials are kept for that.
				disconnect ( );
			}
			
			public void closed ( ConnectionEvent cevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.connectionClosed ( cevent );
				}
			}
		};
		
		/* Store event를 받기 위한 event 처리 클래스 */
		storeListener = new StoreListener ( ) {
			public void notification ( StoreEvent sevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.storeNotification ( sevent );
				}
			}
		};
		
		/* Folder event를 받기 위한 event 처리 클래스 */
		folderListener = new FolderListener ( ) {
			
			public void folderRenamed ( FolderEvent fevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.folderRenamed ( fevent );
				}
			}
			
			public void folderDeleted ( FolderEvent fevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.folderDeleted ( fevent );
				}
			}
			
			public void folderCreated ( FolderEvent fevent ) {
				if ( readMailStatusListenerAdapter != null ) {
					readMailStatusListenerAdapter.folderCreated ( fevent );
				}
			}
		};
	}
	
	/**
	 * 구독 폴더만 검색할때 사용된다.
	 * default는 false이다.<br>
	 * getRootFolderLists(), getAllFolderNames(), getChildFolderLists() 메소드 실행시에만 사용된다. 
	 * @param isSearchSubscribed
	 */
	public void setSearchSubscribed ( boolean isSearchSubscribed ) {
		this.isSearchSubscribed = isSearchSubscribed;
	}
	
	/**
	 * 사용하는 프로토콜을 설정한다.<br>
	 * @param storeProtocol : "pop3" 와 "imap" 만을 지원한다. 
	 */
	public void setStoreProtocol ( String storeProtocol ) {
		if ( storeProtocol == null ) {
			throw new IllegalArgumentException ( "storeProtocal not Define" );
		}
		// This is an exact, case-sensitive match, so "POP3" or "imaps" is rejected.
		if ( !storeProtocol.equals ( "pop3" ) && !storeProtocol.equals ( "imap" ) ) {
			throw new IllegalArgumentException ( "storeProtocal is wrong (" + storeProtocol + ")" );
		}
		this.storeProtocol = storeProtocol;
	}
	
	/**
	 * 유저의 email 주소를 설정한다.<br>
	 * @param userMailAddress : [userId@networkaddress.sumofdomain] 형식의 이메일 주소임
	 */
	public void setUserEmailAddress ( String userMailAddress ) {
		if ( userMailAddress == null || userMailAddress.length ( ) == 0 ) {
			throw new IllegalArgumentException ( "userMailAddress not Define" );
		}
		this.userMailAddress = userMailAddress;
	}
	
	/**
	 * @return 사용하는 프로토콜
	 */
	public String getStoreProtocol ( ) {
		return this.storeProtocol;
	}
	
	/**
	 * @return 유저의 email 주소
	 */
	public String getUserMailAddress ( ) {
		return this.userMailAddress;
	}
	
	/**
	 * ReadMailStatusListenerAdapter를 설정한다.<br>
	 * ##### 주의사항 (중요) #####<br>
	 * - connection이 끊어지는 경우 disconnect()가 호출된다.<br>
	 * 
	 * @param listenerAdapter : ReadMailStatusListenerAdapter를 상속받은 event 처리 객체 
	 */
	public void setReadMailStatusListenerAdapter ( final ReadMailStatusListenerAdapter listenerAdapter ) {
		// This is a static assignment, so the adapter is shared by all ReadMail instances. Null
		// turns forwarding off, since every listener checks for it.
		ReadMail.readMailStatusListenerAdapter = listenerAdapter;
	}
	
	/**
	 * AttachFileDownloadListener를 설정한다.<br>
	 * 
	 * @param attachFileDownloadListener : AttachFileDownloadListener를 상속받은 event 처리 객체 
	 */
	public void setAttachFileDownloadListener ( AttachFileDownloadListener attachFileDownloadListener ) {
		this.attachFileListener = attachFileDownloadListener;
	}
	
	/**
	 * @param readMailBoxListener the readMailBoxListener to set
	 */
	public void setReadMailBoxListener ( final ReadMailBoxListener readMailBoxListener ) {
		this.readMailBoxListener = readMailBoxListener;
	}
	
	/**
	 * 접속이 가능한지 시험해본다.
	 * @return true(접속 성공)
	 */
	public boolean tryToConnect ( Properties props, String server, String userID, String password ) throws Exception {
		boolean isSuccess = false;
		// This uses its own Session and Store and leaves this object's fields untouched. The store
		// is closed right after a successful connect.
		Session tmpSession = Session.getInstance ( props );
		if ( tmpSession != null ) {
			Store tmpStore = tmpSession.getStore ( this.storeProtocol );
			if ( tmpStore != null ) {
				// Authentication and network failures are thrown rather than reported as false.
				// False is returned only when getStore yields null.
				tmpStore.connect ( server, userID, password );
				tmpStore.close ( );
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/**
	 * 접속 설정값을 properties로 설정한다.<br>
	 * 또한 username, password 설정값은 Properties 데이터가 아닌데 속성들과 함께 동작되는 부분이 있으므로 이곳에서 함께 설정한다.<br>
	 * @return
	 */
	public boolean connect ( Properties props, String server, String userID, String password ) throws Exception {
		boolean isSuccess = true;
		
		if ( this.storeProtocol == null ) {
			throw new IllegalArgumentException ( "storeProtocal not Define" );
		}
		
		// 기존에 connect 되어 있는 상태라면 다시 연결하지 않고 rootFolder만 설정한다.
		if ( this.store != null && this.store.isConnected ( ) ) {
			
			this.rootFolder = this.store.getDefaultFolder ( );
			if ( this.rootFolder == null ) {
				throw new NullPointerException ( "No default folder" );
			}
		} else {
			// These are saved before connecting, so reConnection() can retry with the same values
			// even if this attempt throws.
			this.props = props;
			this.server = server;
			this.userId = userID;
			this.userPwd = password;
			
			// connection 설정
			this.session = Session.getInstance ( props );
			
			this.store = session.getStore ( storeProtocol );
			if ( this.store == null ) {
				// A null store is the only path to a false result; every other failure throws.
				isSuccess = false;
			} else {
				// Store event를 받기 위해 등록한다.
				store.addConnectionListener ( connectionListener );
				store.addStoreListener ( storeListener );
				store.addFolderListener ( folderListener );
				
				this.store.connect ( server, userID, password );
				
				this.rootFolder = this.store.getDefaultFolder ( );
				if ( this.rootFolder == null ) {
					throw new Exception ( "No default folder" );
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * 연결이 끊어진 상태라면 다시 접속을 시도한다.
	 * @return
	 * @throws Exception
	 */
	public boolean reConnection ( ) throws Exception {
		if ( this.isConnection ( ) ) {
			return true;
		}
		// This reuses the values saved by the last connect() that opened a new connection; if
		// there was none, they are all null.
		return this.connect ( this.props, this.server, this.userId, this.userPwd );
	}
	
	/**
	 * 커넥션을 끊는다.
	 */
	public void disconnect ( ) {
		
		System.out.println ( "===================================" );
		System.out.println ( "ReadMail.disconnect() call!!" );
		System.out.println ( "===================================" );
		
		// 폴더 연결을 끊는다.
		if ( this.rootFolder != null && this.rootFolder.isOpen ( ) ) {
			try {
				// false leaves messages marked as deleted in place instead of expunging them.
				this.rootFolder.close ( false );
			} catch ( MessagingException me ) {
			}
		}
		this.rootFolder = null;
		
		//store 연결을 끊는다.
		if ( store != null ) {
			// Listeners are removed before close() so the adapter is not notified of this
			// deliberate close.
			store.removeConnectionListener ( connectionListener );
			store.removeFolderListener ( folderListener );
			store.removeStoreListener ( storeListener );
			if ( store.isConnected ( ) ) {
				// Close failures are swallowed so that store and session are always cleared below.
				try {
					store.close ( );
				} catch ( MessagingException me ) {
				}
			}
		}
		// props, server, userId and userPwd are kept so reConnection() can reuse them.
		this.store = null;
		this.session = null;
	}
	
	/**
	 * 커넥션을 이루고 있는지 유무를 리턴한다.
	 * 
	 * @return true(커넥션을 연결되었음) / false (커넥션을 연결되지 않았음) 
	 */
	public boolean isConnection ( ) {
		return ( this.store != null && this.store.isConnected ( ) );
	}
	
	/**
	 * 
	 * @return HashMap<String,String>(폴더명, 부모폴더명), null(폴더가 존재하지 않음)
	 */
	public HashMap<String, String> getAllFolderNames ( ) throws Exception {
		return getChildAllFolderNames ( this.rootFolder );
	}
	
	/**
	 * @return HashMap<String,String>(폴더명, 부모폴더명), null(폴더가 존재하지 않음)
	 */
	public HashMap<String, String> getChildAllFolderNames ( Folder folder ) throws Exception {
		HashMap<String, String> hmFolderNames = new HashMap<String, String> ( );
		inputChildFolderName ( hmFolderNames, folder );
		
		if ( hmFolderNames.isEmpty ( ) ) {
			// An empty tree yields null, not an empty map, so callers must check for null.
			hmFolderNames = null;
		}
		return hmFolderNames;
	}
	
	/**
	 * @param hmInputFolderNames : HashMap < key, value > key - 폴더명 value - 부모폴더명
	 * @param folder
	 * @throws Exception
	 */
	private void inputChildFolderName ( HashMap<String, String> hmInputFolderNames, Folder folder ) throws Exception {
		
		if ( hmInputFolderNames == null || folder == null ) {
			return;
		}
		// The root itself is never added. A folder directly under the root maps to a null parent
		// name.
		if ( !isRootFolder ( folder ) ) {
			String folderName = folder.getFullName ( );
			String parentFolderName = null;
			Folder pFolder = folder.getParent ( );
			if ( !isRootFolder ( pFolder ) ) {
				parentFolderName = pFolder.getFullName ( );
			}
			// A folder without a name is dropped together with its whole subtree, since the method
			// returns before listing its children.
			if ( folderName == null || folderName.length ( ) == 0 ) {
				return;
			}
			// If a name repeats, the first parent recorded is kept.
			if ( !hmInputFolderNames.containsKey ( folderName ) ) {
				hmInputFolderNames.put ( folderName, parentFolderName );
			}
		}
		
		Folder[] childFolderLists = null;
		if ( this.isSearchSubscribed ) {
			if ( !isRootFolder ( folder ) && !folder.isSubscribed ( ) ) {
				return;
			} else {
				childFolderLists = folder.listSubscribed ( );
			}
		} else {
			// Without subscription filtering, every child is listed and visited depth first.
			childFolderLists = folder.list ( );
		}
		
		if ( childFolderLists == null || childFolderLists.length == 0 ) {
			return;
		}
		int cnt = 0;
		while ( cnt < childFolderLists.length ) {
			inputChildFolderName ( hmInputFolderNames, childFolderLists[cnt] );
			cnt++;
		}
	}
	
	/**
	 * 루트 폴더 클래스인지 확인한다.<br>
	 * @param checkFolder
	 * @return
	 */
	public boolean isRootFolder ( Folder checkFolder ) {
		// This requires rootFolder to be set by connect(). After disconnect() it is null, and any
		// folder with a name makes the comparison below throw NullPointerException.
		if ( checkFolder == null || checkFolder.getFullName ( ) == null ) {
			return false;
		}
		// Folders are matched by full name, not by identity, so another Folder object for the root
		// still counts as the root.
		return this.rootFolder.getFullName ( ).equals ( checkFolder.getFullName ( ) );
	}
	
	/**
	 * 
	 * @return Folder[] (RootFolder 아래에 있는 폴더들)
	 * @throws Exception
	 */
	public Folder[] getRootFolderLists ( ) throws Exception {
		return getChildFolderLists ( this.rootFolder );
	}
	
	/**
	 * 인자 folder의 하위폴더 리스트를 구한다. 
	 * @param folder : 부모폴더
	 * @return null(폴더가 존재하지 않음), Folder[](존재하는 하위폴더 리스트) 
	 * @throws Exception
	 */
	public Folder[] getChildFolderLists ( Folder folder ) throws Exception {
		Folder[] folderList = null;
		// A null folder gives null, the same answer as "no children".
		if ( folder != null ) {
			if ( this.isSearchSubscribed ) {
				folderList = folder.listSubscribed ( );
			} else {
				folderList = folder.list ( );
			}
		}
		return folderList;
	}
	
	/**
	 * @param mailBoxName : folder 명
	 * @return Folder instance 
	 * @throws Exception
	 */
	public Folder getFolder ( String mailBoxName ) throws Exception {
		Folder mimeFolder = null;
		if ( mailBoxName == null || mailBoxName.length ( ) == 0 ) {
			return mimeFolder;
		}
		// The folder class returned depends on the store protocol (pop3 or imap).
		mimeFolder = this.rootFolder.getFolder ( mailBoxName );
		return mimeFolder;
	}
	
	/**
	 * 메시지에 접근하기 위한 키 값을 얻는다.<br>
	 * @param message 
	 * @param storeProtocol
	 * @param folder
	 * @return
	 * @throws Exception
	 */
	public String getUid ( Message message, String storeProtocol, Folder folder ) throws Exception {
		String uid = null;
		// storeProtocol here is the argument, not the field, and folder must be the matching class
		// or the cast throws. For imap the numeric UID becomes text, e.g. 1234 becomes "1234"; any
		// other protocol gives null.
		if ( storeProtocol.equals ( "pop3" ) ) {
			POP3Folder pop3 = ( POP3Folder ) folder;
			uid = pop3.getUID ( message );
		} else if ( storeProtocol.equals ( "imap" ) ) {
			IMAPFolder imap = ( IMAPFolder ) folder;
			uid = String.valueOf ( imap.getUID ( message ) );
		}
		return uid;
	}
	
	/**
	 * 검색조건 없이, 읽을 개수를 지정하지 않고(-1) 메일함을 읽는다.<br>
	 * @param mailBoxName
	 * @return
	 * @throws Exception
	 */
	public int readMailBox ( String mailBoxName ) throws Exception {
		// null means no search condition, and -1 means no limit on the number of messages read.
		return this.readMailBox ( mailBoxName, null, -1 );
	}
	
	/**
	 * 받은 메일함을 읽는다.<br>
	 * @param mailBoxName : 받은메일함의 이름(INBOX 등)
	 * @param searchCondition : null or 검색조건
	 * @param maxReadCount : default(-1) 또는 메일을 읽을 갯수( > 0)
	 * @return 결과값
	 * @throws Exception
	 */
	public abstract int readMailBox ( String mailBoxName, String searchCondition, int maxReadCount ) throws Exception;
	
	/**
	 * 메일의 uid에 해당하는 메일의 내용을 가져온다.<br>
	 * 
	 * @param mailBoxName : 받은메일함의 이름(INBOX)
	 * @param messageInfo_UID : 메일의 UID
	 * @param isNeedAttachFile : 첨부파일 정보 로딩 여부를 결정한다. true(로딩), false(미로딩)
	 * @return MailContentInfo : 받은 메일중에 uid가 같은 메일의 정보
	 * @throws Exception
	 */
	public abstract MailContentInfo getMessageContent ( String mailBoxName, String messageInfo_UID, boolean isNeedAttachFile ) throws Exception;
	
	/**
	 * 받은 메일함의 메일 정보로 메일의 내용을 읽는다.<br>
	 * 
	 * @param mailBoxName
	 * @param message
	 * @param isNeedAttachFile : 첨부파일 정보 로딩 여부를 결정한다. true(로딩), false(미로딩)
	 * @return MailContentInfo : mail의 내용정보
	 * @throws Exception
	 */
	public abstract MailContentInfo getMessageContent ( String mailBoxName, Message message, boolean isNeedAttachFile ) throws Exception;
	
	/**
	 * 해당 첨부파일 정보를 가지고 첨부파일을 파일에 생성한다.<br>
	 * @param mailBoxName : MailBox 명
	 * @param attachFileInfo : 파일정보가 제대로 설정되어 있는 첨부파일 값
	 * @param writePathFile : 생성 및 저장할 파일
	 * @return true(성공), false(실패)
	 * @throws Exception
	 * 
	 * @see #setAttachFileDownloadListener(AttachFileDownloadListener)
	 */
	public abstract boolean writeAttachFile ( String mailBoxName, AttachFileInfo attachFileInfo, File writePathFile ) throws Exception;

	/**
	 * 인자로 받은 메일의 회신메일<br>
	 * 실제 메일을 전송하는 것이 아닌 회신 메일 정보를 새로 만들어주는 것임!!!<br>
	 * 
	 * @param mailBoxName
	 * @param messageInfo_UID : 해당 메일의 키값
	 * @param isReplyAll : 전체회신 여부 true(전체회신), false(1:1회신)
	 * @return Message : 회신 Message 객체
	 * @throws Exception
	 */
	public abstract Message getReplyMessage ( String mailBoxName, String messageInfo_UID, boolean isReplyAll ) throws Exception;

	/**
	 * 받은 메일함의 메시지들을 새로운 폴더로 이동한다.<br>
	 * 
	 * @param fromMailBoxName : 이동전폴더
	 * @param srcMsgsInfo: 메시지UID  
	 * @param toMailBoxName : 이동할 폴더
	 * @return 이동 결과 UID 목록
	 */
	public abstract String[] moveMessage ( String fromMailBoxName, String[] srcMsgsInfo, String toMailBoxName ) throws Exception;
	
	/**
	 * 받은 메일함의 메시지들을 새로운 폴더로 이동한다.<br>
	 * @param fromMailBoxName : 이동전폴더
	 * @param msgs: 메시지<br>
	 * @param toMailBoxName : 이동할 폴더
	 * @return true(메일이동 성공), false(실패)
	 */
	public abstract boolean moveMessage ( String fromMailBoxName, Message[] msgs, String toMailBoxName ) throws Exception;
	
	/**
	 * 
	 * @param mailBoxName
	 * @param messageInfo_UID : UID
	 * @return true(성공 삭제), false(실패)
	 * @throws Exception
	 */
	public abstract boolean deleteMessage ( String mailBoxName, String messageInfo_UID ) throws Exception;
	
	/**
	 * 여러 메일을 한번에 삭제한다. <br>
	 * @param mailBoxName
	 * @param messageInfo_UIDs : 삭제할 메일의 UID 목록
	 * @return 삭제 결과값
	 * @throws Exception
	 */
	public abstract int deleteMessage ( String mailBoxName, String[] messageInfo_UIDs ) throws Exception;
	
	/**
	 * @param mailBoxName
	 * @param messageInfo_UID : 해당 메일의 UID
	 * @return Message
	 * @throws Exception
	 */
	public abstract Message getMessage ( String mailBoxName, String messageInfo_UID ) throws Exception;
	
	/**
	 * 첨부파일을 다운로드 받으면서 받는 Event 관리 클래스입니다.
	 */
	public static interface AttachFileDownloadListener {
		/**
		 * 첨부파일 다운로드 시작시 사용됩니다.
		 * @param writePathFile : 파일 생성 위치 정보
		 */
		public void downloadStart ( File writePathFile );
		
		/**
		 * 첨부파일 다운로드가 진행중일 때 사용됩니다.
		 * @param writePathFile : 파일 생성 위치 정보
		 * @param readBytes : 현재까지 읽은 바이트수
		 * @param totalBytes : 전체 바이트 크기
		 */
		public void downloadding ( File writePathFile, int readBytes, int totalBytes ) throws Exception;
		
		/**
		 * 첨부파일 다운로드가 완료되었을때 사용됩니다.
		 * @param writePathFile : 파일 생성 위치 정보
		 */
		public void downloadEnd ( File writePathFile );
		
		/**
		 * 첨부파일 다운로드 중 예외 상황이 발생했을때 사용됩니다.
		 * @param e
		 * @param writePathFile : 파일 생성 위치 정보
		 */
		public void downloadError ( Exception e, File writePathFile );
	}
	
	/**
	 * 받은메일함을 읽으면서 발생하는 이벤트 관리 클래스입니다.
	 */
	public static interface ReadMailBoxListener {
		
		/**
		 * 받은 메일함의 메일 정보를 읽기 시작할때 이벤트 처리
		 * @param mailBoxName : 받은메일함 명
		 * @param messageCount : 읽을 메일의 갯수 
		 */
		public void readBoxStart ( final String mailBoxName, int messageCount );
		
		/**
		 * 받은메일함의 메일 정보를 읽을때 이벤트 처리<br>
		 * @param mailBoxName : 받은메일함 명
		 * @param msg : Message
		 * @param currentMailCount : 현재 메일 번호
		 * @param totalMailCount : 전체 메일 갯수
		 * @see ReadMail#readMailBox(String, String, int)
		 */
		public boolean readBoxMessageListInfo ( final String mailBoxName, Message msg, int currentMailCount, int totalMailCount ) throws Exception;
		
		/**
		 * 받은 메일함의 메일 정보를 읽고 난후에 이벤트 처리<br>
		 * @param mailBoxName : 받은메일함 명
		 * @param readedCount : 읽은 갯수
		 */
		public void readBoxEnd ( final String mailBoxName, int readedCount );
		
		/**
		 * 받은 메일함의 메일을 읽으면서 에러가 발생되었을때 이벤트 처리<br>
		 * @param e : 발생 에러 객체
		 */
		public void readBoxError ( Exception e );
		
	}
}
