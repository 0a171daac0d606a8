/*
 * Wraps the slf4j logger of the same name in this package's Logger.
 */
package com.jalrino.rbc.logger;

public class LoggerFactory {

	public static Logger getLogger(String name) {
		return new Logger(org.slf4j.LoggerFactory.getLogger(name));
	}
}
