/*
 * Maps numeric basketball match status codes to named constants and back. value() returns the code
 * given to each constant, and getMatchStatus turns a code into its constant through an explicit
 * switch. Any code that is not listed, such as 20 or -1, falls back to 未开赛, the same constant as
 * code 0. A new constant needs both an entry above and a case below; without the case, its code
 * maps to 未开赛.
 */
package com.lormevio.data;

public enum BasketMatchStatus {

    未开赛(0),
    进行1(13),
    进行2(14),
    进行3(15),
    进行4(16),
    暂停(30),
    第1节结束(31),
    中场(32),
    第3节结束(33),
    加时1(34),
    加时2(35),
    加时(40),
    延期(60),
    弃赛(90),
    完赛(100),
    完赛1(110);

    /**
     * Set once by the constructor, so the initial 0 is always overwritten.
     */
    private int value = 0;

    private BasketMatchStatus(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static BasketMatchStatus getMatchStatus(int matchValue){
        BasketMatchStatus state;
        switch (matchValue){
            case 0:
                state = BasketMatchStatus.未开赛;
                break;
            case 13:
                state = BasketMatchStatus.进行1;
                break;
            case 14:
                state = BasketMatchStatus.进行2;
                break;
            case 15:
                state = BasketMatchStatus.进行3;
                break;
            case 16:
                state = BasketMatchStatus.进行4;
                break;
            case 30:
                state = BasketMatchStatus.暂停;
                break;
            case 31:
                state = BasketMatchStatus.第1节结束;
                break;
            case 32:
                state = BasketMatchStatus.中场;
                break;
            case 33:
                state = BasketMatchStatus.第3节结束;
                break;
            case 34:
                state = BasketMatchStatus.加时1;
                break;
            case 35:
                state = BasketMatchStatus.加时2;
                break;
            case 40:
                state = BasketMatchStatus.加时;
                break;
            case 60:
                state = BasketMatchStatus.延期;
                break;
            case 90:
                state = BasketMatchStatus.弃赛;
                break;
            case 100:
                state = BasketMatchStatus.完赛;
                break;
            case 110:
                state = BasketMatchStatus.完赛1;
                break;
            // On return, an unknown code cannot be told apart from a real 0.
            default:
                state = BasketMatchStatus.未开赛;
                break;
        }
        return state;
    }
}
