package com.jalrino.rbc;

/** The remote side of RbcTestBean, found by TestProtocolHandler by name. */
public class RbcTestBeanImpl {

	public void measure(RbcTestBean bean) {
		bean.setLength(bean.getName().length());
		bean.setName(bean.getName().toUpperCase());
	}
}
