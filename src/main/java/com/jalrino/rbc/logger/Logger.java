package com.jalrino.rbc.logger;

/**
 * The logger the rbc and frame code write to; the work is done by slf4j.
 */
public class Logger {

	private final org.slf4j.Logger log;

	Logger(org.slf4j.Logger log) {
		this.log = log;
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isTraceEnabled() {
		return log.isTraceEnabled();
	}

	public void trace(String msg) {
		log.trace(msg);
	}

	public void debug(String msg) {
		log.debug(msg);
	}

	public void info(String msg) {
		log.info(msg);
	}

	public void error(String msg) {
		log.error(msg);
	}

	public void error(String msg, Throwable t) {
		log.error(msg, t);
	}
}
