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
 * 메일 보냄 클래스
 */
public class SendMail extends Mail {
	
	private boolean	consoleDebug;
	private String	contentType;
	private String	subjectText;
	private String	messageText;
	private String	senderID;
	private String	senderPassword;
	/**
	 * Each charset defaults to the JVM's file.encoding at construction, and reset() does not
	 * restore them.
	 */
	private String	subjectCharset		= System.getProperty ( "file.encoding" );
	private String	addressCharset		= System.getProperty ( "file.encoding" );
	private String	contentCharset		= System.getProperty ( "file.encoding" );
	private String	attachFileNameCharset = System.getProperty ( "file.encoding" );
	
	/**
	 * 받는이와 CC들의 이메일 정보
	 */
	private Vector<AddressInfo>	receipts	= null;
	
	/**
	 * 보내는 사람 Info
	 */
	private AddressInfo	sender			= null;
	
	/**
	 * 첨부파일정보(절대경로)
	 */
	private Vector<String>	attachFiles		= null;
	
	/**
	 * 전달받은 properties
	 */
	private Properties		properties		= null;
	
	/**
	 * 객체 인스턴스
	 */
	public SendMail ( ) {
		// reset() runs while both vectors are still null, which is why it checks for null; the
		// vectors are created only afterwards.
		reset ( );
		
		if ( receipts == null ) {
			receipts = new Vector<AddressInfo> ( );
		}
		
		if ( attachFiles == null ) {
			attachFiles = new Vector<String> ( );
		}
	}
	
	/**
	 * 설정된 데이터를 초기화 한다!!!
	 */
	public void reset ( ) {
		// Only body, subject, type, debug flag and the two lists are cleared. Sender, credentials,
		// properties and charsets carry over to the next message.
		consoleDebug = false;
		contentType = "text/plain";
		subjectText = "";
		messageText = "";
		
		if ( receipts != null ) {
			receipts.clear ( );
			// trimToSize also releases the capacity held by a large previous list.
			receipts.trimToSize ( );
		}
		
		if ( attachFiles != null ) {
			attachFiles.clear ( );
			attachFiles.trimToSize ( );
		}
	}
	
	/**
	 * 전송과정을 확인하기 위한 debug mode 유무를 설정한다.
	 * ( 로그가 console에 발생된다. )<br>
	 * @param consoleDebug : true(on), false(off)
	 */
	public void setDebug ( boolean consoleDebug ) {
		this.consoleDebug = consoleDebug;
	}
	
	/**
	 * 보내려는 메일의 content-type을 설정한다.<br>
	 * contentType 값은 웹의 content-type과 동일하다.
	 * <br>
	 * default("text/plain")
	 * @param contentType(웹의 content-type과 동일)
	 */
	public void setContentType ( String contentType ) {
		this.contentType = contentType;
	}
	
	/**
	 * 본문의 charset을 설정한다. : 디폴트는 System default 값임<br>
	 * e.g. EUC-KR, UTF-8, ISO-2022-KR, US-ASCII etc...
	 * @param encoding
	 */
	public void setContentCharset(String encoding){
		this.contentCharset = encoding;
	}
	
	/**
	 * 첨부파일의 이름에 대한 charset을 설정한다. : 디폴트는 System default 값임<br>
	 * e.g. EUC-KR, UTF-8, ISO-2022-KR, US-ASCII etc...
	 * @param encoding
	 */
	public void setAttachFileNameCharset(String encoding){
		this.attachFileNameCharset = encoding;
	}
	
	/**
	 * 보내는사람, 받는사람, CC, BCC 주소의 charset을 설정한다. : 디폴트는 System default 값임<br>
	 * e.g. EUC-KR, UTF-8, ISO-2022-KR, US-ASCII etc...
	 * @param encoding
	 */
	public void setAddressCharset(String encoding){
		this.addressCharset = encoding;
	}
	
