package com.valvario.frame.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class RbcServletRequestWapper extends HttpServletRequestWrapper {

	private String sessionID;

	private SessionService sessionService;

	private HttpSession clusterSession;

	public RbcServletRequestWapper(String sessionID, HttpServletRequest request) {
		super(request);
		this.sessionID = sessionID;
	}

	private String getClientAddress() {

		String clientAddress = null;
		try {
			clientAddress = super.getRemoteAddr();
			// 请求来自这些内网地址时，取转发之前的ip地址
			if (clientAddress.indexOf("192.168.77") > -1 || clientAddress.indexOf("192.168.7") > -1 || clientAddress.indexOf("192.168.2") > -1) {
				clientAddress = super.getHeader("X-Forwarded-For").split(",")[0];
			}
		} catch (Exception e) {
			clientAddress = super.getRemoteAddr();
		}
		return clientAddress;
	}

	protected HttpSession doGetSession(boolean create) {
		HttpSession session = super.getSession(create);
		if (session == null) {
			return null;
		}
		this.sessionService.createNewSession(this.sessionID, getClientAddress());
		this.clusterSession = new RbcHttpSessionWapper(this.sessionID, this.sessionService, session);
		return this.clusterSession;
	}

	/**
	 * Returns the current session associated with this request, or if the
	 * request does not have a session, creates one.
	 *
	 * @return the <code>HttpSession</code> associated with this request
	 * @see #getSession(boolean)
	 */
	public HttpSession getSession() {
		if (this.clusterSession == null) {
			return this.doGetSession(true);
		} else {
			return this.clusterSession;
		}
	}

	/**
	 * Returns the current <code>HttpSession</code> associated with this request
	 * or, if there is no current session and <code>create</code> is true,
	 * returns a new session.
	 *
	 * <p>
	 * If <code>create</code> is <code>false</code> and the request has no valid
	 * <code>HttpSession</code>, this method returns <code>null</code>.
	 *
	 * @param create
	 *            <code>true</code> to create a new session for this request if
	 *            necessary; <code>false</code> to return <code>null</code> if there's no current session
	 * @return the <code>HttpSession</code> associated with this request or
	 *         <code>null</code> if <code>create</code> is <code>false</code>
	 *         and the request has no valid session
	 * @see #getSession()
	 */
	public HttpSession getSession(boolean create) {
		if (this.clusterSession == null) {
			return this.doGetSession(create);
		} else {
			return this.clusterSession;
		}
	}

	public SessionService getSessionService() {
		return this.sessionService;
	}

	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}
}
