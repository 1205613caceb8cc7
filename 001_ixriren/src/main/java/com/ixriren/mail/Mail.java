package com.ixriren.mail;

import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.ContentTypeInfo;
import com.ixriren.mail.util.CheckDecode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

/**
 * 메일을 읽기나 쓸때 공통적으로 필요한 객체와 기능들을 제공한다(상수등).
 */
public abstract class Mail {

	/** 
	 * 접속 프로토콜 POP3
	 */
	public static final String PROTOCAL_POP3 = "pop3";
	/** 
	 * 접속 프로토콜 IMAP
	 */
	public static final String PROTOCAL_IMAP = "imap";

	/**
	 * 확장자로 MIME 타입을 결정할때 사용하는 Hashtable
	 */
	private static final Hashtable<String, String> HM_MIME_TYPE = new Hashtable<String, String>();
	
	/**
	 * 주소타입이 FROM(발신자)인 경우
	 */
	public static final int ADDRESS_KIND_FROM = 0;
	/**
	 * 주소타입이 TO(수신자)인 경우
	 */
	public static final int ADDRESS_KIND_TO = 1;
	/**
	 * 주소타입이 CC(참조)인 경우
	 */
	public static final int ADDRESS_KIND_CC = 2;
	/**
	 * 주소타입이 BCC(비밀참조)인 경우
	 */
	public static final int ADDRESS_KIND_BCC = 3;
	/**
	 * 메일의 본문화 첨부가 없는 경우 (text 가 본문으로 표시)
	 */
	public static final int CONTENT_UNKNOWN = 0;
	/**
	 * 메일의 본문이 TEXT인 경우
	 */
	public static final int CONTENT_TEXT = 1;
	/**
	 * 메일의 본문이 HTML인 경우
	 */
	public static final int CONTENT_HTML = 2;
	/**
	 * 메일의 본문과 파일첨부가 있는 경우
	 */
	public static final int CONTENT_MULTIPART_MIXED = 3;
	/**
	 * 메일의 본문이 HTML, TEXT 둘다 가지고 있는 경우 (HTML 이 본문으로 표시)
	 */
	public static final int CONTENT_MULTIPART_ALTERNATIVE = 4;
	/**
	 * 메일의 본문이 APPLICATION인 경우
	 */
	public static final int CONTENT_CALENDAR_REQUEST = 5;
	/**
	 * 메일의 본문이 TEXT_CALENDAR REPLY인 경우
	 */
	public static final int CONTENT_CALENDAR_REPLY = 6;
	
	/**
	 * 메일 첨부파일에 대한 extension -> mime 정의 맵
	 */
	static {
		// Keys must stay lower case, because getMimeType lowercases its input before the lookup
		// and a mixed-case key would never match.
		HM_MIME_TYPE.put("doc", "application/msword");
		HM_MIME_TYPE.put("docx", "application/msword");
		HM_MIME_TYPE.put("pdf", "application/pdf");
		HM_MIME_TYPE.put("rss", "application/rss+xml");
		HM_MIME_TYPE.put("kml", "application/vnd.google-earth.kml+xml");
		HM_MIME_TYPE.put("kmz", "application/vnd.google-earth.kmz");
		HM_MIME_TYPE.put("xls", "application/vnd.ms-excel");
		HM_MIME_TYPE.put("xlsx", "application/vnd.ms-excel");
		HM_MIME_TYPE.put("pptx", "application/vnd.ms-powerpoint");
		HM_MIME_TYPE.put("pps", "application/vnd.ms-powerpoint");
		HM_MIME_TYPE.put("ppt", "application/vnd.ms-powerpoint");
		HM_MIME_TYPE.put("odp", "application/vnd.oasis.opendocument.presentation");
		HM_MIME_TYPE.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
		HM_MIME_TYPE.put("odt", "application/vnd.oasis.opendocument.text");
		HM_MIME_TYPE.put("sxc", "application/vnd.sun.xml.calc");
		HM_MIME_TYPE.put("sxw", "application/vnd.sun.xml.writer");
		HM_MIME_TYPE.put("gzip", "application/x-gzip");
		HM_MIME_TYPE.put("zip", "application/zip");
		HM_MIME_TYPE.put("au", "audio/basic");
		HM_MIME_TYPE.put("snd", "audio/basic");
		HM_MIME_TYPE.put("flac", "audio/flac");
		HM_MIME_TYPE.put("mid", "audio/mid");
		HM_MIME_TYPE.put("rmi", "audio/mid");
		HM_MIME_TYPE.put("m4a", "audio/mp4");
		HM_MIME_TYPE.put("mp3", "audio/mpeg");
		HM_MIME_TYPE.put("oga", "audio/ogg");
		HM_MIME_TYPE.put("ogg", "audio/ogg");
		HM_MIME_TYPE.put("aif", "audio/x-aiff");
		HM_MIME_TYPE.put("aifc", "audio/x-aiff");
		HM_MIME_TYPE.put("aiff", "audio/x-aiff");
		HM_MIME_TYPE.put("wav", "audio/x-wav");
		HM_MIME_TYPE.put("gif", "image/gif");
		HM_MIME_TYPE.put("jpeg", "image/jpeg");
		HM_MIME_TYPE.put("jpe", "image/jpeg");
		HM_MIME_TYPE.put("jpg", "image/jpeg");
		HM_MIME_TYPE.put("png", "image/png");
		HM_MIME_TYPE.put("tiff", "image/tiff");
		HM_MIME_TYPE.put("tif", "image/tiff");
		HM_MIME_TYPE.put("wbmp", "image/vnd.wap.wbmp");
		HM_MIME_TYPE.put("bmp", "image/x-ms-bmp");
		HM_MIME_TYPE.put("ics", "text/calendar");
		HM_MIME_TYPE.put("csv", "text/comma-separated-values");
		HM_MIME_TYPE.put("css", "text/css");
		HM_MIME_TYPE.put("htm", "text/html");
		HM_MIME_TYPE.put("html", "text/html");
		HM_MIME_TYPE.put("text", "text/plain");
		HM_MIME_TYPE.put("txt", "text/plain");
		HM_MIME_TYPE.put("asc", "text/plain");
		HM_MIME_TYPE.put("diff", "text/plain");
		HM_MIME_TYPE.put("pot", "text/plain");
		HM_MIME_TYPE.put("vcf", "text/x-vcard");
		HM_MIME_TYPE.put("mp4", "video/mp4");
		HM_MIME_TYPE.put("mpeg", "video/mpeg");
		HM_MIME_TYPE.put("mpg", "video/mpeg");
		HM_MIME_TYPE.put("mpe", "video/mpeg");
		HM_MIME_TYPE.put("ogv", "video/ogg");
		HM_MIME_TYPE.put("qt", "video/quicktime");
		HM_MIME_TYPE.put("mov", "video/quicktime");
		HM_MIME_TYPE.put("avi", "video/x-msvideo");
	}

