package com.valvario.frame.session;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cluster session store, the remote group's service (not in the tree) that
 * SessionServiceImpl calls through RemoteBeanCall: TestMain's TestProtocolHandler runs these
 * methods for a SessionMsgBean. Sessions live in this JVM's memory; one idle longer than its
 * maxInterval (seconds, when set) starts again empty.
 */
public class SessionMsgBeanImpl {

	private static class Session {
		long createTime = System.currentTimeMillis();
		long lastAccessTime = createTime;
		int maxInterval;
		Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	}

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	private Session touch(SessionMsgBean bean) {
		long now = System.currentTimeMillis();
		Session s = sessions.get(bean.getSessionID());
		if (s == null || (s.maxInterval > 0 && now - s.lastAccessTime > s.maxInterval * 1000L)) {
			s = new Session();
			sessions.put(bean.getSessionID(), s);
		}
		s.lastAccessTime = now;
		return s;
	}

	public void findSession(SessionMsgBean bean) {
		Session s = touch(bean);
		bean.setCreateTime(s.createTime);
		bean.setLastAccessTime(s.lastAccessTime);
		bean.setMaxInterval(s.maxInterval);
		bean.setAttributeNames(new Vector<String>(s.attributes.keySet()));
	}

	public void getAttribute(SessionMsgBean bean) {
		bean.setValue(touch(bean).attributes.get(bean.getAttributeKey()));
	}

	public void setAttribute(SessionMsgBean bean) {
		touch(bean).attributes.put(bean.getAttributeKey(), bean.getValue());
	}

	public void removeAttribute(SessionMsgBean bean) {
		touch(bean).attributes.remove(bean.getAttributeKey());
	}

	public void invalidate(SessionMsgBean bean) {
		sessions.remove(bean.getSessionID());
	}

	public void setMaxInactiveInterval(SessionMsgBean bean) {
		touch(bean).maxInterval = bean.getMaxInterval();
	}
}
