/*
 * Account display pair of a logo and a nick id, both text, each with a plain getter and setter and
 * no checks on the value.
 */
package com.lormevio.data;

public class LormevioAccountData {
    private String logo;
    private String nickid;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickid() {
        return nickid;
    }

    public void setNickid(String nickid) {
        this.nickid = nickid;
    }
}
