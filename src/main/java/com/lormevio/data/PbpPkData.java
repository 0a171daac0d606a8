/*
 * Holds three optional sections of a reply, each a holder around a list. The injury section lists
 * AbsenceEntry rows of player, team and reason. The player section nests twice, from PlayerInfo
 * through PlayerGroup to PlayerStats, which gives grouped per-player rows. The team section lists
 * TechData rows of title, heading and extra. Sections are filled independently through setters and
 * stay null when never set, every leaf value is text, and each list is kept and returned as the
 * reference passed in.
 */
package com.lormevio.data;

import java.util.List;

public class PbpPkData {
    private Absence injury;
    private PlayerInfo player;
    private TechInfo team;

    public Absence getInjury() {
        return injury;
    }

    public void setInjury(Absence injury) {
        this.injury = injury;
    }

    public PlayerInfo getPlayer() {
        return player;
    }

    public void setPlayer(PlayerInfo player) {
        this.player = player;
    }

    public TechInfo getTeam() {
        return team;
    }

    public void setTeam(TechInfo team) {
        this.team = team;
    }

    /**
     * Absence section: absenceDatas holds one entry per absent player, in the order the list was
     * given.
     */
    public static class Absence {
        private List<AbsenceEntry> absenceDatas;
        private String desc;
        private String head;

        /**
         * Returns the list passed to setAbsenceDatas rather than a copy, or null before that call.
         */
        public List<AbsenceEntry> getAbsenceDatas() {
            return absenceDatas;
        }

        public void setAbsenceDatas(List<AbsenceEntry> absenceDatas) {
            this.absenceDatas = absenceDatas;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setHead(String head) {
            this.head = head;
        }

        /**
         * One absence row; each row carries its own teamName, so the list itself has no per-team
         * split, and a screen that groups rows by team must do so from this field.
         */
        public static class AbsenceEntry {
            private String playerName;
            private String reason;
            private String teamName;

            public String getPlayerName() {
                return playerName;
            }

            public void setPlayerName(String playerName) {
                this.playerName = playerName;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

        }

    }

    /**
     * Player section: pinfoDatas holds PlayerGroup blocks, each a desc label over its own list of
     * PlayerStats, so one reply can carry several separately labelled groups.
     */
    public static class PlayerInfo {
        private String desc;
        private String head;
        private List<PlayerGroup> pinfoDatas;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public List<PlayerGroup> getPinfoDatas() {
            return pinfoDatas;
        }

        public void setPinfoDatas(List<PlayerGroup> pinfoDatas) {
            this.pinfoDatas = pinfoDatas;
        }

        public static class PlayerGroup {
            private String desc;
            private List<PlayerStats> playerDatas;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public List<PlayerStats> getPlayerDatas() {
                return playerDatas;
            }

            public void setPlayerDatas(List<PlayerStats> playerDatas) {
                this.playerDatas = playerDatas;
            }

            /**
             * One player's line: name, score and time plus three extra statistics. All of them
             * stay text, so a caller that ranks by score must parse the values first, because as
             * strings "9" sorts after "10".
             */
            public static class PlayerStats {
                private String extraStat1;
                private String extraStat2;
                private String extraStat3;
                private String playerName;
                private String score;
                private String time;

                public String getExtraStat1() {
                    return extraStat1;
                }

                public void setExtraStat1(String extraStat1) {
                    this.extraStat1 = extraStat1;
                }

                public String getExtraStat2() {
                    return extraStat2;
                }

                public void setExtraStat2(String extraStat2) {
                    this.extraStat2 = extraStat2;
                }

                public String getExtraStat3() {
                    return extraStat3;
                }

                public void setExtraStat3(String extraStat3) {
                    this.extraStat3 = extraStat3;
                }

                public String getPlayerName() {
                    return playerName;
                }

                public void setPlayerName(String playerName) {
                    this.playerName = playerName;
                }

                public String getScore() {
                    return score;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

            }

        }

    }

    /**
     * Team section: teamDatas holds TechData rows; unlike the other two sections it has a desc but
     * no head field.
     */
    public static class TechInfo {
        private String desc;
        private List<TechData> teamDatas;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<TechData> getTeamDatas() {
            return teamDatas;
        }

        public void setTeamDatas(List<TechData> teamDatas) {
            this.teamDatas = teamDatas;
        }

        /**
         * One row of the team section with three text fields, title, heading and extra, stored
         * exactly as given.
         */
        public static class TechData {
            private String extra;
            private String heading;
            private String title;

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public String getHeading() {
                return heading;
            }

            public void setHeading(String heading) {
                this.heading = heading;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

        }

    }
}