	/**
	 * 보내고자 하는 메일의 Subject 에 대한 charset을 설정한다.<br>
	 * e.g. EUC-KR, UTF-8, ISO-2022-KR, US-ASCII etc...
	 * @param encoding
	 */
	public void setSubjectCharset(String encoding){
		this.subjectCharset = encoding;
	}
	
	/**
	 * 받는사람, CC, BCC을 지정한다.<br>
	 * @param kind : 0(From), 1(To), 2(CC), 3(BCC) 
	 * @param receiptAddress : 받는사람 이메일 주소
	 * @param receiptName : 받는사람 이름
	 */
	public void addReceipt ( int kind, String receiptAddress, String receiptName ) {
		// An empty address is ignored silently. kind is not checked here; entries whose kind is
		// not 1, 2 or 3 are left out at send time.
		if ( receiptAddress == null || receiptAddress.length ( ) == 0 ) {
			return;
		}
		receipts.add ( new AddressInfo ( kind, receiptAddress, receiptName ) );
	}
	
	/**
	 * 받는사람, CC, BCC을 지정한다.<br>
	 * @see AddressInfo#getAddress()
	 * @see AddressInfo#getKind()
	 * @see AddressInfo#getName()
	 */
	public void addReceipt ( AddressInfo addressInfo ) {
		if ( addressInfo == null ) {
			return;
		}
		receipts.add ( addressInfo );
	}
	
	/**
	 * 한번에 받는사람, CC, BCC을 추가한다.<br>
	 * @param receipts
	 * @see #addReceipt(int, String, String)
	 */
	public void setAllReceipts ( Vector<AddressInfo> receipts ) {
		if ( receipts == null || receipts.isEmpty ( ) ) {
			return;
		}
		this.receipts.addAll ( receipts );
	}
	
	/**
	 * 첨부파일 경로를 추가한다.<br>
	 * @param filePath : 파일경로(목록 형이 아닌 1개씩 추가함)
	 */
	public void addAttachFile ( String filePath ) {
		if ( filePath == null || filePath.length ( ) == 0 ) {
			return;
		}
		attachFiles.add ( filePath );
	}
	
	/**
	 * 한번에 여러 첨부파일을 추가한다.<br>
	 */
	public void setAttachFile ( Vector<String> attachFiles ) {
		if ( attachFiles == null || attachFiles.isEmpty ( ) ) {
			return;
		}
		this.attachFiles.addAll ( attachFiles );
	}
	
	/**
	 * 보내고자 하는 메일정보를 입력한다.<br>
	 * @param subject : 보내고자 하는 메일의 제목
	 * @param content : 보내고자 하는 메일의 본문
	 */
	public void setSendMailMessage ( String subject, String content ) {
		subjectText = subject;
		messageText = content;
	}
	
	/**
	 * 보내는 사람을 설정한다.<br>
	 * @param id : 계정명
	 * @param password : 계정암호
	 * @param address : 보내려는 사람의 이메일 주소
	 * @param name : 보내려는 사람의 이름
	 */
	public void setSender ( String id, String password, String address, String name ) {
		// name may be null; only the address is required.
		if ( address == null ) {
			throw new NullPointerException ( "senderAddress is null" );
		}
		// 0 : From
		setSender ( id, password, new AddressInfo ( 0, address, name ) );
	}
	
	/**
	 * 보내는 사람을 설정한다.<br>
	 * @see AddressInfo#getAddress()
	 * @see AddressInfo#getKind()
	 * @see AddressInfo#getName()
	 */
	public void setSender ( String id, String password, AddressInfo sender ) {
		if ( sender == null ) {
			throw new NullPointerException ( "sender is null" );
		}
		// 보내는 사람의 kind는 0(From)이어야 한다.
		if ( sender.getKind ( ) != 0 ) {
			throw new NullPointerException ( "sender.getKind() is wrong~!! (sender.getKind() : " + sender.getKind ( ) + ")" );
		}
		this.sender = sender;
		senderID = id;
		senderPassword = password;
	}
	
