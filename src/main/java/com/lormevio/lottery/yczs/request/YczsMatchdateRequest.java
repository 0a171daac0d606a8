/*
 * Posts a form with a codes value to a given URL and turns the XML reply into a list of
 * YczsMatchdate items for a Handler. buildEntity adds codes to the base parameters. parseBody runs
 * after the base class has read the reply. On a non-zero code it forwards the server message;
 * otherwise it walks the XML and sends the collected list. Results reach the caller only as
 * Handler messages, told apart by their what value.
 */
package com.lormevio.lottery.yczs.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.yczs.data.YczsMatchdate;
import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YczsMatchdateRequest extends ApiRequest {

    /**
     * Sent unchanged as the codes form field of each request.
     */
    private String codes;

    public YczsMatchdateRequest(Context context, Handler handler, String url, String codes) {
        super(context, handler,url);
        this.codes = codes;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // getParams supplies the base parameters. codes is appended, and the whole list is
        // URL-encoded as UTF-8.
        ArrayList<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("codes", codes));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code,
                             String message) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, message);
        // Any code other than the string "0", null included, is a failure. The server message goes
        // out as msg.obj with what 76, and nothing is parsed.
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 76;
            msg.obj = message;
            getHandler().sendMessage(msg);
        } else {
            ArrayList<YczsMatchdate> matchdates = new ArrayList<>();
            // Parsing starts at whatever event the parser is on after super.parseBody and runs to
            // the end of the document.
            int eventType = parser.getEventType();
            YczsMatchdate matchdate = null;
            // Holds the zxitemid of the most recent row, or null if that row lacks the attribute.
            // A match that comes before any row gets null.
            String matchid = null;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName is read for every event, but only START_TAG is acted on, so text and end
                // tags are skipped.
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("row".equals(tagName)) {
                            // A row sets zxitemid; each match tag after it adds a new object with
                            // that zxitemid and its own ball to the list, once per match.
                            matchid = parser.getAttributeValue(null, "zxitemid");
                        } else if ("match".equals(tagName)) {
                            // Each attribute is copied as a string, and a missing attribute leaves
                            // null in the ball.
                            LotteryFootBall ball = new LotteryFootBall();
                            ball.setItemid(parser.getAttributeValue(null, "itemid"));
                            ball.setMid(parser.getAttributeValue(null, "mid"));
                            ball.setHn(parser.getAttributeValue(null, "hn"));
                            ball.setGn(parser.getAttributeValue(null, "gn"));
                            ball.setEt(parser.getAttributeValue(null, "et"));
                            ball.setMt(parser.getAttributeValue(null, "mt"));
                            ball.setMname(parser.getAttributeValue(null, "mname"));
                            ball.setClose(parser.getAttributeValue(null, "close"));
                            ball.setName(parser.getAttributeValue(null, "name"));
                            ball.setSpf(parser.getAttributeValue(null, "spf"));
                            ball.setRqspf(parser.getAttributeValue(null, "rqspf"));
                            matchdate = new YczsMatchdate();
                            matchdate.setMatchid(matchid);
                            matchdate.setBall(ball);
                            matchdates.add(matchdate);
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
            // Sent with what 72 even when no match tags were found, in which case the list is
            // empty.
            Message msg = Message.obtain();
            msg.what = 72;
            msg.obj = matchdates;
            getHandler().sendMessage(msg);
        }
    }
}
