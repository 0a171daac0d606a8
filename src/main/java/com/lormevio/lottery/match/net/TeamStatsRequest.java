/*
 * Loads per-team statistics with a GET request and delivers them to the Handler as a list of
 * TeamStats in message 47. A rows tag creates the list, and each following row tag adds one entry.
 * Each entry's fields are copied straight from the row attributes of the same names, as strings
 * with no conversion. The head code is not checked.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.match.model.TeamStats;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TeamStatsRequest extends BaseErrorRunnable {

    public TeamStatsRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String head, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, head, body);
        int eventType = parser.getEventType();
        String tagName;
        // Stays null until a rows tag is seen, so a reply without one sends message 47 with a null
        // obj.
        ArrayList<TeamStats> teamStatsList = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagName = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(tagName)) {
                    // A second rows tag starts a new list, and the entries gathered before it are
                    // dropped.
                    teamStatsList = new ArrayList<TeamStats>();
                } else if ("row".equals(tagName)) {
                    TeamStats teamStatsObj = new TeamStats();
                    teamStatsObj.setTeamname(parser.getAttributeValue(null, "teamname"));

                    teamStatsObj.setTeamId(parser.getAttributeValue(null, "teamId"));

                    teamStatsObj.setAveragewin(parser.getAttributeValue(null, "averagewin"));

                    teamStatsObj.setAveragelost(parser.getAttributeValue(null, "averagelost"));

                    teamStatsObj
                            .setAveragefoul(parser.getAttributeValue(null, "averagefoul"));
                    teamStatsObj.setAveragerate(parser.getAttributeValue(null, "averagerate"));

                    teamStatsObj.setAveragesuccessrate(parser.getAttributeValue(null,
                            "averagesuccessrate"));

                    teamStatsObj.setAverageheight(parser.getAttributeValue(null, "averageheight"));

                    teamStatsObj.setAverageage(parser.getAttributeValue(null, "averageage"));
                    teamStatsObj.setLineupworth(parser.getAttributeValue(null, "lineupworth"));
                    teamStatsObj.setGood1(parser.getAttributeValue(null, "good1"));

                    teamStatsObj.setGood2(parser.getAttributeValue(null, "good2"));
                    teamStatsObj.setWeak1(parser.getAttributeValue(null, "weak1"));

                    teamStatsObj.setWeak2(parser.getAttributeValue(null, "weak2"));
                    teamStatsObj.setCharacter(parser.getAttributeValue(null, "character"));

                    // Entries keep document order, and attributes missing from a row come through
                    // as null.
                    teamStatsList.add(teamStatsObj);
                }
                break;
            }
            eventType = parser.next();
        }
        Message msg = Message.obtain();
        msg.what = 47;
        msg.obj = teamStatsList;
        getHandler().sendMessage(msg);
    }
}
