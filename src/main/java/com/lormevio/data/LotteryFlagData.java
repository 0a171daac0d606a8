/*
 * Holds one issue's information for a lottery: pid, code, an atime string, a boolean flag and
 * three extra strings. The extra setters turn null into an empty string, so after a setter call
 * getExtraA, getExtraB and getExtraC do not return null; before any call they are still null.
 */
package com.lormevio.data;

/**
 * 某一期的彩种信息
 */
public class LotteryFlagData {

	private String pid;
	private String code;
	private String atime;
	private String extraA;
	private String extraB;
	private String extraC;
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getExtraA() {
		return extraA;
	}

	public void setExtraA(String extraA) {
		// Null becomes an empty string, while an empty string passed in is stored as is; setExtraB
		// and setExtraC follow the same rule.
		if (extraA == null) {
			this.extraA = "";
		} else {
			this.extraA = extraA;
		}
	}

	public String getExtraB() {
		return extraB;
	}

	public void setExtraB(String extraB) {
		if (extraB == null) {
			this.extraB = "";
		} else {
			this.extraB = extraB;
		}
	}

	public String getExtraC() {
		return extraC;
	}

	public void setExtraC(String extraC) {
		if (extraC == null) {
			this.extraC = "";
		} else {
			this.extraC = extraC;
		}
	}

	@Override
	public String toString() {
		// Only flag, pid, code and atime are printed, one per line; the extra strings are left
		// out.
		return "flag:" + flag + "\npid:" + pid + "\ncode:" + code + "\natime"
				+ atime;
	}

}
