package com.ixriren.mail;

import com.ixriren.mail.data.AddressInfo;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 메일 보내기 클레스
 */
public class SendMail extends Mail {
	/** 디폴트 메일 제목(message subject) 캐릭터셋 */
	private String subjectCharset = System.getProperty("file.encoding");
	/** 디폴트 메일 보낸사람, 받은사람 캐릭터셋(from, to, cc...) */
	private String addressCharset = System.getProperty("file.encoding");
	/** 디폴트 메일 내용(message content) 캐릭터셋 */
	private String contentCharset = System.getProperty("file.encoding");
	/** 첨부파일명의 Charset방식 */
	private String attachFileNameCharset = System.getProperty("file.encoding");
 
	/** 디폴트 메일컨텐츠 타잎 */
	private String contentType;
	/** 메일 보낼 서버 정보가 저장되는 properties */
	private Properties properties;
	
	/**
	 * When set, the JavaMail session debug output is turned on in send().
	 */
	private boolean consoleDebug;
	
	private String subjectText;
	
	private String messageText;
	
	/** 메일 받는사람 주소 시퀀스 */
	private Vector<AddressInfo> receipts = null;
	
	/** 메일 보내는 사람 주소 */
	private AddressInfo sender = null;
	
	/** 첨부파일 리스트 어레이 */
	private Vector<String> attachFiles = null;
	
	/** 인증에 사용될 패스워드 */
	private String senderPassword;
	/** 인증에 사용될 아이디 */
	private String senderID;
	
	/** 
	 * 기본 생성자
	 */
	public SendMail() {
		// reset() runs while both lists are still null, so here it only sets the scalar defaults,
		// and the lists are created afterwards.
		reset();
		if (receipts == null) receipts = new Vector<AddressInfo>();
		if (attachFiles == null) attachFiles = new Vector<String>();
	}
	
	/**
	 * 리셋하는 메서드
	 */
	public void reset() {
		consoleDebug = false;
		contentType = "text/plain";
		subjectText = "";
		messageText = "";
		if (receipts != null) {
			receipts.clear();
			// trimToSize() releases the capacity left over from the previous message.
			receipts.trimToSize();
		}
		if (attachFiles != null) {
			attachFiles.clear();
			attachFiles.trimToSize();
		}
	}
	
	/**
	 * debug모드를 설정한다.
	 * @param consoleDebug true=debug mode, false=no debug
	 */
	public void setDebug(boolean consoleDebug) {
		this.consoleDebug = consoleDebug;
	}
	
	/**
	 * 메일 컨텐츠 타입을 설정한다. 디폴트 : "text/plain"
	 * @param contentType 메일 컨텐츠 타입 문자열
	 */
	public void setContentType(String contentType) { this.contentType = contentType; }
	/**
	 * 메일 컨텐츠 캐릭터셋을 설정한다.
	 * @param contentCharset 메일 컨텐츠 캐릭터셋 문자열
	 */
	public void setContentCharset(String contentCharset) {
		this.contentCharset = contentCharset;
	}
	/**
	 * 첨부파일명의 캐릭터셋을 설정한다.
	 * @param attachFileNameCharset
	 */
	public void setAttachFileNameCharset(String attachFileNameCharset) {
		this.attachFileNameCharset = attachFileNameCharset;
	}
	/**
	 * 메일 주소 캐릭터셋을 설정한다.(보낸사람, 받는사람)
	 * @param addressCharset 메일 주소 캐릭터셋 문자열
	 */
	public void setAddressCharset(String addressCharset) {
		this.addressCharset = addressCharset;
	}
	/**
	 * 메일 제목 캐릭터셋을 설정한다.
	 * @param subjectCharset 메일 제목 캐릭터셋 문자열
	 */
	public void setSubjectCharset(String subjectCharset) {
		this.subjectCharset = subjectCharset;
	}
	
	/**
	 * 받는사람/참조/숨은참조 주소를 설정한다.
	 * @param kind 주소종류(1=TO, 2=CC, 3=BCC)
	 * @param address 주소
	 * @param name 이름
	 */
	public void addReceipt(int kind, String address, String name) {
		if (address == null || address.length() == 0) return;
		receipts.add(new AddressInfo(kind, address, name));
	}
	/**
	 * 받는사람/참조/숨은참조 객체를 설정한다.
	 * @param aInfo : AddressInfo 객체
	 */
	public void addReceipt(AddressInfo aInfo) {
		if (aInfo == null) return;
		receipts.add(aInfo);
	}
	/**
	 * 받는사람/참조/숨은참조 주소들을 설정한다.
	 * @param receiptAddrs 주소 리스트 시퀀스
	 */
	public void setAllReceipts(Vector<AddressInfo> receiptAddrs) {
		if (receiptAddrs == null || receiptAddrs.isEmpty()) return;
		receipts.addAll(receiptAddrs);
	}

