/*
 * Holds one ball entry of a game's result, which for match games is one match. Its fields are a
 * ticket id, match id and number, a league short name, full- and half-time spread values with
 * their results, a lose flag, a display name, a match type, an extra text and a channel id, all
 * strings. Setters fill every field; ticketId can only be set, and toString prints every field
 * except mExtraText.
 */
package com.lormevio.data;

/**
 * 彩种中，每个球（比赛场次）的信息
 *
 */
public class LotteryResultBalls {

	private String ticketId; // 票据id
	private String matchId; // 比赛场次id
	private String matchName; // 比赛场次编号
	private String shortName; // 联赛简称
	/**
	 * Spread and spread side are separate strings; nothing here derives one from the other, and
	 * each is stored exactly as given.
	 */
	private String matchSpread; // 全场让球
	private String spreadSide; // 全场让球结果
	private String halfMatchSpread; // 半场让球
	private String halfSpreadSide; // 半场让球结果
	private String loseFlag; // lose 标记
	private String matchDisplayName; // 赛事名称
	private String matchType; // 比赛类型


	public String getExtraText() {
		return mExtraText;
	}

	public void setExtraText(String mExtraText) {
		this.mExtraText = mExtraText;
	}

	/**
	 * Not part of toString, so it does not show in printed output.
	 */
	private String mExtraText; // 附加文本

	private String channelId;
	/**
	 * ticketId has a setter but no getter, so within this class it is read only by toString.
	 */
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getMatchSpread() {
		return matchSpread;
	}

	public void setMatchSpread(String matchSpread) {
		this.matchSpread = matchSpread;
	}

	public String getSpreadSide() {
		return spreadSide;
	}

	public void setSpreadSide(String spreadSide) {
		this.spreadSide = spreadSide;
	}

	public String getHalfMatchSpread() {
		return halfMatchSpread;
	}

	public void setHalfMatchSpread(String halfMatchSpread) {
		this.halfMatchSpread = halfMatchSpread;
	}

	public String getHalfSpreadSide() {
		return halfSpreadSide;
	}

	public void setHalfSpreadSide(String halfSpreadSide) {
		this.halfSpreadSide = halfSpreadSide;
	}

	public String getMatchDisplayName() {
        return matchDisplayName;
    }

    public void setMatchDisplayName(String matchDisplayName) {
        this.matchDisplayName = matchDisplayName;
    }

    public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLoseFlag() {
		return loseFlag;
	}

	public void setLoseFlag(String loseFlag) {
		this.loseFlag = loseFlag;
	}

	@Override
	public String toString() {
		// Keys are abbreviations such as tid, mid and ss, and matchDisplayName prints under mname.
		return "LotteryResultBalls [tid=" + ticketId + ", mid=" + matchId
				+ ", mn=" + matchName + ", sn=" + shortName + ", ms="
				+ matchSpread + ", ss=" + spreadSide + ", hms="
				+ halfMatchSpread + ", hss=" + halfSpreadSide + ", lose="
				+ loseFlag + ", mname=" + matchDisplayName + ", mt=" + matchType + ", cid=" + channelId + "]";
    }
}
