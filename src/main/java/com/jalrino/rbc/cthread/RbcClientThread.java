/*
 * Base for a worker thread that calls thread_func again and again, sleeping threadInterval
 * milliseconds after each call, until stopThread clears the running flag. The setters and
 * thread_init are meant to run before startThread, so the loop starts with its id, pool, context
 * and interval in place.
 */
package com.jalrino.rbc.cthread;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.dbpool.JdbcPoolManager;
import com.jalrino.rbc.util.xml.JXmlWapper;

public abstract class RbcClientThread extends Thread {
	private JdbcPoolManager	 jdbcPoolManager;
	private RbcContext 		 rbcContext;
	private String			 threadID;
	private String			 threadDesc;
	private int    			 threadIdx;
	private boolean			 running     = false;
	private long			 threadInterval = 1000L;
	
	public JdbcPoolManager getJdbcPoolManager() {
		return jdbcPoolManager;
	}

	public RbcContext getRbcContext() {
		return rbcContext;
	}

	public String getThreadDesc() {
		return threadDesc;
	}

	public String getThreadID() {
		return threadID;
	}

	public int getThreadIdx() {
		return threadIdx;
	}

	public long getThreadInterval() {
		return threadInterval;
	}

	public void run() {
		while (running)
        {
            try 
            {
            	// Any exception from thread_func or from the sleep, an interrupt included, is
            	// caught, and the loop goes back to test running.
            	thread_func(this.rbcContext);
            
				sleep(threadInterval);
			}
            catch (Exception e) {}
			
        }
	}

	public void setJdbcPoolManager(JdbcPoolManager jdbcPoolManager) {
		this.jdbcPoolManager = jdbcPoolManager;
	}

	public void setRbcContext(RbcContext rbcContext) {
		this.rbcContext = rbcContext;
	}

	public void setThreadDesc(String threadDesc) {
		this.threadDesc = threadDesc;
	}

	public void setThreadID(String threadID) {
		this.threadID = threadID;
	}

	public void setThreadIdx(int threadIdx) {
		this.threadIdx = threadIdx;
	}

	public void setThreadInterval(long threadInterval) {
		this.threadInterval = threadInterval;
	}

	/**
	 * Subclasses do one round of work here; it is called with the context held in rbcContext.
	 */
	public abstract void thread_func(RbcContext rbcContext);

	public void startThread()
    {
        // running must be true before start, or run could find it false and end at once; a Thread
        // can be started only once, so a second call throws IllegalThreadStateException.
        this.running = true;
        start();
    }

    public void stopThread()
    {
        this.running = false;
        // interrupt wakes a loop that is asleep, so it sees running as false without waiting out
        // the interval.
        this.interrupt();
    }


	/**
	 * Empty hook that subclasses override to read their config node; the manager calls it before
	 * startThread.
	 */
	public void thread_init(JXmlWapper thread_conf) 
	{
		
		
	}

}
