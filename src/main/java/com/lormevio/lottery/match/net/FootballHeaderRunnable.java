/*
 * Requests football match header data and turns the XML reply into FootballMatchData objects
 * posted to the caller's handler. buildEntity adds a fixed gameid and rid to the base parameters,
 * then either the BJDC fields (gtype, qc, sort) or the regular one (gtype, roundItemId), and
 * encodes them as a UTF-8 form body. parseBody reads rows only when the response code is "0". It
 * posts one message with what 178 per row, or a single message with what 177 carrying the response
 * message otherwise.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.match.model.FootballMatchData;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FootballHeaderRunnable extends BaseErrorRunnable {

    /**
     * 北京单场时提交的 qc 参数
     */
    private String qc;

    /**
     * 排序
     */
    String sort;

    /**
     * 赛程id
     */
    String rid;

    /**
     * 当前展示赛程值
     */
    String roundItemId;

    /**
     * 当前是否为北京单场
     */
    boolean isBjdc;

    public FootballHeaderRunnable(Context ctx, Handler handler, String url,String qc, String sort, String rid,String roundItemId,boolean isBjdc) {
        super(ctx, handler, url);
        this.qc = qc;
        this.sort = sort;
        this.rid = rid;
        this.isBjdc = isBjdc;
        this.roundItemId = roundItemId;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The extra fields are appended to the list from getParams, so the base parameters come
        // first in the encoded body.
        ArrayList params = getParams();

        params.add(new BasicNameValuePair("gameid", "0"));
        params.add(new BasicNameValuePair("rid", rid));
        // rid is sent in both modes, while qc and sort go only with BJDC and roundItemId only
        // without it.
        if(isBjdc){
            params.add(new BasicNameValuePair("gtype", "85"));
            params.add(new BasicNameValuePair("qc", qc));
            params.add(new BasicNameValuePair("sort", sort));
        } else{
            params.add(new BasicNameValuePair("gtype", "70"));
            params.add(new BasicNameValuePair("roundItemId", roundItemId));
        }

        Logger2.log("FootBallHeaderRunnable", params.toString());
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, msg);

        if ("0".equals(code)) {
            int eventType = parser.getEventType();

            // Walks every remaining event up to the end of the document, reading only the start
            // tags named row.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = parser.getName();

                if (eventType == XmlPullParser.START_TAG && "row".equals(nodeName)) {
                    FootballMatchData data = new FootballMatchData();

                    // getAttributeValue returns null for an absent attribute, so missing fields
                    // reach the data object as null.
                    data.setItemId(parser.getAttributeValue(null,"itemId"));
                    data.setSid(parser.getAttributeValue(null, "sid"));
                    String hid = parser.getAttributeValue(null, "hid");
                    String gid = parser.getAttributeValue(null, "gid");
                    data.setHn(parser.getAttributeValue(null, "hn"));
                    data.setGn(parser.getAttributeValue(null, "gn"));
                    data.setHid(hid);
                    data.setGid(gid);
                    data.setTime(parser.getAttributeValue(null, "time"));
                    data.setHtime(parser.getAttributeValue(null, "htime"));
                    data.setHsc(parser.getAttributeValue(null, "hsc"));
                    data.setAsc(parser.getAttributeValue(null, "asc"));
                    data.setType(parser.getAttributeValue(null, "type"));
                    data.setScore(parser.getAttributeValue(null, "score"));
                    data.setServerTime(parser.getAttributeValue(null, "serverTime"));
                    String leaguename = parser.getAttributeValue(null, "leaguename");
                    data.setLeaguename(leaguename);
                    // Concatenated with no separator, for example leaguename "Liga" and roundnum
                    // "5" give "Liga5".
                    data.setLiansaiName(leaguename + parser.getAttributeValue(null, "roundnum"));
                    String logourl = parser.getAttributeValue(null, "logourl");
                    // Both team logos share one base URL and differ only in the team id.
                    data.setHnLogourl(buildLogoUrl(logourl, hid));
                    data.setGnLogourl(buildLogoUrl(logourl, gid));
                    data.setLive(parser.getAttributeValue(null, "live"));
                    data.setFollow(parser.getAttributeValue(null, "follow"));
                    data.setHomeRank(parser.getAttributeValue(null, "homeRank"));
                    data.setGuestRank(parser.getAttributeValue(null, "guestRank"));

                    // Rows are posted one message each, in document order, rather than as a single
                    // list.
                    Message msg1 = Message.obtain();
                    msg1.obj = data;
                    msg1.what = 178;
                    getHandler().sendMessage(msg1);
                }

                eventType = parser.next();
            }
        } else {
            Message msg1 = Message.obtain();
            // On a non-"0" code the handler gets the response message text instead of match data.
            msg1.obj = msg;
            msg1.what = 177;
            getHandler().sendMessage(msg1);
        }
    }

    private String buildLogoUrl(String serverUrl, String teamId) {
        // Inserts no separator, so "img/" with id "42" gives "img/team_42.jpg", and the base must
        // already end with one.
        return String.format("%1$steam_%2$s.jpg", serverUrl, teamId);
    }
}
