/*
 * Creates the framework's MessageResources. createFactory returns a new factory on every call, and
 * createResources binds the config name to this factory.
 */
package com.valvario.frame.util.resource;

/**
 * Makes the framework's MessageResources.
 */
public class MessageResourcesFactory extends org.apache.struts.util.MessageResourcesFactory {

	private static final long serialVersionUID = -4427384093627440617L;

	public static MessageResourcesFactory createFactory() {
		return new MessageResourcesFactory();
	}

	@Override
	public MessageResources createResources(String config) {
		return new MessageResources(this, config);
	}
}
