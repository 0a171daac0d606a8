/*
 * Runs TestMain inside the test JVM and checks remote bean calls against it, both through
 * RemoteBeanCall and through hand-built frames. startServer runs once before all tests. It starts
 * the server on a free port and writes a temporary rbc XML config whose group 0 points at that
 * server and whose group 1 points at a port that was free when probed; the shared static context
 * is built from that file. call goes through that context and returns RemoteCall's code. send
 * bypasses the context, serialising an InterfaceCallInfo into one PDU-codec frame and reading the
 * single reply over a MINA connector.
 */
package org.apache.mina;

import static org.junit.Assert.assertEquals;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.RbcTestBean;
import com.jalrino.rbc.RemoteBeanCall;
import com.jalrino.rbc.codec.InterfaceCallInfo;
import com.jalrino.rbc.codec.PduCodecFactory;
import com.valvario.frame.session.SessionMsgBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestMainTest {

	private static RbcContext context;
	private static int port;

	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Starts TestMain on a free port (in a daemon thread) and returns the port once it listens. */
	public static int startTestMain() throws Exception {
		final int port = freePort();
		Thread main = new Thread() {
			public void run() {
				// Exceptions from TestMain are dropped, so a server that fails to start shows up
				// only as the polling below running out.
				try {
					TestMain.main(new String[] { "" + port });
				} catch (Exception e) {
				}
			}
		};
		main.setDaemon(true);
		main.start();
		// Polls up to 100 times, 50 ms apart (about 5 s), until a connection succeeds; if none
		// does, the port is returned anyway and the first call fails instead.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		return port;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		port = startTestMain();
		File config = File.createTempFile("rbc", ".xml");
		config.deleteOnExit();
		FileWriter w = new FileWriter(config);
		// Group 1 gets a port whose probe socket was already closed and is not bound again, which
		// failedCallsGiveTheirCodes relies on to get ERR_CONNECT.
		w.write("<rbc-config><rbc-groups timeout=\"5\">"
				+ "<group id=\"0\" host=\"127.0.0.1\" port=\"" + port + "\"/>"
				+ "<group id=\"1\" host=\"127.0.0.1\" port=\"" + freePort() + "\"/>"
				+ "</rbc-groups></rbc-config>");
		w.close();
		context = new RbcContext(config.getPath());
	}

	@AfterClass
	public static void close() {
		context.destory();
	}

	private static int call(String group, RbcTestBean bean, String method) {
		RemoteBeanCall<RbcTestBean> call = new RemoteBeanCall<RbcTestBean>();
		call.setRbcContext(context);
		call.setGroupID(group);
		// Returns RemoteCall's code: 0 on success, which the tests see together with the bean's
		// fields changed in place.
		return call.RemoteCall(bean, method);
	}

	/** Sends one frame to TestMain as RemoteBeanCall does; the answer's result, or null if none comes. */
	private static Object send(String className, String method, Class<?> paramType, Object param)
			throws Exception {
		InterfaceCallInfo info = new InterfaceCallInfo();
		info.setClassName(className);
		info.setMethodName(method);
		info.setCallFlag(InterfaceCallInfo.CALL);
		info.setParamTypes(new Class<?>[] { paramType });
		info.setParams(new Object[] { param });
		// The frame body is the Java serialisation of the InterfaceCallInfo, handed to the codec
		// as one byte array.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bo);
		out.writeObject(info);
		out.close();
		NioSocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PduCodecFactory()));
		// Needed for session.read() below; MINA refuses read() on a session whose config has read
		// operations turned off.
		connector.getSessionConfig().setUseReadOperation(true);
		connector.setHandler(new IoHandlerAdapter());
		try {
			IoSession session = connector.connect(new InetSocketAddress("127.0.0.1", port))
					.awaitUninterruptibly().getSession();
			session.write(bo.toByteArray());
			ReadFuture rf = session.read();
			// Waits at most 5000 ms; a timeout and a failed read both give null, which is how the
			// last tests see a frame the server did not answer.
			if (!rf.awaitUninterruptibly(5000) || !rf.isRead()) {
				return null;
			}
			return ((InterfaceCallInfo) new ObjectInputStream(
					new ByteArrayInputStream((byte[]) rf.getMessage())).readObject()).getResult();
		} finally {
			// Disposed in finally so the connector's I/O threads are released whether the read
			// succeeds, times out or throws.
			connector.dispose();
		}
	}

	@Test
	public void remoteCallRunsOnTestMainAndFillsTheSameBean() {
		RbcTestBean bean = new RbcTestBean();
		bean.setName("abc");
		assertEquals(0, call("0", bean, "measure"));
		assertEquals("ABC", bean.getName());
		assertEquals(3, bean.getLength());
		// a 2 MB bean, which the encoder sends (up to 4 MB), is read on both sides
		bean.setName(new String(new char[2 * 1024 * 1024]).replace('\0', 'a'));
		assertEquals(0, call("0", bean, "measure"));
		assertEquals(2 * 1024 * 1024, bean.getLength());
	}

	@Test
	public void failedCallsGiveTheirCodes() {
		RbcTestBean bean = new RbcTestBean();
		// Group "9" is not in the config, so the lookup fails before any connection; group "1" is
		// configured but has no listener.
		assertEquals(RemoteBeanCall.ERR_GROUP, call("9", bean, "measure"));
		assertEquals(RemoteBeanCall.ERR_CONNECT, call("1", bean, "measure"));
		// the bean stays as it was when the remote side fails
		assertEquals(RemoteBeanCall.ERR_REMOTE, call("0", bean, "noSuchMethod"));
		assertEquals(null, bean.getName());
	}

	@Test
	public void frameHoldingAnObjectOfAnotherKindThanTheBeansIsNotRead() throws Exception {
		SessionMsgBean bean = new SessionMsgBean();
		bean.setSessionID("s1");
		bean.setAttributeKey("k");
		// a session value goes as bytes; a File is none of the classes the server reads
		bean.setValue(new File("x"));
		assertEquals(null, send(SessionMsgBean.class.getName(), "setAttribute", SessionMsgBean.class, bean));
	}

	@Test
	public void frameRunsOnItsBeansServiceWhicheverClassItNames() throws Exception {
		RbcTestBean bean = new RbcTestBean();
		bean.setName("abc");
		// The frame names SessionMsgBean but carries an RbcTestBean, and the returned bean comes
		// back uppercased, as measure leaves it in the first test.
		Object result = send(SessionMsgBean.class.getName(), "measure", RbcTestBean.class, bean);
		assertEquals("ABC", ((RbcTestBean) result).getName());
	}
}
