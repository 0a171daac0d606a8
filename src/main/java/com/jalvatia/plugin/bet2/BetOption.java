/*
 * One match option whose selected codes, possibly under several plays, share a 54-bit mask laid
 * out by CodeTable. parseCodes fills it one play at a time; the counting and formatting methods
 * read back one play's slice, and playGroupFlags tells Bet which plays hold codes.
 */
package com.jalvatia.plugin.bet2;

import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BetOption
{
	private long codeMask;//0-2表示RQSPF,3-10表示JQS,11-41表示CBF,42-50表示BQC,51-53表示SPF
	private String name;
	private String rawCode;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	/**
	 * 按指定玩法解析出这个选项的所选号码
	 */
	public void parseCodes(String code,int playType) throws CodeFormatException
	{
		// Parts are split on '/'; any part not valid for this play throws CodeFormatException
		// naming it.
		String[] onecode=StringUtil.splitter(code,"/");
		long mask=0;
		for(int i=0;i<onecode.length;i++)
		{
			String ab=onecode[i].trim();
			if(!CodeTable.containsCode(playType,ab))
			{
				throw new CodeFormatException(1,"选号错误",ab);
			}
			long c=1L<<CodeTable.codeIndex(playType,ab);
			mask|=c;
		}
		// OR keeps bits from earlier calls under other plays, so one option can be parsed once per
		// play.
		codeMask|=mask;
		// A repeated code sets one bit, so "3/3" under play 1 counts 1 against 2 parts and is
		// rejected.
		if(countSelected(playType)!=onecode.length)
		{
			throw new CodeFormatException(1,"this code item value is duplicate",code);
		}

		rawCode=code;
	}

	public String formatLine(int playType)
	{
		StringBuffer sb=new StringBuffer();
		sb.append(name);
		List formats=listCodes(playType);
		String sp = "=";
		if(playType==6){
			sp = ">";
		}
		sb.append(sp);
		for(int i=0;i<formats.size();i++)
		{
			sb.append(formats.get(i));
			if(i!=formats.size()-1)
			{
				sb.append("+");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 格式化出一组号码，用于计算投注内容而设计
	 */
	public String formatSelection(int playType)
	{
		StringBuffer sb=new StringBuffer();
		// Yields PLAY=code/code, e.g. RQSPF=3/1 for bits 0 and 1, or an empty string when the play
		// has no codes.
		long targetMask=CodeTable.maskForPlay(playType,codeMask);
		if(Long.bitCount(targetMask)>0)
		{
			String name=Bet.playName(playType);
			sb.append(name).append("=");
			StringBuffer tmp = new StringBuffer();
			for(int i=0;i<54;i++)
			{
				if(Long.bitCount((1L<<i)&targetMask)==1)
				{
					tmp.append(CodeTable.codeName(i)).append("/");
				}
			}
			String ab=tmp.toString();
			if(ab.endsWith("/"))
			{
				ab=ab.substring(0,ab.lastIndexOf("/"));
			}
			sb.append(ab);
		}
		return sb.toString();
	}
	
	public List<String> listCodes(int playType)
	{
		List<String> list = new ArrayList<String>();
		if(playType==6)
		{
			StringBuffer tmp = new StringBuffer();
			// Mixed options join each non-empty per-play rendering with '+', e.g. RQSPF=3+CBF=1:0,
			// as a single entry.
			for(int i=1;i<6;i++)
			{
				String formatCodes = formatSelection(i);
				if(!StringUtil.isEmpty(formatCodes)){
					tmp.append(formatCodes).append("+");
				}
			}
			String ab=tmp.toString();
			if(ab.endsWith("+"))
			{
				ab=ab.substring(0,ab.lastIndexOf("+"));
			}
			list.add(ab);
		}
		else
		{
			StringBuffer tmp = new StringBuffer();
			for(int i=0;i<54;i++)
			{
				if(Long.bitCount(CodeTable.maskForPlay(playType,codeMask)&(1L<<i))==1)
				{
					tmp.append(CodeTable.codeName(i));
					tmp.append("/");
				}
			}
			String ab=tmp.toString();
			if(ab.endsWith("/"))
			{
				ab=ab.substring(0,ab.lastIndexOf("/"));
			}
			list.add(ab);
		}
		return list;
	}

	public int countSelected(int playType)
	{
		return CodeTable.countCodes(playType,codeMask);
	}

	public long playGroupFlags()
	{
		// Bit p is set when play p holds a code; codes under plays 1 and 2 give 0b110 = 6.
		long mask=0;
		if(Long.bitCount(CodeTable.maskForPlay(1,codeMask))>0)
		{
			mask|=(1<<1);
		}
		if(Long.bitCount(CodeTable.maskForPlay(2,codeMask))>0)
		{
			mask|=(1<<2);
		}
		if(Long.bitCount(CodeTable.maskForPlay(3,codeMask))>0)
		{
			mask|=(1<<3);
		}
		if(Long.bitCount(CodeTable.maskForPlay(4,codeMask))>0)
		{
			mask|=(1<<4);
		}
		if(Long.bitCount(CodeTable.maskForPlay(5,codeMask))>0)
		{
			mask|=(1<<5);
		}
		return mask;
	}
}
