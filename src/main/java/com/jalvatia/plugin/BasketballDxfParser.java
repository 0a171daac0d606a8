/*
 * Builds an SfcCodeParser for DXF codes, named 大小分.
 */
package com.jalvatia.plugin;

/**
 * 大小分投注号码解析：DXF|号码|过关方式，规则同胜分差，最多8场过关。
 */
public class BasketballDxfParser extends SfcCodeParser {
	public BasketballDxfParser() {
		super("DXF", 8, 8, "大小分");
	}
}
