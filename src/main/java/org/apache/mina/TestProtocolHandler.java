package org.apache.mina;

import com.jalrino.rbc.codec.InterfaceCallInfo;
import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.util.Globals;

/**
 * The remote group's side of a RemoteBeanCall: each frame holds an InterfaceCallInfo; the named
 * method runs on the service for the bean's class (the class named like the bean plus "Impl", one
 * instance kept per class) with the bean, and the bean goes back as the result. A failure goes
 * back as the result in its place. A frame holding a class that is none of READABLE is not read:
 * the session is closed.
 */
public class TestProtocolHandler extends IoHandlerAdapter {

	private final Logger logger = LoggerFactory.getLogger(Globals.RBC_S_LOGGER_KEY);
	private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<String, Object>();

	/**
	 * The classes a frame may hold: the call's and the beans' own (com.jalrino, com.valvario),
	 * arrays, and the JDK's values and collections.
	 */
	private static final String READABLE = "\\[.*|com\\.(jalrino|valvario)\\..*|java\\.(util|math)\\..*"
			+ "|java\\.sql\\.(Date|Time|Timestamp)"
			+ "|java\\.lang\\.(String|Number|Boolean|Character|Byte|Short|Integer|Long|Float|Double|Enum)";

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		InterfaceCallInfo info = (InterfaceCallInfo) new ObjectInputStream(
				new ByteArrayInputStream((byte[]) message)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!desc.getName().matches(READABLE)) {
					throw new InvalidClassException(desc.getName(), "not a class a call is made of");
				}
				return super.resolveClass(desc);
			}
		}.readObject();
		try {
			String name = info.getParams()[0].getClass().getName() + "Impl";
			Object service = services.get(name);
			if (service == null) {
				services.putIfAbsent(name, Class.forName(name).newInstance());
				service = services.get(name);
			}
			service.getClass().getMethod(info.getMethodName(), info.getParamTypes())
					.invoke(service, info.getParams());
			info.setResult(info.getParams()[0]);
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			logger.error("调用失败 " + info.getClassName() + "." + info.getMethodName(), t);
			info.setResult(t);
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bo);
		out.writeObject(info);
		out.close();
		session.write(bo.toByteArray());
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		logger.error("连接异常 " + session.getRemoteAddress(), cause);
		session.closeNow();
	}
}
