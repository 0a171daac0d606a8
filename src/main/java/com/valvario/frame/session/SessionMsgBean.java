/*
 * Serializable message passed through RemoteBeanCall for each session operation. It carries the
 * session ID plus the fields that one operation uses, such as the attribute key, the client
 * address or the max inactive interval.
 */
package com.valvario.frame.session;

import java.io.Serializable;
import java.util.Vector;

public class SessionMsgBean implements Serializable {

    private static final long serialVersionUID = 6037979368700020745L;

    private String sessionID;

    private String remoteAddr;

    private long createTime;

    private long lastAccessTime;

    private int maxInterval;

    private String attributeKey;

    /**
     * For setAttribute, this holds the attribute serialized to a byte array. After a getAttribute
     * call, SessionServiceImpl reads it back as a byte array and deserializes it.
     */
    private Object value;

    private Vector<String> attributeNames;

    public SessionMsgBean() {
    }

    public String getAttributeKey() {
	return this.attributeKey;
    }

    public Vector<String> getAttributeNames() {
	return this.attributeNames;
    }

    public long getCreateTime() {
	return this.createTime;
    }

    public long getLastAccessTime() {
	return this.lastAccessTime;
    }

    public int getMaxInterval() {
	return this.maxInterval;
    }

    public String getRemoteAddr() {
	return this.remoteAddr;
    }

    public String getSessionID() {
	return this.sessionID;
    }

    public Object getValue() {
	return this.value;
    }

    public void setAttributeKey(String attributeKey) {
	this.attributeKey = attributeKey;
    }

    public void setAttributeNames(Vector<String> attributeNames) {
	this.attributeNames = attributeNames;
    }

    public void setCreateTime(long createTime) {
	this.createTime = createTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
	this.lastAccessTime = lastAccessTime;
    }

    public void setMaxInterval(int maxInterval) {
	this.maxInterval = maxInterval;
    }

    public void setRemoteAddr(String remoteAddr) {
	this.remoteAddr = remoteAddr;
    }

    public void setSessionID(String sessionID) {
	this.sessionID = sessionID;
    }

    public void setValue(Object value) {
	this.value = value;
    }
}