	/**
	 * 첨부파일을 설정한다.
	 * @param attachFileName 첨부파일 절대경로
	 */
	public void addAttachFile(String attachFileName) {
		if (attachFileName == null || attachFileName.length() == 0) return;
		attachFiles.add(attachFileName);
	}
	/**
	 * 첨부파일 리스트를 설정한다.
	 * @param attachFiles 첨부파일 절대경로 시퀀스
	 */
	public void setAttachFile(Vector<String> attachFiles) {
		if (attachFiles == null || attachFiles.isEmpty()) return;
		this.attachFiles.addAll(attachFiles);
	}

	/** 메일 제목과 본문 메세지 재설정 메서드
	 * @param subjectText 메일 제목
	 * @param messageText 메일 본문
	 */
	public void setSendMailMessage(String subjectText, String messageText) {
		this.subjectText = subjectText;
		this.messageText = messageText;
	}

	
	/** 
	 * 메일 발신자 정보 설정.
	 * @param senderID 메일 인증 아이디
	 * @param senderPassword 메일 인증 패스워드
	 * @param senderAddress 이메일 email@domain
	 * @param senderName 이름
	 */
	public void setSender(String senderID, String senderPassword, String senderAddress, String senderName) {
		if (senderAddress == null) throw new NullPointerException("senderAddress is null");
		// Kind 0 marks the sender; recipients use 1 (TO), 2 (CC) and 3 (BCC).
		setSender(senderID, senderPassword, new AddressInfo(0, senderAddress, senderName));
	}
	/** 
	 * 메일 발신자 정보 설정.
	 * @param senderID 메일 발신자 ID 
	 * @param senderPassword 메일 발신자 메일 비밀번호 
	 * @param sender : AddressInfo 객체 (kind는 0이어야 한다)
	 */
	public void setSender(String senderID, String senderPassword, AddressInfo sender) {
		if (sender == null) throw new NullPointerException("sender is null");
		// A wrong kind is reported as NullPointerException, not IllegalArgumentException.
		if (sender.getKind() != 0) 
			throw new NullPointerException("sender.getKind() is wrong~!! (sender.getKind() : " + sender.getKind() + ")");
		this.sender = sender;
		this.senderID = senderID;
		this.senderPassword = senderPassword;
	}
	
	/**
	 * The counts size the address arrays exactly, so the fill loop in send() never runs past an
	 * array.
	 */
	private int getReceiptCount(int kind) {
		int count = 0;
		for (int i=0; i<receipts.size(); i++) {
			if (kind == receipts.get(i).getKind()) count++;
		}
		return count;
	}
	
	/**
	 * 메일서버 접속이 되는지 간단히데스트 한다.
	 * @param props 메일 접속을 위한 properties 셋팅 
	 * @param senderID  메일 발신자 ID
	 * @param senderPassword 메일 발신자 메일 비밀번호 
	 */
	public static boolean tryToConnect(Properties props, String senderID, final String senderPassword) {
		try {
			// Only a Session object is built; the server is never contacted, so the result does
			// not prove the credentials work.
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() { 
					return new PasswordAuthentication(senderID, senderPassword); 
				} 
			});
			return session != null;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * SMTP 메일 서버 접속방식을 설정한다.
	 * @param props Properties
	 */
	public void setProperties(Properties props) {
		if (props == null) throw new NullPointerException("properties is null~!!");
		properties = props;
	}
	
	 /**
     * 메일을 전송한다.
     * @return 발송 성공 여부
     */
	public boolean send() {
		if (properties == null) throw new NullPointerException("props is null~!!");
		// The authenticator reads senderID and senderPassword when authentication happens, not
		// when the session is created.
		Session session = Session.getInstance(properties, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() { 
					return new PasswordAuthentication(senderID, senderPassword); 
				} 
			});
		session.setDebug(consoleDebug);

