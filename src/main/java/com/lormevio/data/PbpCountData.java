package com.lormevio.data;

import java.util.List;

public class PbpCountData {
    private String jcount;
    private List<PbpCountData.Pcount.EventPcount> pcount;
    private String score;

    public String getJcount() {
        return jcount;
    }

    public List<PbpCountData.Pcount.EventPcount> getPcount() {
        return pcount;
    }

    public String getScore() {
        return score;
    }

    public static class Jcount {
    }

    public static class Pcount {
    }

    public static class ScoreInfo {
    }
}
