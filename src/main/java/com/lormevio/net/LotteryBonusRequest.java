/*
 * Parses a bonus response into up to three results sent to the Handler. A rows tag fills one
 * ScoreData2 and posts it at once as message 71. Each row tag becomes an OddsData and each r tag a
 * FilterData, and both are collected in lists. After the document ends, the OddsData list goes out
 * as 73 in single mode or 72 otherwise. Only outside single mode does the FilterData list follow,
 * as 74.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.FilterData;
import com.lormevio.data.OddsData;
import com.lormevio.data.ScoreData2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LotteryBonusRequest extends ApiRequest {
    /**
     * Set per request; it picks the final message code and decides whether the FilterData list is
     * sent.
     */
    private boolean isSingle = false;

    public LotteryBonusRequest(Context cxt, Handler handler, String url, boolean isSingle) {
        super(cxt, handler, url);
        this.isSingle = isSingle;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Sends the base class's parameter list unchanged, UTF-8 form-encoded.
        List<NameValuePair> params = getParams();
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {

        // super.parseBody is not called, so the whole event stream from the parser's current
        // position is read here.
        int type = parser.getEventType();

        // Every rows tag shares this one ScoreData2, so a second rows tag overwrites its fields
        // and re-posts the same object.
        ScoreData2 sData = new ScoreData2();
        ArrayList<FilterData> data2List = new ArrayList<FilterData>();
        ArrayList<OddsData> data1List = new ArrayList<OddsData>();

        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:

                if ("row".equals(typeName)) {
                    String xid = parser.getAttributeValue(null, "xid");
                    String uid = parser.getAttributeValue(null, "uid");
                    String all = parser.getAttributeValue(null, "all");
                    String one = parser.getAttributeValue(null, "one");
                    String right = parser.getAttributeValue(null, "right");
                    String money = parser.getAttributeValue(null, "money");
                    String hid = parser.getAttributeValue(null, "hid");
                    String buyid = parser.getAttributeValue(null, "buyid");
                    OddsData data = new OddsData();
                    data.setItem1(xid);
                    data.setItem2(uid);
                    data.setItem3(all);
                    data.setItem4(one);
                    data.setItem5(right);
                    data.setItem6(money);
                    data.setItem7(hid);
                    data.setItem8(buyid);
                    // Rows are kept in document order.
                    data1List.add(data);

                } else if ("rows".equals(typeName)) {
                    String pid = parser.getAttributeValue(null, "pid");
                    sData.setItem1(pid);
                    String code2 = parser.getAttributeValue(null, "code");
                    if (!TextUtils.isEmpty(code2)) {
                        // Commas become spaces for display, e.g. "01,05,09" becomes "01 05 09".
                        sData.setItem3(code2.replace(",", " "));
                    }
                    String gsale = parser.getAttributeValue(null, "gsale");
                    sData.setItem2(gsale);

                    String tp = parser.getAttributeValue(null, "tp");
                    String pn = parser.getAttributeValue(null, "pn");
                    sData.setItem8(tp);
                    sData.setItem9(pn);

                    String jpinfo = parser.getAttributeValue(null, "ginfo");
                    // Without ginfo, all four summary fields show "-". With ginfo but no ninfo,
                    // item6 and item7 are left unset rather than "-".
                    if (TextUtils.isEmpty(jpinfo)) {
                        sData.setItem4("-");
                        sData.setItem6("-");
                        sData.setItem5("-");
                        sData.setItem7("-");
                    } else {
                        jpinfo = parser.getAttributeValue(null, "ginfo");
                        if (!TextUtils.isEmpty(jpinfo)) {
                            // Only the first two comma parts are used, e.g. "3,1200,x" sets item4
                            // to "3" and item5 to "1200" and drops "x".
                            String s[] = jpinfo.split(",");
                            for (int i = 0; i < s.length; i++) {
                                if (0 == i) {
                                    sData.setItem4(s[i]);
                                } else if (1 == i) {
                                    sData.setItem5(s[i]);
                                }
                            }
                        }
                        String ninfo = parser.getAttributeValue(null, "ninfo");
                        if (!TextUtils.isEmpty(ninfo)) {
                            String s[] = ninfo.split(",");
                            for (int i = 0; i < s.length; i++) {
                                if (0 == i) {
                                    sData.setItem6(s[i]);
                                } else if (1 == i) {
                                    sData.setItem7(s[i]);
                                }
                            }
                        }

                    }
                    // Posted as soon as the rows tag is read, so it reaches the handler before the
                    // list messages sent at the end.
                    Message msg = Message.obtain();
                    msg.what = 71;
                    msg.obj = sData;
                    getHandler().sendMessage(msg);

                } else if ("r".equals(typeName)) {
                    String rs = parser.getAttributeValue(null, "rs");
                    String hs = parser.getAttributeValue(null, "hs");
                    String vs = parser.getAttributeValue(null, "vs");
                    String hn = parser.getAttributeValue(null, "hn");
                    String vn = parser.getAttributeValue(null, "vn");
                    FilterData data = new FilterData();
                    data.setItem1(rs);
                    // The two scores are joined into one string, e.g. hs "2" and vs "1" give
                    // "2:1". A missing attribute shows up as "null" in its place.
                    data.setItem2(hs + ":" + vs);
                    data.setItem3(hn);
                    data.setItem4(vn);
                    data2List.add(data);
                }

                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }
        Message msg = Message.obtain();
        if (isSingle) {
            msg.what = 73;
        } else {
            msg.what = 72;
        }
        msg.obj = data1List;
        getHandler().sendMessage(msg);
        if (!isSingle) {
            // A Message that has been sent belongs to the handler's queue, so a fresh one is
            // obtained instead of reusing msg.
            msg = Message.obtain();
            msg.what = 74;
            msg.obj = data2List;
            getHandler().sendMessage(msg);
        }
    }
}
