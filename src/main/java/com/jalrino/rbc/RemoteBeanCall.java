package com.jalrino.rbc;

import com.jalrino.rbc.codec.InterfaceCallInfo;
import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IoSession;

/**
 * Sends a Serializable bean to its group's server, which runs the named method on it, and copies
 * the bean that comes back into the same bean. RemoteCall returns 0 on success, or:
 * -1 no such group (or no context), -2 the server can't be reached, -3 no answer in time,
 * -4 the remote method failed or the answer can't be read.
 */
public class RemoteBeanCall<T> {

	public static final int ERR_GROUP = -1;
	public static final int ERR_CONNECT = -2;
	public static final int ERR_TIMEOUT = -3;
	public static final int ERR_REMOTE = -4;

	/** The method the one-argument RemoteCall runs. */
	public static final String DEFAULT_METHOD = "execute";

	private final Logger logger = LoggerFactory.getLogger("rbc_c");
	private RbcContext rbcContext;
	private String groupID;

	public void setRbcContext(RbcContext rbcContext) {
		this.rbcContext = rbcContext;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public int RemoteCall(T bean) {
		return RemoteCall(bean, DEFAULT_METHOD);
	}

	public int RemoteCall(T bean, String method) {
		InetSocketAddress address = rbcContext == null ? null : rbcContext.getGroupAddress(groupID);
		if (address == null) {
			logger.error("远程调用组不存在 group=" + groupID);
			return ERR_GROUP;
		}
		long timeout = rbcContext.getTimeout() * 1000L;
		ConnectFuture cf = rbcContext.getConnector().connect(address);
		if (!cf.awaitUninterruptibly(timeout) || !cf.isConnected()) {
			logger.error("远程调用连接失败 group=" + groupID + " " + address);
			return ERR_CONNECT;
		}
		IoSession session = cf.getSession();
		try {
			InterfaceCallInfo info = new InterfaceCallInfo();
			info.setClassName(bean.getClass().getName());
			info.setMethodName(method);
			info.setCallFlag(InterfaceCallInfo.CALL);
			info.setParamTypes(new Class<?>[] { bean.getClass() });
			info.setParams(new Object[] { bean });
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bo);
			out.writeObject(info);
			out.close();
			session.write(bo.toByteArray());
			ReadFuture rf = session.read();
			if (!rf.awaitUninterruptibly(timeout) || !rf.isRead()) {
				logger.error("远程调用超时 group=" + groupID + " method=" + method);
				return ERR_TIMEOUT;
			}
			Object result = ((InterfaceCallInfo) new ObjectInputStream(
					new ByteArrayInputStream((byte[]) rf.getMessage())).readObject()).getResult();
			if (!bean.getClass().isInstance(result)) {
				logger.error("远程调用失败 group=" + groupID + " method=" + method + " " + result);
				return ERR_REMOTE;
			}
			PropertyUtils.copyProperties(bean, result);
			return 0;
		} catch (Exception e) {
			logger.error("远程调用异常 group=" + groupID + " method=" + method, e);
			return ERR_REMOTE;
		} finally {
			session.closeNow();
		}
	}
}
