package com.ixriren.mail;

import com.ixriren.mail.data.AddressInfo;

import java.util.Properties;
import java.util.Vector;

/**
 * 메일을 사용하기 위한 ReadMailImap 과 SendMail 클래스의 헬퍼역할을 한다. 해당 클래스는 싱글톤 클래스로
 * 생성자에서 사용될 ReadMailImap 과 SendMail 참조 변수에 객체를 생성한다.
 */
public class MailHelper {

	/**
	 * 싱글톤 객체 변수
	 */
	private static MailHelper helper = null;
	/**
	 * 메일 읽기 담당 객체 변수
	 */
	private ReadMailImap readMail = null;
	/**
	 * 메일 발송 담당 객체 변수
	 */
	private SendMail sendMail = null;

	/**
	 * Constructor
	 * 
	 * @param recieverStoreProtocol
	 *            이메일을 가져오기 위한 Protocol (pop3 또는 imap 타입).
	 * @param userMailAddress
	 *            수신자 이메일 주소
	 */
	private MailHelper(String recieverStoreProtocol, String userMailAddress) {

		if (sendMail == null) {
			sendMail = new SendMail();
		}

		if (readMail == null) {
			readMail = new ReadMailImap(recieverStoreProtocol, userMailAddress);
		}
	}

	/**
	 * 싱글톤 패턴사용을 위한 getInstance() 메서드.
	 * 
	 * @param readMailStoreProtocol
	 *            이메일을 가져오기 위한 Protocol (pop3 또는 imap 타입).
	 * @param userMailAddress
	 *            수신자 이메일 주소
	 * @return MailHelper 객체
	 */
	public static MailHelper getInstance(String readMailStoreProtocol,
			String userMailAddress) {

		// Only the first call builds the helper. Later calls reuse the same ReadMailImap and
		// SendMail and overwrite the reader's protocol and address, so every caller shares the
		// most recent settings.
		if (helper == null) {
			helper = new MailHelper(readMailStoreProtocol, userMailAddress);
		} else {
			ReadMailImap readMail = helper.getReadMail();
			readMail.setStoreProtocol(readMailStoreProtocol);
			readMail.setUserEmailAddress(userMailAddress);
		}

		return helper;
	}

	/**
	 * 이메일 가져오기를 위한 Properties 정보 생성
	 * 
	 * @param host
	 *            host(엔진) 도메인 주소
	 * @param port
	 *            포트
	 * @param auth
	 *            메일 접속 인증 필요 유무
	 * @param ssl
	 *            SSL을 이용할지 아닐지의 유무
	 * @return Properties 객체
	 */
	public static Properties createImapProperty(String host, String port,
			boolean auth, boolean ssl) {
		// Debug mode is always off in this overload.
		return createImapProperty(host, port, auth, ssl, false);
	}

	/**
	 * 이메일 가져오기를 위한 Properties 정보 생성
	 * 
	 * @param host
	 *            host(엔진) 도메인 주소
	 * @param port
	 *            포트
	 * @param auth
	 *            메일 접속 인증 필요 유무
	 * @param ssl
	 *            SSL을 이용할지 아닐지의 유무
	 * @param debug
	 *            디버깅 모드
	 * @return Properties 객체
	 */
	public static Properties createImapProperty(String host, String port,
			boolean auth, boolean ssl, boolean debug) {

		// This is a new Properties object with the JVM-wide properties as defaults. Keys set here
		// do not stay for later calls or other users, so an ssl=false call never sees the SSL
		// socket factory from an earlier ssl=true call.
		Properties props = new Properties(System.getProperties());

		if (ssl) {
			props.setProperty("mail.imap.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.imap.socketFactory.fallback", "false");
		}

		props.put("mail.imap.host", host);
		props.put("mail.imap.auth", Boolean.toString(auth));
		props.put("mail.imap.port", port);
		props.put("mail.store.protocol", Mail.PROTOCAL_IMAP);
		props.put("mail.debug", Boolean.toString(debug));
		// This is the IMAP partial-fetch size in bytes, about 1 MB per fetch request.
		props.put("mail.imap.fetchsize", "1024000");

		return props;

	}

	/**
	 * 이메일 발송을 위한 Properties 정보 생성
	 * 
	 * @param host
	 *            host(엔진) 도메인 주소
	 * @param port
	 *            포트
	 * @param ssl
	 *            SSL을 이용할지 아닐지의 유무
	 * @param auth
	 *            메일 접속 인증 필요 유무
	 * @return Properties 객체
	 */
	public static Properties createSmtpProperty(String host, String port,
			boolean ssl, boolean auth) {
		// This overload takes ssl before auth, while the five-argument form takes auth before ssl.
		// The arguments are swapped here to match.
		return createSmtpProperty(host, port, auth, ssl, false);
	}

