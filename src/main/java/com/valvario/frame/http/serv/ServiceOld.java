/*
 * Serves an HTTP endpoint whose requests carry a session key encrypted by rsaCryptor (passwds), an
 * XML message that is compressed, encrypted with CryptorXDES and Base64-encoded, and a CryptorHMAC
 * check keyed by the client IP's secret from key.properties. handleRequest recovers the session
 * key, verifies the check, then decrypts, inflates and parses the XML. It dispatches the XML by
 * funcid to an IService from the ServiceContext. The reply is protected the same way under a
 * freshly generated session key, which is returned encrypted alongside it. init must run first to
 * set the logger and keyDir.
 */
package com.valvario.frame.http.serv;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.DateUtil;
import com.jalrino.rbc.util.xml.JXmlUtil;
import com.jalrino.rbc.util.xml.JXmlWapper;
import com.valvario.frame.ServiceContext;
import com.valvario.frame.http.jcex.CryptorHMAC;
import com.valvario.frame.http.jcex.CryptorXDES;
import com.valvario.frame.http.jcex.CryptorXRSA;
import com.valvario.frame.util.Base64;
import com.valvario.frame.util.RequestUtils;
import com.valvario.frame.util.SysCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;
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
public class ServiceOld extends HttpServlet
{
	private static final long serialVersionUID = -4896797917331724433L;
	
	public static final String SERVLET_ID = "SERVICE";
	private Logger logger = null;

	private String keyDir = "";
	private long keyFileTime = 0l;
	private Properties keyProps = null;
	
	private final CryptorXRSA rsaCryptor = new CryptorXRSA();
	private Random random = new SecureRandom();
		
	/**
	 * Yields 8 random digits followed by a 14-digit timestamp. nextLong % 89999999 lies within
	 * ±89999998, so its absolute value plus 10000000 stays in 10000000..99999998, e.g. -12345
	 * gives 10012345.
	 */
	private String generateKey()
	{
		return String.valueOf(10000000L + Math.abs(random.nextLong() % 89999999L))
				+ DateUtil.getCurrentFormatDate("yyyyMMddHHmmss");
	}
	
