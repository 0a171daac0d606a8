/*
 * Decrypts, verifies and dispatches XML service requests that arrive as three request parameters
 * (passwds, message, checkor), and answers with a reply protected the same way. For each request
 * it resolves the caller's address and takes that address's RSA and signing key material from a
 * shared static cache, loading it on first use. It RSA-decodes passwds into an eight-character
 * session key followed by a timestamp, checks the HMAC in checkor and the timestamp, and then
 * DES-decrypts and inflates message. The sid of the resulting XML selects an IService from the
 * ServiceContext. Its result document is deflated, encrypted under a fresh session key and
 * returned in a MSG envelope; failures are answered through sendResponse with a CW error code.
 */
package com.valvario.frame.http.serv;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.StringUtil;
import com.jalrino.rbc.util.xml.JXmlUtil;
import com.jalrino.rbc.util.xml.JXmlWapper;
import com.jalrino.rbc.util.xml.TimeUtil;
import com.valvario.frame.ServiceContext;
import com.valvario.frame.http.jcex.CryptorHMAC;
import com.valvario.frame.http.jcex.CryptorXDES;
import com.valvario.frame.util.Base64;
import com.valvario.frame.util.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 网络服务主体(RSA算法)
 *
 */
public class ServiceRsa extends HttpServlet {
    private static final long serialVersionUID = -164193263155839681L;
    private static HashMap<String, CertHelper> certCache = new HashMap<String, CertHelper>();
    private Logger logger = null;
    /**
     * Root folder holding one subfolder per caller address, each containing private.bin; init sets
     * it.
     */
    private String keyDir = "";

    /**
     * Builds eight characters by rejection: nextInt(122) yields 0..121 and only values above 64
     * are kept, so every character has a code from 65 to 121.
     */
    private String randomString() {
        SecureRandom rand = new SecureRandom();
        String tmp = "";
        int i = 0;
        while (i < 8) {
            int tt = rand.nextInt(122);
            if (tt > 64) {
                tmp = tmp + (char) tt;
                i++;
            }
        }
        return tmp;
    }

