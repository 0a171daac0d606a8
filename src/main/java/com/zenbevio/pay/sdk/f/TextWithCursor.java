/*
 * A mutable text and cursor pair that formatPhone reads and rewrites in place.
 */
package com.zenbevio.pay.sdk.f;

/**
 * 输入框文字及光标位置，格式化时一起调整
 */
public class TextWithCursor {

	public String text;

	public int selection;

	public TextWithCursor(String text, int selection) {
		this.text = text;
		this.selection = selection;
	}
}
