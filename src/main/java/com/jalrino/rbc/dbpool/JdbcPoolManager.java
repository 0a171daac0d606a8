package com.jalrino.rbc.dbpool;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;
import java.util.HashMap;

/**
 * The pools named under db-pools.pool in the config file, by name; each has its check thread.
 */
public class JdbcPoolManager {

	private String configPath;
	private HashMap<String, JdbcConnectPool> pools = new HashMap<String, JdbcConnectPool>();
	private Logger logger = LoggerFactory.getLogger("jdbc");

	public JdbcPoolManager(String configPath) {
		this.configPath = configPath;
	}

	public synchronized void loadDataSource() {
		JXmlWapper config = JXmlWapper.parse(new File(configPath));
		int n = config == null ? 0 : config.countXmlNodes("db-pools.pool");
		for (int i = 0; i < n; i++) {
			try {
				JdbcConnectPool pool = new JdbcConnectPool();
				pool.initPool(config.getXmlNode("db-pools.pool[" + i + "]"));
				pool.startCheckThread();
				pools.put(pool.getDataSource(), pool);
			} catch (Exception e) {
				logger.error("加载连接池失败 " + configPath, e);
			}
		}
	}

	/** A locked connection of the named pool, or null when there is none. */
	public JdbcConnect getJdbcConnect(String dataSource) {
		JdbcConnectPool pool;
		synchronized (this) {
			pool = pools.get(dataSource);
		}
		return pool == null ? null : pool.getJdbcConnect();
	}

	public synchronized void destory() {
		for (JdbcConnectPool pool : pools.values())
			pool.destory();
		pools.clear();
	}
}
