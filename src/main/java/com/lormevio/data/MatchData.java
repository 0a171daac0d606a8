/*
 * Serializable holder for a country name, id and one other country string, a match state, two int
 * fields and a sale flag. Its static copyData builds an independent duplicate field by field.
 */
package com.lormevio.data;

import java.io.Serializable;

public class MatchData implements Serializable{
    private static final long serialVersionUID = -3145497147780743502L;

    private String countryName ;
    
    private String countryId;
    
    private String countrySp;
    
    private String matchState;
    
    /**
     * matchImg and offsaleImg are ints with no initializer, so they read 0 until they are set, and
     * copyData copies them by value.
     */
    private int matchImg;
    
    private int offsaleImg;
    
    private String rs;
    
    private String isale;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountrySp() {
        return countrySp;
    }

    public void setCountrySp(String countrySp) {
        this.countrySp = countrySp;
    }

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public int getMatchImg() {
        return matchImg;
    }

    public void setMatchImg(int matchImg) {
        this.matchImg = matchImg;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getIsale() {
        return isale;
    }

    public void setIsale(String isale) {
        this.isale = isale;
    }

    public int getOffsaleImg() {
        return offsaleImg;
    }

    public void setOffsaleImg(int offsaleImg) {
        this.offsaleImg = offsaleImg;
    }

    @Override
    public String toString() {
        return "MatchData [countryName=" + countryName + ", countryId="
                + countryId + ", countrySp=" + countrySp + ", matchState="
                + matchState + ", matchImg=" + matchImg + ", offsaleImg="
                + offsaleImg + ", rs=" + rs + ", isale=" + isale + "]";
    }
    
    /**
     * Copies all eight fields into a new object through the getters and setters. Strings are
     * immutable and ints are values, so later setter calls on either object never affect the
     * other. A null argument throws NullPointerException at the first getter. Any field added to
     * the class must also be copied here, or copies will lose it.
     */
    public static MatchData copyData(MatchData matchData)
    {
        MatchData md = new MatchData();
        md.setCountryId(matchData.getCountryId());
        md.setCountryName(matchData.getCountryName());
        md.setCountrySp(matchData.getCountrySp());
        md.setIsale(matchData.getIsale());
        md.setMatchImg(matchData.getMatchImg());
        md.setMatchState(matchData.getMatchState());
        md.setOffsaleImg(matchData.getOffsaleImg());
        md.setRs(matchData.getRs());
        return md;
    }
    
}
