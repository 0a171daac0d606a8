/*
 * Holds one draw result as five strings: the drawn code list, two markers, kaijiangNum and an
 * extra value. Every setter turns null into an empty string, so the getters never return null and
 * callers can test with isEmpty() directly.
 */
package com.lormevio.data;

public class LotteryCodeInfo {

    /**
     * 开奖号码
     */
    private String codeList = "";
    /**
     * sfc或rx9第一个标示
     */
    private String msg1 = "";
    /**
     * sfc或rx9第二个标示
     */
    private String msg2 = "";
    private String kaijiangNum = "";
    private String extra = "";

    /**
     * Only null is replaced; an empty or blank string is stored as given.
     */
    public void setCodeList(String codeList) {
        if (codeList == null){
            this.codeList = "";
            return;
        }
        this.codeList = codeList;
    }

    public String getCodeList() {
        return codeList;
    }
    public void setMsg1(String msg1) {
        if (msg1 == null){
            this.msg1 = "";
            return;
        }
        this.msg1 = msg1;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg2(String msg2) {
        if (msg2 == null){
            this.msg2 = "";
            return;
        }
        this.msg2 = msg2;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setKaijiangNum(String kaijiangNum) {
        if (kaijiangNum == null){
            this.kaijiangNum = "";
            return;
        }
        this.kaijiangNum = kaijiangNum;
    }

    public String getKaijiangNum() {
        return kaijiangNum;
    }

    public void setExtra(String extra) {
        if (extra == null){
            this.extra = "";
            return;
        }
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Leaves out extra, printing only the first four fields.
     */
    @Override
    public String toString() {
        return "mCodeList="+codeList+",mMsg1="+msg1+",mMsg2="+msg2+",mKaijiangNum="+kaijiangNum;
    }
}
