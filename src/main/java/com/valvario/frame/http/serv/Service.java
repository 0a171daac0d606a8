/*
 * Serves an HTTP endpoint where each GET or POST carries a Base64, zlib-compressed XML message and
 * an MD5 check string keyed by a per-IP secret. handleRequest finds that secret through the shared
 * ipCache and lookupKey, verifies the check, then inflates and parses the XML. It dispatches the
 * XML by its sid attribute to an IService from the ServiceContext stored in the servlet context.
 * The reply is stamped, compressed, encoded and signed with the same secret, and sendResponse
 * wraps it, or an error code, in an MSG element. init must run first because it sets the logger,
 * devMode and keyDir.
 */
package com.valvario.frame.http.serv;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.MD5Util;
import com.jalrino.rbc.util.StringUtil;
import com.jalrino.rbc.util.xml.JXmlUtil;
import com.jalrino.rbc.util.xml.JXmlWapper;
import com.valvario.frame.ServiceContext;
import com.valvario.frame.util.Base64;
import com.valvario.frame.util.RequestUtils;
import com.valvario.frame.util.SysCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 该Servlet作为应用服务器主体
 * 业务代码由Service层提供,接口为IService接口
 */
public class Service extends HttpServlet
{
	private static final long serialVersionUID = -164193263155839681L;

	/**
	 * Maps client IP to its non-empty secret and is shared by every instance of this servlet.
	 * Entries are only ever added, so a cached IP keeps its key even after key.properties changes.
	 */
	private static HashMap<String, String> ipCache = new HashMap<String, String>();
	private Logger logger = null;

	// 测试模式 : 如果true 则未授权的IP也可以访问服务
	private boolean devMode = false;
	

