/*
 * Holds one played match: competition, date, the two team names, their goals and their ids, all as
 * strings. The fields are public as well as having getters and setters, so callers may assign them
 * directly and setters are not a single point of change.
 */
package com.lormevio.data;

/**
 * 一场比赛的信息
 *
 */
public class FootballMatch {
	public String competition; // 赛事
	public String date; // 比赛日期
	public String hostTeam; // 主队
	public String guestTeam; // 客队
	/**
	 * Goals are strings, not numbers; compare or add them only after parsing, and expect null when
	 * unset.
	 */
	public String hostScore; // 主队进球
	public String guestScore; // 客队进球
	public String hostId; // 主队id
	public String guestId; // 客队id

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHostTeam() {
		return hostTeam;
	}

	public void setHostTeam(String hostTeam) {
		this.hostTeam = hostTeam;
	}

	public String getGuestTeam() {
		return guestTeam;
	}

	public void setGuestTeam(String guestTeam) {
		this.guestTeam = guestTeam;
	}

	public String getHostScore() {
		return hostScore;
	}

	public void setHostScore(String hostScore) {
		this.hostScore = hostScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	@Override
	public String toString() {
		// The date prints under the key data, and the class prints under the label Match.
		return "Match [competition=" + competition + ", data=" + date
				+ ", hostTeam=" + hostTeam + ", guestTeam=" + guestTeam
				+ ", hostScore=" + hostScore + ", guestScore=" + guestScore
				+ ", hostid=" + hostId + ", guestid=" + guestId + "]";
	}

}
