package com.jalrino.rbc.dbpool;

/**
 * A pooled connection. The pool locks it when it hands it out; the user unlocks it when done.
 * Timeouts are in seconds; pages count from 1.
 */
public interface JdbcConnect {

	int execProcedure(String procName, Object[] inParams, Object[] outParams, int timeout);

	JdbcRecordSet execProcedure(String procName, Object[] inParams, int timeout);

	JdbcRecordSet executeQuery(String sql);

	JdbcRecordSet executeQuery(String sql, int timeout);

	JdbcRecordSet executeQuery(String sql, int currentPage, int pageSize);

	JdbcRecordSet executeQuery(String sql, int currentPage, int pageSize, int timeout);

	JdbcRecordSet executeQuery(String sql, Object[] params, int timeout);

	JdbcRecordSet executeQuery(String sql, Object[] params, int currentPage, int pageSize, int timeout);

	int executeUpdate(String sql, int timeout);

	int executeUpdate(String sql, Object[] params, int timeout);

	/** The number of rows the query gives, or -1 when it fails. */
	int getRecordNums(String sql);

	int getRecordNums(String sql, Object[] params);

	SqlEntity getKeyMapSql(String id);

	boolean isLock();

	long getLockTime();

	void lock();

	void unlock();

	/** True when the connection is closed, fails checkSql or has served its pool's maxCallNum. */
	boolean isClosed(String checkSql);

	void closeConnect();

	String getConnectID();

	int getCallNum();

	void setServerType(String serverType);

	void setParent(JdbcConnectPool parent);
}