	/**
	 * Returns the IP's secret from keyProps and rereads key.properties only when its modification
	 * time has changed. An IP absent from an unchanged file returns null without a reread. Nothing
	 * is cached per IP, so every request performs this lookup.
	 */
	private String lookupKey (String ipaddr) throws Exception
	{
		String ipkey = null;
		if (null!=keyProps)
		{
			ipkey = keyProps.getProperty(ipaddr);
		}
		if (null==ipkey)
		{
			File propf = new File(keyDir + File.separator + "key.properties");
			if (propf.exists())
			{
				if (this.keyFileTime!=propf.lastModified())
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
	 * Builds the gbk envelope; MSG attributes carry the code, its description, the encrypted
	 * session key (passwds) and the check string. Null parts become empty values, and the payload
	 * becomes the element text.
	 */
	private static String buildResponseXml(String errcode, String errdesc, String keystr, String msgpkt, String checkstr) throws Exception
	{
		StringBuffer xmlstr = new StringBuffer();
		xmlstr.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		xmlstr.append("<MSG ");
		xmlstr.append("errcode=\"" + errcode + "\" ");
		xmlstr.append("errdesc=\"" + errdesc + "\" ");
		xmlstr.append("passwds=\"" + (null==keystr?"":keystr.trim()) + "\" ");
		xmlstr.append("checkor=\"" + (null==checkstr?"":checkstr.trim()) + "\"");
		xmlstr.append(">");
		xmlstr.append(null==msgpkt?"":msgpkt.trim());
		xmlstr.append("</MSG>");		
 
		return xmlstr.toString();
	}
	// 处理业务请求
	private void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String clientIp = getRealRemoteAddr(request);
			// 接收消息
			String enpasswds = request.getParameter("passwds");
			String incheckor = request.getParameter("checkor");
			String inmessage = request.getParameter("message");

			if (logger.isTraceEnabled())
			{
				StringBuffer msgData = new StringBuffer();
				msgData.append("请求地址:"+clientIp).append("  RECV--->MSG");
				msgData.append("\r\n").append("{");
				msgData.append("\r\n").append(" passwds" + "=" + enpasswds);
				msgData.append("\r\n").append(" message" + "=" + inmessage);
				msgData.append("\r\n").append(" checkor" + "=" + incheckor);
				msgData.append("\r\n").append("}");
				logger.trace(msgData.toString());
			}

			// 拆封请求 取得SessionKey
			String txtpasswds = new String(rsaCryptor.decryptD(Base64.decode(enpasswds)));
			String sessionKey = txtpasswds.substring(0, 8);
			// 取得IP地址对应的授权码
			String ipkey = lookupKey(clientIp);
			if (null==ipkey)
			{
				sendResponse(request, response, "CW01", null);
				return;
			}
			// 拆封请求 校验是否有效的请求
			CryptorHMAC cryptor = new CryptorHMAC();
			// The expected check is Base64 of digestXMAC(ipkey, encoded message + session key),
			// compared case-sensitively; a null checkor never matches.
			String verying = new String(Base64.encode(cryptor.digestXMAC(ipkey, inmessage + sessionKey)));

			if (!verying.equals(incheckor))
			{
				// 校验请求发生错误
				sendResponse(request, response, "CW01", null);
			}
			else if (!isAuthorized(txtpasswds.substring(8)))
			{
				// 权限校验失败
				sendResponse(request, response, "CW05", null);
			}
			else
			{
				// The message is Base64-decoded, decrypted with the session key, then inflated.
				// Output that is not valid zlib makes decompressBytes return an empty array.
				CryptorXDES des = new CryptorXDES();
				des.setkey(sessionKey);

				// 解压缩
				byte[] logdata = decompressBytes(des.decrypt(Base64.decode(inmessage)));
				String xmlstr = new String(logdata).trim();
				logger.debug("[请求]请求地址:"+ clientIp + "\r\n" + xmlstr);
				JXmlWapper xml = new JXmlWapper(JXmlUtil.string2Xml(xmlstr));
				// 业务逻辑编号
				String funcid = xml.getStringValue("@funcid", "0000");
				String agentip = xml.getStringValue("@memo", "");
				String agentcd = xml.getStringValue("@agent", "XXXX");
				
				// 真实的IP地址
				xml.addValue("@ip", clientIp );

				ServiceContext context = (ServiceContext) getServletContext().getAttribute("com.valvario.frame.ServiceContext");
				if (context == null)
				{
					System.out.println("context is null 888888888888");
				}
				IService service = context.retriveService(funcid);
				if (service != null)
				{
					JXmlWapper result = null;
					try
					{
						// Any Throwable from the service is logged and leaves result null,
						// answering CW04; an unknown funcid answers CW03.
						result = service.process(clientIp, xml, context, request);
					}
					catch (Throwable ex)
					{
						logger.error("业务编号:"+funcid +" 请求地址:"+ clientIp ,ex);
					}
					if (result != null)
					{
						result.addStringValue("@funcid", funcid);
						result.addStringValue("@memo", agentip);
						result.addStringValue("@agent", agentcd);
						result.addValue("@timestamp", System.currentTimeMillis());

						// The reply is serialized as multi-line gbk text and compressed from its
						// gbk bytes.
						xmlstr = JXmlUtil.xml2String(result.getXmlRoot(), JXmlUtil.getMultilineXmlFormat("gbk")).trim();
						logger.debug("[响应]请求地址:"+ clientIp+"\r\n"+xmlstr);
						// All 22 characters of the new key go to rsaCryptor for passwds. Only its
						// first 8 key CryptorXDES and the HMAC, matching how the request key is
						// split.
						String newSessionKey = generateKey();
						String outpasswds = Base64.encodeS(rsaCryptor.encryptD(newSessionKey.getBytes()));
						CryptorXDES cryptor2 = new CryptorXDES();
						cryptor2.setkey(newSessionKey.substring(0, 8));
						
						// 将响应压缩
						byte[] bvalue = compressBytes(xmlstr.getBytes("gbk"));
						// 加密并编码
						String outmessage = new String(Base64.encode(cryptor2.encrypt(bvalue)));
						// 创建校验串
						String checkval = Base64.encodeS(new CryptorHMAC().digestXMAC(ipkey, outmessage + newSessionKey.substring(0, 8)));
						
						// 业务返回错误码X时以CW0X响应
						String errcode = result.getStringValue("@errcode");
						if (errcode!=null && errcode.equalsIgnoreCase("X"))
						{
							result.addStringValue("@errcode","1");
							sendResponse(request, response, "CW0X", new String[] { outpasswds, outmessage, checkval });
						}
						else 
						{
							sendResponse(request, response, "0000", new String[] { outpasswds, outmessage, checkval });
						}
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
		}
		catch (Exception ex)
		{
			// Failures such as bad Base64, a short passwds text or an XML parse error answer CW0X;
			// an error while sending that is only printed.
			logger.error("服务发生异常",ex);
			try
			{
				sendResponse(request, response, "CW0X", null);
			} catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
	}
	// 根据错误代码输出
	private void sendResponse(HttpServletRequest request, HttpServletResponse response, String errcode, String[] ckvalues) throws Exception
	{
		String ip = getRealRemoteAddr(request);
		// 错误描述
		String errdesc = SysCode.explain(errcode);
		// 输出请求地址，错误编码及错误描述
		boolean isoks = errcode.equalsIgnoreCase("0000");

		// For 0000, ckvalues must hold passwds, message and checkor in that order, and they are
		// traced in full when trace logging is on. Other codes are logged at info and send no
		// payload.
		if (isoks)
		{
			if (logger.isTraceEnabled())
			{
				StringBuffer msgData = new StringBuffer();
				msgData.append("请求地址:"+ip).append("  SEND--->MSG");
				msgData.append("\r\n").append("{");
				msgData.append("\r\n").append(" passwds" + "=" + ckvalues[0]);
				msgData.append("\r\n").append(" message" + "=" + ckvalues[1]);
				msgData.append("\r\n").append(" checkor" + "=" + ckvalues[2]);
				msgData.append("\r\n").append("}");
				logger.trace(msgData.toString());
			}
		}
		else
		{
			logger.info("请求地址:"+ip+" 错误编码:" + errcode + " 错误描述:" + errdesc);
		}
		// 输出响应
		String retval = isoks ? buildResponseXml(errcode, errdesc, ckvalues[0], ckvalues[1], ckvalues[2]) : buildResponseXml(errcode, errdesc, null, null, null);
		try
		{
			// Caching is forbidden, the body is gbk bytes matching the declaration, and write
			// failures are only printed.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentType("text/xml; charset=gbk");
			response.setCharacterEncoding("gbk");
			DataOutputStream dout = new DataOutputStream(response.getOutputStream());

			dout.write(retval.getBytes("gbk"));
			dout.flush();
			dout.close();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 权限控制
	 * @param authinfo 权限信息
	 * @return 是否允许
	 */
	private boolean isAuthorized(String authinfo)
	{
		// 直接允许
		return true;
	}
	
	/**
	 * 压缩数据
	 * @param b 原始数据
	 * @return zlib格式
	 */
	public static byte[] compressBytes(byte[] b)
	{
		// Deflates in 1 KB steps; finish() first lets finished() turn true, and end() frees the
		// native zlib state.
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
		// Inflates in 1 KB steps. A zero-length step still needing input or a dictionary means
		// truncated data and throws instead of looping. Errors are printed and return the empty
		// array, never partial output.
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
				if (read == 0 && (ifl.needsInput() || ifl.needsDictionary()))
				{
					throw new DataFormatException("incomplete zlib data");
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
	/** 用户真实IP的获取 */
	public String getRealRemoteAddr(HttpServletRequest request)
	{
		// X-Real-IP is used only when non-empty and the peer passes RequestUtils.isProxy;
		// otherwise the peer address is used, trimmed for use as a key.properties key.
		String ip = request.getHeader("X-Real-IP");
		if (null==ip || 0==ip.length() || !RequestUtils.isProxy(request.getRemoteAddr())) ip = request.getRemoteAddr();
		return ip.trim();
	}
	public String getServletInfo()
	{
		return "应用服务主体";
	}
	public void init() throws ServletException
	{
		logger = LoggerFactory.getLogger("http");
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
