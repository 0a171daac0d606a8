/*
 * Static tables giving each play's code strings a fixed bit in one 54-bit long: plays 1, 4, 2, 3
 * and 5 hold bits 0–2, 3–10, 11–41, 42–50 and 51–53. codeIndex turns a play's code into its bit,
 * codeName turns a bit back into its string through allCodes, and maskForPlay cuts one play's
 * range from a combined mask so counts and listings work per play. The same string, such as "3",
 * sits at different bits under different plays, so lookups need the play number.
 */
package com.jalvatia.plugin.bet2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CodeTable
{
	/**
	 * Per-play maps from code string to entry; their keys are the only codes parseCodes accepts.
	 */
	private static HashMap<String,CodeEntry> rqspfCodes=new HashMap<String,CodeEntry>();
	private static HashMap<String,CodeEntry> spfCodes=new HashMap<String,CodeEntry>();
	private static HashMap<String,CodeEntry> cbfCodes=new HashMap<String,CodeEntry>();
	private static HashMap<String,CodeEntry> goalCodes=new HashMap<String,CodeEntry>();
	private static HashMap<String,CodeEntry> bqcCodes=new HashMap<String,CodeEntry>();
	/**
	 * Code names indexed by bit position; the order must match the indices in the maps, since
	 * codeName(i) reads position i directly.
	 */
	private static List<String> allCodes=new ArrayList<String>();

	static
	{
		// Indices run contiguously per play and must stay inside the ranges maskForPlay cuts, or a
		// code would not be counted under its play.
		rqspfCodes.put("3",new CodeEntry("3",0));
		rqspfCodes.put("1",new CodeEntry("1",1));
		rqspfCodes.put("0",new CodeEntry("0",2));
		
		goalCodes.put("0",new CodeEntry("0",3));
		goalCodes.put("1",new CodeEntry("1",4));
		goalCodes.put("2",new CodeEntry("2",5));
		goalCodes.put("3",new CodeEntry("3",6));
		goalCodes.put("4",new CodeEntry("4",7));
		goalCodes.put("5",new CodeEntry("5",8));
		goalCodes.put("6",new CodeEntry("6",9));
		goalCodes.put("7",new CodeEntry("7",10));
		
		cbfCodes.put("1:0",new CodeEntry("1:0",11));
		cbfCodes.put("2:0",new CodeEntry("2:0",12));
		cbfCodes.put("3:0",new CodeEntry("3:0",13));
		cbfCodes.put("4:0",new CodeEntry("4:0",14));
		cbfCodes.put("5:0",new CodeEntry("5:0",15));
		cbfCodes.put("2:1",new CodeEntry("2:1",16));
		cbfCodes.put("3:1",new CodeEntry("3:1",17));
		cbfCodes.put("4:1",new CodeEntry("4:1",18));
		cbfCodes.put("5:1",new CodeEntry("5:1",19));
		cbfCodes.put("3:2",new CodeEntry("3:2",20));
		cbfCodes.put("4:2",new CodeEntry("4:2",21));
		cbfCodes.put("5:2",new CodeEntry("5:2",22));
		cbfCodes.put("9:0",new CodeEntry("9:0",23));
		cbfCodes.put("0:0",new CodeEntry("0:0",24));
		cbfCodes.put("1:1",new CodeEntry("1:1",25));
		cbfCodes.put("2:2",new CodeEntry("2:2",26));
		cbfCodes.put("3:3",new CodeEntry("3:3",27));
		cbfCodes.put("9:9",new CodeEntry("9:9",28));
		cbfCodes.put("0:1",new CodeEntry("0:1",29));
		cbfCodes.put("0:2",new CodeEntry("0:2",30));
		cbfCodes.put("0:3",new CodeEntry("0:3",31));
		cbfCodes.put("0:4",new CodeEntry("0:4",32));
		cbfCodes.put("0:5",new CodeEntry("0:5",33));
		cbfCodes.put("1:2",new CodeEntry("1:2",34));
		cbfCodes.put("1:3",new CodeEntry("1:3",35));
		cbfCodes.put("1:4",new CodeEntry("1:4",36));
		cbfCodes.put("1:5",new CodeEntry("1:5",37));
		cbfCodes.put("2:3",new CodeEntry("2:3",38));
		cbfCodes.put("2:4",new CodeEntry("2:4",39));
		cbfCodes.put("2:5",new CodeEntry("2:5",40));
		cbfCodes.put("0:9",new CodeEntry("0:9",41));
		
		bqcCodes.put("3-3",new CodeEntry("3-3",42));
		bqcCodes.put("3-1",new CodeEntry("3-1",43));
		bqcCodes.put("3-0",new CodeEntry("3-0",44));
		bqcCodes.put("1-3",new CodeEntry("1-3",45));
		bqcCodes.put("1-1",new CodeEntry("1-1",46));
		bqcCodes.put("1-0",new CodeEntry("1-0",47));
		bqcCodes.put("0-3",new CodeEntry("0-3",48));
		bqcCodes.put("0-1",new CodeEntry("0-1",49));
		bqcCodes.put("0-0",new CodeEntry("0-0",50));
		
		spfCodes.put("3",new CodeEntry("3",51));
		spfCodes.put("1",new CodeEntry("1",52));
		spfCodes.put("0",new CodeEntry("0",53));
		
		// Appended in bit order 0 to 53; 3+8+31+9+3 = 54 names, and inserting or reordering shifts
		// every later name.
		allCodes.add("3");
		allCodes.add("1");
		allCodes.add("0");
		
		allCodes.add("0");
		allCodes.add("1");
		allCodes.add("2");
		allCodes.add("3");
		allCodes.add("4");
		allCodes.add("5");
		allCodes.add("6");
		allCodes.add("7");
		
		allCodes.add("1:0");
		allCodes.add("2:0");
		allCodes.add("3:0");
		allCodes.add("4:0");
		allCodes.add("5:0");
		allCodes.add("2:1");
		allCodes.add("3:1");
		allCodes.add("4:1");
		allCodes.add("5:1");
		allCodes.add("3:2");
		allCodes.add("4:2");
		allCodes.add("5:2");
		allCodes.add("9:0");
		allCodes.add("0:0");
		allCodes.add("1:1");
		allCodes.add("2:2");
		allCodes.add("3:3");
		allCodes.add("9:9");
		allCodes.add("0:1");
		allCodes.add("0:2");
		allCodes.add("0:3");
		allCodes.add("0:4");
		allCodes.add("0:5");
		allCodes.add("1:2");
		allCodes.add("1:3");
		allCodes.add("1:4");
		allCodes.add("1:5");
		allCodes.add("2:3");
		allCodes.add("2:4");
		allCodes.add("2:5");
		allCodes.add("0:9");
		
		allCodes.add("3-3");
		allCodes.add("3-1");
		allCodes.add("3-0");
		allCodes.add("1-3");
		allCodes.add("1-1");
		allCodes.add("1-0");
		allCodes.add("0-3");
		allCodes.add("0-1");
		allCodes.add("0-0");
		
		allCodes.add("3");
		allCodes.add("1");
		allCodes.add("0");
	}

	/**
	 * Play 6 and unknown numbers have no map and give null, which the lookups below treat as no
	 * match.
	 */
	private static HashMap<String,CodeEntry> mapForPlay(int playType)
	{
		HashMap<String,CodeEntry> map=null;
		if(playType==1)
		{
			map=rqspfCodes;
		}
		else if(playType==3)
		{
			map=bqcCodes;
		}
		else if(playType==2)
		{
			map=cbfCodes;
		}
		else if(playType==4)
		{
			map=goalCodes;
		}
		else if(playType==5)
		{
			map=spfCodes;
		}
		return map;
	}

	/**
	 * With no map for play 6, codes must be checked and parsed under a concrete play 1–5.
	 */
	public static boolean containsCode(int playType,String code)
	{
		HashMap<String,CodeEntry> map=mapForPlay(playType);
		return map!=null?map.containsKey(code):false;
	}

	/**
	 * Returns -1 for an unknown play or code; parseCodes checks containsCode first, so it does not
	 * shift by -1.
	 */
	public static int codeIndex(int playType,String code)
	{
		HashMap<String,CodeEntry> map=mapForPlay(playType);
		if(map!=null)
		{
			CodeEntry entry=map.get(code);
			if(entry!=null)
			{
				return entry.getIndex();
			}
		}
		return -1;
	}

	public static String codeName(int index)
	{
		// An index outside 0–53 makes ArrayList.get throw IndexOutOfBoundsException.
		return allCodes.get(index);
	}

	public static int countCodes(int playType,long codeMask)
	{
		int ret=0;
		// Counts set bits inside the play's range, e.g. bits 0 and 1 under play 1 give 2; play 6
		// counts every bit. A zero count is printed to standard output.
		ret=Long.bitCount(maskForPlay(playType,codeMask));
		if(ret<=0)
		{
			System.out.println("code="+codeMask+"  "+ret+" play="+playType);
		}
		return ret;
	}


	/**
	 * 0-2位表示RQSPF(让球胜平负),3-10表示JQS,11-41表示CBF(比分),42-50表示BQC（半全场），51-53表示SPF(胜平负)
	 */
	public static long maskForPlay(int playType,long codeMask)
	{
		long ret=0;
		if(playType==1)
		{
			ret=((1L<<3L)-1)&codeMask;
		}
		else if(playType==4)
		{
			// Each range is (1<<hi)-1 minus (1<<lo)-1; for play 4 that is 0x7FF - 0x7 = 0x7F8,
			// bits 3–10.
			ret=(((1L<<11L)-1)-((1L<<3L)-1))&codeMask;
		}
		else if(playType==2)
		{
			ret=(((1L<<42L)-1)-((1L<<11L)-1))&codeMask;
		}
		else if(playType==3)
		{
			ret=(((1L<<51L)-1)-((1L<<42L)-1))&codeMask;
		}
		else if(playType==5)
		{
			ret=(((1L<<54L)-1)-((1L<<51L)-1))&codeMask;
		}
		else if(playType==6)
		{
			// Mixed play keeps the whole mask; any other number yields 0.
			ret=(~0L)&codeMask;
		}
		return ret;
	}

	/**
	 * 通过字符串获得对应的玩法代码
	 */
	public static int playTypeOf(String playName) throws Exception
	{
		// Reverses Bet.playName for 1–5 only; HH and any other name throw a plain Exception.
		int playType=-1;
		if("RQSPF".equals(playName))
		{
			playType=1;
		}
		else if("CBF".equals(playName))
		{
			playType=2;			
		}
		else if("BQC".equals(playName))
		{
			playType=3;			
		}
		else if("JQS".equals(playName))
		{
			playType=4;			
		}
		else if("SPF".equals(playName))
		{
			playType=5;			
		}
		else
		{
			throw new Exception("不存在的玩法");
		}
		return playType;
	}
}
