/*
 * Requests the odds and analysis figures of one match by sending its matchid as a form field, and
 * delivers them as a MatchAnalyseData. The reply is parsed only when head is "0". Success means at
 * least one row was found and is reported as message 40 with that record. A non-zero head, or a
 * reply with no row, is reported as message 41 carrying the raw body string, so the receiver sees
 * the same payload type for both failures.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.match.model.MatchAnalyseData;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OddsDetailRequest extends BaseErrorRunnable {
    private String matchId;

    public OddsDetailRequest(Context context, Handler handler, String url, String matchId) {
        super(context, handler, url);
        this.matchId = matchId;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The form holds only matchid, built in a fresh list rather than from base parameters, and
        // is encoded as UTF-8.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("matchid", matchId));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String head, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, head, body);
        if ("0".equals(head)) {
            int eventType = parser.getEventType();
            String tagName;
            MatchAnalyseData matchinfo = null;
            // matchinfo is replaced at each row, so with several rows only the last one reaches
            // the Handler. Attribute values are copied as strings, with null where an attribute is
            // absent.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(tagName)) {
                            matchinfo = new MatchAnalyseData();

                            matchinfo.setHomeTeamName(parser.getAttributeValue(null,
                                    "homeTeamName"));
                            matchinfo.setGuestTeamName(parser.getAttributeValue(null,
                                    "guestTeamName"));
                            matchinfo.setScore(parser.getAttributeValue(null, "score"));
                            matchinfo.setHalfscore(parser.getAttributeValue(null,
                                    "halfscore"));
                            matchinfo.setJcsg(parser.getAttributeValue(null, "jcsg"));
                            matchinfo.setJcodds(parser.getAttributeValue(null, "jcodds"));
                            matchinfo.setOcOldOdds(parser.getAttributeValue(null, "ocOldOdds"));
                            matchinfo.setOcNewOdds(parser.getAttributeValue(null, "ocNewOdds"));
                            matchinfo.setAvgOld(parser.getAttributeValue(null, "avgOld"));
                            matchinfo.setAvgNew(parser.getAttributeValue(null, "avgNew"));
                            matchinfo.setProfit(parser.getAttributeValue(null, "profit"));
                            matchinfo.setVolume(parser.getAttributeValue(null, "volume"));

                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            Message msg = Message.obtain();
            // A null here means the document held no row tag at all.
            if (null != matchinfo) {
                msg.obj = matchinfo;
                msg.what = 40;
            } else {
                msg.obj = body;
                msg.what = 41;

            }
            getHandler().sendMessage(msg);

        } else {

            // Same message as the empty case, so the receiver cannot tell a server error code from
            // an empty answer.
            Message msg = Message.obtain();
            msg.obj = body;
            msg.what = 41;
            getHandler().sendMessage(msg);
        }

    }
}