	/**
	 * 파라미터로 넘긴 파일 확장자에 대해 mime type을 구한다. 
	 * 
	 * @param filenameExtension
	 *            확장자 명
	 * @return 입력받은 확장자에대한 MIME 값, 입력받은 확장자명에 대해 MIME타입을 알수 없는 경우는
	 *         null을 반환한다(파일명일 경우는 확장자만 추출해서 넘기도록). 이때는 통상적으로
	 *         "application/octet-stream"로 지정해주면 된다.
	 */
	public static String getMimeType(String filenameExtension) {

		// The static block stores every key in lower case, so the lookup lowercases its input to
		// match it. For example, "PDF" gives "application/pdf". The extension must come without
		// the dot, since ".pdf" gives null.
		String ret = null;
		
		// 파라미터 체크
		if (filenameExtension == null || filenameExtension.length() == 0) {
			return ret;
		}

		// 맵의 키는 소문자이므로 소문자로 변경한다.
		filenameExtension = filenameExtension.toLowerCase();
		
		ret = HM_MIME_TYPE.get(filenameExtension);

		return ret;
	}

	/**
	 * 파라미터로 넘어온 문자열의 인코딩 값을 euc-kr로 바꾼다.
	 * . mail 에서 디코딩된 제목과 보낸사람 이름을 euc-kr로 바꾸기 위해서 사용
	 * . 전달된 내용이 이미 입력한 encoding type 으로 되어 있는 경우는 euc-kr로 변경 되지 않는다.
	 * 
	 * @param source
	 * @param encodingStartChar
	 *            "=?"와 "?="로 둘러쌓여진 문자열을 일차적으로 인코딩이 필요한 부분을 판단하는 기준
	 * @return euc-kr로 인코딩된 문자열
	 */
	public static String decode(String source, String encodingStartChar) {

		// 파라미터 체크
		if (source == null) {
			return null;
		}

		// Text that starts with the marker goes through MimeUtility.decodeText. Any other text is
		// treated as possibly mis-read bytes.
		if (source.startsWith(encodingStartChar)) {
			try {
				// 디코딩이 필요한 문자열일 경우
				String decodedStr = MimeUtility.decodeText(source);

				// decodeText left the marker in place, so the text was not decoded. The charset
				// name between the marker and the next '?' is taken as the encoding. For example,
				// "=?UTF-8?B?..." with marker "=?" gives "UTF-8", and the raw source is re-encoded
				// in that charset and read as euc-kr.
				if (decodedStr.startsWith(encodingStartChar)) {
					String targetString = decodedStr
							.substring(encodingStartChar.length());

					int pos = targetString.indexOf('?');
					if (pos != -1) {
						String encodingType = targetString.substring(0, pos);
						source = new String(source.getBytes(encodingType),
								"euc-kr");
					}

				} else {
					source = decodedStr;
				}
			} catch (Exception e) {
				// A decoding failure is only printed, and the source is returned unchanged.
				e.printStackTrace();
			}
		} else {
			try {
				// The chars are read back as ISO-8859-1 bytes and reinterpreted as euc-kr. The
				// result replaces the source only when its unknown count is no higher than the
				// original's, so a tie goes to the reinterpreted text.
				String decodedString = new String(source.getBytes("ISO-8859-1"), "euc-kr");
				CheckDecode checkDecodedString = new CheckDecode(decodedString);
				CheckDecode checkSourceString = new CheckDecode(source);
				
				if(checkDecodedString.getUnknownCount() <= checkSourceString.getUnknownCount()) {
					source = decodedString;
				}
				
			} catch (Exception e) {
				//Ignore..
			}
		}
		return source;
	}

