/*
 * Implements SessionService by sending each operation to a remote service through RemoteBeanCall.
 * Each remote method fills a new SessionMsgBean, binds a call to the shared RbcContext and a group
 * ID, and invokes it with an operation name. Attribute values cross the wire as Java-serialized
 * byte arrays. The domain name and hash index are plain settings held here for the filter and the
 * session wrapper.
 */
package com.valvario.frame.session;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.RemoteBeanCall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionServiceImpl implements SessionService {

	private String domainName = "";

    private RbcContext rbcContext;

	/**
	 * Starts at 0. setHashIndex must run before createNewSession, whose modulo would otherwise
	 * throw ArithmeticException.
	 */
	private int hashIndex;
	
	/**
	 * Remote calls are configured from the file at configPath, which the filter points at
	 * session.xml.
	 */
	public SessionServiceImpl(String configPath) {
	    this.rbcContext=new RbcContext(configPath);
	}

	@Override
	public void createNewSession(String id, String remoteAddr) {
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(id);
		messageBean.setRemoteAddr(remoteAddr);
		RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
		call.setRbcContext(this.rbcContext);
		// Uses the same group formula as RbcHttpSessionWapper, so the session's later calls reach
		// the same group this call registers it in.
		int hashKey=(RbcSessionFilter.PAD_KEY+id).hashCode()%this.hashIndex;
        hashKey=hashKey<0?0-hashKey:hashKey;
		call.setGroupID(String.valueOf(hashKey));
		call.RemoteCall(messageBean, "findSession");
	}

	@Override
	public Object getAttribute(String sessionID, String attributeKey, String groupKey) {
		ObjectInputStream readStream = null;
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(sessionID);
		messageBean.setAttributeKey(attributeKey);
		RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
		call.setRbcContext(this.rbcContext);
		call.setGroupID(groupKey);
		// The reply is read from the same bean that was sent, so this relies on RemoteCall filling
		// it in. Only a return code of 0 counts as success; any other code gives null.
		int code = call.RemoteCall(messageBean, "getAttribute");
		if (code == 0) {
			byte[] queryBuffer = (byte[]) messageBean.getValue();
			if (queryBuffer != null) {
				ByteArrayInputStream bi = null;
				try {
					bi = new ByteArrayInputStream(queryBuffer);
					readStream = new ObjectInputStream(bi);
					Object object = readStream.readObject();
					bi.close();
					bi = null;
					readStream.close();
					readStream = null;
					return object;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						if (bi != null) {
							bi.close();
						}
						if (readStream != null) {
							readStream.close();
						}
					} catch (Exception ex) {
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getDomainName() {
		return this.domainName;
	}

	@Override
	public int getHashIndex() {
		return hashIndex;
	}

	public RbcContext getRbcContext() {
		return this.rbcContext;
	}

	@Override
	public void invalidate(String sessionID,String groupKey) {
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(sessionID);
		RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
		call.setRbcContext(this.rbcContext);
		call.setGroupID(groupKey);
		call.RemoteCall(messageBean, "invalidate");
	}

	@Override
	public void removeAttribute(String sessionID, String attributeKey, String groupKey) {
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(sessionID);
		messageBean.setAttributeKey(attributeKey);
		RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
		call.setRbcContext(this.rbcContext);
		call.setGroupID(groupKey);
		call.RemoteCall(messageBean, "removeAttribute");
	}

	@Override
	public void setAttribute(String sessionID, String attributeKey, Object attributeValue, String groupKey) {
		ObjectOutputStream valueWriter = null;
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(sessionID);
		messageBean.setAttributeKey(attributeKey);
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			// Java serialization requires the value and everything it references to be
			// Serializable. Otherwise writeObject throws NotSerializableException, which surfaces
			// as the IllegalArgumentException below.
			valueWriter = new ObjectOutputStream(bo);
			valueWriter.writeObject(attributeValue);
			valueWriter.flush();
			// Closing flushes the object stream's remaining data into bo before its bytes are
			// taken.
			valueWriter.close();
			messageBean.setValue(bo.toByteArray());
			RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
			call.setRbcContext(this.rbcContext);
			call.setGroupID(groupKey);
			call.RemoteCall(messageBean, "setAttribute");
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot store session attribute: " + attributeKey, e);
		} finally {
			try {
				if (bo != null) {
					bo.close();
				}
				if (valueWriter != null) {
					valueWriter.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	@Override
	public void setHashIndex(int hashIndex) {
		this.hashIndex = hashIndex;

	}

	@Override
	public void setMaxInactiveInterval(String sessionID, int interval, String groupKey) {
		SessionMsgBean messageBean = new SessionMsgBean();
		messageBean.setSessionID(sessionID);
		messageBean.setMaxInterval(interval);
		RemoteBeanCall<SessionMsgBean> call = new RemoteBeanCall<SessionMsgBean>();
		call.setRbcContext(this.rbcContext);
		call.setGroupID(groupKey);
		call.RemoteCall(messageBean, "setMaxInactiveInterval");
	}

}
