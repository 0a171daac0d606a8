/*
 * Holds one follow-bet summary row as strings: game id, main id, counts of issues followed and
 * left, amounts followed, succeeded, won and failed, add date, issues already cast, last reason,
 * flag, type and an extra value. Setters store values as given, null included, with no parsing.
 */
package com.lormevio.data;

public class ZhuihaoRecord {

	/**
	 * 游戏编号
	 */
	private String gid;
	/**
	 * 主表ID
	 */
	private String zhid;
	/**
	 * 已追的期数
	 */
	private String pnums;
	/**
	 * 未追的期数
	 */
	private String finish;
	/**
	 * 已追的金额
	 */
	private String tmoney;
	/**
	 * 追号的时间
	 */
	private String adddate;
	/**
	 * 成功金额
	 */
	private String success;
	/**
	 * 中奖的金额
	 */
	private String bonus;
	/**
	 * 已追后的期次
	 */
	private String casts;
	/**
	 * 最新一次的状态注释
	 */
	private String reason;
	/**
	 * 失败金额
	 */
	private String failure;
	/**
	 * 追号的状态:未追完,已追完
	 */
	private String zhflag;
	/**
     * 追号的类型
     */
	private String zhtype;

    /**
     * extra is the only field without a description, and it is left out of toString.
     */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getZhid() {
		return zhid;
	}

	public void setZhid(String zhid) {
		this.zhid = zhid;
	}

	/**
	 * Issue counts are strings; to compare pnums with finish, parse both first, since text
	 * comparison puts "10" before "9".
	 */
	public String getPnums() {
		return pnums;
	}

	public void setPnums(String pnums) {
		this.pnums = pnums;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	/**
	 * Money values (tmoney, success, bonus, failure) are text and stay null until set.
	 */
	public String getTmoney() {
		return tmoney;
	}

	public void setTmoney(String tmoney) {
		this.tmoney = tmoney;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getReason() {
		return reason;
	}

	public void setCasts(String casts) {
		this.casts = casts;
	}

	public String getZhtype() {
		return zhtype;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setFailure(String failure) {
		this.failure = failure;
	}

	public void setZhflag(String zhflag) {
		this.zhflag = zhflag;
	}

	public void setZhtype(String zhtype) {
		this.zhtype = zhtype;
	}

	/**
	 * Prints every field except extra, using the field names as labels.
	 */
	@Override
	public String toString() {
		return "ZhuihaoRecord [gid=" + gid + ", zhid=" + zhid + ", pnums="
				+ pnums + ", finish=" + finish + ", tmoney=" + tmoney
				+ ", adddate=" + adddate + ", success=" + success + ", bonus="
				+ bonus + ", casts=" + casts + ", reason=" + reason
				+ ", failure=" + failure + ", zhflag=" + zhflag + ", zhtype="
				+ zhtype + "]";
	}
}
