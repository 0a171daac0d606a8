/*
 * Maps numeric match-status codes to enum constants and back. value() gives a constant's code, and
 * getMatchStatus looks up a code, sending any code without a constant to 未开赛.
 */
package com.lormevio.data;

/**
 * 比赛状态码 ID
 */
public enum MatchStatus {

    上半场(1),
    中场(2),
    下半场(3),
    已完赛(4),
    中断(5),
    加时(8),
    点球(11),
    延期(13),
    腰斩(14),
    待定(15),
    未开赛(17);

    private int value = 17;

    private MatchStatus(int value) {
        this.value = value;
    }

    /**
     * 获取数值
     * @return 状态对应的数字值
     */
    public int value() {
        return this.value;
    }

    /**
     * 根据 statusCode 取得对应的状态
     * @param statusCode 要查询的数字值
     * @return 枚举对象
     */
    public static MatchStatus getMatchStatus(int statusCode){
        switch (statusCode) {
            case 1:
                return 上半场;
            case 2:
                return 中场;
            case 3:
                return 下半场;
            case 4:
                return 已完赛;
            case 5:
                return 中断;
            case 8:
                return 加时;
            case 11:
                return 点球;
            case 13:
                return 延期;
            case 14:
                return 腰斩;
            case 15:
                return 待定;
            case 17:
                return 未开赛;
            // Codes such as 6, 9 or 99 end up here. For example, getMatchStatus(9) returns 未开赛,
            // whose value() is 17, so an unknown code does not survive the round trip.
            default:
                return 未开赛;
        }
    }


}
