/*
 * Wraps MediaRecorder and MediaPlayer around one sample file: startRecording writes it,
 * startPlayback reads it, and stop ends whichever is active. Only one of the two can run at a
 * time, because every start first calls stop. State changes and errors go to a single listener,
 * and setState drops repeats, so the listener hears each real change only once.
 */
package com.ixriren.android.gw.keyphone;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice memo to a file and plays a voice file back. State: 0 idle, 1 recording, 2 playing.
 */
public class KeyphoneRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;

	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private int mState = IDLE_STATE;
	private OnStateChangedListener mListener;
	private long mStartTime;
	/**
	 * Length in seconds, set when a recording stops; setVoiceFile and delete reset it to 0.
	 */
	private int mSampleLength;
	private File mSampleFile;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Stops any activity first so the old file is no longer written or read; the new file's length
	 * stays 0 until a recording into it ends.
	 */
	public void setVoiceFile(File file) {
		stop();
		mSampleFile = file;
		mSampleLength = 0;
	}

	public File sampleFile() {
		return mSampleFile;
	}

	public int state() {
		return mState;
	}

	/** Seconds since recording or playback started. */
	public int progress() {
		// Whole seconds, rounded down, so 2,999 ms after the start gives 2.
		return mState == IDLE_STATE ? 0 : (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
	}

	/** Length of the sample in seconds. */
	public int sampleLength() {
		return mSampleLength;
	}

	public int getMaxAmplitude() {
		return mState == RECORDING_STATE && mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
	}

	public void delete() {
		stop();
		if (mSampleFile != null) {
			mSampleFile.delete();
		}
		mSampleFile = null;
		mSampleLength = 0;
		setState(IDLE_STATE);
	}

	public void startRecording(int outputFormat, String extension, Context context) {
		stop();
		try {
			// A file is created only when none is set, so recording again overwrites the same file
			// instead of adding a new one.
			if (mSampleFile == null) {
				mSampleFile = File.createTempFile("voice", extension, context.getExternalCacheDir());
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(outputFormat);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// An IOException is reported as SDCARD_ACCESS_ERROR and any other runtime failure as
			// INTERNAL_ERROR; in both cases the recorder is released and the state stays idle.
			releaseRecorder();
			setError(SDCARD_ACCESS_ERROR);
			return;
		} catch (RuntimeException e) {
			releaseRecorder();
			setError(INTERNAL_ERROR);
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		setState(RECORDING_STATE);
	}

	public void startPlayback() {
		stop();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mSampleFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			// The player is released on any failure; a null mSampleFile also ends here and is
			// reported as INTERNAL_ERROR.
			mPlayer.release();
			mPlayer = null;
			setError(e instanceof IOException ? SDCARD_ACCESS_ERROR : INTERNAL_ERROR);
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		setState(IDLE_STATE);
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			releaseRecorder();
			// The length is taken from the clock at stop time, even when MediaRecorder.stop threw.
			mSampleLength = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
			setState(IDLE_STATE);
		}
		stopPlayback();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		setError(INTERNAL_ERROR);
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// afterwards.
		return true;
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		if (mListener != null) {
			mListener.onError(error);
		}
	}
}
