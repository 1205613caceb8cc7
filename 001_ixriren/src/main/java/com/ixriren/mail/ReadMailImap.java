/*
 * Implements the inherited mail-reading contract over IMAP, addressing messages by folder name and
 * UID. Each public operation checks its arguments and the inherited connected store, opens the
 * named folder through getFolder, does its work, and closes the folder with close(false) in a
 * finally block. Mailbox scans report progress through readMailBoxListener callbacks: start, one
 * per message, end, and error. Content reads walk the MIME tree into a map of decoded body texts
 * and a list of attachment parts. Attachment downloads fetch the message again by UID, locate the
 * matching part, and stream it to a file while reporting to attachFileListener.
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.StoreClosedException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Relies on the inherited store, rootFolder, storeProtocol, userMailAddress and listener fields;
 * the store must be connected and rootFolder set before any folder operation, and most public
 * methods re-check both.
 */
public class ReadMailImap extends ReadMail {
	
	/**
	 * ReadMailImap 생성자
	 * 
	 * @param storeProtocol
	 *            Store Protocol
	 * @param userMailAddress
	 *            사용자 Mail Address
	 */
	public ReadMailImap(String storeProtocol, String userMailAddress) {
		super(storeProtocol, userMailAddress);
	}

	/**
	 * Resolves UID strings to messages in a read-only pass, then delegates the actual move to the
	 * Message[] overload. It returns the UIDs that were found and moved, or null when nothing was
	 * moved.
	 */
	@Override
	public String[] moveMessage(String fromMailBoxName, String[] fromUids, String toMailBoxName) throws Exception {
		String[] _fromUids = null;

		IMAPFolder fromFolder = null;

		if (fromMailBoxName == null || fromMailBoxName.length() == 0) {
			throw new IllegalArgumentException("fromMailBoxName is wrong~!(fromMailBoxName=" + fromMailBoxName + ")");
		}
		if (toMailBoxName == null || toMailBoxName.length() == 0) {
			throw new IllegalArgumentException("toMailBoxName is wrong~!(toMailBoxName=" + toMailBoxName + ")");
		}
		// A null or empty UID list and a move onto the same mailbox both return null without
		// touching the server.
		if (fromUids == null || fromUids.length == 0) {
			return _fromUids;
		}
		if (fromMailBoxName.equals(toMailBoxName) == true) {
			return _fromUids;
		}

		Message[] messges = null;

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			fromFolder = (IMAPFolder) getFolder(fromMailBoxName);
			if (fromFolder == null) {
				throw new FolderNotFoundException(fromFolder);
			}

			// Read-only is enough here because this pass only looks messages up; the write access
			// needed for the move is taken later by the overload.
			fromFolder.open(Folder.READ_ONLY);

			HashMap<String, Message> hmRegMoveMessage = new HashMap<String, Message>();

			Message message = null;
			for (int i = 0; i < fromUids.length; i++) {
				// Each UID is handled in its own try, so a non-numeric UID such as "abc" only
				// prints its NumberFormatException and the rest of the batch continues.
				try {

					if (fromUids[i] == null || fromUids[i].length() == 0) {
						continue;
					}
					message = fromFolder.getMessageByUID(Long.parseLong(fromUids[i]));
					if (message == null) {
						continue;
					}
					// Keying by UID string collapses duplicates: passing {"7","7","9"} leaves two
					// entries, so each message is moved once.
					hmRegMoveMessage.put(fromUids[i], message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (hmRegMoveMessage.isEmpty() == true) {
				return _fromUids;
			}
			// Both arrays are built from the same unmodified HashMap, so _fromUids[i] and
			// messges[i] refer to the same message; their order is the map's and not the caller's.
			Set<String> keySet = hmRegMoveMessage.keySet();
			_fromUids = keySet.toArray(new String[hmRegMoveMessage.size()]);

			Collection<Message> values = hmRegMoveMessage.values();

			messges = values.toArray(new Message[hmRegMoveMessage.size()]);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The lookup folder is closed here, before the overload reopens the mailbox in
			// read-write mode.
			if (fromFolder != null && fromFolder.isOpen() == true) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}

		// A false result from the move turns the returned UID list into null, so callers can treat
		// null as "nothing moved".
		boolean result = moveMessage(fromMailBoxName, messges, toMailBoxName);
		if(result == false) {
			_fromUids = null;
		}

		return _fromUids;
	}
	
	/**
	 * Moves by copying the messages into the target folder and then flagging the originals DELETED
	 * in the source. Returns false for empty input or identical mailboxes, and true only after
	 * both steps succeed.
	 */
	@Override
	public boolean moveMessage(String fromMailBoxName, Message[] fromMessges, String toMailBoxName) throws Exception {
		boolean result = false;

		IMAPFolder fromFolder = null;
		IMAPFolder toFolder = null;

		if (fromMailBoxName == null || fromMailBoxName.length() == 0) {
			throw new IllegalArgumentException("fromMailBoxName is wrong~!(fromMailBoxName=" + fromMailBoxName + ")");
		}
		if (toMailBoxName == null || toMailBoxName.length() == 0) {
			throw new IllegalArgumentException("toMailBoxName is wrong~!(toMailBoxName=" + toMailBoxName + ")");
		}
		if (fromMessges == null || fromMessges.length == 0) {
			return result;
		}
		if (fromMailBoxName.equals(toMailBoxName) == true) {
			return result;
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			fromFolder = (IMAPFolder) getFolder(fromMailBoxName);
			if (fromFolder == null) {
				throw new FolderNotFoundException(fromFolder);
			}

			toFolder = (IMAPFolder) getFolder(toMailBoxName);
			if (toFolder == null) {
				throw new FolderNotFoundException(toFolder);
			}

			fromFolder.open(Folder.READ_WRITE);
			toFolder.open(Folder.READ_WRITE);

			// The copy runs before the flagging, so if the copy throws, the source messages are
			// never marked deleted.
			fromFolder.copyMessages(fromMessges, toFolder);
			fromFolder.setFlags(fromMessges, new Flags(Flags.Flag.DELETED), true);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// close(false) does not expunge, so the flagged source messages stay in the mailbox
			// with the DELETED flag until something expunges it.
			if (fromFolder != null && fromFolder.isOpen() == true) {
				try {
					fromFolder.close(false);
				} catch (MessagingException e) {
				}
			}
			if (toFolder != null && toFolder.isOpen() == true) {
				try {
					toFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}

	
	/**
	 * Returns a MimeMessage copy of the message with the given UID, or null if the folder has no
	 * such UID. A non-numeric UID makes Long.parseLong throw, and that exception is rethrown.
	 */
	@Override
	public Message getMessage(String mailBoxName, String uid) throws Exception {		
		Message result = null;
		IMAPFolder currentFolder = null;
		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_ONLY);

			result = currentFolder.getMessageByUID(Long.parseLong(uid));
			// The copy is read in full while the folder is open, so it stays readable after the close below.
			if (result != null) result = new MimeMessage((MimeMessage) result);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}
		
	/**
	 * Builds a reply for the message with the given UID using JavaMail's Message.reply;
	 * allReply=true addresses all original recipients and false only the sender. Returns null when
	 * the UID is not found.
	 */
	@Override
	public Message getReplyMessage(String mailBoxName, String uid, boolean allReply) throws Exception {
		Message result = null;
		IMAPFolder currentFolder = null;
		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_ONLY);

			Message orginalMessage = currentFolder.getMessageByUID(Long.parseLong(uid));
			if (orginalMessage == null) {
				// Returning from inside the try still runs the finally block, so the folder is
				// closed on this path too.
				return result;
			}

			result = orginalMessage.reply(allReply);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Flags one message DELETED and returns true. A missing UID throws MessageNotFoundException
	 * instead of returning false.
	 */
	@Override
	public boolean deleteMessage(String mailBoxName, String uid) throws Exception {
		boolean result = false;
		IMAPFolder currentFolder = null;
		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_WRITE);

			Message message = currentFolder.getMessageByUID(Long.parseLong(uid));
			if (message == null) {
				throw new MessageNotFoundException("Message is not found(uid=" + uid + ")");
			}
			// Only the flag is set; because the folder is closed with close(false), the message
			// remains on the server until an expunge happens elsewhere.
			message.setFlag(Flags.Flag.DELETED, true);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Flags every found UID DELETED and returns how many were flagged. Null, empty or unknown UIDs
	 * are skipped without counting; for {"5", "", "99"}, where 99 does not exist, the result is 1.
	 */
	@Override
	public int deleteMessage(String mailBoxName, String[] uid) throws Exception {
		int result = 0;
		IMAPFolder currentFolder = null;
		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}
		if (uid == null || uid.length == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_WRITE);

			Message message = null;
			for (int i = 0; i < uid.length; i++) {
				if (uid[i] == null || uid[i].length() == 0) {
					continue;
				}
				// Unlike the move pass, parsing is not wrapped per item, so one non-numeric UID
				// aborts the remaining loop and the exception is rethrown.
				message = currentFolder.getMessageByUID(Long.parseLong(uid[i]));
				if (message == null) {
					continue;
				}
				message.setFlag(Flags.Flag.DELETED, true);
				result++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Chooses the scan strategy. With no lastUid, it walks messages newest-first by sequence
	 * number; with a lastUid, it reads only UIDs above it. A maxRetrieveCount of 0 reads nothing
	 * and returns 0.
	 */
	@Override
	public int readMailBox(String mailBoxName, String lastUid, int maxRetrieveCount) throws Exception {
		int result = 0;

		
		if(maxRetrieveCount == 0) {
			return result;
		}
		System.out.println("maxRetrieveCount : " + maxRetrieveCount + ", lastUid : " + lastUid);
		
		if (lastUid == null || lastUid.length() == 0) {				
			result = notKnowLastUidReadMailBox(mailBoxName, maxRetrieveCount);
		}else {
			result = knowLastUidReadMailBox(mailBoxName, lastUid, maxRetrieveCount);
		}

		return result;
	}
	
	/**
	 * Reads messages whose UID is greater than lastUid and passes each to the listener. It returns
	 * the number delivered. Errors are reported to readMailBoxListener.readBoxError and not
	 * rethrown, so the caller receives the count reached before the failure.
	 */
	private int knowLastUidReadMailBox(String mailBoxName, String lastUid, int maxRetrieveCount) throws Exception {		
		int result = 0;
		
		if(maxRetrieveCount == 0) {
			return result;
		}

		IMAPFolder currentFolder = null;

		try {

			boolean bContinue = true;

			if (lastUid == null || lastUid.length() == 0) {
				throw new IllegalArgumentException("lastUid is wrong~! (lastUid : " + lastUid + ")");
			}else {
				int msgCount = 0;
				currentFolder = (IMAPFolder) getFolder(mailBoxName);
				
				currentFolder.open(Folder.READ_ONLY);

				msgCount = currentFolder.getMessageCount();
				if (readMailBoxListener != null) {
					readMailBoxListener.readBoxStart(currentFolder.getFullName(), msgCount);
				}
				
				System.out.println("===========================================================");
				// Example: lastUid "120" gives lStartUid 121, and lEndUid -1 is UIDFolder.LASTUID,
				// so the range is 121 through the folder's highest UID.
				long lLastUid = Long.parseLong(lastUid);				
				long lFolderNextUid = currentFolder.getUIDNext();
				
				long lStartUid = lLastUid + 1;
				long lEndUid = -1;
				
				System.out.println("lastUid : " + lastUid);
				System.out.println("lFolderNextUid : " + lFolderNextUid + ", startUid : " + lStartUid +", endUid : " + lEndUid);
				
				if (currentFolder.isOpen() == false) {
					throw new FolderClosedException(currentFolder, "Folder is not opened. This account try to read at next time");
				}

				String uid = null;
				Message[] readMessages = null;				
				synchronized (this) {
					//읽을 Message 결정
					readMessages = currentFolder.getMessagesByUID(lStartUid, lEndUid);
				}
				System.out.println("readMessages.length : " + readMessages.length);

				if (readMessages != null && readMessages.length > 0) {
					for (int i = 0; i < readMessages.length; i++) {						
						// An IMAP range ending at the last UID can still return the highest
						// message even when its UID is not above the start, so messages at or
						// below lastUid are skipped explicitly.
						if (readMessages[i] == null || currentFolder.getUID(readMessages[i]) <= lLastUid) {
							continue;
						}
						uid = getUid(readMessages[i], storeProtocol, currentFolder);
						result++;
						System.out.println("----------------------------------------------------------");
						System.out.println("uid : " + uid + ", lastUid : " + lastUid + ", readCount : " + result);
						System.out.println("----------------------------------------------------------");
						if (readMailBoxListener != null) {
							// The listener can stop the scan by returning false. For its total it
							// receives maxRetrieveCount, not the number of messages in the range.
							bContinue = readMailBoxListener.readBoxMessageListInfo(uid, readMessages[i], maxRetrieveCount, result);
						}
						// Only a positive maxRetrieveCount caps the scan; with 3, the loop breaks
						// after the third delivered message. Zero or negative values apply no cap
						// on this path.
						if (maxRetrieveCount > 0) {
							if (maxRetrieveCount <= result) {
								bContinue = false;
							}
						}
						if (bContinue == false) {
							break;
						}
						// Pauses 100 ms after each delivered message that does not end the scan,
						// so 50 messages add about five seconds.
						Thread.sleep(100);
					}
				}
				System.out.println("===========================================================");
				if (readMailBoxListener != null) {
					readMailBoxListener.readBoxEnd(currentFolder.getFullName(), result);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			if (readMailBoxListener != null) {
				readMailBoxListener.readBoxError(e);
			}
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads from the highest sequence number downward, so the most recently stored messages come
	 * first, until maxRetrieveCount messages are delivered or the listener returns false. It
	 * returns the number delivered, and errors go to readBoxError rather than to the caller.
	 */
	private int notKnowLastUidReadMailBox(String mailBoxName, int maxRetrieveCount) throws Exception {		
		int result = 0;
		
		if(maxRetrieveCount == 0) {
			return result;
		}

		IMAPFolder currentFolder = null;

		try {
			int msgCount = 0;
			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new Exception(mailBoxName + "'s not exsit~!!");
			}

			currentFolder.open(Folder.READ_ONLY);

			msgCount = currentFolder.getMessageCount();
			if (readMailBoxListener != null) {
				readMailBoxListener.readBoxStart(currentFolder.getFullName(), msgCount);
			}

			// -1 means no limit. Any other negative value fails the loop condition result <
			// maxRetrieveCount immediately, so nothing is read.
			if (maxRetrieveCount == -1) {
				maxRetrieveCount = Integer.MAX_VALUE;
			}

			// Example: with msgCount 30 and maxRetrieveCount 10, the loop visits messages 30 down
			// to 21.
			for (int i = msgCount; i >= 1 && result < maxRetrieveCount; i--) {
				
				if (currentFolder.isOpen() == false) {
					throw new FolderClosedException(currentFolder, "Folder is not opened. This account try to read at next time");
				}

				Message mailMessage = null;
				String uid = null;
				synchronized (this) {
					mailMessage = currentFolder.getMessage(i);
					if (mailMessage == null) {
						continue;
					}
				}
				uid = getUid(mailMessage, storeProtocol, currentFolder);
				result++;
				System.out.println("----------------------------------------------------------");
				System.out.println("uid : " + uid + ", readCount : " + result);
				System.out.println("----------------------------------------------------------");
				if (readMailBoxListener != null) {
					// The total reported to the listener is the smaller of folder size and limit;
					// in the example above, min(30, 10) = 10.
					int totalCount = Math.min(msgCount, maxRetrieveCount);
					boolean bContinue = readMailBoxListener.readBoxMessageListInfo(uid, mailMessage, totalCount, result);
					if (bContinue == false) {
						break;
					}
				}
				
				Thread.sleep(100);
			}

			if (readMailBoxListener != null) {
				readMailBoxListener.readBoxEnd(currentFolder.getFullName(), result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (readMailBoxListener != null) {
				readMailBoxListener.readBoxError(e);
			}
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Groups the message's addresses by role in a map. Each entry holds AddressInfo objects tagged
	 * with the same role number as the key.
	 */
	public HashMap<Integer, ArrayList<AddressInfo>> getMailAddressInfo(Message message) throws Exception {
		HashMap<Integer, ArrayList<AddressInfo>> hmAddress = new HashMap<Integer, ArrayList<AddressInfo>>();
		
		InternetAddress[] from = null;
		InternetAddress[] to = null;
		InternetAddress[] cc = null;
		InternetAddress[] bcc = null;
		
		from = (InternetAddress[]) message.getFrom();
		
		to = (InternetAddress[]) message.getRecipients(Message.RecipientType.TO);
		cc = (InternetAddress[]) message.getRecipients(Message.RecipientType.CC);		
		bcc = (InternetAddress[]) message.getRecipients(Message.RecipientType.BCC);
		
		// key : 0=From, 1=To, 2=Cc, 3=Bcc
		if(from != null && from.length > 0) {
			ArrayList<AddressInfo> info = new ArrayList<AddressInfo>();
			info.add(new AddressInfo(0, from[0]));
			hmAddress.put(0, info);
		}
		
		if(to != null && to.length > 0) {
			ArrayList<AddressInfo> info = new ArrayList<AddressInfo>();
			for (int i = 0; i < to.length; i++) {
				if(to[i] != null) {
					info.add(new AddressInfo(1, to[i]));
				}else {
					continue;
				}					
			}
			hmAddress.put(1, info);
		}
		
		// To gets an entry only if it has at least one address, while Cc and Bcc get an entry,
		// possibly an empty list, whenever the header array is non-null. Null array elements are
		// skipped in all three.
		if(cc != null) {
			ArrayList<AddressInfo> info = new ArrayList<AddressInfo>();
			for (int i = 0; i < cc.length; i++) {
				if(cc[i] != null) {
					info.add(new AddressInfo(2, cc[i]));
				}else {
					continue;
				}				
			}
			hmAddress.put(2, info);
		}
		
		if(bcc != null) {
			ArrayList<AddressInfo> info = new ArrayList<AddressInfo>();
			for (int i = 0; i < bcc.length; i++) {
				if(bcc[i] != null) {
					info.add(new AddressInfo(3, bcc[i]));
				}else {
					continue;
				}				
			}
			hmAddress.put(3, info);
		}
		
		return hmAddress;
	}
	
	/**
	 * Looks up the message by UID in a read-only folder and builds its MailContentInfo while the
	 * folder is still open, since parsing reads part contents from the server. A missing UID
	 * throws MessageNotFoundException.
	 */
	@Override
	public synchronized MailContentInfo getMessageContent(String mailBoxName, String uid, boolean includeMailContent)
			throws Exception {
		MailContentInfo mailContentInfo = null;
		IMAPFolder currentFolder = null;
		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_ONLY);

			Message message = currentFolder.getMessageByUID(Long.parseLong(uid));
			if (message == null) {
				throw new MessageNotFoundException("Message is not found(uid=" + uid + ")");
			}
			mailContentInfo = getMessageContent(uid, message, includeMailContent);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return mailContentInfo;
	}

	/**
	 * Builds a MailContentInfo from an already fetched message: subject, addresses, decoded body
	 * texts keyed by content type, attachment descriptions, date and read state. The message's
	 * folder must be open for part contents to be readable.
	 */
	@Override
	public synchronized MailContentInfo getMessageContent(String uid, Message message, boolean includeMailContent) throws Exception {
		if (uid == null || uid.length() == 0) {
			throw new IllegalArgumentException("uid is wrong~!(uid=" + uid + ")");
		}

		Folder folder = message.getFolder();
		
		MailContentInfo mail = new MailContentInfo(uid, userMailAddress, folder.getFullName());
		
		Vector<Part> attachFilePart = new Vector<Part>();
		HashMap<Integer, String> mailContents = new HashMap<Integer, String>();
		
		
		//Header에 있는 ContentType에 Charset를 검색하여 메일 기본 인코딩이 어떠한 형식으로 되었는 지 확인한다.			
		String messageDefaultEncoding = null;
		
		// Content-type: text/htm; charset=iso-8859-1			
		String[] headerContentTypes = message.getHeader("Content-Type");
		// The first Content-Type header that carries a charset becomes the fallback charset for
		// body parts that declare none; if no header has one, parts without a charset are decoded
		// with the platform default.
		if (headerContentTypes != null && headerContentTypes.length > 0) {
			for (int i = 0; i < headerContentTypes.length; i++) {
				ContentTypeInfo contentTypeInfo = new ContentTypeInfo(headerContentTypes[i]);				
				if(contentTypeInfo.getEncode() != null && contentTypeInfo.getEncode().length() > 0) {
					messageDefaultEncoding = contentTypeInfo.getEncode();
					break;
				}
			}
		}
		

		Part messagePart = message;
		// With includeMailContent false, a null map is passed, so text parts are not decoded, but
		// attachments are still collected.
		if (includeMailContent == true) {
			parsingPart(uid, messagePart, mailContents, attachFilePart, messageDefaultEncoding);
		} else {
			parsingPart(uid, messagePart, (HashMap<Integer, String>)null, attachFilePart, messageDefaultEncoding);
		}
		
		mail.setMailSubject(message.getSubject());
		mail.setHmAddress(getMailAddressInfo(message));
		
		// The content map is set even when empty, so callers receive an empty map rather than null
		// when bodies were skipped.
		mail.setHmContent(mailContents);					
		
		if (attachFilePart.isEmpty() == false) {			
			ArrayList<AttachFileInfo> attachFileInfos = new ArrayList<AttachFileInfo>();
			Iterator<Part> iterator = attachFilePart.iterator();
			while (iterator.hasNext()) {
				Part temp = iterator.next();
				if (temp == null) {
					continue;
				}
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, temp);
				if(attachFileInfo != null) {
					attachFileInfos.add(attachFileInfo);
				}
			}
			mail.setAttachFiles(attachFileInfos);
		}

		// The received date is preferred, and the Date header is used only when no received date
		// is available.
		Date receiveDate = MailContentInfo.getMessageReceiveDate(message);
		Date date = MailContentInfo.getHeaderDate(message);
		
		if (receiveDate == null) {
			mail.setDate(date);
		}else {
			mail.setDate(receiveDate);
		}
		
		mail.setRead(MailContentInfo.isRead(message));
		
		return mail;
	}

	/**
	 * Writes the attachment described by attachFileInfo to writeFile, finding the message by the
	 * UID stored in attachFileInfo. It returns false when no matching part exists. If
	 * attachFileListener is set, failures are reported to it instead of being thrown.
	 */
	@Override
	public synchronized boolean writeAttachFile(String mailBoxName, AttachFileInfo attachFileInfo, File writeFile) throws Exception {

		IMAPFolder currentFolder = null;

		if (mailBoxName == null || mailBoxName.length() == 0) {
			throw new IllegalArgumentException("mailBoxName is wrong~!(mailBoxName=" + mailBoxName + ")");
		}

		if (attachFileInfo == null || attachFileInfo.getUid() == null || attachFileInfo.getUid().length() == 0) {
			throw new IllegalArgumentException("attachFileInfo wrong argument~!(attachFileInfo.getUid()=" + attachFileInfo + ")");
		}
		
		boolean result = false;

		try {

			if (store == null) {
				throw new NullPointerException("store is null~!!");
			}
			if (store.isConnected() == false) {
				throw new StoreClosedException(store);
			}

			if (rootFolder == null) {
				throw new NullPointerException("rootFolder is null~!!");
			}

			if (mailBoxName == null || mailBoxName.length() == 0) {
				throw new NullPointerException("mailBoxName is null~!!");
			}

			currentFolder = (IMAPFolder) getFolder(mailBoxName);
			if (currentFolder == null) {
				throw new FolderNotFoundException(currentFolder);
			}

			currentFolder.open(Folder.READ_ONLY);

			Message message = currentFolder.getMessageByUID(Long.parseLong(attachFileInfo.getUid()));
			if (message == null) {
				throw new MessageNotFoundException("Message is not found(uid=" + attachFileInfo.getUid() + ")");
			}

			// The message is fetched afresh, so the part is matched against the description
			// collected earlier by getMessageContent, and its content is read while this folder is
			// open.
			Part attachFilePart = findAttachFilePart(message, attachFileInfo);
			if (attachFilePart == null) {
				return result;
			}
			result = writeAttachFile(attachFilePart, writeFile);
		} catch (Exception e) {
			e.printStackTrace();
			if (attachFileListener != null) {
				attachFileListener.downloadError(e, writeFile);
			}else {
				throw e;
			}
		} finally {
			if (currentFolder != null && currentFolder.isOpen() == true) {
				try {
					currentFolder.close(false);
				} catch (MessagingException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Streams the part's decoded content into writeFile in 1024-byte chunks, reporting start,
	 * progress and end to attachFileListener when one is set. It returns true when the copy
	 * completes without an exception.
	 */
	private synchronized boolean writeAttachFile(Part attachFilePart, File writeFile) throws Exception {
		boolean result = false;

		if (attachFilePart == null) {
			return result;
		}

		byte[] buffer = new byte[1024];

		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		boolean isError = false;
		try {

			File parent = writeFile.getParentFile();
			// Missing parent directories are created first, so a target such as dir/sub/a.pdf can
			// be written even when dir/sub does not exist yet.
			if (parent != null && parent.isDirectory() == false) {
				parent.mkdirs();
			}
			
			if (attachFileListener != null) {
				attachFileListener.downloadStart(writeFile);
			}

			input = new BufferedInputStream(attachFilePart.getInputStream());
			output = new BufferedOutputStream(new FileOutputStream(writeFile));

			int downLoadSize = 0;
			int bytesread = 0;
			// Part.getSize may return -1 when the size is unknown, so the progress listener can
			// receive -1 as the total while downLoadSize keeps growing.
			int fileSize = attachFilePart.getSize();

			// A read of 0 or less ends the copy; downLoadSize accumulates actual bytes, so after
			// chunks of 1024 and 300 the listener sees 1324.
			while ((bytesread = input.read(buffer)) > 0) {
				output.write(buffer, 0, bytesread);
				
				downLoadSize+=bytesread;
				
				if (attachFileListener != null) {
					attachFileListener.downloadding(writeFile, fileSize, downLoadSize);
				}				
			}
			
			isError = false;
		} catch (Exception e) {
			e.printStackTrace();
			if (attachFileListener != null) {
				attachFileListener.downloadError(e, writeFile);
			}else {
				throw e;
			}
			isError = true;
		} finally {
			// The output is flushed and closed before the delete below, so the file handle is
			// released before removal is attempted.
			if (output != null) {
				try {
					output.flush();
				} catch (IOException e) {
				}
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// When a listener handled the failure, isError is true and the partially written file
			// is deleted.
			if (isError == true) {
				writeFile.delete();
			}
		}

		if(isError == false) {
			if (attachFileListener != null) {
				attachFileListener.downloadEnd(writeFile);
			}
			result = true;
		}		
		return result;
	}
	
	/**
	 * Recursively walks a MIME part. Multipart containers are descended in order, and leaf parts
	 * are sorted into decoded body text (via processMailContent) or attachment parts. A null
	 * mailContents map means text is not collected.
	 */
	private void parsingPart(String uid, Part part, HashMap<Integer, String> mailContents, Vector<Part> attachFileParts, String messageDefaultEncoding) throws Exception {

		Object content = null;
		try {
			content = part.getContent();
		} catch (Exception e) {
			e.printStackTrace();
			// Losing the folder connection is rethrown so the caller fails as a whole, while any
			// other unreadable part is skipped and parsing continues with its siblings.
			if (e instanceof FolderClosedException == true) {
				throw e;
			} else {
				return;
			}
		}
		if (content instanceof Multipart) {
			Multipart multipart = (Multipart) content;
			int count = multipart.getCount();
			for (int i = 0; i < count; i++) {
				Part temp = multipart.getBodyPart(i);
				parsingPart(uid, temp, mailContents, attachFileParts, messageDefaultEncoding);
			}
		} else {
			String disposition = part.getDisposition();
			part.getContentType();
			// No disposition is treated as body content; "attachment" becomes an attachment only
			// if AttachFileInfo can describe it. "Inline" parts, such as embedded images, become
			// attachments when describable and otherwise fall back to body handling. Any other
			// disposition value is ignored.
			if (disposition == null) {
				processMailContent(uid, part, mailContents, attachFileParts, messageDefaultEncoding);
			} else if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				if(attachFileInfo != null) {
					attachFileParts.add(part);
				}				
			} else if (disposition.equalsIgnoreCase(Part.INLINE)) {
				//메일 본문중 이미지를 포함한 경우
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				if(attachFileInfo != null) {
					attachFileParts.add(part);
				}else {
					processMailContent(uid, part, mailContents, attachFileParts, messageDefaultEncoding);
				}					
			}
		}
	}
	
	/**
	 * Decides from the parsed content type whether a part is body text or an attachment. It also
	 * handles a part whose type is not a text type but whose content is still a Multipart.
	 */
	private void processMailContent(String uid, Part part, HashMap<Integer, String> mailContents, Vector<Part> attachFileParts, String messageDefaultEncoding) throws Exception {
		part.getDisposition();
		String contentType = part.getContentType();
		ContentTypeInfo contentTypeInfo = new ContentTypeInfo(contentType);
		
		// Types 1, 2, 5 and 6 are read as text; the existing note marks 2 as HTML. All other types
		// fall to the attachment branch.
		switch (contentTypeInfo.getType()) {
		// 본문으로 읽는 Content Type (2 = HTML)
		case 1:
		case 2:
		case 5:
		case 6:
			if (mailContents != null) {			
				// The part's own charset wins, and the message-level charset from the header scan
				// is only the fallback.
				String encoding = contentTypeInfo.getEncode();
				if(encoding == null || encoding.length() == 0) {
					encoding = messageDefaultEncoding;
				}			
				String messageContent = getMailContent(contentTypeInfo.getType(), part, encoding);
				// The map holds one text per content type, so if a message has two type-1 parts,
				// the one parsed last replaces the earlier one.
				mailContents.put(contentTypeInfo.getType(), messageContent);
			}
			break;
		default:
			Object objAttachFile = part.getContent();
			if (objAttachFile instanceof Multipart) {
				// A nested multipart reaching this branch is sent back through parsingPart, which
				// fetches its content again and descends into the children.
				parsingPart(uid, part, mailContents, attachFileParts, messageDefaultEncoding);
			} else {
				AttachFileInfo attachFileInfo = AttachFileInfo.getAttachFileInfo(uid, part);
				// Parts that AttachFileInfo cannot describe are dropped and appear neither as body
				// nor as attachment.
				if (attachFileInfo != null) {
					attachFileParts.add(part);
				}
			}
			break;
		}
	}
	
	/**
	 * Decodes a text part into a String line by line and returns null for a null part. For HTML,
	 * it rewrites meta charset declarations to the JVM's file.encoding, because the returned text
	 * is already decoded from the part's charset.
	 */
	private String getMailContent(int contentType, Part messagePart, String enCoding) throws Exception {
		String result = null;
		if(messagePart == null) {
			return result;
		}
		StringBuffer output = new StringBuffer();		
		BufferedReader br = null;
		try {			
			// An unknown charset name makes the InputStreamReader constructor throw
			// UnsupportedEncodingException, which the catch below rethrows.
			if (enCoding != null) {// 지정된 인코딩으로 처리
				br = new BufferedReader(new InputStreamReader(messagePart.getInputStream(), enCoding));
			} else {// 기본 시스템 인코딩으로 처리
				br = new BufferedReader(new InputStreamReader(messagePart.getInputStream()));
			}
			
			String systemEncoding = System.getProperty("file.encoding");
			
			String line = null;
			String lineForeCheck = null;
			// readLine strips \n, \r\n or \r, and each line is re-appended with '\n', so line
			// endings are normalized and the result always ends with a newline when the part has
			// text.
			while ((line = br.readLine()) != null) {
				System.out.println("(1)" + line);

				lineForeCheck = line.toLowerCase();
				// HTML 본문의 meta charset을 시스템 인코딩으로 변경
				if(contentType == 2) {
					// The match is per line and case-insensitive, so a meta tag split across two
					// lines is left unchanged.
					if(lineForeCheck.contains("<meta") && lineForeCheck.contains("content-type")) {
						line = HtmlReplace.changeHtmlMetaCharset(line, systemEncoding);
					}
				}
				
				output.append(line).append('\n');
				System.out.println("(2)" + line);
			}
			result = output.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return result;
	}

	
}
