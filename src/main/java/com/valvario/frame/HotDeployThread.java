/*
 * Every 30 seconds, while the listener reports running, compares stored modification times with
 * the files on disk. A newer main config file, or any changed module file the listener tracks,
 * makes it release everything and reload under the listener's monitor. A changed file under
 * WEB-INF/classes or WEB-INF/lib instead clears the listener's class, bean, method and service
 * caches, so later lookups create them again. Class and jar timestamps live in this thread, and
 * module timestamps live in the listener.
 */
package com.valvario.frame;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

class HotDeployThread extends Thread {

	final RbcFrameListener owner;

	/**
	 * Canonical path to last-modified time for every file under WEB-INF/classes and WEB-INF/lib;
	 * only this thread uses it.
	 */
	private HashMap<String, Long> fileTimestamps = new HashMap<String, Long>();

	private long lastConfigModified = 0L;

	public HotDeployThread(RbcFrameListener listener) {
		owner = listener;
	}

	/**
	 * Each folder scan has its own try, so a folder that is missing or cannot be resolved does not
	 * stop the other scan or the recording of the config time.
	 */
	private void snapshotTimestamps() {
		try {
			String path = RbcFrameListener.getServletContext(owner).getRealPath("/WEB-INF/classes");
			recordFileTimes(new File(path));
		} catch (Exception e) {
		}

		try {
			String path = RbcFrameListener.getServletContext(owner).getRealPath("/WEB-INF/lib");
			recordFileTimes(new File(path));
		} catch (Exception e) {
		}

		File mainConfFile = new File(RbcFrameListener.getConfigPath(owner));
		lastConfigModified = mainConfFile.lastModified();
	}

	private void recordFileTimes(File sf) throws Exception {
		File[] files = sf.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					recordFileTimes(files[i]);
				} else {
					fileTimestamps.put(files[i].getCanonicalPath(), new Long(files[i].lastModified()));
				}
			}
		}
	}

	@Override
	public void run() {
		snapshotTimestamps();
		RbcFrameListener.getLogger(owner).info("启动热部署监控线程");
		while (RbcFrameListener.isRunning(owner)) {
			try {
				Thread.sleep(30000);
			} catch (Exception e) {
				// contextDestroyed clears running before it interrupts, so skipping the rest of
				// this pass lets the loop condition end the thread at once.
				continue;
			}
			try {
				File mainConfFile = new File(RbcFrameListener.getConfigPath(owner));
				if (mainConfFile.lastModified() > lastConfigModified) {
					lastConfigModified = mainConfFile.lastModified();
					// The lookups wait on the listener until the reload is done.
					synchronized (owner) {
						RbcFrameListener.invokeDestroyResources(owner);
						RbcFrameListener.reloadConfig(owner);
					}
					continue;
				}
				
				boolean bconfigChange = false;
				
				// These are the module files recorded by loadConfig. Any difference in time counts
				// as a change, not only a newer one.
				Iterator<String> ixs = RbcFrameListener.getFileTimestamps(owner).keySet().iterator();
				while(ixs.hasNext()){
					String key = ixs.next();
					File cFile = new File(key);
					Long ilastTime = RbcFrameListener.getFileTimestamps(owner).get(key);
					if(ilastTime==null || cFile.lastModified() != ilastTime.longValue()){
						RbcFrameListener.getFileTimestamps(owner).put(key, new Long(mainConfFile.lastModified()));
						bconfigChange = true;
					}
				}
				
				if(bconfigChange){
					System.out.println("配置有修改 重新加载 -------------------- ");
					synchronized (owner) {
						RbcFrameListener.invokeDestroyResources(owner);
						RbcFrameListener.reloadConfig(owner);
					}
					continue;
				}

				Iterator<String> keys = fileTimestamps.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					File cFile = new File(key);
					Long ilastTime = fileTimestamps.get(key);
					if(ilastTime==null || cFile.lastModified() != ilastTime.longValue()){
						fileTimestamps.put(key, new Long(mainConfFile.lastModified()));
						bconfigChange = true;
					}
				}

				if (bconfigChange) {
					// A fresh snapshot sets the baseline for the next pass. The listener's caches
					// are only emptied, so beans and services are rebuilt lazily on their next
					// lookup.
					fileTimestamps.clear();
					snapshotTimestamps();
					RbcFrameListener.getBeanClasses(owner).clear();
					RbcFrameListener.getActionBeans(owner).clear();
					RbcFrameListener.getBeanMethods(owner).clear();
					RbcFrameListener.getServiceInstances(owner).clear();
				}
			} catch (Exception e) {

			}

		}
		fileTimestamps.clear();
		RbcFrameListener.getLogger(owner).info("停止热部署监控线程");
	}
}
