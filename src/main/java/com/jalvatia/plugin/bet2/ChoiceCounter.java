package com.jalvatia.plugin.bet2;

/**
 * Reads a jingcai pass mode "n*k": n matches per ticket, and k bets of the sizes it covers. "n*1"
 * is one n-match bet; "4*11" is every 2-, 3- and 4-match group of the 4 (6 + 4 + 1). Any other
 * text gives -1.
 */
public class ChoiceCounter
{
	/**
	 * {n, k, smallest size, largest size} of each "n*k" with k > 1 that the app offers.
	 */
	private static final int[][] MULTI_PASS = {
		{3, 3, 2, 2}, {3, 4, 2, 3},
		{4, 4, 3, 3}, {4, 5, 3, 4}, {4, 6, 2, 2}, {4, 11, 2, 4},
		{5, 5, 4, 4}, {5, 6, 4, 5}, {5, 10, 2, 2}, {5, 16, 3, 5}, {5, 20, 2, 3}, {5, 26, 2, 5},
		{6, 6, 5, 5}, {6, 7, 5, 6}, {6, 15, 2, 2}, {6, 20, 3, 3}, {6, 22, 4, 6}, {6, 35, 2, 3},
		{6, 42, 3, 6}, {6, 50, 2, 4}, {6, 57, 2, 6},
		{7, 7, 6, 6}, {7, 8, 6, 7}, {7, 21, 5, 5}, {7, 35, 4, 4}, {7, 120, 2, 7},
		{8, 8, 7, 7}, {8, 9, 7, 8}, {8, 28, 6, 6}, {8, 56, 5, 5}, {8, 70, 4, 4}, {8, 247, 2, 8}};

	/**
	 * {matches, smallest size, largest size}, or null for a mode not known.
	 */
	private static int[] sizes(String passMode)
	{
		int star=passMode.indexOf('*');
		int n,k;
		try
		{
			n=Integer.parseInt(passMode.substring(0,star));
			k=Integer.parseInt(passMode.substring(star+1));
		}
		catch(RuntimeException e)
		{
			return null;
		}
		if(n>0 && k==1)
		{
			return new int[]{n,n,n};
		}
		for(int[] mode:MULTI_PASS)
		{
			if(mode[0]==n && mode[1]==k)
			{
				return new int[]{n,mode[2],mode[3]};
			}
		}
		return null;
	}

	private static int part(String passMode,int index)
	{
		int[] s=sizes(passMode);
		return s==null?-1:s[index];
	}

	/**
	 * Smallest bet size in the mode: 2 for "4*11".
	 */
	public static int countChoices(String passMode)
	{
		return part(passMode,1);
	}

	/**
	 * Largest bet size in the mode: 4 for "4*11", 3 for "4*4". It is the same for every play.
	 */
	public static int countChoices(int playType,String passMode)
	{
		return part(passMode,2);
	}

	/**
	 * Matches per ticket: 4 for "4*11".
	 */
	public static int passCount(String passMode)
	{
		return part(passMode,0);
	}

	public static int count(String passMode)
	{
		return passCount(passMode);
	}

	public static int getMatchCount(String passMode)
	{
		return passCount(passMode);
	}
}
