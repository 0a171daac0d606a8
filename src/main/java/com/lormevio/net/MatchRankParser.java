/*
 * Parses a match ranking reply into one MatchData2 and sends it to the handler as message 176.
 * Parsing works as a state machine. Resp supplies the home and away team ids, and the section tags
 * rank, jf, jq and next set the current type. Inside jq and next, a rows block picks the team
 * through teamType, and each row is routed by type and team to parsePlayer, parseMatchData or
 * parseNextList. End tags reset type and teamType, and a jq or next row with no known team aborts
 * parsing without sending anything.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.MatchData2;
import com.lormevio.data.MatchData2.PlayerEvent;
import com.lormevio.data.SectionInfo;
import com.lormevio.data.SectionInfo.PlayerEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchRankParser extends ApiRequest {
    /**
     * Shared counter, used only by the static initializers below to hand out distinct section ids.
     */
    private static int constantCounter = 0;

    /**
     * Static initializers run in order, so rankType is 1, jfType 2, jqType 3 and nextType 4; none
     * can equal the -1 that means no section.
     */
    private static final int rankType = ++constantCounter;
    private static final int jfType = ++constantCounter;
    private static final int jqType = ++constantCounter;
    private static final int nextType = ++constantCounter;

    public MatchRankParser(Context context, Handler handler, String url) {
        super(context, handler, url);
        // Switches this request to GET.
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        MatchData2 matchData2 = new MatchData2();

        int eventType = parser.getEventType();
        // Id of the current section; -1 outside any known section.
        int type = -1;

        // 1 = home team, 0 = away team, -1 = not inside a team block
        int teamType = -1;
        // Filled from the Resp element's hid and gid attributes. Rows must come after Resp to
        // match, because equals against a null id is always false.
        String homeId = null;
        String awayId = null;

        while (XmlPullParser.END_DOCUMENT != eventType) {

            final String tagName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("rank".equals(tagName)) {
                        type = rankType;
                    } else if ("jf".equals(tagName)) {
                        type = jfType;
                        // The jf element itself carries the header of the first-half section, so
                        // the section is created here and later jf rows fill its player list.
                        SectionInfo info = new SectionInfo();
                        String c0 = parser.getAttributeValue(null, "c0");
                        String c3 = parser.getAttributeValue(null, "c3");
                        String c4 = parser.getAttributeValue(null, "desc");
                        info.setNote(c0);
                        info.setSubtitle(c3);
                        info.setTitle(c4);
                        matchData2.setFirstHalf(info);
                    } else if ("jq".equals(tagName)) {
                        type = jqType;
                    } else if ("next".equals(tagName)) {
                        type = nextType;
                    } else if ("rows".equals(tagName)) {
                        final String tid = parser.getAttributeValue(null, "tid");
                        // A rows element without a tid is ignored and leaves teamType unchanged.
                        if (!TextUtils.isEmpty(tid)) {
                            if (type == jqType) {
                                // Inside jq each team gets its own section. A tid equal to homeId
                                // goes to setSecondHalf with teamType 1, and a tid equal to awayId
                                // goes to setOvertime with teamType 0; any other tid builds a
                                // section that is then dropped.
                                SectionInfo info = new SectionInfo();
                                info.setSummary(tid);
                                info.setTeamName(parser.getAttributeValue(null, "tname"));
                                String c0 = parser.getAttributeValue(null, "c0");
                                String c3 = parser.getAttributeValue(null, "c3");
                                String c4 = parser.getAttributeValue(null, "desc");
                                info.setNote(c0);
                                info.setSubtitle(c3);
                                info.setTitle(c4);
                                if (tid.equals(homeId)) {
                                    matchData2.setSecondHalf(info);
                                    teamType = 1;
                                } else if (tid.equals(awayId)) {
                                    matchData2.setOvertime(info);
                                    teamType = 0;
                                }
                            } else if (type == nextType) {
                                // Inside next each team gets a new empty event list, which the
                                // following row elements fill through parseNextList.
                                List<MatchData2.PlayerEvent> playerEvents = new ArrayList<>();
                                if (tid.equals(homeId)) {
                                    matchData2.setHomeEvents(playerEvents);
                                    teamType = 1;
                                } else if (tid.equals(awayId)) {
                                    matchData2.setAwayEvents(playerEvents);
                                    teamType = 0;
                                }
                            }
                        }
                    } else if ("row".equals(tagName)) {
                        if (type == rankType) {
                            // Rank rows are matched to a team by their own tid attribute, not by
                            // teamType.
                            parsePlayer(parser, matchData2, homeId, awayId);
                        } else if (type == jqType) {
                            // A jq row outside a recognised team block stops the whole parse. The
                            // method returns before the final message, so the handler receives
                            // nothing for this reply.
                            if (teamType == -1) {
                                logError("未知队伍");
                                return;
                            }
                            // teamType 0 selects the away section stored through setOvertime;
                            // otherwise the home section from setSecondHalf is used.
                            SectionInfo info = teamType == 0 ? matchData2
                                    .getOvertime() : matchData2.getSecondHalf();
                            parseMatchData(parser, info);
                        } else if (type == jfType) {
                            // All rows under jf go to the single section created when jf opened.
                            if (matchData2.getFirstHalf() != null) {
                                parseMatchData(parser, matchData2.getFirstHalf());
                            } else {
                                logError("交锋数据异常");
                            }
                        } else if (type == nextType) {
                            if (teamType == -1) {
                                logError("未知队伍");
                                return;
                            }
                            // teamType 0 selects the away event list, and 1 the home list.
                            parseNextList(parser, teamType == 0 ? matchData2
                                    .getAwayEvents() : matchData2.getHomeEvents());
                        } else {
                            logError("解析row--未知type");
                        }
                    } else if ("Resp".equals(tagName)) {
                        // These become the home and away ids used by every later tid comparison.
                        homeId = parser.getAttributeValue(null, "hid");
                        awayId = parser.getAttributeValue(null, "gid");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("rank".equals(tagName) || "jf".equals(tagName)
                            || "jq".equals(tagName) || "next".equals(tagName)) {
                        // Closing a section clears both the type and the team, so a stray row
                        // afterwards falls to the unknown-type branch instead of being filed under
                        // the old section.
                        teamType = type = -1;
                    } else if ("rows".equals(tagName)) {
                        // Closing a team block clears only the team; the section type stays until
                        // the section's own end tag.
                        teamType = -1;
                    }
                    break;
            }

            eventType = parser.next();
        }

        // Sent once, after the whole document, with the filled MatchData2 as obj; sections that
        // never appeared stay unset.
        getHandler().obtainMessage(176, matchData2).sendToTarget();
    }

    /**
     * Builds a TeamStats from a rank row and stores it as home or away stats by comparing the
     * row's tid with homeId and awayId. A row with an empty tid, or a tid that matches neither id,
     * is skipped.
     */
    private void parsePlayer(XmlPullParser parser, MatchData2 matchData2, String homeId,
                             String awayId) {
        final String pid = parser.getAttributeValue(null, "tid");
        if (TextUtils.isEmpty(pid)) {
            logError("未知pid->" + pid);
        } else {
            // Attributes follow the setters as written: tid goes to setPasses and tname to
            // setGoals, then s3, s0, j3, j0, status and rank go to the following setters in order.
            MatchData2.TeamStats stats = new MatchData2.TeamStats();
            stats.setPasses(pid);
            stats.setGoals(parser.getAttributeValue(null, "tname"));
            stats.setShots(parser.getAttributeValue(null, "s3"));
            stats.setFouls(parser.getAttributeValue(null, "s0"));
            stats.setCorners(parser.getAttributeValue(null, "j3"));
            stats.setYellowCards(parser.getAttributeValue(null, "j0"));
            stats.setRedCards(parser.getAttributeValue(null, "status"));
            stats.setPossession(parser.getAttributeValue(null, "rank"));

            if (pid.equals(homeId)) {
                matchData2.setHomeStats(stats);
            } else if (pid.equals(awayId)) {
                matchData2.setAwayStats(stats);
            } else {
                logError("未知pid->" + pid);
            }
        }
    }

    /**
     * Appends one PlayerEntry built from the row's attributes to the given section's player list.
     * If the section or its player list is null, the row is dropped, so the list must exist before
     * that section's rows arrive.
     */
    private void parseMatchData(XmlPullParser parser, SectionInfo data) {
        if (data == null || data.getPlayers() == null) {
            logError("empty PbpBBMatchDataItem");
        } else {
            PlayerEntry entry = new PlayerEntry();

            entry.setName(parser.getAttributeValue(null, "mname"));
            entry.setNumber(parser.getAttributeValue(null, "mtime"));
            entry.setPosition(parser.getAttributeValue(null, "gname"));
            entry.setAge(parser.getAttributeValue(null, "score"));
            entry.setSchool(parser.getAttributeValue(null, "hname"));
            entry.setHeight(parser.getAttributeValue(null, "rf"));
            entry.setWeight(parser.getAttributeValue(null, "dx"));
            entry.setNation(parser.getAttributeValue(null, "hid"));
            entry.setClub(parser.getAttributeValue(null, "gid"));
            entry.setValue(parser.getAttributeValue(null, "result"));

            data.getPlayers().add(entry);
        }
    }

    /**
     * Appends one PlayerEvent built from ss, hname, c and gname to the given list. If the list is
     * null, meaning no matching rows block set it, the row is dropped.
     */
    private void parseNextList(XmlPullParser parser, List<PlayerEvent> events) {
        if (events == null) {
            logError("null NextList");
        } else {
            PlayerEvent event = new PlayerEvent();
            event.setTime(parser.getAttributeValue(null, "ss"));
            event.setPlayer(parser.getAttributeValue(null, "hname"));
            event.setType(parser.getAttributeValue(null, "c"));
            event.setDetail(parser.getAttributeValue(null, "gname"));

            events.add(event);
        }
    }

    private void logError(String message) {
    }
}
