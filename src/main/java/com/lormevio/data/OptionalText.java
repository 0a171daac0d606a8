/*
 * Up to three text values, primary, secondary and tertiary, each null until set. Nothing requires
 * a lower slot to be filled before a higher one.
 */
package com.lormevio.data;

public class OptionalText {
    private String primary;
    private String secondary;
    private String tertiary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }
}