	/**
	 * 메일메시지객체에서 첨부파일을 찾아 반환한다.
	 * 
	 * @param message
	 * @param attachFileInfo
	 * @return
	 * @throws Exception
	 */
	public static Part findAttachFilePart(Message message, AttachFileInfo attachFileInfo) throws Exception {
		return message == null ? null : findAttachFilePart((Part)message, attachFileInfo);
	}
	
	/**
	 * 메일에서 첨부파일을 찾아 반환한다.
	 * . UID 는 AttachFileInfo 의 멤버변수에서 가져온다.
	 * 
	 * @param part
	 * @param attachFileInfo
	 * @return
	 * @throws Exception
	 */
	public static Part findAttachFilePart(Part part, AttachFileInfo attachFileInfo) throws Exception{
		// Returns null for a null part or a null info, when no attachment is found, or when
		// nothing matches.
		Part filePart = null;
		
		// 파라미터 체크
		if(part == null || attachFileInfo == null) {
			return filePart;
		}
		
		// 파일을 찾아야 함.
		ArrayList<Part> arrayFindAttachPart = new ArrayList<Part>();
		findAttachFilePart(part, arrayFindAttachPart);
		if(arrayFindAttachPart.isEmpty()) {
			return filePart;
		}
		Iterator<Part> iterator = arrayFindAttachPart.iterator();

		boolean bEqual = false;
		AttachFileInfo partInfo = null;
		while(iterator.hasNext()) {
			
			Part curPart = iterator.next();
			if(curPart == null) {
				continue;
			}
			
	
			// Each candidate is described with the requested uid, so equals compares the two infos
			// under the same uid. The first match in traversal order wins.
			partInfo = AttachFileInfo.getAttachFileInfo(attachFileInfo.getUid(), curPart);
			if(partInfo != null) {
				bEqual = partInfo.equals(attachFileInfo);
				if(bEqual) {
					filePart = curPart;
					break;
				}
			}
		}

		return filePart;
	}
	
	/**
	 * 메일메시지객체로부터 첨부파일부분(Part)을 가지고있는ArrayList 객체를 가져온다.
	 * 
	 * @param message
	 * @param arrayFindAttachPart
	 * @throws Exception
	 */
	public static void findAttachFilePart(Message message, ArrayList<Part> arrayFindAttachPart) throws Exception {
		if(message != null) {
			findAttachFilePart((Part)message, arrayFindAttachPart);
		}
	}
	
	/**
	 * 메일메시지객체로부터 첨부파일부분(Part)을 가지고있는ArrayList 객체를 가져온다.
	 * 
	 * @param part
	 * @param arrayFindAttachPart
	 * @throws Exception
	 */
	public static synchronized void findAttachFilePart(Part part, ArrayList<Part> arrayFindAttachPart) throws Exception {
		
		//혼성(Multipart)
		Object multiPartObj = part.getContent(); 
		// A multipart is walked depth-first, one body part at a time, so attachments are collected
		// in document order. A multipart with zero parts adds nothing.
		if(multiPartObj instanceof Multipart) {
			
			Multipart mp = (Multipart)multiPartObj;
			
			int count=mp.getCount();
			for(int i=0; i<count; i++) {
				Part p = mp.getBodyPart(i);
				findAttachFilePart(p, arrayFindAttachPart);
			}
			return;
		}
		
		String disposition = part.getDisposition();
		String contentType = part.getContentType();
		
		//첨부 파일
		if(disposition == null) {
			switch((new ContentTypeInfo(contentType)).getType()) {
			//text plain type
			case CONTENT_TEXT:
			//text html type
			case CONTENT_HTML:
			//application/ics
			case CONTENT_CALENDAR_REQUEST :
				break;
			case CONTENT_CALENDAR_REPLY:
				break;
			default:
				Object bodyContent = part.getContent();
				if(bodyContent instanceof Multipart) {
					findAttachFilePart(part, arrayFindAttachPart);
					break;
				}
				
				// A null list still walks the whole tree but collects nothing. A null part is not
				// checked here.
				if(arrayFindAttachPart != null) {
					arrayFindAttachPart.add(part);
				}				
				break;
			}			
		} else {
			// Dispositions are compared ignoring case. Any disposition other than attachment or
			// inline is ignored.
			if(disposition.equalsIgnoreCase("attachment") || disposition.equalsIgnoreCase("inline")) {
				if(arrayFindAttachPart != null) {
					arrayFindAttachPart.add(part);
				}
			}
		}
	}
}
