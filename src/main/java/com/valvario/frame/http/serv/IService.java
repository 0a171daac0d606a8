/*
 * Business handler contract: process maps a client IP, request XML, shared context and raw request
 * to reply XML.
 */
package com.valvario.frame.http.serv;

import com.jalrino.rbc.util.xml.JXmlWapper;
import com.valvario.frame.ServiceContext;

import javax.servlet.http.HttpServletRequest;

public interface IService
{
	/**
	 * 业务处理
	 */
	public JXmlWapper process(String ipAddr, JXmlWapper xml, ServiceContext context, HttpServletRequest request) ;
}
