/*
 * Holds one ticket's per-match options with a play type, pass range and banker flag, then counts
 * the bets it expands to and renders it as text. For play type 6, countBets and describe first
 * list, per option, the plays 1–5 it has codes in, then walk each choice of one play per option.
 * Other types read every option under the single play type. Fields are read at call time, so set
 * them before calling either method.
 */
package com.jalvatia.plugin.bet2;

import com.jalvatia.plugin.bet.Combinations;
import com.util.combinatorics.CartesianProduct;

import java.util.ArrayList;
import java.util.List;

public class Bet
{
	private int playType;//玩法类型
	private String passRange;//过关范围
	private boolean banker;//是否是胆,只有混合投注才会用到
	/**
	 * Options in insertion order; option k matches position k in the combination flags and in each
	 * play product.
	 */
	private List<BetOption> items=new ArrayList<BetOption>();
	
	
	public boolean getBanker() {
		return banker;
	}
	public void setBanker(boolean banker) {
		this.banker = banker;
	}
	public void setPlayType(int playType)
	{
		this.playType=playType;
	}

	public void setPassRange(String passRange)
	{
		this.passRange=passRange;
	}

	public void addItem(BetOption item)
	{
		items.add(item);
	}

	public List<BetOption> getItems()
	{
		return items;
	}

	/**
	 * 计算支数
	 */
	public int countBets()
	{
		int ret=0;
		int length=items.size();
		// Bets are summed over every combination size from bottomIndex to topIndex, as
		// ChoiceCounter reports for the pass range.
		int bottomIndex=ChoiceCounter.countChoices(passRange);
		int topIndex=ChoiceCounter.countChoices(playType,passRange);
		if(playType==6)
		{
			//计算出一共有多少张简单票
			//将混合过关的选择按照下注内容和玩法
			List list=new ArrayList();
			for(int i=0;i<items.size();i++)
			{
				long playGroup=items.get(i).playGroupFlags();
				// One slot per play present; j climbs from 1, so plays[0] is the lowest play, e.g.
				// playGroup 0b100110 gives {1,2,5}.
				Integer[] plays=new Integer[Long.bitCount(playGroup)];
				int length2=0;
				for(int j=1;j<6;j++)
				{
					if(Long.bitCount((1L<<j)&playGroup)==1)
					{
						plays[length2]=j;
						length2++;
					}
				}
				list.add(plays);
			}
			int[] ss=new int[1];//这里用数组存储是因为内部类里只能用final修饰外部变量
			// ss[0] is read straight after construction, so this relies on the constructor calling
			// onProduct once per product, palys.get(k) being option k's play.
			new CartesianProduct<Integer>(list)
			{
				@Override
				public void onProduct(List<Integer> palys)
				{
					boolean valid=true;
					long playLoad=0;
					for(int i=0;i<palys.size();i++)
					{
						playLoad|=1L<<palys.get(i);
					}
					// playLoad has one bit per distinct play; with the banker flag, products whose
					// options all share one play are skipped.
					if(getBanker() && Long.bitCount(playLoad)<2)
					{//扔掉仅含一个胆的玩法
						valid=false;
					}
					if(valid)
					{
						List ts=getItems();
						int length=ts.size();
						int bottomIndex=ChoiceCounter.countChoices(passRange);
						int topIndex=ChoiceCounter.countChoices(playType,passRange);
						for(int i=bottomIndex;i<=topIndex;i++)
						{
							List flags=Combinations.combinations(length,i);
							for(int j=0;j<flags.size();j++)
							{
								int[] flag=(int[])flags.get(j);
								int row=0;
								for(int k=0;k<flag.length;k++)
								{
									// row starts at 0, so the first included option multiplies by
									// 1 and a flag selecting nothing adds 0.
									if(flag[k]>0)
									{
										row=(row==0?1:row)*((BetOption)ts.get(k)).countSelected(palys.get(k));	
									}
									else if(!palys.get(k).equals(((Integer[])list.get(k))[0]))
									{// An item left out of the combination counts under its first play only, so the combination is counted once
										row=0;
										break;
									}
								}
								ss[0]+=row;
							}
							flags.clear();
						}
					}
				}
			};
			ret=ss[0];
		}
		else
		{
			// Example: options with 2, 1 and 3 codes and a range of exactly 2 give 2*1 + 2*3 + 1*3
			// = 11.
			for(int i=bottomIndex;i<=topIndex;i++)
			{
				List passRangeFlags=Combinations.combinations(length,i);
				for(int j=0;j<passRangeFlags.size();j++)
				{
					int[] flag=(int[])passRangeFlags.get(j);
					int row=0;
					for(int k=0;k<flag.length;k++)
					{
						if(flag[k]>0)
						{
							row=(row==0?1:row)*items.get(k).countSelected(playType);	
						}
					}
					ret+=row;
				}
				passRangeFlags.clear();
			}
		}
		return ret;
	}

	/**
	 * Unknown play numbers give an empty name; CodeTable.playTypeOf reverses this for 1–5.
	 */
	public static String playName(int playType)
	{
		String name="";
		if(playType==1)
		{
			name="RQSPF";
		}
		else if(playType==4)
		{
			name="JQS";
		}
		else if(playType==2)
		{
			name="CBF";			
		}
		else if(playType==3)
		{
			name="BQC";
		}
		else if(playType==5)
		{
			name="SPF";
		}
		else if(playType==6)
		{
			name="HH";
		}
		return name;
	}

	public String describe()
	{
		String name=playName(playType);
		StringBuffer sb=new StringBuffer();
		if(playType==6)
		{
			//将混合过关的选择按照下注内容和玩法
			List list=new ArrayList();
			for(int i=0;i<items.size();i++)
			{
				long playGroup=items.get(i).playGroupFlags();
				Integer[] plays=new Integer[Long.bitCount(playGroup)];
				int length=0;
				for(int j=1;j<6;j++)
				{
					if(Long.bitCount((1L<<j)&playGroup)==1)
					{
						plays[length]=j;
						length++;
					}
				}
				list.add(plays);
			}
			new CartesianProduct<Integer>(list)
			{
				@Override
				public void onProduct(List<Integer> palys)
				{
					boolean valid=true;
					long playLoad=0;
					for(int i=0;i<palys.size();i++)
					{
						playLoad|=1L<<palys.get(i);
					}
					if(getBanker() && Long.bitCount(playLoad)<2)
					{//扔掉仅含一个胆的玩法
						valid=false;
					}
					if(valid)
					{
						List<BetOption> ts=getItems();
						StringBuffer buffer=new StringBuffer();
						// Each kept product becomes HH|A>RQSPF=3/1,...|passRange plus ';' (A being
						// an option name); the final ';' is cut below.
						buffer.append(playName(playType)).append("|");
						for(int i=0;i<palys.size();i++)
						{
							int playCode=palys.get(i);
							BetOption item = ts.get(i);
							buffer.append(item.getName()).append(">");
							buffer.append(item.formatSelection(playCode));
							if(i!=palys.size()-1)
							{
								buffer.append(",");
							}
						}
						buffer.append("|").append(passRange);
						sb.append(buffer).append(";");
					}
				}
			};
		}
		else
		{
			sb.append(name).append("|");
			for(int i=0;i<items.size();i++)
			{
				sb.append(items.get(i).formatLine(playType));
				if(i!=items.size()-1)
				{
					sb.append(",");
				}
			}
			sb.append("|").append(passRange);
		}
		
		String ret = sb.toString();
		if(ret.endsWith(";")){
			ret=ret.substring(0, ret.lastIndexOf(";"));
		}
		
		return ret;
	}
}
