/*
 * Pools instances of one IService class, loaded by name through the thread's context class loader.
 * initPool creates initSize instances up front. getService hands out an idle instance, creates
 * extSize more while createdCount is below maxSize, and otherwise waits until setService returns
 * one and wakes the waiting callers. createdCount counts instances created, not idle ones.
 */
package com.valvario.frame.util;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.valvario.frame.http.serv.IService;

import java.util.LinkedList;

/**
 * IService实例池,按需扩充直至上限,达到上限后等待归还的实例
 */
public class PoolUtil {
	private Logger logger = LoggerFactory.getLogger("http");
	private String className;
	private int initSize;
	private int maxSize;
	private int extSize;
	private int createdCount;
	private LinkedList<IService> services;

	public PoolUtil(String className, int initSize, int maxSize, int extSize) {
		this.className = className;
		this.initSize = initSize;
		this.maxSize = maxSize;
		this.extSize = extSize;
		this.createdCount = 0;
		this.services = new LinkedList<IService>();
	}

	/**
	 * Drops only idle instances; createdCount drops by as many, so instances still handed out keep
	 * counting toward maxSize.
	 */
	public synchronized void clearPool() {
		createdCount -= services.size();
		services.clear();
	}

	public synchronized IService getService() {
		if (services.size() > 0) {
			return services.removeFirst();
		} else {
			if (createdCount < maxSize) {
				try {
					Class<?> c = Thread.currentThread().getContextClassLoader()
							.loadClass(className);
					if (c != null) {
						// The whole batch is created after a single check against maxSize. For
						// example, createdCount 9, maxSize 10 and extSize 5 end at 14.
						for (int i = 0; i < extSize; i++) {
							IService service = (IService) c.newInstance();
							services.add(service);
							logger.info("类[" + className + "]创建成功..");
							createdCount++;
						}
						return services.removeFirst();
					} else {
						logger.info("类[" + className + "]没有载入..");
						return null;
					}
				} catch (Exception e) {
					logger.error("类[" + className + "]创建失败", e);
					return null;
				}
			} else {
				// Waits in 100 ms steps, and setService's notifyAll ends a wait early. An
				// interrupt restores the flag and returns null; other throwables are ignored.
				while (services.size() == 0) {
					try {
						this.wait(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return null;
					} catch (Throwable e) {
					}
				}
				if (services.size() > 0) {
					return services.removeFirst();
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * Returns false for an empty class name or a load or instantiation failure. Instances created
	 * before the failure stay in the pool and are counted.
	 */
	public boolean initPool() {
		if (className.length() == 0) {
			return false;
		}
		try {
			Class<?> c = Thread.currentThread().getContextClassLoader()
					.loadClass(className);
			if (c != null) {
				for (int i = 0; i < initSize; i++) {
					IService service = (IService) c.newInstance();
					services.add(service);
					logger.info("类[" + className + "]创建成功..");
					createdCount++;
				}
			} else {
				logger.info("类[" + className + "]没有载入..");
				return false;
			}
		} catch (Exception e) {
			logger.error("类[" + className + "]创建失败", e);
			return false;
		}
		return true;
	}

	/**
	 * A new batch size or limit only affects later getService calls; existing instances are kept.
	 */
	public void setPoolExt(int ext) {
		this.extSize = ext;
	}

	public void setPoolMax(int max) {
		this.maxSize = max;
	}

	public synchronized void setService(IService service) {
		services.add(service);
		this.notifyAll();
	}

	public synchronized void updatePool(String methodName) {

	}

}
