/*
 * Routes each GET or POST to a configured processor bean chosen by the request path, checks the
 * caller's IP against that entry, fills the bean from request parameters through ProcessorBuilder,
 * runs it with a remote bean call and writes a GBK-encoded XML Resp. The shared
 * ProcessorConfiguration is loaded by init before requests arrive, and a request named reload
 * re-reads the same file. Outcomes, failures included, are reported in the code and desc
 * attributes of Resp rather than as an HTTP status.
 */
package com.valvario.frame.proxy;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.RemoteBeanCall;
import com.jalrino.rbc.util.xml.JXmlUtil;
import com.valvario.frame.proxy.process.ProcessorBuilder;
import com.valvario.frame.proxy.process.ProcessorConfiguration;
import com.valvario.frame.proxy.process.ProcessorInfo;
import com.valvario.frame.util.RequestUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;

public class ProxyServlet extends HttpServlet {
	private static final long serialVersionUID = -1044825275402227861L;
	private final static String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"gbk\"?>";
	private final static String xmlContentType = "text/xml; charset=GBK";
	private String configPath = "";

	/**
	 * Uses X-Real-IP only when it is non-empty and the direct peer passes RequestUtils.isProxy;
	 * otherwise the socket address is used, so the header sent by a direct client is ignored.
	 */
	private String getClientIp(HttpServletRequest req) {
		String sourceAddress = req.getHeader("X-Real-IP");
		if (sourceAddress == null || sourceAddress.length() == 0 || !RequestUtils.isProxy(req.getRemoteAddr())) {
			sourceAddress = req.getRemoteAddr();
		}
		return sourceAddress.trim();
	}

	private void handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Expires", "0");
		StringBuffer sb = new StringBuffer();
		try {
			String serv = request.getServletPath();
			{
				// Cuts the servlet path to the text between its last slash and last dot, so
				// /api/Query.do becomes Query; a path with no dot after its last slash, such as
				// /reload, is kept whole with the slash and matches neither an id nor the reload
				// branch.
				int p = serv.lastIndexOf("/");
				int pdot = serv.lastIndexOf(".");
				if (pdot >= 0 && pdot > p) {
					serv = serv.substring(p + 1, pdot);
				}
			}
			if (!serv.equalsIgnoreCase("reload")) {
				ProcessorInfo processorInfo = ProcessorConfiguration.getConfig().getProcessorConfig(serv);
				if (processorInfo != null) {
					if (processorInfo.canAccess(getClientIp(request))) {
						Object result = null;
						Object tmpObj = ProcessorBuilder.buildProcessor(processorInfo, request, response);
						if (tmpObj != null) {
							RemoteBeanCall rbc = new RemoteBeanCall();
							rbc.setRbcContext(RbcContext.getDefaultContext());
							rbc.setGroupID(processorInfo.getGroupID());
							// Zero means success and tmpObj holds the result: the Resp code and
							// desc come from its errCode and errDesc properties and its toString
							// text becomes the body; any other value is returned as the code.
							int errcode = rbc.RemoteCall(tmpObj, processorInfo.getMethodName());
							if (errcode == 0) {
								result = tmpObj;
								String xml = result.toString();
								sb.append("<Resp ");
								sb.append(
										JXmlUtil.createAttrXml("code", BeanUtils.getProperty(result, "errCode")));
								sb.append(JXmlUtil.createAttrXml("desc", BeanUtils.getProperty(result, "errDesc")));
								sb.append(">");
								sb.append(xml);
								sb.append("</Resp>");
							} else {
								sb.append("<Resp ");
								sb.append(JXmlUtil.createAttrXml("code", "" + errcode));
								sb.append(JXmlUtil.createAttrXml("desc", "remote call error"));
								sb.append("/>");
							}
						} else {
							sb.append("<Resp ");
							sb.append(JXmlUtil.createAttrXml("code", "-300"));
							sb.append(JXmlUtil.createAttrXml("desc", "set bean property error please check config file"));
							sb.append("/>");
						}
					} else {
						sb.append("<Resp ");
						sb.append(JXmlUtil.createAttrXml("code", "-200"));
						sb.append(JXmlUtil.createAttrXml("desc", "Can not access the service"));
						sb.append("/>");
					}
				} else {
					sb.append("<Resp ");
					sb.append(JXmlUtil.createAttrXml("code", "-100"));
					sb.append(JXmlUtil.createAttrXml("desc", "Invalid Parameters.."));
					sb.append("/>");
				}
			} else {
				ProcessorConfiguration.getConfig().doConfig(configPath);
				sb.append("<Resp ");
				sb.append(JXmlUtil.createAttrXml("code", "0"));
				sb.append(JXmlUtil.createAttrXml("desc", "Reload Successful"));
				sb.append("/>");
			}
		} catch (Exception e) {
			sb.append("<Resp ");
			sb.append(JXmlUtil.createAttrXml("code", "-200"));
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			sb.append(JXmlUtil.createAttrXml("desc", "internal error"));
			sb.append("/>");
			e.printStackTrace();
		}
		response.setContentType(xmlContentType);
		response.setCharacterEncoding("gbk");
		// Both parts are encoded as GBK to match the content type and the encoding named in the
		// declaration.
		DataOutputStream dos = new DataOutputStream(response.getOutputStream());
		dos.write(xmlDeclaration.getBytes("gbk"));
		dos.write(new String(sb).getBytes("gbk"));
		dos.flush();
		dos.close();
	}

	@Override
	public void destroy() {

	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		handleRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		handleRequest(request, response);
	}

	public void init() throws ServletException {
		// The config directory is taken in order from the servlet init parameter, the conf.dir
		// system property, then WEB-INF/config in the web app; proxy.xml inside it is loaded here
		// and reused by reload.
		String param = getInitParameter("conf.dir");
		if (param == null || param.length() == 0) {
			param = System.getProperty("conf.dir");
		}
		if (param == null || param.length() == 0) {
			param = getServletContext().getRealPath("/WEB-INF/config/");
		}
		configPath = param + File.separator + "proxy.xml";
		ProcessorConfiguration.getConfig().doConfig(configPath);
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}
}
