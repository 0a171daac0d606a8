/*
 * Reads worker thread definitions from the XML file at configPath, loads each named class through
 * its own JarClassLoader, starts it and keeps it in a map keyed by thread id. startRbcThread and
 * stopRbcThread take an id to act on one thread, matched ignoring case, or null to act on all of
 * them.
 */
package com.jalrino.rbc.cthread;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.dbpool.JdbcPoolManager;
import com.jalrino.rbc.loader.JarClassLoader;
import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class RbcThreadManager 
{
	private String				            configPath;
	private RbcContext		                rbcContext;
	private HashMap<String, RbcClientThread> threads;
	/**
	 * startRbcThread does its work only while this is 0.
	 */
	private int							 started = 0;
	protected final Logger logger = LoggerFactory.getLogger("rbc_c");
	public RbcThreadManager(String configPath, RbcContext rbcContext) 
	{
		this.configPath = configPath;
		this.rbcContext = rbcContext;
		this.started = 0;
		this.threads    = new HashMap<String, RbcClientThread>();
	}
	
	public void addRbcThread(RbcClientThread rbcClientThread)
	{
		// A second thread with the same id replaces the first, which is stopped.
		RbcClientThread replaced = threads.put(rbcClientThread.getThreadID(),rbcClientThread);
		// The identity check keeps a re-added instance from stopping itself.
		if(replaced!=null&&replaced!=rbcClientThread)
			replaced.stopThread();
	}
	
	public void startRbcThread(String threadId, JdbcPoolManager jdbcPoolManager)
	{
		if(started==0){
			try
			{
				File xmlF = new File(this.configPath);
				// The file is parsed again on each call, so edits to it apply to later starts.
				JXmlWapper rbc_server = JXmlWapper.parse(xmlF);
				int 	threadsCount = rbc_server.countXmlNodes("threads.thread");
				for(int i=0;i<threadsCount;i++)
				{
					try{
						JXmlWapper vshThread = rbc_server.getXmlNode("threads.thread["+i+"]");
						String threadID		 = vshThread.getStringValue("@id");
						String className     = vshThread.getStringValue("@className");
						String threadDesc	 = vshThread.getStringValue("@desc","");
						long   threadInterval= vshThread.getLongValue("@interval",1000L);
						// A given threadId picks only the node whose id matches it ignoring case,
						// and null picks every node; the running check that follows compares ids
						// with exact case.
						if(threadId!=null&&!threadId.equalsIgnoreCase(threadID))
							continue;
						// A thread already running under this id is not started a second time.
						if(threads.containsKey(threadID))
							continue;
						try{
							// Each thread gets a fresh loader, later set as its context loader;
							// the class needs an accessible no-argument constructor and must
							// extend RbcClientThread, or the exception is logged and the next node
							// is tried.
							JarClassLoader jcl = new JarClassLoader();
	                        RbcClientThread t = (RbcClientThread) jcl.loadClass(
	                                className).newInstance();
	                        t.setContextClassLoader(jcl);
	                        t.setThreadID(threadID);
	                        t.setThreadDesc(threadDesc);
	                        t.setName(threadDesc);
	                        t.setThreadInterval(threadInterval);
	                        t.setThreadIdx(i);
	                        t.setJdbcPoolManager(jdbcPoolManager);
	                        t.setRbcContext(this.rbcContext);
	                        // thread_init runs before startThread, so the subclass has its config
	                        // before its first loop.
	                        t.thread_init(vshThread.getXmlNode("config"));
	                        t.startThread();
	                        
	                        // The thread goes into the map only after it has started, so one that
	                        // fails above is never registered.
	                        addRbcThread(t);
	                        logger.info("启动业务线程 " + threadDesc);
						}
						catch(Exception ex){
							logger.error("加载业务线程失败 className="+className,ex);
						}
					}
					catch(Exception ex){
						// An error while reading one node is logged, and the loop moves on to the
						// next node.
						logger.error("",ex);
					}
				}
			}
			catch(Exception ex){
				// If the file cannot be read or parsed, the error is logged and no thread starts.
				logger.error("",ex);
			}
		}
	}
	
	public void stopRbcThread(String threadId)
	{
		// Any exception in here is swallowed.
		try{
			Iterator<?> keys = threads.keySet().iterator();
			while(keys.hasNext())
			{
				Object key = keys.next();
				RbcClientThread t = threads.get(key);
                
                // The id is compared with each key ignoring case, so one call can stop several
                // entries whose keys differ only in case.
                if(threadId!=null&&!threadId.equalsIgnoreCase(key.toString()))
                	continue;
                
                // stopThread only signals the thread and does not wait for its run loop to end.
                t.stopThread();
                keys.remove();
                logger.info("停止业务线程 " + t.getThreadDesc());
			}
			// Stopped entries are removed through the iterator, which is safe while iterating;
			// the calls below leave nothing else behind.
			if(threadId==null)
				threads.clear();
			else
				threads.remove(threadId);
		}
		catch(Exception ex){}
	}
}
