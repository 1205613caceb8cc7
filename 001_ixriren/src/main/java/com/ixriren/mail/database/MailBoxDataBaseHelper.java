/*
 * Keeps a local SQLite cache of each user's mail folders and messages, reached through one shared
 * instance: getInstance, optional setters for protocol and per-folder limit, then open() before
 * any query and close() at the end. Two tables are used: MAILBOX_FOLDER holds one row per folder
 * with its parent name, and MAILBOX_DATA holds one row per message keyed by a URL-encoded
 * "user|uid|folder" string. Messages go in as MailContentInfo objects flattened into JSON and
 * URL-encoded text columns, and come back out through parsingMailContentInfo. Every successful
 * message insert then trims that folder to eachMailBoxLimitCount rows, ordered by numeric UID for
 * "imap" and by date text for any other protocol.
 */
package com.ixriren.mail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

import com.ixriren.mail.ReadMail;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.data.MailContentInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailBoxDataBaseHelper {
	
	/**
	 * searchKind values read by the full searchMailBoxData overload; the shorter overloads pass
	 * MAIL_SEARCH_NONE (10), so no word filter is added.
	 */
	public static final int MAIL_SEARCH_NONE 		= 10;
	public static final int MAIL_SEARCH_SUBJECT 	= 11;
	public static final int MAIL_SEARCH_FROM_ADDRESS= 12;
	public static final int MAIL_SEARCH_TO_ADDRESS 	= 13;
	public static final int MAIL_SEARCH_ALL 		= 14;
	
	/**
	 * Stored in d_read and d_delete; MAIL_READ and MAIL_DELETE share the value "Y" but always go
	 * to different columns, so they never collide.
	 */
	public static final String MAIL_NOT_READ = "N";
	public static final String MAIL_READ = "Y";
	public static final String MAIL_DELETE = "Y";
	public static final String MAIL_NOT_DELETE = "N";
	
	/**
	 * Fourteen characters, which deleteDateConditionMailBoxData checks against its input length;
	 * with fixed width, digits ordered from year down to second, plain text comparison and "order
	 * by d_date" sort rows chronologically.
	 */
	public static final String DATE_FORMAT = "yyyyMMddkkmmss";
	/**
	 * Column aliases that getEachMailFolderLimitMinValueMailBoxData and getMailBoxCount give their
	 * aggregates, so the result can be read by name through getColumnIndex.
	 */
	public static final String CUSTOM_MIN = "c_min";
	public static final String CUSTOM_COUNT = "c_count";
	
	private static final String TAG = "MailDataBaseHelper";
	
	public static final String DATABASE_NAME = "mail.db";
	public static final int DATABASE_VERSION = 1;
	
	public static final String MAILBOX_FOLDER_TABLE_NAME = "MAILBOX_FOLDER";
	public static final String MAILBOX_FOLDER_COLUMN_KEY = "f_key"; // key : usermailaddress|foldername (URL Encoding)
	public static final String MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS = "f_usermailaddress";
	public static final String MAILBOX_FOLDER_COLUMN_FOLDERNAME = "f_foldername"; 
	public static final String MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME = "f_parentfoldername";
	
	public static final String MAILBOX_DATA_TABLE_NAME = "MAILBOX_DATA";
	public static final String MAILBOX_DATA_COLUMN_KEY = "d_key"; // key : usermailaddress|uid|foldername (URL Encoding)
	public static final String MAILBOX_DATA_COLUMN_UID = "d_uid";
	public static final String MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS = "d_usermailaddress";
	public static final String MAILBOX_DATA_COLUMN_FOLDERNAME = "d_foldername";
	
	
	public static final String MAILBOX_DATA_COLUMN_FROM = "d_from";
	public static final String MAILBOX_DATA_COLUMN_TO = "d_to";
	public static final String MAILBOX_DATA_COLUMN_CC = "d_cc";
	public static final String MAILBOX_DATA_COLUMN_BCC = "d_bcc";
	public static final String MAILBOX_DATA_COLUMN_SUBJECT = "d_subject";
	public static final String MAILBOX_DATA_COLUMN_CONTENT = "d_content";
	public static final String MAILBOX_DATA_COLUMN_ATTACHFILE = "d_attachfile";
	public static final String MAILBOX_DATA_COLUMN_DATE = "d_date";
	public static final String MAILBOX_DATA_COLUMN_READ = "d_read";
	public static final String MAILBOX_DATA_COLUMN_DELETE = "d_delete";
	
	private static final String INDEX_MAILBOX_TABLE_USEREMAILADDRESS= "INDEX_MAILBOX_USEREMAILADDRESS";
	private static final String INDEX_MAILBOX_TABLE_FOLDERNAME= "INDEX_MAILBOX_FOLDERNAME";
	private static final String INDEX_MAILBOX_TABLE_DATE= "INDEX_MAILBOX_DATE";
	
	public static final String JSON_KEY_EMAIL_ADDRESS = "addr";
	public static final String JSON_KEY_EMAIL_NAME = "name";
	public static final String JSON_KEY_CONTENT_TYPE_TEXT = "text";
	public static final String JSON_KEY_CONTENT_TYPE_HTML = "html";
	public static final String JSON_KEY_FILEID = "fileid";
	public static final String JSON_KEY_FILENAME = "filename";
	public static final String JSON_KEY_FILESIZE = "filesize";
	public static final String JSON_KEY_LOCAL_FILEPATH = "localfilepath";
	
	/**
	 * Single shared instance created by getInstance; it keeps the Context from the first call, and
	 * later calls return it whatever context they pass.
	 */
	private static MailBoxDataBaseHelper helper = null;
	private MailSQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase mDb;
    private Context context;
    /**
     * Guards open() and close() so repeated calls create or release the SQLiteOpenHelper only
     * once; mDb is null whenever this is false.
     */
    private boolean isOpen = false;
    
    private String folderSeperator = "/";  
    /**
     * Maximum number of non-deleted rows kept per user and folder after each insert; a negative
     * value turns trimming off in processLimitMailBox and removes the LIMIT from the minimum-value
     * subquery.
     */
    private int eachMailBoxLimitCount = 200;  
    /**
     * Compared with "imap" throughout: "imap" makes ordering and trimming use the UID cast to
     * integer, while any other value uses the d_date text, and deleteUIDConditionMailBoxData
     * throws unless it is "imap".
     */
    private String mailProtocalType = "imap";
    
	private MailBoxDataBaseHelper(Context context){
    	this.context = context;
    }
    
	public static MailBoxDataBaseHelper getInstance(Context context){
    	if(helper == null){
    		helper = new MailBoxDataBaseHelper(context);
    	}
    	return helper;
    }
	
	public void setMailProtocalType(final String mailProtocalType){
		this.mailProtocalType = mailProtocalType;
	}
	public void setFolderSperator(final String folderSeperator){
		this.folderSeperator = folderSeperator;
	}
	
	public void setEachMailBoxLimitCount(final int limitCount){
		eachMailBoxLimitCount = limitCount;
	}
	
	public int getEachMailBoxLimitCount(){
		return eachMailBoxLimitCount;
	}
	
	// Escapes single quotes for values embedded in SQL string literals
	private static String escapeSqlValue(final String value){
		// Null passes through unchanged, so callers that append it produce the text "null" inside
		// the quotes. Example: O'Neil becomes O''Neil, which SQLite reads back as one quote.
		return value == null ? null : value.replace("'", "''");
	}
	
	// Escapes LIKE wildcards so they match literally together with escape '\'
	private static String escapeLikeValue(final String value){
		// Backslash is doubled first so the backslashes added for % and _ are not escaped again.
		// Example: "50%" URL-encoded is "50%25", which becomes "50\%25" and then matches only a
		// literal "%25" under escape '\'.
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
	
    /**
     * Must be called before any query: until then mDb is null, so execSQL returns false, rawQuery
     * returns null and insertSQL returns -1 because their exceptions are caught, while the three
     * transaction methods throw.
     */
    public synchronized MailBoxDataBaseHelper open() throws SQLException {
    	if(!isOpen){
            mOpenHelper = new MailSQLiteOpenHelper(context);
            mDb = mOpenHelper.getWritableDatabase();
            isOpen = true;
    	}
        return this;
    }

    /**
     * Closing the helper closes the database; mDb is cleared so a later open() builds a fresh
     * helper and database handle.
     */
    public synchronized void close() {
    	if(isOpen){
    		if(mOpenHelper != null){
    			mOpenHelper.close();
    			mOpenHelper = null;
    			mDb = null;
    		}
    		isOpen = false;
    	}
    }
    
    /**
     * Callers pair this with endTransaction and call setTransactionSuccessful in between;
     * Android's SQLiteDatabase rolls back at endTransaction when the success flag was not set.
     */
    public synchronized void beginTransaction(){
    	mDb.beginTransaction();
    }
    
    public synchronized void endTransaction(){
    	mDb.endTransaction();
    }
    
    public synchronized void setTransactionSuccessful(){
    	mDb.setTransactionSuccessful();
    }
    
    /**
     * Any SQL failure, including a syntax error or mDb being null, is printed and reported only as
     * false, so callers learn nothing more than success or failure.
     */
    public synchronized boolean execSQL(final String sqlQuery){
    	boolean result = false;
    	try
    	{
    		mDb.execSQL(sqlQuery);
    		result = true;
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example on a
     * duplicate primary key; -1 is also returned when the database is not open.
     */
    private synchronized long insertSQL(final String tableNames, final ContentValues valeus){
    	long index = -1;
    	try
    	{
    		if(mDb != null){
    			index = mDb.insert(tableNames, null, valeus);
    		}
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	return index;
    }
    
    /**
     * Returns null on failure or when the database is not open; a non-null cursor belongs to the
     * caller, who must close it.
     */
    public synchronized Cursor rawQuery(final String query){
    	Cursor cursor = null;
    	try
    	{
    		cursor = mDb.rawQuery(query, null);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	return cursor;
    }
    
    public synchronized boolean isOpen(){
    	return isOpen;
    }
    
	/**
	 * Moves the messages on the server first and deletes locally only the UIDs that
	 * readMail.moveMessage returns. The delete matches the user, the UID and fromMailBoxName.
	 * No rows are added for toMailBoxName here. Returns false when no UID
	 * comes back.
	 */
	public boolean moveMailBoxMessage(final String userMailAddress, final ReadMail readMail, final String fromMailBoxName, final String[] fromUids, final String toMailBoxName)	throws Exception{
		boolean result = false;
		if(readMail != null) {
			// Exceptions from moveMessage propagate to the caller. Only the UIDs it reports as
			// moved are removed, so UIDs the server did not move keep their local rows.
			String[] moveUids = readMail.moveMessage(fromMailBoxName, fromUids, toMailBoxName);
			if(moveUids != null && moveUids.length != 0){
				// Builds a quoted IN list because d_uid is TEXT; for moved UIDs {"7","9"} the list
				// is '7','9' and the statement deletes those two rows from the source folder.
				StringBuffer whereInTarget = new StringBuffer();
				for(int i=0;i<moveUids.length;i++){
					if(i>0){
						whereInTarget.append(',');
					}
					whereInTarget.append('\'').append(escapeSqlValue(moveUids[i])).append('\'');
				}
				final String updateUID = whereInTarget.toString();
				//delete from MAILBOX_DATA where d_usermailaddress='' and d_uid in ('','',...,'');
				final StringBuffer queryBuf = new StringBuffer();
				queryBuf.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
				queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(fromMailBoxName)).append("'");
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_UID).append(" in (").append(updateUID).append(")");
				result = execSQL(queryBuf.toString());
			}
		}
		return result;
	}
    
	public synchronized String getMailBoxDataPrimaryKey(final String uid, final String userMailAddress, final String folderFullName)	{
		String primaryKey = null;
		if(userMailAddress != null && userMailAddress.length() != 0 && uid != null && uid.length() != 0 && folderFullName != null && folderFullName.length() != 0){
			// key : usermailaddress|uid|foldername (URL Encoding)
			primaryKey = URLEncoder.encode(userMailAddress+"|"+uid+"|"+folderFullName);
		}
		return primaryKey;
	}
	
	public synchronized String getMailBoxFolderPrimaryKey(final String folderFullName, final String userMailAddress)	{
		String primaryKey = null;
		if(userMailAddress != null && userMailAddress.length() != 0 && folderFullName != null && folderFullName.length() != 0){
			// key : usermailaddress|foldername (URL Encoding)
			primaryKey = URLEncoder.encode(userMailAddress+"|"+folderFullName);
		}
		return primaryKey;
	}
	
	public boolean isMailBoxFolderExsit(final String userMailAddress) {
		boolean result = false;
		if(userMailAddress != null && userMailAddress.length() != 0){
			final StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select");
			queryBuf.append(" count(*)");
			queryBuf.append(" from ").append(MAILBOX_FOLDER_TABLE_NAME);
			queryBuf.append(" where ").append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
			// Grouping by folder name yields one row per folder, so the first row's count is at
			// least 1 whenever the user has any folder row; with no folders there is no row,
			// moveToFirst fails and false is returned.
			queryBuf.append(" group by ").append(MAILBOX_FOLDER_COLUMN_FOLDERNAME);
			Cursor cursor = rawQuery(queryBuf.toString());
			if(cursor!=null && cursor.moveToFirst()){
				final int folderCount = cursor.getInt(0); 
				result = (folderCount > 0);
			}
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	/**
	 * The map is keyed by folder full name with the parent name as value. Returns false only for
	 * empty input; otherwise it returns true even when single inserts or deletes fail.
	 */
	public boolean syncMailBoxFolder(final String userMailAddress, final HashMap<String, String> hmMailBoxFolderFullNames){
		boolean result = false; 
		
		if(userMailAddress != null && userMailAddress.length() != 0 && hmMailBoxFolderFullNames != null && hmMailBoxFolderFullNames.isEmpty() == false){
			ArrayList<String> regDbFolderFullNames = getAllFolderNames(userMailAddress);
			
			// The stored names act as a block list, so only folders not already in the table are
			// inserted; existing rows keep their stored parent name.
			insertMailBoxFolders(userMailAddress, hmMailBoxFolderFullNames, regDbFolderFullNames);
			
			// Any stored folder that no longer appears in the map is removed together with all of
			// its message rows, because deleteMailFolder hard-deletes the data as well.
			if(regDbFolderFullNames != null){
				
				beginTransaction();
				
				String folderFullName = null;
				Iterator<String> iterator = regDbFolderFullNames.iterator();
				
				while(iterator.hasNext()){
					folderFullName = iterator.next();
					if(folderFullName != null && hmMailBoxFolderFullNames.containsKey(folderFullName) == false){
						deleteMailFolder(userMailAddress, folderFullName);
					}
				}
				
				setTransactionSuccessful();
				endTransaction();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Walks the folder tree depth first. A folder already stored is not inserted again, yet its
	 * children are still visited, so repeated runs only add what is missing.
	 */
	public void insertChildAllMailBoxFolder(final String userMailAddress, final ReadMail readMail, final Folder folder, final boolean isSearchSubscribed) {
		if(readMail != null && folder != null){

			String parentFolderName;
			String currentFolderFullName;
			
			
			// A root folder is stored with a null parent, which insertMailBoxFolder turns into "",
			// so getRootMailBoxFolderNames finds it through the length() = 0 test.
			if(readMail.isRootFolder(folder) == true){
				parentFolderName = null;
				currentFolderFullName = folder.getFullName();
			}
			else{
				// If the parent cannot be read, this folder and its whole subtree are skipped.
				try {
					final Folder parentFolder = folder.getParent();
					parentFolderName = parentFolder.getFullName();
					currentFolderFullName = folder.getFullName();
				} catch (MessagingException e) {
					e.printStackTrace();
					return;
				}
			}

			if(currentFolderFullName != null && currentFolderFullName.length() != 0){
				boolean folderExsit = isExsitMailFolderName(userMailAddress, currentFolderFullName);
				if(folderExsit == false){
					insertMailBoxFolder(userMailAddress, currentFolderFullName, parentFolderName);
				}
				
				Folder[] childFolders = null;
				
				try {
					// listSubscribed limits the walk to subscribed folders; if listing throws,
					// childFolders stays null and the recursion stops at this folder.
					if(isSearchSubscribed){
						childFolders = folder.listSubscribed();
					}
					else{
						childFolders = folder.list();
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}
				
				if(childFolders != null && childFolders.length != 0){
					for(int i=0;i<childFolders.length;i++){
						insertChildAllMailBoxFolder(userMailAddress, readMail, childFolders[i], isSearchSubscribed);
					}
				}
			}
		}
	}
	
	/**
	 * Unlike insertChildAllMailBoxFolder there is no existence check here; a folder already stored
	 * fails on the primary key and -1 is returned.
	 */
	public long insertMailBoxFolder(final String userMailAddress, final ReadMail readMail, final Folder folder) {
		long insertIndex = -1;
		if(readMail != null && folder != null){

			String parentFolderName;
			String currentFolderFullName;
			
			
			if(readMail.isRootFolder(folder) == true){
				parentFolderName = null;
				currentFolderFullName = folder.getFullName();
			}
			else{
				try {
					final Folder parentFolder = folder.getParent();
					parentFolderName = parentFolder.getFullName();
					currentFolderFullName = folder.getFullName();
				} catch (MessagingException e) {
					e.printStackTrace();
					return insertIndex;
				}
			}
			insertIndex = insertMailBoxFolder(userMailAddress, currentFolderFullName, parentFolderName);
		}
		
		return insertIndex;
	}

	/**
	 * Entries whose name is in arrayBlockFolderFullNames are skipped; a null block list inserts
	 * every entry. All inserts share one transaction, which is marked successful even when single
	 * inserts return -1.
	 */
	public boolean insertMailBoxFolders(final String userMailAddress, final HashMap<String, String> hmInputFolderFullNames, final ArrayList<String> arrayBlockFolderFullNames){
		boolean result = false;
		if(userMailAddress != null && userMailAddress.length() != 0 && hmInputFolderFullNames != null && hmInputFolderFullNames.isEmpty() == false){
			
			beginTransaction();
			
			String folderFullName = null;
			Set<String> keySet = hmInputFolderFullNames.keySet();
			Iterator<String> keyIterator = keySet.iterator();
			while(keyIterator.hasNext()){
				folderFullName = keyIterator.next();
				
				if(folderFullName != null && folderFullName.length() != 0){
					if(arrayBlockFolderFullNames == null || arrayBlockFolderFullNames.contains(folderFullName) == false){
						String parentFolderFullName = hmInputFolderFullNames.get(folderFullName);
						
						insertMailBoxFolder(userMailAddress, folderFullName, parentFolderFullName);
					}
				}
			}
			
			setTransactionSuccessful();
			endTransaction();
			
			result = true;
		}
		return result;
	}
	
	public long insertMailBoxFolder(final String userMailAddress, final String folderFullName, String parentFolderFullName){
		long insertIndex = -1;
		if(userMailAddress != null && userMailAddress.length() != 0 && folderFullName != null && folderFullName.length() != 0){
			// Null becomes "" because the child-folder queries look up roots with "is null or
			// length() = 0" and other folders with an exact parent match.
			if(parentFolderFullName == null){
				parentFolderFullName = "";
			}
			final String primaryKey = getMailBoxFolderPrimaryKey(folderFullName, userMailAddress);
			if(primaryKey != null){
				ContentValues valeus = new ContentValues();
				valeus.put(MAILBOX_FOLDER_COLUMN_KEY, primaryKey);															// primary_key
				valeus.put(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS, userMailAddress);										// user_mail_address
				valeus.put(MAILBOX_FOLDER_COLUMN_FOLDERNAME, folderFullName);												// folder_full_name
				valeus.put(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME, parentFolderFullName);									// parent_folder_full_name
				
				insertIndex = insertSQL(MAILBOX_FOLDER_TABLE_NAME, valeus);
			}
		}
		return insertIndex;
	}
	
	/**
	 * The message must be non-null, since its folder is read before any check on it. A failure
	 * while reading the UID or content is printed and leaves the result at -1.
	 */
	public long insertMailBoxData(final String userMailAddress, final ReadMail readMail, final Message message, final boolean includeMailContent){
		long insertIndex = -1;
		if(readMail != null){
			Folder folder = message.getFolder();
			if(folder != null){
				String folderName = folder.getFullName();
				if(folderName != null && folderName.length() != 0){
					final String storeProtocol = readMail.getStoreProtocol();
					if(storeProtocol != null){
						MailContentInfo mailContentInfo = null;
						try{
							final String uid = readMail.getUid(message, storeProtocol, folder);
							mailContentInfo = readMail.getMessageContent(uid, message, includeMailContent, false);
						}catch(Exception e){
							e.printStackTrace();
						}
						if(mailContentInfo != null){
							insertIndex = insertMailBoxData(mailContentInfo);
						}
					}
				}
			}
		}
		return insertIndex;
	}

	/**
	 * Returns -1 when the info, UID, user, or folder is missing, or when the insert fails;
	 * otherwise it returns the row id and then trims the folder to the configured limit.
	 */
	public long insertMailBoxData(final MailContentInfo mailContentInfo){
		long insertIndex = -1;
		if(mailContentInfo == null){
			return insertIndex;
		}
		
		final String uid = mailContentInfo.getUid();
		final String userMailAddress = mailContentInfo.getUserMailAddress();
		final String folderName = mailContentInfo.getMailBoxFolderName();
		
		if(uid == null || uid.length() == 0){
			return insertIndex;
		}
		else if(userMailAddress == null || userMailAddress.length() == 0){
			return insertIndex;
		}
		else if(folderName == null || folderName.length() == 0){
			return insertIndex;
		}
		
		final String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderName);
		if(primaryKey == null){
			return insertIndex;
		}
		
		// address kinds : 0:from, 1:to, 2:cc, 3:bcc
		JSONObject fromJson = null;
		// Only the first sender is kept, stored as a single JSON object, while to, cc and bcc are
		// stored as JSON arrays; parsingMailAddressInfo reads kind 0 back as an object for that
		// reason.
		ArrayList<AddressInfo> fromInfo = mailContentInfo.getMailAddressInfo(0);
		if(fromInfo != null && fromInfo.isEmpty() == false){
			final AddressInfo info = fromInfo.get(0);
			if(info != null && info.getMailAddress() != null){
				fromJson = new JSONObject();
				try{
					final String address = info.getMailAddress();
					// A null name is written as "" so the key is always present, because the
					// reader calls getString on the name without checking has().
					final String name = info.getName() == null ? "" : info.getName();
					fromJson.put(JSON_KEY_EMAIL_ADDRESS, address);
					fromJson.put(JSON_KEY_EMAIL_NAME, name);
				} catch (JSONException e) {
					e.printStackTrace();
					fromJson = null;
				}
			}
		}
		final JSONArray toJson = getJSONAddressInfo(mailContentInfo.getMailAddressInfo(1));
		final JSONArray ccJson = getJSONAddressInfo(mailContentInfo.getMailAddressInfo(2));
		final JSONArray bccJson = getJSONAddressInfo(mailContentInfo.getMailAddressInfo(3));
		String subject = mailContentInfo.getMailSubject();
		
		final JSONObject mailContentJson = getJSONMailContent(mailContentInfo.getHmContent());
		
		final JSONArray mailAttachFileJson = getJSONAttachFile(mailContentInfo.getAttachFiles());
		
		
		final long lDate = mailContentInfo.getDate();
		// A date of zero or less is stored as "", which sorts before every real date and is read
		// back as -1 by parsingMailContentInfo. Otherwise it is written as 14 digits in local
		// time.
		final String date = lDate <= 0 ? "" : DateFormat.format(DATE_FORMAT, lDate).toString();

		final String sRead = mailContentInfo.isRead() ? MAIL_READ : MAIL_NOT_READ;
		
		// Empty text stands for "none" because d_from and d_to are NOT NULL columns; address JSON
		// stays unencoded, which is the text the from/to LIKE searches match.
		final String from = fromJson == null ? "" : fromJson.toString();
		final String to = toJson == null ? "" : toJson.toString();
		final String cc = ccJson == null ? "" : ccJson.toString();
		final String bcc = bccJson == null ? "" : bccJson.toString();
		
		// Subject, content and attachment JSON are URL-encoded, so these columns hold no single
		// quotes; parsingMailContentInfo decodes them and the subject search encodes its word the
		// same way before matching.
		if(subject != null && subject.length() > 0){
			subject = URLEncoder.encode(subject);
		}
		
		final String mailContent = mailContentJson == null ? "" : URLEncoder.encode(mailContentJson.toString());
		final String attachFile = mailAttachFileJson == null ? "" : URLEncoder.encode(mailAttachFileJson.toString());
		
		ContentValues valeus = new ContentValues();
		valeus.put(MAILBOX_DATA_COLUMN_KEY, primaryKey);															// primary_key
		valeus.put(MAILBOX_DATA_COLUMN_UID, uid);																	// uid
		valeus.put(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS, userMailAddress);											// user_mail_address
		valeus.put(MAILBOX_DATA_COLUMN_FOLDERNAME, folderName);														// folder_name
		valeus.put(MAILBOX_DATA_COLUMN_FROM, from);																	// from
		valeus.put(MAILBOX_DATA_COLUMN_TO, to);																		// to
		valeus.put(MAILBOX_DATA_COLUMN_CC, cc);																		// cc
		valeus.put(MAILBOX_DATA_COLUMN_BCC, bcc);																	// bcc
		valeus.put(MAILBOX_DATA_COLUMN_SUBJECT, subject);															// subject
		valeus.put(MAILBOX_DATA_COLUMN_CONTENT, mailContent);														// mail_content
		valeus.put(MAILBOX_DATA_COLUMN_ATTACHFILE, attachFile);														// attach
		valeus.put(MAILBOX_DATA_COLUMN_DATE, date);																	// date
		valeus.put(MAILBOX_DATA_COLUMN_READ, sRead);																// read
		valeus.put(MAILBOX_DATA_COLUMN_DELETE, MAIL_NOT_DELETE);													// delete
		
		insertIndex = insertSQL(MAILBOX_DATA_TABLE_NAME, valeus);
		
		// Trimming runs only after a successful insert, so a duplicate key that fails to insert
		// leaves the folder untouched.
		if(insertIndex >= 0){
			processLimitMailBox(userMailAddress, folderName);
		}
		
		return insertIndex;
	}
	
	/**
	 * Keeps the eachMailBoxLimitCount newest non-deleted rows. Example with imap, limit 200 and
	 * UIDs 1..203: the count 203 exceeds 200, the 200 highest UIDs are 4..203, their minimum is 4,
	 * and deleting UIDs below 4 removes 1, 2 and 3.
	 */
	public boolean processLimitMailBox(final String userMailAddress, final String mailBoxFolderName){
		boolean result = false;
		
		if(eachMailBoxLimitCount < 0){
			return result;
		}
		
		// 메일함 한계수 이상일경우 체크해서 제거하기 위함
		int count = getMailBoxCount(userMailAddress, mailBoxFolderName, false);
		
		// With a limit of 0 the subquery returns no rows, the minimum is null, and nothing is
		// deleted; trimming happens only when the count is strictly above the limit.
		if(eachMailBoxLimitCount < count){
			String limitData = getEachMailFolderLimitMinValueMailBoxData(userMailAddress, mailBoxFolderName, false);
			if(limitData != null && limitData.length() != 0){
				// The condition delete is hard (bDeleteMark false) and does not filter on
				// d_delete, so rows already marked deleted below the cut-off are removed as well.
				if(mailProtocalType.equals("imap")){
					result = deleteUIDConditionMailBoxData(userMailAddress, mailBoxFolderName, limitData, false, false);
				}
				else{
					result = deleteDateConditionMailBoxData(userMailAddress, mailBoxFolderName, limitData, false, false);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * isAll true counts every row in the folder; false counts only rows whose d_delete is 'N'.
	 * Returns 0 for an empty user or folder, or when the query fails.
	 */
	public int getMailBoxCount(final String userMailAddress, final String mailBoxFolderName, final boolean isAll){
		int count = 0;
		if(userMailAddress != null && userMailAddress.length() != 0 && mailBoxFolderName != null && mailBoxFolderName.length() != 0){
			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select");
			queryBuf.append(" count(*) as ").append(CUSTOM_COUNT);
			queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
			queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
			queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(mailBoxFolderName)).append("'");
			if(isAll == false){
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_NOT_DELETE).append("'");
			}
			Cursor cursor = rawQuery(queryBuf.toString());
			if(cursor!=null && cursor.moveToFirst()){
				count = cursor.getInt(cursor.getColumnIndex(CUSTOM_COUNT)); 
			}
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}
	
	/**
	 * Returns the smallest UID (imap) or date among the newest eachMailBoxLimitCount rows, as
	 * text. The outer min runs over the limited subquery, so the result is the oldest value that
	 * still fits within the limit, and it is null when the subquery is empty.
	 */
	public String getEachMailFolderLimitMinValueMailBoxData(final String userMailAddress, final String mailBoxFolderName, final boolean isAll){

		String minValue = null;
		if(userMailAddress != null && userMailAddress.length() != 0 && mailBoxFolderName != null && mailBoxFolderName.length() != 0){
			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select");
			// d_uid is TEXT, so it is cast for both min and ordering; as text "10" would sort
			// before "9".
			if(mailProtocalType.equals("imap")){
				queryBuf.append(" min(cast(").append("MinTable").append('.').append(MAILBOX_DATA_COLUMN_UID).append(" as integer)) as ").append(CUSTOM_MIN);
			}
			else{
				queryBuf.append(" min(").append("MinTable").append('.').append(MAILBOX_DATA_COLUMN_DATE).append(") as ").append(CUSTOM_MIN);
			}
			queryBuf.append(" from (select");
			if(mailProtocalType.equals("imap")){
				queryBuf.append(" \t").append(MAILBOX_DATA_COLUMN_UID);
			}
			else{
				queryBuf.append(" \t").append(MAILBOX_DATA_COLUMN_DATE);
			}
			queryBuf.append(" \tfrom ").append(MAILBOX_DATA_TABLE_NAME);
			queryBuf.append(" \twhere ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
			queryBuf.append(" \tand ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(mailBoxFolderName)).append("'");
			if(isAll == false){
				queryBuf.append(" \tand ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_NOT_DELETE).append("'");
			}
			if(mailProtocalType.equals("imap")){
				queryBuf.append(" \torder by cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) desc");
			}
			else{
				queryBuf.append(" \torder by ").append(MAILBOX_DATA_COLUMN_DATE).append(" desc");
			}
			if(eachMailBoxLimitCount >= 0){
				queryBuf.append(" \tlimit ").append(eachMailBoxLimitCount);
			}
			queryBuf.append("\t) as ").append("MinTable");
			
			Cursor cursor = rawQuery(queryBuf.toString());
			if(cursor!=null && cursor.moveToFirst()){
				// For imap the integer minimum comes back as text, such as "4", which
				// deleteUIDConditionMailBoxData appends as a bare number.
				minValue = cursor.getString(cursor.getColumnIndex(CUSTOM_MIN));
			}
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		
		return minValue;
	}
	
	/**
	 * Entries with no file name are left out, and an array left empty becomes null, which the
	 * callers store as "". org.json drops a key whose value is null, so a null id or path leaves
	 * that key out of the entry.
	 */
	private JSONArray getJSONAttachFile(ArrayList<AttachFileInfo> attachFiles){
		JSONArray mailAttachFileJson = null;
		
		if(attachFiles != null && !attachFiles.isEmpty())  
		{
			mailAttachFileJson = new JSONArray();
			
			Iterator<AttachFileInfo> iterator = attachFiles.iterator();
			AttachFileInfo attachFileInfo = null;
			while(iterator.hasNext())
			{
				attachFileInfo = iterator.next();
				if(attachFileInfo != null && attachFileInfo.getAttachFileName() != null && attachFileInfo.getAttachFileName().length() != 0)
				{
					JSONObject infoJson = new JSONObject();
					
					final String fileid = attachFileInfo.getAttachFileId();
					final String fileName = attachFileInfo.getAttachFileName();
					final int fileSize = attachFileInfo.getAttachFileSize();
					final String downloadPath = attachFileInfo.getAttachDownloadPath();
					
					try {
						infoJson.put(JSON_KEY_FILEID, fileid);
						infoJson.put(JSON_KEY_FILENAME, fileName);
						infoJson.put(JSON_KEY_FILESIZE, fileSize);
						infoJson.put(JSON_KEY_LOCAL_FILEPATH, downloadPath);
						
						mailAttachFileJson.put(infoJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(mailAttachFileJson != null && mailAttachFileJson.length() == 0)
			{
				mailAttachFileJson = null;
			}
		}
		
		return mailAttachFileJson;
	}
	
	/**
	 * Content map keys are 1 for text and 2 for html; a missing part is written as "", so after a
	 * round trip both keys are present. Returns null for a null or empty map.
	 */
	private JSONObject getJSONMailContent(final HashMap<Integer, String> hmMailContent){
		
		JSONObject mailContentJson = null;
		
		if(hmMailContent != null && hmMailContent.isEmpty() == false){
			// content kinds : 1:text, 2:html
			String textContent = hmMailContent.get(1);
			String htmlContent = hmMailContent.get(2);
			
			textContent = textContent == null ? "" : textContent;
			htmlContent = htmlContent == null ? "" : htmlContent;
			
			try {
				mailContentJson = new JSONObject();
				mailContentJson.put(JSON_KEY_CONTENT_TYPE_TEXT, textContent);
				mailContentJson.put(JSON_KEY_CONTENT_TYPE_HTML, htmlContent);
			} catch (JSONException e) {
				e.printStackTrace();
				mailContentJson = null;
			}
		}
		return mailContentJson;
	}
	
	/**
	 * Entries with a null address are skipped and null names become "", so every stored entry has
	 * both keys. Returns null when nothing is kept.
	 */
	private JSONArray getJSONAddressInfo(ArrayList<AddressInfo> infos){
		JSONArray jsonArray = null;
		
		if(infos != null && infos.isEmpty() == false){
			jsonArray = new JSONArray();
			
			Iterator<AddressInfo> iterator = infos.iterator();
			AddressInfo info = null;
			while(iterator.hasNext()){
				info = iterator.next();
				if(info != null && info.getMailAddress() != null){
					JSONObject infoJson = new JSONObject(); 
					try{
						final String address = info.getMailAddress();
						final String name = info.getName() == null ? "" : info.getName();
						infoJson.put(JSON_KEY_EMAIL_ADDRESS, address);
						infoJson.put(JSON_KEY_EMAIL_NAME, name);
						jsonArray.put(infoJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(jsonArray != null && jsonArray.length() == 0){
				jsonArray = null;
			}
		}
		return jsonArray;
	}
	
	public boolean upateMailBoxDataReadFlag(final MailContentInfo mailContentInfo){
		if(mailContentInfo == null){
			return false;
		}
		return upateMailBoxDataReadFlag(mailContentInfo.getUid(), mailContentInfo.getUserMailAddress(), mailContentInfo.getMailBoxFolderName(), mailContentInfo.isRead());
	}
	
	/**
	 * Returns false when the key cannot be built. execSQL reports success even if no row matches
	 * the key.
	 */
	public boolean upateMailBoxDataReadFlag(final String uid, final String userMailAddress, final String folderFullName, final boolean read){
		boolean result = false;
		
		String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return result;
		}
		
		final String readValue = read ? MAIL_READ : MAIL_NOT_READ;
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("update ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" set ").append(MAILBOX_DATA_COLUMN_READ).append("='").append(readValue).append("'");
		queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("'");
		
		result = execSQL(queryBuf.toString());
		
		return result;
	}
	
	/**
	 * Overwrites only d_content. An empty or null map stores "", which later reads back as null
	 * content.
	 */
	public boolean updateMailBoxDataContent(final MailContentInfo mailContentInfo){
		if(mailContentInfo == null){
			return false;
		}
		return updateMailBoxDataContent(mailContentInfo.getUid(), mailContentInfo.getUserMailAddress(), mailContentInfo.getMailBoxFolderName(), mailContentInfo.getHmContent());
	}
	
	public boolean updateMailBoxDataContent(final String uid, final String userMailAddress, final String folderFullName, final HashMap<Integer, String> hmMailContent){
		boolean result = false;
		
		String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return result;
		}
		
		final JSONObject mailContentJson = getJSONMailContent(hmMailContent);
		// The URL-encoded JSON contains no single quote, so it can sit inside the quoted literal
		// without escaping.
		final String mailContent = mailContentJson == null ? "" : URLEncoder.encode(mailContentJson.toString());
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("update ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" set ").append(MAILBOX_DATA_COLUMN_CONTENT).append("='").append(mailContent).append("'");
		queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("'");
		
		result = execSQL(queryBuf.toString());
		
		return result;
	}
	
	public boolean updateMailBoxDataAttachFileInfo(final MailContentInfo mailContentInfo){
		if(mailContentInfo == null){
			return false;
		}
		return updateMailBoxDataAttachFileInfo(mailContentInfo.getUid(), mailContentInfo.getUserMailAddress(), mailContentInfo.getMailBoxFolderName(), mailContentInfo.getAttachFiles());
	}

	/**
	 * Replaces d_attachfile only; a null or fully filtered list stores "".
	 */
	public boolean updateMailBoxDataAttachFileInfo(final String uid, final String userMailAddress, final String folderFullName, final ArrayList<AttachFileInfo> arrayAttachFile){
		boolean result = false;
		
		String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return result;
		}

		final JSONArray attachFileJson = getJSONAttachFile(arrayAttachFile);
		final String attachFileInfo = attachFileJson == null ? "" : URLEncoder.encode(attachFileJson.toString());
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("update ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" set ").append(MAILBOX_DATA_COLUMN_ATTACHFILE).append("='").append(attachFileInfo).append("'");
		queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("'");
		
		result = execSQL(queryBuf.toString());
		
		return result;
	}
	
	/**
	 * Hard-deletes every message row of the user in all folders, whatever the d_delete mark.
	 */
	public boolean deleteAllMailData(String userMailAddress){
		StringBuffer sqlQuery = new StringBuffer();
		sqlQuery.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
		sqlQuery.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append(" = '").append(escapeSqlValue(userMailAddress)).append("'");
		
		return execSQL(sqlQuery.toString());
	}
	
	/**
	 * Message rows are removed only after the folder rows were deleted without error; the returned
	 * value reflects the folder delete alone.
	 */
	public boolean deleteAllMailFolder(String userMailAddress){
		StringBuffer sqlQuery = new StringBuffer();
		sqlQuery.append("delete from ").append(MAILBOX_FOLDER_TABLE_NAME);
		sqlQuery.append(" where ").append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append(" = '").append(escapeSqlValue(userMailAddress)).append("'");
		
		final boolean result = execSQL(sqlQuery.toString());
		
		if(result){
			deleteAllMailData(userMailAddress);
		}
		
		return result;
	}
	
	/**
	 * Removes the folder row by key and, when that statement succeeds, hard-deletes all message
	 * rows stored under that folder name.
	 */
	public boolean deleteMailFolder(String userMailAddress, String folderFullName){
		boolean result = false;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return result;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return result;
		}
		
		String primaryKey = getMailBoxFolderPrimaryKey(folderFullName, userMailAddress);
		if(primaryKey == null){
			return result;
		}
		
		StringBuffer sqlQuery = new StringBuffer();
		sqlQuery.append("delete from ").append(MAILBOX_FOLDER_TABLE_NAME);
		sqlQuery.append(" where ").append(MAILBOX_FOLDER_COLUMN_KEY).append(" = '").append(primaryKey).append("'");
		result = execSQL(sqlQuery.toString());
		
		if(result){
			deleteMailBoxDataFolderName(userMailAddress, folderFullName, false);		// delete mailBox Data
		}
		
		return result;
	}
	
	/**
	 * With bDeleteMark the rows are only marked d_delete='Y', which hides them from queries run
	 * with isAll false; otherwise the rows are removed.
	 */
	public boolean deleteMailBoxDataFolderName(String userMailAddress, String folderFullName, boolean bDeleteMark){
		boolean result = false;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return result;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return result;
		}
		
		StringBuffer sqlQuery = new StringBuffer();
		if(bDeleteMark){
			sqlQuery.append("update ").append(MAILBOX_DATA_TABLE_NAME);
			sqlQuery.append(" set ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_DELETE).append("'");
		}
		else{
			sqlQuery.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
		}
		sqlQuery.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append(" = '").append(escapeSqlValue(userMailAddress)).append("'");
		sqlQuery.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append(" = '").append(escapeSqlValue(folderFullName)).append("'");
		
		result = execSQL(sqlQuery.toString());
		
		return result;
	}
	
	public boolean deleteMailBoxData(MailContentInfo mailContentInfo, boolean bDeleteMark){
		if(mailContentInfo == null){
			return false;
		}
		return deleteMailBoxData(mailContentInfo.getUid(), mailContentInfo.getUserMailAddress(), mailContentInfo.getMailBoxFolderName(), bDeleteMark);
	}
	
	/**
	 * Soft or hard delete of a single message, chosen by bDeleteMark; an empty folder name leaves
	 * the key null and returns false.
	 */
	public boolean deleteMailBoxData(String uid, String userMailAddress, String folderFullName, boolean bDeleteMark){
		boolean result = false;
		
		if(userMailAddress == null || uid == null || uid.length() == 0){
			return result;
		}
		
		String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return result;
		}
		
		StringBuffer sqlQuery = new StringBuffer();
		if(bDeleteMark){
			sqlQuery.append("update ").append(MAILBOX_DATA_TABLE_NAME);
			sqlQuery.append(" set ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_DELETE).append("'");
		}
		else{
			sqlQuery.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
		}
		sqlQuery.append(" where ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("'");
		
		result = execSQL(sqlQuery.toString());
		
		return result;
	}

	/**
	 * after true affects dates later than conditionDate, false those earlier; rows equal to it are
	 * kept either way. The comparison is on text, which matches time order only because both sides
	 * use the 14-digit format.
	 */
	public boolean deleteDateConditionMailBoxData(final String userMailAddress, final String mailBoxFolderName, final String conditionDate, final boolean after, final boolean bDeleteMark){
		boolean result = false;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return result;
		}
		else if(conditionDate == null || conditionDate.length() == 0){
			return result;
		}
		else if(conditionDate.length() != DATE_FORMAT.length()){
			Log.e(TAG, "conditionDate.length() : " + conditionDate.length() + ", DATE_FORMAT.length() : " + DATE_FORMAT.length());
			return result;
		}
		
		StringBuffer sqlQuery = new StringBuffer();
		if(bDeleteMark){
			sqlQuery.append("update ").append(MAILBOX_DATA_TABLE_NAME);
			sqlQuery.append(" set ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_DELETE).append("'");
		}
		else{
			sqlQuery.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
		}
		sqlQuery.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		sqlQuery.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(mailBoxFolderName)).append("'");
		if(after){
			sqlQuery.append(" and ").append(MAILBOX_DATA_COLUMN_DATE).append(">'").append(escapeSqlValue(conditionDate)).append("'");
		}
		else{
			sqlQuery.append(" and ").append(MAILBOX_DATA_COLUMN_DATE).append("<'").append(escapeSqlValue(conditionDate)).append("'");
		}
		
		result = execSQL(sqlQuery.toString());
		
		return result;
	}
	
	/**
	 * Compares the UID as an integer, so with conditionUID "4" and after false the rows with UIDs
	 * 1, 2 and 3 are affected while 4 and 10 are kept.
	 */
	public boolean deleteUIDConditionMailBoxData(final String userMailAddress, final String mailBoxFolderName, final String conditionUID, final boolean after, final boolean bDeleteMark){
		boolean result = false;
		
		if(mailProtocalType.equals("imap") == false){
			throw new IllegalArgumentException("mailProtocalType is not IMAP (mailProtocalType:"+mailProtocalType+")");
		}
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return result;
		}
		else if(conditionUID == null || conditionUID.length() == 0){
			return result;
		}
		
		StringBuffer sqlQuery = new StringBuffer();
		if(bDeleteMark){
			sqlQuery.append("update ").append(MAILBOX_DATA_TABLE_NAME);
			sqlQuery.append(" set ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_DELETE).append("'");
		}
		else{
			sqlQuery.append("delete from ").append(MAILBOX_DATA_TABLE_NAME);
		}
		sqlQuery.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		sqlQuery.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(mailBoxFolderName)).append("'");
		if(after){
			sqlQuery.append(" and cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) > ").append(conditionUID);
		}
		else{
			sqlQuery.append(" and cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) <").append(conditionUID);
		}
		
		result = execSQL(sqlQuery.toString());
		
		return result;
	}
	
	/**
	 * Returns null, not an empty list, when the user has no folders or the address is empty.
	 */
	public ArrayList<String> getAllFolderNames(String userMailAddress){
		ArrayList<String> arrayFolderName = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return arrayFolderName;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" ").append(MAILBOX_FOLDER_COLUMN_FOLDERNAME);
		queryBuf.append(" from ").append(MAILBOX_FOLDER_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		queryBuf.append(" group by ").append(MAILBOX_FOLDER_COLUMN_FOLDERNAME);
		
		Cursor cursor = rawQuery(queryBuf.toString());
		
		if(cursor!=null && cursor.moveToFirst()){
			arrayFolderName = new ArrayList<String>();
			String folderName = null;
			do{
				folderName = cursor.getString(cursor.getColumnIndex(MAILBOX_FOLDER_COLUMN_FOLDERNAME));
				if(folderName != null && folderName.length() != 0){
					if(!arrayFolderName.contains(folderName)){
						arrayFolderName.add(folderName);
					}
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		
		if(arrayFolderName != null && arrayFolderName.isEmpty()){
			arrayFolderName = null;
		}
		
		return arrayFolderName;
	}
	
	/**
	 * Opens and closes its own cursor; false also covers an empty user or folder name, since
	 * searchMailFolder returns null in those cases.
	 */
	public boolean isExsitMailFolderName(String userMailAddress, String folderFullName){
		boolean exsit = false;
		
		Cursor cursor = searchMailFolder(userMailAddress, folderFullName);
		if(cursor!=null && cursor.moveToFirst()){
			exsit = true; 
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return exsit;
	}
	
	/**
	 * Looks up the single folder row by its key; the caller must close the returned cursor.
	 */
	public Cursor searchMailFolder(String userMailAddress, String folderFullName){
		Cursor cursor = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return cursor;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return cursor;
		}
		
		final String primaryKey = getMailBoxFolderPrimaryKey(folderFullName, userMailAddress);
		if(primaryKey == null){
			return cursor;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_FOLDER_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_FOLDER_COLUMN_KEY).append("='").append(primaryKey).append("'");
		
		cursor = rawQuery(queryBuf.toString());
		
		return cursor;
	}
	
	/**
	 * Counts rows with d_read 'N' regardless of the d_delete mark. With subfolders included the
	 * folder name becomes a LIKE prefix, so 'INBOX%' counts INBOX itself and every folder whose
	 * name starts with INBOX.
	 */
	public int getFolderUnReadMailCount(final String userMailAddress, final String folderFullName, final boolean includeSubFolerUnReadCount){
		//
		// 폴더별 읽지 않은 메일 갯수 카운트 하기 위한 쿼리
		//select
		// count(*)
		//from MAILBOX_DATA
		//where d_usermailaddress='user@mail.example' 
		//and d_foldername like 'INBOX%' 
		//and d_read='N'
		//
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" count(*)");
		queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		if(includeSubFolerUnReadCount){
			queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append(" like '").append(escapeSqlValue(folderFullName)).append("%'");
		}
		else{
			queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(folderFullName)).append("'");
		}
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_READ).append("='").append(MAIL_NOT_READ).append("'");
		
		int count = 0;
		
		Cursor cursor = rawQuery(queryBuf.toString());
		if(cursor!=null && cursor.moveToFirst()){
			count = cursor.getInt(0); 
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return count;
	}
	
	/**
	 * Root folders are those stored with an empty or null parent name.
	 */
	public ArrayList<FolderInfo> getRootMailBoxFolderNames(String userMailAddress, boolean subFolerUnReadCount){
		return getChildMailFolderNames(userMailAddress, null, subFolerUnReadCount);
	}
	
	
	/**
	 * Builds one FolderInfo per child row and runs a separate unread-count query for each. Returns
	 * null when the user is empty or no child exists.
	 */
	public ArrayList<FolderInfo> getChildMailFolderNames(String userMailAddress, String parentFolderName, boolean includeSubFolerUnReadCount){
		ArrayList<FolderInfo> arrayFolderName = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return arrayFolderName;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_FOLDER_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		if(parentFolderName == null || parentFolderName.length() == 0){
			queryBuf.append(" and (").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append(" is null or length(").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append(") = 0) ");
		}
		else{
			queryBuf.append(" and ").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append("='").append(escapeSqlValue(parentFolderName)).append("'");
		}
		
		Cursor cursor = rawQuery(queryBuf.toString());
		
		if(cursor!=null && cursor.moveToFirst()){
			arrayFolderName = new ArrayList<FolderInfo>();
			String folderFullName = null;
			String parentFolderFullName = null;
			do{
				folderFullName = cursor.getString(cursor.getColumnIndex(MAILBOX_FOLDER_COLUMN_FOLDERNAME));
				parentFolderFullName = cursor.getString(cursor.getColumnIndex(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME));
				if(folderFullName != null && folderFullName.length() != 0){
					// For a root such as INBOX with includeSubFolerUnReadCount true, the count
					// covers INBOX and every folder whose name starts with "INBOX".
					int unReadMailCount = getFolderUnReadMailCount(userMailAddress, folderFullName, includeSubFolerUnReadCount);
					FolderInfo info = new FolderInfo(folderFullName, parentFolderFullName, unReadMailCount);
					arrayFolderName.add(info);
				}
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		
		if(arrayFolderName != null && arrayFolderName.isEmpty()){
			arrayFolderName = null;
		}
		
		return arrayFolderName;
	}
	
	/**
	 * Same filter as getChildMailFolderNames but returns the raw cursor, which the caller must
	 * close.
	 */
	public Cursor searchChildMailFolderNames(String userMailAddress, String parentFolderName){
		Cursor cursor = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return cursor;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_FOLDER_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		if(parentFolderName == null || parentFolderName.length() == 0){
			queryBuf.append(" and (").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append(" is null or length(").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append(") = 0) ");
		}
		else{
			queryBuf.append(" and ").append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append("='").append(escapeSqlValue(parentFolderName)).append("'");
		}
		
		cursor = rawQuery(queryBuf.toString());
		
		return cursor;
	}
	
	/**
	 * Returns the newest row (highest UID or latest date) as a MailContentInfo, or null when the
	 * folder is empty or the inputs are empty.
	 */
	public MailContentInfo getLastMailBoxData(String userMailAddress, String folderFullName, boolean isAll){
		MailContentInfo mailContentInfo = null;
		
		Cursor cursor = searchLastMailBoxData(userMailAddress, folderFullName, isAll);
		if(cursor!=null && cursor.moveToFirst()){
			mailContentInfo = parsingMailContentInfo(cursor); 
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return mailContentInfo;
	}
	
	/**
	 * The parentheses keep the folder and delete conditions grouped before ORDER BY; with isAll
	 * true only the closing parenthesis is added.
	 */
	public Cursor searchLastMailBoxData(String userMailAddress, String folderFullName, boolean isAll){
		Cursor cursor = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return cursor;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return cursor;
		}
		
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" where (").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(folderFullName)).append("'");
		if(isAll == false){
			queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_NOT_DELETE).append("')");
		}
		else{
			queryBuf.append(")");
		}
		
		if(mailProtocalType.equals("imap")){
			queryBuf.append(" order by cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) desc");
		}
		else{
			queryBuf.append(" order by ").append(MAILBOX_DATA_COLUMN_DATE).append(" desc");
		}
		queryBuf.append(" limit 1");
		
		System.out.println("(searchLastMailBoxData)queryBuf.toString() : " + queryBuf.toString());
		cursor = rawQuery(queryBuf.toString());
		
		return cursor;
	}
	
	/**
	 * Starts from true, so empty inputs, an unbuildable key, or a message not stored locally all
	 * report the message as deleted.
	 */
	public boolean isDeleteMailBoxData(String userMailAddress, String folderFullName, String uid){
		boolean isDelete = true;
		if(userMailAddress == null || userMailAddress.length() == 0){
			return isDelete;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return isDelete;
		}
		

		final String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return isDelete;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" ").append(MAILBOX_DATA_COLUMN_DELETE);
		queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" where (").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(folderFullName)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("')");

		Cursor cursor = rawQuery(queryBuf.toString());
		if(cursor!=null && cursor.moveToFirst()){
			final String cusorDelete = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_DELETE));
			isDelete = (cusorDelete != null && cusorDelete.equals(MAIL_DELETE));
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		
		return isDelete;
	}
	/**
	 * Loads one message by user, folder and UID, and returns null when no row matches.
	 */
	public MailContentInfo getMailData(String userMailAddress, String folderName, String uid){
		MailContentInfo mailContentInfo = null;
		
		Cursor cursor = searchMailData(userMailAddress, folderName, uid);
		if(cursor!=null && cursor.moveToFirst()){
			mailContentInfo = parsingMailContentInfo(cursor); 
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return mailContentInfo;
	}
	
	/**
	 * The key already encodes user, UID and folder, so the two extra conditions narrow nothing
	 * further but are kept in the query.
	 */
	public Cursor searchMailData(String userMailAddress, String folderFullName, String uid){
		Cursor cursor = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return cursor;
		}
		else if(folderFullName == null || folderFullName.length() == 0){
			return cursor;
		}
		
		
		final String primaryKey = getMailBoxDataPrimaryKey(uid, userMailAddress, folderFullName);
		if(primaryKey == null){
			return cursor;
		}
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" where (").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(folderFullName)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_KEY).append("='").append(primaryKey).append("')");
		
		cursor = rawQuery(queryBuf.toString());
		
		return cursor;
	}
	
	/**
	 * Returns all non-deleted rows of the folder, newest first, with no word filter and no LIMIT
	 * because limitCount is -1.
	 */
	public Cursor searchMailBoxData(String userMailAddress, String folderName){
		return searchMailBoxData(userMailAddress, folderName, 10, null, 0, -1, false, true);
	}
	
	public Cursor searchMailBoxData(String userMailAddress, String folderName, int offsetIndex, int limitCount){
		return searchMailBoxData(userMailAddress, folderName, 10, null, offsetIndex, limitCount, false, true);
	}
	
	public Cursor searchMailBoxData(String userMailAddress, String folderName, int offsetIndex, int limitCount, boolean orderByDesc){
		return searchMailBoxData(userMailAddress, folderName, 10, null, offsetIndex, limitCount, false, orderByDesc);
	}
	
	public Cursor searchMailBoxData(String userMailAddress, String folderName, int offsetIndex, int limitCount, boolean isAll, boolean orderByDesc){
		return searchMailBoxData(userMailAddress, folderName, 10, null, offsetIndex, limitCount, isAll, orderByDesc);
	}
	
	/**
	 * A null searchWord disables every word filter. A negative limitCount drops LIMIT and, with
	 * it, the offset; otherwise offset 20 and limit 10 give "limit 10 offset 20", rows 21 to 30 in
	 * the chosen order.
	 */
	public Cursor searchMailBoxData(String userMailAddress, String folderName, int searchKind, String searchWord, int offsetIndex, int limitCount, boolean isAll, boolean orderByDesc){
		Cursor cursor = null;
		
		if(userMailAddress == null || userMailAddress.length() == 0){
			return cursor;
		}
		else if(folderName == null || folderName.length() == 0){
			return cursor;
		}

		if(offsetIndex < 0){
			offsetIndex = 0;
		}	
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select");
		queryBuf.append(" *");
		queryBuf.append(" from ").append(MAILBOX_DATA_TABLE_NAME);
		queryBuf.append(" where ").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append("='").append(escapeSqlValue(userMailAddress)).append("'");
		queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append("='").append(escapeSqlValue(folderName)).append("'");
		if(isAll == false){
			queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_DELETE).append("='").append(MAIL_NOT_DELETE).append("'");
		}
		if(searchWord != null)
		{
			switch (searchKind) 
			{
			case MAIL_SEARCH_NONE:
				break;
			// Subjects are stored URL-encoded, so the word is encoded the same way before
			// matching; "a b" becomes "a+b" and is then LIKE-escaped so the % in encoded bytes
			// matches literally.
			case MAIL_SEARCH_SUBJECT:
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_SUBJECT)
									.append(" like '%").append(escapeLikeValue(URLEncoder.encode(searchWord))).append("%' escape '\\'");
				break;
			// Matches against the raw JSON text of d_from, so the word can hit an address or a
			// name; % and _ in the word act as LIKE wildcards here.
			case MAIL_SEARCH_FROM_ADDRESS:
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_FROM)
									.append(" like '%").append(escapeSqlValue(searchWord)).append("%'");
				break;
			case MAIL_SEARCH_TO_ADDRESS:
				queryBuf.append(" and ").append(MAILBOX_DATA_COLUMN_TO)
									.append(" like '%").append(escapeSqlValue(searchWord)).append("%'");
				break;
			case MAIL_SEARCH_ALL:
				queryBuf.append(" and (").append(MAILBOX_DATA_COLUMN_SUBJECT)
									.append(" like '%").append(escapeLikeValue(URLEncoder.encode(searchWord))).append("%' escape '\\'");
				queryBuf.append(" or ").append(MAILBOX_DATA_COLUMN_FROM)
									.append(" like '%").append(escapeSqlValue(searchWord)).append("%'");
				queryBuf.append(" or ").append(MAILBOX_DATA_COLUMN_TO)
									.append(" like '%").append(escapeSqlValue(searchWord)).append("%')");
				break;
			default:
				break;
			}
		}
		
		// For non-imap protocols rows with an empty date sort first in ascending order and last in
		// descending order.
		if(orderByDesc){
			if(mailProtocalType.equals("imap")){
				queryBuf.append(" order by cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) desc");
			}
			else{
				queryBuf.append(" order by ").append(MAILBOX_DATA_COLUMN_DATE).append(" desc");
			}
		}
		else{
			if(mailProtocalType.equals("imap")){
				queryBuf.append(" order by cast(").append(MAILBOX_DATA_COLUMN_UID).append(" as integer) asc");
			}
			else{
				queryBuf.append(" order by ").append(MAILBOX_DATA_COLUMN_DATE).append(" asc");
			}
		}
		
		if(limitCount >= 0){
			if(offsetIndex == 0){
				queryBuf.append(" limit ").append(limitCount);
			}
			else{
				queryBuf.append(" limit ").append(limitCount).append(" offset ").append(offsetIndex);
			}
		}
		
		cursor = rawQuery(queryBuf.toString());
		
		return cursor;
	}
	
	/**
	 * Reads the row the cursor is already on, so the caller must move it first. Each JSON field is
	 * parsed in its own try block, so a bad address, content or attachment value loses only that
	 * field; d_delete is not carried into the result.
	 */
	public MailContentInfo parsingMailContentInfo(Cursor cursor){
		MailContentInfo mailContentInfo = null;
		
		if(cursor == null || cursor.isClosed()){
			return mailContentInfo;
		}
		
		cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_KEY));
		final String cusorUid = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_UID));
		final String cusorUserMailAddr = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS));
		final String cusorFolderName = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_FOLDERNAME));
		final String cusorFrom = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_FROM));
		final String cusorTo = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_TO));
		final String cusorCc = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_CC));
		final String cusorBcc = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_BCC));
		String cusorSubject = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_SUBJECT));
		String cusorContent = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_CONTENT));
		String cusorAttachFile = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_ATTACHFILE));
		final String cusorDate = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_DATE));
		final String cusorRead = cursor.getString(cursor.getColumnIndex(MAILBOX_DATA_COLUMN_READ));
		
		// address kinds : 0:from, 1:to, 2:cc, 3:bcc
		HashMap<Integer, ArrayList<AddressInfo>> hmMailAddressInfo = new HashMap<Integer, ArrayList<AddressInfo>>();
		try { parsingMailAddressInfo(0, hmMailAddressInfo, cusorFrom); } catch (Exception e) { e.printStackTrace(); }
		try { parsingMailAddressInfo(1, hmMailAddressInfo, cusorTo); } catch (Exception e) { e.printStackTrace(); }
		try { parsingMailAddressInfo(2, hmMailAddressInfo, cusorCc); } catch (Exception e) { e.printStackTrace(); }
		try { parsingMailAddressInfo(3, hmMailAddressInfo, cusorBcc); } catch (Exception e) { e.printStackTrace(); }
		
		if(cusorSubject != null && cusorSubject.length() > 0){
			cusorSubject = URLDecoder.decode(cusorSubject);
		}
		
		HashMap<Integer, String> hmMailContent = null;
		if(cusorContent != null && cusorContent.length() > 0){
			cusorContent = URLDecoder.decode(cusorContent);
			try { hmMailContent = parsingMailContent(cusorContent); } catch (Exception e) { e.printStackTrace(); }
		}
		
		ArrayList<AttachFileInfo> arrayAttachFileInfo = null;
		if(cusorAttachFile != null && cusorAttachFile.length() > 0){
			cusorAttachFile = URLDecoder.decode(cusorAttachFile);
			try { arrayAttachFileInfo = parsingAttachInfo(cusorUid, cusorAttachFile); } catch (Exception e) { e.printStackTrace(); }
		}
		
		// An empty or unparseable date yields null here, and -1 is stored in the result.
		Calendar dateCalendar = getCalendar(DATE_FORMAT, cusorDate);
		boolean isRead = false;
		if(cusorRead != null && cusorRead.length() > 0){
			isRead = cusorRead.equals(MAIL_READ);
		}

		mailContentInfo = new MailContentInfo(cusorUid, cusorUserMailAddr, cusorFolderName);
		mailContentInfo.setHmAddress(hmMailAddressInfo);
		mailContentInfo.setAttachFiles(arrayAttachFileInfo);
		mailContentInfo.setMailSubject(cusorSubject);
		mailContentInfo.setHmContent(hmMailContent);
		mailContentInfo.setDate((dateCalendar == null ? -1 : dateCalendar.getTimeInMillis()));
		mailContentInfo.setRead(isRead);
		
		return mailContentInfo;
	}
	
	/**
	 * Kind 0 (from) is a single JSON object and kinds 1 to 3 are arrays; any other kind is
	 * ignored. A missing name key makes getString throw, which the caller catches, losing that
	 * whole kind.
	 */
	private void parsingMailAddressInfo(final int seperator, HashMap<Integer, ArrayList<AddressInfo>> hmMailAddressInfo, String recipientAddressJsonInfo) throws Exception{
		if(hmMailAddressInfo == null){
			return;
		}
		else if(recipientAddressJsonInfo == null || recipientAddressJsonInfo.length() == 0){
			return;
		}
		else{
			switch(seperator)
			{
				case 0:
				case 1:
				case 2:
				case 3:
					JSONObject json;
					if(seperator == 0)
					{
						json = new JSONObject(recipientAddressJsonInfo);
						ArrayList<AddressInfo> arrayAddressInfo = new ArrayList<AddressInfo>();
						if(json.has(JSON_KEY_EMAIL_ADDRESS))
						{
							String address = json.getString(JSON_KEY_EMAIL_ADDRESS);
							String name = json.getString(JSON_KEY_EMAIL_NAME);
							
							if(address != null && address.length() > 0){
								arrayAddressInfo.add(new AddressInfo(0, address, name));
							}
						}
						// Only non-empty lists are put in the map, so an absent kind means no
						// addresses rather than an empty list.
						if(arrayAddressInfo.isEmpty() == false){
							hmMailAddressInfo.put(0, arrayAddressInfo);
						}
					}
					else
					{
						JSONArray jsonArray = new JSONArray(recipientAddressJsonInfo);
						if(jsonArray != null && jsonArray.length() > 0)
						{
							ArrayList<AddressInfo> arrayAddressInfo = new ArrayList<AddressInfo>();
							for(int i =0; i< jsonArray.length(); i++)
							{
								json = jsonArray.getJSONObject(i);
								if(json.has(JSON_KEY_EMAIL_ADDRESS))
								{
									String address = json.getString(JSON_KEY_EMAIL_ADDRESS);
									String name = json.getString(JSON_KEY_EMAIL_NAME);
									
									if(address != null && address.length() > 0){
										arrayAddressInfo.add(new AddressInfo(seperator, address, name));
									}
								}
							}
							if(arrayAddressInfo.isEmpty() == false){
								hmMailAddressInfo.put(seperator, arrayAddressInfo);
							}
						}
					}
				    break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Maps "text" to key 1 and "html" to key 2; an object with neither key gives null. Empty
	 * strings are kept, since the writer stores "" for a missing part.
	 */
	private HashMap<Integer, String> parsingMailContent(String mailContentJsonInfo) throws Exception{
		
		HashMap<Integer, String> hmMailContentInfo = null;
		
		if(mailContentJsonInfo == null || mailContentJsonInfo.length() == 0){
			return hmMailContentInfo;
		}
		
		hmMailContentInfo = new HashMap<Integer, String>();
		
		JSONObject json = new JSONObject(mailContentJsonInfo);
		if(json.has(JSON_KEY_CONTENT_TYPE_TEXT)){
			hmMailContentInfo.put(1, json.getString(JSON_KEY_CONTENT_TYPE_TEXT));
		}
		
		if(json.has(JSON_KEY_CONTENT_TYPE_HTML)){
			hmMailContentInfo.put(2, json.getString(JSON_KEY_CONTENT_TYPE_HTML));
		}
		
		if(hmMailContentInfo.isEmpty()){
			hmMailContentInfo = null;
		}
	
		return hmMailContentInfo;
	}

	/**
	 * Every entry gets the row's UID. Entries without a file name are skipped; an entry missing
	 * the fileid or filesize key makes getString or getInt throw, which the caller catches,
	 * leaving the whole list null.
	 */
	private ArrayList<AttachFileInfo> parsingAttachInfo(String uid, String attachFileJsonInfo) throws Exception{

		ArrayList<AttachFileInfo> arrayAttachFileInfo = null;
		
		if(attachFileJsonInfo == null || attachFileJsonInfo.length() == 0){
			return arrayAttachFileInfo;
		}
		
		JSONArray jsonArray = new JSONArray(attachFileJsonInfo);
		if(jsonArray != null && jsonArray.length() > 0)
		{
			arrayAttachFileInfo = new ArrayList<AttachFileInfo>();
			JSONObject json;
			for(int i =0; i< jsonArray.length(); i++)
			{
				json = jsonArray.getJSONObject(i);
				if(json.has(JSON_KEY_FILENAME))
				{
					final String fileId = json.getString(JSON_KEY_FILEID);
					final String fileName = json.getString(JSON_KEY_FILENAME);
					final int fileSize = json.getInt(JSON_KEY_FILESIZE);
					
					String downloadPath = null;
					// The local path is optional because org.json omits a key whose value was null
					// when the entry was written.
					if(json.has(JSON_KEY_LOCAL_FILEPATH)){
						downloadPath = json.getString(JSON_KEY_LOCAL_FILEPATH);
					}
					
					arrayAttachFileInfo.add(new AttachFileInfo(uid, fileId, fileName, fileSize, downloadPath));
				}
			}
		}
		
		if(arrayAttachFileInfo == null || arrayAttachFileInfo.isEmpty()){
			arrayAttachFileInfo = null;
		}
		
		return arrayAttachFileInfo;
	}
	

    /**
     * Creates the schema on first open; DATABASE_VERSION is compared by SQLiteOpenHelper to decide
     * whether onUpgrade runs.
     */
    private class MailSQLiteOpenHelper extends SQLiteOpenHelper {
    	
    	MailSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    	
    	//d_key | d_uid | d_usermailaddress | d_foldername | d_from | d_to | d_cc | d_bcc | d_subject | d_content | d_attachfile | d_date | d_delete | d_read
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            // d_key is the URL-encoded user|uid|folder string used as primary key, so inserting
            // the same message twice fails instead of duplicating it. d_delete and d_read default
            // to 'N'.
            final StringBuffer createMailBoxDataBuf = new StringBuffer();
            createMailBoxDataBuf.append("CREATE TABLE ").append(MAILBOX_DATA_TABLE_NAME);
            createMailBoxDataBuf.append('(').append(MAILBOX_DATA_COLUMN_KEY).append(' ').append("TEXT PRIMARY KEY").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_UID).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_FOLDERNAME).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_FROM).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_TO).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_CC).append(' ').append("TEXT").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_BCC).append(' ').append("TEXT").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_SUBJECT).append(' ').append("TEXT").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_CONTENT).append(' ').append("TEXT").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_ATTACHFILE).append(' ').append("TEXT").append(',');
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_DATE).append(' ').append("TEXT").append(',');
            // The from and to columns are NOT NULL, which is why insertMailBoxData writes "" when
            // there are no addresses.
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_DELETE).append(' ').append("TEXT NOT NULL DEFAULT '").append(MAIL_NOT_DELETE).append("',");
            createMailBoxDataBuf.append(MAILBOX_DATA_COLUMN_READ).append(' ').append("TEXT NOT NULL DEFAULT '").append(MAIL_NOT_READ).append("')");

            db.execSQL(createMailBoxDataBuf.toString());
            
            // INDEX CREATE
            final StringBuffer createIndexMailBoxUserMailAddressBuf = new StringBuffer();
            // Indexes on user, folder and date back the WHERE filters and date ordering used by
            // the queries above.
            createIndexMailBoxUserMailAddressBuf.append("Create Index ").append(INDEX_MAILBOX_TABLE_USEREMAILADDRESS).append(" ON ").append(MAILBOX_DATA_TABLE_NAME).append("(").append(MAILBOX_DATA_COLUMN_USER_MAIL_ADDRESS).append(");");
            
            db.execSQL(createIndexMailBoxUserMailAddressBuf.toString());
            
            final StringBuffer createIndexMailBoxFolderNameBuf = new StringBuffer();
            createIndexMailBoxFolderNameBuf.append("Create Index ").append(INDEX_MAILBOX_TABLE_FOLDERNAME).append(" ON ").append(MAILBOX_DATA_TABLE_NAME).append("(").append(MAILBOX_DATA_COLUMN_FOLDERNAME).append(");");
            
            db.execSQL(createIndexMailBoxFolderNameBuf.toString());
            
            final StringBuffer createIndexMailBoxDateBuf = new StringBuffer();
            createIndexMailBoxDateBuf.append("Create Index ").append(INDEX_MAILBOX_TABLE_DATE).append(" ON ").append(MAILBOX_DATA_TABLE_NAME).append("(").append(MAILBOX_DATA_COLUMN_DATE).append(");");
            
            db.execSQL(createIndexMailBoxDateBuf.toString());


            final StringBuffer createMailBoxFolderBuf = new StringBuffer();
            // IF NOT EXISTS matters on upgrade: onUpgrade drops only the data table, so the folder
            // table still exists when onCreate runs again.
            createMailBoxFolderBuf.append("CREATE TABLE IF NOT EXISTS ").append(MAILBOX_FOLDER_TABLE_NAME);
            createMailBoxFolderBuf.append('(').append(MAILBOX_FOLDER_COLUMN_KEY).append(' ').append("TEXT PRIMARY KEY").append(',');
            createMailBoxFolderBuf.append(MAILBOX_FOLDER_COLUMN_USER_MAIL_ADDRESS).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxFolderBuf.append(MAILBOX_FOLDER_COLUMN_FOLDERNAME).append(' ').append("TEXT NOT NULL").append(',');
            createMailBoxFolderBuf.append(MAILBOX_FOLDER_COLUMN_PARENT_FOLDERNAME).append(' ').append("TEXT").append(")");

            db.execSQL(createMailBoxFolderBuf.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping the data table also drops its indexes, so onCreate can create them again
            // without a conflict; stored messages are lost while folder rows are kept.
            db.execSQL("DROP TABLE IF EXISTS " + MAILBOX_DATA_TABLE_NAME);
            onCreate(db);
        }
    }
    
    /**
     * Returns null for an empty format or value, or when parsing fails. The text is read in the
     * default time zone, the same zone DateFormat.format used when writing, so for
     * "20240131235959" the result holds that wall-clock time.
     */
    public Calendar getCalendar(String srcDateFormat, String srcDateValue){
    	Calendar calendar = null;
    	
    	if(srcDateFormat == null || srcDateFormat.length() == 0){
    		return calendar;
    	}
    	else if(srcDateValue == null || srcDateValue.length() == 0){
    		return calendar;
    	}
    	
    	SimpleDateFormat format = new SimpleDateFormat(srcDateFormat);
    	Date date;
    	try {
			date = format.parse(srcDateValue);
			
			if(date == null){
				return calendar;
			}
			
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
    	
    	return calendar;
    }
}
