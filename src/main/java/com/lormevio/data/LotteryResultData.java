/*
 * Holds one game's draw result as gid, pid, gname, code, award time and try code strings, and can
 * copy itself. copy() makes a shallow field-for-field clone through Object.clone, and since every
 * field is a String the copy shares those immutable values; clone() simply routes through copy().
 */
package com.lormevio.data;

import android.util.Log;

/**
 * 一个彩种的开奖结果
 *
 */
public class LotteryResultData implements Cloneable {

	private String gid;
	private String pid;
	private String gname;
	private String code;
	private String awardTime;
	private String tryCode;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// copy() catches CloneNotSupportedException itself, so the declared exception is never
		// thrown from here; a failure shows up as a null return instead.
		return copy();
	}

	public LotteryResultData copy() {
		LotteryResultData result;
		try {
			// This works because the class implements Cloneable; without it Object.clone would
			// throw, and copy would log the error and return null.
			result = (LotteryResultData) super.clone();
		} catch (CloneNotSupportedException e) {
			Log.i("LotteryResult", e.toString());
			result = null;
		}
		return result;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAwardTime() {
		return awardTime;
	}

	public void setAwardTime(String awardTime) {
		this.awardTime = awardTime;
	}

	public String getTryCode() {
		return tryCode;
	}

	public void setTryCode(String tryCode) {
		this.tryCode = tryCode;
	}

	@Override
	public String toString() {
		String gid = "gid:" + getGid();
		String pid = "pid:" + getPid();
		String gname = "gname:" + getGname();
		String code = "code:" + getCode();
		String awardtime = "awardtime:" + getAwardTime();
		String trycode = "trycode:" + getTryCode();
		// Parts are joined without separators: gid 1 and pid 2 print as gid:1pid:2, followed
		// directly by the remaining parts.
		return gid + pid + gname + code + awardtime + trycode;
	}

}
