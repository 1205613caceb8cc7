/*
 * Reads, moves, deletes and parses mail held in IMAP folders through JavaMail's IMAPFolder,
 * addressing each message by its IMAP UID given as a decimal string. Each folder operation opens
 * the named folder only for the length of the call and closes it in a finally block with
 * close(false), so messages flagged deleted are not expunged here. getMessageContent turns a
 * message into a MailContentInfo by walking its MIME tree through parsingPart,
 * processDispositionInline and processMailContent. Those fill a map of body text keyed by
 * content-type code and a list of attachment parts. writeAttachFile later streams one such part to
 * a file and reports progress to the attachment listener.
 */
package com.ixriren.mail;

import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.ContentTypeInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.exception.MessageNotFoundException;
import com.ixriren.mail.util.HtmlReplace;
import com.sun.mail.imap.IMAPFolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.FolderNotFoundException;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.StoreClosedException;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * State comes from the parent class: store, rootFolder, storeProtocol, userMailAddress, the two
 * listeners, getFolder and getUid. Every public method that opens a folder by name, except
 * readMailBox, rejects a null or disconnected store and a null rootFolder before opening anything.
 * The synchronized methods and the synchronized(this) blocks share this instance's monitor, so on
 * one instance the fetches, attachment writes and body reads run one at a time.
 */
@SuppressWarnings("restriction")
public class ReadMailImap extends ReadMail {

	public ReadMailImap(String userMailAddress, String storeProtocol) {
		super(userMailAddress, storeProtocol);
	}