		Message msg = new MimeMessage(session);
		try {
			// 메일 주소들은 addressCharset으로 encoding 한다.
			msg.setFrom(sender.getInternetAddress(addressCharset));   

			int toCount = getReceiptCount(1);
			int ccCount = getReceiptCount(2);
			int bccCount = getReceiptCount(3);
			
			InternetAddress[] toAddresses = new InternetAddress[toCount];
			InternetAddress[] ccAddresses = new InternetAddress[ccCount];
			InternetAddress[] bccAddresses = new InternetAddress[bccCount];
			
			int toIdx = 0; 
			int ccIdx = 0; 
			int bccIdx = 0; 
			
			// Entries whose kind is not 1, 2 or 3 are silently left out of the message.
			for (int i=0; i<receipts.size(); i++) {
				switch (receipts.get(i).getKind()) {
				case 1 :
					toAddresses[toIdx] = receipts.get(i).getInternetAddress(addressCharset); 
					toIdx++;
					break;
				case 2 :
					ccAddresses[ccIdx] = receipts.get(i).getInternetAddress(addressCharset); 
					ccIdx++;
					break;
				case 3 :
					bccAddresses[bccIdx] = receipts.get(i).getInternetAddress(addressCharset); 
					bccIdx++;
					break;
				}
			}
			
			msg.setRecipients(Message.RecipientType.TO, toAddresses); 
			msg.setRecipients(Message.RecipientType.CC, ccAddresses); 
			msg.setRecipients(Message.RecipientType.BCC, bccAddresses); 
			
			// 컨텐츠타입을 지정한다. //
			msg.addHeader("Content-type", contentType + "; charset=" + contentCharset);
			
			// "B" makes a base64 encoded-word, so non-ASCII subjects survive in the header.
			msg.setSubject(MimeUtility.encodeText(subjectText, subjectCharset, "B"));
			
			if (attachFiles.size() == 0) {
				msg.setContent(messageText, contentType + "; charset=" + contentCharset);
			} else {
				Multipart mp = new MimeMultipart();
				MimeBodyPart mbp = new MimeBodyPart();
				// For these two types the default text subtype is used. Other "text/" or "html/"
				// types pass what follows the first five characters as the subtype, for example
				// "text/html" gives "html".
				if (contentType.equals("text/plain") || contentType.equals("html/plain")) {
					mbp.setText(messageText, contentCharset);
				} else {
					if(contentType.startsWith("text/") || contentType.startsWith("html/")) {
						mbp.setText(messageText, contentCharset, contentType.substring(5));
					} else {
						mbp.setText(messageText, contentCharset);		
					}
				}
				mp.addBodyPart(mbp);
				for (int i = 0; i < attachFiles.size(); i++) {
					mbp = new MimeBodyPart();
					String attachFileName = attachFiles.get(i);
					FileDataSource fds = new FileDataSource(attachFileName) {
						@Override
						public String getContentType() {
							File file = getFile();
							if (file == null || file.isDirectory()) return super.getContentType();
							String fileName = file.getName();
							System.out.println("fileName : " + fileName);
							// lastIndexOf finds the last dot, so "report.tar.gz" looks up "gz".
							// The ++ skips the dot itself. When the lookup gives null, the
							// superclass type is used instead.
							int lastIdx = fileName.lastIndexOf('.');
							if(lastIdx < 0) return super.getContentType();
							String typeString = Mail.getMimeType(fileName.substring(++lastIdx));
							if(typeString == null) return super.getContentType();
							return typeString;
						}
					};
					mbp.setDataHandler(new DataHandler(fds));
					// "Q" encodes the file name as a quoted-printable encoded-word. getName()
					// gives only the file name, without its directory.
					mbp.setFileName(MimeUtility.encodeText(fds.getName(), attachFileNameCharset, "Q"));
					mp.addBodyPart(mbp);
				}

				msg.setContent(mp);
			}

			Transport.send(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure nothing is reset, so the same recipients, attachments and text can be
			// sent again.
			return false;
		}
		// This clears recipients, attachments, subject, body, content type and debug, but the
		// sender, credentials, properties and charsets stay set for the next message.
		this.reset();
		return true;
	}
	
	/** 제목과 본문 메세지를 설정하며 메일을 전송한다. */
	public boolean send(String subject, String message) {
		// Subject and body are overwritten here and then cleared again if the send succeeds.
		this.subjectText = subject;
		this.messageText = message;
		return send();
	}
	
}
