/*
 * Maps the integer basketball status codes listed in the existing comment to enum constants and
 * back. Each constant stores its code, which value() returns. getMatchStatus turns a raw code into
 * a constant. isFinishMatch tests a raw code directly, without building a constant.
 */
package com.lormevio.match.data;

public enum BasketballMatchStatus {
    //0 未开赛 13 第一节 14 第二节 15 第三节 16 第四节 30 暂停 31 第一节结束 32 中场 33 第三节结束 34 加时1 35 加时2 40 加时 60 延期 61 推迟开赛 70 取消 80 中断 90 弃赛 100 完赛 110 完赛
    未开赛(0), 第一节(13), 第二节(14), 第三节(15), 第四节(16), 暂停(30), 第一节结束(31), 中场(32),
    第三节结束(33), 加时1(34), 加时2(35), 加时(40), 延期(60), 推迟开赛(61), 取消(70), 中断(80), 弃赛(90), 完赛(100), 完赛1(110);

    /**
     * The 0 initializer is always overwritten, because every constant passes its own code to the
     * constructor.
     */
    private int value = 0;

    BasketballMatchStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
    /**
     * Switch from code to constant. For example, 32 gives 中场 and 110 gives 完赛1; any code not in
     * the table falls to the default branch.
     */
    public static BasketballMatchStatus getMatchStatus(int value){
        BasketballMatchStatus matchStatus;
        switch (value){
            case 0:
                matchStatus = 未开赛;
                break;
            case 13:
                matchStatus = 第一节;
                break;
            case 14:
                matchStatus = BasketballMatchStatus.第二节;
                break;
            case 15:
                matchStatus = BasketballMatchStatus.第三节;
                break;
            case 16:
                matchStatus = BasketballMatchStatus.第四节;
                break;
            case 30:
                matchStatus = BasketballMatchStatus.暂停;
                break;
            case 31:
                matchStatus = BasketballMatchStatus.第一节结束;
                break;
            case 32:
                matchStatus = BasketballMatchStatus.中场;
                break;
            case 33:
                matchStatus = BasketballMatchStatus.第三节结束;
                break;
            case 34:
                matchStatus = BasketballMatchStatus.加时1;
                break;
            case 35:
                matchStatus = BasketballMatchStatus.加时2;
                break;
            case 40:
                matchStatus = BasketballMatchStatus.加时;
                break;
            case 60:
                matchStatus = BasketballMatchStatus.延期;
                break;
            case 61:
                matchStatus = BasketballMatchStatus.推迟开赛;
                break;
            case 70:
                matchStatus = BasketballMatchStatus.取消;
                break;
            case 80:
                matchStatus = BasketballMatchStatus.中断;
                break;
            case 90:
                matchStatus = BasketballMatchStatus.弃赛;
                break;
            case 100:
                matchStatus = BasketballMatchStatus.完赛;
                break;
            case 110:
                matchStatus = BasketballMatchStatus.完赛1;
                break;
            // Unknown codes such as 50 or -1 come back as 未开赛, the same result as code 0, so a
            // caller cannot tell an unlisted code from a real not-started state.
            default:
                matchStatus = BasketballMatchStatus.未开赛;
                break;
        }
        return matchStatus;
    }

    /**
     * True only for 100 and 110, so both 完赛 and 完赛1 count as finished, while 弃赛 (90), 取消 (70) and
     * 中断 (80) return false.
     */
    public static boolean isFinishMatch(int value){
        return value == 100 || value == 110;
    }
}
