package com.jalrino.rbc.dbpool;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The connection for Oracle and MySQL pools: the same plain JDBC calls as MssqlJdbcConnect, and
 * paged queries, which fetch no more rows than the page's end and skip those before it.
 */
public class OracleJdbcConnect extends MssqlJdbcConnect {

	private Logger logger = LoggerFactory.getLogger("jdbc");

	public OracleJdbcConnect(String id, Connection cn) {
		super(id, cn);
	}

	@Override
	public JdbcRecordSet executeQuery(String sql, int currentPage, int pageSize, int timeout) {
		return executeQuery(sql, null, currentPage, pageSize, timeout);
	}

	@Override
	public JdbcRecordSet executeQuery(String sql, Object[] objs, int currentPage, int pageSize, int timeout) {
		errCode = 0;
		errDesc = "";
		lastSql = sql;
		lastTime = DateUtil.getCurrentDateTime();
		incCallNum();
		PreparedStatement pstmt = null;
		try {
			pstmt = cn.prepareStatement(sql);
			pstmt.setQueryTimeout(timeout);
			pstmt.setMaxRows(currentPage * pageSize);
			for (int i = 0; objs != null && i < objs.length; i++)
				pstmt.setObject(i + 1, objs[i]);
			ResultSet rs = pstmt.executeQuery();
			for (int i = (currentPage - 1) * pageSize; i > 0 && rs.next(); i--)
				;
			return new JdbcRecordSet(rs);
		} catch (Exception e) {
			this.notifyCheck();
			logger.error("调试信息：" + sql, e);
			errDesc = e.getMessage();
			errCode = -1;
			return null;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
		}
	}
}
