package com.valvario.frame.host;

import java.io.File;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.ee8.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.ee8.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Host stand-in: the servlet container the framework ran in (none is in the tree), here embedded
 * Jetty in its javax.servlet environment (ee8: servlet 4, JSP 2.3) serving a web app folder.
 * Usage: JettyMain [port [webapp folder [host]]], by default 8080, src/main/webapp, 127.0.0.1.
 */
public class JettyMain {

	public static Server start(String host, int port, File webapp) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/");
		// one flat class path, from which the framework loads the application's classes
		context.setParentLoaderPriority(true);
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addServletContainerInitializer(new JettyJasperInitializer());
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File webapp = new File(args.length > 1 ? args[1] : "src/main/webapp");
		start(args.length > 2 ? args[2] : "127.0.0.1", port, webapp).join();
	}
}
