/*
 * Maps the integer football status codes listed in the existing comment to enum constants through
 * getMatchStatus, and back through value(). isFinishMatch tests a raw code without building a
 * constant.
 */
package com.lormevio.match.data;

public enum FootballMatchStatus {
    // 1 上半场 2 中场 3 下半场 4 已完赛 5 中断 13 延期 14 腰斩 15 待定 17 未开赛
    上半场(1), 中场(2), 下半场(3), 已完赛(4), 中断(5), 延期(13), 腰斩(14), 待定(15),
    未开赛(17);
    /**
     * The 17 initializer is always replaced, because every constant passes its own code to the
     * constructor.
     */
    private int value = 17;

    FootballMatchStatus(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static FootballMatchStatus getMatchStatus(int value) {
        FootballMatchStatus matchStatus;
        switch (value) {
            case 1:
                matchStatus = 上半场;
                break;
            case 2:
                matchStatus = FootballMatchStatus.中场;
                break;
            case 3:
                matchStatus = FootballMatchStatus.下半场;
                break;
            case 4:
                matchStatus = FootballMatchStatus.已完赛;
                break;
            case 5:
                matchStatus = FootballMatchStatus.中断;
                break;
            case 13:
                matchStatus = FootballMatchStatus.延期;
                break;
            case 14:
                matchStatus = FootballMatchStatus.腰斩;
                break;
            case 15:
                matchStatus = FootballMatchStatus.待定;
                break;
            case 17:
                matchStatus = FootballMatchStatus.未开赛;
                break;
            // Codes outside the table, such as 0 or 16, map to 未开赛, the same constant that code 17
            // gives.
            default:
                matchStatus = FootballMatchStatus.未开赛;
                break;
        }
        return matchStatus;
    }

    /**
     * Only code 4 counts as finished; 腰斩 (14), 中断 (5) and 延期 (13) all return false.
     */
    public static boolean isFinishMatch(int value){
        return value == 4;
    }

}
