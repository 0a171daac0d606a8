/*
 * Adds no code; BqcParser's constructor gets "SPF" and "85".
 */
package com.jalvatia.plugin;

/**
 * 北京单场胜平负（85）投注号码解析：SPF|号码|过关方式[|胆容错数]，规则同半全场，最多15场过关。
 */
public class SpfParser extends BqcParser {
	public SpfParser() {
		super("SPF", "85");
	}
}
