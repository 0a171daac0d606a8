/*
 * Wraps one pooled JDBC `Connection` and runs plain queries, bound queries, updates and
 * stored-procedure calls on it. Every method returns a failure value instead of throwing, except
 * the paged overloads, which always throw. Each executing method first resets the inherited
 * `errCode` and `errDesc` and calls `incCallNum`. On any exception it calls `notifyCheck`, sets
 * `errCode` to -1 and `errDesc` to the message, and logs the statement with its parameters.
 * Callers must therefore inspect the return value or `errCode` after each call to detect failure.
 */
package com.jalrino.rbc.dbpool;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.DateUtil;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class MssqlJdbcConnect extends JdbcConnectImpl {

  /**
   * Static, so it numbers connections across all instances; being atomic, concurrent constructors
   * still each get a distinct value.
   */
  private static final AtomicLong SEQUENCE = new AtomicLong();

  /**
   * One logger named "jdbc" per instance; every failure path below reports through it.
   */
  private Logger logger = LoggerFactory.getLogger("jdbc");

  /**
   * Both constructors leave the same starting state: counters at zero and the last-statement
   * strings empty, so a fresh connection reports no error.
   */
  public MssqlJdbcConnect(String id, Connection cn) {
    super();
    this.cn = cn;
    this.errCode = 0;
    this.callNum = 0;
    this.lastSql = "";
    this.lastTime = "";
    this.errDesc = "";
    // connectID is the creation time in milliseconds, plus a sequence number so that two
    // connections opened in the same millisecond don't share a key in the pool.
    this.connectID = "" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
  }

  public MssqlJdbcConnect(Connection cn) {
    super();
    this.cn = cn;
    this.errCode = 0;
    this.callNum = 0;
    this.lastSql = "";
    this.lastTime = "";
    this.errDesc = "";
    this.connectID = "" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
  }

  // For Store Procedure with Return Value
  @Override
  public int execProcedure(String procName, Object[] inParams, Object[] outParams, int timeout) {
    // Clearing the error state first makes `errCode` and `errDesc` describe only this call, not an
    // earlier one.
    errCode = 0;
    errDesc = "";
    incCallNum();
    CallableStatement cs = null;
    int ret = -1;
    try {
      String sql = null;
      // Builds the JDBC call escape with one placeholder per input and output value, e.g. 2 inputs
      // and 1 output give "{call p(?,?,?)}".
      if ((inParams.length + outParams.length) > 0) {
        sql = "{call " + procName + "(";
        int paramsNum = inParams.length + outParams.length;
        for (int i = 0; i < paramsNum; i++) {
          sql += "?,";
        }
        if (sql.endsWith(",")) {
          sql = sql.substring(0, sql.length() - 1);
        }
        sql += ")}";
      }
      else {
        // With no parameters the escape has no parentheses at all: "{call p}".
        sql = "{call " + procName + "}";
      }
      // A single 1-based index shared by both loops below, so output placeholders continue
      // numbering right after the inputs.
      int inInd = 1;
      cs = cn.prepareCall(sql);

      if (inParams != null && inParams.length > 0) {
        inInd = 1;
        for (int i = 0; i < inParams.length; i++) {
          // The Java class of each value picks the setter. A `Date` becomes a `Timestamp` with the
          // same milliseconds; `Byte` and `Short` are widened to int.
          if (inParams[i] instanceof String) {
            cs.setString(inInd, (String) inParams[i]);
          }
          else if (inParams[i] instanceof Long) {
            cs.setLong(inInd, (Long) inParams[i]);
          }
          else if (inParams[i] instanceof Integer) {
            cs.setInt(inInd, (Integer) inParams[i]);
          }
          else if (inParams[i] instanceof Double) {
            cs.setDouble(inInd, (Double) inParams[i]);
          }
          else if (inParams[i] instanceof Date) {
            cs.setTimestamp(inInd, new Timestamp(((Date) inParams[i]).getTime()));
          }
          else if (inParams[i] instanceof Byte) {
            cs.setInt(inInd, (Byte) inParams[i]);
          }
          else if (inParams[i] instanceof Short) {
            cs.setInt(inInd, (Short) inParams[i]);
          }
          else if (inParams[i] instanceof Boolean) {
            cs.setBoolean(inInd, (Boolean) inParams[i]);
          }
          else if (inParams[i] instanceof BigDecimal) {
            cs.setBigDecimal(inInd, (BigDecimal) inParams[i]);
          }
          else if (inParams[i] instanceof Float) {
            cs.setFloat(inInd, (Float) inParams[i]);
          }
          else if (inParams[i] instanceof Array) {
            cs.setArray(inInd, (Array) inParams[i]);
          }
          else {
            // A `null` element matches no branch, so the call on it throws and, like the
            // unknown-type exception, ends in the catch block with `errCode` -1 before anything
            // executes.
            System.out.println(inParams[i].getClass().getName());
            throw new Exception("Unkown parameter type ");
          }
          inInd++;
        }
      }

      if (outParams != null && outParams.length > 0) {
        for (int i = 0; i < outParams.length; i++) {
          // Each output value is both bound as an initial value and registered with a SQL type
          // chosen by its class; `Byte` and `Short` register as INTEGER, as they were bound.
          if (outParams[i] instanceof String) {
            cs.setString(inInd, (String) outParams[i]);
            cs.registerOutParameter(inInd, Types.VARCHAR);
          }
          else if (outParams[i] instanceof Long) {
            cs.setLong(inInd, (Long) outParams[i]);
            cs.registerOutParameter(inInd, Types.BIGINT);
          }
          else if (outParams[i] instanceof Integer) {
            cs.setInt(inInd, (Integer) outParams[i]);
            cs.registerOutParameter(inInd, Types.INTEGER);
          }
          else if (outParams[i] instanceof Double) {
            cs.setDouble(inInd, (Double) outParams[i]);
            cs.registerOutParameter(inInd, Types.DOUBLE);
          }
          else if (outParams[i] instanceof Date) {
            cs.setTimestamp(inInd, new Timestamp(((Date) outParams[i]).getTime()));
            cs.registerOutParameter(inInd, Types.TIMESTAMP);
          }
          else if (outParams[i] instanceof Byte) {
            cs.setInt(inInd, (Byte) outParams[i]);
            cs.registerOutParameter(inInd, Types.INTEGER);
          }
          else if (outParams[i] instanceof Short) {
            cs.setInt(inInd, (Short) outParams[i]);
            cs.registerOutParameter(inInd, Types.INTEGER);
          }
          else if (outParams[i] instanceof Boolean) {
            cs.setBoolean(inInd, (Boolean) outParams[i]);
            cs.registerOutParameter(inInd, Types.BOOLEAN);
          }
          else if (outParams[i] instanceof BigDecimal) {
            cs.setBigDecimal(inInd, (BigDecimal) outParams[i]);
            cs.registerOutParameter(inInd, Types.DECIMAL);
          }
          else if (outParams[i] instanceof Float) {
            cs.setFloat(inInd, (Float) outParams[i]);
            cs.registerOutParameter(inInd, Types.FLOAT);
          }
          else if (outParams[i] instanceof Array) {
            cs.setArray(inInd, (Array) outParams[i]);
            cs.registerOutParameter(inInd, Types.ARRAY, "T_PARAMS1");
          }
          else {
            throw new Exception("Unkown parameter registry");
          }
          inInd++;
        }
      }

      // JDBC query timeouts are in seconds, and 0 means no limit.
      cs.setQueryTimeout(timeout);
      cs.execute();

      // output parameters follow the input parameters
      for (int i = 0; i < outParams.length; i++) {
        // The caller's `outParams` array is overwritten in place with the driver's results; this
        // is how outputs are returned. With 2 inputs, the first output is read from index 3.
        outParams[i] = cs.getObject(inParams.length + i + 1);
      }
      // 0 is returned only when binding, execution and reading every output all succeeded.
      ret = 0;
    }
    catch (Exception e) {
      // Parameters are joined with commas for the log, e.g. {"a", 5} logs as "a,5"; output values
      // are not logged.
      this.notifyCheck();
      ret = -1;
      errCode = -1;
      errDesc = e.getMessage();
      String paramString = null;
      if (inParams != null && inParams.length > 0) {
        paramString = "";
        for (int i = 0; i < inParams.length; i++) {
          paramString += inParams[i] + ",";
        }
        if (paramString.length() > 0) {
          paramString = paramString.substring(0, paramString.length() - 1);
        }
      }
      else {
        paramString = "";
      }
      logger.error("调用存储过程 " + procName + " 异常 \r\n\t 参数=" + paramString, e);
    }
    finally {
      // A failure while closing is ignored, so it cannot replace the result already decided above.
      try {
        if (cs != null) {
          cs.close();
        }
      }
      catch (Exception e) {
      }
    }
    return ret;
  }

  /**
   * 仅允许执行有参数返回的存储过程
   */
  @Override
  public JdbcRecordSet execProcedure(String procName, Object[] inParams, int timeOut) {

    // `jrs` stays null unless the query completes, so a null return together with `errCode` -1
    // signals failure.
    ResultSet rs = null;
    JdbcRecordSet jrs = null;
    errCode = 0;
    errDesc = "";
    incCallNum();
    PreparedStatement pstmt = null;

    try {
      String sql = null;
      // Here only the input values get placeholders, and a null array is treated like an empty
      // one, giving "{call p}".
      if (inParams != null && inParams.length > 0) {
        sql = "{call " + procName + "(";
        int paramsNum = inParams.length;
        for (int i = 0; i < paramsNum; i++) {
          sql += "?,";
        }
        if (sql.endsWith(",")) {
          sql = sql.substring(0, sql.length() - 1);
        }
        sql += ")}";
      }
      else {
        sql = "{call " + procName + "}";
      }
      int inInd = 1;
      // No output parameters are registered on this path; the procedure's result comes back only
      // as the result set read below.
      pstmt = cn.prepareStatement(sql);

      if (inParams != null && inParams.length > 0) {
        inInd = 1;
        for (int i = 0; i < inParams.length; i++) {
          if (inParams[i] instanceof String) {
            pstmt.setString(inInd, (String) inParams[i]);
          }
          else if (inParams[i] instanceof Long) {
            pstmt.setLong(inInd, (Long) inParams[i]);
          }
          else if (inParams[i] instanceof Integer) {
            pstmt.setInt(inInd, (Integer) inParams[i]);
          }
          else if (inParams[i] instanceof Double) {
            pstmt.setDouble(inInd, (Double) inParams[i]);
          }
          else if (inParams[i] instanceof Date) {
            pstmt.setTimestamp(inInd, new Timestamp(((Date) inParams[i]).getTime()));
          }
          else if (inParams[i] instanceof Byte) {
            pstmt.setInt(inInd, (Byte) inParams[i]);
          }
          else if (inParams[i] instanceof Short) {
            pstmt.setInt(inInd, (Short) inParams[i]);
          }
          else if (inParams[i] instanceof Boolean) {
            pstmt.setBoolean(inInd, (Boolean) inParams[i]);
          }
          else if (inParams[i] instanceof BigDecimal) {
            pstmt.setBigDecimal(inInd, (BigDecimal) inParams[i]);
          }
          else if (inParams[i] instanceof Float) {
            pstmt.setFloat(inInd, (Float) inParams[i]);
          }
          else if (inParams[i] instanceof Array) {
            pstmt.setArray(inInd, (Array) inParams[i]);
          }
          else {
            System.out.println(inParams[i].getClass().getName());
            throw new Exception("Unkown parameter type ");
          }
          inInd++;
        }
      }

      pstmt.setQueryTimeout(timeOut);
      rs = pstmt.executeQuery();

      jrs = new JdbcRecordSet(rs);
    }
    catch (Exception e) {
      // `errCode` is set and logged here, but the method's result is just the still-null `jrs`.
      this.notifyCheck();
      errCode = -1;
      errDesc = e.getMessage();
      String paramString = null;
      if (inParams != null && inParams.length > 0) {
        paramString = "";
        for (int i = 0; i < inParams.length; i++) {
          paramString += inParams[i] + ",";
        }
        if (paramString.length() > 0) {
          paramString = paramString.substring(0, paramString.length() - 1);
        }
      }
      else {
        paramString = "";
      }
      logger.error("调用存储过程 " + procName + " 异常 \r\n\t 参数=" + paramString, e);
    }
    finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (pstmt != null) {
          pstmt.close();
        }
      }
      catch (Exception e) {
      }
    }

    return jrs;
  }

  @Override
  public JdbcRecordSet executeQuery(String SQL, int timeout) {
    errCode = 0;
    errDesc = "";
    // Null or overlong text is rejected before anything runs: a 5000-character statement fails and
    // 4999 is accepted. The rejection returns null with `errCode` -9999 and does not touch
    // `lastSql` or the call count.
    if (SQL == null || SQL.length() >= 5000) {
      logger.error("出错：语句过长 " + SQL);
      errDesc = "SQL语句过长";
      errCode = -9999;
      return null;
    }
    // Recorded before execution, so after a failure `lastSql` and `lastTime` still describe the
    // statement that failed.
    lastSql = SQL;
    lastTime = DateUtil.getCurrentDateTime();
    incCallNum();
    ResultSet rs = null;
    Statement stmt = null;
    JdbcRecordSet jrs = null;
    try {
      stmt = cn.createStatement();
      stmt.setQueryTimeout(timeout);
      rs = stmt.executeQuery(SQL);
      jrs = new JdbcRecordSet(rs);

      // The normal path closes here; the finally block covers the path where an exception skipped
      // these lines.
      rs.close();
      stmt.close();

    }
    catch (Exception e) {
      // On failure the method returns null; only the SQL text is logged, since this overload has
      // no parameters.
      this.notifyCheck();
      logger.error("调试信息：" + SQL, e);
      errDesc = e.getMessage();
      errCode = -1;
    }
    finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception e) {
      }
    }

    return jrs;
  }

  @Override
  public JdbcRecordSet executeQuery(String sql, int pageSize, int current, int timeout) {
    // Paging is unsupported: this throws straight to the caller instead of setting `errCode` like
    // the other methods.
    throw new RuntimeException("MssqlJdbcConnect::executeQuery(sql,pageSize,pageNo) not implements");
  }

  /**
   * 执行带绑定变量的查询语句
   */
  @Override
  public JdbcRecordSet executeQuery(String sql, Object[] objs, int timeout) {
    errCode = 0;
    errDesc = "";
    // Same length guard as the plain query: null or 5000+ characters returns null with `errCode`
    // -9999.
    if (sql == null || sql.length() >= 5000) {
      logger.error("出错：语句过长 " + sql);
      errDesc = "SQL语句过长";
      errCode = -9999;
      return null;
    }
    lastSql = sql;
    lastTime = DateUtil.getCurrentDateTime();
    incCallNum();
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    JdbcRecordSet jrs = null;
    try {
      // The timeout is set before binding; both only configure the prepared statement ahead of
      // `executeQuery`.
      pstmt = cn.prepareStatement(sql);
      pstmt.setQueryTimeout(timeout);
      if (objs != null && objs.length > 0) {
        for (int i = 0; i < objs.length; i++) {
          // `setObject` leaves the SQL type to the driver, so no type check like the procedure
          // path is done here. Values bind in array order to placeholders 1..n.
          pstmt.setObject(i + 1, objs[i]);
        }
      }
      rs = pstmt.executeQuery();
      jrs = new JdbcRecordSet(rs);
      rs.close();
      pstmt.close();

    }
    catch (Exception e) {
      this.notifyCheck();
      // Bound values are joined with commas so the log shows the SQL together with the arguments
      // that failed.
      String paramString = "";
      if (objs != null && objs.length > 0) {
        for (int i = 0; i < objs.length; i++) {
          paramString += objs[i] + ",";
        }
        if (paramString.length() > 0) {
          paramString = paramString.substring(0, paramString.length() - 1);
        }
      }
      logger.error("调试信息：" + sql + "\r\n\t 参数=" + paramString, e);
      errDesc = e.getMessage();
      errCode = -1;
      jrs = null;
    }
    finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (pstmt != null) {
          pstmt.close();
        }
      }
      catch (Exception e) {
      }
    }

    return jrs;
  }

  @Override
  public JdbcRecordSet executeQuery(String sql, Object[] objs, int pageSize, int current, int timeout) {
    // Also unsupported; it throws regardless of arguments.
    throw new RuntimeException("MssqlJdbcConnect::executeQuery(sql,pageSize,pageNo) not implements");
  }

  @Override
  public int executeUpdate(String SQL, int timeout) {
    int ret = 0;
    errCode = 0;
    errDesc = "";

    // Return codes differ by cause: -2 for rejected text (`errCode` -9999), -1 for an execution
    // failure, and otherwise the affected row count, which can be 0.
    if (SQL == null || SQL.length() >= 5000) {
      logger.error("调试信息：语句过长 " + SQL);
      errDesc = "SQL语句过长";
      errCode = -9999;
      return -2;
    }
    lastSql = SQL;
    lastTime = DateUtil.getCurrentDateTime();
    incCallNum();

    Statement stmt = null;
    try {
      stmt = cn.createStatement();
      stmt.setQueryTimeout(timeout);
      // The row count from the driver is the success result; `errCode` stays 0.
      ret = stmt.executeUpdate(SQL);
      stmt.close();
    }
    catch (Exception e) {
      this.notifyCheck();
      logger.error("出错：" + SQL, e);
      errDesc = e.getMessage();
      errCode = -1;
      ret = -1;
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception e) {

      }
    }
    return ret;
  }

  @Override
  public int executeUpdate(String sql, Object[] objs, int timeout) {
    int ret = 0;
    errCode = 0;
    errDesc = "";

    // Same guard and -2 return as the plain update, checked before the call is counted.
    if (sql == null || sql.length() >= 5000) {
      logger.error("调试信息：语句过长 " + sql);
      errDesc = "SQL语句过长";
      errCode = -9999;
      return -2;
    }
    lastSql = sql;
    lastTime = DateUtil.getCurrentDateTime();
    incCallNum();

    PreparedStatement pstmt = null;
    try {
      pstmt = cn.prepareStatement(sql);
      pstmt.setQueryTimeout(timeout);
      if (objs != null && objs.length > 0) {
        for (int i = 0; i < objs.length; i++) {
          // Positional binding as in the bound query: element i goes to placeholder i + 1.
          pstmt.setObject(i + 1, objs[i]);
        }
      }

      // Returns the affected row count; any exception during binding or execution replaces it with
      // -1 below.
      ret = pstmt.executeUpdate();
      pstmt.close();
    }
    catch (Exception e) {
      this.notifyCheck();
      String paramString = "";
      if (objs != null && objs.length > 0) {
        for (int i = 0; i < objs.length; i++) {
          paramString += objs[i] + ",";
        }
        if (paramString.length() > 0) {
          paramString = paramString.substring(0, paramString.length() - 1);
        }
      }
      logger.error("出错：" + sql + "\r\n\t 参数=" + paramString, e);
      errDesc = e.getMessage();
      errCode = -1;
      ret = -1;
    }
    finally {
      try {

        if (pstmt != null) {
          pstmt.close();
        }
      }
      catch (Exception e) {

      }
    }
    return ret;
  }
}
