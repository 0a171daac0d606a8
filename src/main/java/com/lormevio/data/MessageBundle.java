/*
 * Four public string fields with no accessors; each stays null until assigned.
 */
package com.lormevio.data;

public class MessageBundle {
	public String title;

	public String content;

	public String url;

	public String extra;
}
