/*
 * Fetches the analysis for one match with a GET request and turns the XML reply into a single
 * MatchData2 for the Handler. The rows tag names the two teams and has to come first, because each
 * later row, vsrow, Creditinfo and Comming tag is sorted by comparing its team ids or names
 * against those two. Past games of each team, head-to-head games and upcoming games each go into
 * their own list. The two standings records are stored in data as they are met. Message 25 carries
 * data once the document ends, whatever the head code was.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CreditInfo;
import com.lormevio.data.GameInfo;
import com.lormevio.lottery.match.model.MatchData2;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchDetailRequest extends BaseErrorRunnable {

    public MatchDetailRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String head, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, head, body);
        int eventType = parser.getEventType();
        String tagName;
        // data is the only result. The team ids and names below start empty and are filled only by
        // the rows tag, so tags read before it are compared against empty strings.
        MatchData2 data = new MatchData2();
        String team1_id = "";
        String team2_id = "";
        String team1_name = "";
        String team2_name = "";
        ArrayList<GameInfo> historyMatches = new ArrayList<GameInfo>();

        ArrayList<GameInfo> historyTeam1_Matches = new ArrayList<GameInfo>();
        ArrayList<GameInfo> historyTeam2_Matches = new ArrayList<GameInfo>();
        ArrayList<GameInfo> futureTeam1_Matches = new ArrayList<GameInfo>();
        ArrayList<GameInfo> futureTeam2_Matches = new ArrayList<GameInfo>();

        // The five lists are handed to data before any tag is read. The loop below only adds to
        // these local lists and never passes them to data again.
        data.setmCommingGData(futureTeam2_Matches);
        data.setmCommingHData(futureTeam1_Matches);
        data.setmGData(historyTeam2_Matches);
        data.setmHData(historyTeam1_Matches);
        data.setmHistoryData(historyMatches);

        GameInfo gameInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagName = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(tagName)) {
                    // Both team attributes must be present and contain a hyphen, or the split
                    // indexing throws. For example, "123-Foo FC" gives id "123" and name "Foo FC",
                    // while "123-Foo-Bar" keeps only "Foo" as the name.
                    String hidAname = parser.getAttributeValue(null, "hidAndName");
                    String[] nIds = hidAname.split("-");
                    team1_id = nIds[0];
                    team1_name = nIds[1].trim();
                    hidAname = parser.getAttributeValue(null, "gidAndName");
                    nIds = hidAname.split("-");
                    team2_id = nIds[0];
                    team2_name = nIds[1].trim();

                    // Team 2's name goes to the Gn setter and team 1's to the Hn setter, pairing
                    // team 1 with the hn side and team 2 with the gn side.
                    data.setmLName(parser.getAttributeValue(null, "ln"));
                    data.setGn(team2_name);
                    data.setHn(team1_name);
                    data.setLid(parser.getAttributeValue(null, "h5_lid"));

                } else if ("row".equals(tagName)) {
                    // A row is a past game of one of the two teams. The Logo setter gets the time
                    // attribute, Coach and Venue get the trimmed hn and gn names, and Weather gets
                    // matchId. teamId decides whose history the row joins.
                    gameInfo = new GameInfo();
                    gameInfo.setName(parser.getAttributeValue(null, "ln"));
                    gameInfo.setLogo(parser.getAttributeValue(null, "time"));

                    gameInfo.setCoach(parser.getAttributeValue(null, "hn").trim());
                    gameInfo.setVenue(parser.getAttributeValue(null, "gn").trim());
                    gameInfo.setHomeScore(parser.getAttributeValue(null, "hsc"));
                    gameInfo.setAwayScore(parser.getAttributeValue(null, "asc"));
                    String team_id = parser.getAttributeValue(null, "teamId");
                    gameInfo.setWeather(parser.getAttributeValue(null, "matchId"));

                    // Both scores must be integer strings. parseInt throws NumberFormatException
                    // on anything else, which leaves parseBody before message 25 is sent.
                    int homePoint = Integer.parseInt(gameInfo.getHomeScore());
                    int guestPoint = Integer.parseInt(gameInfo.getAwayScore());

                    if (homePoint == guestPoint) {
                        gameInfo.setDate("1");
                    }

                    // Result from the tracked team's side: "3" win, "1" draw, "0" loss, "-1" not involved
                    if (team1_id.equals(team_id)) {
                        // Ranking records which team's history this is: 1 for team 1, 2 for team
                        // 2, 0 for neither.
                        gameInfo.setRanking(1);
                        // The side is decided by name, not id: Time is "1" when team 1 is the hn
                        // name, "2" when it is the gn name, and "" with result "-1" when neither
                        // matches. For hn "Foo FC", hsc "2" and asc "1", Time becomes "1" and Date
                        // "3".
                        if (team1_name.equals(gameInfo.getCoach()))
                        {
                            gameInfo.setTime("1");
                            if (homePoint > guestPoint) {
                                gameInfo.setDate("3");
                                gameInfo.setPoints(gameInfo.getPoints() + 1);
                            } else if (homePoint < guestPoint) {
                                gameInfo.setDate("0");
                                gameInfo.setLosses(gameInfo.getLosses() + 1);
                            } else {
                                gameInfo.setDate("1");
                                gameInfo.setWins(gameInfo.getWins() + 1);

                            }
                        } else if (team1_name.equals(gameInfo.getVenue()))
                        {
                            gameInfo.setTime("2");
                            if (guestPoint > homePoint) {
                                gameInfo.setDate("3");
                            } else if (guestPoint < homePoint) {
                                gameInfo.setDate("0");
                            } else {
                                gameInfo.setDate("1");

                            }
                        } else {
                            gameInfo.setTime("");
                            gameInfo.setDate("-1");
                        }
                        // Every row carrying team 1's id lands in the team-1 history, even one
                        // with result "-1".
                        historyTeam1_Matches.add(gameInfo);

                    } else if (team2_id.equals(team_id)) {

                        gameInfo.setRanking(2);
                        // Mirrors the team-1 branch with the names checked in the other order: the
                        // gn name first, then the hn name.
                        if (team2_name.equals(gameInfo.getVenue()))
                        {
                            gameInfo.setTime("2");
                            if (guestPoint > homePoint) {
                                gameInfo.setDate("3");
                                gameInfo.setPoints(gameInfo.getPoints() + 1);
                            } else if (guestPoint < homePoint) {
                                gameInfo.setDate("0");
                                gameInfo.setLosses(gameInfo.getLosses() + 1);
                            } else {
                                gameInfo.setDate("1");
                                gameInfo.setWins(gameInfo.getWins() + 1);

                            }
                        } else if (team2_name.equals(gameInfo.getCoach()))
                        {
                            gameInfo.setTime("1");
                            if (homePoint > guestPoint) {
                                gameInfo.setDate("3");
                            } else if (homePoint < guestPoint) {
                                gameInfo.setDate("0");
                            } else {
                                gameInfo.setDate("1");
                            }
                        } else {
                            gameInfo.setTime("");
                            gameInfo.setDate("-1");
                        }
                        historyTeam2_Matches.add(gameInfo);
                    } else {
                        // A row whose teamId matches neither team gets Ranking 0 and result "-1"
                        // and is stored in the team-2 history list.
                        gameInfo.setRanking(0);
                        gameInfo.setDate("-1");

                        historyTeam2_Matches.add(gameInfo);
                    }

                }

                else if ("vsrow".equals(tagName)) {
                    // A vsrow is a head-to-head game. Besides the row fields it keeps m7Aid in
                    // Referee and m7Hid in Group, and its result is always worked out from team
                    // 1's side.
                    gameInfo = new GameInfo();
                    gameInfo.setName(parser.getAttributeValue(null, "ln"));
                    gameInfo.setLogo(parser.getAttributeValue(null, "time"));
                    gameInfo.setCoach(parser.getAttributeValue(null, "hn").trim());
                    gameInfo.setVenue(parser.getAttributeValue(null, "gn").trim());
                    gameInfo.setHomeScore(parser.getAttributeValue(null, "hsc"));
                    gameInfo.setAwayScore(parser.getAttributeValue(null, "asc"));
                    gameInfo.setWeather(parser.getAttributeValue(null, "matchId"));
                    gameInfo.setReferee(parser.getAttributeValue(null, "m7Aid"));
                    gameInfo.setGroup(parser.getAttributeValue(null, "m7Hid"));

                    int homePoint = Integer.parseInt(gameInfo.getHomeScore());
                    int guestPoint = Integer.parseInt(gameInfo.getAwayScore());

                    if (homePoint == guestPoint) {
                        gameInfo.setDate("1");
                    }


                    // Here the side is decided by id: team 1's id equal to m7Hid means it was
                    // home, and equal to m7Aid means away. For m7Hid "123", team 1 id "123", hsc
                    // "0" and asc "0", Time becomes "1" and Date "1".
                    if (team1_id.equals(gameInfo.getGroup()))
                    {
                        gameInfo.setTime("1");
                        if (homePoint > guestPoint) {
                            gameInfo.setDate("3");
                            gameInfo.setPoints(gameInfo.getPoints() + 1);
                        } else if (homePoint < guestPoint) {
                            gameInfo.setDate("0");
                            gameInfo.setLosses(gameInfo.getLosses() + 1);
                        } else {
                            gameInfo.setDate("1");
                            gameInfo.setWins(gameInfo.getWins() + 1);

                        }
                    } else if (team1_id.equals(gameInfo.getReferee()))
                    {
                        gameInfo.setTime("2");
                        if (guestPoint > homePoint) {
                            gameInfo.setDate("3");
                        } else if (guestPoint < homePoint) {
                            gameInfo.setDate("0");
                        } else {
                            gameInfo.setDate("1");

                        }
                    } else {
                        gameInfo.setTime("");
                        gameInfo.setDate("-1");
                    }
                    // Every vsrow goes into the head-to-head list, whichever branch ran.
                    historyMatches.add(gameInfo);
                }

                else if ("Creditinfo".equals(tagName)) {
                    // The all, host and guest attributes are copied unchanged into the credit
                    // record's All, Host and Guest fields.
                    String teamname = parser.getAttributeValue(null, "teamname");
                    String rank = parser.getAttributeValue(null, "rank");
                    String points = parser.getAttributeValue(null, "points");
                    String teamId = parser.getAttributeValue(null, "teamId");
                    String position = parser.getAttributeValue(null, "all");
                    String win_site = parser.getAttributeValue(null, "host");
                    String lost_site = parser.getAttributeValue(null, "guest");
                    String has_detailrank = parser.getAttributeValue(null, "hasdetailrank");
                    // A record with team 1's id becomes the Zhu credit, and any other record
                    // becomes the Ke credit, so when several records don't match only the last one
                    // is kept. A missing teamId attribute throws here.
                    if (teamId.equals(team1_id)) {
                        CreditInfo credit = new CreditInfo();
                        credit.setTeamName(teamname);
                        credit.setTeamId(teamId);
                        credit.setRank(rank);
                        credit.setAll(position);
                        credit.setHost(win_site);
                        credit.setGuest(lost_site);
                        credit.setPoints(points);
                        credit.setHasDetailRank(has_detailrank);
                        data.setmZhuCredit(credit);
                    } else {
                        CreditInfo credit = new CreditInfo();
                        credit.setTeamName(teamname);
                        credit.setTeamId(teamId);
                        credit.setRank(rank);
                        credit.setAll(position);
                        credit.setHost(win_site);
                        credit.setGuest(lost_site);
                        credit.setPoints(points);
                        credit.setHasDetailRank(has_detailrank);
                        data.setmKeCredit(credit);
                    }

                }

                else if ("Comming".equals(tagName)) {

                    // An upcoming game stores match, time, the trimmed host, guest and later
                    // values, and the home and away team ids in Season and Stage.
                    gameInfo = new GameInfo();
                    String team_id = parser.getAttributeValue(null, "teamId");
                    gameInfo.setName(parser.getAttributeValue(null, "match"));
                    gameInfo.setLogo(parser.getAttributeValue(null, "time"));
                    gameInfo.setCoach(parser.getAttributeValue(null, "host").trim());
                    gameInfo.setVenue(parser.getAttributeValue(null, "guest").trim());
                    gameInfo.setLeague(parser.getAttributeValue(null, "later").trim());
                    gameInfo.setSeason(parser.getAttributeValue(null, "teamHId"));
                    gameInfo.setStage(parser.getAttributeValue(null, "teamAId"));
                    // Games filed under team 1 get Time "1" when team 1 is the home id and "2"
                    // otherwise. Every other teamId is filed under team 2, with Time "2" when team
                    // 2 is the away id and "1" otherwise.
                    if (team_id.equals(team1_id))
                    {
                        if (team1_id.equals(gameInfo.getSeason())) {
                            gameInfo.setTime("1");
                        } else {
                            gameInfo.setTime("2");
                        }
                        futureTeam1_Matches.add(gameInfo);
                    }

                    else {
                        if (team2_id.equals(gameInfo.getStage()))
                        {
                            gameInfo.setTime("2");
                        } else {
                            gameInfo.setTime("1");
                        }
                        futureTeam2_Matches.add(gameInfo);
                    }
                }

                break;
            default:
                break;
            }
            eventType = parser.next();
        }

        // Sent even when head is not "0" or no tag matched; in that case the lists handed to data
        // stay empty.
        Message msg = Message.obtain();
        msg.what = 25;
        msg.obj = data;
        getHandler().sendMessage(msg);
    }

}
