/*
 * Handles each request for a configured action. It strips the extension from the servlet path to
 * find the mapping, takes the bean from the session or the service context, and fills it from
 * request parameters. It then runs the mapping's steps in order, stores the bean by scope, and
 * forwards, redirects or writes the bean's text as the response. Encoding, content type and
 * replacement keywords are read once in init and shared by all requests. The ServiceContext must
 * already be a servlet-context attribute when the first request arrives.
 */
package com.valvario.frame.core;

import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.StringUtil;
import com.valvario.frame.ServiceContext;
import com.valvario.frame.util.RemoteBeanCallUtil;
import com.valvario.frame.util.RequestUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

public class ActionServlet extends HttpServlet {

    private static final long serialVersionUID = 3924601333316199887L;

    private Logger logger = null;

    /**
     * Used both as the response character encoding and to turn the bean's text into bytes in
     * write_response; init may replace it.
     */
    private String encoding = "UTF-8";

    private String contentType = "text/xml; charset=UTF-8";

    /**
     * 要被替换的字符
     */
    private String[] keywords = null;

    /**
     * The X-Real-IP header is taken only when the direct peer counts as a proxy under
     * RequestUtils.isProxy; otherwise, or when the header is missing or empty, the socket address
     * is used.
     */
    private String getClientIp(HttpServletRequest request) {
        String ip = request.getHeader("X-Real-IP");
        if (ip == null || ip.length() == 0 || !RequestUtils.isProxy(request.getRemoteAddr())) {
            ip = request.getRemoteAddr();
        }
        return ip.trim();
    }

    /**
     * Joins with commas, e.g. {a, b} gives a,b; null or an empty array gives the empty string.
     */
    private String joinValues(String[] values) {
        String rtn = "";
        if (values == null) {
            rtn = "";
        } else {
            for (int i = 0; i < values.length; i++) {
                rtn = rtn + values[i] + ",";
            }
            if (rtn.length() > 0) {
                rtn = rtn.substring(0, rtn.length() - 1);
            }
        }
        return rtn;
    }

    private boolean isClassProperty(String name) {
        // Splits on dots, brackets, parentheses and quotes and compares each piece
        // case-insensitively, so class.x, a.class, a['Class'] and a(class) all match while classic
        // does not.
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().equalsIgnoreCase("class")) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no keywords configured the input array itself is returned; otherwise a new array holds
     * each value with every keyword, in configured order, replaced case-insensitively by a single
     * space.
     */
    private String[] replaceKeywords(String[] values) {
        String[] rtn = null;
        if (values == null) {
            rtn = null;
        } else if (keywords == null) {
            rtn = values;
        } else {
            rtn = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                for (int j = 0; j < keywords.length; j++) {
                    value = StringUtil.replaceStringNoCase(value, keywords[j], " ");
                }
                rtn[i] = value;
            }
        }
        return rtn;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        process(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        process(request, response);
    }

    @Override
    public void init() throws ServletException {
        logger = LoggerFactory.getLogger("frame");
        getServletConfig().getServletContext().setAttribute("com.valvario.frame.action.ACTION_SERVLET", this);
        String val = getInitParameter("encoding");
        if (val != null && val.length() > 0) {
            encoding = val;
        }
        val = getInitParameter("contenttype");
        if (val != null && val.length() > 0) {
            contentType = val;
        }
        val = getInitParameter("keywords");
        if (val != null && val.length() > 0) {
            // Keywords are a comma-separated list; a missing or empty parameter leaves keywords
            // null, and replaceKeywords then returns values unchanged.
            keywords = StringUtil.splitter(val, ",");
        }
    }

    protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // 不产生缓存
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "0");

        HttpSession session = request.getSession();

        String mapping_key = request.getServletPath();
        // The servlet path must contain a dot; e.g. /user/save.do gives the mapping key
        // /user/save.
        mapping_key = mapping_key.substring(0, mapping_key.lastIndexOf("."));

        ServiceContext context = (ServiceContext) getServletContext().getAttribute("com.valvario.frame.ServiceContext");

        ActionMapping mapping = context.findActionMapping(mapping_key);

        if (mapping != null) {
            request.setAttribute("com.valvario.frame.actiom.ACTION_MAPPING_KEY", mapping);
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getServletPath() + " not found, please check your rbc config file. " + mapping_key);
            return;
        }

        Object bean = null;

        // 得到bean, 先从session中取
        if (mapping.getScope().equals("session")) {
            // A session-scoped bean left by an earlier request is reused, so its old field values
            // persist unless new parameters overwrite them.
            bean = session.getAttribute(mapping.getBeanKey());
        }

        // session没有在取框架中的局部bean
        if (bean == null) {
            // Falls back to the service context's bean when the scope is not session or the
            // session holds none yet.
            bean = context.findBeanByName(mapping.getBeanName());
            if (bean == null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, mapping.getBeanName() + " not found, please check your rbc config file");
                return;
            }
        }

        // log parameters
        HashMap<String, String[]> props = new HashMap<String, String[]>();

        Enumeration<?> keys = request.getParameterNames();
        // The non-short-circuit & evaluates both sides; parameters are logged only for POST
        // requests at debug level.
        boolean is_debug = logger.isDebugEnabled() & request.getMethod().equalsIgnoreCase("POST");
        StringBuffer logs = new StringBuffer();
        if (is_debug) {
            logs.append(request.getRequestURI());
            logs.append(" ----> ");
            logs.append(getClientIp(request));
            logs.append(" ----> ");
        }
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (is_debug) {
                logs.append(key);
                logs.append("=");
                logs.append(joinValues(request.getParameterValues(key)));
                logs.append("&");
            }
            // Names with a class segment stay out of the map given to populate, though they still
            // appear in the debug log.
            if (!isClassProperty(key)) {
                props.put(key, replaceKeywords(request.getParameterValues(key)));
            }
        }
        if (is_debug) {
            logger.debug(new String(logs));
        }
        // end log parameters

        try {
            BeanUtils.populate(bean, props);
        } catch (Exception e) {
            throw new ServletException("BeanUtils.populate", e);
        } finally {
            // Cleared whether populate succeeds or throws.
            props.clear();
        }

        ActionExecute[] methods = mapping.getExecuteList();
        // Steps run in configuration order; any failure sends an error and ends the request before
        // forwarding.
        for (int i = 0; i < methods.length; i++) {
            ActionExecute execute = methods[i];
            if (execute.getGroupID() < 0) {
                // 本地方法调用
                String mname = execute.getMethodName();
                String cname = execute.getActionClass();
                Method method = null;
                if (mname != null && mname.length() > 0) {
                    // An empty method name leaves method null, which is then reported as method
                    // not found.
                    method = context.findBeanMethod(cname, mname, bean);
                }
                // 没有找到要执行的方法的时候，报错退出
                if (method == null) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "call method " + execute.getMethodKey() + " not found ");
                    return;
                }
                try {
                    Object[] margs = { bean, context, request, response };
                    // Each local method gets bean, context, request and response and must return
                    // an Integer. A return of 0 stops the loop but still goes on to forwarding,
                    // while any other value moves to the next step. A null or non-Integer result
                    // throws inside the try and becomes a 500.
                    Integer rtn = (Integer) method.invoke(context.findActionBean(cname), margs);
                    if (rtn.intValue() == 0)
                        break;
                } catch (Exception e) {
                    logger.error("call method " + execute.getMethodKey() + " exception ", e);
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "call method " + execute.getMethodKey() + " exception ");
                    return;
                }
            } else {
                try {
                    // 远程方法调用
                    if (execute.getSessionName().length() > 0 && session.getAttribute(execute.getSessionName()) == null) {
                        logger.error("session不存在 name=" + execute.getSessionName());
                        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "call remote method " + execute.getMethodKey() + " failure. session not found. sname=" + execute.getSessionName());
                        return;
                    }
                    int rtn = RemoteBeanCallUtil.RemoteBeanCall(bean, context, "" + execute.getGroupID(), execute.getMethodName());
                    // 远程服务调用失败, 输出错误信息
                    if (rtn != 0) {
                        logger.error("远程调用失败 code=" + rtn + " " + bean.getClass().getName());
                        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "call remote method " + execute.getMethodKey() + " failure. code=" + rtn);
                        return;
                    }
                } catch (Exception e) {
                    logger.error("远程调用异常 " + bean.getClass().getName(), e);
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "call remote method " + execute.getMethodKey() + " exception ");
                    return;
                }
            }
        }

        // 得到要跳转的页, 动态forward
        String forward = "";
        try {
            // With no forward property the name stays empty, so findForward falls back to the
            // default.
            if (mapping.getForwardProperty() != null && mapping.getForwardProperty().length() > 0) {
                forward = BeanUtils.getProperty(bean, mapping.getForwardProperty());
            }
        } catch (Exception e) {
            logger.error("get forward property " + mapping.getForwardProperty() + " exception " + bean.getClass().getName(), e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "get forward property " + mapping.getForwardProperty() + " exception ");
            return;
        }

        // 按 scope 保存 bean
        if (mapping.getScope().equals("session")) {
            session.setAttribute(mapping.getBeanKey(), bean);
        } else {
            request.setAttribute(mapping.getBeanKey(), bean);
        }

        ActionForward findforward = mapping.findForward(forward);
        // With no matching and no default forward, the bean's toString output becomes the response
        // body; failures while writing are only logged.
        if (findforward == null) {
            try {
                write_response(bean, response);
            } catch (Exception e) {
                logger.error("write response exception " + bean.getClass().getName(), e);
            }
            return;
        }

        // 将当前 bean 设置到 request 中
        request.setAttribute("com.valvario.frame.taglib.html.BEAN", bean);

        String path = findforward.getPath();

        // Redirect versus forward is chosen here from the path suffix alone, not from the
        // forward's redirect flag.
        if (path.endsWith("htm") || path.endsWith("html")) {
            // 如果 forward 路径是一个 htm, 则转为 send redirect url 处理
            response.sendRedirect(response.encodeRedirectURL(path));
            return;
        } else {
            // 其它情况，按 forward 处理
            getServletContext().getRequestDispatcher(path).forward(request, response);
            return;
        }
    }

    /**
     * Encodes toString with the configured encoding and closes the output stream, so nothing more
     * can be written to the response afterwards.
     */
    public void write_response(Object bean, HttpServletResponse response) throws Exception {
        response.setContentType(contentType);
        response.setCharacterEncoding(encoding);
        DataOutputStream out = new DataOutputStream(response.getOutputStream());
        StringBuffer sb = new StringBuffer().append(bean.toString());
        out.write(new String(sb).getBytes(encoding));
        out.flush();
        out.close();
    }

}
