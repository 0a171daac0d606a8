/*
 * Runs SQL statements that are looked up by key from a JdbcConnect's configured SqlEntity entries.
 * Each statement has #key# text placeholders, filled in from a string map, and bind parameters,
 * taken either from a bean's getters or from an array the caller passes in. The bean-driven
 * variants walk the entity's input parameter list in order, so the statement text and the
 * parameter array grow together. The entity's type code chooses between plain queries, updates and
 * stored procedures. For bean-driven procedures, the output values are copied back into the bean
 * through its setters.
 */
package com.jalrino.rbc.dbpool;

import com.jalrino.rbc.util.CheckUtil;
import com.jalrino.rbc.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The type constants are compared with SqlEntity.getType() to pick an execution path; a type not
 * handled by a method makes it throw or return null or -1000.
 */
public class JdbcSqlMapping {
    /** 查询sql */
    private static final int TYPE_QUERY = 1;
    /** 存储过程 */
    private static final int TYPE_PROCEDURE = 2;
    /** 更新 */
    private static final int TYPE_UPDATE = 3;

    /**
     * 查找属性值
     */
    private static Object getFieldValue(Object bean, String fieldname) throws Exception {
        // Builds the getter name by upper-casing only the first character, so "parmField" becomes
        // getParmField(). An empty name throws StringIndexOutOfBoundsException, and a missing
        // public no-argument getter throws NoSuchMethodException.
        String funName = fieldname.substring(0, 1).toUpperCase() + fieldname.substring(1);
        Method getMethod = bean.getClass().getMethod("get" + funName);
        return getMethod.invoke(bean);
    }

