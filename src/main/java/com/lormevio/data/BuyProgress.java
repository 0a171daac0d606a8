/*
 * Progress of a purchase held as four text values (a draw time, a state description, a percentage
 * and a point), each assigned through its own setter.
 */
package com.lormevio.data;

public class BuyProgress {
    private String kaijiangTime;
    private String stateDes;
    private String statePercent;
    private String statePoint;

    public void setKaijiangTime(String kaijiangTime) {
        this.kaijiangTime = kaijiangTime;
    }

    public void setStateDes(String stateDes) {
        this.stateDes = stateDes;
    }

    public void setStatePercent(String statePercent) {
        this.statePercent = statePercent;
    }

    public void setStatePoint(String statePoint) {
        this.statePoint = statePoint;
    }
}
