/*
 * Runs queued jobs one at a time on a single background worker thread shared through one lazily
 * created instance. Adding a job appends it, or puts it at the head, wakes the worker and starts a
 * new worker thread if none is running. The worker polls under lockObj, runs each job outside the
 * lock, and reports start, end and error to the optional listener. Jobs are identified by name,
 * and a name that is queued or running is never queued twice. After close() the worker exits once
 * the queue is empty, calling the last job's onClosedManager and the listener's thread-end hook.
 */
package com.ixriren.bizcomms.mail.aSync;

import com.ixriren.bizcomms.mail.aSync.job.ASyncTaskJob;

import java.util.Iterator;
import java.util.LinkedList;

public class ASyncTask implements Runnable
{
	static private ASyncTask aSyncTask = null;
	
	private ASyncTaskStatusListener aSyncTaskStatusListener;
	/**
	 * Written under lockObj but read without the lock by isRun() and by the worker loop, so it is
	 * volatile.
	 */
	private volatile boolean isRun = false;
	private boolean bClosed = false;
	private Thread workerThread = null;
	
	/**
	 * Pending jobs, head first; every change happens inside lockObj.
	 */
	private LinkedList<ASyncTaskJob> runRegTask = new LinkedList<ASyncTaskJob>();
	/**
	 * Name of the job now executing, or null between jobs; the add methods compare against it to
	 * refuse the running job.
	 */
	private String currentTaskJobName = null;
	
	private Object lockObj = new Object();
	
	private ASyncTask(){
		System.out.println("create singleton");
	}

	synchronized static public ASyncTask getInstance()
	{
		if(aSyncTask == null) aSyncTask = new ASyncTask();
		
		return aSyncTask;
	}
	
	synchronized public void setUnSyncTaskStatusListener(ASyncTaskStatusListener unSynctaskStatusListener){
		aSyncTaskStatusListener = unSynctaskStatusListener;
	}
	
