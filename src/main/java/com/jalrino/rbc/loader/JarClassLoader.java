package com.jalrino.rbc.loader;

/**
 * The class loader each worker thread gets for its own class; it asks the loader of the thread
 * that creates it.
 */
public class JarClassLoader extends ClassLoader {

	public JarClassLoader() {
		super(Thread.currentThread().getContextClassLoader());
	}
}
