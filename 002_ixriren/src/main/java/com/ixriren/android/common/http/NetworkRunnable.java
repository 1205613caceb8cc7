/*
 * Runs queued HTTP work items one at a time on a single background thread. put() appends a Command
 * unless work with the same service code is already executing or queued, then wakes the thread
 * through lock. run() waits up to a minute while the queue is empty, polls one command and calls
 * its exec(). currentCommand is shared with callers so they can inspect or close the work in
 * progress. close() clears the queue, aborts that work and ends the loop; a later getInstance()
 * starts a fresh thread.
 */
package com.ixriren.android.common.http;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkRunnable implements Runnable {

	private static final String TAG = "NetworkRunnable";

	private static NetworkRunnable mInstance;

	/**
	 * Upper bound in milliseconds on one idle wait; after it the loop re-checks its conditions.
	 */
	private static final int THREAD_DELAY = 60 * 1000;

	/**
	 * Written only by the worker thread and read by other threads to find or close the executing
	 * work.
	 */
	private Command currentCommand;
	private Object lock;
	private volatile Thread mThread;
	private boolean bRun = false;

	private BlockingQueue<Command> mCommands;

	public interface OnNetworkListener {
		public void onNetworkRemove();
	}

	/**
	 * Pairs a work item with an optional listener; only remove() fires it, while removeAll() and
	 * close() do not.
	 */
	private class Command {
		public MessagingController.MessageWork messageWork;
		public OnNetworkListener onNetworkListener;

		public String getServiceCode() {
			if (messageWork != null && messageWork.getHttpRequestHandler() != null)
				return messageWork.getHttpRequestHandler().getServiceCode();
			else return null;
		}
	}

	private NetworkRunnable() {
		mCommands = new LinkedBlockingQueue<Command>();
		lock = new Object();
	}

	/**
	 * Calls init() on every call, so a worker stopped by close() is restarted here.
	 */
	public static synchronized NetworkRunnable getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkRunnable();
		}
		mInstance.init();
		return mInstance;
	}

	/**
	 * <pre>
	 * Runnable Thread 초기화
	 * </pre>
	 */
	private void init() {
		if (bRun) return;
		bRun = true;
		// After close() mThread is null, so a restart always creates a new thread.
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// The loop ends when close() clears bRun or when mThread no longer refers to this thread.
		while (bRun && mThread == Thread.currentThread()) {
			try {
				synchronized (lock) {
					// waiting command.
					if (mCommands.isEmpty()) {
						// put() notifies lock after adding, so new work ends the wait early; a
						// timeout just repeats the checks.
						lock.wait(THREAD_DELAY);
					}
				}
				if (mThread == Thread.currentThread() && !mCommands.isEmpty()) {
					// take command.
					currentCommand = mCommands.poll();
					// poll() can return null if remove() or removeAll() emptied the queue after
					// the isEmpty check.
					if (currentCommand == null) continue;
					// command execute
					currentCommand.messageWork.exec();
					currentCommand = null;
				}
				// Pauses 100 ms after each pass, including passes where nothing ran.
				Thread.sleep(100);

			} catch (Exception e) {
				// An exception from exec() is logged and the loop moves on to the next command.
				currentCommand = null;
				e.printStackTrace();
				Log.e(TAG, "Error running command", e);
			}
		}
	}

	/**
	 * <pre>
	 * 요청 작업을 추가한다.
	 * </pre>
	 */
	public boolean put(MessagingController.MessageWork mm) {
		return put(mm, null);
	}

	/**
	 * <pre>
	 * 요청작업을 추가 한다. onNetworkListener는 작업이 취소될경우 콜백을 제공하기 위한 용도로 사용한다.
	 * </pre>
	 */
	public boolean put(MessagingController.MessageWork mm, OnNetworkListener onNetworkListener) {
		// Returns false without queueing when the work or its request handler is null, or when the
		// service code matches the executing command or a queued one.
		if (mm == null || mm.getHttpRequestHandler() == null) return false;
		// 요청중인 명령과 같을경우 요청을 취소한다.
		Command running = currentCommand;
		if (running != null) {
			String runningCode = running.getServiceCode();
			if (runningCode != null && runningCode.equals(mm.getHttpRequestHandler().getServiceCode())) {
				return false;
			}
		}
		if (isRequestHandler(mm.getHttpRequestHandler().getServiceCode())) return false;
		// add
		try {
			Command command = new Command();
			command.messageWork = mm;
			command.onNetworkListener = onNetworkListener;
			// Added before notifying so the woken thread finds it.
			mCommands.add(command);
			synchronized (lock) {
				lock.notifyAll();
			}
			return true;
		} catch (IllegalStateException e) {
			// Shouldn't happen.
			throw new Error(e);
		}
	}

	/**
	 * <pre>
	 * 현재 큐안에 해당 명령이 있는지 여부를 반환한다.
	 * </pre>
	 * 
	 * @param serviceCode
	 * @return 있을경우 true, 없을경우 false
	 */
	public boolean isRequestHandler(String serviceCode) {
		if (serviceCode == null || serviceCode.length() == 0) return false;

		if (mCommands == null || mCommands.isEmpty()) return false;

		for (Command c : mCommands) {
			if (c == null || c.messageWork == null) continue;
			HttpRequestHandler reqHandler = c.messageWork.getHttpRequestHandler();
			if (reqHandler == null || reqHandler.getServiceCode() == null) continue;
			if (reqHandler.getServiceCode().equals(serviceCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <pre>
	 * 큐안에 해당 명령을 제거한다.
	 * </pre>
	 * 
	 * @param serviceCode
	 * @return 제거 성공시 true, 실패시 false
	 */
	public boolean remove(String serviceCode) {
		if (serviceCode == null || serviceCode.length() == 0) return false;

		// Only the first match is removed; its listener runs before removal, which in
		// MessagingController.request() marks that request handler cancelled.
		for (Command c : mCommands) {
			if (serviceCode == null) continue;
			if (serviceCode.equals(c.getServiceCode())) {
				// remove callback invoke
				if (c.onNetworkListener != null) {
					c.onNetworkListener.onNetworkRemove();
				}
				// remove command
				mCommands.remove(c);
				return true;
			}
		}
		return false;
	}

	/**
	 * <pre>
	 * 모든 요청 명령을 제거한다.
	 * </pre>
	 */
	public void removeAll() {
		// Clears the queue without calling any removal listeners.
		if (mCommands != null) mCommands.clear();
	}

	/**
	 * <pre>
	 * Runnable Thread 해제
	 * </pre>
	 */
	public void close() {
		// Holding lock means a waiting worker wakes only after bRun is false and mThread is null,
		// so it leaves its loop.
		synchronized (lock) {
			if (mCommands != null) mCommands.clear();
			if (currentCommand != null && currentCommand.messageWork != null) {
				currentCommand.messageWork.close();
			}
			bRun = false;
			lock.notifyAll();
			mThread = null;
		}
	}

	public MessagingController.MessageWork getCurrentMessageWork() {
		if (currentCommand == null) return null;
		return currentCommand.messageWork;
	}

	/**
	 * The executing command is checked before the queue, so the running work is returned when
	 * codes match.
	 */
	public MessagingController.MessageWork getMessageWork(String serviceCode) {
		if (serviceCode == null || serviceCode.length() == 0) return null;

		if (currentCommand != null && currentCommand.messageWork != null) {
			if (currentCommand.getServiceCode() != null && currentCommand.getServiceCode().equals(serviceCode)) { return currentCommand.messageWork; }
		}

		if (mCommands == null || mCommands.isEmpty()) return null;

		for (Command c : mCommands) {
			if (c == null || c.messageWork == null) continue;
			HttpRequestHandler reqHandler = c.messageWork.getHttpRequestHandler();
			if (reqHandler == null || reqHandler.getServiceCode() == null) continue;
			if (reqHandler.getServiceCode().equals(serviceCode)) { return c.messageWork; }
		}
		return null;
	}
}