    /**
     * Hands each #key# token and its map value to StringUtil.replaceString, one key at a time in
     * the map's iteration order. A null map returns the SQL unchanged. The values are spliced in
     * as text, not bound, so they can carry table names or whole fragments.
     */
    private static final String replacePlaceholders(String sql, Map<String, String> map) {
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                sql = StringUtil.replaceString(sql, "#" + key + "#", value);
            }
        }
        return sql;
    }

    /**
     * Paged query with parameters taken from the bean; currentpage and maxRec are passed to
     * JdbcConnect unchanged.
     */
    public static final JdbcRecordSet executeQuery(String sqlKey, Object bean, Map<String, String> map, int currentpage,
            int maxRec, JdbcConnect connect) throws Exception {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null)
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        // A null parameter list means the configured SQL runs with text substitution only and no
        // bound values.
        List<SqlParma> inParmas = sqlEntity.getInParmas();
        JdbcRecordSet jrs;
        if (inParmas != null) {
            List<Object> paramsList = new ArrayList<Object>();
            String sqlStr = sqlEntity.getSql();
            for (int i = 0; i < inParmas.size(); i++) {
                SqlParma p = inParmas.get(i);
                Object av = getFieldValue(bean, p.getParmField());
                // An entry that has its own SQL fragment is optional: the fragment and its value
                // are added only when CheckUtil.isNullObject does not flag the value, which keeps
                // ? marks and values aligned. Example: base "select * from t where 1=1", entries
                // name→" and name=?" and age→" and age=?", bean name="a" with no age, gives
                // "...1=1 and name=?" with params ["a"].
                if (!CheckUtil.isNullString(p.getParmSql())) {
                    if (!CheckUtil.isNullObject(av)) {
                        sqlStr += p.getParmSql();
                        paramsList.add(av);
                    }
                } else {
                    // An entry without a fragment always binds its value, even an empty one, so
                    // the base SQL must already contain a ? for it at this position.
                    paramsList.add(av);
                }
            }
            // ORDER BY is appended after every fragment so that the conditions stay in front of
            // it. Placeholders are replaced last, so fragments and the order clause may contain
            // #key# tokens too.
            if (!CheckUtil.isNullString(sqlEntity.getOrderBy()))
                sqlStr += " " + sqlEntity.getOrderBy();
            sqlStr = replacePlaceholders(sqlStr, map);
            Object[] params = paramsList.toArray();
            // When no values were collected, for example when every optional entry was empty, the
            // overload without parameters is used.
            jrs = (params != null && params.length > 0 ?
                    connect.executeQuery(sqlStr, params, currentpage, maxRec, sqlEntity.getTimeOut()) :
                    connect.executeQuery(sqlStr, currentpage, maxRec));
            paramsList.clear();
        } else {
            String sqlStr = sqlEntity.getSql();
            if (!CheckUtil.isNullString(sqlEntity.getOrderBy()))
                sqlStr += " " + sqlEntity.getOrderBy();
            sqlStr = replacePlaceholders(sqlStr, map);
            jrs = connect.executeQuery(sqlStr, currentpage, maxRec);
        }
        return jrs;
    }

    /**
     * Same assembly as the paged variant but without paging; the entity's timeout goes to both
     * branches.
     */
    public static final JdbcRecordSet executeQuery(String sqlKey, Object bean, Map<String, String> map, JdbcConnect connect) throws Exception {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        List<SqlParma> inParmas = sqlEntity.getInParmas();
        JdbcRecordSet jrs;
        if (inParmas != null) {
            List<Object> paramsList = new ArrayList<Object>();
            String sqlStr = sqlEntity.getSql();
            for (int i = 0; i < inParmas.size(); i++) {
                SqlParma p = inParmas.get(i);
                Object av = getFieldValue(bean, p.getParmField());
                if (!CheckUtil.isNullString(p.getParmSql())) {
                    if (!CheckUtil.isNullObject(av)) {
                        sqlStr += p.getParmSql();
                        paramsList.add(av);
                    }
                } else {
                    paramsList.add(av);
                }
            }
            if (!CheckUtil.isNullString(sqlEntity.getOrderBy()))
                sqlStr += " " + sqlEntity.getOrderBy();
            sqlStr = replacePlaceholders(sqlStr, map);
            Object[] params = paramsList.toArray();
            jrs = (params != null && params.length > 0 ?
                    connect.executeQuery(sqlStr, params, sqlEntity.getTimeOut()) :
                    connect.executeQuery(sqlStr, sqlEntity.getTimeOut()));
            paramsList.clear();
        } else {
            String sqlStr = sqlEntity.getSql();
            if (!CheckUtil.isNullString(sqlEntity.getOrderBy()))
                sqlStr += " " + sqlEntity.getOrderBy();
            sqlStr = replacePlaceholders(sqlStr, map);
            jrs = connect.executeQuery(sqlStr, sqlEntity.getTimeOut());
        }
        return jrs;
    }

    /**
     * Unlike the bean variants, this adds no optional fragments and no ORDER BY; the configured
     * SQL runs after substitution only. Entities that are not TYPE_QUERY return null.
     */
    public static final JdbcRecordSet executeQuery(String sqlKey, Map<String, String> map,
            Object[] params, int currentpage, int maxRec, JdbcConnect connect) {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        JdbcRecordSet jrs = null;
        String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);

        if (sqlEntity.getType() == TYPE_QUERY) {
            if (params != null)
                jrs = connect.executeQuery(sqlStr, params, currentpage, maxRec, sqlEntity.getTimeOut());
            else
                jrs = connect.executeQuery(sqlStr, currentpage, maxRec, sqlEntity.getTimeOut());
        }
        return jrs;
    }

    public static final JdbcRecordSet executeQuery(String sqlKey,
            Map<String, String> map, Object[] inParams, JdbcConnect connect) {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        JdbcRecordSet jrs = null;
        String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
        // A query runs with or without bound values depending on whether inParams is null.
        // Procedures go to execProcedure with inParams exactly as given, and any other type
        // throws.
        if (sqlEntity.getType() == TYPE_QUERY) {
            if (inParams != null)
                jrs = connect.executeQuery(sqlStr, inParams, sqlEntity.getTimeOut());
            else
                jrs = connect.executeQuery(sqlStr, sqlEntity.getTimeOut());
        } else if (sqlEntity.getType() == TYPE_PROCEDURE) {
            jrs = connect.execProcedure(sqlStr, inParams, sqlEntity.getTimeOut());
        } else {
            throw new RuntimeException("SQL配置类型不正确 id=" + sqlKey + " type=" + sqlEntity.getType());
        }

        return jrs;
    }

    /**
     * Returns the JdbcConnect result for updates and procedures; any other type throws before
     * anything runs.
     */
    public static final int executeUpdate(String sqlKey, Object bean,
            Map<String, String> map, JdbcConnect connect) throws Exception {
        int ret = 0;
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        if (sqlEntity.getType() == TYPE_UPDATE) {
            List<SqlParma> inParmas = sqlEntity.getInParmas();
            Object[] params = null;
            // Every input entry becomes one positional value, empty or not; the fragments used by
            // queries are ignored here.
            if (inParmas != null) {
                params = new Object[inParmas.size()];
                for (int i = 0; i < inParmas.size(); i++) {
                    params[i] = getFieldValue(bean, inParmas.get(i).getParmField());
                }
            }
            String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
            ret = (params != null ? connect.executeUpdate(sqlStr, params, sqlEntity.getTimeOut())
                    : connect.executeUpdate(sqlStr, sqlEntity.getTimeOut()));
        } else if (sqlEntity.getType() == TYPE_PROCEDURE) {
            // Procedure input and output arrays follow the configured entry order, and each output
            // slot is seeded with the bean's current value for that field.
            List<SqlParma> inParmas = sqlEntity.getInParmas();
            Object[] inParmeterValue;
            if (inParmas != null) {
                inParmeterValue = new Object[inParmas.size()];
                for (int j = 0; j < inParmas.size(); j++) {
                    SqlParma p = inParmas.get(j);
                    Object av = getFieldValue(bean, p.getParmField());
                    inParmeterValue[j] = av;
                }
            } else {
                inParmeterValue = new Object[0];
            }
            List<SqlParma> outParmas = sqlEntity.getOutParmas();
            Object[] outParmeterValue;
            if (outParmas != null) {
                outParmeterValue = new Object[outParmas.size()];
                for (int j = 0; j < outParmas.size(); j++) {
                    SqlParma p = outParmas.get(j);
                    Object av = getFieldValue(bean, p.getParmField());
                    outParmeterValue[j] = av;
                }
            } else {
                outParmeterValue = new Object[0];
            }
            String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
            // The output array is read again after this call, so whatever execProcedure stores in
            // it is what gets copied into the bean.
            ret = connect.execProcedure(sqlStr, inParmeterValue, outParmeterValue, sqlEntity.getTimeOut());
            if (outParmas != null && outParmeterValue != null) {
                // Setters are matched by case-insensitive name and the first match wins. An output
                // field with no matching setter is skipped without error; a setter whose parameter
                // type does not fit the value makes invoke throw.
                Method[] setMethods = bean.getClass().getMethods();
                for (int x = 0; x < outParmas.size(); x++) {
                    String fname = outParmas.get(x).getParmField();
                    fname = "set" + fname.substring(0, 1).toUpperCase() + fname.substring(1);
                    for (int y = 0; y < setMethods.length; y++) {
                        if (setMethods[y].getName().equalsIgnoreCase(fname)) {
                            setMethods[y].invoke(bean, outParmeterValue[x]);
                            break;
                        }
                    }
                }
            }
        } else {
            throw new RuntimeException("SQL类型配置不正确 id=" + sqlKey);
        }
        return ret;
    }

    public static final int executeUpdate(String sqlKey,
            Map<String, String> map, Object[] inParams, Object[] outParams, JdbcConnect connect) {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
        // -1000 comes back unchanged when the type is neither update nor procedure, because no
        // branch runs.
        int ret = -1000;
        if (sqlEntity.getType() == TYPE_UPDATE) {
            ret = (inParams != null ? connect.executeUpdate(sqlStr, inParams, sqlEntity.getTimeOut()) :
                    connect.executeUpdate(sqlStr, sqlEntity.getTimeOut()));
        } else if (sqlEntity.getType() == TYPE_PROCEDURE) {
            // Null arrays become empty arrays so that execProcedure always gets both in and out
            // arrays.
            ret = connect.execProcedure(sqlStr, inParams != null ? inParams : new Object[0],
                    outParams != null ? outParams : new Object[0], sqlEntity.getTimeOut());
        }
        return ret;
    }

    /**
     * Counts rows with the same optional-fragment rules as the bean queries, but without appending
     * ORDER BY.
     */
    public static final int getRecordCount(String sqlKey, Object bean, Map<String, String> map, JdbcConnect connect) throws Exception {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null)
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        List<SqlParma> inParmas = sqlEntity.getInParmas();
        int ret;
        if (inParmas != null) {
            List<Object> paramsList = new ArrayList<Object>();
            String sqlStr = sqlEntity.getSql();
            for (int i = 0; i < inParmas.size(); i++) {
                SqlParma p = inParmas.get(i);
                Object av = getFieldValue(bean, p.getParmField());
                if (!CheckUtil.isNullString(p.getParmSql())) {
                    if (!CheckUtil.isNullObject(av)) {
                        sqlStr += p.getParmSql();
                        paramsList.add(av);
                    }
                } else {
                    paramsList.add(av);
                }
            }
            sqlStr = replacePlaceholders(sqlStr, map);
            Object[] params = paramsList.toArray();
            ret = (params != null ?
                    connect.getRecordNums(sqlStr, params) :
                    connect.getRecordNums(sqlStr));
            paramsList.clear();
        } else {
            String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
            // Without a parameter list, an empty array is passed, not the overload without
            // parameters.
            ret = connect.getRecordNums(sqlStr, new Object[0]);
        }
        return ret;
    }

    public static final int getRecordCount(String sqlKey, Map<String, String> map, Object[] inParams, JdbcConnect connect) {
        SqlEntity sqlEntity = connect.getKeyMapSql(sqlKey);
        if (sqlEntity == null) {
            throw new RuntimeException("没有找到SQL配置 id=" + sqlKey);
        }
        int ret;
        String sqlStr = replacePlaceholders(sqlEntity.getSql(), map);
        // Caller values are bound as given; a null array selects the count overload without
        // parameters.
        ret = (inParams != null ? connect.getRecordNums(sqlStr, inParams) : connect.getRecordNums(sqlStr));

        return ret;
    }

    /**
     * Shows the reflective round trip the update path relies on: it finds the parmName setter by
     * case-insensitive name, calls it, then prints what the getter returns.
     */
    public static void main(String[] args) throws Exception {
        SqlParma TestB = new SqlParma();
        TestB.setParmName("Hello world");

        // Derives "ParmName" the same way getFieldValue does, so "set" and "get" prefixes reach
        // the bean's accessors.
        String fname = "parmName".substring(0, 1).toUpperCase() + "parmName".substring(1);

        Method[] setMethods = TestB.getClass().getMethods();
        for (int y = 0; y < setMethods.length; y++) {
            if (setMethods[y].getName().equalsIgnoreCase("set" + fname)) {
                setMethods[y].invoke(TestB, "LLLLLLLLLLLLLLLLL");
                break;
            }
        }

        Method getMethod = TestB.getClass().getMethod("get" + fname);
        System.out.println(getMethod.invoke(TestB).toString());
    }
}
