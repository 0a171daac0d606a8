/*
 * Pairs a play name with an integer count; only the count can be read back, through getCount.
 */
package com.jalvatia.plugin.betcode;

/**
 * 玩法
 */
public class PlayType {
	private String name;
	private int count;
	
	public PlayType(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public int getCount () {
		return count;
	}
}
