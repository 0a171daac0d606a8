package org.apache.mina;

import com.jalrino.rbc.codec.PduCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TestMain {
	private final static int PORT = 80;

	public static void main(String[] args) throws Exception {
		// The port may be given as the first argument.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		SocketAcceptor acceptor = new NioSocketAcceptor();
		// Lets a restart rebind the port while connections from the previous run are still in
		// TIME_WAIT.
		acceptor.setReuseAddress(true);

		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PduCodecFactory()));
		
		acceptor.setHandler(new TestProtocolHandler());
		acceptor.bind(new InetSocketAddress(port));
		System.out.println("Listening on port " + port);
		
		// keep the main thread alive while the acceptor serves connections
		while (true) {
			Thread.sleep(3000); 
		}
	}
}