	/**
	 * 이메일 발송을 위한 Properties 정보 생성
	 * 
	 * @param host
	 *            host(엔진) 도메인 주소
	 * @param port
	 *            포트
	 * @param auth
	 *            메일 접속 인증 필요 유무
	 * @param ssl
	 *            SSL을 이용할지 아닐지의 유무
	 * @param debug
	 *            디버깅 모드
	 * @return Properties 객체
	 */
	public static Properties createSmtpProperty(String host, String port,
			boolean auth, boolean ssl, boolean debug) {

		Properties props = new Properties(System.getProperties());

		if (ssl) {
			props.put("mail.smtp.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
		}

		props.put("mail.smtp.host", host);
		props.put("mail.smtp.auth", Boolean.toString(auth));
		props.put("mail.smtp.port", port);
		props.put("mail.debug", Boolean.toString(debug));

		return props;

	}

	/**
	 * 멤버변수의 메일을 읽기 위한 ReadMailImap 객체를 가져온다.
	 * 
	 * @return ReadMailImap 객체
	 */
	public ReadMailImap getReadMail() {
		return this.readMail;
	}

	/**
	 * 멤버변수의 메일을 발송 위한 SendMail 객체를 가져온다.
	 * 
	 * @return SendMail 객체
	 */
	public SendMail getSendMail() {
		return this.sendMail;
	}

	/**
	 * ReadMailImap 객체를 호스트 정보 및 사용자 인증 정보를 이용하여 접속 요청한다.
	 * 
	 * @param property
	 *            Properties 정보
	 * @param userId
	 *            사용자id
	 * @param passWord
	 *            사용자pwd
	 * @return 결과
	 * @throws Exception
	 */
	public boolean readMailConnect(Properties property, String userId,
			String passWord) throws Exception {

		// Without "mail.store.protocol" the method returns false and never tries to connect.
		String protocal = property.getProperty("mail.store.protocol", null);
		boolean connect = false;

		if (protocal == null || protocal.length() == 0) {
			connect = false;
		} else {

			String host = null;

			// Only "imap" and "pop3" map to a host key. Any other protocol leaves host null and
			// leads to the exception below. createImapProperty never sets "mail.pop3.host", so
			// POP3 needs properties built by the caller.
			if (protocal.equals(Mail.PROTOCAL_IMAP)) {
				host = property.getProperty("mail.imap.host");
			} else if (protocal.equals(Mail.PROTOCAL_POP3)) {
				host = property.getProperty("mail.pop3.host");
			}

			// 파라미터 체크
			if (host == null || host.length() == 0) {
				throw new IllegalArgumentException("host is wrong!!" + " (host="
						+ "(" + host + ")");
			}

			connect = readMail.connect(property, host, userId, passWord);
		}

		return connect;
	}

	/**
	 * ReadMailImap 객체 재접속.
	 * 
	 * @return 결과
	 * @throws Exception
	 */
	public boolean reReadMailConnect() throws Exception {
		return readMail.reConnection();
	}

	/**
	 * ReadMailImap 객체의 접속 상태 체크
	 * 
	 * @return 결과
	 */
	public boolean isReadMailConnect() {
		return readMail.isConnection();
	}

	/**
	 * ReadMailImap 객체 접속 해제
	 */
	public void readMailDisConnect() {
		readMail.disconnect();
	}

	/**
	 * 파라미터의 listener는 읽기 실패시 호출 되도록 한다.
	 * 
	 * @param listenerAdapter
	 */
	public void setReadMailStatusListenerAdapter(
			ReadMailStatusListenerAdapter listenerAdapter) {
		readMail.setReadMailStatusListenerAdapter(listenerAdapter);
	}

	/**
	 * 메일 발송에 필요한 정보들을 설정한다.
	 * 
	 * @param properties
	 *            Properties 정보
	 * @param userId
	 *            사용자id
	 * @param userPwd
	 *            사용자pwd
	 * @param sender
	 *            발송자주소
	 * @throws Exception
	 */
	public void setSender(Properties properties, String userId, String userPwd,
			AddressInfo sender) throws Exception {

		sendMail.setProperties(properties);
		sendMail.setSender(userId, userPwd, sender);
	}

	/**
	 * 메일을 발송한다.
	 * 
	 * @param messageType
	 *            발송메일의 형태 (텍스트,html,...)
	 * @param subject
	 *            발송메일의 제목
	 * @param message
	 *            발송메일의 본문
	 * @param receipts
	 *            수신자 (TO)
	 * @param attachFiles
	 *            메일첨부파일
	 * @return 발송결과.
	 */
	public boolean sendMail(int messageType, String subject, String message,
			Vector<AddressInfo> receipts, Vector<String> attachFiles) {

		boolean result = false;

		// The shared SendMail is reset before any setter runs on each call.
		sendMail.reset();

		// 발송할 메일의 타입 설정
		if (messageType == Mail.CONTENT_TEXT) {
			sendMail.setContentType("text/plain; method=REQUEST");
		} else if (messageType == Mail.CONTENT_HTML) {
			sendMail.setContentType("text/html; method=REQUEST");
		} else {
			throw new IllegalArgumentException("messageType is wrong!!"
					+ " (messageType:" + messageType + ")");
		}

		sendMail.setSendMailMessage(subject, message);
		// 받는사람 이메일주소
		sendMail.setAllReceipts(receipts);
		// 첨부파일 설정
		if (attachFiles != null && !attachFiles.isEmpty()) {
			sendMail.setAttachFile(attachFiles);
		}

		result = sendMail.send();

		return result;
	}
}
