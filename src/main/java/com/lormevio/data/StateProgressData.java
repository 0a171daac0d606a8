package com.lormevio.data;

/**
 * An order's progress (the jindu element): the node reached (state / stateCode), its percent
 * (progress / percent), the text shown for it and the draw time. The parsers set them under the
 * point, percent and des names, the screens read them under the others.
 */
public class StateProgressData {
    private String kaijiangTime;
    private String state;
    private String progress;
    private String stateInfo;

    public String getKaijiangTime() {
        return kaijiangTime;
    }

    public void setKaijiangTime(String kaijiangTime) {
        this.kaijiangTime = kaijiangTime;
    }

    public String getPercent() {
        return progress;
    }

    public String getProgress() {
        return progress;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return state;
    }

    public void setStateDes(String stateDes) {
        this.stateInfo = stateDes;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStatePercent(String statePercent) {
        this.progress = statePercent;
    }

    public void setStatePoint(String statePoint) {
        this.state = statePoint;
    }
}
