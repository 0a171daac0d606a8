/*
 * Lookups offered to request-handling code: action mappings, bean instances and handler methods,
 * the JDBC pool, the servlet context and services by id.
 */
package com.valvario.frame;

import com.jalrino.rbc.dbpool.JdbcPoolManager;
import com.valvario.frame.core.ActionMapping;
import com.valvario.frame.http.serv.IService;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;

public interface ServiceContext {

	public ActionMapping findActionMapping(String actionName);

	public Object findBeanByName(String className);

	public Object findActionBean(String className);

	/**
	 * The runtime class of actionForm selects which handler overload is found.
	 */
	public Method findBeanMethod(String actionBean, String actionMethod, Object actionForm);

	public JdbcPoolManager getJdbcPoolManager();

	public ServletContext getRbcServletContext();
	
	public IService retriveService(String sid);
}
