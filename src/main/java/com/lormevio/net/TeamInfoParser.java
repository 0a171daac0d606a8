/*
 * Parses a team information reply into one PbpPkData with three sections and sends it as message
 * 176. The section tags tech, pinfo and absence set dataType and start a fresh list, and a rows
 * block inside pinfo starts a player group. Each row is routed by dataType to whichever list is
 * open. Lists are attached to their section objects only at the matching end tag, and the three
 * section objects go into the result after the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.PbpPkData;
import com.lormevio.data.PbpPkData.Absence;
import com.lormevio.data.PbpPkData.Absence.AbsenceEntry;
import com.lormevio.data.PbpPkData.PlayerInfo;
import com.lormevio.data.PbpPkData.PlayerInfo.PlayerGroup;
import com.lormevio.data.PbpPkData.PlayerInfo.PlayerGroup.PlayerStats;
import com.lormevio.data.PbpPkData.TechInfo;
import com.lormevio.data.PbpPkData.TechInfo.TechData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TeamInfoParser extends ApiRequest {
    /**
     * Shared counter that feeds the static ids below.
     */
    private static int constantCounter = 0;

    /**
     * Initialized in order, giving techType 1, pinfoType 2 and absenceType 3, all distinct from
     * the -1 that means no open section.
     */
    private static final int techType = ++constantCounter;
    private static final int pinfoType = ++constantCounter;
    private static final int absenceType = ++constantCounter;

    public TeamInfoParser(Context context, Handler handler, String url) {
        super(context, handler, url);
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);

        PbpPkData data = new PbpPkData();

        // Created up front, so the result always holds three section objects even when a section
        // tag is absent; only their lists stay unset in that case.
        TechInfo team = new TechInfo();
        PlayerInfo player = new PlayerInfo();
        Absence injury = new Absence();

        // Each list is created at its section's start tag and handed over at its end tag.
        List<TechData> teams = null;
        List<PlayerGroup> players = null;
        List<AbsenceEntry> injuries = null;
        List<PlayerStats> playerDatas = null;
        PlayerGroup group = null;

        int eventType = parser.getEventType();
        // Decides where a row goes; while it is -1, rows are ignored.
        int dataType = -1;

        while (XmlPullParser.END_DOCUMENT != eventType) {

            final String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("tech".equals(tagName)) {
                        // A second tech element starts a new list, and its end tag then replaces
                        // the earlier list on the section.
                        teams = new ArrayList<>();
                        dataType = techType;
                        team.setDesc(parser.getAttributeValue(null, "desc"));
                    } else if ("pinfo".equals(tagName)) {
                        dataType = pinfoType;
                        players = new ArrayList<>();
                        player.setDesc(parser.getAttributeValue(null, "desc"));
                        player.setHead(parser.getAttributeValue(null, "head"));
                    } else if ("absence".equals(tagName)) {
                        dataType = absenceType;
                        injuries = new ArrayList<>();
                        injury.setDesc(parser.getAttributeValue(null, "desc"));
                        injury.setHead(parser.getAttributeValue(null, "head"));
                    } else if ("rows".equals(tagName)) {
                        // Each rows block is one player group; setting dataType to pinfoType sends
                        // its rows to playerDatas.
                        playerDatas = new ArrayList<>();
                        group = new PlayerGroup();
                        group.setDesc(parser.getAttributeValue(null, "desc"));
                        dataType = pinfoType;
                    } else if ("row".equals(tagName)) {
                        // A row that arrives while dataType is -1 matches no branch and is
                        // skipped.
                        if (dataType == techType) {
                            TechData data1 = new TechData();

                            data1.setTitle(parser.getAttributeValue(null, "title"));
                            data1.setHeading(parser.getAttributeValue(null, "h"));
                            data1.setExtra(parser.getAttributeValue(null, "g"));
                            teams.add(data1);
                        } else if (dataType == absenceType) {
                            AbsenceEntry data1 = new AbsenceEntry();

                            data1.setPlayerName(parser.getAttributeValue(null, "pn"));
                            data1.setTeamName(parser.getAttributeValue(null, "tn"));
                            data1.setReason(parser.getAttributeValue(null, "rea"));

                            injuries.add(data1);
                        } else if (dataType == pinfoType) {
                            PlayerStats data1 = new PlayerStats();

                            data1.setPlayerName(parser.getAttributeValue(null, "pn"));
                            data1.setTime(parser.getAttributeValue(null, "time"));
                            data1.setScore(parser.getAttributeValue(null, "score"));
                            data1.setExtraStat1(parser.getAttributeValue(null, "lb"));
                            data1.setExtraStat2(parser.getAttributeValue(null, "zg"));
                            data1.setExtraStat3(parser.getAttributeValue(null, "qd"));

                            playerDatas.add(data1);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("tech".equals(tagName)) {
                        // Lists reach their section only here; a section whose end tag never
                        // arrives keeps no list.
                        team.setTeamDatas(teams);
                        dataType = -1;
                    } else if ("absence".equals(tagName)) {
                        injury.setAbsenceDatas(injuries);
                        dataType = -1;
                    } else if ("rows".equals(tagName)) {
                        // The group joins the pinfo list together with its rows. dataType drops to
                        // -1, so rows after this block but still inside pinfo are ignored until
                        // another rows element starts.
                        group.setPlayerDatas(playerDatas);
                        players.add(group);
                        dataType = -1;
                    } else if ("pinfo".equals(tagName)) {
                        player.setPinfoDatas(players);
                        dataType = -1;
                    }
                    break;
            }

            eventType = parser.next();
        }

        data.setTeam(team);
        data.setPlayer(player);
        data.setInjury(injury);

        // Sent once, after the whole document, with the assembled PbpPkData as obj.
        getHandler().obtainMessage(176, data).sendToTarget();
    }
}
