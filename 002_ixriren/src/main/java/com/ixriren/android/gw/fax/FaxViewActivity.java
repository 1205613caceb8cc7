/*
 * Shows one fax fetched from the server. onCreate reads the list entry and fax type from the
 * intent and requests its detail. onHttpReceive parses the reply, fills the detail text and shows
 * the first page. Each page is a URL in the reply's list: showPageView downloads an image page to
 * a cache file and loads it into the WebView, keeping mCurPage and mTotalPage, which the arrow
 * buttons step through. Save and forward each install a progressHandler and then run
 * saveTempImageFile, whose background thread downloads the current page to a lasting file and
 * reports SAVE_START, then SAVE_END with the path or SAVE_ERROR, to that handler.
 */
package com.ixriren.android.gw.fax;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.fax.data.ForwardData;
import com.ixriren.android.gw.http.protocol.GetFaxDetailRequest;
import com.ixriren.android.gw.http.protocol.GetFaxDetailResponse;
import com.ixriren.android.gw.http.protocol.GetFaxListResponse;
import com.ixriren.android.gw.mail.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FaxViewActivity extends CommonActivity {

	/**
	 * Intent extra keys. EXTRA_FAX_DATA is read here as the list entry and is also the key used
	 * when a ForwardData is passed on to the note writer.
	 */
	public static final String EXTRA_FAX_DATA = "fax_data";
	public static final String EXTRA_FAX_TITLE = "fax_title";
	public static final String EXTRA_FAX_TYPE = "fax_type";

	/**
	 * Message what codes sent from the save thread to progressHandler; SAVE_END carries the saved
	 * file's absolute path in obj.
	 */
	public static final int SAVE_START = 0;
	public static final int SAVE_END = 1;
	public static final int SAVE_ERROR = 2;
	
	private static final String TAG = "FaxViewActivity";

	private GetFaxListResponse.FaxListInfo mFaxInfo = null;
	private GetFaxDetailResponse mFaxDetailResponse = null;
	private String mFaxTitle = null;
	/**
	 * mTotalPage is the size of the reply's URL list and mCurPage the zero-based index of the page
	 * last shown; both stay 0 until a reply is parsed.
	 */
	private int mTotalPage = 0;
	private int mCurPage = 0;

	/**
	 * Replaced by each save or forward click. The save thread reads this field at every send, so
	 * its messages reach whichever handler was installed last.
	 */
	private Handler progressHandler = null;
	private DialogMessageConfirm confirmDialog = null;
	private COptionMenu optionMenu = null;

	private WebView mPageView;
	
    /**
     * Set while a save thread runs so a second click cannot start another download; cleared on
     * both of the thread's return paths.
     */
    private boolean bSaveProcess = false;
	
	/**
	 * <pre>
	 * 상세모드로 진입한다.
	 * </pre>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_fax_view);
		if( GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME") ) return;
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_FAX_DATA)) {
			mFaxInfo = intent.getParcelableExtra(EXTRA_FAX_DATA);
		}
		if (intent.hasExtra(EXTRA_FAX_TITLE)) {
			mFaxTitle = intent.getStringExtra(EXTRA_FAX_TITLE);
			super.setGWTitle(mFaxTitle);
		}

		String faxType = intent.getStringExtra(EXTRA_FAX_TYPE);
		// Without a fax entry or type no request is sent and the WebView below is never looked up.
		if( (mFaxInfo == null) || (faxType == null) ) return;
		MessagingController.getInstance(this).request(new GetFaxDetailRequest(this, sessionData, faxType, mFaxInfo.getFaxId()), getResponseHandler());

		mPageView = (WebView) findViewById(R.id.webview);
		
		mPageView.getSettings().setSupportZoom(true);
		mPageView.getSettings().setBuiltInZoomControls(true);
		mPageView.getSettings().setUseWideViewPort(true);
	}

	/**
	 * <pre>
	 * orientation 변경에 따라 layout 표시를 변경한다.
	 * </pre>
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the file layout and title bar are hidden to give the page more room; other
		// orientations leave visibility as it was.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			findViewById(R.id.sign_view_files_layout).setVisibility(View.VISIBLE);
			super.getGWTitle().setVisibility(View.VISIBLE);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			findViewById(R.id.sign_view_files_layout).setVisibility(View.GONE);
			super.getGWTitle().setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setDetailData() {
		if (mFaxDetailResponse == null) return;
		((TextView) findViewById(R.id.fax_view_date)).setText(mFaxDetailResponse.getFaxDate());
		((TextView) findViewById(R.id.fax_view_send_num)).setText(mFaxDetailResponse.getSendNum());
		((TextView) findViewById(R.id.fax_view_recipt_num)).setText(mFaxDetailResponse.getReceiveNum());
		((TextView) findViewById(R.id.sign_view_memo)).setText(mFaxDetailResponse.getFaxNote());
		
		
	}

	private static void recycleBitmap(ImageView view) {
		Drawable d = view.getDrawable();
		if (d == null) return;

		if (d instanceof BitmapDrawable) {
			((BitmapDrawable) d).getBitmap().recycle();
		}
		d.setCallback(null);
	}

	private void showPageView(int page) {
		findViewById(R.id.progresss).setVisibility(View.GONE);
		// Rejects indexes outside 0..mTotalPage-1, which covers arrow taps past either end and a
		// reply with no pages; the progress view is hidden first so it goes away even then.
		if (page < 0 || page >= mTotalPage) {
			Log.e(TAG,"invalide page number : "+page);
			return;
		}
		View leftBtnView = findViewById(R.id.arrow_left);
		View rightBtnView = findViewById(R.id.arrow_right);
		// The selected state marks an arrow as usable: the left one is off on the first page, the
		// right one on the last.
		if (page <= 0) {
			leftBtnView.setSelected(false);
		} else {
			leftBtnView.setSelected(true);
		}
		if (page >= (mTotalPage - 1)) {
			rightBtnView.setSelected(false);
		} else {
			rightBtnView.setSelected(true);
		}
		// A single page hides both arrows and shows the bare title; otherwise the title gets a
		// one-based counter, so index 1 of 5 pages reads "Title (2/5)".
		if (mTotalPage == 1) {
			leftBtnView.setVisibility(View.GONE);
			rightBtnView.setVisibility(View.GONE);
			super.setGWTitle(mFaxTitle);
		} else {
			super.setGWTitle( String.format("%s (%d/%d)", mFaxTitle, page + 1, mTotalPage));
		}

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(mFaxDetailResponse.getUrlList().get(page).toString());

			URLConnection conn = url.openConnection();
			conn.connect();
			String contentType = conn.getContentType();
			// A page whose content type lacks "image" is not loaded, but mCurPage still moves to
			// it, so save and forward use that URL. A null content type throws and is caught
			// below, leaving mCurPage unchanged.
			if (contentType.indexOf("image") <= -1) {

				mCurPage = page;

				return;
			}
			// The cache directory is emptied before each page so only the current page file
			// remains under the fixed name imagecache plus the content type's extension.
			FileUtils.deleteFileInDirectory( new File(GroupwareApp.DOWNLOAD_CACHE_DIR) );
			File tmp = new File(GroupwareApp.DOWNLOAD_CACHE_DIR + File.separator + "imagecache." + getExtendString(contentType)); 
			File parentDir = tmp.getParentFile();
			if( !parentDir.isDirectory() ) {
				parentDir.mkdirs();
			}
			if (tmp.exists()) tmp.delete();
			tmp.createNewFile();
			is = (InputStream) conn.getContent();
			fos = new FileOutputStream(tmp);
			int len;
			byte[] buffer = new byte[1024 * 2];
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			
			// mCurPage changes only after the load; on any exception it keeps the previous page,
			// so the arrows step from there.
			mPageView.loadUrl("file://" + tmp.getAbsolutePath());
			System.gc();
			mCurPage = page;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed again here because an exception in the copy loop skips the closes above.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	/**
	 * 
	 * <pre>
	 * sharing 라인메뉴를 표시한다.
	 * </pre>
	 * 
	 * @param v
	 */
	public void onForwardClick(View v) {
		if (optionMenu != null && optionMenu.isShowing()) return;
		
		progressHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				final View progress = findViewById(R.id.progresss);
				final String savedPath = (String)msg.obj;
				// The handler is created on the UI thread, so these cases run there although the
				// messages come from the save thread.
				switch (msg.what) {
				case SAVE_START:
					progress.setVisibility(View.VISIBLE);
					break;
				case SAVE_END:
					progress.setVisibility(View.GONE);
					
					// The menu is built only once the page file is saved, because both actions
					// need its path.
					optionMenu = new COptionMenu(FaxViewActivity.this);
					optionMenu.addMenu(R.string.forward_to_note);
					optionMenu.addMenu(R.string.forward_to_sms);
					optionMenu.addFocusedMenu(R.string.cancel);
					
					optionMenu.setCOptionMenuListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case 0:
								// The forwarded page number is one-based, so index 0 is passed as
								// 1.
								ForwardData forwardData = new ForwardData(mFaxDetailResponse, mCurPage+1);
								forwardData.addImagePath(savedPath);
								Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_WRITE");
								intent.putExtra(EXTRA_FAX_DATA, forwardData);
								intent.setType("ixriren/groupware");
								startActivity(intent);
								break;
							case 1:
								
								Intent intent2 = new Intent(Intent.ACTION_SEND);
								
								// The shared text is a framed block of date, sending and receiving
								// numbers, memo and current/total page, such as 3/7.
								StringBuilder text = new StringBuilder();
								
                                // 수/발신일, 수신번호, 발신번호, 메모, 페이지
                                text.append("=========================\n");

                                text.append(getString(R.string.recv_date2));
                                text.append(mFaxDetailResponse.getFaxDate());
                                text.append("\n");
                                
                                text.append(getString(R.string.send_num2));
                                text.append(mFaxDetailResponse.getSendNum());
                                text.append("\n");
                                
                                text.append(getString(R.string.recv_num2));
                                text.append(mFaxDetailResponse.getReceiveNum());
                                text.append("\n");

                                text.append(getString(R.string.fax_memo2));
                                text.append(mFaxDetailResponse.getFaxNote());
                                text.append("\n");

                                text.append(getString(R.string.fax_page));
                                text.append((mCurPage + 1));
                                text.append("/");
                                text.append(mTotalPage);
                                text.append("\n");

                                text.append("=========================\n");
								
								intent2.putExtra(Intent.EXTRA_TEXT, text.toString());
								
								File savedFile = new File(savedPath);
								String uri = "";
								try {
									// insertImage gives null when the image cannot be stored; that and
									// a file that cannot be read end the forward with a message.
									uri = MediaStore.Images.Media.insertImage(getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), savedFile.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								if (uri == null || uri.length() == 0) {
									Toast.makeText(FaxViewActivity.this, R.string.error_save_fail, Toast.LENGTH_SHORT).show();
									break;
								}

								// The MIME type comes from the saved file's extension, so "x.png"
								// is shared as "image/png".
								intent2.setType("image/" + savedPath.substring(savedPath.lastIndexOf(".") + 1));
								intent2.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
								
								startActivity(intent2);
								break;
							}
						}
					});
					
					optionMenu.show();
					break;
				case SAVE_ERROR:
					progress.setVisibility(View.GONE);
					break;
				}
			}
		};
		saveTempImageFile();
	}
	
	/**
	 * <pre>
	 * 팩스이미지를 저장한다.
	 * </pre>
	 * @param v
	 */
	public void onSaveClick(View v) {
		if (confirmDialog != null && confirmDialog.isShowing()) return;
		
		progressHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				final View progress = findViewById(R.id.progresss);
				
				// Created once and reused for both the success and the failure message.
				if (confirmDialog == null) confirmDialog = new DialogMessageConfirm(FaxViewActivity.this);
									
				final String savedPath = (String)msg.obj;
				
				switch (msg.what) {
				case SAVE_START:
					progress.setVisibility(View.VISIBLE);
					break;
				case SAVE_END:
					progress.setVisibility(View.GONE);
					
					confirmDialog.setButtonGroupSection(0);
					confirmDialog.setMessage(savedPath + getString(R.string.save_complete));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));
					confirmDialog.show();
					
					break;
				case SAVE_ERROR:
					progress.setVisibility(View.GONE);
					
					confirmDialog.setButtonGroupSection(0);
					confirmDialog.setMessage(getString(R.string.error_save_fail));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));
					confirmDialog.show();
					
					break;
				}
			}
		};
		saveTempImageFile();
	}
	
	/**
	 * <pre>
	 * 요약/상세 의 화면을 전환하여 표시한다.
	 * </pre>
	 * @param v
	 */
	public void onDetailClick(View v) {
		// Toggles between the detail panel and the page panel; the button label names what the
		// next tap will do.
		View view1 = findViewById(R.id.fax_view_detail_layout);
		View view2 = findViewById(R.id.fax_view_page_layout);
		if (view1.getVisibility() == View.VISIBLE) {
			((Button) v).setText(R.string.btn_detail_info);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
		} else {
			((Button) v).setText(R.string.btn_hidden);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
		}
	}

	private String getExtendString(String contentType) {
		// Takes the MIME subtype and strips semicolons, so "image/png" gives "png" and
		// "image/tiff;" gives "tiff".
		return contentType.substring(contentType.lastIndexOf("/") + 1).replaceAll(";", "");
	}

	private void saveTempImageFile() {
		// A save already running makes this a no-op; the click's new handler still receives that
		// running thread's messages.
		if( bSaveProcess ) return; 
		bSaveProcess = true;
		new Thread( new Runnable() {
			public void run() {
				if (progressHandler != null) {
					progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_START));
				}
				// Without a parsed reply there is nothing to download, so SAVE_ERROR follows
				// SAVE_START.
				if( mFaxDetailResponse == null ) {
					if (progressHandler != null) {
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
					bSaveProcess = false;
					return;
				}
				InputStream is = null;
				FileOutputStream fos = null;
				String imageUrl = null;
				try {
					// The URL is taken from mCurPage as it stands when the thread runs. If the
					// lookup fails, imageUrl stays null, so new URL below throws a
					// MalformedURLException, an IOException, and the catch there reports an error
					// too.
					imageUrl = mFaxDetailResponse.getUrlList().get(mCurPage).toString();
				} catch( Exception e ) {
					e.printStackTrace();
					if (progressHandler != null) {
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
				}
				
				File tmp = null;
				
				// The fax date loses dashes, colons and whitespace, so "YYYY-MM-DD hh:mm" with
				// receiving number N gives "YYYYMMDDhhmm_N". The name holds no page number, so
				// saving another page of the same fax with the same extension replaces the earlier
				// file.
				String fileName = mFaxDetailResponse.getFaxDate().replaceAll("-|:|\\s", "") + "_" + mFaxDetailResponse.getReceiveNum();
				try {
					URL url = new URL(imageUrl);
					URLConnection conn = url.openConnection();
					conn.connect();

					// Saved under FILE_DIR_PATH, not the cache that showPageView empties, so the
					// file outlasts page changes.
					tmp = new File(GroupwareApp.FILE_DIR_PATH + File.separator + fileName + "."+getExtendString(conn.getContentType()));
					if (tmp.exists()) {
						tmp.delete();
					}
					tmp.createNewFile();
					fos = new FileOutputStream(tmp);
					is = (InputStream) conn.getContent();
					int len;
					byte[] buffer = new byte[1024 * 2];
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					is.close();

				} catch (IOException e) {
					e.printStackTrace();
					// the download did not finish, so no file path is reported
					tmp = null;
					if (progressHandler != null) {
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The final message depends on tmp alone: null after a failed download means
				// SAVE_ERROR, otherwise SAVE_END carries the absolute path that the handlers show
				// or forward.
				if (progressHandler != null) {
					if( tmp == null ) {
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					} else {
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_END, tmp.getAbsolutePath() ));
					}
				}
				// Cleared last so another save can start only after the result message has been
				// sent.
				bSaveProcess = false;
			}
		}).start();
	}

	/**
	 * 
	 * <pre>
	 * 이전페이지 이미지 표시.
	 * </pre>
	 * 
	 * @param v
	 */
	public void onPageLeft(View v) {
		// Steps back one page; on the first page showPageView rejects index -1.
		showPageView(mCurPage - 1);
	}

	/**
	 * 
	 * <pre>
	 * 다음페이지 이미지 표시.
	 * </pre>
	 * 
	 * @param v
	 */
	public void onPageRight(View v) {
		// Steps forward one page; past the last page showPageView rejects the index.
		showPageView(mCurPage + 1);
	}

	/**
	 * <pre>
	 * server 로부터 수신한 데이터를 처리한다.
	 * </pre>
	 */
	@Override
	protected void onHttpReceive(String protocolType, Object data) {
		// Only replies of this protocol type are handled; others are ignored.
		if ("P039".equals(protocolType)) {
			Object obj = data;
			mFaxDetailResponse = JSONUtils.toBeanObject(String.valueOf(obj), GetFaxDetailResponse.class);
			if (mFaxDetailResponse == null) return;
			mCurPage = 0;
			try {
				// A missing URL list throws here and leaves mTotalPage at its previous value, 0 on
				// the first reply, so showPageView then shows no page.
				mTotalPage = mFaxDetailResponse.getUrlList().size();
			} catch (Exception e) {
				e.printStackTrace();
			}

			setDetailData();
			// Starts on the first page, since mCurPage was reset above.
			showPageView(mCurPage);
		}
	}

}
