package com.lormevio.data;

import java.util.List;

/**
 * The basketball match statistics: the score by quarter (score), the net points (jcount) and the
 * scoring details of both teams (pcount). A section missing from the reply stays null.
 */
public class PbpCountData {
    private Jcount jcount;
    private Pcount pcount;
    private ScoreInfo score;

    public Jcount getJcount() {
        return jcount;
    }

    public void setJcount(Jcount jcount) {
        this.jcount = jcount;
    }

    public Pcount getPcount() {
        return pcount;
    }

    public void setPcount(Pcount pcount) {
        this.pcount = pcount;
    }

    public ScoreInfo getScore() {
        return score;
    }

    public void setScore(ScoreInfo score) {
        this.score = score;
    }

    public static class Jcount {

        public static class CountEntry {
        }
    }

    public static class Pcount {

        public static class EventPcount {
        }
    }

    public static class ScoreInfo {

        public static class TeamData {
        }
    }
}
