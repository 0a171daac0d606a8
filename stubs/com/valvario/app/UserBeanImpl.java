package com.valvario.app;

import com.jalrino.rbc.dbpool.JdbcConnect;
import com.jalrino.rbc.dbpool.JdbcRecordSet;
import com.jalrino.rbc.dbpool.JdbcSqlMapping;
import com.valvario.frame.ServiceContext;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the application's service of UserBean (none is in the tree): the execute methods
 * of config/module/user.xml, run by ActionServlet on the rbc_user table of the default pool, and
 * greet, run for a RemoteBeanCall by TestMain's handler. It also keeps the application's code
 * table (the dictionary the tags read) in the servlet context.
 */
public class UserBeanImpl {

	private static final String DICTIONARY = "com.valvario.frame.action.dictionary";

	public Integer save(UserBean bean, ServiceContext context, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JdbcConnect connect = context.getJdbcPoolManager().getJdbcConnect("default");
		try {
			JdbcSqlMapping.executeUpdate("user.insert", bean, null, connect);
		} finally {
			connect.unlock();
		}
		return 1;
	}

	/** The users matching the bean's name and status, for the pages and the XML answer. */
	public Integer list(UserBean bean, ServiceContext context, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JdbcConnect connect = context.getJdbcPoolManager().getJdbcConnect("default");
		JdbcRecordSet users;
		try {
			users = JdbcSqlMapping.executeQuery("user.list", bean, null, connect);
		} finally {
			connect.unlock();
		}
		while (users.next()) {
			bean.getRows().add(users.get("id") + "_" + users.get("name") + "_" + users.get("status"));
		}
		users.move(-1);
		bean.setRecordCount(users.size());
		bean.setTotalPage(users.size() > 0 ? 1 : 0);
		bean.setPageNo(bean.getTotalPage());
		bean.setErrCode("0");
		bean.setErrDesc("共" + users.size() + "条");
		request.setAttribute("users", users);
		request.setAttribute("fieldName", new Vector<String>(Arrays.asList("id", "name", "status")));

		ServletContext sc = context.getRbcServletContext();
		if (sc.getAttribute(DICTIONARY) == null) {
			Hashtable<String, String> status = new Hashtable<String, String>();
			status.put("0", "停用");
			status.put("1", "启用");
			Hashtable<String, Hashtable<String, String>> dictionary = new Hashtable<String, Hashtable<String, String>>();
			dictionary.put("status", status);
			sc.setAttribute(DICTIONARY, dictionary);
		}
		return 1;
	}

	public Integer count(UserBean bean, ServiceContext context, HttpServletRequest request,
			HttpServletResponse response) {
		bean.setCount(bean.getCount() + 1);
		return 1;
	}

	public void greet(UserBean bean) {
		bean.setErrCode("0");
		bean.setErrDesc("你好, " + bean.getName());
	}
}
