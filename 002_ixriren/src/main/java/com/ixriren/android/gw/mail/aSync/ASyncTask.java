/*
 * Runs queued jobs one at a time on a single background worker thread that belongs to one
 * process-wide instance. Callers add jobs to a shared linked list under lockObj, and adding a job
 * starts a new TaskThread when no worker is running. The worker takes jobs from the head of the
 * list and waits up to one minute when the list is empty. It runs each job and reports start, end
 * and error for each job, and its own end, to the listener. A name counts as taken while it is
 * queued or being run, so a second job with that name is not queued. close() empties the queue,
 * stops the worker and drops the listener.
 */
package com.ixriren.android.gw.mail.aSync;

import com.ixriren.android.gw.mail.aSync.job.ASyncTaskJob;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * 비동기 Task를 처리하는 클래스 TaskMeneger Class를 싱글턴으로 만들고 shell로 각 TaskJob들을 Add 함.
 * 
 */
public class ASyncTask {

	/**
	 * ASyncTask singleton
	 */
	private static ASyncTask aSyncTask = null;
	
	/**
	 * Task List
	 */
	private LinkedList<ASyncTaskJob> runRegTask = new LinkedList<ASyncTaskJob>();
	private ASyncTaskStatusListener aSyncTaskStatusListener = null;
	private Object lockObj = new Object();
	private TaskThread currentThread = null; 
	
	
	/**
	 * singleton 
	 */
	private ASyncTask() {
		System.out.println("create singleton");
	}
	
	/**
	 * getInstance 
	 */
	public static synchronized ASyncTask getInstance() {
		if(aSyncTask == null) {
			aSyncTask = new ASyncTask();
		}
		return aSyncTask;
	}
	
	/**
	 * A worker copies the listener when it is created, so a listener set here reaches only workers
	 * started afterwards.
	 */
	public synchronized void setUnSyncTaskStatusListener(ASyncTaskStatusListener aSyncTaskStatusListener) {
		this.aSyncTaskStatusListener = aSyncTaskStatusListener;
	}

	public boolean addRegTaskJob(ASyncTaskJob task) {
		if(task == null) return false;
		String taskName = task.getTaskJobName() == null ? "" : task.getTaskJobName();
		// Rejects a job whose name matches the job the worker is executing right now and returns
		// false.
		if(currentThread != null && taskName.equals(currentThread.getThreadName())) return false;
		synchronized (lockObj) {
			if(runRegTask == null) {
				runRegTask = new LinkedList<ASyncTaskJob>();
			}
			// A duplicate name is silently not queued, yet the method still returns true.
			// isRegTaskJob takes lockObj again, which is allowed because Java monitors are
			// reentrant.
			if(!isRegTaskJob(task.getTaskJobName())) {
				runRegTask.add(task);
			}
			// Wakes the worker if it is blocked in its one-minute wait on an empty queue.
			lockObj.notifyAll();
		}
		
		synchronized (lockObj) {
			// Starts a new worker when there is none or the previous one has cleared its run flag,
			// for example after close() or after leaving its loop.
			if(currentThread == null || !currentThread.isRun()) {
				currentThread = new TaskThread();
				currentThread.setASyncTaskStatusListener(aSyncTaskStatusListener);
				currentThread.start();
			}
		}
		return true;
	}
	
	/**
	 * Works like addRegTaskJob, but puts the job at the head so the worker polls it next.
	 */
	public boolean addRegTaskJobAtFirst(ASyncTaskJob task) {
		if(task == null) return false;
		String taskName = task.getTaskJobName() == null ? "" : task.getTaskJobName();
		if(currentThread != null && taskName.equals(currentThread.getThreadName())) return false;
		
		synchronized (lockObj) {
			if(runRegTask == null) {
				runRegTask = new LinkedList<ASyncTaskJob>();
			}
			if(!isRegTaskJob(task.getTaskJobName())) {
				runRegTask.addFirst(task);
			}
			lockObj.notify();
		}
		
		synchronized (lockObj) {
			if(currentThread == null || !currentThread.isRun()) {
				currentThread = new TaskThread();
				currentThread.setASyncTaskStatusListener(aSyncTaskStatusListener);
				currentThread.start();
			}
		}
		return true;
	}
	
