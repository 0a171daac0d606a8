package com.jalrino.rbc;

import com.jalrino.rbc.codec.PduCodecFactory;
import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The remote groups a RemoteBeanCall can reach, read from rbc-groups in the config file:
 * {@code <rbc-groups timeout="30"><group id="0" host="localhost" port="80"/></rbc-groups>}
 * (timeout in seconds), and the connector the calls share.
 */
public class RbcContext {

	private static RbcContext defaultContext;

	private final HashMap<String, InetSocketAddress> groups = new HashMap<String, InetSocketAddress>();
	private final int timeout;
	private NioSocketConnector connector;

	public RbcContext(String configPath) {
		JXmlWapper config = JXmlWapper.parse(new File(configPath));
		int n = config == null ? 0 : config.countXmlNodes("rbc-groups.group");
		timeout = config == null ? 30 : config.getIntValue("rbc-groups.@timeout", 30);
		for (int i = 0; i < n; i++) {
			JXmlWapper group = config.getXmlNode("rbc-groups.group[" + i + "]");
			groups.put(group.getStringValue("@id"),
					new InetSocketAddress(group.getStringValue("@host"), group.getIntValue("@port")));
		}
	}

	public static RbcContext getDefaultContext() {
		return defaultContext;
	}

	public static void setDefaultContext(RbcContext context) {
		defaultContext = context;
	}

	/** The group's server, or null for a group the config doesn't name. */
	public InetSocketAddress getGroupAddress(String groupID) {
		return groups.get(groupID);
	}

	/** Seconds a call waits to connect and again for its answer. */
	public int getTimeout() {
		return timeout;
	}

	synchronized NioSocketConnector getConnector() {
		if (connector == null) {
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(timeout * 1000L);
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PduCodecFactory()));
			connector.getSessionConfig().setUseReadOperation(true);
			connector.setHandler(new IoHandlerAdapter());
		}
		return connector;
	}

	public synchronized void destory() {
		if (connector != null) {
			connector.dispose();
			connector = null;
		}
	}
}