	/**
	 * Exact counts size the recipient arrays in send(). For example, kinds 1, 2, 1, 3 give To 2,
	 * CC 1 and BCC 1, so the fill loop never overruns.
	 */
	private int getReceiptCount ( int kind ) {
		int count = 0;
		for ( int cnt = 0; cnt < this.receipts.size ( ); cnt++ ) {
			AddressInfo info = receipts.get ( cnt );
			if ( kind == info.getKind ( ) ) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 세션 생성을 시도 해본다.
	 * @return true(세션 생성 성공)
	 */
	public static boolean tryToConnect ( Properties props, final String senderID, final String senderPassword ) {
		boolean isSuccess = false;
		try {
			// This only builds a Session and contacts no server, so bad credentials or an
			// unreachable host still return true.
			Session session = Session.getInstance ( props, new Authenticator ( ) {
				protected PasswordAuthentication getPasswordAuthentication ( ) {
					return new PasswordAuthentication ( senderID, senderPassword );
				}
			} );
			
			if ( session != null ) {
				isSuccess = true;
			}
		} catch ( Exception e ) {
		}
		return isSuccess;
	}
	
	/**
	 * 메일 전송에 사용할 설정값을 전달함<br>
	 * @param props
	 */
	public void setProperties ( Properties props ) {
		if ( props == null ) {
			throw new NullPointerException ( "properties is null~!!" );
		}
		properties = props;
	}
	
	/**
	 * 메일 정보를 보낸다.<br>
	 * @return true(전송 성공), false(전송실패)
	 */
	public boolean send ( ) {
		
		if ( this.properties == null ) {
			throw new NullPointerException ( "props is null~!!" );
		}
		
		// senderID and senderPassword are read only when the transport asks for authentication;
		// before setSender they are null.
		Session session = Session.getInstance ( this.properties, new Authenticator ( ) {
			protected PasswordAuthentication getPasswordAuthentication ( ) {
				return new PasswordAuthentication ( senderID, senderPassword );
			}
		} );
		session.setDebug ( consoleDebug );
		
		Message msg = new MimeMessage ( session );
		try {
			// Without setSender, sender is null, and the resulting NullPointerException is caught
			// below, so send() returns false.
			InternetAddress addressFrom = this.sender.getInternetAddress ( addressCharset );
			msg.setFrom ( addressFrom );
			
			// 1 : To, 2 : CC, 3 : BCC
			int toCount = getReceiptCount ( 1 );
			int ccCount = getReceiptCount ( 2 );
			int bccCount = getReceiptCount ( 3 );
			int toCnt = 0;
			int ccCnt = 0;
			int bccCnt = 0;
			InternetAddress[] addressTo = new InternetAddress[toCount];
			InternetAddress[] addressCc = new InternetAddress[ccCount];
			InternetAddress[] addressBcc = new InternetAddress[bccCount];
			for ( int cnt = 0; cnt < this.receipts.size ( ); cnt++ ) {
				switch ( this.receipts.get ( cnt ).getKind ( ) ) {
					case 1:
						addressTo[toCnt++] = this.receipts.get ( cnt ).getInternetAddress ( addressCharset );
						break;
					case 2:
						addressCc[ccCnt++] = this.receipts.get ( cnt ).getInternetAddress ( addressCharset );
						break;
					case 3:
						addressBcc[bccCnt++] = this.receipts.get ( cnt ).getInternetAddress ( addressCharset );
						break;
					default:
						//skip process~!!
						break;
				}
			}
			
			msg.setRecipients ( Message.RecipientType.TO, addressTo );
			msg.setRecipients ( Message.RecipientType.CC, addressCc );
			msg.setRecipients ( Message.RecipientType.BCC, addressBcc );
			msg.addHeader ( "Content-type", this.contentType + "; charset=" + contentCharset );
			// "B" encodes the subject as base64 in subjectCharset; the file names below use "Q"
			// (quoted-printable).
			msg.setSubject ( MimeUtility.encodeText ( subjectText, subjectCharset, "B" ) );
			
			if ( attachFiles.size ( ) != 0 ) {
				Multipart mp = new MimeMultipart ( );
				MimeBodyPart mbp = new MimeBodyPart ( );
				
				// Both prefixes are five characters, so substring(5) in the next branch yields the
				// subtype: "text/html" becomes "html". Any other type falls back to a plain body.
				if ( this.contentType.equals ( "text/plain" ) || this.contentType.equals ( "html/plain" ) ) {
					mbp.setText ( this.messageText, this.contentCharset );
				} else if ( this.contentType.startsWith ( "text/" ) || this.contentType.startsWith ( "html/" ) ) {
					/* content type의 subtype을 본문에 지정한다. */
					mbp.setText ( this.messageText, this.contentCharset, this.contentType.substring ( 5 ) );
				} else {
					mbp.setText ( this.messageText, this.contentCharset );
				}
				mp.addBodyPart ( mbp );
				
				for ( int cnt = 0; cnt < attachFiles.size ( ); cnt++ ) {
					mbp = new MimeBodyPart ( );
					String attachFile = attachFiles.get ( cnt );
					/* 확장자로 mime type을 구하고, 없으면 기본 방식을 사용한다. */
					FileDataSource fds = new FileDataSource ( attachFile ) {
						public String getContentType ( ) {
							String fileMimeType = null;
							File file = getFile ( );
							if ( file == null || file.isDirectory ( ) ) {
								fileMimeType = super.getContentType ( );
							} else {
								String fileName = file.getName ( );
								System.out.println ( "fileName : " + fileName );
								int dot = -1;
								// The name is split at the last dot, so "report.tar.gz" passes
								// "gz" to getMimeType. Names without a dot, and extensions
								// getMimeType returns null for, use FileDataSource's own type.
								if ( ( dot = fileName.lastIndexOf ( '.' ) ) < 0 ) {
									fileMimeType = super.getContentType ( );
								} else {
									String filenameExtension = fileName.substring ( dot + 1 );
									fileMimeType = Mail.getMimeType ( filenameExtension );
									if ( fileMimeType == null ) {
										fileMimeType = super.getContentType ( );
									}
								}
							}
							return fileMimeType;
						}
					};
					
					mbp.setDataHandler ( new DataHandler ( fds ) );
					// Only the file name, not the path, is sent, encoded in attachFileNameCharset.
					mbp.setFileName ( MimeUtility.encodeText ( fds.getName ( ), this.attachFileNameCharset, "Q" ) );
					mp.addBodyPart ( mbp );
				}
				msg.setContent ( mp );
			} else {
				// Without attachments, the body is a single part with the configured type and
				// charset.
				msg.setContent ( this.messageText, this.contentType + "; charset=" + contentCharset );
			}
			
			Transport.send ( msg );
		} catch ( Exception me ) {
			// Every failure, including a missing sender or an unreadable attachment, ends here as
			// false. State is not reset, so the same message can be sent again.
			me.printStackTrace ( );
			return false;
		}
		// After a successful send, all message data is cleared, contentType returns to text/plain
		// and debug is turned off.
		reset ( );
		return true;
	}
	
	/**
	 * 메일정보를 입력하고 보낸다.<br>
	 * @param subject : 보내고자 하는 메일의 제목
	 * @param content : 보내고자 하는 메일의 본문
	 * @see #setSendMailMessage(String, String)
	 * @see #send()
	 */
	public boolean send ( String subject, String content ) {
		// This overwrites any subject and body set earlier by setSendMailMessage.
		subjectText = subject;
		messageText = content;
		return send ( );
	}
	
}
