/*
 * Holds eighteen numbered statistic strings and moves them between Android components as a
 * Parcelable. Setters store values as given, while getters substitute "0" for a missing value, so
 * display code receives a string and not null. The parcel constructor and writeToParcel must list
 * the fields in the same order, because a Parcel stores strings by position only. The CREATOR is
 * what the framework calls to rebuild an instance from that stream.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PBPTechnicalStatistics implements Parcelable {

    /**
     * Each field stays null until its setter or the parcel constructor assigns it; nothing here
     * parses or checks that the text is numeric.
     */
    private String stat1;
    private String stat2;
    private String stat3;
    private String stat4;
    private String stat5;
    private String stat6;
    private String stat7;
    private String stat8;
    private String stat9;
    private String stat10;
    private String stat11;
    private String stat12;
    private String stat13;
    private String stat14;
    private String stat15;
    private String stat16;
    private String stat17;
    private String stat18;

    public String getStat1() {
        // Only null becomes "0" here and in the getters for stat2 through stat16; an empty string
        // is returned as "", unlike stat17 and stat18.
        return stat1 == null ? "0" : stat1;
    }

    public void setStat1(String stat1) {
        this.stat1 = stat1;
    }

    public String getStat2() {
        return stat2 == null ? "0" : stat2;
    }

    public void setStat2(String stat2) {
        this.stat2 = stat2;
    }

    public String getStat3() {
        return stat3 == null ? "0" : stat3;
    }

    public void setStat3(String stat3) {
        this.stat3 = stat3;
    }

    public String getStat4() {
        return stat4 == null ? "0" : stat4;
    }

    public void setStat4(String stat4) {
        this.stat4 = stat4;
    }

    public String getStat5() {
        return stat5 == null ? "0" : stat5;
    }

    public void setStat5(String stat5) {
        this.stat5 = stat5;
    }

    public String getStat6() {
        return stat6 == null ? "0" : stat6;
    }

    public void setStat6(String stat6) {
        this.stat6 = stat6;
    }

    public String getStat7() {
        return stat7 == null ? "0" : stat7;
    }

    public void setStat7(String stat7) {
        this.stat7 = stat7;
    }

    public String getStat8() {
        return stat8 == null ? "0" : stat8;
    }

    public void setStat8(String stat8) {
        this.stat8 = stat8;
    }

    public String getStat9() {
        return stat9 == null ? "0" : stat9;
    }

    public void setStat9(String stat9) {
        this.stat9 = stat9;
    }

    public String getStat10() {
        return stat10 == null ? "0" : stat10;
    }

    public void setStat10(String stat10) {
        this.stat10 = stat10;
    }

    public String getStat11() {
        return stat11 == null ? "0" : stat11;
    }

    public void setStat11(String stat11) {
        this.stat11 = stat11;
    }

    public String getStat12() {
        return stat12 == null ? "0" : stat12;
    }

    public void setStat12(String stat12) {
        this.stat12 = stat12;
    }

    public String getStat13() {
        return stat13 == null ? "0" : stat13;
    }

    public void setStat13(String stat13) {
        this.stat13 = stat13;
    }

    public String getStat14() {
        return stat14 == null ? "0" : stat14;
    }

    public void setStat14(String stat14) {
        this.stat14 = stat14;
    }

    public String getStat15() {
        return stat15 == null ? "0" : stat15;
    }

    public void setStat15(String stat15) {
        this.stat15 = stat15;
    }

    public String getStat16() {
        return stat16 == null ? "0" : stat16;
    }

    public void setStat16(String stat16) {
        this.stat16 = stat16;
    }

    public String getStat17() {
        // TextUtils.isEmpty treats both null and "" as missing, so an unset or empty stat17 reads
        // as "0"; getStat18 follows the same rule.
        return TextUtils.isEmpty(stat17) ? "0" : stat17;
    }

    public void setStat17(String stat17) {
        this.stat17 = stat17;
    }

    public String getStat18() {
        return TextUtils.isEmpty(stat18) ? "0" : stat18;
    }

    public void setStat18(String stat18) {
        this.stat18 = stat18;
    }

    /**
     * Used when the object is filled through setters; every field starts as null, which the
     * getters report as "0".
     */
    public PBPTechnicalStatistics() {
    }

    /**
     * Reads the eighteen strings back in exactly the order writeToParcel wrote them; inserting,
     * removing or reordering a field on one side only would shift every later value into the wrong
     * field.
     */
    public PBPTechnicalStatistics(Parcel in) {
        stat1 = in.readString();
        stat2 = in.readString();
        stat3 = in.readString();
        stat4 = in.readString();
        stat5 = in.readString();
        stat6 = in.readString();
        stat7 = in.readString();
        stat8 = in.readString();
        stat9 = in.readString();
        stat10 = in.readString();
        stat11 = in.readString();
        stat12 = in.readString();
        stat13 = in.readString();
        stat14 = in.readString();
        stat15 = in.readString();
        stat16 = in.readString();
        stat17 = in.readString();
        stat18 = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, since all content is plain
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Raw field values are written, not the getter defaults, so a null field arrives as null
        // on the other side and still reads as "0" through its getter.
        dest.writeString(stat1);
        dest.writeString(stat2);
        dest.writeString(stat3);
        dest.writeString(stat4);
        dest.writeString(stat5);
        dest.writeString(stat6);
        dest.writeString(stat7);
        dest.writeString(stat8);
        dest.writeString(stat9);
        dest.writeString(stat10);
        dest.writeString(stat11);
        dest.writeString(stat12);
        dest.writeString(stat13);
        dest.writeString(stat14);
        dest.writeString(stat15);
        dest.writeString(stat16);
        dest.writeString(stat17);
        dest.writeString(stat18);
    }

    /**
     * The framework looks up this public static field by name to rebuild instances;
     * createFromParcel delegates to the parcel constructor and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<PBPTechnicalStatistics> CREATOR = new Creator<PBPTechnicalStatistics>() {
        @Override
        public PBPTechnicalStatistics createFromParcel(Parcel in) {
            return new PBPTechnicalStatistics(in);
        }

        @Override
        public PBPTechnicalStatistics[] newArray(int size) {
            return new PBPTechnicalStatistics[size];
        }
    };
}
