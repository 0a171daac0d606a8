/*
 * Bundles football matches, an options map, a play type, a selection array and a note into public
 * fields; the constructor keeps the caller's references without copying.
 */
package com.lormevio.lottery.football;

import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.HashMap;

public class FootballData {
	public ArrayList<LotteryFootBall> footballMatches;
	public HashMap<String,String> options;
	public String playType;
	public int[] selections;
	public String note;
	
	public FootballData(ArrayList<LotteryFootBall> footballMatches,HashMap<String,String> options,
			String playType,int[] selections,String note){
		this.footballMatches=footballMatches;
		this.options=options;
		this.playType=playType;
		this.selections=selections;
		this.note=note;
	}
}