	/**
	 * Resolves the string UIDs to messages in a read-only pass, then hands them to the Message[]
	 * overload, which reopens the folder to do the move. Returns null for an empty uid list,
	 * identical source and target names, no UID found, or a move that reports false. Otherwise it
	 * returns the UIDs that were found, each once, in the map's iteration order. Blank or
	 * unparsable entries are logged and skipped, so one bad UID does not stop the rest.
	 */
	@Override
	public String[] moveMessage(String fromMailBoxName, String[] uids, String toMailBoxName) throws Exception {
		if (fromMailBoxName == null || fromMailBoxName.length() == 0) throw new IllegalArgumentException("fromMailBoxName is wrong~!(fromMailBoxName=" + fromMailBoxName + ")");
		if (toMailBoxName == null || toMailBoxName.length() == 0) throw new IllegalArgumentException("toMailBoxName is wrong~!(toMailBoxName=" + toMailBoxName + ")");

		if (uids == null || uids.length == 0) {
			return null;
		}
		if (fromMailBoxName.equals(toMailBoxName)) return null;

		// 수신함 열기
		IMAPFolder fromFolder = null;
		Message[] messages = null;
		HashMap<String, Message> hashTemp = null;
		try {

			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			fromFolder = (IMAPFolder) getFolder(fromMailBoxName);

			// 수신함이 존재하지 않을때
			if (fromFolder == null) throw new FolderNotFoundException(fromFolder);

			fromFolder.open(Folder.READ_ONLY);

			// Keyed by the UID string, so a UID listed twice yields one entry and one message.
			hashTemp = new HashMap<String, Message>();
			for (int i = 0; i < uids.length; i++) {
				try {
					if (uids[i] != null && uids[i].length() != 0) {
						// getMessageByUID gives null for a UID not in the folder, which is how
						// absent messages drop out of the map.
						Message message = fromFolder.getMessageByUID(Long.parseLong(uids[i]));
						if (message != null) hashTemp.put(uids[i], message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (hashTemp.isEmpty()) return null;
			uids = hashTemp.keySet().toArray(new String[hashTemp.size()]);
			messages = hashTemp.values().toArray(new Message[hashTemp.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fromFolder != null && fromFolder.isOpen()) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}

		// Runs after the finally block, so the read-only folder is already closed when the move
		// overload reopens it.
		if (!moveMessage(fromMailBoxName, messages, toMailBoxName)) return null;

		return uids;
	}

	/**
	 * Copies the messages to the target folder, then flags the originals DELETED in the source.
	 * Copying first means a failed copy leaves the source unflagged. Returns false without
	 * touching the server for an empty array or identical folder names, and true after a completed
	 * move. Any failure is logged and rethrown after both folders are closed. Because close(false)
	 * does not expunge, the moved originals stay in the source marked deleted.
	 */
	@Override
	public boolean moveMessage(String fromMailBoxName, Message[] messages, String toMailBoxName) throws Exception {
		if (fromMailBoxName == null || fromMailBoxName.length() == 0) throw new IllegalArgumentException("fromMailBoxName is wrong~!(fromMailBoxName=" + fromMailBoxName + ")");
		if (toMailBoxName == null || toMailBoxName.length() == 0) throw new IllegalArgumentException("toMailBoxName is wrong~!(toMailBoxName=" + toMailBoxName + ")");

		if (messages == null || messages.length == 0) {
			return false;
		}
		if (fromMailBoxName.equals(toMailBoxName)) return false;

		// 수신함 열기
		IMAPFolder fromFolder = null;
		IMAPFolder toFolder = null;
		try {

			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			fromFolder = (IMAPFolder) getFolder(fromMailBoxName);
			if (fromFolder != null) {
				toFolder = (IMAPFolder) getFolder(toMailBoxName);
				if (toFolder == null) throw new FolderNotFoundException(toFolder);

				fromFolder.open(Folder.READ_WRITE);
				toFolder.open(Folder.READ_WRITE);
				// The messages may come from a closed folder object: take the same numbers from this one.
				int[] numbers = new int[messages.length];
				for (int i = 0; i < messages.length; i++) numbers[i] = messages[i].getMessageNumber();
				messages = fromFolder.getMessages(numbers);

				fromFolder.copyMessages(messages, toFolder);
				// The flag is applied to the messages refetched from this open folder, so it lands
				// on the same sequence numbers that were just copied.
				fromFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			} else throw new FolderNotFoundException(fromFolder);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fromFolder != null && fromFolder.isOpen()) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
			if (toFolder != null && toFolder.isOpen()) {
				try {
					toFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Returns null when no message has the UID. A non-numeric uid ends in a NumberFormatException,
	 * which is logged and rethrown.
	 */
	@Override
	public Message getMessage(String mailBoxName, String uid) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (uid == null || uid.length() == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");

		IMAPFolder folder = null;
		Message message = null;
		try {
			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			folder = (IMAPFolder) getFolder(mailBoxName);
			if (folder == null) throw new FolderNotFoundException(folder);

			folder.open(Folder.READ_ONLY);

			// 본문을 가져온다.
			message = folder.getMessageByUID(Long.parseLong(uid));
			// The copy is read in full while the folder is open, so it stays readable after the close below.
			if (message != null) message = new MimeMessage((MimeMessage) message);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(false);
				} catch (MessagingException e) {
				}
			}
		}

		// The folder has already been closed; the returned copy no longer needs it.
		return message;
	}

	/**
	 * Builds the reply with Message.reply while the folder is still open, since reply reads the
	 * original's headers; with replyToAll the original recipients are addressed as well. The
	 * result is the new message created by reply, and null is returned when the UID is not found.
	 */
	@Override
	public Message getReplyMessage(String mailBoxName, String uid, boolean replyToAll) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (uid == null || uid.length() == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");

		IMAPFolder folder = null;
		try {
			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			folder = (IMAPFolder) getFolder(mailBoxName);
			if (folder == null) throw new FolderNotFoundException(folder);

			folder.open(Folder.READ_ONLY);

			// 본문을 가져온다.
			Message message = folder.getMessageByUID(Long.parseLong(uid));
			if (message != null) return message.reply(replyToAll);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Only sets the DELETED flag; close(false) leaves the message in the folder. A missing UID
	 * raises MessageNotFoundException, so true is returned only after a flag was set.
	 */
	@Override
	public boolean deleteMessage(String mailBoxName, String uid) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (uid == null || uid.length() == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");

		IMAPFolder fromFolder = null;
		try {
			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			fromFolder = (IMAPFolder) getFolder(mailBoxName);
			if (fromFolder == null) throw new FolderNotFoundException(fromFolder);
			fromFolder.open(Folder.READ_WRITE);

			// 본문을 가져온다.
			Message message = fromFolder.getMessageByUID(Long.parseLong(uid));
			if (message != null) message.setFlag(Flags.Flag.DELETED, true);
			else throw new MessageNotFoundException("Message is not found(uid=" + uid + ")");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fromFolder != null && fromFolder.isOpen()) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Flags each listed UID DELETED and returns how many were found; blank entries and UIDs with
	 * no message are skipped without error. A non-numeric entry throws and ends the loop, with the
	 * earlier entries already flagged. For uids {"12", "", "99"} where only 12 exists, the result
	 * is 1.
	 */
	@Override
	public int deleteMessage(String mailBoxName, String[] uids) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (uids == null || uids.length == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uids + ")");

		IMAPFolder fromFolder = null;
		int count = 0;
		try {
			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			fromFolder = (IMAPFolder) getFolder(mailBoxName);
			if (fromFolder == null) throw new FolderNotFoundException(fromFolder);
			fromFolder.open(Folder.READ_WRITE);

			for (int i = 0; i < uids.length; i++) {
				if (uids[i] != null && uids[i].length() != 0) {

					// 본문을 가져온다.
					Message message = fromFolder.getMessageByUID(Long.parseLong(uids[i]));

					if (message != null) {
						message.setFlag(Flags.Flag.DELETED, true);
						count++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fromFolder != null && fromFolder.isOpen()) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return count;
	}

	/**
	 * Reports messages to readMailBoxListener rather than returning them: readBoxStart, then
	 * readBoxMessageListInfo for each message, then readBoxEnd with the count. Errors are logged
	 * and passed to readBoxError instead of being thrown, and the count reached so far is
	 * returned. With lastUid, every message above that UID is read; without it, the newest
	 * messages by sequence number are read. A topCount of zero or less returns 0 before any folder
	 * is touched.
	 */
	@Override
	public int readMailBox(String mailBoxName, String lastUid, int topCount) throws Exception {
		if (topCount <= 0) return 0;

		IMAPFolder folder = null;

		// An empty lastUid counts as none and selects the newest-messages branch.
		if (lastUid != null && lastUid.length() == 0) lastUid = null;

		int count = 0;
		try {
			folder = (IMAPFolder) getFolder(mailBoxName);
			if (folder != null) {

				folder.open(Folder.READ_ONLY);

				if (!folder.isOpen()) throw new FolderClosedException(folder, "Folder is not opened. This account try to read at next time");

				if (readMailBoxListener != null) readMailBoxListener.readBoxStart(folder.getFullName());

				Message[] messages = null;

				if (lastUid != null) {
					// An end of -1L is UIDFolder.LASTUID, so this asks for everything from lastUid
					// + 1 up to the newest UID; for lastUid "41" that is UID 42 onward.
					long nextUID = (Long.parseLong(lastUid) + 1);
					// 읽는 시점의 최신 uid로 Message[]를 생성한다.
					synchronized (this) {
						messages = folder.getMessagesByUID(nextUID, -1L);
					}
				} else {
					int msgCount = folder.getMessageCount();
					// Sequence numbers start at 1. For 100 messages and a topCount of 10, numbers
					// 90 through 100 are fetched. With 5 messages the start clamps to 1, and all
					// five are read.
					int nextMsg = msgCount - topCount;
					if (nextMsg <= 0) nextMsg = 1;
					// 읽는 시점의 최신 uid로 Message[]를 생성한다.
					synchronized (this) {
						messages = folder.getMessages(nextMsg, msgCount);
					}
				}

				String uid;

				if (messages != null && messages.length > 0) {
					for (int i = 0; i < messages.length; i++) {
						// Null entries, and the newest message that the open-ended uid range
						// returns when nothing is newer than lastUid, are skipped and not counted.
						if (messages[i] != null && (lastUid == null || folder.getUID(messages[i]) > Long.parseLong(lastUid))) {
							// 리스트 정보를 가져온다.
							uid = getUid(messages[i], storeProtocol, folder);
							// count is 1-based, so the listener sees 1 for the first message, and
							// a message is counted even when the listener then stops the loop.
							count++;
							boolean isContinue = true;
							if (readMailBoxListener != null) isContinue = readMailBoxListener.readBoxMessageListInfo(uid, messages[i], topCount, count);
							// Stopping here still leads to readBoxEnd below with the count so far.
							if (!isContinue) break;

							// 잠깐 쉬어준다.
							Thread.sleep(20);
						}
					}
				}
				if (readMailBoxListener != null) readMailBoxListener.readBoxEnd(folder.getFullName(), count);
			} else throw new FolderNotFoundException(folder, mailBoxName + "'s not exsit~!!");
		} catch (Exception e) {
			e.printStackTrace();
			if (readMailBoxListener != null) readMailBoxListener.readBoxError(e);
		} finally {
			try {
				if (folder != null && folder.isOpen()) folder.close(false);
			} catch (MessagingException e) {
			}
		}

		return count;
	}

	/**
	 * 개개의 송신인/수신인[참조인]주소를 분석하여 리턴한다.
	 *
	 * @param message
	 *            javax.mail.Message
	 * @return 주소 유형(0:From, 1:To, 2:Cc, 3:Bcc)별 주소 목록
	 */
	public HashMap<Integer, ArrayList<AddressInfo>> getMailAddressInfo(Message message) throws Exception {
		// A key is added only for a header that is present, so a message without Cc has no key 2.
		// A value can be an empty list when no entry of that header parses.
		HashMap<Integer, ArrayList<AddressInfo>> hmAddress = new HashMap<Integer, ArrayList<AddressInfo>>();

		// 송신자 주소 꺼내기
		String[] from = message.getHeader("From");
		if (from != null && from.length > 0) hmAddress.put(0, parsingHeaderAddress(0, from));

		// 수신자 주소 꺼내기
		String[] to = message.getHeader("To");
		if (to != null && to.length > 0) hmAddress.put(1, parsingHeaderAddress(1, to));

		// 참조자 주소 꺼내기
		String[] cc = message.getHeader("Cc");
		if (cc != null && cc.length > 0) hmAddress.put(2, parsingHeaderAddress(2, cc));

		// 비밀 참조자 주소 꺼내기
		String[] bcc = message.getHeader("Bcc");
		if (bcc != null && bcc.length > 0) hmAddress.put(3, parsingHeaderAddress(3, bcc));

		return hmAddress;
	}

	/**
	 * Splits each header value on commas. The text before the last '<', with double quotes removed
	 * and encoded words decoded, becomes the name. The text from there to the last '>', or to the
	 * end when there is no '>', becomes the address; an entry without '<' is a bare address.
	 * Returns null for no header values.
	 */
	private ArrayList<AddressInfo> parsingHeaderAddress(int addrType, String[] headerAddress) {
		if (headerAddress == null || headerAddress.length == 0) return null;

		ArrayList<AddressInfo> vAddress = new ArrayList<AddressInfo>();

		for (int i = 0; i < headerAddress.length; i++) {
			if (headerAddress[i] == null || headerAddress[i].length() == 0) continue;

			// Splitting on every comma means a quoted display name that contains a comma becomes
			// two pieces. A piece without '<' is kept only if it has '@' after its first
			// character.
			String[] standAddress = headerAddress[i].split("\\,");
			for (int k = 0; k < standAddress.length; k++) {
				if (standAddress[k] == null) continue;
				standAddress[k] = standAddress[k].trim();
				if (standAddress[k].length() == 0) continue;

				int index = -1;
				String strMail = null;
				String personal = null;

				index = standAddress[k].lastIndexOf("<");
				if (index >= 0) {
					// 사람이름 얻어내는 부분
					personal = standAddress[k].substring(0, index);
					// For an entry that begins with '<', the name is the empty string rather than
					// null, because substring(0, 0) skips this block.
					if (personal != null && personal.length() > 0) {
						personal = personal.replaceAll("\"", "");

						// Only a name that begins with an encoded word after quote removal is
						// decoded; a decoding failure keeps the raw text.
						if (personal.startsWith("=?")) try {
							personal = MimeUtility.decodeText(personal);
						} catch (Exception e) {
							e.printStackTrace();
						}

						personal = personal.trim();

					}

					// address
					index += 1;
					int indexTo = standAddress[k].lastIndexOf(">");
					if (indexTo < 0) strMail = standAddress[k].substring(index, standAddress[k].length());
					else strMail = standAddress[k].substring(index, indexTo);

					vAddress.add(new AddressInfo(addrType, strMail, personal));
				} else if (standAddress[k].indexOf('@') > 0) {
					vAddress.add(new AddressInfo(addrType, standAddress[k], null));
				}

			}

		}

		return vAddress;
	}

	/**
	 * Opens the folder writable only when the overload below will set SEEN, which needs both
	 * isHTML and isRead; otherwise it opens read-only. A missing UID raises
	 * MessageNotFoundException, and every error is logged and rethrown after the folder is closed.
	 */
	@Override
	public MailContentInfo getMessageContent(String mailBoxName, String uid, boolean isHTML, boolean isRead) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (uid == null || uid.length() == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		MailContentInfo mcInfo = null;
		IMAPFolder folder = null;
		Message message = null;
		try {
			// store가 null일때
			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");

			folder = (IMAPFolder) getFolder(mailBoxName);
			if (folder == null) throw new FolderNotFoundException(folder);
			folder.open(isHTML && isRead ? Folder.READ_WRITE : Folder.READ_ONLY);

			// 본문을 가져온다.
			message = folder.getMessageByUID(Long.parseLong(uid));

			if (message == null) throw new MessageNotFoundException("Message is not found(uid=" + uid + ")");

			Message[] messages = { message };

			// Prefetches the envelope, flags, content info, all headers and the UID in one fetch,
			// before parsing reads them from the message.
			FetchProfile profile = new FetchProfile();

			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(FetchProfile.Item.CONTENT_INFO);
			profile.add(IMAPFolder.FetchProfileItem.HEADERS);
			profile.add(UIDFolder.FetchProfileItem.UID);

			synchronized (this) {
				folder.fetch(messages, profile);
			}

			// Parsing has to happen here, before the finally block closes the folder, because an
			// IMAP message reads its part contents through its open folder.
			mcInfo = getMessageContent(uid, message, isHTML, isRead);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return mcInfo;
	}

	/**
	 * Builds a MailContentInfo from a message whose folder is still open. With isHTML false, the
	 * body map stays empty and only attachments are collected; with isHTML and isRead, the message
	 * is also marked seen. The message must belong to a folder, because the folder's full name is
	 * stored in the result.
	 */
	@Override
	public MailContentInfo getMessageContent(String uid, Message message, boolean isHTML, boolean isRead) throws Exception {
		if (uid == null || uid.length() == 0) throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		if (message == null) throw new NullPointerException();
		MailContentInfo mcInfo = null;
		Folder folder = message.getFolder();

		mcInfo = new MailContentInfo(uid, userMailAddress, folder.getFullName());

		Vector<Part> vAttachFile = new Vector<Part>();
		HashMap<Integer, String> hmContent = new HashMap<Integer, String>();

		String encode = null;
		// The first Content-Type header that yields a charset gives the message-wide fallback for
		// parts that declare none; encode stays null when no header has one.
		String[] contentType = message.getHeader("Content-Type");
		if (contentType != null && contentType.length > 0) for (int i = 0; i < contentType.length; i++) {
			ContentTypeInfo ctInfo = new ContentTypeInfo(contentType[i]);
			if (ctInfo.getEncode() != null && ctInfo.getEncode().length() > 0) {
				encode = ctInfo.getEncode();
				break;
			}
		}

		if (isHTML) {
			parsingPart(uid, message, hmContent, vAttachFile, encode);
			if (isRead) setMessageReadProcess(message, isRead);
		} else {
			parsingPart(uid, message, null, vAttachFile, encode);
		}

		// A subject that cannot be read is logged to standard error together with every header,
		// then stored as the empty string, so a bad header does not lose the rest of the content.
		try {
			mcInfo.setMailSubject(message.getSubject());
		} catch (Exception e) {
			e.printStackTrace();

			System.err.println("~~~~~~~~~~~~~~~~~~~ HEADER START ~~~~~~~~~~~~~~~~~~~~~~");
			@SuppressWarnings("unchecked")
			Enumeration<Header> headers = message.getAllHeaders();
			while (headers.hasMoreElements()) {
				Header header = headers.nextElement();
				System.err.println(header.getName() + " : " + header.getValue());
			}
			System.err.println("~~~~~~~~~~~~~~~~~~~ HEADER END ~~~~~~~~~~~~~~~~~~~~~~");

			mcInfo.setMailSubject("");
		}
		mcInfo.setHmAddress(getMailAddressInfo(message));
		mcInfo.setHmContent(hmContent);
		// Parts for which getAttachFileInfo returns null are dropped, so attachFiles is set
		// whenever parts were collected, even if none of them survives.
		if (!vAttachFile.isEmpty()) {
			ArrayList<AttachFileInfo> arrAttachFile = new ArrayList<AttachFileInfo>();
			for (Part attachFile : vAttachFile) {
				if (attachFile == null) continue;
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, attachFile);
				if (attachFileInfo == null) continue;
				arrAttachFile.add(attachFileInfo);
			}
			mcInfo.setAttachFiles(arrAttachFile);
		}

		Date dateReceive = MailContentInfo.getMessageReceiveDate(message);
		Date dateHeader = MailContentInfo.getHeaderDate(message);

		// The Date header wins; the received date is used only when getHeaderDate returns null.
		if (dateHeader == null) mcInfo.setDate(dateReceive);
		else mcInfo.setDate(dateHeader);

		mcInfo.setRead(message);

		return mcInfo;
	}

	/**
	 * 메일 읽기 처리 플래그 설정 메서드
	 *
	 * @param message
	 *            javax.mail.Message
	 * @param isRead
	 *            boolean
	 */
	private void setMessageReadProcess(Message message, boolean isRead) {
		// SEEN is written only when it differs from isRead, so an unchanged state sends nothing. A
		// failure is logged and does not stop the content read.
		if (message == null) return;
		try {
			boolean isOldRead = (message.getFlags()).contains(Flags.Flag.SEEN);
			if (isOldRead == isRead) return;

			message.setFlag(Flags.Flag.SEEN, isRead);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the folder, finds the part matching attachFileInfo in the message with that UID, and
	 * streams it to writeFile. Returns false when no part matches. When attachFileListener is set,
	 * any error goes to its downloadError and false is returned; without a listener the error is
	 * rethrown.
	 */
	@Override
	public boolean writeAttachFile(String mailBoxName, AttachFileInfo attachFileInfo, File writeFile) throws Exception {
		if (mailBoxName == null || mailBoxName.length() == 0) throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		if (attachFileInfo == null || attachFileInfo.getUid() == null || attachFileInfo.getUid().length() == 0) throw new IllegalArgumentException("attachFileInfo wrong argument~!(attachFileInfo.getUid()="
				+ attachFileInfo + ")");

		IMAPFolder folder = null;
		try {

			if (store == null) throw new NullPointerException("store is null~!!");
			// 연결되어 있지 않을때
			if (!store.isConnected()) throw new StoreClosedException(store);
			// 수신함이 없을때
			if (rootFolder == null) throw new NullPointerException("rootFolder is null~!!");
			// 메일 폴더명이 없을때
			if (mailBoxName == null || mailBoxName.length() == 0) throw new NullPointerException("mailBoxName is null~!!");

			folder = (IMAPFolder) getFolder(mailBoxName);

			if (folder == null) throw new FolderNotFoundException(folder);
			folder.open(Folder.READ_ONLY);

			Message message = folder.getMessageByUID(Long.parseLong(attachFileInfo.getUid()));

			if (message == null) throw new MessageNotFoundException("Message is not found(uid=" + attachFileInfo.getUid() + ")");

			Part attachFile = findAttachFilePart(message, attachFileInfo);
			if (attachFile == null) return false;

			return writeAttachFile(attachFile, writeFile);

		} catch (Exception me) {
			me.printStackTrace();

			if (attachFileListener != null) {
				attachFileListener.downloadError(me, writeFile);
			} else throw me;
		} finally {
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(false);
				} catch (MessagingException e) {
				}
			}
		}

		return false;
	}

	/**
	 * Writes an attachment of an already fetched message, optionally under its own listener. The
	 * instance listener is swapped in and restored in finally. Because the method holds the
	 * instance monitor, other synchronized methods of this instance cannot observe the temporary
	 * listener.
	 */
	public synchronized boolean writeAttachFile(Message message, AttachFileInfo attachFileInfo, File writeFile, AttachFileDownloadListener fileDownloadListener) throws Exception {

		Part attachFile = findAttachFilePart(message, attachFileInfo);
		if (attachFile == null) return false;

		AttachFileDownloadListener oldListener = attachFileListener;
		if (fileDownloadListener != null) attachFileListener = fileDownloadListener;
		try {
			return writeAttachFile(attachFile, writeFile);
		} finally {
			attachFileListener = oldListener;
		}
	}

	/**
	 * Creates missing parent directories, then copies the decoded part data in 1024-byte chunks.
	 * After each chunk, downloadding is called with getSize as the expected size and the bytes
	 * written so far. getSize can be -1 when unknown and need not equal the decoded byte count. On
	 * failure with a listener, the error is reported, the partial file is deleted after both
	 * streams close, and false is returned; without a listener the exception propagates.
	 * downloadEnd is called only after a full copy.
	 */
	private synchronized boolean writeAttachFile(Part attachFile, File writeFile) throws Exception {
		if (attachFile == null) return false;
		BufferedOutputStream boutStream = null;
		BufferedInputStream binStream = null;
		boolean isError = false;
		try {

			File writeDir = writeFile.getParentFile();
			if (writeDir != null && !writeDir.isDirectory()) writeDir.mkdirs();

			if (attachFileListener != null) attachFileListener.downloadStart(writeFile);

			binStream = new BufferedInputStream(attachFile.getInputStream());
			boutStream = new BufferedOutputStream(new FileOutputStream(writeFile));
			int totalSize = 0;
			int currentSize = 0;
			currentSize = attachFile.getSize();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = binStream.read(buf)) > 0) {
				boutStream.write(buf, 0, len);
				totalSize += len;
				if (attachFileListener != null) {
					attachFileListener.downloadding(writeFile, currentSize, totalSize);
				}
			}

		} catch (Exception me) {
			me.printStackTrace();

			if (attachFileListener != null) {
				attachFileListener.downloadError(me, writeFile);
			} else throw me;

			isError = true;
		} finally {
			// The output is flushed and closed before the input, and both are closed before any
			// delete below, so the file is no longer held open when it is removed.
			if (boutStream != null) {
				try {
					boutStream.flush();
				} catch (IOException e) {
				}
				try {
					boutStream.close();
				} catch (IOException e) {
				}

			}
			if (binStream != null) {
				try {
					binStream.close();
				} catch (IOException e) {
				}
			}

		}

		// 실패한 경우 스트림을 닫은 뒤 불완전한 파일을 지운다.
		if (isError) {
			writeFile.delete();
			return false;
		}

		if (attachFileListener != null) attachFileListener.downloadEnd(writeFile);

		return true;
	}

	/**
	 * Dispatches one MIME part by the type code from ContentTypeInfo and by its disposition. Codes
	 * 1 and 2 with no disposition become body text. With an attachment disposition they become an
	 * attachment when getAttachFileInfo accepts them, inline ones go to processDispositionInline,
	 * and any other disposition is ignored. Other codes are opened with getContent: multiparts
	 * recurse into each child, single parts with no disposition or marked attachment become
	 * attachment candidates, and inline ones go to processDispositionInline.
	 */
	private void parsingPart(String uid, Part part, HashMap<Integer, String> hmMailContent, Vector<Part> vAttachFile, String encode) throws Exception {
		String disposition = part.getDisposition();
		String strContentType = part.getContentType();
		ContentTypeInfo ctInfo = new ContentTypeInfo(strContentType);

		switch (ctInfo.getType()) {
		// 본문(텍스트/HTML) 타입
		case 1:
		case 2:
			if (disposition == null) {
				// hmMailContent is null when only attachments are wanted, so body parts are
				// skipped here.
				if (hmMailContent != null) processMailContent(uid, part, hmMailContent, vAttachFile, encode, ctInfo);
			} else if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				if (attachFileInfo != null) vAttachFile.add(part);
			} else if (disposition.equalsIgnoreCase(Part.INLINE)) {
				// 메일 내용과 이미지 파일이 Multi-Part로 되어있을경우
				processDispositionInline(uid, part, ctInfo, hmMailContent, vAttachFile, encode);
			}
			break;
		default:
			Object content = null;
			try {
				content = part.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				// A closed folder is rethrown because no further part could be read from it; any
				// other content error skips just this part and its children.
				if (e instanceof FolderClosedException) throw e;
				return;
			}

			if (content instanceof Multipart) {
				Multipart mp = (Multipart) content;
				int count = mp.getCount();
				for (int i = 0; i < count; i++) {
					parsingPart(uid, mp.getBodyPart(i), hmMailContent, vAttachFile, encode);
				}
			} else if (disposition == null || disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
				// 첨부파일냐?
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				if (attachFileInfo != null) vAttachFile.add(part);
			} else if (disposition.equalsIgnoreCase(Part.INLINE)) {
				processDispositionInline(uid, part, ctInfo, hmMailContent, vAttachFile, encode);
			}
			break;
		}
	}

	/**
	 * An inline part that getAttachFileInfo accepts is kept as an attachment; otherwise it is read
	 * as body content.
	 */
	private void processDispositionInline(String uid, Part part, ContentTypeInfo ctInfo, HashMap<Integer, String> hmMailContent, Vector<Part> vAttachFile, String encode) throws Exception {
		AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
		if (attachFileInfo != null) vAttachFile.add(part);
		else processMailContent(uid, part, hmMailContent, vAttachFile, encode, ctInfo);
	}

	private void processMailContent(String uid, Part part, HashMap<Integer, String> hmMailContent, Vector<Part> vAttachFile, String encode) throws Exception {
		processMailContent(uid, part, hmMailContent, vAttachFile, encode, new ContentTypeInfo(part.getContentType()));
	}

	/**
	 * Reads body types 1, 2, 5 and 6 into hmMailContent under their type code, using the part's
	 * own charset or else the message-wide one. A later part with the same code replaces an
	 * earlier one, so of two code-1 parts only the second is kept. Other codes are recursed into
	 * when multipart, or else offered as attachments.
	 */
	private void processMailContent(String uid, Part part, HashMap<Integer, String> hmMailContent, Vector<Part> vAttachFile, String encode, ContentTypeInfo ctInfo) throws Exception {
		part.getDisposition();
		String strContentType = part.getContentType();
		// The part's own type is parsed only when the caller passes no ctInfo.
		if (ctInfo == null) ctInfo = new ContentTypeInfo(strContentType);
		switch (ctInfo.getType()) {
		// 본문으로 읽어들이는 타입
		case 1:
		case 2:
		case 5:
		case 6:
			if (hmMailContent != null) {
				// 메일내용 꺼내기
				String partEncode = ctInfo.getEncode();
				if (partEncode == null || partEncode.length() == 0) partEncode = encode;

				String strContent = null;
				strContent = getMailContent(ctInfo.getType(), part, partEncode);
				hmMailContent.put(ctInfo.getType(), strContent);
			}
			break;
		default:
			if (part.getContent() instanceof Multipart) {
				// This part's code is not 1 or 2, so parsingPart takes its default branch and
				// recurses into the children.
				parsingPart(uid, part, hmMailContent, vAttachFile, encode);
			} else { // 첨부파일냐?
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				if (attachFileInfo != null) vAttachFile.add(part);
			}
			break;
		}
	}

	/**
	 * 메일 본문을 가져오는 메서드
	 *
	 * @param type
	 *            int
	 * @param part
	 *            javax.mail.Part
	 * @param charset
	 *            java.lang.String
	 * @return java.lang.String
	 */
	private synchronized String getMailContent(int type, Part part, String charset) throws Exception {
		// Reads the decoded part as text line by line in charset, or in the platform default when
		// charset is null. An unknown charset name fails with an exception, which is rethrown.
		// Line endings come back as '\n', with one after the last line even when the source had
		// none.
		BufferedReader reader = null;
		if (part == null) return null;
		StringBuffer buffer = new StringBuffer();
		try {
			String line = null;
			if (charset != null) reader = new BufferedReader(new InputStreamReader(part.getInputStream(), charset));
			else reader = new BufferedReader(new InputStreamReader(part.getInputStream()));

			String sysCharSet = System.getProperty("file.encoding");
			while ((line = reader.readLine()) != null) {
				// lowerLine serves only for matching, so any rewrite is applied to the original
				// line, and both "<meta" and "content-type" must appear on the same line to
				// trigger it.
				String lowerLine = line.toLowerCase();

				// html 파일중에 META 태그로 되어있는 content-type 이 있다면 강제적으로 시스템디폴트 인코딩으로 치환
				if (type == 2 && lowerLine.contains("<meta") && lowerLine.contains("content-type")) line = HtmlReplace.changeHtmlMetaCharset(line, sysCharSet);

				buffer.append(line);
				buffer.append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) reader.close();
		}
		return buffer.toString();
	}

}
