package com.ixriren.android.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Intent쪽에 필요한 기능들을 여기에 넣는다.<br>
 */

public class IntentBuilder
{

	private static final String TAG = "IntentBuilder"; 

	/**
	 * 이메일을 보내고자 할때 사용하는 intent를 생성한다.<br>
	 * 
	 * @param strRecipients
	 *            - 수신자(To)
	 * @return Intent
	 */
	public static Intent getEmailIntent( String strRecipients ) throws ActivityNotFoundException {

		Intent intent = new Intent( Intent.ACTION_SEND );
		// EXTRA_EMAIL expects an array, so the single recipient is wrapped in a one-element array.
		intent.putExtra( Intent.EXTRA_EMAIL, new String[] { strRecipients } );
		intent.setType( "text/plain" );

		return intent;
	} // getEmailIntent
	
	/**
	 * 이메일을 보내고자 할때 사용하는 intent를 생성한다.<br>
	 * 
	 * @param strRecipients     - 수신자(To)
	 * @param strSubject		- 메일 제목
	 * @param strContent		- 메일 내용
	 * @return Intent
	 */
	public static Intent getEmailIntent( String strRecipients, String strSubject, String strContent ) throws ActivityNotFoundException {

		// Builds on the single-recipient version, then adds body and subject.
		Intent intent = getEmailIntent( strRecipients);
		intent.putExtra( Intent.EXTRA_TEXT, strContent);
		intent.putExtra( Intent.EXTRA_SUBJECT, strSubject);

		return intent;
	} // getEmailIntent
	
	/**
	 * 이메일을 보내고자 할때 사용하는 intent를 생성한다.<br>
	 * 
	 * @param strRecipients     - 수신자(To)
	 * @param strRecipients2    - 참조수신자
	 * @param strSubject		- 메일 제목
	 * @param strContent		- 메일 내용
	 * @param strAttachedFiles		- 첨부파일(strings : 경로+파일명)
	 * @return Intent
	 */
	public static Intent getEmailIntent( String strRecipients, String strRecipients2, String strSubject, String strContent, List<String> strAttachedFiles ) throws ActivityNotFoundException {
	
		Intent intent = getEmailIntent( strRecipients, strSubject, strContent);
		// 참조수신자 추가
		if( strRecipients2 != null ) {
			// A carbon copy is added only when a second recipient is given.
			intent.putExtra( Intent.EXTRA_CC, new String[] { strRecipients2 } );
		}
		// 첨부파일
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		if( strAttachedFiles != null ){
			// Paths that are not existing regular files are dropped without notice; EXTRA_STREAM
			// is set whenever the list is non-null, even if nothing was added.
			for( String item : strAttachedFiles){
		
				File fileOut = new File( item);
				if( fileOut.isFile()){
					Uri u = Uri.fromFile( fileOut);
					uris.add( u);
				}
			}
			intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris);
		}
		
