/*
 * Routes links tapped in a WebView by their URL scheme. onUrlLoading reads the lower-cased scheme.
 * http and https links load in the same view. "add" links become a saved phone contact through
 * setContact. "app" and "join" links become messages to the activity Handler given to the
 * constructor. Any other scheme is offered to an outside activity as a browsable VIEW intent.
 * setContact may download a contact photo over the network on the calling thread, and may show a
 * confirmation dialog before saving.
 */
package com.ixriren.android.common.view.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.webkit.WebView;

import com.ixriren.android.common.util.ContactUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class WebUrlHandler implements PageView.OnWebViewListener
{
	private static final String TAG = StringUtils.getTag(WebUrlHandler.class);
	
	/**
	 * Minimum number of ';'-separated fields an "add" payload needs; setContact reads indices 0 to
	 * 10.
	 */
	private static final int MAX_CONTACT_COUNT	= 11;

	private static final String PROTOCOL_HTTP 	= "http";
	private static final String PROTOCOL_HTTPS 	= "https";
	private static final String PROTOCOL_ADD	= "add";
	private static final String PROTOCOL_JOIN	= "join";
	private static final String PROTOCOL_APP	= "app";
	
	//APP ACTION COMMAND
	public static final int HANDLER_LOGOUT			= 0;
	public static final int HANDLER_QRVIEW			= 1;
	public static final int HANDLER_CLOSE_WEBVIEW	= 2;
	public static final int HANDLER_JOIN			= 3;
	public static final int HANDLER_CAMERA_TAKE		= 4;
	
	//APP ACTION URL
	private static final String APP_LOGOUT			= "logout";
	private static final String APP_QRVIEW			= "qrview";
	private static final String APP_CLOSE_WEBVIEW	= "closewebview";
	private static final String APP_UPLOAD_IMAGE	= "imgupload";
	
	private Context mContext;
	/**
	 * May be null. Every send checks it first, so with no Handler the app and join links are
	 * consumed but do nothing.
	 */
	private Handler mActivityHandler;
	
	public WebUrlHandler(Context context, Handler handler)
	{
		mContext = context;
		mActivityHandler = handler;
	}

	@Override
	public boolean onUrlLoading(WebView view, String url)
	{
		String strScheme = null;
		Uri uri = null;
		// A URL with no scheme makes getScheme() return null and toLowerCase() throw, so such
		// links are reported as not handled.
		try
		{
			uri = Uri.parse(url);
			strScheme = uri.getScheme().toLowerCase();
		}
		catch(NullPointerException ex)
		{
			return false;
		}
		
		if (PROTOCOL_HTTP.equals(strScheme) || PROTOCOL_HTTPS.equals(strScheme))
		{
			view.loadUrl(url);
			return true;
		}
		else if (PROTOCOL_ADD.equals(strScheme))
		{
			// Drops the scheme and its colon, so "add:a;b" passes "a;b"; the length is fixed
			// because the scheme was matched without regard to case.
			setContact(url.substring(PROTOCOL_ADD.length() + 1));
			return true;
		}
		else if (PROTOCOL_APP.equals(strScheme))
		{
			isAppAction(url.substring(PROTOCOL_APP.length() + 1));
			return true;
		}
		else if (PROTOCOL_JOIN.equals(strScheme))
		{
			// The rest of the URL after "join:" is sent unchanged as the message obj, for example
			// "join:1234" sends "1234".
			String code = url.substring(PROTOCOL_JOIN.length() + 1);
			if (mActivityHandler != null)
				mActivityHandler.sendMessage(mActivityHandler.obtainMessage(HANDLER_JOIN, code));
			return true;
		}
		else
		{
			boolean bRtn = false;
			// BROWSABLE restricts the match to activities that accept links. EXTRA_APPLICATION_ID
			// tells a browser which app opened the link.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
			try
			{
				mContext.startActivity(intent);
				bRtn = true;
			}
			catch (ActivityNotFoundException ex)
			{
				// With no app able to open the scheme, the link is reported as not handled.
				bRtn = false;
			}
			return bRtn;
		}
	}
	
	public boolean isAppAction(String actionStr)
	{
		// Only the first ';'-separated token picks the action, so "qrview;x=1" acts as "qrview".
		// An input of just ";" splits to an empty array, and the index error is caught below.
		String [] actionInfo = actionStr.split(";");
		
		try
		{
			String action = actionInfo[0];
			
			if(mActivityHandler != null)
			{
				if(APP_CLOSE_WEBVIEW.equals(action))
				{
					mActivityHandler.sendEmptyMessage(HANDLER_CLOSE_WEBVIEW);
				}
				else if(APP_LOGOUT.equals(action))
				{
					mActivityHandler.sendEmptyMessage(HANDLER_LOGOUT);
				}
				else if(APP_QRVIEW.equals(action))
				{
					mActivityHandler.sendEmptyMessage(HANDLER_QRVIEW);
				}
				else if(APP_UPLOAD_IMAGE.equals(action))
				{
					mActivityHandler.sendEmptyMessage(HANDLER_CAMERA_TAKE);
				}
				
				// True whenever a Handler is present, even for an action name that matches none of
				// the four.
				return true; 
			}
		}catch (ArrayIndexOutOfBoundsException aioobe) {
			// 해당 Action이 없을경우는 무시.....
			aioobe.printStackTrace();
		}catch (NullPointerException npe) {
			// 해당 Action이 없을경우는 무시.....
			npe.printStackTrace();
		}
		
		// Reached only when there is no Handler or the action text could not be read.
		return false;
	}

	private boolean setContact(String dataInfo)
	{
		boolean bRtn = true;
		int nBufferSize = 100;
		
		// The payload is URL-decoded before splitting, so encoded ';' characters inside values
		// also split fields. A payload with fewer than 11 fields saves nothing but still returns
		// true.
		String [] contactInfo = URLDecoder.decode(dataInfo).split(";");
		if (contactInfo.length < MAX_CONTACT_COUNT)
			return bRtn;
		
		final ContactUtils.PhoneInfoStruct phoneInfoStruct = new ContactUtils.PhoneInfoStruct();
		// Field layout: 0 photo URL, 1 name, 2 company, 3 job title, 5 and 6 phones, 7 fax, 8
		// e-mail, 9 web site, 10 postal.
		phoneInfoStruct.strName = contactInfo[1];
		phoneInfoStruct.strCompany = contactInfo[2];
		phoneInfoStruct.strJobTitle = contactInfo[3];
		phoneInfoStruct.strPhone = contactInfo[5];
		phoneInfoStruct.strSecondPhone = contactInfo[6];
		phoneInfoStruct.strFax = contactInfo[7];
		phoneInfoStruct.strEMail = contactInfo[8];
		phoneInfoStruct.strWebSite = contactInfo[9];
		phoneInfoStruct.strPostal = contactInfo[10];
		
		// An empty first field means no photo; otherwise the image is fetched before saving.
		if (!contactInfo[0].equals("")) {
			phoneInfoStruct.strPhotoUrl = contactInfo[0];

			try {
				URL url = new URL(phoneInfoStruct.strPhotoUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				int nLength = conn.getContentLength();
				InputStream is = (InputStream) url.getContent();

				// The chunk is about one percent of the declared length. For example, 2500 bytes
				// gives 25-byte reads. An unknown length (-1) keeps 100-byte reads and reads to
				// end of stream.
				if (nLength > 0)
					nBufferSize = (int) Math.ceil(nLength / 100.0);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bf = new byte[nBufferSize];
				int total = 0;

				// read the photo in chunks of about one percent of its declared size
				while (nLength < 0 || total < nLength) {
					// Shrinks the last read so no more than the declared length is taken. With
					// 2500 bytes and 2490 read, it asks for 10.
					int toRead = nBufferSize;
					if (nLength >= 0 && nLength - total < toRead)
						toRead = nLength - total;
					int count = is.read(bf, 0, toRead);
					// A stream ending early stops the loop, keeping the bytes read so far.
					if (count == -1)
						break;
					bos.write(bf, 0, count);
					total += count;
				}
				phoneInfoStruct.bytePhotoData = bos.toByteArray();
			} catch (Exception e) {
				// Any download failure is only printed, and the contact is still saved without
				// photo data.
				e.printStackTrace();
			}
		}
		
		// If the phone number already exists, the user must confirm before a second copy is
		// registered.
		if (ContactUtils.isExsistPhoneNumber(mContext, phoneInfoStruct.strPhone))
		{
			DialogUtils.showDialog(mContext
					, "연락처 저장"
					, "이미 저장된 연락처 입니다.\n연락처를 저장하시겠습니까?"
					, "확인"
					, "취소"
					, new DialogUtils.OnDialogButtonListener()
					{			
						@Override
						public void onDialogPositiveClick(DialogInterface dlg)
						{
							// Registering happens later, on the dialog's positive button, so its
							// result never reaches the caller.
							ContactUtils.registerPhoneInfo(mContext, phoneInfoStruct);
						}
						
						@Override
						public void onDialogNegativeClick(DialogInterface dlg)
						{
							dlg.dismiss();
						}
					});
		}
		else
		{
			bRtn = ContactUtils.registerPhoneInfo(mContext, phoneInfoStruct);
		}
		
		// When the dialog was shown this is always true, whatever the user picks.
		return bRtn;
	}
}
