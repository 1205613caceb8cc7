/*
 * Runs named jobs concurrently, each on its own thread, with at most limitThreadCount running at
 * once (3 unless changed). Waiting jobs sit on a stack, so the most recently added waiting job
 * starts first. addThreadJob pushes a job and then tries to start one thread. Each thread that
 * finishes removes itself from the running stack and starts at most one waiting job, so the
 * waiting stack drains one job per finish. A name counts as taken while its job is waiting or
 * running. isRun turns false once nothing is running.
 */
package com.ixriren.android.gw.mail.aSync;

import java.util.Stack;

	/**
	 * 
	 * 스레드여러개를 돌리는 Task
	 * 
	 */
	public class ASyncThreadTask {

		private static ASyncThreadTask unSyncThreadTask = null;
		private boolean isRun = false;
		private Stack<ThreadTaskJob> waitThreadJob = null;
		private Stack<TaskThread> runThreadPool = null;
		private int limitThreadCount = 3;
		private Object lockObj = new Object();
		
		private ASyncThreadTask() {
			super();
		}
		
		/**
		 * getInstance 
		 */
		public static synchronized ASyncThreadTask getInstance() {
			if(unSyncThreadTask == null) {
				unSyncThreadTask = new ASyncThreadTask();
			}
			return unSyncThreadTask;
		}
		
		/**
		 * 
		 * 스레드 한도 설정
		 *
		 * @param limitCount
		 */
		public void setLimitThreadCount(int limitCount) {
			// No range check is made. A value of 0 or less means runTaskThead never starts a
			// thread. Lowering the limit does not stop threads that are already running.
			limitThreadCount = limitCount;
		}
		
		/**
		 * 
		 * 스레드 JOB추가
		 *
		 * @param threadJob
		 */
		public boolean addThreadJob(ThreadTaskJob threadJob) {
			if(threadJob == null) return false;
			if(waitThreadJob == null) {
				waitThreadJob = new Stack<ThreadTaskJob>();
			}
			String threadJobName = threadJob.getTaskJobName();
			// Unnamed jobs are rejected, because the name is the only key used to detect
			// duplicates and to remove jobs.
			if(threadJobName == null) return false;
			synchronized (lockObj) {
				if(isThreadJob(threadJobName)) return false;
				waitThreadJob.add(threadJob);
			}
			runTaskThead();
			return true;
		}
		
		/**
		 * 
		 * 스레드 JOB실행
		 *
		 */
		private void runTaskThead() {
			if(runThreadPool == null) {
				runThreadPool = new Stack<TaskThread>();
			}
			synchronized (lockObj) {
				// Example: with the limit at 3 and three jobs running, a new job stays on the
				// stack until one of them finishes.
				if(runThreadPool.size() >= limitThreadCount) return;
				if(waitThreadJob == null || waitThreadJob.isEmpty()) return;
				// The stack gives LIFO order: if A, B and C wait in that order, C starts first.
				ThreadTaskJob threadJob = waitThreadJob.pop();
				if(threadJob == null) return;
				
				isRun = true;
				
				TaskThread taskThread = new TaskThread(threadJob);
				// The thread starts before it is added to the pool, but that cannot cause a
				// problem. Its run() needs lockObj to remove itself, and this thread holds lockObj
				// until the add is done.
				taskThread.start();
				runThreadPool.add(taskThread);
			}
			return;
		}
		
		/**
		 * 
		 * 대기중인 스레드 JOB삭제
		 *
		 * @param threadJobName
		 */
		public boolean removeThreadJob(String threadJobName) {
			synchronized (lockObj) {
				// Only waiting jobs can be removed. A job whose thread has started keeps running.
				if(threadJobName == null || waitThreadJob == null || waitThreadJob.isEmpty()) return false;
				boolean bFind = false;
				ThreadTaskJob findThreadJob = null;
				for(ThreadTaskJob threadJob : waitThreadJob) {
					if(threadJob == null) continue;
					String jobName = threadJob.getTaskJobName();
					if(jobName != null && jobName.equals(threadJobName)) {
						bFind = true;
						findThreadJob = threadJob;
						break;
					}
				}
				if(bFind) {
					waitThreadJob.remove(findThreadJob);
				}
				return bFind;
			}
		}
				
		/**
		 * 
		 * 해당이름을 가진 Job이 있는지 여부
		 *
		 * @param threadJobName
		 */
		public boolean isThreadJob(String threadJobName) {
			if(threadJobName == null) return false;
			synchronized (lockObj) {
				boolean bFind = false;
				if(waitThreadJob != null) {
					for(ThreadTaskJob threadJob : waitThreadJob) {
						if(threadJob == null) continue;
						String jobName = threadJob.getTaskJobName();
						if(jobName != null && jobName.equals(threadJobName)) {
							bFind = true;
							break;
						}
					}
				}
				if(bFind) return bFind;
				
				if(runThreadPool != null) {
					for(TaskThread taskThread : runThreadPool) {
						if(taskThread == null) continue;
						String jobName = taskThread.getThreadTaskJobName();
						if(jobName != null && jobName.equals(threadJobName)) {
							bFind = true;
							break;
						}
					}
				}
				return bFind;
			}
		}
		
		public boolean isRun() {
			return isRun;
		}
		
		/**
		 * 
		 * 종료시 스레드 제거
		 *
		 */
		public void close() {
			synchronized (lockObj) {
				// Running threads are not stopped: they finish their job, and their runTaskThead
				// call then finds nothing waiting.
				if(waitThreadJob != null) waitThreadJob.clear();
				if(runThreadPool != null) runThreadPool.clear();
				isRun = false;
			}
		}
		
		/**
		 * 
		 * 기본 스레드 Job정의
		 * 
		 */
	    public interface ThreadTaskJob {
	    	public abstract void execJob();
	    	
	    	/**
	    	 * TaskThread calls this when execJob throws and does not read the boolean result.
	    	 */
	    	public abstract boolean errorJob(String taskJobName, Exception exception);
	    	
	    	public abstract String getTaskJobName();
	    }
	    
	    /**
	     * 
	     * 스레드정의
	     * 
	     */
	    class TaskThread extends Thread {
	    	
	    	private ThreadTaskJob taskJob = null;
	    	
			TaskThread(ThreadTaskJob taskJob) {
				this.taskJob = taskJob;
			}
			
			
			public void run() {
				if(taskJob != null) {
					try {
						taskJob.execJob();
					} catch (Exception e) {
						e.printStackTrace();
						taskJob.errorJob(taskJob.getTaskJobName(), e);
					}
					
					synchronized (lockObj) {
						if(runThreadPool != null) {
							runThreadPool.remove(this);
						}
					}
					// Called outside lockObj because runTaskThead takes the lock itself. It fills
					// the slot this thread just freed.
					runTaskThead();
					// 모든 스레드가 종료되면 
					synchronized (lockObj) {
						// isRun is cleared only if the attempt just above started no replacement
						// thread and no other thread is still running.
						if(runThreadPool == null || runThreadPool.isEmpty()) {
							isRun = false;
						}
					}
				}
			}
			
			public ThreadTaskJob getThreadTaskJob() {
				return this.taskJob;
			}			
			public String getThreadTaskJobName() {
				return this.taskJob.getTaskJobName();
			}
	    }

	}