		return intent;
			
	} // getEmailIntent
	
	/**
	 * 이메일을 보내고자 할때 사용하는 intent를 생성한다.<br>
	 * 
	 * @param strRecipients     - 수신자(To)
	 * @param strRecipients2    - 참조수신자
	 * @param strSubject		- 메일 제목
	 * @param strContent		- 메일 내용
	 * @param strAttachedFilePath		- 첨부파일
	 * @return Intent
	 */
	public static Intent getEmailIntent( String strRecipients, String strRecipients2, String strSubject, String strContent, String strAttachedFilePath ) throws ActivityNotFoundException {
	
		Intent intent = getEmailIntent( strRecipients, strSubject, strContent);
		// 참조수신자 추가
		if( strRecipients2 != null ) {
			intent.putExtra( Intent.EXTRA_CC, new String[] { strRecipients2 } );
		}
		// 첨부파일
		if( strAttachedFilePath != null ){
			File f = new File( strAttachedFilePath);
			Uri u;
			if( f.isFile()){
				u = Uri.fromFile( f);
				intent.putExtra( Intent.EXTRA_STREAM, u);
			}
		}
		
		return intent;
			
	} // getEmailIntent	
	
	/**
	 * 전화를 걸고자 할 때 사용하는 intent를 생성한다.<br>
	 * 
	 * @param strNumber
	 *            - 전화번호
	 * @return Intent
	 * @throws ActivityNotFoundException
	 */
	public static Intent getCallIntent( String strNumber ) throws ActivityNotFoundException {

		Intent i = null;

		// ACTION_CALL dials directly without a confirmation screen; NEW_TASK lets it start from a
		// non-Activity context.
		i = new Intent( Intent.ACTION_CALL, Uri.fromParts( "tel", strNumber, null ) );
		i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		return i;

	} // getCallIntent

	/**
	 * SMS Intent를 반환한다.<BR>
	 * 
	 * @param strPhoneNo
	 *            - 전화번호
	 * @return Intent
	 * @throws ActivityNotFoundException
	 */
	public static Intent getSMSIntent( String strPhoneNo ) throws ActivityNotFoundException {

		// fromParts encodes the number as the opaque part, so characters such as '#' are escaped
		// rather than read as a fragment.
		Uri uri = Uri.fromParts( "sms", strPhoneNo, null );

		Intent intent = new Intent( Intent.ACTION_SENDTO, uri );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		return intent;

	} // getSMSIntent

	/**
	 * MMS Intent를 반환한다.<BR>
	 * 
	 * @param path
	 * @return Intent
	 * @throws ActivityNotFoundException
	 */
	public static Intent getMMSIntent( String path ) throws ActivityNotFoundException {

		// The mime type is derived from the path by FileUtils.getMimeType.
		Uri uri = Uri.fromFile( new File( path ) );

		Intent intent = new Intent( Intent.ACTION_SEND );
		String type = FileUtils.getMimeType( path );

		intent.setType( type ); // mime type
		intent.putExtra( Intent.EXTRA_STREAM, uri );

		return intent;

	} // getMMSIntent

	/**
	 * 지정된 Action에 대한 인텐트를 리턴한다.<BR>
	 * 
	 * @param bHistory
	 *            false면 FLAG_ACTIVITY_SINGLE_TOP 을 추가
	 * @param ACTION
	 *            액션
	 * @return Intent
	 */
	public static Intent gotoAction( boolean bHistory, String ACTION )
			throws ActivityNotFoundException {
		 
		Intent intent = new Intent(ACTION);
		// CLEAR_TOP alone finishes and recreates an existing instance of the target; adding
		// SINGLE_TOP lets that instance receive the intent instead.
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!bHistory) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	} // gotoAction


	/**
	 * 패키지 설치 인텐트를 리턴한다.
	 * 
	 * @param uri
	 * 		파일 경로(http://... 또는 file://...)
	 * @return intent : 생성된 Intent
	 */
	public static Intent getInstallIntent(String uri) throws ActivityNotFoundException {

		// Uri 파싱
		Uri _uri = Uri.parse( uri);

		// Scheme 이 없으면, 로컬 파일로 판단하고, URI 재생성
		if( _uri.getScheme() == null) {
			_uri = Uri.fromFile( new File( uri) );
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType( _uri, "application/vnd.android.package-archive");
		intent.setFlags( 8192);

		return intent;
	} // getInstallIntent

	/**
	 * Asset에 들어있는 APK 파일을 설치하기 위한 Intent를 얻는다.<br>
	 * 
	 * @param context
	 * @param name
	 *            - 설치할 파일명
	 * @return intent - 생성된 인텐트
	 * @throws ActivityNotFoundException
	 */
	public static Intent getInstallApkByAssets(Context context, String name)
			throws ActivityNotFoundException, IOException,FileNotFoundException {

		InputStream is = null;
		FileOutputStream os = null;
		Intent intent = null;

		is = context.getAssets().open(name);
		try {
		os = context.openFileOutput(name, Context.MODE_PRIVATE);

		// Copies the asset in 1 KB chunks until read() returns -1; a private file of the same name
		// is replaced.
		byte [] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		} // while
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} finally {
				is.close();
			}
		}

		intent = new Intent(Intent.ACTION_VIEW);

		// getFileStreamPath resolves the same name openFileOutput wrote to, so the intent points
		// at the copy.
		intent.setDataAndType( Uri.fromFile(context.getFileStreamPath(name)),
				"application/vnd.android.package-archive" );
		intent.setFlags( 8192);
		return intent;
	} // getInstallApkByAssets

	/**
	 * 파일을 보기 위한 Intent<br>
	 * 
	 * @param file
	 *            보여줄 파일
	 * @return intent - 생성된 인텐트
	 */
	public static Intent getFileView(File file) {

		Intent intent = new Intent( Intent.ACTION_VIEW );
		String mimetype = FileUtils.getMimeType( file.getName() );
		String fileName = file.getName();
		
		// get mimetype_hwp
		if( fileName.lastIndexOf( mimetype ) > -1 ){
			String extension = null;
			if( fileName != null && fileName.indexOf( '.' ) >= 0 ){
				extension = fileName.substring( fileName.lastIndexOf( '.' ) + 1, fileName.length() );
			}
			if( extension != null ){
				HashMap matchMediaTypes = new HashMap();
					matchMediaTypes.put( "hwp", "application/hwp" );
					matchMediaTypes.put( "doc", "application/msword" );
					matchMediaTypes.put( "docx", "application/msword" );
					matchMediaTypes.put( "xls", "application/vnd.ms-excel" );
					matchMediaTypes.put( "xlsx", "application/vnd.ms-excel" );
					matchMediaTypes.put( "xlsm", "application/vnd.ms-excel" );
					matchMediaTypes.put( "ppt", "application/vnd.ms-powerpoint" );
					matchMediaTypes.put( "pptx", "application/vnd.ms-powerpoint" );
						// Extensions are matched in lower case, so "A.HWP" maps to
						// "application/hwp"; an extension missing from the table leaves the type
						// null.
						if( matchMediaTypes.containsKey( extension.toLowerCase() ) ){
							mimetype = (String)matchMediaTypes.get( extension.toLowerCase() );
						}else{
							mimetype = null;
						}
			}else{
				mimetype = null;
			}
		}
		intent.setDataAndType( Uri.fromFile( file ), mimetype );
		return intent;
	} // getFileView

	/**
	 * URL Web View<br>
	 * 
	 * @param strURL
	 * @return intent - 생성된 인텐트
	 */
	public static Intent getUrlView( String strURL ) {
		
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setData( Uri.parse( strURL ) );
		
		return intent;
	}

	// IntentBuilder - END

}