	// 密钥文件keydir/key.properties所在目录
	// 如果为空，则使用服务器本地/WEB-INF/config下的key.properties
	// 该参数在web.xml中配置
	private String keyDir = "";
	private long keyFileTime = 0l;
	private Properties keyProps = null;
	
	
	/**
	 * Returns the IP's secret from keyProps and rereads key.properties only when its modification
	 * time differs from keyFileTime. An IP absent from an unchanged file returns null after just a
	 * file check, and a missing file also gives null. Read errors propagate; handleRequest treats
	 * them as no key.
	 */
	private String lookupKey(String ipaddr) throws Exception
	{
		String ipkey = null;
		if (null != keyProps)
		{
			ipkey = keyProps.getProperty(ipaddr);
		}
		if (null == ipkey)
		{
			File propf = new File(keyDir + File.separator + "key.properties");
			if (propf.exists())
			{
				if (this.keyFileTime != propf.lastModified())
				{
					this.keyFileTime = propf.lastModified();
					keyProps = new Properties();
					FileInputStream fis = new FileInputStream(propf);
					keyProps.load(fis);
					fis.close();
					ipkey = keyProps.getProperty(ipaddr);
				}
			}
		}
		return ipkey;
	}
	
	
	/**
	 * Error code, its SysCode description and the check string become MSG attributes, and the
	 * payload becomes its text. For example, CW01 with nulls yields an empty checkor and an empty
	 * body.
	 */
	private static String buildResponseXml(String errcode, String msgpkt, String checkstr)
	{
		StringBuffer xmlstr = new StringBuffer();
		xmlstr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlstr.append("<MSG ");
		xmlstr.append("errcode=\"" + errcode + "\" ");
		xmlstr.append("errdesc=\"" + SysCode.explain(errcode) + "\" ");
		xmlstr.append("checkor=\"" + (null==checkstr?"":checkstr.trim()) + "\"");
		xmlstr.append(">");
		xmlstr.append(null==msgpkt?"":msgpkt.trim());
		xmlstr.append("</MSG>");	
		return xmlstr.toString();
	}
	
	
	/**
	 * X-Real-IP counts only when it is non-empty and the direct peer passes RequestUtils.isProxy;
	 * otherwise the peer address is used. It is trimmed because it becomes a cache and properties
	 * key.
	 */
	private String getClientIp(HttpServletRequest request)
	{
		String ip = request.getHeader("X-Real-IP");
		if (null==ip || 0==ip.length() || !RequestUtils.isProxy(request.getRemoteAddr())) ip = request.getRemoteAddr();
		return ip.trim();
	}

	
	// 处理业务请求
	private void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Thread.currentThread().setContextClassLoader(getServletContext().getClass().getClassLoader());
		try
		{
			String incheckor = StringUtil.getNullString(request.getParameter("checkor"));
			String inmessage = StringUtil.getNullString(request.getParameter("message"));
			String clientIp = getClientIp(request);
			
			
			if (logger.isDebugEnabled())
			{
				logger.debug("接收到消息 IP=" + clientIp);
				logger.debug("\tincheckor="+incheckor);
				logger.debug("\tinmessage="+inmessage);
			}

			
			String ipkey;
			synchronized (ipCache)
			{
			ipkey = ipCache.get(clientIp);
			if (null == ipkey)
			{
				try
				{
					ipkey = lookupKey(clientIp);
					if (null != ipkey && ipkey.length()>0)
					{
						ipCache.put(clientIp, ipkey);
					}
				} catch (Exception ex)
				{
					ipkey = null;
				}
				if (null == ipkey || 0 == ipkey.length())
				{
					ipkey = ipCache.get("127.0.0.1");
					if (null == ipkey)
					{
						try
						{
							ipkey = lookupKey("127.0.0.1");
							if (null != ipkey && ipkey.length() > 0)
							{
								ipCache.put("127.0.0.1", ipkey);
							}
						} catch (Exception ex)
						{
							ipkey = null;
						}
					}
				}
			}
			}
			// With no key, normal mode answers CW07. In dev mode the IP is cached with a fixed
			// built-in key, so its later requests skip the lookup.
			if (null == ipkey || 0 == ipkey.length())
			{
				if (!this.devMode)
				{
					logger.error("IP地址非法访问 IP=" + clientIp);
					sendResponse(request, response, "CW07", null);
					return;
				}
				else
				{
					synchronized (ipCache) { ipCache.put(clientIp, "helloworld"); }
					ipkey = "helloworld";
				}
			}
			// The check is the uppercase MD5 of the still-encoded message followed by the key,
			// compared ignoring case. A mismatch answers CW01 before anything is decoded.
			String verying = MD5Util.compute(inmessage + ipkey).toUpperCase();
			if (!verying.equalsIgnoreCase(incheckor))
			{
				sendResponse(request, response, "CW01", null);
			}
			else
			{
				// 解压缩
				byte[] logdata = decompressBytes(Base64.decode(inmessage));
				// Bytes are decoded with the platform default charset. A failed inflate yields an
				// empty array, so the parser gets an empty string.
				String xmlstr = new String(logdata).trim();
				logger.debug("[请求]请求地址:"+ clientIp + "\r\n" + xmlstr);
				JXmlWapper xml = new JXmlWapper(JXmlUtil.string2Xml(xmlstr));
				// 业务逻辑编号
				String sid = xml.getStringValue("@sid", "0000");
				String memo = xml.getStringValue("@memo", "");
				// 真实的IP地址
				xml.addValue("@ip", clientIp);
				ServiceContext context = (ServiceContext) getServletContext().getAttribute("com.valvario.frame.ServiceContext");
				if (context == null)
				{
					logger.error("ServiceContext is null");
				}
				// An unknown sid answers CW03. A service that throws is logged and handled like a
				// null result, answering CW04.
				IService service = context.retriveService(sid);
				if (service != null)
				{
					JXmlWapper result = null;
					try
					{
						result = service.process(getClientIp(request), xml, context, request);
					}
					catch (Exception ex)
					{
						logger.error("业务编号:" + sid + " 请求地址:" + clientIp, ex);
					}
					if (result != null)
					{
						result.addStringValue("@sid", sid);
						result.addStringValue("@memo", memo);
						result.addValue("@timestamp", System.currentTimeMillis());

						// The reply is serialized as UTF-8 text, but compressed from its GBK
						// bytes, then Base64-encoded. Its check is MD5 over that encoded text plus
						// the same key.
						xmlstr = JXmlUtil.xml2String(result.getXmlRoot(), "UTF-8").trim();
						logger.debug("[响应]请求地址:"+ clientIp+"\r\n"+xmlstr);

						// 将响应压缩
						byte[] bvalue = compressBytes(xmlstr.getBytes("GBK"));
						String outmessage = new String(Base64.encode(bvalue));
						// 创建校验串
						String checkval = MD5Util.compute(outmessage + ipkey).toUpperCase();
						// 输出响应
						sendResponse(request, response, "0000", new String[] { outmessage, checkval });
					}
					else
					{
						sendResponse(request, response, "CW04", null);
					}
				}
				else
				{
					sendResponse(request, response, "CW03", null);
				}
			}
		} catch (Exception ex)
		{
			// Errors from Base64 decoding, XML parsing or the reply path end here as CW0X.
			logger.error("服务发生异常", ex);
			sendResponse(request, response, "CW0X", null);
		}
	}
			
	// 根据错误代码输出
	private void sendResponse(HttpServletRequest request, HttpServletResponse response, String errcode, String[] ckvalues)
	{
		String ip = getClientIp(request);
		// 输出请求地址，错误编码及错误描述
		boolean isoks = errcode.equalsIgnoreCase("0000");
		// Only 0000 carries a payload, so ckvalues must then hold the encoded message and the
		// check string. Other codes are logged and ignore ckvalues.
		if (!isoks)
		{
			logger.info("请求地址:"+ip + " 错误编码:" + errcode + " 错误描述:" + SysCode.explain(errcode));
		}
		// 输出响应
		String retval = isoks ? 
				buildResponseXml(errcode, ckvalues[0], ckvalues[1]) : 
				buildResponseXml(errcode, null, null);
		try
		{
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentType("text/xml; charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			DataOutputStream dout = new DataOutputStream(response.getOutputStream());

			dout.write(retval.getBytes("UTF-8"));
			dout.flush();
			dout.close();
		} catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	
	/**
	 * 压缩数据
	 * @param b 原始数据
	 * @return zlib格式
	 */
	public static byte[] compressBytes(byte[] b)
	{
		// Deflates all input in 1 KB steps. finish() must come first so that finished() can turn
		// true, and end() in finally frees the native zlib state. Empty input still yields a short
		// zlib header and trailer.
		Deflater dfl = new Deflater();
		dfl.reset();
		dfl.setInput(b);
		dfl.finish();
		ByteArrayOutputStream o = new ByteArrayOutputStream(b.length);
		try
		{
			byte[] buff = new byte[1024];
			while (!dfl.finished())
			{
				int read = dfl.deflate(buff);
				o.write(buff, 0, read);
			}
			return o.toByteArray();
		} finally
		{
			dfl.end();
			try
			{
				o.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压数据
	 * @param data zlib格式
	 * @return 解压后的数据
	 */
	public static byte[] decompressBytes(byte[] data)
	{
		// Inflates in 1 KB steps until the zlib end marker. A zero-length step that still needs
		// input or a dictionary means truncated data and throws instead of looping forever. Every
		// error is printed, and the method returns the initial empty array, never partial output.
		Inflater ifl = new Inflater();
		byte[] outdata = new byte[0];
		ifl.reset();
		ifl.setInput(data);
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try
		{
			byte[] buff = new byte[1024];
			while (!ifl.finished())
			{
				int read = ifl.inflate(buff);
				if (0 == read && (ifl.needsInput() || ifl.needsDictionary()))
				{
					throw new DataFormatException("数据不完整");
				}
				o.write(buff, 0, read);
			}
			outdata = o.toByteArray();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			ifl.end();
			try
			{
				o.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return outdata;
	}
		
	public void destroy()
	{
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		handleRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		handleRequest(request, response);
	}

	public String getServletInfo()
	{
		return "应用服务主体";
	}

	public void init() throws ServletException
	{
		// Any casing of true in the dev parameter enables devMode. An absent or empty key_dir
		// falls back to the webapp's /WEB-INF/config via getRealPath.
		logger = LoggerFactory.getLogger("http");
		String dev = getInitParameter("dev");
		if (null != dev && dev.equalsIgnoreCase("true"))
		{
			this.devMode = true;
		}
		else
		{
			this.devMode = false;
		}
		String s = getInitParameter("key_dir");
		if (null == s || 0 == s.length())
		{
			//如果为空，则从服务器的key.properties中获取
			this.keyDir = getServletConfig().getServletContext().getRealPath("/WEB-INF/config");
		}
		else
		{
			//如果不为空，则使用配置的目录
			this.keyDir = s;
		}				
	}
}
