/*
 * Holds an id and a "|"-separated codes string. When codes is set to a non-empty value, it is
 * split into up to five value fields.
 */
package com.lormevio.lottery.shendan.data;

import android.text.TextUtils;

public class SpValueData {
    private String id;
    private String codes;


    private String value5;
    private String value1;
    private String value2;
    private String value4;
    private String value3;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 按 "|" 拆分，依次填入 value1 至 value5
     */
    public void setCodes(String codes) {
        // A null or empty argument is ignored entirely, so codes and all five values keep their
        // earlier contents.
        if (!TextUtils.isEmpty(codes)) {
            this.codes = codes;

            // String.split drops trailing empty parts, so "a||" sets only value1. A leading empty
            // part is kept, so "|b" sets value1 to "" and value2 to "b". An input of just "|"
            // yields an empty array, which stores codes but sets no value.
            String[] strings = codes.split("\\|");
            if (strings != null && strings.length > 0) {
                // Parts beyond the fifth are ignored, and values without a matching part are not
                // cleared. After "a|b|c|d|e" and then "x", value1 becomes "x" while value2 to
                // value5 still hold "b" to "e".
                for (int i = 0; i < strings.length; i++) {
                    if (i == 0) {
                        setValue1(strings[0]);
                    } else if (i == 1) {
                        setValue2(strings[1]);
                    } else if (i == 2) {
                        setValue3(strings[2]);
                    }else if (i == 3) {
                        setValue4(strings[3]);
                    }else if (i == 4) {
                        setValue5(strings[4]);
                    }
                }

            }
        }
    }

    /**
     * Only id and the raw codes are printed. The split values do not appear.
     */
    @Override
    public String toString() {
        return "SpvalueData{" +
                "id='" + id + '\'' +
                ", codes='" + codes + '\'' +
                '}';
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }
}
