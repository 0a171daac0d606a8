package org.apache.mina;

import java.net.InetSocketAddress;

import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TestMain {
	private final static int PORT = 80;

	public static void main(String[] args) throws Exception {
		SocketAcceptor acceptor = new NioSocketAcceptor();
		// Lets a restart rebind port 80 while connections from the previous run are still in
		// TIME_WAIT.
		acceptor.setReuseAddress(true);

		acceptor.getFilterChain();
		
		acceptor.setHandler(new TestProtocolHandler());
		acceptor.bind(new InetSocketAddress(PORT));
		System.out.println("Listening on port 80");
		
		// keep the main thread alive while the acceptor serves connections
		while (true) {
			Thread.sleep(3000); 
		}
	}
}
