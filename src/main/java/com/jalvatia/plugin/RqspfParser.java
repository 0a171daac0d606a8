/*
 * Adds no code; BqcParser's constructor gets "CBF" and "86".
 */
package com.jalvatia.plugin;

/**
 * 北京单场比分（86）投注号码解析：CBF|号码|过关方式[|胆容错数]，规则同半全场，最多3场过关。
 * 北京单场投注页的第二个玩法（86）把它的CBF号码交给这里。
 */
public class RqspfParser extends BqcParser {
	public RqspfParser() {
		super("CBF", "86");
	}
}
