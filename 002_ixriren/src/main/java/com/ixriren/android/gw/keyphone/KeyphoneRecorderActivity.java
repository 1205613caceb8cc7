/*
 * Runs a one-screen voice memo flow. In recording mode it plays a cue sound, records an MPEG-4
 * sample, and on send uploads it as a note attachment to the selected employees; in playing mode
 * the send button replays the sample instead. KeyphoneRecorder state changes drive the UI: each
 * change restarts the amplitude poll (every 200 ms) and the timer poll (every second), and
 * updateUI picks texts and button images from mType and the recorder state. Sending is a chain of
 * three requests through MessagingController, each reply in onHttpReceive issuing the next, with
 * mSendNote carried between them. RemainingTimeCalculator estimates the seconds of recording left
 * and the recording is stopped when that reaches zero.
 */
package com.ixriren.android.gw.keyphone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachFileRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoRequest;
import com.ixriren.android.gw.http.protocol.NoteAttachInfoResponse;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.note.NoteInteractiveActivity;
import com.ixriren.android.gw.note.vo.NoteFileInfo;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyphoneRecorderActivity extends CommonActivity implements View.OnClickListener {

	// set record status message
	private TextView mTvStatusMessage;
	// set record result message
	private TextView mTvResultMessage;

	/**
	 * Intent extra holding an ArrayList of employee ids; each id becomes a note recipient through
	 * getEmployeeInfo.
	 */
	public static final String EXTRA_SELECT_EID = "eid_select";

	/**
	 * Intent extra holding TYPE_RECORDING_MODE or TYPE_PLAYING_MODE; when it is absent mType stays
	 * 0, neither recording nor playback starts, and an idle updateUI shows mErrorUiMessage
	 * instead.
	 */
	public static final String EXTRA_SELECT_TYPE = "mode_select";

	/**
	 * Intent extra; when true, a finished send returns RESULT_OK with the new note id to the
	 * caller.
	 */
	public static final String EXTRA_FROM_NOTE = "from_note";

	/**
	 * Result extra key carrying the sent note's id, read from the "mid" field of the final reply;
	 * it may be null.
	 */
	public static final String EXTRA_NOTE_SENDED_MID = "send_complete_mid";

	public static final String FILE_HEADER_KEYPHONE = "keyphone_";

	// state recording file for record
	public static final int TYPE_RECORDING_MODE = 10;

	// state play or stop for record
	public static final int TYPE_PLAYING_MODE = 11;

	/**
	 * One of the TYPE_ constants from the intent, or 0; it decides whether the send button sends
	 * or replays.
	 */
	private int mType;

	/**
	 * Passed doubled to setBitRate: 640000 * 2 = 1280000 bits per second, which gives 160000 bytes
	 * per second for the remaining-time estimate.
	 */
	private static final int BITRATE_DEFAULT_64K = 640000;

	/**
	 * Recreated on every recorder state change; the previous one is released there, and the last
	 * one in onDestroy.
	 */
	private Visualizer mVisualizer;

	private SoundPool mSoundPool;

	private VisualizerView mVisualizerView;

	private KeyphoneRecorder mRecorder;

	/**
	 * The request most recently handed to MessagingController; onHttpReceive casts it back to
	 * NoteAttachInfoRequest to reuse its file list.
	 */
	private CommonRequest mRequest;

	/**
	 * Filled in by the first reply with ids and file info, completed by the second with recipients
	 * and text, then sent by the last request.
	 */
	private SendNote mSendNote;

	// keyphone audio visual
	private ImageView ivRepeatIcon;

	private ImageButton mCancelBtn;

	private ImageButton mSendBtn;

	/**
	 * Reason shown when recording cannot start or has to stop; set to null when the limit that ran
	 * out is unknown.
	 */
	private String mErrorUiMessage;

	private RemainingTimeCalculator mRemainingTimeCalculator;

	@SuppressWarnings("unused")
	private Object mSampleInterrupted;

	// Ready for send Voice File to receiver
	private boolean isReadyToSend = false;

	// have sended voice file after recording
	private boolean isSending = false;

	/**
	 * True while recording or playing; setAmplitude reschedules itself only while this holds, so
	 * setting it false ends the 200 ms poll.
	 */
	private boolean isRecording = false;

	// set --> have extra in intent from note
	private boolean isFromNote = false;

	/**
	 * Shared by both poll loops; onStateChanged removes a pending mUpdateTimer before posting it
	 * so only one timer loop runs.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Employee ids of the recipients; stays empty when the intent carries none.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	/**
	 * Set once the microphone permission is granted, so onStart checks for a later withdrawal only
	 * after the first grant.
	 */
	private boolean isVoicePermissionChecked = false;

	/**
	 * Leaves without any setup when isValidationBasicData returns true. Otherwise it reads the
	 * extras, binds the views and asks for the microphone permission; init runs only after a
	 * grant, so mRecorder stays null and every handler that checks it does nothing until then. A
	 * denial closes the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyphone_rec);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		if (getIntent().hasExtra(EXTRA_SELECT_TYPE)) {
			mType = getIntent().getIntExtra(EXTRA_SELECT_TYPE, 0);
		}

		if (getIntent().hasExtra(EXTRA_SELECT_EID)) {
			selectList = getIntent().getStringArrayListExtra(EXTRA_SELECT_EID);
		}

		if (getIntent().hasExtra(EXTRA_FROM_NOTE)) {
			isFromNote = getIntent().getBooleanExtra(EXTRA_FROM_NOTE, false);
		}
		mTvStatusMessage = (TextView) findViewById(R.id.txt_keyphone_rec);
		mTvResultMessage = (TextView) findViewById(R.id.txt_keyphone_finish);

		ivRepeatIcon = (ImageView) findViewById(R.id.icon_keyphone_rec);

		mCancelBtn = (ImageButton) findViewById(R.id.btn_keyphone_cancel);
		mSendBtn = (ImageButton) findViewById(R.id.btn_keyphone_send);

		mCancelBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);

        CheckPermission.checkMicPermission(this, null, new PermissionListener() {
            @Override
            public void onPermissionGranted(List<String> listPerm) {
                isVoicePermissionChecked = true;
                init();
            }

            @Override
            public void onPermissionDenied(List<String> listPerm) {
                finish();
            }
        });
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen when the permission was granted earlier but has since been withdrawn,
        // for example from system settings while the screen was in the background.
        if(isVoicePermissionChecked && !CheckPermission.isSelectedPermission(this, Manifest.permission.RECORD_AUDIO)) {
            finish();
        }
    }

	/**
	 * Creates the recorder and wires its state changes to the UI and the poll loops. In recording
	 * mode only, it then plays the cue sound and starts recording 1200 ms after the cue begins
	 * playing.
	 */
	private void init() {

		mVisualizerView = (VisualizerView) findViewById(R.id.view_visualizer);
		mRecorder = new KeyphoneRecorder();

		mRecorder.setOnStateChangedListener(new KeyphoneRecorder.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {

				final AnimationDrawable mAnimation = (AnimationDrawable) ivRepeatIcon.getDrawable();

				// Each state change makes a new visualizer, so the previous one is released first.
				if (mVisualizer != null) {
					mVisualizer.release();
				}
				// Audio session 0 is the global output mix in the Visualizer API.
				mVisualizer = new Visualizer(0);

				// 1: recording, 2: playing, 0: idle
				if (state == KeyphoneRecorder.RECORDING_STATE || state == KeyphoneRecorder.PLAYING_STATE) {
					mAnimation.start();
					isRecording = true;
					mVisualizerView.setVisibility(View.VISIBLE);
					mVisualizerView.setRecorder(mRecorder);
					setAmplitude();
					// Dropping a pending timer first keeps a single timer loop even when states
					// change in quick succession.
					mHandler.removeCallbacks(mUpdateTimer);
					mHandler.post(mUpdateTimer);

				} else if (state == KeyphoneRecorder.IDLE_STATE) {
					mAnimation.stop();
					isRecording = false;
					mVisualizerView.setVisibility(View.GONE);

				}
				updateUI();
			}

			@Override
			public void onError(int error) {

			}
		});

		mRemainingTimeCalculator = new RemainingTimeCalculator();

		updateUI();

		if (mType == TYPE_RECORDING_MODE) {

			mTvStatusMessage.setText("");
			mTvResultMessage.setText(getString(R.string.keyphone_record_ready));
			mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));

			// Allows one stream at a time on the music stream, with quality argument 0.
			SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			mSoundPool = soundPool;
			soundPool.load(this, R.raw.keyphone_sound, 1); // in 2nd
			// param u have to
			// pass your desire
			// ringtone

			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Plays the cue once at full volume on both channels: priority 0, no loop,
					// normal rate.
					soundPool.play(sampleId, 1, 1, 0, 0, 1);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							recordProcess();
						}
					}, 1200);

				}
			});

		}

	}

	/**
	 * Pushes one amplitude sample to the visualizer and schedules itself 200 ms later through
	 * mUpdateAmp. It ticks five times a second until isRecording turns false or the recorder or
	 * view is missing.
	 */
	private void setAmplitude() {
		if (mRecorder == null || mVisualizerView == null) {
			return;
		}

		if (isRecording) {
			mVisualizerView.updateView();
			mHandler.postDelayed(mUpdateAmp, 200);
		}

	}

	Runnable mUpdateAmp = new Runnable() {
		@Override
		public void run() {
			setAmplitude();
		}
	};

	/**
	 * Sets the texts and send button image from the recorder state and mType. In recording mode,
	 * reaching the recording state sets isReadyToSend, which enables both cancel and send. In idle
	 * state with no valid mode, the stored error message is shown.
	 */
	private void updateUI() {

		if (mRecorder == null) {
			return;
		}

		// 1: recording, 2: playing, 0: idle
		if (mRecorder.state() == KeyphoneRecorder.RECORDING_STATE || mRecorder.state() == KeyphoneRecorder.PLAYING_STATE) {

			mTvResultMessage.setText("");

			if (mType == TYPE_RECORDING_MODE) {
				mTvStatusMessage.setText(getString(R.string.keyphone_record_ing));
				mTvStatusMessage.setTextColor(Color.parseColor("#a4c8e2"));

				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_send_selector);

				isReadyToSend = true;

			} else if (mType == TYPE_PLAYING_MODE) {
				mTvStatusMessage.setText(getString(R.string.keyphone_play_ing));
				mTvStatusMessage.setTextColor(Color.parseColor("#a4c8e2"));

				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_repeat_selector);
			}

		} else if (mRecorder.state() == KeyphoneRecorder.IDLE_STATE) {

			mTvStatusMessage.setText("");

			if (mType == TYPE_RECORDING_MODE) {
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_send_selector);
			} else if (mType == TYPE_PLAYING_MODE) {
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_repeat_selector);
			} else {
				mTvResultMessage.setText(mErrorUiMessage);
				mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));
			}

		}

	}

	/**
	 * Starts a recording only in recording mode, and only when external storage is mounted and has
	 * more than one free block. The calculator is reset first so its elapsed-time baselines
	 * restart with this attempt. The bitrate is set before start, since timeRemaining divides by
	 * the bytes per second that setBitRate derives.
	 */
	private void recordProcess() {

		if (mRecorder == null) {
			return;
		}

		if (mRemainingTimeCalculator == null) {
			return;
		}

		if (mType == TYPE_RECORDING_MODE) {

			mRemainingTimeCalculator.reset();
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// When either check fails, no recording starts. mErrorUiMessage records the
				// reason, which is shown.
				mSampleInterrupted = true;
				mErrorUiMessage = getString(R.string.keyphone_error_sdcard_not_exist);
				mTvResultMessage.setText(mErrorUiMessage);
			} else if (!mRemainingTimeCalculator.diskSpaceAvailable()) {
				mSampleInterrupted = true;
				mErrorUiMessage = getString(R.string.keyphone_error_sdcard_full);
				mTvResultMessage.setText(mErrorUiMessage);
			} else {
				stopAudioPlayback();
				mRemainingTimeCalculator.setBitRate(BITRATE_DEFAULT_64K * 2);
				mRecorder.startRecording(MediaRecorder.OutputFormat.MPEG_4, ".mp4", this);
			}

		}

	}

	/**
	 * Replays the sample only in playing mode; the send button calls this after stopping the
	 * recorder.
	 */
	private void playProcess() {

		if (mRecorder == null) {
			return;
		}

		if (mType == TYPE_PLAYING_MODE) {
			mRecorder.startPlayback();
		}

	}

	/**
	 * Does nothing until init has created the recorder.
	 */
	@Override
	public void onClick(View v) {

		if (mRecorder == null) {
			return;
		}

		switch (v.getId()) {
			case R.id.btn_keyphone_cancel:

				// Cancel works only after a recording has started: it stops the recorder, deletes
				// the sample and closes the screen.
				if (isReadyToSend) {
					mRecorder.stop();
					mRecorder.delete();
					finish();
				}
				break;

			case R.id.btn_keyphone_send:

				// Stopping first ends the recording, so the file read for upload is the finished
				// sample.
				mRecorder.stop();

				if (mType == TYPE_RECORDING_MODE) {
					// isSending blocks a second upload until the final reply clears it;
					// isReadyToSend requires that a recording has started.
					if (!isSending && isReadyToSend) {

						mTvStatusMessage.setText("");
						mTvResultMessage.setText(getString(R.string.keyphone_send_ing));
						mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));

						sendProcess();
					}

				} else if (mType == TYPE_PLAYING_MODE) {
					playProcess();
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Starts the upload chain with a request carrying the sample's absolute path. The replies are
	 * handled in onHttpReceive, which issues the next two requests.
	 */
	private void sendProcess() {

		if (mRecorder == null) {
			return;
		}

		ArrayList<String> files = new ArrayList<String>();
		files.add(mRecorder.sampleFile().getAbsolutePath());
		mRequest = new NoteAttachInfoRequest(this, sessionData, files);
		MessagingController.getInstance(this).request(mRequest, getResponseHandler());

		isSending = true;

	}

	/**
	 * Stops any recording or playback when the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		if (mRecorder != null) {
			mRecorder.stop();
		}
		super.onStop();
	}

	/**
	 * Notes whether a recording was cut off, then stops the recorder.
	 */
	@Override
	protected void onPause() {
		if (mRecorder != null) {
			// 1: recording
			mSampleInterrupted = mRecorder.state() == KeyphoneRecorder.RECORDING_STATE;

			mRecorder.stop();
		}
		super.onPause();
	}

	/**
	 * Deletes the sample file and frees the visualizer and sound pool. The fields are nulled so
	 * later callbacks that check mRecorder do nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRecorder != null) {
			mRecorder.delete();
			mRecorder = null;
		}
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	/**
	 * Every close, including after send or cancel, uses the slide transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	/*
	 * 녹음 시작하면서 MusicPlayMode 일때 미리 정지
	 */
	private void stopAudioPlayback() {
		// Asks a music service listening for this broadcast to pause; nothing happens if no
		// receiver listens.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	/**
	 * Each reply issues the next request in the send chain. The P032 branch parses the attach-info
	 * reply, records mid and did in mSendNote along with the sample's size and name, and uploads
	 * the file using the returned uid and block size. The P023 branch adds recipients and text to
	 * mSendNote and sends it, so it relies on the P032 branch having run first. The P006 branch
	 * ends the flow.
	 */
	@Override
	protected void onHttpReceive(String protocol, Object result) {
		if ("P032".equals(protocol)) {

			if (mRecorder == null) {
				return;
			}

			// The file list for the upload comes from the stored request, so a P032 reply with
			// none recorded throws here.
			if (this.mRequest == null) {
				throw new NullPointerException("currentRequest is null~!!");
			}

			NoteAttachInfoRequest infoRequest = (NoteAttachInfoRequest) this.mRequest;

			NoteAttachInfoResponse NoteAttachResponse = JSONUtils.toBeanObject(result.toString(), NoteAttachInfoResponse.class);

			mSendNote = new SendNote();

			mSendNote.setMid(NoteAttachResponse.getMid());
			mSendNote.setDid(NoteAttachResponse.getDid());

			ArrayList<NoteFileInfo> noteFiles = new ArrayList<NoteFileInfo>();
			// The size is sent as the file length in bytes, written as a decimal string.
			noteFiles.add(new NoteFileInfo(Long.toString(mRecorder.sampleFile().length()), mRecorder.sampleFile().getName(), null, null));

			mSendNote.setNoteFiles(noteFiles);

			mRequest = new NoteAttachFileRequest(this, sessionData, NoteAttachResponse.getUid(), NoteAttachResponse.getBlocksize(), infoRequest.getAttachFileList());

			MessagingController.getInstance(this).request(mRequest, getResponseHandler());

		} else if ("P023".equals(protocol)) {

			List<NotePerson> recivers = new ArrayList<NotePerson>();

			// Each selected id is turned into a NotePerson built from its local employee record.
			for (int i = 0; i < selectList.size(); i++) {
				recivers.add(new NotePerson(getEmployeeInfo(selectList.get(i))));
			}
			mSendNote.setPersons(recivers);
			mSendNote.setText(getString(R.string.keyphone_voice_send));
			mRequest = new NoteSendRequest(this, sessionData, mSendNote);
			MessagingController.getInstance(this).request(mRequest, getResponseHandler());

		} else if ("P006".equals(protocol)) {

			// Clears the guard so another send would be accepted.
			isSending = false;

			mTvStatusMessage.setText("");
			mTvResultMessage.setText(getString(R.string.keyphone_send_finish));
			mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));

			String sendMid = null;
			try {
				JSONObject obj = new JSONObject(result.toString());
				// "mId".toLowerCase() is "mid", so only a lowercase key matches; if parsing fails,
				// sendMid stays null.
				if (obj.has("mId".toLowerCase())) {
					sendMid = obj.getString("mId".toLowerCase());
				}
			} catch (JSONException ex) {
				System.err.println(ex.getMessage() + "obj : " + result.toString());
				ex.printStackTrace();
			}

			// Both paths close after 1000 ms, leaving the finished message on screen; only a
			// caller from a note also gets RESULT_OK with the sent id.
			if (isFromNote) {
				Intent intent = new Intent(this, NoteInteractiveActivity.class);
				intent.putExtra(EXTRA_NOTE_SENDED_MID, sendMid);
				setResult(Activity.RESULT_OK, intent);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {

						finish();
					}
				}, 1000);

			} else {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {

						finish();
					}
				}, 1000);
			}

		}
	}

	/**
	 * Reads the first EMPLOYEE row with this eid into an EmployeeInfo and fills in its profile. It
	 * returns null when no row matches or the query throws. The cursor is closed in finally on
	 * every path.
	 */
	private EmployeeInfo getEmployeeInfo(String eid) {
		EmployeeInfo employee = null;
		Cursor cursor = null;

		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(this);
		try {
			cursor = helper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
			if (cursor.moveToFirst()) {
				employee = new EmployeeInfo(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (employee != null) {
			OrganizationUtils.getProfile(this, employee);
		}

		return employee;
	}

	// Update the remaining time.
	Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateTimerView();
		}
	};

	/**
	 * While recording or playing, reads the progress and re-posts itself every second. In any
	 * other state it stops re-posting, which ends the loop that onStateChanged started. During
	 * recording it also checks the remaining time.
	 */
	private void updateTimerView() {

		if (mRecorder == null) {
			return;
		}

		int state = mRecorder.state();

		boolean timeDisplayed;
		long time = 0;
		// 1: recording, 2: playing
		if (state == KeyphoneRecorder.RECORDING_STATE || state == KeyphoneRecorder.PLAYING_STATE) {
			time = mRecorder.progress();
			timeDisplayed = true;
		} else {
			time = mRecorder.sampleLength();
			timeDisplayed = false;
		}
		String timeStr = String.format("%02d:%02d", time / 60, time % 60);

		if (state == KeyphoneRecorder.RECORDING_STATE) {
			updateTimeRemaining();
		}

		if (timeDisplayed) {
			mHandler.postDelayed(mUpdateTimer, 1000);

		}

	}

	/**
	 * At zero or below, it picks the error message for the limit that ran out and stops the
	 * recorder. Otherwise it shows seconds under 60, t / 60 + 1 minutes under 540 seconds (for
	 * example t = 125 gives 2 + 1 = 3), and nothing from 540 seconds on.
	 */
	private void updateTimeRemaining() {

		if (mRemainingTimeCalculator == null) {
			return;
		}

		if (mRecorder == null) {
			return;
		}

		long t = mRemainingTimeCalculator.timeRemaining();
		if (t <= 0) {
			mSampleInterrupted = true;

			int limit = mRemainingTimeCalculator.currentLowerLimit();
			switch (limit) {
				case RemainingTimeCalculator.DISK_SPACE_LIMIT:
					mErrorUiMessage = getString(R.string.keyphone_error_sdcard_full);
					break;
				case RemainingTimeCalculator.FILE_SIZE_LIMIT:
					mErrorUiMessage = getString(R.string.keyphone_error_filesize_full);
					break;
				default:
					mErrorUiMessage = null;
					break;
			}

			mRecorder.stop();
			return;
		}

		String messageString = null;

		if (t < 60) {

			messageString = t + getString(R.string.keyphone_error_recording_available_sec);

		} else {

			if (t < 540) {

				messageString = t / 60 + 1 + getString(R.string.keyphone_error_recording_available_min);

			}

		}

		if (messageString != null) {
			mTvResultMessage.setText(messageString);
		}

	}

	/**
	 * Estimates seconds of recording left from free external storage and, when a file and byte cap
	 * were set, from that cap, and remembers which of the two is lower.
	 */
	class RemainingTimeCalculator {
		public static final int UNKNOWN_LIMIT = 0;
		public static final int FILE_SIZE_LIMIT = 1;
		public static final int DISK_SPACE_LIMIT = 2;

		/**
		 * Root of external storage, queried through StatFs on each call.
		 */
		private File mSDCardDirectory;

		// 녹음하고 난 이후 Blocks 의 변경 시간이 정해져 있다.
		private long mBlocksChangedTime;
		// 녹음하고 난 이후 차지한 Size 의 변경 시간이 정해져 있다.
		private long mFileSizeChangedTime;

		// 남아 있는 디스크 스페이스
		private long mLastBlocks;
		// 남아 있는 파일 사이즈
		private long mLastFileSize;

		/**
		 * Null until setFileSizeLimit is called; while it is null, only disk space counts.
		 */
		private File mRecordingFile;

		/**
		 * Byte cap for the recording file, used only together with mRecordingFile.
		 */
		private long mMaxBytes;

		/**
		 * Which limit produced the last timeRemaining result; UNKNOWN_LIMIT after reset.
		 */
		private int mCurrentLowerLimit = UNKNOWN_LIMIT;

		// timeRemaining() 이 인식하는 자원으로 파일 사이즈, 남아있는 디스크 스페이스 를 평가해서 가중치를 설정
		private int mBytesPerSecond;

		public RemainingTimeCalculator() {
			mSDCardDirectory = Environment.getExternalStorageDirectory();
		}

		public void setFileSizeLimit(File file, long fileSize) {
			mRecordingFile = file;
			mMaxBytes = fileSize;
		}

		/**
		 * The value -1 marks both change times as unset, so the next timeRemaining takes fresh
		 * snapshots.
		 */
		public void reset() {
			mCurrentLowerLimit = UNKNOWN_LIMIT;
			mBlocksChangedTime = -1;
			mFileSizeChangedTime = -1;
		}

		/**
		 * setBitRate must run first, since mBytesPerSecond starts at 0 and is the divisor. Worked
		 * example: 1000000 free blocks of 4096 bytes at 160000 bytes per second give 4096000000 /
		 * 160000 = 25600 s. If the block count has not changed for 10 s, 25590 is returned, so the
		 * estimate keeps falling while the free-space figure stays the same.
		 */
		public long timeRemaining() {

			StatFs stat = new StatFs(mSDCardDirectory.getAbsolutePath());

			// 현재 Blocks, 현재 Time
			long blocks = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();
			long now = System.currentTimeMillis();

			// A new snapshot is taken only when the free block count moves, so the elapsed term
			// counts from the last observed change.
			if (mBlocksChangedTime == -1 || blocks != mLastBlocks) {
				mBlocksChangedTime = now;
				mLastBlocks = blocks;
			}

			// 여유 디스크 공간 측정 = (남아있는 블록 수 * 1 block 의 메모리 size) / 알고리즘 녹음 인코딩 설정 bitrate
			long result =
					((mLastBlocks * blockSize) / mBytesPerSecond)
							- ((now - mBlocksChangedTime) / 1000);

			if (mRecordingFile == null) {
				mCurrentLowerLimit = DISK_SPACE_LIMIT;
				return result;
			}

			// 사용 빈 메모리 사이즈 측정
			mRecordingFile = new File(mRecordingFile.getAbsolutePath());
			long fileSize = mRecordingFile.length();

			// The file-size baseline follows the same rule: the elapsed term restarts whenever the
			// length changes.
			if (mFileSizeChangedTime == -1 || fileSize != mLastFileSize) {
				mFileSizeChangedTime = now;
				mLastFileSize = fileSize;
			}

			long result2 = (mMaxBytes - fileSize)
							/ mBytesPerSecond
							- ((now - mFileSizeChangedTime) / 1000) - 1; // -1
																			// to
																			// account
																			// for
																			// file-flush

			mCurrentLowerLimit = result < result2 ? DISK_SPACE_LIMIT : FILE_SIZE_LIMIT;

			// The lower of the two estimates is returned; on a tie, mCurrentLowerLimit reports
			// FILE_SIZE_LIMIT.
			return Math.min(result, result2);
		}

		public int currentLowerLimit() {
			return mCurrentLowerLimit;
		}

		/**
		 * Requires more than one free block, so a single free block counts as full.
		 */
		public boolean diskSpaceAvailable() {
			StatFs stat = new StatFs(mSDCardDirectory.getAbsolutePath());
			return stat.getAvailableBlocks() > 1;
		}

		/**
		 * Converts bits to bytes with integer division, for example 1280000 / 8 = 160000.
		 */
		public void setBitRate(int bitrate) {
			mBytesPerSecond = bitrate / 8;
		}

	}

}
