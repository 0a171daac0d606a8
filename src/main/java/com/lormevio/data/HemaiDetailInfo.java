/*
 * Holds one detail record as a set of String fields, each with a getter and a setter, plus a
 * toString that prints most of them. Most setters turn a missing value into a fixed default, so
 * once a setter has run its getter returns a non-null string. Which default is used, and whether
 * an empty string also counts as missing, differs from field to field. No setter reads or changes
 * any field but its own, so setters can be called in any order.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class HemaiDetailInfo {

	/**
	 * 发布期号
	 */
	private String issue = "";

	/**
	 * 合买方案id
	 */
	private String hemaiId = "";

	/**
	 * 截止时间
	 */
	private String endTime = "";

	private String commission = "";

	private String guarantee = "";

	/**
	 * 方案状态
	 */
	private String state = "";

	private String drawCount = "";

	private String codes = "";

	/**
	 * 宣言
	 */
	private String slogan = "";

	private String name = "";

	private String level = "";

	private String progress = "";

	private String totalMoney = "";

	private String followCount = "";

	private String remain = "";

	private String open = "";

	private String returnMoney = "";

	/**
	 * 退款金额
	 */
	private String refundMoney = "";

	private String commissionMoney = "";

	/**
	 * Starts at "0" rather than "", and setRedPacket keeps it non-empty. No getter is declared, so
	 * toString is the only reader of this field and of hanRedPacket.
	 */
	private String redPacket = "0";

	private String hanRedPacket = "0";

	private String cast = "";

	/**
	 * Unlike most fields, source, title and subtitle start as null and their setters store
	 * whatever they are given, so their getters can return null.
	 */
	private String source;

	private String title;

	private String subtitle;

	/**
	 * 方案状态
	 */
	private String status = "";

	/**
	 * 订单模式
	 */
	private String mode = "";

	/**
	 * 扩展信息
	 */
	private String extraInfo = "";

	/**
	 * 中奖金额
	 */
	private String prize = "";

	private String bonus = "";

	/**
	 * 出票信息
	 */
	private String ticket = "";

	/**
	 * 比赛场次
	 */
	private String matchCount = "";

	/**
	 * 备注
	 */
	private String remark = "";

	/**
	 * 玩法标识
	 */
	private String playType = "";

	/**
	 * Leaves every field at its declared initial value: "" for most, "0" for the two red packet
	 * fields and null for source, title and subtitle.
	 */
	public HemaiDetailInfo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A null argument becomes "0", while an empty string is stored as is. setRedPacket, by
	 * contrast, maps both null and "" to "0".
	 */
	public void setCast(String cast) {
		if (null == cast)
			this.cast = "0";
		else
			this.cast = cast;
	}

	public String getCast() {
		return cast;
	}

	/**
	 * Null becomes "" and any other value, including "", is stored unchanged. The setters from
	 * here down to setCommissionMoney all follow this same rule.
	 */
	public void setIssue(String issue) {
		if (null == issue)
			this.issue = "";
		else
			this.issue = issue;
	}

	public String getIssue() {
		return issue;
	}

	public void setHemaiId(String hemaiId) {
		if (null == hemaiId)
			this.hemaiId = "";
		else
			this.hemaiId = hemaiId;
	}

	public String getHemaiId() {
		return hemaiId;
	}

	public void setEndTime(String endTime) {
		if (null == endTime)
			this.endTime = "";
		else
			this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setCommission(String commission) {
		if (null == commission)
			this.commission = "";
		else
			this.commission = commission;
	}

	public String getCommission() {
		return commission;
	}

	public void setGuarantee(String guarantee) {
		if (null == guarantee)
			this.guarantee = "";
		else
			this.guarantee = guarantee;
	}

	public String getGuarantee() {
		return guarantee;
	}

	public void setState(String state) {
		if (null == state)
			this.state = "";
		else
			this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setDrawCount(String drawCount) {
		if (null == drawCount)
			this.drawCount = "";
		else
			this.drawCount = drawCount;
	}

	public String getDrawCount() {
		return drawCount;
	}

	public void setCodes(String codes) {
		if (null == codes)
			this.codes = "";
		else
			this.codes = codes;
	}

	public String getCodes() {
		return codes;
	}

	public void setSlogan(String slogan) {
		if (null == slogan)
			this.slogan = "";
		else
			this.slogan = slogan;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setName(String name) {
		if (null == name)
			this.name = "";
		else
			this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLevel(String level) {
		if (null == level)
			this.level = "";
		else
			this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setProgress(String progress) {
		if (null == progress)
			this.progress = "";
		else
			this.progress = progress;
	}

	public String getProgress() {
		return progress;
	}

	public void setTotalMoney(String totalMoney) {
		if (null == totalMoney)
			this.totalMoney = "";
		else
			this.totalMoney = totalMoney;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setFollowCount(String followCount) {
		if (null == followCount)
			this.followCount = "";
		else
			this.followCount = followCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setRemain(String remain) {
		if (null == remain)
			this.remain = "";
		else
			this.remain = remain;
	}

	public String getRemain() {
		return remain;
	}

	public void setOpen(String open) {
		if (null == open)
			this.open = "";
		else
			this.open = open;
	}

	public String getOpen() {
		return open;
	}

	public void setReturnMoney(String returnMoney) {
		if (null == returnMoney)
			this.returnMoney = "";
		else
			this.returnMoney = returnMoney;
	}

	public String getReturnMoney() {
		return returnMoney;
	}

	public void setRefundMoney(String refundMoney) {
		if (null == refundMoney)
			this.refundMoney = "";
		else
			this.refundMoney = refundMoney;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	/**
	 * The parameter is named tichengMoney but it writes commissionMoney; toString prints that
	 * value under the label mTichengMoney.
	 */
	public void setCommissionMoney(String tichengMoney) {
		if (null == tichengMoney)
			this.commissionMoney = "";
		else
			this.commissionMoney = tichengMoney;
	}

	public String getCommissionMoney() {
		return commissionMoney;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "". So setRedPacket("") leaves "0", while
	 * setRedPacket("0.5") stores "0.5" with no numeric check.
	 */
	public void setRedPacket(String redPacket) {
		if (TextUtils.isEmpty(redPacket))
			this.redPacket = "0";
		else
			this.redPacket = redPacket;
	}

	public void setHanRedPacket(String hanRedPacket) {
		if (TextUtils.isEmpty(hanRedPacket))
			this.hanRedPacket = "0";
		else
			this.hanRedPacket = hanRedPacket;
	}

	/**
	 * An empty or null argument stores "1", so getStatus returns "" only while setStatus has never
	 * been called. For example, setStatus("") followed by getStatus() gives "1".
	 */
	public void setStatus(String status) {
		if (!TextUtils.isEmpty(status))
			this.status = status;
		else
			this.status = "1";
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Same rule as setStatus, but the default is "0".
	 */
	public void setMode(String mode) {
		if (!TextUtils.isEmpty(mode))
			this.mode = mode;
		else
			this.mode = "0";
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Both branches store "" for an empty argument, so in effect only null is replaced, and it
	 * becomes "". setPrize through setPlayType behave the same way.
	 */
	public void setExtraInfo(String extraInfo) {
		if (!TextUtils.isEmpty(extraInfo))
			this.extraInfo = extraInfo;
		else
			this.extraInfo = "";
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setPrize(String prize) {
		if (!TextUtils.isEmpty(prize))
			this.prize = prize;
		else
			this.prize = "";
	}

	public String getPrize() {
		return prize;
	}

	public void setBonus(String bonus) {
		if (!TextUtils.isEmpty(bonus))
			this.bonus = bonus;
		else
			this.bonus = "";
	}

	public String getBonus() {
		return bonus;
	}

	public void setTicket(String ticket) {
		if (!TextUtils.isEmpty(ticket))
			this.ticket = ticket;
		else
			this.ticket = "";
	}

	public String getTicket() {
		return ticket;
	}

	public void setMatchCount(String matchCount) {
		if (!TextUtils.isEmpty(matchCount))
			this.matchCount = matchCount;
		else
			this.matchCount = "";
	}

	public String getMatchCount() {
		return matchCount;
	}

	public void setRemark(String remark) {
		if (!TextUtils.isEmpty(remark))
			this.remark = remark;
		else
			this.remark = "";
	}

	public String getRemark() {
		return remark;
	}

	public void setPlayType(String playType) {
		if (!TextUtils.isEmpty(playType))
			this.playType = playType;
		else
			this.playType = "";
	}

	public String getPlayType() {
		return playType;
	}

	/**
	 * The labels are literal text that does not follow the field names, so renaming a field leaves
	 * the output unchanged. status, mode, extraInfo, prize, bonus, ticket, matchCount, remark,
	 * playType, title and subtitle are not printed.
	 */
	@Override
	public String toString() {
		return "HemaiDetailInfo [mqi=" + issue + ", mhid=" + hemaiId
				+ ", mendtime=" + endTime + ", mticheng=" + commission
				+ ", mbaodi=" + guarantee + ", mstate=" + state
				+ ", mkaijiangnum=" + drawCount + ", mcodes=" + codes
				+ ", mxuanyan=" + slogan + ", mName=" + name + ", mLevel="
				+ level + ", mJindu=" + progress + ", mTotalMoney=" + totalMoney
				+ ", mGendanNum=" + followCount + ", mRemain=" + remain
				+ ", mOpen=" + open + ", mReturn=" + returnMoney
				+ ", mReMoney=" + refundMoney + ", mTichengMoney="
				+ commissionMoney + ", mHongbao=" + redPacket + ", mHanHongbao="
				+ hanRedPacket + ", mCast=" + cast + ", mSource=" + source
				+ "]";
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
