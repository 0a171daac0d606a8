/*
 * Answers an echo call by copying the caller's echodata value into a Resp document carrying
 * success code 0000 and its description, and stamping that element with the server's current time
 * in epoch milliseconds.
 */
package com.valvario.frame.http.system;

import com.jalrino.rbc.util.xml.JXmlWapper;
import com.valvario.frame.ServiceContext;
import com.valvario.frame.http.serv.IService;
import com.valvario.frame.util.SysCode;

import javax.servlet.http.HttpServletRequest;

public class EchoService implements IService {

	@Override
	public JXmlWapper process(String action, JXmlWapper param, ServiceContext context, HttpServletRequest request) {
		String echodata = param.getStringValue("echodata");
		JXmlWapper resp = new JXmlWapper("Resp");
		resp.addStringValue("@errcode", "0000");
		resp.addStringValue("@errdesc", SysCode.explain("0000"));
		resp.addStringValue("echodata", echodata);
		resp.addValue("echodata.@timestamp", System.currentTimeMillis());
		return resp;
	}

}