	/**
	 * Returns false for a null job or one named like the running job. It returns true even when
	 * the name is already queued and nothing is added. It also clears bClosed, so adding after
	 * close() keeps the worker alive.
	 */
	public boolean addRegTaskJob(ASyncTaskJob unitTask){
		boolean bRet = false;
		
		if(unitTask != null){
			if(currentTaskJobName == null || !currentTaskJobName.equals(unitTask.getTaskJobName())){
				synchronized(lockObj){
					if(runRegTask == null) runRegTask = new LinkedList<ASyncTaskJob>();
					if(!isRegTaskJob(unitTask.getTaskJobName())) runRegTask.add(unitTask);
					lockObj.notify();
					if(!isRun){
						isRun = true;
						Thread thread = new Thread(this);
						workerThread = thread;
						thread.start();
					}
					bClosed = false;
				}
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Same rules as addRegTaskJob, but the job goes to the head so the worker takes it next.
	 */
	public boolean addRegTaskJobAtFirst(ASyncTaskJob unitTask){
		boolean bRet = false;
		
		if(unitTask != null){
			if(currentTaskJobName == null || !currentTaskJobName.equals(unitTask.getTaskJobName())){
				synchronized(lockObj){
					if(runRegTask == null) runRegTask = new LinkedList<ASyncTaskJob>();
					if(!isRegTaskJob(unitTask.getTaskJobName())) runRegTask.addFirst(unitTask);
					lockObj.notify();
					if(!isRun){
						isRun = true;
						Thread thread = new Thread(this);
						workerThread = thread;
						thread.start();
					}
					bClosed = false;
				}
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Only queued jobs can be removed, so the running job is unaffected. The loop breaks right
	 * after the removal so the iterator is not advanced over the changed list.
	 */
	public boolean removeRegTaskJob(String taskName){
		boolean bRet = false;
		synchronized(lockObj){
			if(taskName != null){
				if(runRegTask != null && !runRegTask.isEmpty()){
					ASyncTaskJob unSyncTask = null;
					for(Iterator<ASyncTaskJob> it = runRegTask.iterator(); it.hasNext();){
						unSyncTask = it.next();
						if(unSyncTask != null && unSyncTask.getTaskJobName() != null && unSyncTask.getTaskJobName().equals(taskName)){
							runRegTask.remove(unSyncTask);
							bRet = true;
							break;
						}
					}
				}
			}
		}
		
		return bRet;
	}
	
	public boolean removeAllRegTaskJob()
	{
		boolean bRet = false;
		synchronized(lockObj){
			if(runRegTask != null && !runRegTask.isEmpty()){
				runRegTask.clear();
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Matches the running job's name as well as queued ones; add uses this to skip duplicates.
	 */
	public boolean isRegTaskJob(String taskName){
		if(runRegTask == null || taskName == null) return false;

		synchronized(lockObj){
			if(currentTaskJobName != null && currentTaskJobName.equals(taskName)) return true;
			
			ASyncTaskJob unSyncTask = null;
			for(Iterator<ASyncTaskJob> it = runRegTask.iterator(); it.hasNext();){
				unSyncTask = it.next();
				if(unSyncTask != null && unSyncTask.getTaskJobName() != null && unSyncTask.getTaskJobName().equals(taskName)) return true;
			}
		}
		
		return false;
	}

	public boolean isRun(){
		return isRun;
	}
	
	/**
	 * Does not interrupt a running job; the worker finishes it and then stops. Because the
	 * listener is cleared, no end callbacks fire.
	 */
	public void close(){
		synchronized(lockObj){
			if(runRegTask != null) runRegTask.clear();
			aSyncTaskStatusListener = null;
			bClosed = true;
			lockObj.notify();
		}
	}
	
	@Override
	public void run(){
		isRun = true;

		ASyncTaskJob aSyncTaskJob = null;
		while(isRun){
			try
			{
				synchronized (lockObj)
				{
					// Sleeps up to one minute (1000*60*1 ms); notify from an add or from close()
					// ends the wait early.
					if(runRegTask == null || runRegTask.isEmpty()) lockObj.wait(1000 * 60 * 1);
					
					if(runRegTask == null || runRegTask.isEmpty()){
						// An empty queue ends the thread only after close(); otherwise the loop
						// keeps waiting.
						if(bClosed){ isRun = false; break; }
						continue;
					}
					
					aSyncTaskJob = runRegTask.poll();
					System.out.println("(1) aSyncTaskJob :" + aSyncTaskJob);
				}
				
				if(aSyncTaskJob == null) continue;
				currentTaskJobName = aSyncTaskJob.getTaskJobName();
				System.out.println("(2) currentTaskJobName :" + currentTaskJobName);
				// The field is copied to a local, so a close() in between cannot turn it null
				// before the call.
				ASyncTaskStatusListener listener = aSyncTaskStatusListener;
				if(listener != null) listener.unitTaskStartJob(currentTaskJobName, aSyncTaskJob);
				System.out.println("(3) execJob before : " + currentTaskJobName);
				aSyncTaskJob.execJob();
				System.out.println("(4) execJob after : " + currentTaskJobName);
				listener = aSyncTaskStatusListener;
				if(listener != null) listener.unitTaskEndJob(currentTaskJobName, aSyncTaskJob);
				System.out.println("(5) execJob end : " + currentTaskJobName);
			} catch (Exception e)
			{
				e.printStackTrace();
				ASyncTaskStatusListener listener = aSyncTaskStatusListener;
				if(listener != null) listener.unitTaskErrorJob(currentTaskJobName, aSyncTaskJob, e);
			}
			// Cleared so a job with the same name can be added again.
			currentTaskJobName = null;
			synchronized(lockObj){
				if(bClosed && (runRegTask == null || runRegTask.isEmpty())){ isRun = false; break; }
			}
		} // end of while
		
		// aSyncTaskJob still holds the last job polled.
		if(aSyncTaskJob != null) aSyncTaskJob.onClosedManager(); // 종료 후. 
		
		ASyncTaskStatusListener endListener = aSyncTaskStatusListener;
		if(endListener != null) endListener.aSynTaskThreadEnd();
		synchronized(lockObj){
			if(workerThread == null || workerThread == Thread.currentThread()) isRun = false;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		close();
		System.out.println("ASyncTask Finalize");
	}
}
