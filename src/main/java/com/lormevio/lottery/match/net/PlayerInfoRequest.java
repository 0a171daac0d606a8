/*
 * Loads the player matchup of a game with a GET request and hands one PlayerMatchup, or null, to
 * the Handler as message 85. The parse ignores head and passes over the rows tag. Each row is kept
 * only if it carries at least one of the six player lists, and a kept row replaces any earlier
 * matchup.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.match.model.PlayerMatchup;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerInfoRequest extends BaseErrorRunnable {
    public PlayerInfoRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String head, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, head, body);
        int eventType = parser.getEventType();
        String tagName;
        PlayerMatchup playerinfos = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("rows".equals(tagName)) {
                    } else if ("row".equals(tagName)) {
                        String za = parser.getAttributeValue(null, "ZxPlayerA");
                        String zb = parser.getAttributeValue(null, "ZxPlayerB");
                        String wa = parser.getAttributeValue(null, "weakPlayerA");
                        String wb = parser.getAttributeValue(null, "weakPlayerB");
                        String aa = parser.getAttributeValue(null, "allPlayerA");
                        String ab = parser.getAttributeValue(null, "allPlayerB");
                        // Only build the matchup when at least one player list is present
                        if (!TextUtils.isEmpty(za) || !TextUtils.isEmpty(zb) || !TextUtils.isEmpty(wa)
                                || !TextUtils.isEmpty(wb) || !TextUtils.isEmpty(aa)|| !TextUtils.isEmpty(ab)) {
                            // A row whose six lists are all empty or absent leaves an earlier
                            // matchup in place, so the last row with any data wins. The team names
                            // are copied as they are, even when missing.
                            playerinfos = new PlayerMatchup();
                            playerinfos.setZxPlayerA(za);
                            playerinfos.setZxPlayerB(zb);
                            playerinfos.setWeakPlayerA(wa);
                            playerinfos.setWeakPlayerB(wb);
                            playerinfos.setAllPlayerA(aa);
                            playerinfos.setAllPlayerB(ab);
                            playerinfos.setPlayAname(parser.getAttributeValue(null,"teamNameA"));
                            playerinfos.setPlayBname(parser.getAttributeValue(null,"teamNameB"));
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        // obj is null when no row carried any list, so the receiver must check for null before
        // using it.
        Message msg = Message.obtain();
        msg.what = 85;
        msg.obj = playerinfos;
        getHandler().sendMessage(msg);
    }
}
