/*
 * Pairs a code string with its bit position in an option mask.
 */
package com.jalvatia.plugin.bet2;

public class CodeEntry
{
	private String name;
	private int index;

	public CodeEntry(String name,int index)
	{
		this.name=name;
		this.index=index;
	}

	public int getIndex()
	{
		return index;
	}
}
