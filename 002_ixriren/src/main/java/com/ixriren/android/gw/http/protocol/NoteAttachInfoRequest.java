/*
 * Builds the request that reports attachment names and sizes under service code P032. The
 * constructor turns the given paths into File objects and keeps only those that exist at that
 * moment. makeSendFileInfo reads that list into a JSON string. getUrlParam form-encodes that
 * string next to the company code and user id from preferences, while the JSON body is always an
 * empty object.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteAttachInfoRequest extends CommonRequest {

	/**
	 * 1024 * 1024 * 1 = 1,048,576 bytes.
	 */
	public static final long BLOCKSIZE = 1024 * 1024 * 1;
	/**
	 * Stays null when the constructor gets null paths; otherwise it is a list, which is empty if
	 * no path existed.
	 */
	private List<File> attachFileList = null;
	
	public NoteAttachInfoRequest(Context context, SessionData session, List<String> files) {
		super(context, session);
		makeFileList(files);
	}
	
	public List<File> getAttachFileList() {
		return attachFileList;
	}
	
	/**
	 * 지정한 index의  file을 반환한다.</br>
	 * file이 없는 경우 null</br>
	 */
	public File getAttachFile(int index) {
		if(attachFileList != null && attachFileList.isEmpty() == false) {
			// The index must lie in 0..getAttachFileCount()-1; List.get throws for any other
			// index.
			return attachFileList.get(index);
		}
		return null;
	}
	
	/**
	 * file의 개수, 없으 경우 0</br>
	 */
	public int getAttachFileCount() {
		if(attachFileList != null && attachFileList.isEmpty() == false) {
			return attachFileList.size();
		}
		return 0;
	}
	
	private void makeFileList(List<String> paths) {
		if(paths == null) {
			return;
		}
		
		if(attachFileList == null) {
			attachFileList = new ArrayList<File>();
		}
		
		File file;
		for (String path : paths) {
			file = new File(path);
			// Missing paths are dropped silently, so indexes here need not match the caller's path
			// list; duplicate paths are kept.
			if(file.exists()) {
				attachFileList.add(file);
			}
		}
	}
	
	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
	
	/**
	 * 첨부파일 정보<br>
	 * sFileNMs : 파일이름1?파일이름2?...<br>
	 * sFileSZs : 파일사이즈1?파일사이즈2?...<br>
	 * (파일구분자는 ?)
	 */
	public String makeSendFileInfo() {
		JSONObject obj = new JSONObject();
		File file;
		StringBuffer fileNmSb = new StringBuffer();
		StringBuffer fileSzSb = new StringBuffer();
		for(int i=0; i < getAttachFileCount(); i++) {
			file = attachFileList.get(i);
			// Entries that are no longer regular files, such as directories or files deleted after
			// construction, are skipped.
			if(file.isFile() == false) {
				continue;
			}
			
			// The separator goes before every entry but the first: a.txt (10 bytes) and b.png
			// (2048 bytes) give "a.txt?b.png" and "10?2048", and with no files both values are
			// empty strings.
			if(fileNmSb.length() != 0) { 
				fileNmSb.append("?");
				fileSzSb.append("?");
			}
			
			fileNmSb.append(file.getName());
			fileSzSb.append(file.length());
		}
		try {
			obj.put("sFileNMs", fileNmSb.toString());
			obj.put("sFileSZs", fileSzSb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(getContext());
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileGwid", prefs.getCompCode()));
		params.add(new BasicNameValuePair("userid", prefs.getId()));
		params.add(new BasicNameValuePair("SendFileInfo", makeSendFileInfo()));
		
		// The JSON's braces, quotes and ? separators are percent-encoded, so SendFileInfo travels
		// as one value.
		String urlParam = URLEncodedUtils.format(params, "UTF-8");
		
		return urlParam;
	}

	@Override
	public String getServiceCode() {
		return "P032";
	}
	
	@Override
	public int getTransferSystem() {
		return 2;
	}
}
