/*
 * Runs named jobs each on a new thread, with at most limitThreadCount threads running at once.
 * Waiting jobs sit on a stack, so the most recently added one starts first. When a TaskThread
 * finishes its job, it removes itself from runThreadPool and calls runTaskThead to start the next
 * waiting job, so the pool drains without a dispatcher thread. A job is rejected when its name is
 * already waiting or running.
 */
package com.ixriren.bizcomms.mail.aSync;

import java.util.Iterator;
import java.util.Stack;

public class ASyncThreadTask
{
	public interface ThreadTaskJob
	{
		public void execJob();
		public boolean errorJob(String errTaskJobName, Exception e);
		public String getTaskJobName();
	}
	
	class TaskThread extends Thread{
		private ThreadTaskJob taskJob;
		
		TaskThread(ThreadTaskJob taskJob){
			this.taskJob = taskJob;
		}
		@Override
		public void run()
		{
			if(taskJob != null)
			{
				try
				{
					taskJob.execJob();
				} catch (Exception e)
				{
					e.printStackTrace();
					// errorJob's boolean result is ignored.
					taskJob.errorJob(taskJob.getTaskJobName(), e);
				}
				
				// Removal comes before runTaskThead so that this thread's slot counts as free for
				// the next job.
				synchronized(lockObj){
					if(runThreadPool != null) runThreadPool.remove(this);
				}
				
				runTaskThead();
				
				synchronized(lockObj){
					// isRun drops to false only once no thread remains in the pool.
					if(runThreadPool == null || runThreadPool.isEmpty()) isRun = false;
				}
			}
		}
		
		public ThreadTaskJob getThreadTaskJob(){
			return taskJob;
		}
		
		public String getThreadTaskJobName(){
			return taskJob.getTaskJobName();
		}
	}
	
	static private ASyncThreadTask unSyncThreadTask = null;
	
	private boolean isRun = false;
	
	private Stack<ThreadTaskJob> waitThreadJob = null;
	private Stack<TaskThread> runThreadPool = null;
	
	/**
	 * Default of 3. A change affects only later starts, and threads already running keep running.
	 */
	private int limitThreadCount = 3;
	
	private Object lockObj = new Object();
	
	private ASyncThreadTask(){
	}

	synchronized static public ASyncThreadTask getInstance(){
		if(unSyncThreadTask == null) unSyncThreadTask = new ASyncThreadTask();
		
		return unSyncThreadTask;
	}
	
	public void setLimitThreadCount(int threadCount){
		limitThreadCount = threadCount;
	}
	
	/**
	 * Returns false for a null job, a null name or a duplicate name. Each successful call starts
	 * at most one thread.
	 */
	public boolean addThreadJob(ThreadTaskJob threadJob){
		boolean bRet = false;
		
		if(threadJob != null){
			if(waitThreadJob == null) waitThreadJob = new Stack<ThreadTaskJob>();
			String threadName = threadJob.getTaskJobName();
			
			synchronized(lockObj){
				if(threadName != null && !isThreadJob(threadName)){
					waitThreadJob.add(threadJob);
					bRet = true;
				}
			}
			if(bRet) runTaskThead();
		}
		
		return bRet;
	}
	
	private void runTaskThead(){
		if(runThreadPool == null) runThreadPool = new Stack<TaskThread>();
		
		synchronized(lockObj)
		{
			// For example, with a limit of 3 and 3 threads running, the job stays waiting until
			// one finishes and calls runTaskThead.
			if(runThreadPool.size() < limitThreadCount){
				if(waitThreadJob != null && !waitThreadJob.isEmpty()){
					ThreadTaskJob threadJob = waitThreadJob.pop();
					if(threadJob != null){
						isRun = true;
						TaskThread taskThread = new TaskThread(threadJob);
						taskThread.start();
						
						runThreadPool.add(taskThread);
					}
				}
			}
		}
	}
	
	/**
	 * Only waiting jobs can be removed. The match is removed after the loop, so the stack is not
	 * changed while it is being iterated.
	 */
	public boolean removeThreadJob(String removeTaskName){
		boolean bRemove = false;
		synchronized (lockObj)
		{
			if(removeTaskName != null && waitThreadJob != null && !waitThreadJob.isEmpty()){
				ThreadTaskJob threadTaskJob = null;
				for(Iterator<ThreadTaskJob> it = waitThreadJob.iterator(); it.hasNext();){
					threadTaskJob = it.next();
					if(threadTaskJob == null) continue;
					
					String threadTaskJobName = threadTaskJob.getTaskJobName();
					if(threadTaskJobName != null && threadTaskJobName.equals(removeTaskName)) {
						bRemove = true;
						break;
					}
				}
				if(bRemove) waitThreadJob.remove(threadTaskJob);
			}
		}
		
		return bRemove;
	}

	/**
	 * @Comment : 해당 JOB NAME 을 가지는 JOB 이 있는지 체크
	 */
	public boolean isThreadJob(String taskJobName){
		if(taskJobName == null) return false;
		
		boolean isExsit = false;
		
		synchronized (lockObj)
		{
			if(waitThreadJob != null){
				ThreadTaskJob threadTaskJob = null;
				for(Iterator<ThreadTaskJob> it = waitThreadJob.iterator(); it.hasNext();){
					threadTaskJob = it.next();
					if(threadTaskJob == null) continue;
					
					String threadTaskJobName = threadTaskJob.getTaskJobName();
					if(threadTaskJobName != null && threadTaskJobName.equals(taskJobName)) {
						isExsit = true;
						break;
					}
				}
			}
			
			if(!isExsit && runThreadPool != null){
				TaskThread taskThread = null;
				for(Iterator<TaskThread> it = runThreadPool.iterator(); it.hasNext();){
					taskThread = it.next();
					if(taskThread == null) continue;
					
					String threadJobName = taskThread.getThreadTaskJobName();
					if(threadJobName != null && threadJobName.equals(taskJobName)){
						isExsit = true;
						break;
					}
				}
			}
		}
		
		return isExsit;
	}
	
	public boolean isRun(){
		return isRun;
	}
	
	/**
	 * Stops no thread. Running threads finish their jobs and then try to remove themselves from
	 * the cleared pool.
	 */
	public void close(){
		synchronized(lockObj){
			if(waitThreadJob != null) waitThreadJob.clear();
			if(runThreadPool != null) runThreadPool.clear();
			isRun = false;
		}
	}
}
