/*
 * Stores one match row as plain strings: scores, number fields, team ids and names, two status
 * values, time, live and follow markers, visit count, zone, match id, issue and an original sort
 * key. It extends EmptyData, and each field is set and read on its own with no parsing or
 * validation, so even scores and flags stay text.
 */
package com.lormevio.data;

public class BasketData extends EmptyData{
	/**
	 * 主队得分
	 */
	private String homeScore;
	/**
	 * 客队得分
	 */
	private String guestScore;
	/**
	 * 场次
	 */
	private String jcNumber;
	private String down;
	/**
	 * 期次
	 */
	private String matchNo;
	/**
	 * 主队ID
	 */
	private String homeId;
	/**
	 * 客队ID
	 */
	private String guestId;
	/**
	 * 主客队全名
	 */
	private String homeFullName;
	private String guestFullName;
	/**
	 * 主客队简称或全称
	 */
	private String homeName;
	private String guestName;
	/**
	 * 赛事状态
	 */
	private String status;
	private String matchTime;
	/**
	 * 是否在转播
	 */
	private String live;
	/**
	 * 浏览人数
	 */
	private String visits;
	/**
	 * 赛区
	 */
	private String zoneId;
	/**
	 * 赛事ID
	 */
	private String matchId;
	/**
	 * 关注
	 */
	private String follow;
	/**
	 * 赛事期次
	 */
	private String expect;
	/**
	 * 原始排序
	 */
	private String sort;
    /**
     * Kept apart from status: neither setter touches the other, so the two values are independent.
     * toString prints this one first, as mSt.
     */
    private String matchState;

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    /**
     * Scores are strings, so adding or comparing them needs parsing by the caller; the value is
     * null until set.
     */
    public String getHomeScore() {
		return homeScore;
	}
	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}
	public String getGuestScore() {
		return guestScore;
	}
	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}
	public String getJcNumber() {
		return jcNumber;
	}
	public void setJcNumber(String jcNumber) {
		this.jcNumber = jcNumber;
	}
	public String getDown() {
		return down;
	}
	public void setDown(String down) {
		this.down = down;
	}
	public String getMatchNo() {
		return matchNo;
	}
	public void setMatchNo(String matchNo) {
		this.matchNo = matchNo;
	}

	/**
	 * Team ids are set here and appear in toString as mHid and mGid.
	 */
	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}
	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}
	public String getHomeFullName() {
		return homeFullName;
	}
	public String getGuestFullName() {
		return guestFullName;
	}
	public void setHomeFullName(String homeFullName) {
		this.homeFullName = homeFullName;
	}
	public void setGuestFullName(String guestFullName) {
		this.guestFullName = guestFullName;
	}
	/**
	 * Per the field note this may hold either the short or the full name; the full name is kept
	 * separately in homeFullName.
	 */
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Match time is stored as received; no date format is enforced here.
	 */
	public String getMatchTime() {
		return matchTime;
	}
	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}
	/**
	 * live and follow are strings rather than booleans, so callers compare their text.
	 */
	public String getLive() {
		return live;
	}
	public void setLive(String live) {
		this.live = live;
	}
	public String getVisits() {
		return visits;
	}
	public void setVisits(String visits) {
		this.visits = visits;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public String getMatchId() {
		return matchId;
	}
	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getExpect() {
		return expect;
	}
	public void setExpect(String expect) {
		this.expect = expect;
	}
	/**
	 * The sort key is a string: compared as text, "10" orders before "9", so numeric ordering
	 * needs parsing first.
	 */
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	/**
	 * Labels are short codes in field order, with matchState printed first as mSt.
	 */
	@Override
	public String toString() {
		return "BasketData{" + ", mSt='"+matchState+'\''+", mHsc='" + homeScore + '\'' + ", mGsc='" + guestScore + '\'' + ", mJcn='" + jcNumber + '\''
				+ ", mDown='" + down + '\'' + ", mMn='" + matchNo + '\'' + ", mHid='" + homeId + '\''
				+ ", mGid='" + guestId + '\'' + ", mHfn='" + homeFullName + '\'' + ", mGfn='"
				+ guestFullName + '\'' + ", mHn='" + homeName + '\'' + ", mGn='" + guestName
				+ '\'' + ", mStatus='" + status + '\'' + ", mMtime='" + matchTime + '\''
				+ ", mLive='" + live + '\'' + ", mVisits='" + visits + '\'' + ", mZid='"
				+ zoneId + '\'' + ", mMid='" + matchId + '\'' + ", mFollow='" + follow + '\''
				+ ", mExpect='" + expect + '\'' + ", mSort='" + sort + '\'' + '}';
	}

}
