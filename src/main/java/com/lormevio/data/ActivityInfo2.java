/*
 * Plain holder for one activity entry's link, icon and title, filled through setters; the icon has
 * a setter but no getter, so this class reads it back only in toString.
 */
package com.lormevio.data;

public class ActivityInfo2 {

	private String link; // 链接
	private String icon; // 图标
	private String title; // 标题

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		return "ActivityInfo [title=" + title + ", link=" + link + ", icon="
				+ icon + "]";
	}

}
