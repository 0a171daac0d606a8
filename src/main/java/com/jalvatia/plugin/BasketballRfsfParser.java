/*
 * Builds an SfcCodeParser for RFSF codes, named 让分胜负.
 */
package com.jalvatia.plugin;

/**
 * 让分胜负投注号码解析：RFSF|号码|过关方式，规则同胜分差，最多8场过关。
 */
public class BasketballRfsfParser extends SfcCodeParser {
	public BasketballRfsfParser() {
		super("RFSF", 6, 8, "让分胜负");
	}
}
