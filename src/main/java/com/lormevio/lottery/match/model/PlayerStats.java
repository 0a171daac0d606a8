/*
 * Holds one player's statistics line: name, type, haoma and the stat fields palyCount, score,
 * zhugong, huangpai and hongpai. Every field is a String, so numeric stats arrive as text and
 * callers must parse them; nothing here converts or validates them, and unset fields are null.
 */
package com.lormevio.lottery.match.model;

public class PlayerStats {

    private String name;
    /**
     * The field and its accessors use the spelling palyCount, so any mapping by name must use that
     * spelling.
     */
    private String palyCount;     //赛场数
    private String score;         //得分
    private String zhugong;         //助攻
    private String huangpai;        //黄牌
    private String hongpai;         //红牌
    private String type;
    private String haoma;



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHaoma() {
        return haoma;
    }

    public void setHaoma(String haoma) {
        this.haoma = haoma;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPalyCount() {
        return palyCount;
    }

    public void setPalyCount(String palyCount) {
        this.palyCount = palyCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getZhugong() {
        return zhugong;
    }

    public void setZhugong(String zhugong) {
        this.zhugong = zhugong;
    }

    public String getHuangpai() {
        return huangpai;
    }

    public void setHuangpai(String huangpai) {
        this.huangpai = huangpai;
    }

    public String getHongpai() {
        return hongpai;
    }

    public void setHongpai(String hongpai) {
        this.hongpai = hongpai;
    }
}
