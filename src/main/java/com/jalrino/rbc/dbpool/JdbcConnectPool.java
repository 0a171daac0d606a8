/*
 * Manages a pool of JDBC connections for one data source, together with a registry of SQL
 * definitions parsed from XML map files. initPool reads the pool settings and map files and
 * creates the collections, so it must run before any other method. A daemon check thread, started
 * by startCheckThread, uses a separate probe connection to test the database with checkSql.
 * Depending on the result, it switches between the primary and backup URLs, drops or refills
 * pooled connections, and reloads changed map files. Callers get a connection from getJdbcConnect,
 * and destory closes everything and stops the thread.
 */
package com.jalrino.rbc.dbpool;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class JdbcConnectPool implements Runnable {

	/**
	 * Holds the lastModified time of each map file at its last load, keyed by path;
	 * reloadChangedMapFiles compares the current time on disk against it.
	 */
	private HashMap<String, Long> fileTimestamps;

	private String serverType;

	/**
	 * Minutes the check thread sleeps after a successful check; run turns 0 into 1.
	 */
	private int checkInterval;

	/**
	 * If empty, checkConnect reports success without probing, and recycleConnects skips its
	 * closed-connection test.
	 */
	private String checkSql;

	private int maxCallNum;

	private int maxNum;

	private int startNum;

	private String dataSource;

	private String passWord;

	private String userName;

	private String dbUrl;

	private List<String> mapFiles;

	private String driverName;

	/**
	 * Pooled connections keyed by connect ID; both the check thread and callers of getJdbcConnect
	 * read and modify this table.
	 */
	private Hashtable<String, JdbcConnect> connects;

	/**
	 * Guarded by its own monitor because loadMapFile may replace entries on the check thread while
	 * getRealSql reads them.
	 */
	private HashMap<String, SqlEntity> sqlEntities;

	/**
	 * Probe connection used only by checkConnect, kept apart from the pooled ones; stopCheckThread
	 * closes it.
	 */
	private Connection connection;

	/**
	 * Starts as dbUrl, and checkConnect flips it between dbUrl and backupDbUrl each time the probe
	 * connection fails to open.
	 */
	private String currentDbUrl;

	private String backupDbUrl;

	private boolean running;

	private Thread checkThread;

	private Logger logger = null;

	public JdbcConnectPool() {

		logger = LoggerFactory.getLogger("jdbc");

	}

	/**
	 * Walks every pooled connection; any exception ends the pass silently and leaves the remaining
	 * connections unchecked.
	 */
	private void recycleConnects() {
		try {

			Enumeration<String> e = connects.keys();
			String key = null;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				JdbcConnect conn = connects.get(key);
				boolean destory = false;
				// 1000 * 60 * 5 = 300000 ms, so a connection locked more than five minutes ago is
				// forcibly unlocked rather than tested.
				if (conn.isLock()
						&& conn.getLockTime() < System.currentTimeMillis()
								- 1000 * 60 * 5) {
					// 当前有链接持续使用超过 5 分钟
					conn.unlock();
					// 重置状态
				} else {
					if (checkSql.length() > 0) {
						if (conn.isClosed(checkSql)) {
							// 检测是否有已经关闭的，如果出现关闭，在尝试重连
							destory = true;
						}
					}
				}
				if (destory) {
					connects.remove(key);
					conn.closeConnect();
					// 删除测试异常的连接
					logger.info("删除连接 " + dataSource + " " + key);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Parses each sql element into a SqlEntity: the trimmed body text becomes the SQL, and timeout
	 * defaults to 10. An entry whose id already exists is overwritten.
	 */
	private void loadMapFile(String xmlFile) {

		File file = new File(xmlFile);
		JXmlWapper map = JXmlWapper.parse(file);
		int num = map.countXmlNodes("sql");
		for (int i = 0; i < num; i++) {
			String sql = map.getStringValue("sql[" + i + "]");
			JXmlWapper node = map.getXmlNode("sql[" + i + "]");
			String id = node.getStringValue("@id");
			int type = node.getIntValue("@type");
			int timeout = node.getIntValue("@timeout", 10);
			String order = node.getStringValue("@order");
			SqlEntity sqlEntity = new SqlEntity();
			sqlEntity.setId(id);
			sqlEntity.setSql(sql.trim());
			sqlEntity.setType(type);
			sqlEntity.setTimeOut(timeout);
			sqlEntity.setOrderBy(order);
			// Input parameters carry an extra @sql attribute that output parameters do not read.
			JXmlWapper inNode = node.getXmlNode("in-parm");
			if (inNode != null) {
				int parmNum = inNode.countXmlNodes("parm");
				List<SqlParma> parmas = new ArrayList<SqlParma>();
				for (int j = 0; j < parmNum; j++) {
					String parmName = inNode.getStringValue("parm[" + j
							+ "].@name");
					String parmType = inNode.getStringValue("parm[" + j
							+ "].@type");
					String parmFiled = inNode.getStringValue("parm[" + j
							+ "].@property");
					String parmSQl = inNode.getStringValue("parm[" + j
							+ "].@sql");
					SqlParma parma = new SqlParma();
					parma.setParmField(parmFiled);
					parma.setParmName(parmName);
					parma.setParmType(parmType);
					parma.setParmSql(parmSQl);
					parmas.add(parma);
				}
				sqlEntity.setInParmas(parmas);
			}
			JXmlWapper outNode = node.getXmlNode("out-parm");
			if (outNode != null) {
				int parmNum = outNode.countXmlNodes("parm");
				List<SqlParma> parmas = new ArrayList<SqlParma>();
				for (int j = 0; j < parmNum; j++) {
					String parmName = outNode.getStringValue("parm[" + j
							+ "].@name");
					String parmType = outNode.getStringValue("parm[" + j
							+ "].@type");
					String parmFiled = outNode.getStringValue("parm[" + j
							+ "].@property");
					SqlParma parma = new SqlParma();
					parma.setParmField(parmFiled);
					parma.setParmName(parmName);
					parma.setParmType(parmType);
					parmas.add(parma);
				}
				sqlEntity.setOutParmas(parmas);
			}
			synchronized (sqlEntities) {
				sqlEntities.put(id, sqlEntity);
			}
		}

		// Stored after all entries, so the next reload pass treats this file version as current.
		fileTimestamps.put(xmlFile, file.lastModified());

	}

	/**
	 * Returns false only when the probe connection cannot be opened or the probe query fails; run
	 * then retries after one second instead of the full interval.
	 */
	private boolean checkConnect() {
		Statement stmt = null;
		ResultSet rs = null;
		boolean result = true;
		if (checkSql == null || checkSql.length() == 0)
			return result;
		if (currentDbUrl == null || currentDbUrl.length() == 0)
			currentDbUrl = dbUrl;
		try {
			if (connection == null) {
				Class.forName(driverName);
				connection = DriverManager.getConnection(currentDbUrl,
						userName, passWord);
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			connection = null;
			// 主库连接失败时在主库与备库之间切换
			if (backupDbUrl != null && backupDbUrl.length() > 0) {
				// Example: with a backup configured, a failed open while on dbUrl moves to
				// backupDbUrl, and the next failure moves back to dbUrl.
				if (currentDbUrl.equalsIgnoreCase(dbUrl)) {
					currentDbUrl = backupDbUrl;
				} else {
					currentDbUrl = dbUrl;
				}
				logger.info("数据库连接切换 ds=" + dataSource + " dbUrl="
						+ currentDbUrl);

			}

		}

		if (connection != null) {
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(checkSql);

			} catch (Exception e) {
				logger.error("数据库连接检查异常 checkSql=" + checkSql, e);
				try {
					connection.close();
				} catch (Exception e2) {
				}
				connection = null;

			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {
					}
				}
			}
		}

		// No working probe connection: every pooled connection is closed and the table emptied, so
		// getJdbcConnect must create fresh ones.
		if (connection == null) {
			try {
				Enumeration<String> e = connects.keys();
				String key = null;
				while (e.hasMoreElements()) {
					key = e.nextElement();
					JdbcConnect conn = connects.get(key);

					logger.info("删除连接 ds=" + dataSource + " ID="
							+ conn.getConnectID());
					conn.closeConnect();

				}

			} catch (Exception e) {
			}
			connects.clear();
			result = false;
		} else {
			try {
				// A healthy database with an empty pool, as after a failure or at first check, is
				// refilled; otherwise the existing connections are recycled.
				if (connects.isEmpty()) {
					createConnects();
				} else {
					recycleConnects();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Any difference in lastModified, not only a newer one, triggers a reload; ids removed from a
	 * file stay in sqlEntities.
	 */
	private void reloadChangedMapFiles() {
		for (int i = 0; i < mapFiles.size(); i++) {
			String xmlFile = mapFiles.get(i);
			File file = new File(xmlFile);
			long filetime = fileTimestamps.get(xmlFile).longValue();
			if (file.lastModified() != filetime)
				loadMapFile(xmlFile);
		}
	}

	private void loadAllMapFiles() {
		for (int i = 0; i < mapFiles.size(); i++) {
			String xmlFile = mapFiles.get(i);
			loadMapFile(xmlFile);

		}

	}

	/**
	 * Opens a raw connection on currentDbUrl and wraps it according to serverType without adding
	 * it to the pool. An unknown serverType closes the raw connection and throws.
	 */
	public JdbcConnect createConnect() throws Exception {
		if (currentDbUrl == null || currentDbUrl.length() == 0)
			currentDbUrl = dbUrl;

		Class.forName(driverName);
		Connection conn = DriverManager.getConnection(currentDbUrl, userName,
				passWord);
		conn.setAutoCommit(true);
		JdbcConnect connect = null;
		if ("oracle".equalsIgnoreCase(serverType)) {
			connect = new OracleJdbcConnect(dataSource, conn);
		} else if ("mssql".equalsIgnoreCase(serverType)) {
			connect = new MssqlJdbcConnect(dataSource, conn);

		} else if ("mysql".equalsIgnoreCase(serverType)) {
			connect = new OracleJdbcConnect(dataSource, conn);
		} else {
			try {
				conn.close();
			} catch (Exception e) {
			}
			throw new Exception("unsupported serverType " + serverType);
		}

		connect.setServerType(serverType);
		logger.info("建立数据库连接成功！" + dataSource);
		logger.info(currentDbUrl);
		return connect;
	}

	/**
	 * Example: with startNum 3 and maxNum 2, the loop condition stops after two connections.
	 */
	protected void createConnects() throws Exception {
		if (currentDbUrl == null || currentDbUrl.length() == 0)
			currentDbUrl = dbUrl;

		for (int i = 0; i < startNum && connects.size() < maxNum; i++) {
			JdbcConnect connect = createConnect();
			if (connects.size() < maxNum) {
				connects.put(connect.getConnectID(), connect);
				connect.setServerType(serverType);
				connect.setParent(this);
			}
		}

	}

	/**
	 * Unlike createConnect, uses currentDbUrl as it stands, without falling back to dbUrl, and
	 * returns the bare Connection.
	 */
	protected Connection createRawConnect() throws Exception {

		Class.forName(driverName);
		Connection conn = DriverManager.getConnection(currentDbUrl, userName,
				passWord);
		conn.setAutoCommit(true);

		logger.info("建立数据库连接成功！" + dataSource);
		logger.info(currentDbUrl);
		return conn;
	}

	/**
	 * Closes every pooled connection, then clears and nulls the collections, so the pool cannot be
	 * used again without initPool.
	 */
	public synchronized void destory() {
		// destory connects
		Enumeration<String> e = connects.keys();
		while (e.hasMoreElements()) {
			String ds = e.nextElement();
			JdbcConnect connect = connects.get(ds);
			connect.closeConnect();
			connects.remove(ds);
		}
		mapFiles.clear();
		sqlEntities.clear();
		fileTimestamps.clear();
		mapFiles = null;
		sqlEntities = null;
		fileTimestamps = null;
		connects.clear();
		connects = null;
		this.stopCheckThread();

	}

	public String getDataSource() {
		return dataSource;
	}

	public synchronized JdbcConnect getJdbcConnect() {
		return this.getJdbcConnect(0);
	}

	/**
	 * tryTime counts 10 ms retries, and more than 500 retries returns null. The retry recurses
	 * while still holding this object's monitor, so other callers wait.
	 */
	public synchronized JdbcConnect getJdbcConnect(int tryTime) {
		JdbcConnect connect = null;
		if (tryTime > 500) {
			// 10 秒没有取到链接
			logger.error("--------  10 秒没有取到连接 -------");

			return null;
		}
		connect = null;
		Enumeration<String> e = connects.keys();
		String key = null;
		while (e.hasMoreElements()) {
			key = e.nextElement();
			JdbcConnect temp = connects.get(key);
			if (temp.isLock() == false) {
				// 连接使用的次数少
				if (connect == null || temp.getCallNum() < connect.getCallNum()) {
					connect = temp;
				}
			}
		}

		// The pool grows by one only when nothing is free and it is below maxNum; a creation
		// failure is swallowed.
		if (connect == null && connects.size() < maxNum) {

			try {
				connect = this.createConnect();
				connect.setServerType(serverType);
				connect.setParent(this);
				connects.put(connect.getConnectID(), connect);
			} catch (Exception e2) {
				e2.printStackTrace();
				connect = null;
			}

		}
		if (connect == null) {
			// An empty pool after a failed creation returns null at once rather than retrying.
			if (!connects.isEmpty()) {

				// 等待 10 毫秒后重试
				try {
					Thread.sleep(10);
					tryTime++;
					connect = this.getJdbcConnect(tryTime);
				} catch (Exception e1) {
					e1.printStackTrace();
					connect = null;
				}

			}
		} else {
			// Marks the chosen connection in use before returning it.
			connect.lock();
		}

		return connect;
	}

	protected int getMaxCallNum() {
		return maxCallNum;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public SqlEntity getRealSql(String sqlId) {
		SqlEntity sqlEntity;
		synchronized (sqlEntities) {
			sqlEntity = sqlEntities.get(sqlId);
		}
		return sqlEntity;
	}

	/**
	 * Defaults are startNum 1, maxNum 5, maxCallNum 0 and interval 60 minutes.
	 */
	public void initPool(JXmlWapper dbPool) {

		sqlEntities = new HashMap<String, SqlEntity>();

		mapFiles = new ArrayList<String>();

		fileTimestamps = new HashMap<String, Long>();

		connects = new Hashtable<String, JdbcConnect>();
		dataSource = dbPool.getStringValue("@name");
		driverName = dbPool.getStringValue("@driverName");
		dbUrl = dbPool.getStringValue("@dbUrl");
		backupDbUrl = dbPool.getStringValue("@dbUrlBak");

		userName = dbPool.getStringValue("@userName");
		passWord = dbPool.getStringValue("@passWord");
		checkSql = dbPool.getStringValue("@checkSql");
		serverType = dbPool.getStringValue("@serverType");
		startNum = dbPool.getIntValue("@startNum", 1);
		maxNum = dbPool.getIntValue("@maxNum", 5);
		maxCallNum = dbPool.getIntValue("@maxCallNum", 0);
		checkInterval = dbPool.getIntValue("@interval", 60);
		int mapcnt = dbPool.countXmlNodes("map");
		for (int i = 0; i < mapcnt; i++) {
			String mapPath = dbPool.getStringValue("map[" + i + "].@file");
			// A map path that does not exist as given is retried under the conf.dir system
			// property; if neither exists, it is logged and skipped.
			if (!new File(mapPath).exists()) {
				if (new File(System.getProperty("conf.dir") + File.separator
						+ mapPath).exists()) {
					mapPath = System.getProperty("conf.dir") + File.separator
							+ mapPath;
					mapFiles.add(mapPath);
				} else {
					logger.error("配置文件不存在 " + mapPath);
				}
			} else {
				mapFiles.add(mapPath);
			}
		}
		loadAllMapFiles();

	}

	public boolean isRun() {
		return running;
	}

	/**
	 * Interrupts the check thread's sleep so a new check runs at once; an interrupted long sleep
	 * skips that round's map-file reload.
	 */
	public void notifyCheck() {
		checkThread.interrupt();
	}

	@Override
	public void run() {
		if (checkInterval == 0) {
			checkInterval = 1;
		}
		logger.info("启动连接检查线程 " + checkInterval);
		while (running) {
			try {
				if (checkConnect()) {
					// Example: interval 60 gives 60000 * 60 = 3600000 ms between healthy checks.
					Thread.sleep(60000 * checkInterval);
					this.reloadChangedMapFiles();
				} else {
					Thread.sleep(1000);
				}

			} catch (Exception e) {

			}
		}
		logger.info("连接检查线程退出 " + checkInterval);
	}

	public int size() {
		return connects.size();
	}

	public void startCheckThread() {
		// A second call is a no-op while a thread reference exists.
		if (checkThread == null) {
			running = true;
			checkThread = new Thread(this);
			checkThread.setName("JDBC");
			checkThread.setDaemon(true);
			checkThread.start();
		}
	}

	public void stopCheckThread() {
		if (checkThread != null) {
			running = false;
			// Interrupting wakes a sleeping thread so it sees running as false and leaves the
			// loop.
			checkThread.interrupt();
			checkThread = null;
		}
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception e) {
		}

	}

}
