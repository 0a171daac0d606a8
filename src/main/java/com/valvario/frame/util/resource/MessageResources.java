package com.valvario.frame.util.resource;

import org.apache.struts.util.PropertyMessageResources;

/**
 * Messages of a properties bundle on the class path (config "a.b.Name" reads a/b/Name.properties
 * and its locale variants).
 */
public class MessageResources extends PropertyMessageResources {

	private static final long serialVersionUID = 3436371545093407520L;

	public MessageResources(MessageResourcesFactory factory, String config) {
		super(factory, config);
	}

	public static MessageResources getMessageResources(String config) {
		return MessageResourcesFactory.createFactory().createResources(config);
	}
}
