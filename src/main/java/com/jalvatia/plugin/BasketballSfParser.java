/*
 * Builds an SfcCodeParser for SF codes, named 胜负.
 */
package com.jalvatia.plugin;

/**
 * 胜负投注号码解析：SF|号码|过关方式，规则同胜分差，最多8场过关。
 */
public class BasketballSfParser extends SfcCodeParser {
	public BasketballSfParser() {
		super("SF", 5, 8, "胜负");
	}
}
