package com.jalrino.rbc;

import java.io.Serializable;

/** A bean the tests send to a remote group; RbcTestBeanImpl is its service there. */
public class RbcTestBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int length;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getLength() { return length; }
	public void setLength(int length) { this.length = length; }
}
