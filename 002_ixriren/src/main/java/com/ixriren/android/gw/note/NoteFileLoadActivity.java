package com.ixriren.android.gw.note;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NoteFileInfo;

import java.io.File;
import java.io.IOException;

/**
 * 쪽지 첨부파일 다운로드 액티비티
 * 
 */
public class NoteFileLoadActivity extends CommonActivity {

	// - [변수 선언]-------------------------------------------------------------------------------
	/** 로그 기록용 */
	private static final String TAG = StringUtils.getTag(NoteFileLoadActivity.class);

	/** 파일정보 */
	public static final String EXTRA_FILE = "file";

	/** 무조건 다운로드 여부 */
	public static final String EXTRA_ALWAY_DOWNLOAD = "file_alway_down";

	public static final String EXTRA_NAME = "file_name";

	public static final String EXTRA_SIZE = "file_size";

	public static final String EXTRA_PATH = "file_path";

	/** 파일명 */
	private String mFileName;

	/** 파일 용량 */
	private String mFileSize;

	/** Web 경로 */
	private String mFilePath;

	/** 무조건 다운로드 */
	private boolean mIsAlwayDown = false;

	/** 파일 다운로드 매니저 */
	DownloadManager mDownloadManager;

	/** 액티비티 생성 메소드 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_download);
		super.setGWContent(R.layout.activity_note_file);

		// 그룹웨어 기본 정보 체크
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// 인텐트 데이터 체크
		Intent intent = getIntent();
		// 무조건 다운로드 체크여부
		if (intent.hasExtra(EXTRA_ALWAY_DOWNLOAD)) {
			mIsAlwayDown = intent.getBooleanExtra(EXTRA_ALWAY_DOWNLOAD, false);
		}

		// 데이터 초기화
		if (intent.hasExtra(EXTRA_FILE)) {
			// A parcelled file info takes precedence over the separate name, size and path extras.
			// Its unique name becomes the local file name.
			NoteFileInfo file = intent.getParcelableExtra(EXTRA_FILE);
			mFileName = file.getUniqueFname();
			mFileSize = file.getFinfo();
			mFilePath = file.getFpath();
		} else {
			mFileName = intent.getStringExtra(EXTRA_NAME);
			mFileSize = intent.getStringExtra(EXTRA_SIZE);
			mFilePath = intent.getStringExtra(EXTRA_PATH);
		}
		init();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ixriren.android.gw.CommonActivity#onHttpReceive(java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	protected void onHttpReceive(String actionName, Object result) {
	}

	/**
	 * 초기화
	 */
	private void init() {
		// The local name comes from the intent, so the target is checked against the download
		// directory before anything is shown or written. If it falls outside, the screen closes
		// with the failure message.
		final File downloadFilePath = new File(GroupwareApp.FILE_DIR_PATH, mFileName);
		if (!isInsideDownloadDir(downloadFilePath)) {
			finish();
			Toast.makeText(getApplicationContext(), R.string.error_download_fail, Toast.LENGTH_LONG).show();
			return;
		}

		// -----------------------------------------------
		// 파일정보 정리
		// -----------------------------------------------
		((TextView) findViewById(R.id.note_file_name)).setText(mFileName);
		// --- 용량.
		int size = Integer.parseInt(mFileSize) / 1024;
		// Integer division by 1024: 2048 bytes shows 2 KB, and anything under 1024 shows 0 KB.
		String sizeData = StringUtils.getCommaNumber(String.valueOf(size), true) + " KB";
		((TextView) findViewById(R.id.note_file_size)).setText(sizeData);

		// -----------------------------------------------
		// 파일 다운로드 정리
		// -----------------------------------------------
		// 현재 디렉토리에 같은 이름의 파일이 존재함
		if (downloadFilePath.isFile()) {
			// A same-named file is only replaced after confirmation. Cancelling opens the existing
			// file instead of downloading.
			DialogMessageConfirm dialog = new DialogMessageConfirm(this);
			dialog.setButtonGroupSection(1);
			dialog.setMessage(getString(R.string.message_download_same_file_over_write));
			dialog.setConfirmButtonName(getString(R.string.ok));
			dialog.setCancelButtonName(getString(R.string.cancel));
			dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View view, Object data) {
					NoteFileLoadActivity.this.initDownload();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showFileView(downloadFilePath);
				}
			});
			dialog.show();
		} else {
			// 같은 이름의 파일이 없음
			initDownload();
		}
	}

	/**
	 * 파일 경로가 다운로드 디렉토리 안에 있는지 확인
	 * @param file
	 * @return 디렉토리 안에 있으면 true
	 */
	private static boolean isInsideDownloadDir(File file) {
		try {
			// Canonical paths resolve '..' and symbolic links before comparing. The trailing
			// separator keeps a sibling such as 'files2' from matching a base of 'files'. For
			// example, a name of '../x' resolves outside and returns false.
			String base = new File(GroupwareApp.FILE_DIR_PATH, ".").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Uses the same target path that init checked.
	 */
	private void initDownload() {
		// --- 다운로드 실행
		final File downloadFilePath = new File(GroupwareApp.FILE_DIR_PATH, mFileName);
		// 다운로드 & 프로그래스 구성 -------------------------------
		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
		final TextView progressMsgText = (TextView) findViewById(R.id.progress_message); // 프로그래스 상태 메시지
		// 시작
		mDownloadManager = new DownloadManager();
		mDownloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {

			/**
			 * 다운로드 중일때 실행되는 메소드
			 * */
			@Override
			public void OnDownloadingMessage(int max, int value) {
				if (progressbar.getMax() != max) {
					progressbar.setMax(max);
				}
				// The percentage uses integer math in long, so large files do not overflow; 512 of
				// 2048 gives 25. The bar itself takes the raw value against max.
				int per = (int) (((long) value * 100) / max);

				progressMsgText.setText(getString(R.string.message_downloading) + "(" + per + "%)");
				progressbar.setProgress(value);
			}

			/**
			 * 다운로드 상태가 변경될떄 실행되는 메소드
			 * */
			@Override
			public void OnDownloadStatus(int status) {
				// 0 is ready, 100 is complete and 101 is failed. Any other code is ignored.
				switch (status) {
					// 다운로드 시작전 상태
					case DownloadManager.DOWNLOAD_START :
						// 아래 다운로드 초기화면을 표시한다.
						if (progressbar.getVisibility() != View.VISIBLE) {
							progressbar.setVisibility(View.VISIBLE);
						}
						progressMsgText.setText(R.string.message_download_ready);
						break;

					// 다운로드 완료 상태
					case DownloadManager.DOWNLOAD_END_SUCCESS :
						progressMsgText.setText(R.string.message_download_complete);
						// 다운받은 파일을 연결 앱으로 실행시킨다
						showFileView(downloadFilePath);
						break;
					// 다운로드 실패 상태
					case DownloadManager.DOWNLOAD_END_FAIL :
						// 다운로드 실패시. 이전 화면으로 다시 돌리고 실패 메시지를 띄워준다.
						finish();
						Toast.makeText(getApplicationContext(), R.string.error_download_fail, Toast.LENGTH_LONG).show();
						break;
				}
			}

			/**
			 * 다운로드 중 예외 처리시.
			 * */
			@Override
			public void OnDownloadException(Exception e) {
				// 다운로드 시 예외 발생시 이전 화면으로 돌리고 예외 메시지를 띄워준다.
				finish();
				// A null exception falls back to the generic failure text.
				String errorMessage;
				if (e == null) {
					errorMessage = getString(R.string.error_download_fail);
				} else {
					errorMessage = e.getMessage();
				}
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
			}
		});

		// 다운로드 시작
		mDownloadManager.startDownload(mFilePath, downloadFilePath.getAbsolutePath());
	}

	@Override
	public void onBackPressed() {
		// mDownloadManager is only set once initDownload runs, so it stays null when no download
		// was started.
		super.onBackPressed();
		// 다운로드 중 취소 한것.
		if (mDownloadManager != null) {
			mDownloadManager.clear();
		}
	}

	/**
	 * 다운받은 파일을 연결된 앱으로 실행
	 * @param file
	 */
	public void showFileView(File file) {
		// The screen closes before the viewer starts, so returning from the viewer skips this
		// screen. With no app for the file type, only a toast appears.
		finish();
		try {
			startActivity(IntentBuilder.getFileView(file));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, R.string.error_nosupport_app, Toast.LENGTH_LONG).show();
		}
	}
}
