package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 쪽지 첨부 파일 전송 요청<br>
 * 
 */
public class NoteAttachFileRequest extends CommonRequest
{
	
	/** 파일 재전송 모드 여부 전역 변수 */
	private boolean				bRetryMode		= false;
	
	/** 재전송시 재전송 파일 정보 */
	private UploadFileInfo		info			= null;
	
	/** 파일 업로드 진행 상태 리스너 */
	private FileUploadListener	listener		= null;
	
	/**
	 * This always holds a list created by the constructor. Files are appended to it, never
	 * replaced.
	 */
	private List<File>			attachFileList	= null;
	
	private String				uid;
	
	private String				blockSize;
	
	/**
	 * 첨부파일 전송 요청 클래스 멤버변수 초기화 및 파일 리스트 생성<br>
	 * 
	 * @param c
	 * @param sessionData
	 * @param uid
	 * @param blockSize
	 * @param attachFileList
	 */
	public NoteAttachFileRequest( Context c, SessionData sessionData, String uid, String blockSize, List<File> attachFileList )
	{
		
		super( c, sessionData );
		this.uid = uid;
		this.blockSize = blockSize;
		
		// The field is always null at this point, so a new list is created every time. The
		// caller's list is copied, and addAll throws NullPointerException if it is null.
		if( this.attachFileList == null )
		{
			this.attachFileList = new ArrayList<File>();
		}
		this.attachFileList.addAll( attachFileList );
	}
	
	/**
	 * 재전송 모드 여부 반환<br>
	 * 
	 * @return
	 */
	public boolean isRetryMode()
	{
		return bRetryMode;
	}
	
	/**
	 * 재전송 모드 여부 및 재전송시 필요한 정보 설정<br>
	 * 
	 * @param retryUploadFileInfo
	 */
	public void setRetryMode( UploadFileInfo retryUploadFileInfo )
	{
		// Once set, retry mode stays on for this request. No method turns it back off.
		bRetryMode = true;
		info = retryUploadFileInfo;
	}
	
	/**
	 * 파일 경로 리스트로 부터 파일 객체 리스트 생성<br>
	 * 
	 * @param filePaths
	 */
	private void makeFileList( List<String> filePaths )
	{
		
		if( filePaths == null )
		{
			return;
		}
		
		if( this.attachFileList == null )
		{
			this.attachFileList = new ArrayList<File>();
		}
		
		for( String path : filePaths )
		{
			File file = new File( path );
			if( file.exists() )
			{
				this.attachFileList.add( file );
			}
		}
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}
	
	/**
	 * 파일 업로드 진행 상태 리스너 지정
	 * 
	 * @param listener
	 */
	public void setFileUploadListener( FileUploadListener listener )
	{
		this.listener = listener;
	}
	
	@Override
	public String getUrlParam()
	{
		GroupwarePreferences pref = GroupwarePreferences.getInstance( getContext() );
		
		String compId = "mobileGwid=" + pref.getCompCode();
		String userId = "userid=" + pref.getId();
		String blockSize = "blocksize=" + this.blockSize;
		String uid = "uid=" + this.uid;
		
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append( compId ).append( "&" );
		urlBuilder.append( userId ).append( "&" );
		// File and part numbers are always sent as 1.
		urlBuilder.append( "filenum=1&partnum=1" ).append( "&" );
		urlBuilder.append( blockSize ).append( "&" );
		urlBuilder.append( uid );
		
		return urlBuilder.toString();
	}
	
	/**
	 * 재전송 모드이면 넘겨 받은 UploadFileInfo 객체, 아니면 첨부 파일 목록 반환<br>
	 * 
	 * @return
	 */
	@Override
	public Object[] getDataInfo()
	{
		
		// In retry mode, the upload sends only the single UploadFileInfo, which may be null.
		// Otherwise it sends the copied file list.
		if( bRetryMode )
		{
			return new Object[] { info };
		}
		else
		{
			return attachFileList.toArray();
		}
	}
	
	/**
	 * 파일 전송 진행 상태 리스너 반환<br>
	 * 
	 * @return
	 */
	@Override
	public Object getDataHandler()
	{
		return listener;
	}
	
	@Override
	public String getServiceCode()
	{
		return "P023";
	}
	
	@Override
	public int getTransferSystem()
	{
		return 4;
	}
}
