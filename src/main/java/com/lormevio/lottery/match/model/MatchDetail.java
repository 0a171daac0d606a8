/*
 * Holds the full data of one match as a mutable bean whose fields are all Strings. These cover
 * league identity, follow and viewer counts, odds and result, each side's id, logo, name, score
 * and ranking, the scoring lines, timing and state, several identifiers, is-prefixed flags and a
 * grouping key. Every getter and setter reads or writes exactly one field, with no parsing,
 * checking or defaulting. A field never set therefore stays null, and numbers keep whatever text
 * the caller put in. No constructor is declared, so the implicit no-argument one yields an empty
 * instance that callers fill through the setters.
 */
package com.lormevio.lottery.match.model;

/**
 * Host and guest data sit in paired fields with matching names, such as hostScore and guestScore
 * or hostRanking and guestRanking. Nothing ties a pair together, so code that updates one side
 * must update the other itself.
 */
public class MatchDetail {

    //联赛ID
    private String leagueId;
    //联赛编号
    private String leagueNumber;
    //联赛名称
    private String leagueName;


    //关注数量
    private String follow;
    //观赛人数
    private String viewerCount;

    //赔率
    private String matchOdds;
    //赛果
    private String matchResults;

    //主场id
    private String hostId;
    //客场id
    private String guestId;
    //主场团队logo
    private String hostLogo;
    //客场团队logo
    private String guestLogo;
    //主场名字
    private String hostName;
    //客场名字
    private String guestName;
    //主场得分
    private String hostScore;
    //客场得分
    private String guestScore;
    //主场排名
    private String hostRanking;
    //客场排名
    private String guestRanking;

    //半场比分
    private String halfScore;
    //让球比分
    private String rangScore;
    //大小球
    private String daxiaoScore;

    //服务器时间
    private String serverTime;
    //比赛真实时间
    private String realTime;
    //比赛时间
    private String matchTime;
    //比赛状态
    private String matchState;
    //倒计时
    private String countDown;
    //直播源id
    private String matchLive;
    //比赛id
    private String matchId;
    //数据库id
    private String databaseId;
    //轮次id
    private String roundItemId;
    //期号
    private String periodNumber;
    //排序
    private String sort;
    /**
     * Like the other is-prefixed fields, isNCAA is a String rather than a boolean, so callers
     * compare its text and must allow for null when it was never set.
     */
    private String isNCAA;
    //是否友谊赛
    private String isFriendly;
    //是否五大联赛
    private String isFiveLeague;
    /**
     * isAudit has the same String-flag form as isNCAA, and no check is made on the values stored
     * in it.
     */
    private String isAudit;
    //分组数据key
    private String groupKey;

    /**
     * Getters hand back the stored reference unchanged. The class overrides neither equals nor
     * hashCode, so two instances holding identical values are still unequal and act as distinct
     * keys in hash-based collections.
     */
    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getLeagueNumber() {
        return leagueNumber;
    }

    public void setLeagueNumber(String leagueNumber) {
        this.leagueNumber = leagueNumber;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(String viewerCount) {
        this.viewerCount = viewerCount;
    }

    public String getMatchOdds() {
        return matchOdds;
    }

    public void setMatchOdds(String matchOdds) {
        this.matchOdds = matchOdds;
    }

    public String getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(String matchResults) {
        this.matchResults = matchResults;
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

    public String getHostLogo() {
        return hostLogo;
    }

    public void setHostLogo(String hostLogo) {
        this.hostLogo = hostLogo;
    }

    public String getGuestLogo() {
        return guestLogo;
    }

    public void setGuestLogo(String guestLogo) {
        this.guestLogo = guestLogo;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    /**
     * hostScore and guestScore are independent Strings, so setting them leaves halfScore and
     * matchResults with their earlier text until those are set separately.
     */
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

    public String getHostRanking() {
        return hostRanking;
    }

    public void setHostRanking(String hostRanking) {
        this.hostRanking = hostRanking;
    }

    public String getGuestRanking() {
        return guestRanking;
    }

    public void setGuestRanking(String guestRanking) {
        this.guestRanking = guestRanking;
    }

    /**
     * Unlike the score fields, halfScore, rangScore and daxiaoScore have no host and guest
     * variants; each is a single String.
     */
    public String getHalfScore() {
        return halfScore;
    }

    public void setHalfScore(String halfScore) {
        this.halfScore = halfScore;
    }

    public String getRangScore() {
        return rangScore;
    }

    public void setRangScore(String rangScore) {
        this.rangScore = rangScore;
    }

    public String getDaxiaoScore() {
        return daxiaoScore;
    }

    public void setDaxiaoScore(String daxiaoScore) {
        this.daxiaoScore = daxiaoScore;
    }

    /**
     * serverTime, realTime, matchTime and countDown are stored separately and none is derived from
     * another here, so updating serverTime leaves countDown as it was.
     */
    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getMatchLive() {
        return matchLive;
    }

    public void setMatchLive(String matchLive) {
        this.matchLive = matchLive;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * databaseId is the identifier that MatchLiveInfo and MatchScore also carry under the same
     * name. No link between it and matchId, roundItemId or periodNumber is enforced.
     */
    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public String getRoundItemId() {
        return roundItemId;
    }

    public void setRoundItemId(String roundItemId) {
        this.roundItemId = roundItemId;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    /**
     * sort is a String, so comparing instances by it orders them as text. If it holds digits, "10"
     * sorts before "9" unless the caller parses it as a number first.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsNCAA() {
        return isNCAA;
    }

    public void setIsNCAA(String isNCAA) {
        this.isNCAA = isNCAA;
    }

    public String getIsFriendly() {
        return isFriendly;
    }

    public void setIsFriendly(String isFriendly) {
        this.isFriendly = isFriendly;
    }

    public String getIsFiveLeague() {
        return isFiveLeague;
    }

    public void setIsFiveLeague(String isFiveLeague) {
        this.isFiveLeague = isFiveLeague;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    /**
     * groupKey defaults to null like every field, so code that groups instances by it, for example
     * as a map key, must handle instances where it was never set.
     */
    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }
}
