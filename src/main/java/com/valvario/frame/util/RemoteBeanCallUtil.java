/*
 * Makes a remote bean call through a RemoteBeanCall configured with a group ID and the RbcContext
 * stored in the service context's servlet context, and returns that call's int result.
 */
package com.valvario.frame.util;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.RemoteBeanCall;
import com.valvario.frame.ServiceContext;

public class RemoteBeanCallUtil {
	public static int RemoteBeanCall(Object bean, ServiceContext context,
			String groupID, String method) {
		RemoteBeanCall rbc = new RemoteBeanCall<Object>();
		rbc
				.setRbcContext((RbcContext) context.getRbcServletContext()
						.getAttribute(RbcContext.class.getName()));
		rbc.setGroupID(groupID);
		// A null or empty method name uses the call that takes only the bean.
		if (method != null && method.length() != 0) {
			return rbc.RemoteCall(bean, method);
		} else {
			return rbc.RemoteCall(bean);
		}
	}
}
