/*
 * Title, name and image names are fixed at construction. Only content can change, so text
 * delivered by the server can be set after the lists are built.
 */
package com.dallanex.quickpay.model;

/** 帮助条目或银行说明: 标题、名称、内容及配图名 */
public class BankInfo2 {
	private final String title;
	private final String name;
	private String content;
	private final String[] imageNames;

	public BankInfo2(String title, String name, String content, String[] imageNames) {
		this.title = title;
		this.name = name;
		this.content = content;
		this.imageNames = imageNames;
	}

	public String getTitle() { return title; }
	public String getName() { return name; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String[] getImageNames() { return imageNames; }
}