    /**
     * errcode and errdesc are inserted as given; a null passwds, message or checkor becomes an
     * empty attribute or body, and non-null values are trimmed.
     */
    private static String buildResponseXml(String errcode, String errdesc, String passwds, String message, String checkor) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<MSG ");
        sb.append("errcode=\"" + errcode + "\" ");
        sb.append("errdesc=\"" + errdesc + "\" ");
        sb.append("passwds=\"" + (passwds == null ? "" : passwds.trim()) + "\" ");
        sb.append("checkor=\"" + (checkor == null ? "" : checkor.trim()) + "\">");
        sb.append(message == null ? "" : message.trim());
        sb.append("</MSG>");
        return sb.toString();
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Sets the thread's context class loader to the loader of the servlet context's class
        // before any decoding or service lookup.
        Thread.currentThread().setContextClassLoader(getServletContext().getClass().getClassLoader());
        try {
            String passwds, message, checkor;
            passwds = StringUtil.getNullString(request.getParameter("passwds"));
            checkor = StringUtil.getNullString(request.getParameter("checkor"));
            message = StringUtil.getNullString(request.getParameter("message"));

            CertHelper ch;
            String peerAddr = getRealRemoteAddr(request);
            if (logger.isTraceEnabled()) {
                StringBuffer sb = new StringBuffer();
                sb.append("请求地址:" + peerAddr + "  RECV--->MSG\r\n");
                sb.append("{\r\n");
                sb.append(" passwds=" + passwds + "\r\n");
                sb.append(" message=" + message + "\r\n");
                sb.append(" checkor=" + checkor + "\r\n");
                sb.append("}");
                logger.trace(sb.toString());
            }
            // The lookup happens under the lock but loading happens outside it, so two concurrent
            // first requests may both load and the later put wins.
            synchronized (certCache) {
                ch = certCache.get(peerAddr);
            }
            if (ch == null) {
                try {
                    ch = new CertHelper();
                    ch.loadCert(keyFilePath(peerAddr));
                    synchronized (certCache) {
                        certCache.put(peerAddr, ch);
                    }
                } catch (Exception e) {
                    synchronized (certCache) {
                        ch = certCache.get("127.0.0.1");
                    }
                    if (ch == null) {
                        try {
                            ch = new CertHelper();
                            ch.loadCert(this.keyDir + File.separator + "127.0.0.1" + File.separator + "private.bin");
                            synchronized (certCache) {
                                certCache.put("127.0.0.1", ch);
                            }
                        } catch (Exception e2) {
                            this.logger.debug("IP地址非法访问 IP=" + peerAddr);
                            sendResponse(request, response, SERV_IP, "非法地址访问", null);
                            return;
                        }
                    }
                }
            }
            Object passwdBytes = null;
            // RSA-decodes the Base64 passwds parameter with the caller's key and modulus; the
            // bytes are read as text in the platform default charset.
            passwdBytes = rsaCode(ch.getRsaKey(), ch.getModules(), Base64.decode(passwds));
            String passwd = new String((byte[]) passwdBytes);
            // The first eight characters are the DES session key and the rest must be a
            // yyyyMMddHHmmss time; shorter text throws and ends in the CW0X reply.
            String skey = passwd.substring(0, 8);
            // 检查数据完整性和安全性
            CryptorHMAC hMAC = new CryptorHMAC();
            // The HMAC covers the still-encrypted Base64 message plus the session key, so
            // integrity is checked before any decryption is attempted.
            String temp_checkor = new String(Base64.encode(hMAC.digestXMAC(ch.getSignKey(), message + skey)));
            if (!temp_checkor.equals(checkor)) {
                sendResponse(request, response, SERV_DRCPY, "数据验证失败", null);
                return;
            }
            if (!isTimestampValid(passwd.substring(8))) {
                sendResponse(request, response, SERV_TIMEERR, "调用时间错误", null);
                return;
            }
            // 解密
            CryptorXDES des = new CryptorXDES();
            des.setkey(skey);
            // Reverses the sender's steps: Base64-decode, DES-decrypt with the session key,
            // inflate, then trim.
            message = new String(decompressBytes(des.decrypt(Base64.decode(message)))).trim();
            logger.debug("[请求]请求地址:" + peerAddr + "\r\n" + message);

            JXmlWapper xmldoc = new JXmlWapper(JXmlUtil.string2Xml(message));

            // A missing sid falls back to "0000"; memo is echoed back unchanged in the reply.
            String sid = xmldoc.getStringValue("@sid", "0000");
            String memo = xmldoc.getStringValue("@memo", "");
            xmldoc.addValue("@ip", peerAddr);
            ServiceContext ctx = (ServiceContext) getServletContext().getAttribute("com.valvario.frame.ServiceContext");
            IService service = ctx.retriveService(sid);
            if (service != null) {
                JXmlWapper resDoc = null;
                try {
                    // An exception from the service is logged and leaves resDoc null, which
                    // produces the CW04 reply instead of CW0X.
                    resDoc = service.process(peerAddr, xmldoc, ctx, request);
                } catch (Exception e) {
                    logger.error("业务编号:" + sid + " 请求地址:" + peerAddr, e);
                }
                if (resDoc != null) {
                    resDoc.addStringValue("@sid", sid);
                    resDoc.addStringValue("@memo", memo);
                    resDoc.addValue("@timestamp", System.currentTimeMillis());
                    message = JXmlUtil.xml2String(resDoc.getXmlRoot(), JXmlUtil.getMultilineXmlFormat("gbk")).trim();
                    logger.debug("[响应]请求地址:" + peerAddr + "\r\n" + message);

                    // A fresh session value with the same layout as the request's: eight random
                    // characters and then the current yyyyMMddHHmmss time.
                    String tempPasswd = randomString() + TimeUtil.currentDateTime("yyyyMMddHHmmss");
                    passwds = Base64.encodeS(rsaCode(ch.getRsaKey(), ch.getModules(), tempPasswd.getBytes()));

                    des = new CryptorXDES();
                    des.setkey(tempPasswd.substring(0, 8));
                    // The reply XML is encoded as GBK, deflated, DES-encrypted under the new key
                    // and Base64-encoded, mirroring what the request path undoes.
                    message = new String(Base64.encode(des.encrypt(compressBytes(message.getBytes("gbk")))));
                    // Signed the same way as the request check, over the encrypted message plus
                    // the new eight-character key.
                    checkor = Base64.encodeS(new CryptorHMAC().digestXMAC(ch.getSignKey(), message + tempPasswd.substring(0, 8)));
                    sendResponse(request, response, SERV_OK, "成功", new String[]{passwds, message, checkor});
                } else {
                    sendResponse(request, response, SERV_PROCERR, "没有生成处理结果", null);
                }
            } else {
                sendResponse(request, response, SERV_NOPROC, "没有处理器进行处理", null);
            }
        } catch (Exception e) {
            // Catches everything not handled above, including a timestamp that will not parse and
            // a passwd that is too short, and answers CW0X.
            logger.error("服务发生异常", e);
            sendResponse(request, response, SERV_ERROR, "服务发生异常", null);
        }
    }

    private final static String SERV_OK = "0000";
    private final static String SERV_ERROR = "CW0X";
    private final static String SERV_DRCPY = "CW01";
    private final static String SERV_PROCERR = "CW04";
    private final static String SERV_NOPROC = "CW03";  // 没有处理器可以用来处理业务
    private final static String SERV_IP = "CW02";
    private final static String SERV_TIMEERR = "CW05";

    private void sendResponse(HttpServletRequest request, HttpServletResponse response, String errcode, String errdesc,
                              String[] results) {
        String peerAddr = getRealRemoteAddr(request);
        // Only a success code carries a payload, so a call with SERV_OK must pass a three-element
        // results array in passwds, message, checkor order.
        boolean print = errcode.equalsIgnoreCase(SERV_OK);
        if (print) {
            if (logger.isTraceEnabled()) {
                StringBuffer sb = new StringBuffer();
                sb.append("请求地址:" + peerAddr + "  SEND--->MSG\r\n");
                sb.append("{\r\n");
                sb.append(" passwds=" + results[0] + "\r\n");
                sb.append(" message=" + results[1] + "\r\n");
                sb.append(" checkor=" + results[2] + "\r\n");
                sb.append("}");
                logger.trace(sb.toString());
            }
        } else {
            logger.info("请求地址:" + peerAddr + " 错误编码:" + errcode + " 错误描述:" + errdesc);

        }

        String resmsg =
            print ? buildResponseXml(errcode, errdesc, results[0], results[1], results[2]) : buildResponseXml(errcode,
                                                                                                             errdesc,
                                                                                                             null, null,
                                                                                                             null);
        DataOutputStream dos = null;
        try {
            // Caching is disabled on every reply, whether success or error.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Expires", "0");
            response.setContentType("text/xml; charset=UTF-8");
            response.setCharacterEncoding("UTF-8");
            dos = new DataOutputStream(response.getOutputStream());
            dos.write(resmsg.getBytes("UTF-8"));
            dos.flush();
            dos.close();
        } catch (Throwable e) {

            // Write failures are only printed, because the client cannot be told about them at
            // this point.
            e.printStackTrace();
        }
    }

    private String keyFilePath(String addr) throws IOException {
        File base = new File(this.keyDir + File.separator).getCanonicalFile();
        File dir = new File(this.keyDir + File.separator + addr).getCanonicalFile();
        if (!base.equals(dir.getParentFile())) {
            throw new IOException("invalid key directory: " + addr);
        }
        return this.keyDir + File.separator + addr + File.separator + "private.bin";
    }

    private boolean isTimestampValid(String timestamp) throws ParseException {
        // seconds between now and the caller's yyyyMMddHHmmss time
        long diff = (System.currentTimeMillis() - new SimpleDateFormat("yyyyMMddHHmmss").parse(timestamp).getTime()) / 1000;
        return diff <= 900 && diff > -900;
    }

    /**
     * Deflates in 1024-byte chunks until the deflater reports finished; end() releases the native
     * deflater even if writing fails.
     */
    public static byte[] compressBytes(byte[] data) {
        Deflater cpr = new Deflater();
        cpr.reset();
        cpr.setInput(data);
        cpr.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!cpr.finished()) {
                int cnt = cpr.deflate(buf);
                bos.write(buf, 0, cnt);
            }
            return bos.toByteArray();
        } finally {
            cpr.end();
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates in 1024-byte chunks. A zero-byte step that needs more input or a dictionary raises
     * DataFormatException, which is caught, so bad input returns an empty array rather than
     * throwing.
     */
    public static byte[] decompressBytes(byte[] data) {
        Inflater decr = new Inflater();
        byte[] tmpBuf = new byte[0];
        decr.reset();
        decr.setInput(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!decr.finished()) {
                int cnt = decr.inflate(buf);
                if (cnt == 0 && (decr.needsInput() || decr.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                bos.write(buf, 0, cnt);
            }
            tmpBuf = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            decr.end();
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmpBuf;
    }

    /**
     * Raw modular exponentiation vSou^deKey mod modules, with each array read as a signed
     * big-endian BigInteger; the result keeps BigInteger's minimal two's-complement byte form.
     */
    public static byte[] rsaCode(byte[] deKey, byte[] modules, byte[] vSou) {
        BigInteger deResult =
            new BigInteger(vSou).modPow(new BigInteger(deKey), new BigInteger(modules));
        return deResult.toByteArray();
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * X-Real-IP is used only when it is non-empty and RequestUtils.isProxy accepts the direct
     * remote address; otherwise the socket address is used.
     */
    public String getRealRemoteAddr(HttpServletRequest request) {
        String remoteAddr = request.getHeader("X-Real-IP");
        if (remoteAddr == null || remoteAddr.length() == 0 || !RequestUtils.isProxy(request.getRemoteAddr())) {
            remoteAddr = request.getRemoteAddr();
        }
        return remoteAddr.trim();
    }

    @Override
    public String getServletInfo() {
        return "应用服务主体";
    }

    @Override
    public void init() throws ServletException {
        this.logger = LoggerFactory.getLogger("http");
        String tmp = getInitParameter("key_dir");
        if (tmp != null && tmp.length() != 0) {
            this.keyDir = tmp;
        } else {
            this.keyDir = getServletConfig().getServletContext().getRealPath("/WEB-INF/config");
        }
    }

}
