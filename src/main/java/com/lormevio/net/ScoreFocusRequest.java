/*
 * Fetches score rows for a set of match ids and hands them to the handler as a list of ScoreData.
 * The constructor registers a name through onResult. buildEntity builds the form from the ids
 * string, splitting off a flag suffix. parseStream reads the whole XML response itself, keeps the
 * logo base url from a logo element and turns each row element into a ScoreData. An error code, an
 * exception or a bad HTTP status sends what 130, and a completed parse sends what 129 with the
 * list.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ScoreData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScoreFocusRequest extends ApiRequest {
    /**
     * buildEntity rewrites this field when it carries the flag suffix, so after the first build it
     * no longer holds that suffix.
     */
    private String scoreUrl;

    public ScoreFocusRequest(Handler handler, Context context, String url, String scoreUrl) {
        super(context, handler, url);
        this.scoreUrl = scoreUrl;
        onResult("ScoreFocusRunnable");
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // A fresh list is used instead of getParams(), so only the fields built here are sent.
        List<NameValuePair> list = new ArrayList<>();
        // Everything from the first "&flag=1" onward is cut off and replaced by a flag field. For
        // example, "101,102&flag=1" sends ids "101,102" with flag "1", and any text after the
        // suffix is dropped as well.
        if (scoreUrl.contains("&flag=1")) {
            int index = scoreUrl.indexOf("&flag=1");
            scoreUrl = scoreUrl.substring(0, index);
            list.add(new BasicNameValuePair("flag", "1"));
        }
        list.add(new BasicNameValuePair("ids", scoreUrl));
        list.add(new BasicNameValuePair("mtype", "1"));
        // appversion is sent as the app's version code in decimal text.
        list.add(new BasicNameValuePair("appversion", "" + Utility.getVersionCode(getContext2())));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int event = xmlPullParser.getEventType();
        ArrayList<ScoreData> result = new ArrayList<>();
        String newLogoUrl = null;
        while (XmlPullParser.END_DOCUMENT != event) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    if ("Resp".equals(tagName)) {
                        String code = xmlPullParser.getAttributeValue(null, "code");
                        String desc = xmlPullParser.getAttributeValue(null, "desc");
                        // A non-zero code sends what 130 with the description and returns at once,
                        // so no rows are read and what 129 is never sent.
                        if (!"0".equals(code)) {//接口出错
                            Message message = getHandler().obtainMessage();
                            message.what = 130;
                            message.obj = desc;
                            message.sendToTarget();
                            return;
                        }
                    } else if ("logo".equals(tagName)) {
                        // This base url applies to every later row. Rows that come before the logo
                        // element, or any row when newurl is empty, get no logo urls.
                        String finalUrl = xmlPullParser.getAttributeValue(null, "newurl");
                        newLogoUrl = finalUrl;
                    } else if ("row".equals(tagName)) {
                        String R_id = xmlPullParser.getAttributeValue(null, "rid");//RID
                        String S_id = xmlPullParser.getAttributeValue(null, "sid");
                        String S_Color = xmlPullParser.getAttributeValue(null, "color");
                        String S_Name = xmlPullParser.getAttributeValue(null, "ln");//联赛ln
                        String Team1_Name = xmlPullParser.getAttributeValue(null, "hn");//主队hn
                        String Team2_Name = xmlPullParser.getAttributeValue(null, "gn");//客队gn
                        String Team1_ID = xmlPullParser.getAttributeValue(null, "hid");
                        String Team2_ID = xmlPullParser.getAttributeValue(null, "gid");
                        String RTime = xmlPullParser.getAttributeValue(null, "time");
                        String HTime = xmlPullParser.getAttributeValue(null, "htime");
                        // Despite the variable names, these three hold the home score, away score
                        // and half-time score attributes.
                        String Date = xmlPullParser.getAttributeValue(null, "hsc"); //主队得分
                        String Time = xmlPullParser.getAttributeValue(null, "asc");//客队得分
                        String PoNo = xmlPullParser.getAttributeValue(null, "halfsc");//半场比分
                        String Team_Code = xmlPullParser.getAttributeValue(null, "type");
                        String Jihe = xmlPullParser.getAttributeValue(null, "jn");
                        String Lh = xmlPullParser.getAttributeValue(null, "sort");
                        String Qc = xmlPullParser.getAttributeValue(null, "qc");
                        String roundItemId = xmlPullParser.getAttributeValue(null, "roundItemId");
                        String tvlive = xmlPullParser.getAttributeValue(null, "tvlive");//直播平台
                        String zb = xmlPullParser.getAttributeValue(null, "zb");
                        String viewer = xmlPullParser.getAttributeValue(null, "viewer");
                        ScoreData scoreValue = new ScoreData();
                        scoreValue.setRid(R_id);
                        scoreValue.setSid(S_id);
                        scoreValue.setColor(S_Color);
                        scoreValue.setHn(Team1_Name);
                        scoreValue.setGn(Team2_Name);
                        scoreValue.setLn(S_Name);
                        scoreValue.setHid(Team1_ID);
                        scoreValue.setGid(Team2_ID);
                        scoreValue.setTime(RTime);
                        scoreValue.setHtime(HTime);
                        scoreValue.setHsc(Date);
                        scoreValue.setAsc(Time);
                        scoreValue.setHalfsc(PoNo);
                        scoreValue.setType(Team_Code);
                        scoreValue.setJn(Jihe);
                        scoreValue.setSort(Lh);
                        scoreValue.setQihao(Qc);
                        scoreValue.setZb(zb);

                        scoreValue.setRoundItemId(roundItemId);
                        scoreValue.setLivelist(tvlive);
                        // An empty viewer attribute leaves the view count unset instead of storing
                        // an empty string.
                        if (!TextUtils.isEmpty(viewer)) {
                            scoreValue.setViewcount(viewer);
                        }
                        if (!TextUtils.isEmpty(newLogoUrl)) {
                            // Each logo url is the base, then "team_", then the team id, then
                            // ".jpg". Base "P/" with hid "12" gives "P/team_12.jpg".
                            String host_logoURL = newLogoUrl + "team_" + Team1_ID + ".jpg";
                            String guest_logoURL = newLogoUrl + "team_" + Team2_ID + ".jpg";
                            scoreValue.setHostLogo(host_logoURL);
                            scoreValue.setGuestLogo(guest_logoURL);
                        }
                        result.add(scoreValue);
                    }
                    break;
            }
            event = xmlPullParser.next();
        }

        // Sent only after the whole document is read. The list is empty when no row elements
        // appeared.
        Message msg = new Message();
        msg.what = 129;
        msg.obj = result;
        getHandler().sendMessage(msg);
    }

    @Override
    protected void onException(String type, Exception e) {
        // Both failure hooks send an empty what 130, so obj is null here, unlike the code-error
        // case that carries the description.
        getHandler().sendEmptyMessage(130);
    }

    @Override
    protected void onStatusError(int code) {
        getHandler().sendEmptyMessage(130);
    }
}
