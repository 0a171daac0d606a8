/*
 * Servlet filter that gives each browser a cluster session ID, kept in its own cookie, and passes
 * the request on wrapped in RbcServletRequestWapper, which builds sessions backed by the shared
 * SessionService. init reads the configuration directory, domain and hash index, then creates that
 * service. doFilter uses the service, so init must have run first. A missing or empty cookie
 * yields a fresh ID and a new cookie on the response.
 */
package com.valvario.frame.session;

import com.jalrino.rbc.util.MathUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RbcSessionFilter implements Filter {

    public static final String SESSION_COOKIE_NAME = "JSESSIONID-CLUSTER-RBC";

    /**
     * Prefixed to the session ID before hashing, when the group ID is chosen.
     */
    public static final String PAD_KEY = "www.session-cluster.example.";

    private SessionService sessionService;

    /**
     * Yields the random UUID as 32 uppercase hex digits with the dashes removed.
     */
    private String generateSessionId() {
        String uuid = UUID.randomUUID().toString(); // 获取UUID并转化为String对象
        uuid = uuid.toUpperCase();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest arg0, ServletResponse arg1, FilterChain arg2) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) arg0;
        HttpServletResponse httpResponse = (HttpServletResponse) arg1;
        // 从cookie取sessionID
        Cookie[] cookies = httpRequest.getCookies();
        String sessionID = null;

        if (cookies != null) {
            for (int c = 0; c < cookies.length; c++) {
                // The cookie name is matched case-insensitively, and the first match wins.
                if (SESSION_COOKIE_NAME.equalsIgnoreCase(cookies[c].getName())) {
                    sessionID = cookies[c].getValue();
                    break;
                }
            }
        }

        if (sessionID == null || sessionID.length() == 0) {
            sessionID = this.generateSessionId();
            Cookie nCookie = new Cookie(SESSION_COOKIE_NAME, sessionID);
            String domainName = this.sessionService.getDomainName();
            if (domainName != null && domainName.length() > 0) {
                nCookie.setDomain(domainName);
            }
            // A negative max age makes this a browser-session cookie, which is dropped when the
            // browser closes.
            nCookie.setMaxAge(-1);
            String path = httpRequest.getContextPath();
            if (path != null && path.length() > 0) {
                nCookie.setPath(path);
            } else {
                nCookie.setPath("/");
            }
            // The cookie is marked secure only when the request itself came over a secure channel.
            if (httpRequest.isSecure()) {
                nCookie.setSecure(true);
            }
            httpResponse.addCookie(nCookie);
        }

        RbcServletRequestWapper requestWapper = new RbcServletRequestWapper(sessionID, httpRequest);
        requestWapper.setSessionService(this.sessionService);
        arg2.doFilter(requestWapper, httpResponse);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String confPath = filterConfig.getInitParameter("conf.dir");
        // Without a conf.dir init parameter, the directory falls back to /WEB-INF/config under the
        // web app's real path.
        if (confPath == null || confPath.length() == 0) {
            confPath = filterConfig.getServletContext().getRealPath("/WEB-INF/config");
        }
        // The system property is set only when absent, so an existing conf.dir wins over the
        // filter's value.
        if (System.getProperty("conf.dir") == null) {
            System.out.println("设置属性变量 conf.dir====================" + confPath);
            System.setProperty("conf.dir", confPath);
        }
        sessionService = new SessionServiceImpl(confPath + File.separator + "session.xml");
        String domainName = filterConfig.getInitParameter("domain.name");
        if (domainName == null) {
            domainName = "";
        }
        sessionService.setDomainName(domainName);
        int hashIndex = MathUtil.toInt(filterConfig.getInitParameter("hash.index"), 1);
        // The hash index is kept within 1 to 9. Anything outside that range becomes 1, and an
        // index of 1 puts every session in group 0.
        if (hashIndex <= 0 || hashIndex >= 10) {
            hashIndex = 1;
        }
        sessionService.setHashIndex(hashIndex);
    }

}
