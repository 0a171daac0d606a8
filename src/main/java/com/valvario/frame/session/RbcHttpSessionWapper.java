/*
 * Wraps the container's HttpSession so that attribute writes, removals, timeout changes and
 * invalidation go to both the local session and the remote SessionService, keyed by the cluster
 * session ID and a group ID derived from it. Reads try the local session first and fall back to
 * the remote store, caching what they find there. Metadata such as creation time, access time and
 * attribute names comes from the local session only.
 */
package com.valvario.frame.session;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class RbcHttpSessionWapper implements HttpSession {
    private HttpSession session;
    private SessionService sessionService;
    private String groupID = "0";
    private String sessionID="";
    public RbcHttpSessionWapper(String sessionID,SessionService sessionService,HttpSession httpSession){
	this.session=httpSession;
	this.sessionService=sessionService;
	this.sessionID=sessionID;
	// The group ID is the padded ID's hash modulo the hash index, made non-negative. For example,
	// a hash of -7 with index 3 gives -1, which becomes 1. SessionServiceImpl.createNewSession
	// uses the same formula, so the two must stay in step.
	int hashKey=(RbcSessionFilter.PAD_KEY+this.sessionID).hashCode()%sessionService.getHashIndex();
	hashKey=hashKey<0?0-hashKey:hashKey;
	this.groupID=String.valueOf(hashKey);
    }
    public Object getAttribute(String keyName){
	Object obj=this.session.getAttribute(keyName);
	if(obj==null){
	    obj=this.sessionService.getAttribute(sessionID, keyName, groupID);
	    // A remote hit is copied into the local session, so later reads of this key skip the
	    // remote call.
	    if(obj!=null) this.session.setAttribute(keyName, obj);
	}
	return obj;
    }
    @SuppressWarnings("unchecked")
    public Enumeration getAttributeNames(){
	return this.session.getAttributeNames();
    }
    public long getCreationTime(){
	return this.session.getCreationTime();
    }
    /**
     * Returns the cluster ID taken from the cookie, not the container's own session ID.
     */
    public String getId(){
	return this.sessionID;
    }
    public long getLastAccessedTime(){
	return this.session.getLastAccessedTime();
    }
    public int getMaxInactiveInterval(){
	return this.session.getMaxInactiveInterval();
    }
    public ServletContext getServletContext(){
	return this.session.getServletContext();
    }
    public HttpSessionContext getSessionContext(){
	return this.session.getSessionContext();
    }
    @Deprecated
    public Object getValue(String keyName){
        return this.getAttribute(keyName);
    }
    public String[] getValueNames(){
        return this.session.getValueNames();
    }
    public void invalidate(){
	// The remote copy is dropped first, then the local one.
	this.sessionService.invalidate(sessionID,groupID);
        this.session.invalidate();
    }
    public boolean isNew(){
	return this.session.isNew();
    }
    @Deprecated
    public void putValue(String keyName,Object keyValue){
        this.setAttribute(keyName, keyValue);
    }
    public void removeAttribute(String keyName){
	this.session.removeAttribute(keyName);
	this.sessionService.removeAttribute(sessionID,keyName,groupID);
    }
    public void removeValue(String keyName){
        this.removeAttribute(keyName);
    }
    public void setAttribute(String keyName,Object keyValue){
	this.session.setAttribute(keyName, keyValue);
	this.sessionService.setAttribute(sessionID, keyName, keyValue,groupID);
    }
    public void setMaxInactiveInterval(int interval){
	this.session.setMaxInactiveInterval(interval);
	this.sessionService.setMaxInactiveInterval(sessionID, interval,groupID);
    }
}
