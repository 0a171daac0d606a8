package com.valvario.frame.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Request helpers of the tag library: the user's locale (getUserLocale), as Struts 1.3 keeps it.
 * And of the servlets: whether a peer is a front proxy whose X-Real-IP header names the client.
 */
public class RequestUtils extends org.apache.struts.util.RequestUtils {

	/** A peer on this host or the local network: the front proxy, whose X-Real-IP header is taken. */
	public static boolean isProxy(String remoteAddr) {
		try {
			InetAddress addr = InetAddress.getByName(remoteAddr);
			return addr.isLoopbackAddress() || addr.isSiteLocalAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
