/*
 * Receives a stream shared by another app, resolves it to a file path, copies that file into the
 * app's file directory and then opens either the login screen or the file browser. onCreate drives
 * the whole flow: uriToPath turns the shared Uri into a path, isInAppDataDir rejects paths inside
 * the app's own data directory, and the copy then runs inline in onCreate. The activity finishes
 * itself in every case, whether the copy succeeded, failed or never started.
 */
package com.ixriren.android.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.ActionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 * 1. 개요 : 파일 명령을 받아 파일 브라우저로 보내는 중간화면 액티비티
 * </pre>
 */

public class ShareActionActivity extends Activity {
	
	/**
	 * Values for the "EXTRA_ACTION_MOVE_SEPERATOR" extra put on the login intent; this class sends
	 * only ACTION_MOVE_FILE_MANAGER (10).
	 */
	public static final int ACTION_MOVE_NONE = 0;
	public static final int ACTION_MOVE_FILE_MANAGER = 10; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_c2dm);

		GroupwareApp.settingStickMode();
		
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra(Intent.EXTRA_STREAM)){
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			String path = uriToPath(uri);
			
			// A Uri that cannot be resolved, or one pointing into the app's own data directory,
			// gets an error toast and ends the activity before any copy.
			if(path==null || isInAppDataDir(new File(path))){
				Toast.makeText(this, getString(R.string.error_share_action), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			File file = new File(path);
			// The target keeps only the source's file name, so two shared files with the same
			// name, even from different folders, land on the same target.
			File share_file = new File( GroupwareApp.FILE_DIR_PATH + File.separator + file.getName());
			if(file.exists()){
				// 해당 파일 복사
				boolean isFileCopyed = false;
				InputStream inputStream =null;
				OutputStream outputStream = null;
				try{
					// An existing target of that name is deleted first, so the new copy replaces
					// it.
					if(share_file.exists()) {
						share_file.delete();
					}
					
					share_file.createNewFile();
					inputStream = new FileInputStream(file);
					outputStream = new FileOutputStream(share_file);
					
					byte[] buffer = new byte[8192];
					int read = 0;
					// read returns -1 only at end of stream, and each pass writes exactly the
					// bytes just read, so a shorter last chunk carries no stale bytes from the
					// buffer.
					while ((read = inputStream.read(buffer)) > -1) {
						outputStream.write(buffer, 0, read);
					}
					outputStream.flush();
					
					outputStream.close();
					inputStream.close();
					
					isFileCopyed = true;
				}catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.error_share_action), Toast.LENGTH_LONG).show();
				} finally{
					// The streams are closed again here so they are released when an IOException
					// skips the closes inside the try; an exception from a second close is caught
					// and ignored.
					if(inputStream!=null)try{inputStream.close();}catch (IOException e) {	}
					if(outputStream!=null)try{outputStream.close();}catch (IOException e) {	}
				}
				
				// 파일 복사 후 세션이 없으면 로그인 페이지로, 있으면 파일 브라우저로
				if(isFileCopyed){
				
					Toast.makeText(this, getString(R.string.message_share_action_finish), Toast.LENGTH_LONG).show();
					
					// Without session data the user goes to the login action carrying the
					// file-manager marker; with a session, the file browser setting action opens
					// through ActionConfig.
					if(GroupwareApp.getSessionData()==null) {
						Intent loginIntent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.LOGIN");
						loginIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
						loginIntent.putExtra("EXTRA_ACTION_MOVE_SEPERATOR", ACTION_MOVE_FILE_MANAGER);
						loginIntent.setType("ixriren/groupware");
						startActivity(loginIntent);
	
					}else{
						ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.SETTING_FILE_BROWSER", null);
					}
				} else {
					
					// After a failed copy, a partly written target is removed so no truncated file
					// is left in the shared directory.
					if(share_file.isFile()) {
						share_file.delete();
					}
				}
			}
		}
		
		// Every path reaches this except the rejected one, which finishes and returns early.
		finish();
	}
	
	/**
	 * <pre>
	 * 1. 개요 : 파일이 앱 전용 데이터 폴더 안에 있는지 판단
	 * </pre>
	 * @method isInAppDataDir
	 * @param file
	 * @return
	 */
	private boolean isInAppDataDir(File file) {
		try {
			// Both paths are canonical, so symlinks and ".." segments are resolved before
			// comparing; appending the separator keeps a sibling such as /d/app2 from matching a
			// data directory of /d/app. If canonicalisation throws, the file counts as inside and
			// the share is refused.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	/**
	 * <pre>
	 * 1. 개요 : Uri를 파일 경로 문자열로 변경
	 * </pre>
	 * @method uriToPath
	 * @param uri
	 * @return
	 */
	public String uriToPath(Uri uri) {
		
		if(uri==null)
			return null;
		
		String strPath = null;
		String strFileHeader = uri.getScheme();
		
		// Content Uris are resolved through the DATA column of the first row; no cursor, no row or
		// no such column leaves the result null. File Uris give their path directly, and any other
		// scheme returns null.
		if (strFileHeader.equalsIgnoreCase("content")) {
	    	String[] strProj = new String[] {MediaStore.Images.Media.DATA};
			
	    	Cursor cursor = getContentResolver().query(uri, strProj, null, null, null);
			if(cursor != null) {
				try {
					if(cursor.getCount() > 0) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if(columnIndex >= 0) {
							strPath = cursor.getString(columnIndex);
						}
					}
				} finally {
					cursor.close();
				}
			}
			
		} else if (strFileHeader.equalsIgnoreCase("file")) {
			strPath = uri.getPath();
		} 
		
		return strPath;
	}
}
