/*
 * Serializable container of six lists of FbZhuData plus an itemid string. Three lists carry plain
 * names and three carry the same names with an rq prefix. Getters return the stored list itself
 * and setters keep the reference they are given, so edits made by a caller to either list show up
 * in this object. Any list stays null until its setter runs.
 */
package com.lormevio.lottery.yczs.data;

import com.lormevio.data.FbZhuData;

import java.io.Serializable;
import java.util.ArrayList;

public class YczsPeiduiData implements Serializable{
    private ArrayList<FbZhuData> sheng;
    private ArrayList<FbZhuData> ping;
    private ArrayList<FbZhuData> fu;
    /**
     * The rq-prefixed lists match sheng, ping and fu one for one by name, but nothing here keeps
     * the two groups the same size or in step.
     */
    private ArrayList<FbZhuData> rqsheng;
    private ArrayList<FbZhuData> rqping;
    private ArrayList<FbZhuData> rqfu;
    /**
     * Plain string with no format check; null until setItemid is called.
     */
    private String itemid;

    public ArrayList<FbZhuData> getSheng() {
        return sheng;
    }

    public void setSheng(ArrayList<FbZhuData> sheng) {
        this.sheng = sheng;
    }

    public ArrayList<FbZhuData> getPing() {
        return ping;
    }

    public void setPing(ArrayList<FbZhuData> ping) {
        this.ping = ping;
    }

    public ArrayList<FbZhuData> getFu() {
        return fu;
    }

    public void setFu(ArrayList<FbZhuData> fu) {
        this.fu = fu;
    }

    public ArrayList<FbZhuData> getRqsheng() {
        return rqsheng;
    }

    public void setRqsheng(ArrayList<FbZhuData> rqsheng) {
        this.rqsheng = rqsheng;
    }

    public ArrayList<FbZhuData> getRqping() {
        return rqping;
    }

    public void setRqping(ArrayList<FbZhuData> rqping) {
        this.rqping = rqping;
    }

    public ArrayList<FbZhuData> getRqfu() {
        return rqfu;
    }

    public void setRqfu(ArrayList<FbZhuData> rqfu) {
        this.rqfu = rqfu;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
