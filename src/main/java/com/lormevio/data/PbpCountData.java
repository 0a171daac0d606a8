/*
 * Holds a parsed basketball statistics reply as a tree of plain holders: a parser fills it through
 * setters and a screen reads it through getters. Each of the three sections has its own head text
 * and then its rows. Jcount keeps a list of CountEntry rows of ten text cells, and Pcount keeps a
 * list of EventPcount groups, each with a desc and a list of strings. ScoreInfo keeps two
 * head/status pairs and two TeamData rows. Every value stays a String, so numbers such as quarter
 * scores are never parsed or checked here. Lists are stored and returned as the same reference and
 * are never copied.
 */
package com.lormevio.data;

import java.util.List;

/**
 * The basketball match statistics: the score by quarter (score), the net points (jcount) and the
 * scoring details of both teams (pcount). A section missing from the reply stays null.
 */
public class PbpCountData {
    /**
     * The three sections share no state, so filling one never touches another and a reply can
     * carry any subset of them.
     */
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

    /**
     * Section whose head text titles a table of CountEntry rows; the rows keep the order of the
     * list passed to setCounts.
     */
    public static class Jcount {
        private String desc;
        private String head;
        private List<CountEntry> counts;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        /**
         * Returns the stored list itself, or null before setCounts is called, so a caller that
         * changes the list also changes this section.
         */
        public List<CountEntry> getCounts() {
            return counts;
        }

        public void setCounts(List<CountEntry> counts) {
            this.counts = counts;
        }

        /**
         * One row of ten independent text cells, item1 to item10; nothing here ties a cell to a
         * column, so the reader decides which item goes where, and a cell the reply lacks stays
         * null.
         */
        public static class CountEntry {
            private String item1;
            private String item2;
            private String item3;
            private String item4;
            private String item5;
            private String item6;
            private String item7;
            private String item8;
            private String item9;
            private String item10;

            public String getItem1() {
                return item1;
            }

            public void setItem1(String item1) {
                this.item1 = item1;
            }

            public String getItem2() {
                return item2;
            }

            public void setItem2(String item2) {
                this.item2 = item2;
            }

            public String getItem3() {
                return item3;
            }

            public void setItem3(String item3) {
                this.item3 = item3;
            }

            public String getItem4() {
                return item4;
            }

            public void setItem4(String item4) {
                this.item4 = item4;
            }

            public String getItem5() {
                return item5;
            }

            public void setItem5(String item5) {
                this.item5 = item5;
            }

            public String getItem6() {
                return item6;
            }

            public void setItem6(String item6) {
                this.item6 = item6;
            }

            public String getItem7() {
                return item7;
            }

            public void setItem7(String item7) {
                this.item7 = item7;
            }

            public String getItem8() {
                return item8;
            }

            public void setItem8(String item8) {
                this.item8 = item8;
            }

            public String getItem9() {
                return item9;
            }

            public void setItem9(String item9) {
                this.item9 = item9;
            }

            public String getItem10() {
                return item10;
            }

            public void setItem10(String item10) {
                this.item10 = item10;
            }
        }
    }

    /**
     * Scoring-details section: pcounts holds one EventPcount group per entry, each pairing a desc
     * label with its own list of values.
     */
    public static class Pcount {
        private String desc;
        private String head;
        private List<EventPcount> pcounts;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public List<EventPcount> getPcounts() {
            return pcounts;
        }

        public void setPcounts(List<EventPcount> pcounts) {
            this.pcounts = pcounts;
        }

        /**
         * One group of the scoring details; the length of pdata is neither fixed nor checked here,
         * so a reader must not assume a count of values.
         */
        public static class EventPcount {
            private String desc;
            private List<String> pdata;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public List<String> getPdata() {
                return pdata;
            }

            public void setPdata(List<String> pdata) {
                this.pdata = pdata;
            }
        }
    }

    /**
     * Keeps two head/status pairs, head with status and head1 with status1, plus st, all as the
     * text given; gTeam and hTeam each hold one team's row.
     */
    public static class ScoreInfo {
        private String desc;
        private String head;
        private String status;
        private String st;
        private String head1;
        private String status1;
        /**
         * Both team rows use the same TeamData type, so which side a row belongs to comes only
         * from the field it is set into.
         */
        private TeamData gTeam;
        private TeamData hTeam;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getHead1() {
            return head1;
        }

        public void setHead1(String head1) {
            this.head1 = head1;
        }

        public String getStatus1() {
            return status1;
        }

        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public TeamData getGTeam() {
            return gTeam;
        }

        public void setGTeam(TeamData gTeam) {
            this.gTeam = gTeam;
        }

        public TeamData getHTeam() {
            return hTeam;
        }

        public void setHTeam(TeamData hTeam) {
            this.hTeam = hTeam;
        }

        /**
         * One team's row of the score table: first, second, third and four are four cells kept in
         * that order, followed by assistant1 to assistant3 and then down and up. Inside ScoreInfo
         * the simple name TeamData means this nested class and shadows com.lormevio.data.TeamData
         * from the same package, so code outside must name it PbpCountData.ScoreInfo.TeamData.
         */
        public static class TeamData {
            private String teamName;
            private String first;
            private String second;
            private String third;
            private String four;
            private String assistant1;
            private String assistant2;
            private String assistant3;
            private String down;
            private String up;

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public String getFirst() {
                return first;
            }

            public void setFirst(String first) {
                this.first = first;
            }

            public String getSecond() {
                return second;
            }

            public void setSecond(String second) {
                this.second = second;
            }

            public String getThird() {
                return third;
            }

            public void setThird(String third) {
                this.third = third;
            }

            public String getFour() {
                return four;
            }

            public void setFour(String four) {
                this.four = four;
            }

            public String getAssistant1() {
                return assistant1;
            }

            public void setAssistant1(String assistant1) {
                this.assistant1 = assistant1;
            }

            public String getAssistant2() {
                return assistant2;
            }

            public void setAssistant2(String assistant2) {
                this.assistant2 = assistant2;
            }

            public String getAssistant3() {
                return assistant3;
            }

            public void setAssistant3(String assistant3) {
                this.assistant3 = assistant3;
            }

            public String getDown() {
                return down;
            }

            public void setDown(String down) {
                this.down = down;
            }

            public String getUp() {
                return up;
            }

            public void setUp(String up) {
                this.up = up;
            }
        }
    }
}
