/*
 * Holds the state every pooled connection shares: the JDBC connection, call count, last statement,
 * error fields and lock flag. It implements the calls that reduce to others: the short
 * executeQuery forms add DEFAULT_TIMEOUT, and getRecordNums wraps the query in a count. Subclasses
 * supply the real statement calls. Lock state is guarded by the object's monitor, so lock, unlock
 * and the lock getters can be called from different threads.
 */
package com.jalrino.rbc.dbpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * What every pooled connection shares: its state in the pool and the calls made of the others.
 */
public abstract class JdbcConnectImpl implements JdbcConnect {

	/** Timeout, in seconds, of the calls that name none (the map files' default). */
	protected static final int DEFAULT_TIMEOUT = 10;

	protected Connection cn;
	protected int errCode;
	protected String errDesc;
	protected int callNum;
	protected String lastSql;
	protected String lastTime;
	protected String connectID;
	protected String serverType;
	protected JdbcConnectPool parent;
	private boolean locked;
	private long lockTime;

	protected synchronized void incCallNum() {
		callNum++;
	}

	/** Asks the pool to check its database now (called after a failed statement). */
	protected void notifyCheck() {
		if (parent != null)
			parent.notifyCheck();
	}

	public JdbcRecordSet executeQuery(String sql) {
		return executeQuery(sql, DEFAULT_TIMEOUT);
	}

	public JdbcRecordSet executeQuery(String sql, int currentPage, int pageSize) {
		return executeQuery(sql, currentPage, pageSize, DEFAULT_TIMEOUT);
	}

	public int getRecordNums(String sql) {
		return getRecordNums(sql, new Object[0]);
	}

	public int getRecordNums(String sql, Object[] params) {
		// Example: "select id from t" becomes "select count(*) rec_count from (select id from t)
		// t_count"; -1 comes back when the query fails with null or gives no row.
		JdbcRecordSet rs = executeQuery("select count(*) rec_count from (" + sql + ") t_count", params,
				DEFAULT_TIMEOUT);
		return rs != null && rs.next() ? Integer.parseInt(rs.get("rec_count")) : -1;
	}

	public SqlEntity getKeyMapSql(String id) {
		return parent.getRealSql(id);
	}

	public synchronized boolean isLock() {
		return locked;
	}

	public synchronized long getLockTime() {
		return lockTime;
	}

	public synchronized void lock() {
		locked = true;
		lockTime = System.currentTimeMillis();
	}

	public synchronized void unlock() {
		locked = false;
	}

	public boolean isClosed(String checkSql) {
		// A maxCallNum of 0 or less means no limit; at the limit the connection reports closed
		// whatever the database says.
		if (parent != null && parent.getMaxCallNum() > 0 && callNum >= parent.getMaxCallNum())
			return true;
		Statement stmt = null;
		try {
			if (cn.isClosed())
				return true;
			stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(checkSql);
			rs.close();
			return false;
		} catch (Exception e) {
			return true;
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	public void closeConnect() {
		try {
			cn.close();
		} catch (Exception e) {
		}
	}

	public String getConnectID() {
		return connectID;
	}

	public int getCallNum() {
		return callNum;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public void setParent(JdbcConnectPool parent) {
		this.parent = parent;
	}
}