	public boolean removeRegTaskJob(String unSyncTaskName) {
		synchronized (lockObj) {
			if(unSyncTaskName == null || runRegTask == null || runRegTask.isEmpty()) return false;
			Iterator<ASyncTaskJob> iterator = runRegTask.iterator();
			while(iterator.hasNext()) {
				ASyncTaskJob unitSyncTask = iterator.next();
				if(unitSyncTask != null && unitSyncTask.getTaskJobName() != null && unitSyncTask.getTaskJobName().equals(unSyncTaskName)) {
					// Only the first job with that name is removed. The method returns at once, so
					// the iterator is never used after the list changes. A job already taken by
					// the worker is not affected.
					runRegTask.remove(unitSyncTask);
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean removeAllRegTaskJob() {
		synchronized (lockObj) {
			if(runRegTask == null || runRegTask.isEmpty()) return false;
			runRegTask.clear();
			return true;
		}
	}
	
	public boolean isRegTaskJob(String unSyncTaskName) {
		if(runRegTask == null || unSyncTaskName == null) return false;
		synchronized (lockObj) {
			// Also matches the name of the job the worker is executing, so a running job counts as
			// registered.
			if(currentThread != null && unSyncTaskName.equals(currentThread.getThreadName())) {
				return true;
			}
			for(ASyncTaskJob unitSyncTask : runRegTask) {
				if(unitSyncTask != null && unitSyncTask.getTaskJobName() != null && unitSyncTask.getTaskJobName().equals(unSyncTaskName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isRun() {
		if(currentThread == null) return false;
		return currentThread.isRun();
	}
	
	public void close() {
		synchronized (lockObj) {
			if(runRegTask != null) runRegTask.clear();
			if(currentThread != null) {
				// The worker leaves its loop after its current job, or right away if it is
				// waiting, because notifyAll below wakes it and finds the queue empty.
				currentThread.setRun(false);
				currentThread.setASyncTaskStatusListener(null);
			}
			currentThread = null;
			aSyncTaskStatusListener = null;
			lockObj.notifyAll();
		}
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		close();
		System.out.println("ASyncTask Finalize");
	}

	class TaskThread extends Thread {

		private boolean isRun = false;
		private String threadName = null;
		private ASyncTaskStatusListener aSyncTaskStatusListener = null;
		
		TaskThread() {
			this.isRun = true;
		}
		
		public String getThreadName() {
			return threadName;
		}
		
		public boolean isRun() {
			return this.isRun;
		}
		
		public void setRun(boolean bRun) {
			this.isRun = bRun;
		}
		
		public void setASyncTaskStatusListener(ASyncTaskStatusListener aSyncTaskStatusListener) {
			this.aSyncTaskStatusListener = aSyncTaskStatusListener;
		}
		
		public void run() {
			// start세팅
			synchronized (lockObj) {
				// A worker that is no longer the current one, because close() or a newer worker
				// replaced it before it started, exits without taking any job.
				isRun = isRun && ASyncTask.this.currentThread == this;
			}
			ASyncTaskJob uTask = null;
			while (isRun) {
				try {					
					synchronized (lockObj) {
						if(runRegTask == null || runRegTask.isEmpty()) {
							// 1분 대기
							lockObj.wait(1 * 60 * 1000);
						}
						
						// After a wake-up or a timeout the queue may still be empty. The continue
						// then re-checks isRun, which is how a closed worker stops.
						if(runRegTask == null || runRegTask.isEmpty()) {
							continue;
						} else {
							uTask = runRegTask.poll();
						}
					}
					if(uTask == null) continue;
					
					// Setting threadName is what lets addRegTaskJob and isRegTaskJob treat this
					// job's name as busy until the job ends.
					threadName = uTask.getTaskJobName();
					
					// close() may clear the listener from another thread, so it is read once into a
					// local before the check and the call.
					ASyncTaskStatusListener listener = aSyncTaskStatusListener;
					if(listener != null) {
						listener.unitTaskStartJob(threadName, uTask);
					}
					uTask.execJob();
					listener = aSyncTaskStatusListener;
					if(listener != null) {
						listener.unitTaskEndJob(threadName, uTask);
					}
					threadName = null;
				} catch (Exception e) {
					e.printStackTrace();
					ASyncTaskStatusListener listener = aSyncTaskStatusListener;
					if(listener != null) {
						listener.unitTaskErrorJob(threadName, uTask, e);
					}
					threadName = null;
				}
			}
			// Only the job taken most recently, if there was one, gets onClosedManager.
			if(uTask != null) {
				uTask.onClosedManager();
			}
			ASyncTaskStatusListener endListener = aSyncTaskStatusListener;
			if(endListener != null) {
				endListener.aSynTaskThreadEnd();
			}
			isRun = false;
		}
	}

}
