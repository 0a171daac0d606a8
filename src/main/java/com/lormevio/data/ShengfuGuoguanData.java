/*
 * Holds one match row for this play type as twenty-one strings: ids, team names, times, spread and
 * its result, sale and audit states, two odds values and a cup code. Eight fields (market spread,
 * spread side, result set, channel, audit, cancel, rz value and status) have setters but no
 * getters. Within this class those eight are read only by toString, which prints all twenty-one
 * fields.
 */
package com.lormevio.data;

/**
 * 胜负过关玩法 ，单场赛果数据
 *
 */
public class ShengfuGuoguanData {
	private String pid;// 期次 pid
	private String desc; // 描述
	private String itemId; // 该场数据的id
	private String homeName; // 主队名称
	private String guestName; // 客队名称
	/**
	 * beginTime, endTime and closeTime are three separate strings; no order or format among them
	 * is checked here.
	 */
	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	private String marketSpread; // 主队让球
	private String spreadSide; // 让球结果
	private String resultSet; // rs
	private String closeTime; // 截止时间
	private String matchName; // 赛事名称 mname
	private String channel; // 渠道编码
	/**
	 * auditStatus, cancelStatus and saleStatus are kept apart from status, and of the four only
	 * saleStatus can be read back.
	 */
	private String auditStatus; // 审核状态
	private String cancelStatus; // 取消状态
	private String saleStatus; // 售卖状态
	private String rzValue; // rz
	/**
	 * winOdds and drawOdds stay strings; parse them before comparing, since "10.5" sorts before
	 * "2.1" as text.
	 */
	private String winOdds; // sp3
	private String drawOdds; // sp0
	private String status;// 状态
	private String cupCode; // 杯赛编码

	@Override
	public String toString() {
		// Keys use short names such as hn, ms, sp3 and sp0 rather than field names, under the
		// label LotteryShengfuGuoguan.
		return "LotteryShengfuGuoguan [pid=" + pid + ", desc=" + desc
				+ ", itemId=" + itemId + ", hn=" + homeName + ", gn="
				+ guestName + ", bt=" + beginTime + ", et=" + endTime + ", ms="
				+ marketSpread + ", ss=" + spreadSide + ", rs=" + resultSet
				+ ", close=" + closeTime + ", mName=" + matchName + ", cl="
				+ channel + ", iAudit=" + auditStatus + ", iCancel="
				+ cancelStatus + ", iSale=" + saleStatus + ", rz=" + rzValue
				+ ", sp3=" + winOdds + ", sp0=" + drawOdds + ", iStatus="
				+ status + ", ccup=" + cupCode + "]";
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMarketSpread(String marketSpread) {
		this.marketSpread = marketSpread;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setSpreadSide(String spreadSide) {
		this.spreadSide = spreadSide;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setResultSet(String resultSet) {
		this.resultSet = resultSet;
	}

	public String getSaleStatus() {
		return saleStatus;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getWinOdds() {
		return winOdds;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getDrawOdds() {
		return drawOdds;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCupCode() {
		return cupCode;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public void setCancelStatus(String cancelStatus) {
		this.cancelStatus = cancelStatus;
	}

	public void setSaleStatus(String saleStatus) {
		this.saleStatus = saleStatus;
	}

	public void setRzValue(String rzValue) {
		this.rzValue = rzValue;
	}

	public void setWinOdds(String winOdds) {
		this.winOdds = winOdds;
	}

	public void setDrawOdds(String drawOdds) {
		this.drawOdds = drawOdds;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCupCode(String cupCode) {
		this.cupCode = cupCode;
	}

}
