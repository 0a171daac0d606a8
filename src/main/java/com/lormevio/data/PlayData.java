/*
 * Holds twelve play strings, play0 through play11, each set and read on its own, and gathers them
 * into an array by position. getPlayValues sizes that array from the value count of
 * ElevenFiveActivity.PlayType and writes slot i from field play i, so index order follows the
 * field numbers.
 */
package com.lormevio.data;

import com.lormevio.lottery.ElevenFiveActivity;

public class PlayData {
    /**
     * Null until its setter runs; no defaults are given.
     */
    private String play0;
    private String play1;
    private String play2;
    private String play3;
    private String play4;
    private String play5;
    private String play6;
    private String play7;
    private String play8;
    private String play9;
    private String play10;
    private String play11;

    public String getPlay0() {
        return play0;
    }

    public void setPlay0(String play0) {
        this.play0 = play0;
    }

    public String getPlay1() {
        return play1;
    }

    public void setPlay1(String play1) {
        this.play1 = play1;
    }

    public String getPlay2() {
        return play2;
    }

    public void setPlay2(String play2) {
        this.play2 = play2;
    }

    public String getPlay3() {
        return play3;
    }

    public void setPlay3(String play3) {
        this.play3 = play3;
    }

    public String getPlay4() {
        return play4;
    }

    public void setPlay4(String play4) {
        this.play4 = play4;
    }

    public String getPlay5() {
        return play5;
    }

    public void setPlay5(String play5) {
        this.play5 = play5;
    }

    public String getPlay6() {
        return play6;
    }

    public void setPlay6(String play6) {
        this.play6 = play6;
    }

    public String getPlay7() {
        return play7;
    }

    public void setPlay7(String play7) {
        this.play7 = play7;
    }

    public String getPlay8() {
        return play8;
    }

    public void setPlay8(String play8) {
        this.play8 = play8;
    }

    public String getPlay9() {
        return play9;
    }

    public void setPlay9(String play9) {
        this.play9 = play9;
    }

    public String getPlay10() {
        return play10;
    }

    public void setPlay10(String play10) {
        this.play10 = play10;
    }

    public String getPlay11() {
        return play11;
    }

    public void setPlay11(String play11) {
        this.play11 = play11;
    }

    public String[] getPlayValues() {
        // The array length comes from the enum, not from the twelve fields: with fewer than 12
        // constants the writes below throw ArrayIndexOutOfBoundsException, and with more the extra
        // slots stay null.
        String[] values = new String[ElevenFiveActivity.PlayType.values().length];
        // Each slot holds the field value as is, so an unset play comes back as null, e.g. with
        // only play3 set, index 3 alone is non-null.
        values[0] = getPlay0();
        values[1] = getPlay1();
        values[2] = getPlay2();
        values[3] = getPlay3();
        values[4] = getPlay4();
        values[5] = getPlay5();
        values[6] = getPlay6();
        values[7] = getPlay7();
        values[8] = getPlay8();
        values[9] = getPlay9();
        values[10] = getPlay10();
        values[11] = getPlay11();
        return values;
    }
}
