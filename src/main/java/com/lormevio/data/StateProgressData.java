package com.lormevio.data;

public class StateProgressData {
    private String kaijiangTime;
    private String percent;
    private String progress;
    private String state;
    private String stateCode;
    private String stateDes;
    private String stateInfo;
    private String statePercent;
    private String statePoint;

    public String getKaijiangTime() {
        return kaijiangTime;
    }

    public void setKaijiangTime(String kaijiangTime) {
        this.kaijiangTime = kaijiangTime;
    }

    public String getPercent() {
        return percent;
    }

    public String getProgress() {
        return progress;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateDes(String stateDes) {
        this.stateDes = stateDes;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStatePercent(String statePercent) {
        this.statePercent = statePercent;
    }

    public void setStatePoint(String statePoint) {
        this.statePoint = statePoint;
    }
}
