/*
 * Keeps up to ten play-type names in numbered slots and returns them as an array whose length
 * follows the CSPlayType enum. The slots are filled through independent setters and may be null.
 */
package com.lormevio.data;

import com.lormevio.lottery.ConstantlyActivity;

/**
 * 玩法名称存放数据载体
 */
public class PlayTypeHolder {

    private String playOne;

    private String playTwo;

    private String playThree;

    private String playFour;

    private String playFive;

    private String playSix;

    private String playSeven;

    private String playEight;

    private String playNine;

    private String playTen;

    /**
     * Returns null until setPlayOne is called; no default name is supplied.
     */
    public String getPlayOne() {
        return playOne;
    }

    public void setPlayOne(String playOne) {
        this.playOne = playOne;
    }

    public String getPlayTwo() {
        return playTwo;
    }

    public void setPlayTwo(String playTwo) {
        this.playTwo = playTwo;
    }

    public String getPlayThree() {
        return playThree;
    }

    public void setPlayThree(String playThree) {
        this.playThree = playThree;
    }

    public String getPlayFour() {
        return playFour;
    }

    public void setPlayFour(String playFour) {
        this.playFour = playFour;
    }

    public String getPlayFive() {
        return playFive;
    }

    public void setPlayFive(String playFive) {
        this.playFive = playFive;
    }

    public String getPlaySix() {
        return playSix;
    }

    public void setPlaySix(String playSix) {
        this.playSix = playSix;
    }

    public String getPlaySeven() {
        return playSeven;
    }

    public void setPlaySeven(String playSeven) {
        this.playSeven = playSeven;
    }

    public String getPlayEight() {
        return playEight;
    }

    public void setPlayEight(String playEight) {
        this.playEight = playEight;
    }

    public String getPlayNine() {
        return playNine;
    }

    public void setPlayNine(String playNine) {
        this.playNine = playNine;
    }

    public String getPlayTen() {
        return playTen;
    }

    public void setPlayTen(String playTen) {
        this.playTen = playTen;
    }

    /**
     * 拿到所有的玩法名字
     */
    public String[] getPlayTypeNames(){
        // The array length comes from CSPlayType.values(), while exactly ten slots are written
        // below. The enum must have at least ten constants, or the write to index 9 throws
        // ArrayIndexOutOfBoundsException; with more than ten, the extra entries stay null.
        String[] playTypes = new String[ConstantlyActivity.CSPlayType.values().length];
        // Slots follow field order, playOne at index 0 through playTen at index 9, so index i
        // holds the name set through the (i+1)-th setter, and unset slots come back as null.
        playTypes[0] = getPlayOne();
        playTypes[1] = getPlayTwo();
        playTypes[2] = getPlayThree();
        playTypes[3] = getPlayFour();
        playTypes[4] = getPlayFive();
        playTypes[5] = getPlaySix();
        playTypes[6] = getPlaySeven();
        playTypes[7] = getPlayEight();
        playTypes[8] = getPlayNine();
        playTypes[9] = getPlayTen();
        return playTypes;
    }
}
